package tv.huan.ad.provider.dao;

import android.content.ContentValues;

import java.util.List;

import tv.huan.ad.model.AdRecord;
import tv.huan.ad.model.HistoryInfo;

/**
 * 广告数据库接口类，定义对外暴露的方法名
 */
public interface AdDao {

    /**
     * 获取开机广告列表
     */
    public List<AdRecord> getAdInfos();

    /**
     * 清除开机广告列表
     */
    public boolean clearAdInfos();

    /**
     * 保存开机广告列表
     */
    public boolean saveAdInfos(List<AdRecord> ad_list);

    /**
     * 保存单条开机广告信息
     */
    public boolean saveAdInfo(AdRecord ad_info);

    /**
     * 根据file_name获取单个开机广告信息
     */
    public AdRecord getAdInfoByFileName(String fileName);

    /**
     * 根据file_name删除单个开机广告
     */
    public boolean deleteAdInfoByFileName(String fileName);

    /**
     * 删除单个开机广告
     */
    public boolean deleteAdInfo(AdRecord ad_info);

    /**
     * 获取广告上传历史记录
     *
     * @return List<HistoryInfo>
     */
    public List<HistoryInfo> getHistoryInfos();

    /**
     * 清除广告上传历史记录信息
     *
     * @return boolean
     */
    public boolean clearHistoryInfos();

    /**
     * 保存一条广告上传历史记录信息
     *
     * @return boolean
     */
    public boolean saveHistoryInfo(HistoryInfo historyInfo);

    /**
     * 保存广告上传历史记录信息
     *
     * @return boolean
     */
    public boolean saveHistoryInfos(List<HistoryInfo> history_list);

    /**
     * 保存上传历史记录上传错误
     *
     * @return boolean
     */
    public boolean saveUploadError(String url,String cookieKey);

    /**
     * 删除上传历史记录上传错误
     *
     * @return boolean
     */
    public boolean deleteUploadError(String url);

    /**
     * 获取所有上传历史记录上传错误
     *
     * @return List<ContentValues>
     */
    public List<ContentValues> getUploadErrors();
}
