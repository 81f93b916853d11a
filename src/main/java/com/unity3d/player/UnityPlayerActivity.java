/*
 * Hosts the Unity player view inside an Android activity and connects the game to platform
 * services. It forwards lifecycle, input and memory events to UnityPlayer, starts the
 * HwAdsInterface ad SDK, crash reporting and attribution tracking, and runs in-app purchases
 * through a Play Billing client. Results reach the game only through UnityPlayer.UnitySendMessage
 * to the "AdvManager" object, using method names such as adRewardCb, payCb, payfail and shopdata.
 * onCreate fixes the order: player first, then the ad SDK and its listeners, price tables, the
 * billing connection, the version lookup and crash reporting. Much of the state is static (reward
 * flags, price maps, owned products, the last requested product), so every activity instance
 * shares it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hw.hwadssdk.HwAdsBannerListener;
import com.hw.hwadssdk.HwAdsInterface;
import com.hw.hwadssdk.HwAdsInterstitialListener;
import com.hw.hwadssdk.HwAdsRewardVideoListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    /**
     * Assigned in onCreate once the player exists, so it holds the most recently created activity;
     * FirebaseEvent reads it on the UI thread.
     */
    public static UnityPlayerActivity currentActivity;
    protected UnityPlayer mUnityPlayer;
    private static final String TAG = "AppSigning";
    private static final String UNITYCALLTAG = "AdvManager";
    /**
     * Cache of fingerprint lists filled by getSignInfo, keyed only by algorithm name, so the first
     * context queried decides the cached result for every later caller.
     */
    private static final HashMap<String, ArrayList<String>> mSignMap = new HashMap<>();
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA1";
    public static final String SHA256 = "SHA256";

    /**
     * Returns the first SHA1 fingerprint of the app's signing certificates. It returns an empty
     * string when getSignInfo gives null (null context or package name) or an empty list (lookup
     * failed).
     */
    public static String getSha1(Context context) {
        ArrayList<String> signList = getSignInfo(context, SHA1);
        return (signList == null) || (signList.size() == 0) ? "" : signList.get(0);
    }

    /**
     * Builds one colon-separated hex fingerprint per signing certificate with
     * getSignatureByteString and caches the list in mSignMap by algorithm. A type other than MD5,
     * SHA1 or SHA256 yields one "error!" entry per signature. Any exception, including a null
     * array from getSignatures, is logged and the partial or empty list is still cached, so later
     * calls return it without retrying.
     */
    public static ArrayList<String> getSignInfo(Context context, String type) {
        if ((context != null) && (type != null)) {
            String packageName = context.getPackageName();
            if (packageName == null) {
                return null;
            }
            // On a cache hit the stored list object itself is returned, so a caller that modifies
            // it changes the cache.
            if (mSignMap.get(type) != null) {
                return mSignMap.get(type);
            }
            ArrayList<String> signList = new ArrayList<>();
            try {
                Signature[] signatures = getSignatures(context, packageName);
                for (Signature signature : signatures) {
                    String signValue = "error!";
                    if (MD5.equals(type)) {
                        signValue = getSignatureByteString(signature, MD5);
                    } else if (SHA1.equals(type)) {
                        signValue = getSignatureByteString(signature, SHA1);
                    } else if (SHA256.equals(type)) {
                        signValue = getSignatureByteString(signature, SHA256);
                    }
                    signList.add(signValue);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            mSignMap.put(type, signList);
            return signList;
        }
        return null;
    }

    /**
     * Reads the signing certificates through PackageManager.GET_SIGNATURES and returns null if the
     * package lookup throws.
     */
    private static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getSignatureString(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        String result = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digestBytes = messageDigest.digest(signatureBytes);
                StringBuilder builder = new StringBuilder();
                for (byte value : digestBytes) {
                    builder.append(Integer.toHexString(value & 0xFF | 0x100).substring(1, 3));
                }
                result = builder.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getSignatureString: ", e);
        }
        return result;
    }

    /**
     * Hashes the certificate bytes and writes each digest byte as two uppercase hex digits
     * separated by colons. For example, bytes 0x0A and 0xFF give "0A:FF", and a 20-byte SHA1
     * digest gives 59 characters. Returns "error!" if the algorithm is unavailable.
     */
    private static String getSignatureByteString(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        String result = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digestBytes = messageDigest.digest(signatureBytes);
                StringBuilder builder = new StringBuilder();
                for (byte value : digestBytes) {
                    // OR-ing with 0x100 forces a three-digit hex string, so substring(1, 3) keeps
                    // a leading zero: 0x0A becomes 0x10A, then "10a", then "0a". A negative byte
                    // such as -1 is first masked to 0xFF, giving 0x1FF and then "ff".
                    builder.append(Integer.toHexString(value & 0xFF | 0x100).substring(1, 3).toUpperCase());
                    builder.append(":");
                }
                // Drops the trailing colon the loop leaves after the last byte.
                result = builder.substring(0, builder.length() - 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "getSignatureByteString failed", e);
        }
        return result;
    }

    /**
     * Hook for subclasses to rewrite the Unity command-line string taken from the intent's "unity"
     * extra. The default returns it unchanged, and passes null through when the extra is absent.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the platform rejects window features once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        PackageName = getPackageName();

        final String unityCommandLineArguments =
                updateUnityCommandLineArguments(
                        getIntent().getStringExtra("unity")
                );
        // Writes the possibly rewritten arguments back, so anything that later reads the intent's
        // "unity" extra sees the rewritten value.
        getIntent().putExtra("unity", unityCommandLineArguments);

        // The activity is both the host and the lifecycle listener, so it receives
        // onUnityPlayerUnloaded and onUnityPlayerQuitted.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        currentActivity = this;

        //初始化
        initSDK();
        // initSDK runs first, so the ad SDK is initialized and its reward listener set before the
        // banner and interstitial listeners are registered below. initBuyConfigMap runs before
        // setupBillingClient, so the fallback prices exist before any billing callback can need
        // them.
        initApplog();
        initBuyConfigMap();
        isfirstRun();
        //加载广告监听
        setBannerListener();
        setInterListener();
        setupBillingClient();
        //读取版本号
        GetVer();
        // GetVer, called just above, must run first so versionName is filled before it goes to the
        // crash reporter, and the version is set before initCrashReport.
        CrashReport.setAppVersion(getApplicationContext(), versionName);
        CrashReport.initCrashReport(getApplicationContext());

        Log.d(TAG, "PackageName: " + PackageName);
        // Reports the consent-settings flag to the game once at startup.
        isPrivacySettingsButtonEnabled();
    }

    public static JSONObject rewardAdEventLog = null;
    /**
     * Gates banner display: the banner listener shows a loaded banner only while this is true.
     * This class never assigns it.
     */
    public static  boolean isloadbraner = false;

    //打印签名
    private void printKeyHash() {
        Log.e(TAG, "PackageName: " + PackageName);
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.uuyu.imafiremannew", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the critical running level forwards a low-memory signal to the player; other trim
        // levels go only to the platform.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the application
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-character key events do not reach onKeyDown or onKeyUp, so they are injected here.
        // All other events take the normal dispatch path into the key overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player is resumed here and again in onResume, and paused in both onPause and onStop,
        // so each transition in either direction reaches it.
        mUnityPlayer.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Attribution session tracking follows foreground state: resumed here and paused in
        // onPause.
        Adjust.onResume();

        mUnityPlayer.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();

        Adjust.onPause();

        mUnityPlayer.pause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context exists when MultiDex loads
        // secondary dex files, before onCreate and any SDK class is used.
        MultiDex.install(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the billing connection before the player is destroyed. The null check covers a
        // destroy that happens before setupBillingClient ran.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }

        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls return the new one, then forwards it
        // to the player.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    public void initApplog() {
    }

    private void initSDK(){
        // Initializes the ad SDK with this activity and the GameBrainid and apptoken fields. It
        // then registers the reward listener so reward callbacks are handled from the start.
        HwAdsInterface.initSDK(this, GameBrainid, apptoken, "yes", "no", "no");
        setRewardListener();

    }


    /**
     * Obtained from the system in onCreate. Only vibratorCall checks it and hasVibrator before
     * use.
     */
    public Vibrator vibrator = null;

    public Timer mtimer =null;

    public int callitime = 0;

    /**
     * Pattern of 20 ms wait then 5 ms vibration. Repeat index 0 restarts from the start of the
     * pattern, so it keeps running until VibratorCancel stops it.
     */
    public void LongVibrator(){
        //long[] {等待时间间隔, 震动持续时间}
        long[] patter = {20,5};
        vibrator.vibrate(patter,0);
    }

    public void VibratorCancel(){
        vibrator.cancel();
    }

    public void  vibrator(){
        vibratorCall();
    }

    /**
     * A single 50 ms pulse. On API 26 and above, amplitude 10 on the 1–255 scale makes it light;
     * older versions use the fixed-strength duration call. Exceptions are logged and swallowed.
     */
    public void  vibratorCall(){
            if (vibrator != null && vibrator.hasVibrator()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 创建震动时间和幅度
                        vibrator.vibrate(
                                VibrationEffect.createOneShot(50,
                                     10));
                    } else {
                        vibrator.vibrate(50);
                    }
                } catch (Exception e) {
                    // 处理异常
                    Log.d(TAG, "Failed to run vibrator: " + e);
                }
            }
    }

    public void sendEventLog(String log){
    }

    public void sendStatisticsLog(String eventType,String data){
    }

    public void sendStatisticsLog(String eventType){
    }

    boolean callUnity(String objectName, String methodName, String arg) {
        try {
            Class unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(unityPlayerClass, objectName, methodName, arg);
            return true;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e(TAG, "onBackPressed: 按下了返回键");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "获取权限！");
    }

    /**
     * 获取本地包版本名称
     */
    private String versionName ="";
    /**
     * Reads versionName from the package info and pushes it to the game's Version handler. If the
     * lookup fails, the empty string is sent. Called once from onCreate.
     */
    private void GetVer(){
        versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"versionName: " + versionName);
        UnityPlayer.UnitySendMessage("AdvManager","Version",versionName);
    }
    
    /**
     * 获取本地app版本号
     * @param context
     * @return 版本名
     */
    public String getAppVersionName(Context context) {
        // Same lookup as GetVer, but it returns the value instead of messaging the game. A null or
        // empty versionName and any exception all end in an empty string.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }


    //获取设备语言
    public String GetLanguage() {
        // Returns the full BCP 47 tag of the default locale, such as "zh-Hant-TW" or "en-US". The
        // checks below only log which Chinese region matched and never change the return value.
        String language = Locale.getDefault().getLanguage();
        //中文环境
        String languageTag = Locale.getDefault().toLanguageTag();
        Log.d(TAG,"GetLanguage: "+languageTag);
        if("zh".equals(language)){
            if("zh-Hant-TW".equals(languageTag)){
                Log.d(TAG,"GetLanguage: 台湾");
            }
            if("zh-Hant-HK".equals(languageTag)){
                Log.d(TAG,"GetLanguage: 香港");
            }
            if("zh-Hant-MO".equals(languageTag)){
                Log.d(TAG,"GetLanguage: 澳门");
            }
            if("zh-Hans-CN".equals(languageTag)){
                Log.d(TAG,"GetLanguage: 大陆");
            }
        }
        return languageTag;
    }

    
    /**
     * 检测权限
     */
    public void isPrivacySettingsButtonEnabled() {
        // Asks the ad SDK whether a privacy-settings entry should be offered, and sends "yes" or
        // "no" to the game's isPrivacySettingsButtonEnabled handler.
        boolean isPrivacySettingsButtonEnabled = HwAdsInterface.isPrivacySettingsButtonEnabled();
        String  result = isPrivacySettingsButtonEnabled ? "yes" : "no";
        Log.d(TAG,"isPrivacySettingsButtonEnabled: " + result);
        UnityPlayer.UnitySendMessage("AdvManager","isPrivacySettingsButtonEnabled",result);
    }

    
    /**
     * 权限设置
     */
    public void OpenPrivacySetting() {
         Log.d(TAG,"OpenPrivacySetting");
         // The consent form is presented only when the SDK reports the button enabled; otherwise
         // the call only logs.
         if (HwAdsInterface.isPrivacySettingsButtonEnabled()){
             HwAdsInterface.presentCMPForm();
         }
    }

    /**
     * Lets the game poll interstitial readiness synchronously; checkInter pushes the same check on
     * a timer.
     */
    public boolean InterIsLoad(){
       return HwAdsInterface.isInterLoad();
    }
    public void RewardGet() {

    }
    /**
     * Fallback shop prices used when billing is unavailable or returns no prices. It sends the
     * hard-coded dollar strings from defaultmap as JSON to shopdata. Keys are renamed from the
     * full product ID to "ShopItem" plus the suffix, so the ID ending ".007" becomes
     * "ShopItem007". Relies on initBuyConfigMap having run.
     */
    public void GetDefaultProductData() {
        Map<String, String> priceMap = new HashMap<>();
        for (Map.Entry<String, String> entry : defaultmap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            priceMap.put(key.replace("com.uuyu.imafiremannew.","ShopItem"), value);
        }
        JSONObject jsonMap = new JSONObject(priceMap);
        UnityPlayer.UnitySendMessage("AdvManager", "shopdata",jsonMap.toString());
    }


    //播放广告
    public static Boolean isAward = false;
    /**
     * Shared reward state: showReward sets the target and type, onRewardedVideoCompleted sets
     * isAward, and onRewardedVideoClosed reads both to choose the callback.
     */
    public static String awardTarget = "";
    public static  String ADType = "";
    /**
     * Starts a rewarded ad for the given target string and echoes the target back to adRewardCb on
     * success. State is reset first, so a previous ad's completion cannot grant this one. If no
     * reward ad is loaded the game gets "error" at once; otherwise the listener's close callback
     * decides the outcome.
     */
    public void showReward(String target) {
        awardTarget = "";
        isAward = false;
        ADType = "Reward";
        awardTarget = target;
        Log.d(TAG,"请求广告！: "+target);
        sendAdLog("gt_ad_button_click",
                String.format("{ad_type:'激励视频',target: %s}", target));
        //播放广告
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread at show time rather than when the game
                // made the request.
                if(HwAdsInterface.isRewardLoad()) {
                    HwAdsInterface.showReward(target);
                }else {
                    UnityPlayer.UnitySendMessage("AdvManager","adRewardCb","error");
                }
            }
        });
    }

    
    /**
     * Shows an interstitial on the UI thread, clearing isAward and awardTarget so no reward state
     * carries over. Callers can check InterIsLoad first.
     */
    public void showInter() {
        Log.d("AD", "showInter: ");
        isAward = false;
        awardTarget = "";
        ADType = "Inter";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HwAdsInterface.showInter();
            }
        });
        sendAdLog("gt_ad_button_click", "{ad_type:'插屏广告'}");
    }

    public void sendAdLog(String eventName,  String data) {

    }
    public static boolean isbranerCanLoadad = false;
    /**
     * On the very first launch, banners are held back for 60 seconds. The stored flag is set to
     * false at once, and isbranerCanLoadad flips to true after 60 * 1000 ms on the main looper. On
     * later launches it is true immediately. commit writes synchronously, so the run counts as
     * seen even if the app dies within that minute.
     */
    private void isfirstRun() {
        SharedPreferences sp = getSharedPreferences("firstrun", MODE_PRIVATE);
        boolean isFirstRun = sp.getBoolean("first", true);
        if (isFirstRun) {
            Log.d(TAG,"第一次加载");
            sp.edit().putBoolean("first", false).commit();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                isbranerCanLoadad = true;
            }, 60 * 1000);
        } else {
            isbranerCanLoadad = true;
        }
    }


    //加载广告监听
    private void setBannerListener() {
        HwAdsInterface.setHwAdsBannerListener(new HwAdsBannerListener() {
            @Override
            public void onBannerLoadSuccess() {
                Log.d("showBanner", "显示B广告: " + isloadbraner);
                // A successful load leads to display only while isloadbraner is true and the SDK
                // still reports a banner loaded; otherwise the banner stays hidden.
                if(isloadbraner) {
                    if (HwAdsInterface.isBannerLoad()) {
                        Log.i(TAG, "加载完成 显示广告: ");
                        HwAdsInterface.showBanner();
                    }
                }else{
                    Log.i(TAG, "关闭广告: ");
                }

            }

            @Override
            public void onBannerLoadFailed() {
                Log.i(TAG, "showBanner: fail");
            }
        });
    }

    private void setInterListener() {
        HwAdsInterface.setHwAdsInterstitialListener(new HwAdsInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
            }

            @Override
            public void onInterstitialFailed() {
            }

            @Override
            public void onInterstitialShown() {
               sendAdLog("gt_ad_show","{ad_type:'插屏广告'}");
            }

            @Override
            public void onInterstitialClicked() {
            }

            // Closing an interstitial only logs analytics; unlike rewarded ads, no result is sent
            // to the game.
            @Override
            public void onInterstitialDismissed(boolean adCompleted) {
                sendAdLog("gt_ad_show_end","{ad_type:'插屏广告'}");
                Log.i(TAG, "onInterstitialDismissed: " + "FacebookInter " + adCompleted);
            }
        });
    }

    //奖励广告监听
    private void setRewardListener() {
        HwAdsInterface.setHwAdsRewardedVideoListener(new HwAdsRewardVideoListener() {
            @Override
            public void onRewardedVideoStarted() {
                Log.d("AD", "广告开始播放！: ");
                try{
                    sendAdLog("gt_ad_show", "{ad_type:'激励视频'}");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A playback error reports failure straight to adRewardCb without waiting for the
            // close callback.
            @Override
            public void onRewardedVideoPlaybackError() {
                UnityPlayer.UnitySendMessage("AdvManager", "adRewardCb", "error");
                Log.d("AD", "广告播放失败！: ");
            }

            @Override
            public void onRewardedVideoLoadSuccess() {
                Log.d("AD", "广告加载成功！: ");
            }

            @Override
            public void onRewardedVideoLoadFailure() {
                Log.d("AD", "广告加载失败！: ");
            }

            // Marks the reward as earned. The game is not told until the ad closes.
            @Override
            public void onRewardedVideoCompleted() {
                sendAdLog("gt_ad_show_end", "{ad_type:'激励视频'}");
                Log.d("AD", "onRewardedVideoCompleted");
                isAward = true;
            }

            // Decides the reward outcome: if the video completed before closing, the target from
            // showReward goes to adRewardCb; otherwise "error" is sent. A close with no prior
            // completion therefore never grants the reward.
            @Override
            public void onRewardedVideoClosed() {
                if(isAward){
                    Log.d("AD", "onRewardedVideoClosed: adObject ok");
                    StartCallUnity(awardTarget);
                }else{
                    Log.d("AD", "onRewardedVideoClosed: adObject no");
                    UnityPlayer.UnitySendMessage("AdvManager", "adRewardCb", "error");
                }
            }

            @Override
            public void onRewardedVideoClicked() {

            }


        });
    }

    /**
     * Logs an analytics event with no parameters on the UI thread, using the activity held in
     * currentActivity.
     */
    public void FirebaseEvent(String eventname) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                Log.d(TAG, "FirebaseEvent :" + eventname);
                FirebaseAnalytics.getInstance(currentActivity).logEvent(eventname, params);
            }
        });
    }

    /**
     * Sends the reward target string to adRewardCb; the game tells success apart from failure by
     * the literal "error".
     */
    public void StartCallUnity(String target) {
        Log.d(TAG,"广告播放成功！: "+target);
        UnityPlayer.UnitySendMessage("AdvManager","adRewardCb",target);
    }

    private String PackageName = "";
    private static Map<String, String> defaultmap = new HashMap<>();

    /**
     * Tracks an attribution event by its token on the UI thread.
     */
    public void AdjustEvent(String adjustEventToken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Recevice AdjustEvent:" + adjustEventToken);
                AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    public void AppReview(){
    }

    /**
     * Builds the billing client with purchasesUpdatedListener, which is already assigned because
     * instance field initializers run before onCreate. If the connection succeeds, it queries
     * prices and owned purchases. If it fails, the shop falls back to the hard-coded prices. A
     * disconnect is only logged.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "内购服务已断开");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both queries are asynchronous with separate callbacks, so their completion
                    // order is not fixed.
                    queryProduct();
                    queryOwned();
                } else {
                    GetDefaultProductData();
                }
            }
        });
    }

    /**
     * Requests details for all 22 configured IDs as one-time products. On success, the returned
     * details replace availableProductDetails, which payMoney searches, and each product's
     * formatted price and currency code go into pricemap and currencymap. If the store returns no
     * prices or the query fails, the shop falls back to GetDefaultProductData.
     */
    private void queryProduct() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String code : INAPP_NON_CONSUMABLE_CODE_ARRAY) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(code)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        for (String code : INAPP_CONSUMABLE_CODE_ARRAY) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(code)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // 检查billingResult
                    // 处理productDetailsList
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                        // This list may hold fewer entries than were requested. An ID the store
                        // does not return cannot be bought through payMoney.
                        availableProductDetails = productDetailsList;
                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();
                            String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            String currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            pricemap.put(productId, price);
                            currencymap.put(productId, currency);
                        }
                        // pricemap is static and only ever added to, so it may still hold entries
                        // from an earlier activity's query.
                        if (pricemap.size() > 0) {
                            GetProductData();
                        } else {
                            GetDefaultProductData();
                        }
                    } else {
                        GetDefaultProductData();
                    }
                }
        );
    }

    /**
     * Records up to four currently purchased one-time products in ownedProducts for recoveryMoney.
     * Each entry is the product list's toString form, such as "[id]". Purchases beyond four are
     * dropped, and ones not in the PURCHASED state are skipped.
     */
    private void queryOwned() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    // i counts only stored entries, so the array fills from index 0 without gaps.
                    int i = 0;
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && i < ownedProducts.length) {
                            ownedProducts[i++] = purchase.getProducts().toString();
                        }
                    }
                }
        );
    }

    /**
     * One-time products that handlePurchase acknowledges rather than consumes, because they are
     * absent from the consumable list it checks.
     */
    private static final String[] INAPP_NON_CONSUMABLE_CODE_ARRAY = new String[] {
            "com.uuyu.imafiremannew.001",
            "com.uuyu.imafiremannew.002",
            "com.uuyu.imafiremannew.003",
            "com.uuyu.imafiremannew.004",
            "com.uuyu.imafiremannew.005",
            "com.uuyu.imafiremannew.006",
            "com.uuyu.imafiremannew.007",
            "com.uuyu.imafiremannew.008",
            "com.uuyu.imafiremannew.009",
            "com.uuyu.imafiremannew.010",
            "com.uuyu.imafiremannew.011",
            "com.uuyu.imafiremannew.012",
            "com.uuyu.imafiremannew.013",
            "com.uuyu.imafiremannew.014",
    };
    /**
     * Products that handlePurchase consumes before delivery, which lets them be bought again.
     * Membership in this array is the only consumable test.
     */
    private static final String[] INAPP_CONSUMABLE_CODE_ARRAY = new String[] {
            "com.uuyu.imafiremannew.015",
            "com.uuyu.imafiremannew.016",
            "com.uuyu.imafiremannew.017",
            "com.uuyu.imafiremannew.018",
            "com.uuyu.imafiremannew.019",
            "com.uuyu.imafiremannew.020",
            "com.uuyu.imafiremannew.021",
            "com.uuyu.imafiremannew.022",
    };
    /**
     * One shared background timer thread; tasks scheduled on it call into Unity off the UI thread.
     */
    private static Timer mstimer = new Timer();
    /**
     * Starting 10 seconds after the call and then every 10 seconds, sends "yes" or "no" to
     * adsNowRead depending on whether an interstitial is loaded. Each call schedules another
     * repeating task on the static timer and none is cancelled here, so two calls send two
     * messages per period.
     */
    public void checkInter() {
        mstimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(HwAdsInterface.isInterLoad()){
                    UnityPlayer.UnitySendMessage("AdvManager", "adsNowRead","yes");
                }else{
                    UnityPlayer.UnitySendMessage("AdvManager", "adsNowRead","no");
                }
            }
        }, 10*1000,10 * 1000);
    }

    private BillingClient mBillingClient;
    /**
     * Receives the results of purchase flows started by payMoney. An OK result with purchases
     * processes each one. ITEM_ALREADY_OWNED reports the product last requested in payMoney
     * through playOrderid. Every other code, including a user cancel, sends payfail.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d(TAG, "已经购买过了");
            UnityPlayer.UnitySendMessage("AdvManager", "payowned",playOrderid);
        } else {
            Log.d(TAG, "购买失败/取消，错误码：" + billingResult.getResponseCode());
            UnityPlayer.UnitySendMessage("AdvManager", "payfail","");
        }
    };

    /**
     * Only PURCHASED purchases are handled, and only the first product ID is used. Consumables are
     * consumed and unacknowledged one-time products are acknowledged; in both cases deliverGoods
     * runs only after the store returns OK. An already acknowledged product is delivered directly.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            List<String> products = purchase.getProducts();
            // A purchase with an empty product list is dropped without any message to the game.
            if (products.isEmpty()) return;
            String productId = products.get(0);
            // 非消耗型商品：确认购买并发放商品
            // 消耗型商品：消耗商品并发放商品

            // 处理消耗型商品
            boolean isConsumable = false;
            for (String code : INAPP_CONSUMABLE_CODE_ARRAY) {
                if (code.equals(productId)) {
                    isConsumable = true;
                    break;
                }
            }
            if (isConsumable) {
                // 消耗型商品需要先消耗再发货
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Delivery waits for consumption to succeed, so a failed consume sends the game
                // neither payCb nor payfail.
                mBillingClient.consumeAsync(consumeParams, (billingResult, s) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        deliverGoods(purchase, productId);
                    }
                });
                return;
            }

            // 非消耗型商品
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // Same order as consumption: acknowledge first, and deliver only on an OK result.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        deliverGoods(purchase, productId);
                    }
                });
                return;
            }
            // Reached only for an already acknowledged one-time purchase, which is delivered again
            // without any store call.
            deliverGoods(purchase, productId);
        }
    }

    /**
     * Reports the purchase for second verification through the ad SDK, using the fixed numeric
     * price from defaultpricemap and "USD" whatever the store currency. It then always sends payCb
     * with the product ID.
     */
    private void deliverGoods(Purchase purchase, String productId) {
        // 发放对应商品的代码
        String orderMoney = defaultpricemap.get(productId);
        String purchaseToken = purchase.getPurchaseToken(); //购买凭证
        String orderTransaction = purchase.getOrderId(); //商品交易ID
        // The verification call is skipped when the price, token or order ID is null, for example
        // for an ID missing from defaultpricemap; payCb below is sent either way.
        if(orderMoney != null && purchaseToken != null && orderTransaction != null){
            HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", orderMoney, "USD", purchaseToken, productId, 0, orderTransaction, "");
        }
        UnityPlayer.UnitySendMessage("AdvManager", "payCb",productId);
        Log.d(TAG,"购买发货/验证成功: "+productId);
    }

    private String GameBrainid = "YOUR_GAME_BRAIN_ID";
    private String apptoken = "YOUR_APP_TOKEN"; //Then copy your AppToken
    /**
     * Filled by queryProduct and empty until that query succeeds, so payMoney sends payfail before
     * then.
     */
    private List<ProductDetails> availableProductDetails = new ArrayList<>();
    private static Map<String, String> pricemap = new HashMap<>();
    private static Map<String, String> currencymap = new HashMap<>();
    private static Map<String, String> defaultpricemap = new HashMap<>();
    /**
     * Fixed capacity of four entries, filled by queryOwned; slots stay null when fewer purchases
     * were recorded.
     */
    private static String[] ownedProducts = new String[4];


    /**
     * Sends the store prices from pricemap to shopdata, keyed the same way as
     * GetDefaultProductData (prefix plus "001" becomes "ShopItem001"). The values are the store's
     * formatted strings rather than the hard-coded dollar ones.
     */
    public void GetProductData() {
        HashMap<String, String> priceMap = new HashMap<>();
        for (Map.Entry<String, String> entry : pricemap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            priceMap.put(key.replace("com.uuyu.imafiremannew.", "ShopItem"), value);
        }
        JSONObject jsonMap = new JSONObject(priceMap);
        String pricejson = jsonMap.toString();
        Log.e(TAG, "pricejson: " + pricejson);
        UnityPlayer.UnitySendMessage("AdvManager", "shopdata", pricejson);
    }

    /**
     * 设置商品数据
     */
    private void initBuyConfigMap() {
        // defaultmap holds display strings with a currency sign for the shop fallback;
        // defaultpricemap below holds the same amounts as bare numbers for deliverGoods. Both maps
        // are static, so running this again on a new activity overwrites identical entries.
        defaultmap.put("com.uuyu.imafiremannew.001", "$6.99");
        defaultmap.put("com.uuyu.imafiremannew.002", "$1.99");
        defaultmap.put("com.uuyu.imafiremannew.003", "$0.99");
        defaultmap.put("com.uuyu.imafiremannew.004", "$1.99");
        defaultmap.put("com.uuyu.imafiremannew.005", "$2.99");
        defaultmap.put("com.uuyu.imafiremannew.006", "$2.99");
        defaultmap.put("com.uuyu.imafiremannew.007", "$2.49");
        defaultmap.put("com.uuyu.imafiremannew.008", "$4.99");
        defaultmap.put("com.uuyu.imafiremannew.009", "$4.99");
        defaultmap.put("com.uuyu.imafiremannew.010", "$6.99");
        defaultmap.put("com.uuyu.imafiremannew.011", "$4.99");
        defaultmap.put("com.uuyu.imafiremannew.012", "$9.99");
        defaultmap.put("com.uuyu.imafiremannew.013", "$2.99");
        defaultmap.put("com.uuyu.imafiremannew.014", "$2.99");
        defaultmap.put("com.uuyu.imafiremannew.015", "$1.99");
        defaultmap.put("com.uuyu.imafiremannew.016", "$2.99");
        defaultmap.put("com.uuyu.imafiremannew.017", "$4.99");
        defaultmap.put("com.uuyu.imafiremannew.018", "$12.99");
        defaultmap.put("com.uuyu.imafiremannew.019", "$1.99");
        defaultmap.put("com.uuyu.imafiremannew.020", "$2.99");
        defaultmap.put("com.uuyu.imafiremannew.021", "$4.99");
        defaultmap.put("com.uuyu.imafiremannew.022", "$12.99");

        defaultpricemap.put("com.uuyu.imafiremannew.001","6.99");
        defaultpricemap.put("com.uuyu.imafiremannew.002","1.99");
        defaultpricemap.put("com.uuyu.imafiremannew.003","0.99");
        defaultpricemap.put("com.uuyu.imafiremannew.004","1.99");
        defaultpricemap.put("com.uuyu.imafiremannew.005","2.99");
        defaultpricemap.put("com.uuyu.imafiremannew.006","2.99");
        defaultpricemap.put("com.uuyu.imafiremannew.007","2.49");
        defaultpricemap.put("com.uuyu.imafiremannew.008","4.99");
        defaultpricemap.put("com.uuyu.imafiremannew.009","4.99");
        defaultpricemap.put("com.uuyu.imafiremannew.010","6.99");
        defaultpricemap.put("com.uuyu.imafiremannew.011","4.99");
        defaultpricemap.put("com.uuyu.imafiremannew.012","9.99");
        defaultpricemap.put("com.uuyu.imafiremannew.013","2.99");
        defaultpricemap.put("com.uuyu.imafiremannew.014","2.99");
        defaultpricemap.put("com.uuyu.imafiremannew.015","1.99");
        defaultpricemap.put("com.uuyu.imafiremannew.016","2.99");
        defaultpricemap.put("com.uuyu.imafiremannew.017","4.99");
        defaultpricemap.put("com.uuyu.imafiremannew.018","12.99");
        defaultpricemap.put("com.uuyu.imafiremannew.019","1.99");
        defaultpricemap.put("com.uuyu.imafiremannew.020","2.99");
        defaultpricemap.put("com.uuyu.imafiremannew.021","4.99");
        defaultpricemap.put("com.uuyu.imafiremannew.022","12.99");

    }
    /**
     * Last product ID passed to payMoney. It is echoed to payowned when the store reports the item
     * is already owned.
     */
    public static String playOrderid = "";
    /**
     * Starts a purchase only for a product whose details queryProduct fetched; otherwise payfail
     * is sent at once. The outcome arrives later in purchasesUpdatedListener.
     */
    public void payMoney(String productId) {
        Log.d("payMoney", productId);
        playOrderid  = productId;
        ProductDetails productDetails = null;
        for (ProductDetails product : availableProductDetails) {
            if (product.getProductId().equals(productId)) {
                productDetails = product;
                break;
            }
        }
        if (productDetails != null) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsList = new ArrayList<>();
            productDetailsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsList)
                    .build();

            // The returned BillingResult is not inspected here; outcomes are handled in
            // purchasesUpdatedListener.
            mBillingClient.launchBillingFlow(this, billingFlowParams);
        } else {
            Log.d(TAG, "未找到商品配置，支付失败");
            UnityPlayer.UnitySendMessage("AdvManager", "payfail","");
        }
    }
    
    /**
     * Replays the owned products recorded by queryOwned to the game's recoveryMoney handler, one
     * message per entry. The first and last characters are stripped to remove the list brackets,
     * so "[x.001]" becomes "x.001". Null slots are skipped, so nothing is sent when queryOwned
     * recorded no purchases or has not finished.
     */
    public void recoveryMoney(){
      Log.d("BillingEasy", "recoveryMoney: ");
      for (String ownedProduct : ownedProducts) {
                    if (ownedProduct == null) {
                        continue;
                    }
                    String withoutOpenBracket = ownedProduct.substring(1, ownedProduct.length());
                    String productId = withoutOpenBracket.substring(0, withoutOpenBracket.length() - 1);
                    Log.d("BillingEasy", productId);
                    UnityPlayer.UnitySendMessage("AdvManager", "recoveryMoney",productId);
                }
    } 

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // On unload the task moves to the background instead of finishing, so the activity stays
        // alive.
        moveTaskToBack(true);
    }
}
