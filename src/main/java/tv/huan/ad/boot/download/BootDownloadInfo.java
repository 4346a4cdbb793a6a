/*
 * Describes one boot-ad file to download: its URL, its type code and its md5, which together
 * decide the local file name.
 */
package tv.huan.ad.boot.download;

public class BootDownloadInfo {
	// 广告下载地址
	private String downloadUrl;
	
	// 广告名称
	private String name;
	
	// 下载类型
	private String downloadType;

	/**
	 * The pid is always "huan_ad"; setReserved ignores its argument, so getAdPid never changes.
	 * BootDownloadRunnable builds its temp folder from this value.
	 */
	private String adPid = "huan_ad";
	
	private String adMd5;

	public String getAdMd5() {
		return adMd5;
	}

	public void setAdMd5(String adMd5) {
		this.adMd5 = adMd5;
	}

	public String getAdPid() {
		return adPid;
	}

	public void setReserved(String adPid) {
		// adPid 固定，不做修改
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * The name is rebuilt on every call, replacing anything given to setName. It is the md5 plus
	 * the text after the URL's last dot. For example, md5 "abc" and a URL ending in "/a.mp4" give
	 * "abc.mp4". A URL without a dot gives the whole URL as the suffix.
	 */
	public String getName() {
		// 设置缓存文件名按照_md5值命名
		setName(adMd5 + "." + downloadUrl.substring(downloadUrl.lastIndexOf('.') + 1));
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	@Override
	public String toString() {
		return "BootDownloadInfo [downloadUrl=" + downloadUrl + ", name="
				+ name + ", downloadtype=" + downloadType + ", ad_pid="+adPid+", ad_md5="+adMd5+"]";
	}

}
