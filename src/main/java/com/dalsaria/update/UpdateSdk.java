/*
 * Runs one update check. b(true) sends the app key, channel, package name and version code to the
 * update path, UpdateParser reads the reply, and an update flag of "1" shows a dialog on the main
 * thread. The dialog's buttons report the choice and, for update, start the download.
 * onInstallStart and onInstallFailed are the app's calls back in afterwards. Each constructor call
 * replaces the static instance, and the last parsed UpdateInfo is kept for the install report.
 */
package com.dalsaria.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.update.model.UpdateInfo;
import com.dalsaria.update.network.DownloadStarter;
import com.dalsaria.update.network.HttpClient2;
import com.dalsaria.update.parser.UpdateParser;
import com.dalsaria.update.util.AppUtils;
import com.dalsaria.update.util.LayoutUtils;
import com.dalsaria.update.util.Logger;
import com.dalsaria.update.util.ScreenAdapter;
import com.dalsaria.update.util.StatUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The update SDK's entry: asks the update server whether a newer version of this package is
 * out for its channel, shows it, and downloads and installs it on the user's word.
 */
public class UpdateSdk {

    /** The update server; errors are reported with it as "cdn". */
    public static String cdnUrl = "http://update.example/";

    private static final String CHECK_PATH = "sdk/update";

    /**
     * Set by each constructor, so getInstance returns the newest instance, or null before any
     * exists.
     */
    private static UpdateSdk instance;

    private final Context context;
    private final String appKey;
    private String channel;
    /**
     * The last parsed reply. It stays null until a check succeeds, and onInstallStart reports it
     * as it is.
     */
    private UpdateInfo updateInfo;

    public UpdateSdk(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        instance = this;
    }

    public static UpdateSdk getInstance() {
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** The channel set by the app, else the manifest's UMENG_CHANNEL. */
    public String getChannel() {
        // Both null and empty count as unset.
        return TextUtils.isEmpty(channel) ? AppUtils.getUmengChannel(context) : channel;
    }

    /** Turns the SDK's log on or off. */
    public void z(boolean debug) {
        Logger.setEnabled(debug);
    }

    /** Checks for an update when asked to. */
    public void b(boolean check) {
        if (check) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        AppUtils.checkPermissions(context);
        ScreenAdapter.init(context);
        // cdnUrl is read at each check, so changing it beforehand redirects the request.
        final String url = cdnUrl + CHECK_PATH;
        // LinkedHashMap keeps the parameters in insertion order: appkey, channel, packagename,
        // appcode.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appkey", appKey);
        params.put("channel", getChannel());
        params.put("packagename", context.getPackageName());
        params.put("appcode", String.valueOf(AppUtils.getVersionCode(context, context.getPackageName())));
        HttpClient2.get(url, params, new HttpClient2.Callback() {
            @Override
            public <T> void onSuccess(T data) {
                final UpdateInfo info = (UpdateInfo) data;
                // Stored before the stats report, so a later onInstallStart reports this reply.
                updateInfo = info;
                StatUtils.reportUpdateStats(context, info, 0, false);
                // Only "1" opens the dialog; any other value, null included, stops after the stats
                // report.
                if ("1".equals(info.getUpdate())) {
                    // The dialog is built on the main thread, where views must be created,
                    // whatever thread delivered the reply.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdate(info);
                        }
                    });
                }
            }

            @Override
            public void onResponseCodeError(String s) {
                // Both error paths report the check URL with code 0; only the exception path also
                // logs.
                StatUtils.reportErrorStats(context, url, 0, s);
            }

            @Override
            public void onException(String s) {
                Logger.log("update check failed: " + s);
                StatUtils.reportErrorStats(context, url, 0, s);
            }

            @Override
            public void onBody(String s) {
                Logger.log("body:" + s);
            }
        }, new UpdateParser());
    }

    private void showUpdate(final UpdateInfo info) {
        final Dialog dialog = new Dialog(context);
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        // One text block: name, version and size in brackets, then the update log on the next
        // line.
        text.setText(info.appName + " " + info.getNewVersion() + " (" + info.getSize() + ")\n" + info.getUpdateLog());
        root.addView(text, LayoutUtils.createLayoutParams(60, 40, 800, -1));
        Button update = new Button(context);
        update.setText("立即更新");
        root.addView(update, LayoutUtils.createLayoutParams(60, 400, 300, -1));
        Button later = new Button(context);
        later.setText("以后再说");
        root.addView(later, LayoutUtils.createLayoutParams(420, 400, 300, -1));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The stats codes are 0 after the check, 1 for update and 2 for later; the install
                // report reuses 0 with the last flag true.
                StatUtils.reportUpdateStats(context, info, 1, false);
                // "1" in extraOne: update through the market, with its download info
                DownloadStarter.startDownload(context, info, "1".equals(info.getExtraOne()));
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatUtils.reportUpdateStats(context, info, 2, false);
            }
        });
        // A Dialog needs a context that can show windows, normally an Activity.
        dialog.setContentView(root);
        dialog.show();
    }

    /** The downloaded package went to the installer. */
    public void onInstallStart() {
        StatUtils.reportUpdateStats(context, updateInfo, 0, true);
    }

    public void onInstallFailed() {
        Logger.log("install failed");
        // Reports the server base address, not the check URL, with code 0.
        StatUtils.reportErrorStats(context, cdnUrl, 0, "install failed");
    }
}
