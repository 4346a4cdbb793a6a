/*
 * Handles the result of a backup-IP lookup. parseIpResponse reads a JSON object made of "retcode"
 * and an "ips" map, collects one IP list per host key, and hands each list to a BackupHostUrl
 * setter. It also reads "stun" entries, which, when notifyOnDone is set, update the stun address
 * on ProxyChecker and restart the ProxyManager listener. Every path through both methods ends by
 * calling AwsIpManager's stopLoading; a fully parsed response also calls cancel first. onError
 * takes the failure path: it only stops loading and, with the flag set, restarts the listener.
 */
package tv.app.core.network.aws;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.proxy.server.ProxyChecker;
import tv.proxy.server.ProxyManager;

public class IpUpdateCallback {
    private final static String TAG = "OnlineUpdateIpCallback";
    /**
     * This flag decides whether stun entries may change the proxy settings and restart the
     * listener, and whether onError restarts the listener.
     */
    private boolean notifyOnDone = false;

    public IpUpdateCallback(boolean notifyOnDone) {
        this.notifyOnDone = notifyOnDone;
    }

    /**
     * Every host key must be present as a JSON array, because getJSONArray throws on a missing
     * key. A throw jumps to the outer catch before any setter runs, so the stored backups change
     * either fully or not at all.
     */
    public void parseIpResponse(String requestUrl, String ipData) {
        try {
            JSONObject responseJson = new JSONObject(ipData);
            String retcode = responseJson.getString("retcode");
            JSONObject modelIps = responseJson.getJSONObject("ips");
            // A retcode other than "200" calls stopLoading and returns from inside the try, so the
            // stopLoading after the catch is skipped and loading is stopped only once.
            if (modelIps == null || !"200".equals(retcode)) {
                AwsIpManager.getInstance().stopLoading();
                return;
            }
            // All lists are filled before any setter is called, so a parse error partway through
            // leaves the previously stored backup IPs untouched.
            List<String> jaLists = new ArrayList<>();
            List<String> joLists = new ArrayList<>();
            List<String> jmLists = new ArrayList<>();
            List<String> jvLists = new ArrayList<>();
            List<String> jlLists = new ArrayList<>();
            List<String> jsLists = new ArrayList<>();
            List<String> jtLists = new ArrayList<>();
            List<String> funLists = new ArrayList<>();
            List<String> imgLists = new ArrayList<>();
            List<String> proxyLists = new ArrayList<>();
            List<String> orangeLists = new ArrayList<>();
            List<String> orange_u = new ArrayList<>();
            List<String> orange_t = new ArrayList<>();
            List<String> orange_alt = new ArrayList<>();

            // 备域名 ja
            JSONArray ja_data = modelIps.getJSONArray("ja.funtv.lanvezo.com.cn");
            for (int i = 0; i < ja_data.length(); i++) {
                jaLists.add(ja_data.getString(i));
            }
            // 备域名 jo
            JSONArray jo_data = modelIps.getJSONArray("jo.funtv.lanvezo.com.cn");
            for (int i = 0; i < jo_data.length(); i++) {
                joLists.add(jo_data.getString(i));
            }
            // 备域名 jm
            JSONArray jm_data = modelIps.getJSONArray("jm.funtv.lanvezo.com.cn");
            for (int i = 0; i < jm_data.length(); i++) {
                jmLists.add(jm_data.getString(i));
            }
            // 备域名 jv
            JSONArray jv_data = modelIps.getJSONArray("jv.funtv.lanvezo.com.cn");
            for (int i = 0; i < jv_data.length(); i++) {
                jvLists.add(jv_data.getString(i));
            }
            // 备域名 jl
            JSONArray jl_data = modelIps.getJSONArray("jl.funtv.lanvezo.com.cn");
            for (int i = 0; i < jl_data.length(); i++) {
                jlLists.add(jl_data.getString(i));
            }
            // 备域名 js
            JSONArray js_data = modelIps.getJSONArray("js.funtv.lanvezo.com.cn");
            for (int i = 0; i < js_data.length(); i++) {
                jsLists.add(js_data.getString(i));
            }
            // 备域名 jt
            JSONArray jt_data = modelIps.getJSONArray("jt.funtv.lanvezo.com.cn");
            for (int i = 0; i < jt_data.length(); i++) {
                jtLists.add(jt_data.getString(i));
            }
            // fun_ips
            JSONArray fun_data = modelIps.getJSONArray("fun_ips");
            for (int i = 0; i < fun_data.length(); i++) {
                funLists.add(fun_data.getString(i));
            }
            // img
            JSONArray img_data = modelIps.getJSONArray("img.funtv.lanvezo.com.cn");
            for (int i = 0; i < img_data.length(); i++) {
                imgLists.add(img_data.getString(i));
            }
            // The key is read exactly as spelled here, so the response must use the same spelling.
            JSONArray porxy_data = modelIps.getJSONArray("porxy_ips");
            for (int i = 0; i < porxy_data.length(); i++) {
                proxyLists.add(porxy_data.getString(i));
            }
            // orange
            JSONArray orange_data = modelIps.getJSONArray("orange.funtv.lanvezo.com.cn");
            for (int i = 0; i < orange_data.length(); i++) {
                orangeLists.add(orange_data.getString(i));
            }
            // orange_u
            JSONArray orange_u_data = modelIps.getJSONArray("activities-tvapi.obrilor.com");
            for (int i = 0; i < orange_u_data.length(); i++) {
                orange_u.add(orange_u_data.getString(i));
            }
            JSONArray orange_t_data = modelIps.getJSONArray("oss-example-bj.cnixpcloud.com");
            for (int i = 0; i < orange_t_data.length(); i++) {
                orange_t.add(orange_t_data.getString(i));
            }
            JSONArray orange_alt_data = modelIps.getJSONArray("ja-tv.obrilor.com");
            for (int i = 0; i < orange_alt_data.length(); i++) {
                orange_alt.add(orange_alt_data.getString(i));
            }
            JSONArray stun = modelIps.getJSONArray("stun");
            for (int i = 0; i < stun.length(); i++) {
                try {
                    // 格式拆分stun ip_port_on
                    String item = stun.getString(i);
                    if (item.contains("_")) {
                        String[] data = item.split("_");
                        String data_ip = data[0];
                        int data_port = -1;
                        data_port = Integer.valueOf(data[1]);
                        boolean data_on = "on".equals(data[2]);
                        Log.d(TAG, "etc result stun ip:" + data_ip + ", port:" + data_port + ",on:" + data_on);
                        // Without notifyOnDone, entries are only logged. With it, each enabled
                        // entry writes its ip and port and restarts the listener. Two enabled
                        // entries therefore restart it twice, and the last one's address stays.
                        if (notifyOnDone) {
                            //检查开关是否开启，需要关闭就不切换代理地址
                            if (!data_on) {
                                // A disabled entry skips both the address update and the restart.
                                continue;
                            }
                            // An empty ip, or a port parsed as -1, keeps the previous stun
                            // address, but the listener still restarts below.
                            if (!TextUtils.isEmpty(data_ip) && data_port != -1) {
                                //ip和port保存进去
                                ProxyChecker.setStunIp(data_ip);
                                ProxyChecker.setStunPort(data_port);
                            }
                            //重启服务
                            ProxyManager.getInstance().restartListener();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The setters run only once every key has parsed, and each receives an array copied
            // from its list.
            BackupHostUrl.setJaBackupIps(jaLists.toArray(new String[jaLists.size()]));
            BackupHostUrl.setJoBackupIps(joLists.toArray(new String[joLists.size()]));
            BackupHostUrl.setJmBackupIps(jmLists.toArray(new String[jmLists.size()]));
            BackupHostUrl.setJvBackupIps(jvLists.toArray(new String[jvLists.size()]));
            BackupHostUrl.setJlBackupIps(jlLists.toArray(new String[jlLists.size()]));
            BackupHostUrl.setJtBackupIps(jtLists.toArray(new String[jtLists.size()]));
            BackupHostUrl.setJsBackupIps(jsLists.toArray(new String[jsLists.size()]));
            BackupHostUrl.setMainBackupIps(funLists.toArray(new String[funLists.size()]));
            BackupHostUrl.setImageBackupIps(imgLists.toArray(new String[imgLists.size()]));
            // 代理服务IP
            BackupHostUrl.setProxyBackupIps(proxyLists.toArray(new String[proxyLists.size()]));
            BackupHostUrl.setOrangeBackupIps(orangeLists.toArray(new String[orangeLists.size()]));
            BackupHostUrl.setOrangeAltBackupIps(orange_alt.toArray(new String[orange_alt.size()]));
            BackupHostUrl.setOrangeTBackupIps(orange_t.toArray(new String[orange_t.size()]));
            BackupHostUrl.setOrangeUBackupIps(orange_u.toArray(new String[orange_u.size()]));
            // On success, cancel runs before the shared stopLoading after the catch.
            AwsIpManager.getInstance().cancel();
        } catch (Exception e) {
            // Any JSON error ends up here, and control then still reaches stopLoading.
            e.printStackTrace();
        }
        AwsIpManager.getInstance().stopLoading();
    }

    /**
     * The error text is only logged. The restart keeps whatever stun address ProxyChecker already
     * holds.
     */
    public void onError(String errorMsg) {
        Log.d(TAG, errorMsg);
        AwsIpManager.getInstance().stopLoading();
        if (notifyOnDone) {
            ProxyManager.getInstance().restartListener();
        }
    }
}
