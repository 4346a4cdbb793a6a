/*
 * Lists, inspects, launches, installs, uninstalls, moves and cleans up applications on the device
 * through PackageManager, ActivityManager, intents and shell commands. The listing methods query
 * activities for ACTION_MAIN, usually with CATEGORY_LAUNCHER, and copy each one's label, package,
 * activity class name and version into an AppInfo. The filter, install-check and install-state
 * methods build on those lists. Package size, cache and data clearing and moving reach
 * PackageManager methods by reflection and report through the nested callback interfaces, often
 * after the call returns. Silent installs run on a worker thread and report through the
 * installCallback set beforehand.
 */
package com.obbetia.framework.skysdk.apps;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.data.ShellExecutor;
import com.obbetia.framework.skysdk.data.StorageSupport;
import com.obbetia.framework.skysdk.log.DebugLog;
import com.obbetia.framework.skysdk.log.SkyLog;
import com.obbetia.framework.skysdk.utils.JsonUtil;
import com.obbetia.framework.skysdk.utils.SkyData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppManager {

    /**
     * Created by the first getInstance call and reused afterwards. The constructor is public, so
     * other instances can still be made directly.
     */
    static AppManager instance;

    /**
     * Context for PackageManager queries and most startActivity calls made by this instance.
     */
    private Context context;

    /**
     * Every constructor call overwrites this static field, so it holds the context of the most
     * recently created AppManager. startAction, startActivityByName, installViaIntent and
     * isProcessRunning use it instead of the instance context.
     */
    static Context appContext;

    /**
     * Receives silent-install results. While it is null, those results are only logged.
     */
    private InstallCallback installCallback = null;

    /**
     * The worker thread started by installSilently reads this field only when the install
     * finishes. Whatever callback is set at that moment receives the result, so set it before
     * calling install(path, true).
     */
    public void setInstallCallback(InstallCallback callback) {
        installCallback = callback;
    }


    /**
     * Stores the context both per instance and in the static appContext shared by all instances.
     */
    public AppManager(Context context) {
        this.context = context;
        this.appContext = context;
    }

    /**
     * Only the context passed on the first call is kept. Contexts passed on later calls are
     * ignored.
     */
    public static AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    /**
     * Parses a JSON object string through JsonUtil into a HashMap and copies each entry into a
     * Bundle as strings, using toString on both key and value. Entries with a null key or value
     * are dropped, and nested objects become their toString form. For example, {"a":"x","b":null}
     * gives a Bundle holding only a="x".
     */
    private Bundle toBundle(String str) {

        Bundle value = new Bundle();
        Map<Object, Object> map = JsonUtil.getInstance().parseObject(str, HashMap.class);
        Iterator<?> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            Object objKey = entry.getKey();
            Object objValue = entry.getValue();
            if (objKey != null && objValue != null) {
                value.putString(objKey.toString(), objValue.toString());
            }
        }

        return value;
    }

    /**
     * Install apk
     *
     * @param apkPath path of the apk file
     * @param silent  true to install silently, false to show the system installer
     * @return always 1
     */
    public int install(String apkPath, boolean silent) {
        // The result does not depend on the outcome. A silent install only starts a background
        // thread whose result arrives through installCallback, and the non-silent path only opens
        // the installer screen.
        if (silent) {
            installSilently(apkPath);
        } else {
            installViaIntent(apkPath);
        }
        return 1;
    }

    /**
     * Get the list of applications according to the given category.
     *
     * @param category The category
     * @return The array list of applications.
     */
    public List<AppInfo> getActivitiesByCategory(String category) {
        // Without a category, the query matches every ACTION_MAIN activity. The list keeps
        // PackageManager's order unsorted and loads no icons. A package with several matching
        // activities yields one entry per activity.
        List<AppInfo> ret = new ArrayList<AppInfo>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        if (category != null) {
            intent.addCategory(category);
        }
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : apps) {
            AppInfo appInfo = new AppInfo();
            appInfo.appName = resolveInfo
                    .loadLabel(context.getPackageManager()).toString();
            appInfo.packageName = resolveInfo.activityInfo.packageName;
            // iconPath holds the activity's class name, not a file path. It pairs with packageName
            // for startActivityByName.
            appInfo.iconPath = resolveInfo.activityInfo.name;
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(resolveInfo.activityInfo.packageName,
                                0);
                appInfo.versionName = packageInfo.versionName;
                appInfo.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ret.add(appInfo);
        }
        return ret;
    }

    /**
     * Those apps with LAUNCHER category
     */
    public List<AppInfo> getLauncherApps() {
        // Same fields as getActivitiesByCategory, but restricted to launcher activities and sorted
        // by their displayed label. No icons are loaded.
        List<AppInfo> appList = new ArrayList<AppInfo>();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        // DisplayNameComparator orders entries by the label PackageManager resolves, so the order
        // follows the device language.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        for (int i = 0; i < apps.size(); i++) {
            AppInfo appInfo = new AppInfo();
            appInfo.appName = apps.get(i)
                    .loadLabel(context.getPackageManager()).toString();
            appInfo.packageName = apps.get(i).activityInfo.packageName;
            appInfo.iconPath = apps.get(i).activityInfo.name;
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(apps.get(i).activityInfo.packageName,
                                0);
                appInfo.versionName = packageInfo.versionName;
                appInfo.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appList.add(appInfo);
        }
        return appList;
    }

    /**
     * Get LAUNCHER apps that are prebuilt in system.
     */
    public List<AppInfo> getSystemLauncherApps() {
        // Keeps only entries whose application carries FLAG_SYSTEM, sorted by label. Unlike
        // getUserLauncherApps, it leaves icon unset.
        List<AppInfo> appList = new ArrayList<AppInfo>();

        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        for (int i = 0; i < apps.size(); i++) {
			/*
			 * 跳过所有非系统应用，只列出系统应用
			 */
            boolean isSystemApp = (apps.get(i).activityInfo.applicationInfo.flags
                    & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
            if (!isSystemApp) { // 非系统程序
                // 只获取系统程序，因此跳过本次循环
                continue;
            } else { // 系统程序

                AppInfo appInfo = new AppInfo();
                appInfo.appName = apps.get(i)
                        .loadLabel(context.getPackageManager()).toString();
                appInfo.packageName = apps.get(i).activityInfo.packageName;
                appInfo.iconPath = apps.get(i).activityInfo.name;
                try {
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(
                                    apps.get(i).activityInfo.packageName, 0);
                    appInfo.versionName = packageInfo.versionName;
                    appInfo.versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appList.add(appInfo);
            }
        }
        return appList;
    }

    /**
     * Get LAUNCHER apps that are not prebuilt in system.
     */
    public List<AppInfo> getUserLauncherApps() {
        // The complement of getSystemLauncherApps: it keeps entries without FLAG_SYSTEM, still
        // sorted by label, and also loads each icon.
        List<AppInfo> appList = new ArrayList<AppInfo>();

        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        for (int i = 0; i < apps.size(); i++) {
			/*
			 * 跳过所有系统应用，只列出非系统应用
			 */
            boolean isSystemApp = (apps.get(i).activityInfo.applicationInfo.flags
                    & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
            if (isSystemApp) { // 系统程序
                continue;
            } else { // 非系统程序

                AppInfo appInfo = new AppInfo();
                appInfo.appName = apps.get(i)
                        .loadLabel(context.getPackageManager()).toString();
                appInfo.packageName = apps.get(i).activityInfo.packageName;
                appInfo.iconPath = apps.get(i).activityInfo.name;
                try {
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(
                                    apps.get(i).activityInfo.packageName, 0);
                    appInfo.versionName = packageInfo.versionName;
                    appInfo.versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appInfo.icon = apps.get(i).loadIcon(
                        context.getPackageManager());
                appList.add(appInfo);
            }
        }
        return appList;
    }

    /**
     * 根据过滤条件查询LAUNCHER权限应用
     */
    public List<AppInfo> filterLauncherApps(
            AppInfoFilter aAppInfoFilter) {
        // Works on the icon-loading launcher list. The filter decides what is returned, and a null
        // filter throws NullPointerException.
        List<AppInfo> appList = getLauncherAppsWithIcon();
        return aAppInfoFilter.filterApps(appList);
    }

    /**
     * 根据过滤条件查询LAUNCHER权限缺省应用
     */
    public List<AppInfo> filterSystemApps(
            AppInfoFilter aAppInfoFilter) {
        // The system list has no icons loaded, so entries returned from here have icon unset.
        List<AppInfo> appList = getSystemLauncherApps();
        return aAppInfoFilter.filterApps(appList);
    }

    /**
     * 根据过滤条件查询LAUNCHER权限非缺省应用
     */
    public List<AppInfo> filterUserApps(
            AppInfoFilter aAppInfoFilter) {
        List<AppInfo> appList = getUserLauncherApps();
        return aAppInfoFilter.filterApps(appList);
    }

    /**
     * Get all apps and their icons with LAUNCHER category.
     */
    public List<AppInfo> getLauncherAppsWithIcon() {
        // The fullest listing: sorted launcher activities with version and icon drawable. Loading
        // each icon makes it the costliest query here. needsInstall, installSilently and
        // isInstalledWithVersion depend on it.
        List<AppInfo> appList = new ArrayList<AppInfo>();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        for (int i = 0; i < apps.size(); i++) {
            AppInfo appInfo = new AppInfo();
            appInfo.appName = apps.get(i)
                    .loadLabel(context.getPackageManager()).toString();
            appInfo.packageName = apps.get(i).activityInfo.packageName;
            appInfo.iconPath = apps.get(i).activityInfo.name;
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(apps.get(i).activityInfo.packageName,
                                0);
                appInfo.versionName = packageInfo.versionName;
                appInfo.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appInfo.icon = apps.get(i).loadIcon(context.getPackageManager());
            appList.add(appInfo);
        }
        return appList;
    }

    /**
     * Returns true if the given package has a launch intent.
     *
     * @param packageName The packagename of an application
     * @return whether or not the package can be launched
     */
    public boolean isInstalled(String packageName) {
        // This relies on getLaunchIntentForPackage. An installed package with no launchable
        // activity therefore reports false, and getInstallState then treats it as not installed.
        Intent i = this.context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        return i != null;
    }

    /**
     * Launched an app without data extra
     *
     * @param packageName package of the target app
     */
    @Deprecated
    public void launchApp(String packageName) {

        // setFlags replaces any flags the launch intent already carried with
        // FLAG_ACTIVITY_NEW_TASK. That flag is needed because the stored context need not be an
        // Activity.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        if (i != null) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            SkyLog.i("APP packageName is not exist");
        }

    }

    /**
     * Launch an app and pass skydata to it.
     *
     * @param aPackageName Package of the target app
     * @param aSkyData     skydata for pass to the target app
     */
    @Deprecated
    public void launchAppWithData(String aPackageName, SkyData aSkyData) {
        // The whole SkyData travels as one string extra under the key "SkyData", produced by its
        // toString. A null aSkyData throws only when the package was found.
        Intent i = this.context.getPackageManager().getLaunchIntentForPackage(
                aPackageName);
        if (i != null) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("SkyData", aSkyData.toString());
            i.putExtras(bundle);
            context.startActivity(i);
        } else {
            SkyLog.i("APP packageName is not exist");
        }
    }

    /**
     * 根据action启动Activity
     *
     * @param action action of the target activity
     */
    @Deprecated
    public void startAction(String action) {
        // Starts an implicit intent carrying only the action, through the static appContext. Any
        // failure, such as no matching activity, is caught and printed.
        SkyLog.i("action = " + action);
        try {
            Intent i = new Intent();
            i.setAction(action);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据名称启动Activity
     *
     * @param packageName package of the target app
     * @param clsname     class name of the activity, or null to use only the package
     */
    @Deprecated
    public void startActivityByName(String packageName, String clsname) {
        SkyLog.i("packageName = " + packageName + " clsname=" + clsname);
        try {
            // With a class name, the intent names an exact component. Without one, it is
            // restricted to the package and the system resolves an ACTION_MAIN activity inside it.
            // Any failure to start is caught and printed.
            Intent i = new Intent(Intent.ACTION_MAIN);
            if (clsname != null) {
                i.setClassName(packageName, clsname);
            } else {
                i.setPackage(packageName);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map entry becomes a string extra. A null or empty map launches without extras. setFlags
     * runs after the extras are added and replaces the launch intent's own flags.
     */
    @Deprecated
    public void launchAppWithExtras(String packageName,
                                    Map<String, String> extras) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        if (i != null) {
            if (extras != null && extras.size() > 0) {
                Bundle data = new Bundle();
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    data.putString(entry.getKey(), entry.getValue());
                }
                i.putExtras(data);
            }

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            SkyLog.i("APP packageName is not exist");
        }
    }

    /**
     * uninstall app
     *
     * @param packageName package of the app to remove
     * @param silent      true to run "pm uninstall", false to show the system uninstaller
     * @return 1 on success, 0 otherwise
     */
    public int uninstall(String packageName, boolean silent) {
        // The interactive path targets the package installer's UninstallerActivity with a package:
        // URI and returns 1 once the activity is started, not once removal finishes. Exceptions
        // from startActivity propagate to the caller.
        if (!silent) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            context.startActivity(intent);
            return 1;
        } else if (silent) {
            String[] cmd = new String[]{"pm", "uninstall", packageName};
            try {
                // Runs "pm uninstall <package>" as a separate process without a shell. The calling
                // thread blocks until that process exits.
                Process p = Runtime.getRuntime().exec(cmd);
                try {
                    // Exit code 0 maps to 1 and any other code maps to 0. An interrupted wait is
                    // caught and falls through to the final return 0.
                    return p.waitFor() == 0 ? 1 : 0;
                } catch (InterruptedException e1) {
                }
            } catch (IOException e) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Get app info according to the package name.
     *
     * @param packageName The package name of the application.
     * @return The application's information such as name, icon,... or null
     * if not found.
     */
    public AppInfo getAppInfo(String packageName) {
        // Returns null when the package is unknown. Unlike the listing methods, it sets no
        // iconPath and loads the icon from the ApplicationInfo instead of an activity.
        AppInfo appInfo = new AppInfo();
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SkyLog.e("No package found:" + packageName);
            // Package name not found
            return null;
        }

        if (packageInfo == null) {
            return null;
        } else {
            appInfo.appName = packageInfo.applicationInfo.loadLabel(
                    context.getPackageManager()).toString();

            appInfo.packageName = packageName;
            appInfo.icon = packageInfo.applicationInfo
                    .loadIcon(context.getPackageManager());
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.versionName = packageInfo.versionName;

            return appInfo;
        }

    }

    /**
     * Android SDK compatible package size getter.
     *
     * @param pkg  Package name of the target application
     * @param call Callback to be called after the operation, using the
     *             PackageSizeCallback.
     */
    public void getPackageSize(final String pkg,
                               final PackageSizeCallback call) {
        // Looks up getPackageSizeInfo(String, IPackageStatsObserver) on PackageManager's runtime
        // class by reflection. On success, the observer later reports code, cache and data sizes
        // in that order without checking the succeeded flag. If lookup or invocation throws, all
        // three sizes are reported as 0 at once, before the stack trace is printed.
        PackageManager pm = context.getPackageManager();
        Method m;
        try {
            m = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            m.invoke(pm, pkg, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
                        throws RemoteException {
                    if (call != null) {
                        call.onCodeSize(pkg, stats.codeSize);
                        call.onCacheSize(pkg, stats.cacheSize);
                        call.onDataSize(pkg, stats.dataSize);
                    }
                }
            });
        } catch (Exception e) {
            if (call != null) {
                call.onCodeSize(pkg, 0);
                call.onCacheSize(pkg, 0);
                call.onDataSize(pkg, 0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Android SDK compatible cache cleaner.
     *
     * @param pkg  Package name of the target application
     * @param call Callback to be called after the operation
     */
    public void clearCache(final String pkg, final ClearCacheCallback call) {
        // Invokes deleteApplicationCacheFiles by reflection. The observer passes the success flag
        // with a null message. Any exception is reported immediately as a failure carrying the
        // exception text.
        PackageManager pm = context.getPackageManager();
        Method m;
        try {
            m = pm.getClass().getMethod("deleteApplicationCacheFiles",
                    String.class, IPackageDataObserver.class);
            m.invoke(pm, pkg, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded)
                        throws RemoteException {
                    if (call != null) {
                        call.onCacheCleared(packageName, succeeded, null);
                    }
                }
            });
        } catch (Exception e) {
            if (call != null) {
                call.onCacheCleared(pkg, false, e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * Android SDK compatible data cleaner.
     *
     * @param pkg  Package name of the target application
     * @param call Callback to be called after the operation.
     */
    public void clearUserData(final String pkg, final ClearCacheCallback call) {
        // Same reflective pattern as clearCache, but calls clearApplicationUserData. It also
        // reports through onCacheCleared.
        PackageManager pm = context.getPackageManager();
        Method m;
        try {
            m = pm.getClass().getMethod("clearApplicationUserData",
                    String.class, IPackageDataObserver.class);
            m.invoke(pm, pkg, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded)
                        throws RemoteException {
                    if (call != null) {
                        call.onCacheCleared(packageName, succeeded, null);
                    }
                }
            });
        } catch (Exception e) {
            if (call != null) {
                call.onCacheCleared(pkg, false, e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * Get the location of the given application.
     *
     * @param packageName The package name of the application
     * @return The storage location of the application, either
     * {@link StorageLocation#EXTERNAL_MEDIA EXTERNAL_MEDIA} or
     * {@link StorageLocation#INTERNAL_MEMORY INTERNAL_MEMORY}.
     */
    public StorageLocation getStorageLocation(String packageName) {
        // Reads FLAG_EXTERNAL_STORAGE from the installed ApplicationInfo. An unknown package is
        // reported as INTERNAL_MEMORY.
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            boolean onSDCard = (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            if (onSDCard) {
                return StorageLocation.EXTERNAL_MEDIA;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return StorageLocation.INTERNAL_MEMORY;
    }

    /**
     * Checks if the application can be installed on external media.
     *
     * @param packageName The package name of the application
     * @return True if external installation is supported and the application's
     * install location is auto, prefer-external or unspecified, false otherwise.
     */
    public boolean isInstallLocationAllowed(String packageName) {
        // Stays false unless external install is supported and the reflective read succeeds. For
        // example, an installLocation of 2 (prefer external) gives true, 1 (internal only) gives
        // false, and a value outside the four constants also leaves false.
        boolean allowed = false;
        if (StorageSupport.isExternalInstallSupported()) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);

                // getField only finds public fields. Any reflection or lookup error is printed and
                // leaves allowed false.
                Field field = info.getClass().getField("installLocation");
                int installLocation = (Integer) field.get(info);
                switch (installLocation) {
                    case INSTALL_LOCATION_INTERNAL_ONLY:
                        break;
                    case INSTALL_LOCATION_AUTO:
                    case INSTALL_LOCATION_PREFER_EXTERNAL:
                    case INSTALL_LOCATION_UNKNOWN:
                        allowed = true;
                        break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return allowed;
    }

    /**
     * Move a certain application to the given location.
     *
     * @param packageName The package name of the application
     * @param location    The location to move the application to.
     * @param call        The callback called after the operation.
     */
    public void moveApp(final String packageName,
                        final StorageLocation location, final MoveCallback call) {
        // Calls movePackage(String, IPackageMoveObserver, int) by reflection, with the move flag
        // chosen by the requested location. Each onStatusChanged call reports the location read
        // again through getStorageLocation, not the requested target, so the reported value
        // reflects the package's flags at that moment.
        PackageManager pm = context.getPackageManager();
        Method m;
        try {
            m = pm.getClass().getMethod("movePackage", String.class,
                    IPackageMoveObserver.class, int.class);
            switch (location) {
                case INTERNAL_MEMORY:
                    m.invoke(pm, packageName, new IPackageMoveObserver.Stub() {
                        // Creation notifications are ignored; only status changes reach the
                        // callback.
                        public void onCreated(int moveId, android.os.Bundle extras) {}
                        @Override
                        public void onStatusChanged(int moveId, int status, long estMillis)
                                throws RemoteException {
                            if (call != null) {
                                call.onMoved(packageName, getStorageLocation(packageName));
                            }
                        }
                    }, PackageManager.MOVE_INTERNAL);
                    break;
                case EXTERNAL_MEDIA:
                    m.invoke(pm, packageName, new IPackageMoveObserver.Stub() {
                        public void onCreated(int moveId, android.os.Bundle extras) {}
                        @Override
                        public void onStatusChanged(int moveId, int status, long estMillis)
                                throws RemoteException {
                            if (call != null) {
                                call.onMoved(packageName, getStorageLocation(packageName));
                            }
                        }
                    }, PackageManager.MOVE_EXTERNAL_MEDIA);
                    break;
            }
        } catch (Exception e) {
            if (call != null) {
                SkyLog.e("move package error " + e.toString());
                call.onMoved(packageName, getStorageLocation(packageName));
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取APK多方面的信息
     *
     * @param apkPath apk文件的存储路径
     * @return apk 的多方面信息，如果为空，则是无效的apk文件
     */
    public AppInfo getApkInfo(String apkPath) {
        // Parses the archive without installing it and returns null if PackageManager cannot read
        // it. A failed label lookup leaves appName null, and the method still returns the object.
        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(
                apkPath, 1);
        AppInfo apkInfo = null;
        if (pkgInfo != null) {
            apkInfo = new AppInfo();
            ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
            apkInfo.apkPath = apkPath;
            DebugLog.d("appinfo", "sourcedir=" + applicationInfo.sourceDir
                    + " apppublicdir=" + applicationInfo.publicSourceDir);
            try {
                apkInfo.appName = context.getPackageManager()
                        .getApplicationLabel(applicationInfo).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apkInfo.packageName = applicationInfo.packageName;
            apkInfo.versionName = pkgInfo.versionName;
            apkInfo.versionCode = pkgInfo.versionCode;

        }
        return apkInfo;
    }

    /**
     * 通过隐式调用的方式安装apk，由此掉起第三方程序apkinstaller，弹出安装对话框。
     *
     * @param apkPath apk文件的存储路径
     */
    private void installViaIntent(String apkPath) {
        // Opens the archive through a file: URI with the APK MIME type. It adds the caller's
        // package name and a location extra derived from the APK's manifest.
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 添加调用安装包名信息
        intent.putExtra("OBBETIA_HIDE_FLAG_PACKAGENAME", context.getPackageName());

        // For example, a manifest value of 2 (prefer external) becomes an APP_INSTALL_LOCATION
        // extra of 2 when external install is supported, otherwise 0. A value of 1 stays 1, and
        // any value outside the constants adds no location extra.
        int location = getInstallLocation(apkPath);
        switch (location) {
            case INSTALL_LOCATION_UNKNOWN:
            case INSTALL_LOCATION_AUTO:
            case INSTALL_LOCATION_PREFER_EXTERNAL:
                if (StorageSupport.isExternalInstallSupported()) {
                    intent.putExtra("APP_INSTALL_LOCATION",
                            INSTALL_LOCATION_PREFER_EXTERNAL);
                } else {
                    intent.putExtra("APP_INSTALL_LOCATION",
                            INSTALL_LOCATION_AUTO);
                }
                break;
            case INSTALL_LOCATION_INTERNAL_ONLY:
                intent.putExtra("APP_INSTALL_LOCATION",
                        INSTALL_LOCATION_INTERNAL_ONLY);
                break;
            default:
                break;
        }
        appContext.startActivity(intent);

    }

    /**
     * 这个方法用来静默安装应用
     */
    private boolean installSilently(final String apkPath) {

        // Returns true immediately. The outcome is reported only through installCallback, which is
        // called from this worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The launcher list is captured before the install so that needsInstall can
                // compare pre-install versions with the APK's.
                List<AppInfo> apps = getLauncherAppsWithIcon();
                // Runs pm install with -r so an existing package is replaced. ShellExecutor's
                // result of -1 marks a failed command, and any other value is treated as the
                // command having run.
                int sucess = ShellExecutor.execute(
                        ShellExecutor.ShellCommand.
                                LINUX_CMD_PM_INSTALL,
                        " -r " + apkPath);
                // Failure codes passed to onInstallFailed are -1 when the command fails and -2
                // when the APK cannot be read or the install is not confirmed.
                if (sucess != -1) {
                    AppInfo appinfo = getApkInfo(apkPath);
                    if (appinfo == null) {
                        SkyLog.i("getApkInfo=null");
                        if (installCallback != null) {
                            // -2: invalid apk
                            installCallback.onInstallFailed(apkPath, -2);
                        }

                    } else {
                        boolean needIns = needsInstall(apps, appinfo);
                        if (needIns) {
                            if (installCallback != null) {
                                installCallback.onInstalled(apkPath,
                                        appinfo.packageName);
                            }
                        } else {
                            SkyLog.i("App not Installed");
                            if (installCallback != null) {
                                installCallback.onInstallFailed(apkPath, -2);
                            }
                        }
                    }
                } else {
                    SkyLog.i("Installed failed sucess=" + sucess);
                    if (installCallback != null) {
                        installCallback.onInstallFailed(apkPath, sucess);
                    }
                }
            }
        }).start();
        return true;

    }


    /**
     * Decides whether the install took effect. First, it takes the first snapshot entry with the
     * same package and returns true if that entry's versionCode is lower than the APK's; any match
     * stops the scan. Otherwise it queries the launcher list again and returns true if the package
     * now appears there. For example, a snapshot at v3 with an APK at v5 gives true in the first
     * loop. A snapshot at v5 with an APK at v5 gives true in the second loop. A package absent
     * both times gives false.
     */
    private boolean needsInstall(List<AppInfo> apps, AppInfo appinfo) {
        boolean needIns = false;
        for (AppInfo info : apps) {
            //判断已安装应用包名和安装的apk包名是一样的
            if (appinfo.packageName.equals(info.packageName)) {
                //已经安装并且已安装应用的版本号小于安装的apk
                if (info.versionCode < appinfo.versionCode) {
                    needIns = true;
                    break;
                }
                break;

            }
        }

        if (!needIns) {
            List<AppInfo> allApps = getLauncherAppsWithIcon();
            for (AppInfo info : allApps) {
                if (appinfo.packageName.equals(info.packageName)) {
                    needIns = true;
                    break;
                }
            }
        }
        return needIns;
    }


    /**
     * 判断某个包是否以安装，并且已安装的版本是否满足要求
     *
     * @return true 表示已安装
     */
    public boolean isInstalledWithVersion(RemoteAppInfo aRemoteAppInfo) {
        // Returns true only when the first launcher entry for the package has exactly the
        // requested versionCode. A higher installed version returns false, and packages without a
        // launcher activity are never found.
        List<AppInfo> apps = getLauncherAppsWithIcon();
        for (AppInfo info : apps) {
            if (aRemoteAppInfo.packageName.equals(info.packageName)) {
                //已经安装并且已安装应用的版本号一样，则返回true.
                if (info.versionCode == aRemoteAppInfo.versionCode) {
                    return true;
                }
                break;

            }
        }
        return false;
    }


    /**
     * Both methods are called from installSilently's worker thread. The failure code is -1 for a
     * failed shell command and -2 for an unreadable APK or an unconfirmed install.
     */
    public interface InstallCallback {

        void onInstalled(String apkPath, String packageName);

        void onInstallFailed(String apkPath, int failed);

    }

    /**
     * Returns true if a process is running
     */
    public boolean isProcessRunning(String processName) {

        // Compares exact process names against the processes ActivityManager reports for this
        // caller.
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            if (proc.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取指定已安装应用的签名列表
     *
     * @return 返回失败为null，否则返回Signature[]
     */
    public Signature[] getSignatures(String aPackageName) {
        // Requests GET_SIGNATURES. A missing package or any other exception yields null.
        try {
            PackageInfo locallPackageInfo = context.getPackageManager()
                    .getPackageInfo(aPackageName,
                            PackageManager.GET_SIGNATURES);
            return locallPackageInfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取指定apk的签名列表
     *
     * @return 返回失败为null，否则返回Signature[]
     */
    public Signature[] getApkSignatures(String apkPath) {
        // Logs the path and delegates to getArchiveSignatures, so an unreadable or unsigned
        // archive returns null.
        DebugLog.v("KXM", "apkpath == " + apkPath);
        return getArchiveSignatures(apkPath);
    }


    /**
     * 判断签名是否一致
     *
     * @param first  first signature list
     * @param second second signature list
     * @return true表示签名一致
     */
    public boolean signaturesMatch(Signature[] first, Signature[] second) {
        // Either array being null gives false.
        if (first == null) {
            return false;
        }
        if (second == null) {
            return false;
        }
        // Comparing sets ignores order and duplicates, and relies on Signature's equals and
        // hashCode. For example, [A, B] against [B, A, A] matches, [A] against [A, B] does not,
        // and two empty arrays match.
        HashSet<Signature> firstSet = new HashSet<Signature>();
        for (Signature signature : first) {
            firstSet.add(signature);
        }
        HashSet<Signature> secondSet = new HashSet<Signature>();
        for (Signature signature : second) {
            secondSet.add(signature);
        }
        if (firstSet.equals(secondSet)) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Parses the archive with signatures requested. Returns null when parsing fails or no
     * signatures were collected.
     */
    private Signature[] getArchiveSignatures(String apkPath) {
        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (pkgInfo == null || pkgInfo.signatures == null) {
            return null;
        }
        return pkgInfo.signatures;
    }


    /**
     * Callback used by clearCache after the operation.
     */
    public interface ClearCacheCallback {

        /**
         * Called after the cache was cleared.
         *
         * @param packageName full name of the target application
         * @param succesful   true if the operation succeeded, false otherwise.
         * @param errorMsg    Can be null otherwise contains a descriptive error
         *                    message.
         */
        public void onCacheCleared(String packageName, boolean succesful, String errorMsg);

    }

    /**
     * Callback used by getPackageSize after the operation.
     */
    public interface PackageSizeCallback {

        /**
         * Called with the code size of the package (application)
         */
        public void onCodeSize(String packageName, long size);

        /**
         * Called with the cache size of the package (application)
         */
        public void onDataSize(String packageName, long size);

        /**
         * Called with the data size of the package (application)
         */
        public void onCacheSize(String packageName, long size);

    }

    /**
     * Callback used by moveApp after the operation.
     */
    public interface MoveCallback {

        /**
         * Called after the application was moved.
         *
         * @param packageName The package name of the moved application
         * @param location    The new location of the moved application
         */
        void onMoved(String packageName, StorageLocation location);
    }

    /**
     * An enumeration to define a storage location.
     */
    public enum StorageLocation {
        /**
         * External SD/MMC card storage.
         */
        EXTERNAL_MEDIA,
        /**
         * Internal storage
         */
        INTERNAL_MEMORY
    }


    /**
     * The result type of getInstallState. NEEEDUPDATED means an older version is installed.
     */
    public enum InstallState {
        //未安装
        NOINSTALLED,
        //已安装
        INSTALLED,
        //需要安装版本升级
        NEEEDUPDATED;
    }

    /**
     * 获取应用安装状态
     */
    public InstallState getInstallState(RemoteAppInfo aRemoteAppInfo) {
        // Installed means having a launch intent, as in isInstalled. A remote versionCode of 0 or
        // below means no version requirement. For example, remote 7 against installed 5 gives
        // NEEEDUPDATED, installed 9 gives INSTALLED, and remote 0 always gives INSTALLED.
        if (isInstalled(aRemoteAppInfo.packageName)) {
            AppInfo appInfo = getAppInfo(aRemoteAppInfo.packageName);
            if (aRemoteAppInfo.versionCode > 0) {
                if (appInfo.versionCode < aRemoteAppInfo.versionCode) {
                    return InstallState.NEEEDUPDATED;
                }
            }

            return InstallState.INSTALLED;

        }

        return InstallState.NOINSTALLED;
    }


    /**
     * auto
     */
    public static final int INSTALL_LOCATION_AUTO = 0;
    public static final int INSTALL_LOCATION_INTERNAL_ONLY = 1;
    public static final int INSTALL_LOCATION_PREFER_EXTERNAL = 2;
    /**
     * The switches in installViaIntent and isInstallLocationAllowed treat this value the same way
     * as AUTO and PREFER_EXTERNAL.
     */
    public static final int INSTALL_LOCATION_UNKNOWN = -1;

    /**
     * 获取待安装APK的安装位置
     *
     * @param apkPath .apk文件的绝对路径
     */
    public int getInstallLocation(String apkPath) {

        // When getSdkVersion reports 21 or more, it builds PackageParser with no arguments and
        // calls parsePackageLite(File, int). Otherwise it builds it from the path string and calls
        // parsePackageLite(String, int). Both paths work by reflection and return the manifest's
        // installLocation.
        if (SdkUtils.getSdkVersion() >= 21) {
            try {
                Class<?> cls = Class.forName("android.content.pm.PackageParser");
                PackageParser packageParser = (PackageParser) cls.getConstructor().newInstance();
                File sourceFile = new File(apkPath);
                Method method = cls.getDeclaredMethod("parsePackageLite", File.class, int.class);
                PackageParser.PackageLite pkgLite = (PackageParser.PackageLite) method.invoke(packageParser, sourceFile, 0);

                if (pkgLite != null)
                    return pkgLite.installLocation;

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }


        } else {

            try {
                Class<?> cls2 = Class.forName("android.content.pm.PackageParser");
                PackageParser pkgParser = (PackageParser) cls2.getConstructor(new Class[]{String.class}).newInstance(new Object[]{apkPath});
                Method method = cls2.getDeclaredMethod("parsePackageLite", String.class, int.class);
                PackageParser.PackageLite pkgLite = (PackageParser.PackageLite) method.invoke(pkgParser, apkPath, 0);

                if (pkgLite != null) {
                    return pkgLite.installLocation;
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Any listed reflection failure, or a null parse result, falls back to
        // INSTALL_LOCATION_AUTO.
        return INSTALL_LOCATION_AUTO;
    }


}
