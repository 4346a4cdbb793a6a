/*
 * Entry activity that keeps the screen on, asks for the phone-state permission on API 23+ devices
 * that are not large screens, then resolves the channel, initializes analytics and hands the
 * channel, APK type, free flag and service keys to the app store activity before finishing itself.
 * Control reaches launchAppStore either straight from onCreate or from the permission callback
 * with request code 100; both paths fill the channelType and apkType fields there.
 */
package com.mj.tv.xx_tb_bsd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.channel.reader.util.ChannelReader;
import com.analytics.agent.Analytics;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.util.PermissionUtils;
import com.mj.tv.xx_tb_bsd.R;
import com.mj.tv.xx_tb_bsd.config.ChannelConfig;

import java.util.Map;

public class MainActivity extends Activity {

    private String channelType;
    private String apkType;

    /**
     * Permissions checked before launching; a null array skips the check and launches at once.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        setContentView(R.layout.activity_main);

        if (permissions == null) {
            launchAppStore();
        } else {
            boolean isLargeScreen = DeviceInfo.isLargeScreen(this);
            // A request is made only on API 23+ and only when the screen is not large; for
            // example, a large-screen device on API 28 launches without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLargeScreen) {
                if (PermissionUtils.anyPermissionDenied(this, permissions)) {
                    // Launching then waits for onRequestPermissionsResult, so the code 100 must
                    // match the one tested there.
                    ActivityCompat.requestPermissions(this, permissions, 100);
                } else {
                    launchAppStore();
                }
            } else {
                launchAppStore();
            }
        }
    }

    public void launchAppStore() {
        // The map supplies the APK type and free flag on every build, and the channel only on
        // debuggable ones.
        Map<String, Object> params = ChannelConfig.getDefaultParams();
        boolean isDebug = DeviceUtils.isDebuggable(this);
        if (isDebug) {
            // Debuggable builds take the channel from the config defaults, while other builds read
            // it from the installed package.
            channelType = params.get("channel").toString();
        } else {
            channelType = ChannelReader.readChannel(this);
        }
        Log.i("TAG", isDebug + "---------" + channelType +": channelType");
        apkType = params.get("apkType").toString();
        Analytics.initialize(new Analytics.Config(this,
                ChannelConfig.analyticsAppKey,
                channelType,
                Analytics.Platform.E_UM_ANALYTICS_OEM));

        Intent intent = new Intent(getApplication(), com.mj.tv.appstore.activity.MainActivity.class);
        intent.putExtra("channelType", channelType);
        intent.putExtra("apkType", apkType);
        intent.putExtra("isFree", (Boolean) params.get("isFree"));
        intent.putExtra("packageName", this.getPackageName());
        intent.putExtra("dalsaria_ad_appkey", ChannelConfig.adAppKey);
        intent.putExtra("dalsaria_ad_appsecret", ChannelConfig.adAppSecret);
        intent.putExtra("dalsaria_update_appkey", ChannelConfig.updateAppKey);
        startActivity(intent);

        // Finishing drops this launcher from the back stack, so pressing back in the store does
        // not return here.
        this.finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // On denial the store still launches if the app may write system settings;
                // otherwise a toast is shown and the activity stays open without launching.
                if (!Settings.System.canWrite(this)) {
                    Toast.makeText(this, "您取消了授权！！！", Toast.LENGTH_SHORT).show();
                } else {
                    launchAppStore();
                }
            } else {
                launchAppStore();
            }
        }
    }
}
