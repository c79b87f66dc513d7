/*
 * Application delegate, started through Tinker, that sets up patching, SDKs and shared app state.
 * onBaseContextAttached installs MultiDex and the patch machinery first. onCreate then sets up the
 * SDKs in the main process only, reads the package info and asks the server whether a patch
 * applies, which leads through checkPatch to downloadPatch and TinkerInstaller. Static fields hold
 * session state (registration id, login and active flags, location, user manager) for other
 * screens. Several getters reload values from UserInfoCache through PatchContext.context, so they
 * depend on onBaseContextAttached having set that context.
 */
package com.cybelor.auto11;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.mato.sdk.proxy.Proxy;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.cache.AdvertisingPrefs;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.cache.UserNameCache;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.PatchInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.patch.PatchContext;
import com.cybelor.auto11.patch.PatchManager;
import com.cybelor.auto11.patch.TinkerPatchListener;
import com.cybelor.auto11.update.PatchDownloader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.videogo.openapi.EZOpenSDK;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Application实现类
 *
 */
public class Auto11ApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "Auto11ApplicationLike";

    /**
     * Caps retries after an empty download result; with 2, a patch is fetched at most three times
     * over the whole life of this object.
     */
    private static final int MAX_RETRY_CNT = 2;

    /**
     * 打开调试模式
     */
    boolean DEVELOPER_MODE = false;

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Cached push registration id; getRegId refills it from UserInfoCache while it is empty.
     */
    private static String mRegId;
    /**
     * Held only in memory: it starts false in every process and setmLogined does not store it
     * anywhere.
     */
    private static boolean mLogined = false;
    private static boolean mActive = false;
    /**
     * Assigned in onCreate, or lazily by getUserManager when that is called first or in a process
     * where onCreate returned early.
     */
    private static PackageHeadManager mUserManager;
    /**
     * Null means not loaded yet; getmLatLng reads the stored location on first use.
     */
    private static LatLng mLatLng = null;

    /**
     * Created and registered only in the main process, because onCreate returns before this point
     * elsewhere; it stays null in other processes.
     */
    public static IWXAPI wxapi;


    /**
     * Set in onCreate just before checkPatch; the patch callback reads its versionCode to name the
     * downloaded file.
     */
    PackageInfo mPackageInfo;

    public Auto11ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }



    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        Log.i(TAG, "onBaseContextAttached");
        super.onBaseContextAttached(base);
        // MultiDex is installed right after the base context is attached, before any patch code
        // runs, so classes in secondary dex files can load.
        android.support.multidex.MultiDex.install(base);

        // PatchContext is filled before anything else because getUserManager, getRegId and the
        // location methods build caches from PatchContext.context.
        PatchContext.application = getApplication();
        PatchContext.context = getApplication();
        PatchManager.setApplicationLike(this);
        // PatchManager gets the delegate and is initialized and enabled before install. The Tinker
        // log implementation is set before install, so install's logging goes through
        // TinkerPatchListener.
        PatchManager.init();
        PatchManager.setEnabled(true);
        TinkerInstaller.setLogIml(new TinkerPatchListener());
        PatchManager.install(this);
        Tinker.with(getApplication());

    }

    /**
     * Forwards to the wrapped Application, since this delegate is not itself an Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "++ onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i(TAG, "++ onTrimMemory, Level = " + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "++ onCreate");
        // StrictMode runs only when DEVELOPER_MODE is true: thread violations show a dialog and VM
        // violations kill the process. The SDK check against 9 keeps these calls off releases that
        // lack StrictMode.
        if (DEVELOPER_MODE && Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll().penaltyDialog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll().penaltyDeath().build());
        }
        super.onCreate();

        // Every process of the app runs onCreate; returning here keeps the SDK setup below to the
        // main process.
        if (!shouldInit()) {
            return;
        }
        // The same app id is used to create the API object and to register it; other code reaches
        // it through the static wxapi.
        wxapi = WXAPIFactory.createWXAPI(getApplication(), "YOUR_WECHAT_APP_ID", false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        //初始化二维码扫描
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(getApplication());
        Proxy.start(getApplication());
        MiPushClient.registerPush(getApplication(), APP_ID, APP_KEY);

        // Sends the push SDK's log output to logcat under this class's TAG, with or without a
        // throwable; tags the SDK passes in are ignored.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(getApplication(), newLogger);
        AppStorage.init(getApplication());
        //BugLy初始化
        CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false);

        UserNameCache.init(getApplication());
        AdvertisingPrefs.init(getApplication());

        // Assigned unconditionally, so an instance that getUserManager made earlier is replaced
        // here.
        mUserManager = new PackageHeadManager(getApplication());

        // The stats channel is set only when ApiUrls.baseUrl equals the fixed address compared
        // here; with any other base URL the channel is left unset.
        if (ApiUrls.baseUrl.equals("http://app.example/AppWebApi/")) {
            StatService.setAppChannel(getApplication(), "ExampleApp", true);
        }

        // If the map SDK's native library cannot be linked, the error is printed and startup
        // continues without the map SDK.
        try {
            SDKInitializer.initialize(getApplication());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        // checkPatch is inside the try so it runs only after mPackageInfo has been read, which its
        // callback needs.
        try {
            mPackageInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            checkPatch();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Creation and resume both record the activity in ActivityTracker, so it holds the most
        // recently created or resumed activity; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.getInstance().setActivity(activity);
            }
        });
    }

    // 判断app是否需要初始化，否则因多进程会执行多次初始化
    private boolean shouldInit() {
        // Returns true only when a running-process entry has this pid and a name equal to the
        // package name, which is the default main process name; a process named package:suffix
        // fails the name test.
        ActivityManager am = ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplication().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        Log.i(TAG, "++ onTerminate");
        UserNameCache.release();
        super.onTerminate();
    }

    /**
     * 获取用户信息管理
     */
    public static PackageHeadManager getUserManager() {
        // Builds the manager on demand from PatchContext.context when onCreate has not assigned
        // it, such as in non-main processes.
        if (mUserManager == null) {
            mUserManager = new PackageHeadManager(PatchContext.context);
        }
        return mUserManager;
    }

    /**
     * Keeps the id in memory and persists it; UserInfoCache.init is called before every save so
     * the cache has a context.
     */
    public static void setRegId(String regId) {
        mRegId = regId;
        UserInfoCache.init(PatchContext.context);
        UserInfoCache.saveReg(regId);
    }

    public static String getRegId() {
        // A null or empty id causes a read from UserInfoCache; if storage is empty too, the value
        // stays empty and the next call reads storage again.
        if (TextUtils.isEmpty(mRegId)) {
            UserInfoCache.init(PatchContext.context);
            mRegId = UserInfoCache.getReg();
        }
        return mRegId;
    }

    public static void setmLogined(boolean isLogined) {
        mLogined = isLogined;
    }

    public static boolean ismLogined() {
        return mLogined;
    }

    public static boolean ismActive() {
        return mActive;
    }

    public static void setmActive(boolean mActive) {
        Auto11ApplicationLike.mActive = mActive;
    }

    public static LatLng getmLatLng() {
        // Only a null field triggers the read; a null result from getLocation is stored, so the
        // next call reads storage again.
        if (mLatLng == null) {
            UserInfoCache.init(PatchContext.context);
            mLatLng = UserInfoCache.getLocation();
        }
        return mLatLng;
    }

    /**
     * Updates memory and storage together, so after a restart getmLatLng reads this location back.
     */
    public static void setmLatLng(LatLng mLatLng) {
        Auto11ApplicationLike.mLatLng = mLatLng;
        UserInfoCache.init(PatchContext.context);
        UserInfoCache.saveLocation(mLatLng);
    }

    /**
     * Asks the server for a patch, always sending VersionNumber 0 wrapped with the package head
     * from getUserManager. The request's outcome decides whether Tinker cleans or downloads a
     * patch.
     */
    private void checkPatch() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("VersionNumber", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonBody = RequestPackager.wrap(getUserManager().getPackageHead(), jsonBody);

        new OkHttpRequester(false).postString(ApiUrls.fnctionatchV2Url, jsonBody.toString(), new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                PatchInfo mPatchInfo = JsonUtils.parseObject(PatchInfo.class, (JSONObject) result);
                Log.i(TAG, String.valueOf(mPatchInfo));
                // A missing parse result, an update flag of false or an empty download path makes
                // Tinker clean any installed patch.
                if (mPatchInfo == null || !mPatchInfo.ismIsUpdate() || TextUtils.isEmpty(mPatchInfo.getmDownloadPath())) {
                    Log.i(TAG, "Clean patch");
                    Tinker.with(getApplication()).cleanPatch();
                    return;
                } else {
                    // The file name joins the app versionCode and the patch version: versionCode
                    // 120 with patch version 3 gives 120_3.patch.
                    String patchName = mPackageInfo.versionCode + "_" + mPatchInfo.getmVersionNumber() + ".patch";
                    downloadPatch(patchName, mPatchInfo.getmDownloadPath());
                }


            }

            // Request failures and error messages are dropped: no retry is made and the installed
            // patch is left as it is.
            @Override
            public void onFailure2(SAException e) {

            }

            @Override
            public void showErrorToast(String msg) {
            }
        });

    }

    /**
     * Shared by every downloadPatch call on this object and never reset, so the limit covers the
     * whole process life, not each patch.
     */
    private int retryCnt = 0;

    /**
     * PatchDownloader runs on an IO thread and the result is handled on the main thread. An empty
     * path counts as a failure and starts a new full download while retryCnt is below
     * MAX_RETRY_CNT. A non-empty path goes to TinkerInstaller for installation.
     */
    private void downloadPatch(final String patchName, final String downloadUrl) {
        Observable.just(downloadUrl).map(new Func1<String, String>() {
            @Override
            public String call(String downloadurl) {
                // The map argument is ignored in favour of the captured downloadUrl; both hold the
                // value given to Observable.just.
                return PatchDownloader.downloadPatch(patchName, downloadUrl);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String patchpath) {
                if (TextUtils.isEmpty(patchpath)) {
                    Log.e(TAG, "Download patch failed!");
                    // The new download runs on the IO thread, so the increment below runs before
                    // its result arrives. Trace with MAX_RETRY_CNT 2: the first failure sees 0 and
                    // retries, the second sees 1 and retries, and the third sees 2 and stops.
                    if (retryCnt < MAX_RETRY_CNT) {
                        downloadPatch(patchName, downloadUrl);
                        retryCnt++;
                    }
                    return;
                }
                TinkerInstaller.onReceiveUpgradePatch(getApplication(), patchpath);
            }
        });
    }

}
