/*
 * Static entry point that the game calls for SDK init, login, payment, ads, sharing, analytics and
 * activity lifecycle events. Most methods forward directly to FqGameHandler. Those that report
 * back first store the caller's listener, or a wrapper around it, in a public static field, where
 * it waits for the result. Each such slot holds one callback, so a new call replaces the one
 * stored by the previous call. onCreate must run before commitLevel or any login success, because
 * it is the only place that assigns mFirebaseAnalytics. initAuto chains init into autologin.
 */
package com.talvemex.fqgamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.config.GameConfig;
import com.talvemex.fqgamesdk.googleutils.GooglePayUtils;
import com.talvemex.fqgamesdk.login.third.ThirdLoginManager;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.result.OnAdInterListener;
import com.talvemex.fqgamesdk.result.OnAdVideoRewardListener;
import com.talvemex.fqgamesdk.result.OnExitListener;
import com.talvemex.fqgamesdk.result.SwitchAccountListener;
import com.talvemex.fqgamesdk.utils.LifecycleHelper;
import com.talvemex.fqgamesdk.utils.LogUtils;
import com.talvemex.fqgamesdk.utils.ResourceUtils;
import com.talvemex.fqgamesdk.utils.SdkInitHelper;
import com.talvemex.fqgamesdk.utils.VersionInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FqGame {

    /**
     * Read once, when the class is initialised.
     */
    public static String sdkVersionName = VersionInfo.getInstance().getVersionName();

    //账号登录界面关闭
    public static String ACCOUNT_LOGIN_DIALOG_CLOSE = "ACCOUNT_LOGIN_DIALOG_CLOSE";

    /**
     * These result slots are overwritten by every pay, miPay, payPalPay, getSubscribeType, login,
     * autologin, init and initAuto call. Only the most recent caller's callback stays reachable.
     */
    public static IResult<String> sIResultPay;
    public static IResult<Boolean> sGetSubscribeType;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultInit;
    public static SwitchAccountListener sSwitchAccountListener;//切换账号回调监听
    /**
     * Incremented by both login and autologin, and used only in log output.
     */
    private static int sInvokeLoginTimes = 0;
    /**
     * Not updated anywhere in this class.
     */
    public static int sLoginSuccessTimes = 0;//登录成功次数
    public static OnExitListener sOnExitListener;//监听退出结果
    public static OnAdVideoRewardListener sOnAdVideoRewardListener;//监听激励视频
    public static OnAdInterListener sOnAdInterListener;//监听插屏广告
    /**
     * These values are the codes that callers pass as adType to isLoadComplete.
     */
    public static int AD_TYPE_BANNER = 1;
    public static int AD_TYPE_NATIVE = 2;
    public static int AD_TYPE_INTER = 3;
    public static int AD_TYPE_VIDEO = 4;
    public static int AD_TYPE_FB_BANNER = 5;
    private static final String TAG = "FQSDK_LOG";

    public static void commitFireBaseEvent(String eventName) {
        FqGameHandler.commitFireBaseEvent(eventName);
    }

    public static void commitFireBaseEvent(String eventName, Bundle bundle) {
        FqGameHandler.commitFireBaseEvent(eventName, bundle);
    }

    /**
     * Logs a level_log event carrying the uid from GameConfig and the given name as level. It
     * needs onCreate to have set mFirebaseAnalytics first.
     */
    public static void commitLevel(@NonNull String eventName) {
        Bundle params = new Bundle();
        params.putString("uid", GameConfig.uid);
        params.putString("level", eventName);

        mFirebaseAnalytics.logEvent("level_log", params);

    }

    public static String getH5GameUrl() {
        return GameConfig.h5GameUrl;
    }

    /**
     * facebook shareFaceBookUrl
     */
    public static void shareFaceBookUrl(@NonNull Activity activity, String quote, String shareUrl) {
        FqGameHandler.shareFaceBookUrl(activity, quote, shareUrl);
    }

    /**
     * FQ分享图片到facebook
     */
    public static void shareFaceBookBitmap(Activity activity, Bitmap bitmap) {
        FqGameHandler.shareFaceBookBitmap(activity, bitmap);
    }


    public static void switchAccount() {
        FqGameHandler.switchAccount();
    }

    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        sSwitchAccountListener = switchAccountListener;
    }

    public static void closeBannerAd(Activity activity) {
        FqGameHandler.closeBannerAd(activity);
    }

    public static void showBannerAd(Activity activity) {
        FqGameHandler.showBannerAd(activity);
    }

    public static void showFbBannerAd(Activity activity) {
        FqGameHandler.showFbBannerAd(activity);
    }

    public static void showInterstitial(Activity activity, OnAdInterListener onAdInterListener) {
        // The listener is stored before delegating, so it is already in place when any result is
        // reported.
        sOnAdInterListener = onAdInterListener;
        FqGameHandler.showInterstitial(activity);
    }

    public static void init(@NonNull Activity activity, IResult<String> result) {
        LogUtils.d(TAG, "init: " + activity.toString());
        sIResultInit = result;
        // FqGameHandler.init runs only once SdkInitHelper reports completion. The outcome is then
        // expected through sIResultInit, which is stored just above.
        SdkInitHelper.getInstance().init(activity, new SdkInitHelper.InitCallback() {
            @Override
            public void onComplete() {
                FqGameHandler.init(activity);
            }
        });

    }

    public static void initAuto(@NonNull Activity activity, IResult<LoginInfo> result) {
        LogUtils.d(TAG, "initAuto: " + activity.toString());
        // On success the wrapper runs autologin with the same activity and result. On failure the
        // caller gets "fail:" + -1, which is the string "fail:-1", and no login is attempted.
        sIResultInit = new IResult<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(TAG, "初始化成功");
                //初始化成功，执行登录操作
                autologin(activity, result);
            }

            @Override
            public void onFail(String msg) {
                LogUtils.d(TAG, "初始化失败");
                if (result != null) {
                    result.onFail("fail:" + -1);
                }

            }
        };
        SdkInitHelper.getInstance().init(activity, new SdkInitHelper.InitCallback() {
            @Override
            public void onComplete() {
                FqGameHandler.init(activity);
            }
        });

    }

    public static void login(@NonNull Activity activity, IResult<LoginInfo> result) {
        sInvokeLoginTimes++;
        LogUtils.d("FQSDK_LOGTimes", "login总次数: " + sInvokeLoginTimes);

        // On success the wrapper hands the LoginInfo to the caller first, then sets the Firebase
        // user id to its UID.
        sIResultLoginInfo = new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo data) {
                result.onSuccess(data);

                //Firebase 登录成功后，设置user_id, user_id 是 SDK那边传递过来的 UID
                mFirebaseAnalytics.setUserId(data.getUid());

                LogUtils.d("Fire", "设置用户ID: " + data.getUid());


            }

            @Override
            public void onFail(String message) {
                result.onFail(message);
            }
        };

        FqGameHandler.login(activity);
    }

    public static void logout() {
        FqGameHandler.logout();
    }

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static void onCreate(@NonNull Activity activity) {
        // debug变量一个地方设置，所有的log输出都会跟着约束。
        LogUtils.setLogLevel(ResourceUtils.getContext().getString(ResourceUtils.getIdentifier("fq_debug_level", "string")));
        LogUtils.d(TAG, "onCreate: ");
        // The only assignment of mFirebaseAnalytics, so commitLevel and the login wrappers depend
        // on this method having run.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        LogUtils.d("Fire", "mFirebaseAnalytics: " + mFirebaseAnalytics.toString());


    }

    public static void onStart(@NonNull Activity activity) {
        LogUtils.d(TAG, "onStart: ");
    }

    public static void onResume(@NonNull Activity activity) {
        LogUtils.d(TAG, "onResume: ");
        // On resume the activity goes to both GooglePayUtils and LifecycleHelper. onPause forwards
        // only to LifecycleHelper.
        GooglePayUtils.getInstance().onResume(activity);
        LifecycleHelper.onResume(activity);

    }

    public static void onPause(@NonNull Activity activity) {
        LogUtils.d(TAG, "onPause: ");
        LifecycleHelper.onPause(activity);

    }

    public static void onStop(@NonNull Activity activity) {
        LogUtils.d(TAG, "onStop: ");
    }

    public static void onDestroy(@NonNull Activity activity) {
        LogUtils.d(TAG, "onDestroy: ");
        FqGameHandler.onDestroy();
    }

    public static void onRestart(@NonNull Activity activity) {
        LogUtils.d(TAG, "onRestart: ");

    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent) {
        LogUtils.d(TAG, "onNewIntent: ");
    }

    public static void onActivityResult(@NonNull Activity activity, @NonNull int requestCode,
                                        @NonNull int resultCode, @NonNull Intent data) {
        LogUtils.d(TAG, "onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);

        // Every activity result, whatever its request code, is forwarded to ThirdLoginManager.
        ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public static void pay(@NonNull Activity activity, @NonNull PaymentInfo payInfo,
                           IResult<String> result) {
        // pay, miPay and payPalPay all share sIResultPay, so if payments overlap, only the last
        // one started can report back to its caller.
        sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String data) {
                result.onSuccess(data);
            }

            @Override
            public void onFail(String message) {
                result.onFail(message);
            }
        };

        FqGameHandler.pay(activity, payInfo);
    }


    public static void miPay(@NonNull Activity activity, @NonNull PaymentInfo payInfo, IResult<String> result) {
        sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String data) {
                result.onSuccess(data);
            }

            @Override
            public void onFail(String message) {
                result.onFail(message);
            }
        };

        FqGameHandler.miPay(activity, payInfo);
    }


    public static void payPalPay(@NonNull Activity activity, @NonNull PaymentInfo payInfo, IResult<String> result) {
        sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String data) {
                result.onSuccess(data);
            }

            @Override
            public void onFail(String message) {
                result.onFail(message);
            }
        };

        FqGameHandler.payPalPay(activity, payInfo);
    }

    public static void exit(@NonNull Activity activity, OnExitListener onExitListener) {
        sOnExitListener = onExitListener;
        FqGameHandler.exit(activity);
    }

    public static void getSubscribeType(Activity activity, String sku, IResult<Boolean> result) {
        // Only the sku is passed on. The answer comes back through sGetSubscribeType.
        sGetSubscribeType = new IResult<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                result.onSuccess(data);
            }

            @Override
            public void onFail(String message) {
                result.onFail(message);
            }
        };
        FqGameHandler.getSubscribeType(sku);
    }


    public static void showRewardedVideo(Activity activity, OnAdVideoRewardListener onAdVideoRewardListener) {
        sOnAdVideoRewardListener = onAdVideoRewardListener;
        FqGameHandler.showRewardedVideo(activity);
    }

    /**
     * adType is expected to be one of the AD_TYPE_ constants above.
     */
    public static boolean isLoadComplete(Activity activity, int adType) {
        return FqGameHandler.isLoadComplete(activity, adType);
    }

    public static void commitRoleInfo(@NonNull RoleInfo info) {
        FqGameHandler.commitRoleInfo(info);
    }

    /**
     * 跳转谷歌商店
     */
    public static void jumpGooglePlay(Activity activity,String packagename) {
        FqGameHandler.jumpGooglePlay(activity,packagename);
    }
    public static void vibration(Activity activity,long milliseconds) {
        FqGameHandler.vibration(activity,milliseconds);
    }

    public static void commitFBEvent(String key,Bundle bundle ) {
        FqGameHandler.commitFBEvent(key,bundle);
    }

    public static void commitFBEvent(String key) {
        FqGameHandler.commitFBEvent(key);
    }



    /**
     * Like login, but each callback first checks result for null, so a null result is allowed
     * here. It shares the sInvokeLoginTimes counter with login.
     */
    public static void autologin(@NonNull Activity activity, IResult<LoginInfo> result){
        sInvokeLoginTimes++;
        LogUtils.d("FQSDK_LOGTimes", "login总次数: " + sInvokeLoginTimes);

        sIResultLoginInfo = new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo data) {
                if (result!=null) {
                    result.onSuccess(data);
                }

                //Firebase 登录成功后，设置user_id, user_id 是 SDK那边传递过来的 UID
                mFirebaseAnalytics.setUserId(data.getUid());

                LogUtils.d("Fire", "设置用户ID: " + data.getUid());


            }

            @Override
            public void onFail(String message) {

                if (result!=null) {
                    result.onFail(message);
                }

            }
        };

        // Success, through the wrapper just stored, also sets the Firebase user id, which requires
        // onCreate to have run.
        FqGameHandler.autoLogin(activity);

    }
}
