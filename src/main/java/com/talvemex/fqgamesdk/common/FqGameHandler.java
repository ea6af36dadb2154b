/*
 * Static back end of FqGame: most methods start some work and, when the answer comes, call the
 * matching FqGame slot (sIResultInit, sIResultLoginInfo, sIResultPay, sGetSubscribeType, the exit
 * and ad listeners), reading that slot only at answer time, so it must be filled before the call.
 * Sign-in turns a Facebook token or a saved session into a server LoginInfo, stores it in shared
 * preferences, sets GameConfig.uid and attaches the float ball; logout undoes all three. Payments
 * go through GooglePayUtils with payCallBack, or through a server checkout address opened in the
 * browser. Ads sit in static fields: one banner at a time, and one preloaded interstitial and one
 * rewarded video.
 */
package com.talvemex.fqgamesdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.ball.view.FloatBallManager;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.bean.result.ResultGooglePayCreatBody;
import com.talvemex.fqgamesdk.config.GameConfig;
import com.talvemex.fqgamesdk.googleutils.GooglePayUtils;
import com.talvemex.fqgamesdk.login.third.ThirdLoginManager;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.utils.LifecycleHelper;
import com.talvemex.fqgamesdk.utils.LogUtils;
import com.talvemex.fqgamesdk.utils.ResourceUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.BrowserUtils;
import com.talvemex.fqgamesdk.utils.JsonUtils;

import static com.talvemex.fqgamesdk.utils.ResourceUtils.getString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Does the work behind FqGame and reports back through FqGame's result slots.
public class FqGameHandler {

    /**
     * Preferences key holding the last LoginInfo as Gson JSON; if it is present, autoLogin goes to
     * the server instead of to Facebook.
     */
    private static final String SAVED_LOGIN = "login_info";
    private static final Gson gson = new Gson();

    /**
     * One shared slot, replaced by each pay call, so an answer delivered through it goes to
     * whichever pay was made last.
     */
    public static ICallBack<String> payCallBack;

    /**
     * At most one banner of either kind is in the layout, because both show methods call
     * closeBannerAd first.
     */
    private static AdView bannerAdView;
    private static com.facebook.ads.AdView fbBannerAdView;
    /**
     * Set only by the load callback of the banner currently held in bannerAdView, and cleared by
     * closeBannerAd.
     */
    private static boolean bannerLoaded;
    /**
     * One preloaded ad each; showing takes the ad out of its field, so null means not loaded yet
     * or already used.
     */
    private static InterstitialAd interstitialAd;
    private static RewardedAd rewardedAd;

    public static void init(Activity activity) {
        RetrofitUtils.getInstance().init(new IResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject settings) {
                // Runs only after the settings request succeeds, so these values and the ad
                // preloads below exist only after a successful init, and showing an ad earlier
                // reports fq_ad_not_loaded.
                GameConfig.customerServicePhone = settings.get("customerServicePhone").getAsString();
                GameConfig.h5GameUrl = settings.get("h5GameUrl").getAsString();
                loadInterstitial(activity);
                loadRewardedVideo(activity);
                FqGame.sIResultInit.onSuccess("success");
            }

            @Override
            public void onFail(String message) {
                FqGame.sIResultInit.onFail(message);
            }
        });
    }

    /**
     * Private preferences file that serverLogin writes, autoLogin reads and logout clears.
     */
    private static SharedPreferences prefs() {
        return ResourceUtils.getContext().getSharedPreferences("fq_game_sdk", Context.MODE_PRIVATE);
    }

    public static void login(Activity activity) {
        ThirdLoginManager.getInstance().loginFacebook(activity, new IResult<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                JsonObject request = new JsonObject();
                // The server is sent the Facebook user id and token as fbId and fbToken in a JSON
                // string; savedSession is false, so a refusal reaches the game.
                request.addProperty("fbId", accessToken.getUserId());
                request.addProperty("fbToken", accessToken.getToken());
                serverLogin(activity, request.toString(), false);
            }

            @Override
            public void onFail(String message) {
                FqGame.sIResultLoginInfo.onFail(message);
            }
        });
    }

    public static void autoLogin(Activity activity) {
        // The saved value is the LoginInfo JSON written on the last server sign-in and is sent
        // back unchanged as the request; with nothing saved, the player goes through Facebook
        // sign-in.
        String saved = prefs().getString(SAVED_LOGIN, null);
        if (saved == null) {
            login(activity);
        } else {
            serverLogin(activity, saved, true);
        }
    }

    // The server answers the SDK's uid and token for a Facebook sign-in or a saved session; a
    // refused saved session goes on to login.
    private static void serverLogin(Activity activity, String request, boolean savedSession) {
        RetrofitUtils.getInstance().login(request, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Every success overwrites the saved session, so after switchAccount the new
                // player's answer is the one autoLogin reuses.
                prefs().edit().putString(SAVED_LOGIN, gson.toJson(loginInfo)).apply();
                // The ball is there already while a player is signed in; logout removes it.
                if (GameConfig.uid == null) {
                    FloatBallManager.getInstance().attachToActivity(activity).addBall(new ACFloatBall(activity),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
                }
                // Must follow the uid check above: setting uid first would make that check fail on
                // a first sign-in, and the ball would never be added.
                GameConfig.uid = loginInfo.getUid();
                FqGame.sIResultLoginInfo.onSuccess(loginInfo);
            }

            @Override
            public void onFail(String message) {
                // A refused saved session falls back to a full Facebook sign-in, and only that
                // sign-in's result reaches the game; a refused Facebook sign-in fails at once.
                if (savedSession) {
                    login(activity);
                } else {
                    FqGame.sIResultLoginInfo.onFail(message);
                }
            }
        });
    }

    public static void logout() {
        // With the saved session gone, the next autoLogin goes through Facebook; the null uid lets
        // the next server sign-in attach the ball again.
        prefs().edit().remove(SAVED_LOGIN).apply();
        GameConfig.uid = null;
        FloatBallManager.getInstance().removeBall();
    }

    public static void switchAccount() {
        logout();
        // Needs an activity in the resumed state from LifecycleHelper, and passes
        // sSwitchAccountListener as the result for this sign-in.
        FqGame.login(LifecycleHelper.getResumedActivity(), FqGame.sSwitchAccountListener);
    }

    public static void commitRoleInfo(RoleInfo info) {
        // The uid is taken at call time and is null after logout; the outcome is only logged, and
        // the game gets no callback.
        RetrofitUtils.getInstance().roleInfo(GameConfig.uid, gson.toJson(info), new IResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                LogUtils.d("FQSDK_LOG", "commitRoleInfo: success");
            }

            @Override
            public void onFail(String message) {
                LogUtils.e("commitRoleInfo: " + message);
            }
        });
    }

    public static void pay(Activity activity, PaymentInfo payInfo) {
        // Forwards to FqGame.sIResultPay as it stands at answer time, not as it stood when pay was
        // called.
        payCallBack = new ICallBack<String>() {
            @Override
            public void onSuccess(String data) {
                FqGame.sIResultPay.onSuccess(data);
            }

            @Override
            public void onFail(String message) {
                FqGame.sIResultPay.onFail(message);
            }
        };
        GooglePayUtils.getInstance().pay(activity, payInfo);
    }

    public static void miPay(Activity activity, PaymentInfo payInfo) {
        // "mi" here and "paypal" below are the channel names sent to the server; both go through
        // webPay.
        webPay(activity, payInfo, "mi");
    }

    public static void payPalPay(Activity activity, PaymentInfo payInfo) {
        webPay(activity, payInfo, "paypal");
    }

    // The server's checkout address for the channel opens in the browser.
    private static void webPay(Activity activity, PaymentInfo payInfo, String channel) {
        RetrofitUtils.getInstance().createPay(channel, JsonUtils.getInstance().toJson(payInfo), new IResult<ResultGooglePayCreatBody>() {
            @Override
            public void onSuccess(ResultGooglePayCreatBody body) {
                // Success opens the returned address and tells the game nothing; only a failure
                // reaches sIResultPay.
                BrowserUtils.openUrl(activity, body.getAddress());
            }

            @Override
            public void onFail(String message) {
                FqGame.sIResultPay.onFail(message);
            }
        });
    }

    public static void getSubscribeType(String sku) {
        // A new client for each query, with a purchases-updated listener that does nothing because
        // this only reads existing subscriptions.
        BillingClient billingClient = BillingClient.newBuilder(ResourceUtils.getContext()).enablePendingPurchases().setListener((billingResult, purchases) -> {
        }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingClient's OK; any other setup result is handled like a
                // disconnect and reported as pay_request_fail.
                if (billingResult.getResponseCode() != 0) {
                    onBillingServiceDisconnected();
                    return;
                }
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (result, purchases) -> {
                    boolean subscribed = false;
                    // True if any owned subscription lists the sku among its products, and false
                    // for an empty list; owning only vip_year answers false for vip_month.
                    for (Purchase purchase : purchases) {
                        subscribed |= purchase.getProducts().contains(sku);
                    }
                    // Ends the connection before reporting, so a finished query leaves no client
                    // connected.
                    billingClient.endConnection();
                    FqGame.sGetSubscribeType.onSuccess(subscribed);
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingClient.endConnection();
                FqGame.sGetSubscribeType.onFail(getString("pay_request_fail"));
            }
        });
    }

    /**
     * Not cancelable, so only the two buttons close it, and each press calls exactly one of
     * onConfirm or onCancel.
     */
    public static void exit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(getString("fq_exit_message"))
                .setPositiveButton(getString("fq_exit_confirm"), (dialog, which) -> FqGame.sOnExitListener.onConfirm())
                .setNegativeButton(getString("fq_exit_cancel"), (dialog, which) -> FqGame.sOnExitListener.onCancel())
                .setCancelable(false)
                .show();
    }

    public static void shareFaceBookUrl(Activity activity, String quote, String shareUrl) {
        // Quote and link travel as one text separated by a newline, e.g. "Join me!" followed by a
        // newline and the link.
        shareToFacebook(activity, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, quote + "\n" + shareUrl));
    }

    public static void shareFaceBookBitmap(Activity activity, Bitmap bitmap) {
        // Always the same cache file, so each share overwrites the previous image.
        File file = new File(activity.getCacheDir(), "fq_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e("shareFaceBookBitmap: " + e);
            // A write failure is logged and nothing is shared.
            return;
        }
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // the app declares; the read-grant flag lets the receiving app open the content URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        shareToFacebook(activity, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private static void shareToFacebook(Activity activity, Intent intent) {
        // The package restriction sends the Intent to the Facebook app only; if that app is
        // absent, startActivity throws ActivityNotFoundException, which is not caught here.
        activity.startActivity(intent.setPackage("com.facebook.katana"));
    }

    public static void showBannerAd(Activity activity) {
        // Removes any banner of either kind first, so a repeated call replaces a banner instead of
        // stacking a second one.
        closeBannerAd(activity);
        bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(getString("fq_admob_banner_id"));
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdListener(new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                // Compares against the field, so a load that finishes for a banner already
                // replaced or closed leaves the flag false.
                bannerLoaded = ad == bannerAdView;
            }
        });
        // Added before the load starts, so the view stays in the layout even if loading fails.
        addAtBottom(activity, bannerAdView);
        bannerAdView.loadAd(new AdRequest());
    }

    public static void showFbBannerAd(Activity activity) {
        // The Facebook banner keeps no flag of its own; isLoadComplete asks the view instead.
        closeBannerAd(activity);
        fbBannerAdView = new com.facebook.ads.AdView(activity, getString("fq_fb_banner_id"));
        addAtBottom(activity, fbBannerAdView);
        fbBannerAdView.loadAd();
    }

    private static void addAtBottom(Activity activity, View banner) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Full width and wrapped height, placed at the bottom of the content FrameLayout.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public static void closeBannerAd(Activity activity) {
        // The activity argument is not used, so onDestroy can pass null; each banner is detached
        // from whatever parent holds it.
        for (View banner : new View[]{bannerAdView, fbBannerAdView}) {
            if (banner != null && banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
        }
        // Clearing the fields and the flag makes isLoadComplete false for both banner types.
        bannerAdView = null;
        fbBannerAdView = null;
        bannerLoaded = false;
    }

    private static void loadInterstitial(Activity activity) {
        InterstitialAd.load(activity, getString("fq_admob_interstitial_id"), new AdRequest(), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Only a successful load fills the field; after a failed load it stays null until
                // the next attempt.
                interstitialAd = ad;
            }
        });
    }

    private static void loadRewardedVideo(Activity activity) {
        RewardedAd.load(activity, getString("fq_admob_rewarded_id"), new AdRequest(), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }
        });
    }

    public static void showInterstitial(Activity activity) {
        // Take-and-clear: each loaded ad is shown once, and a missing one is reported as failed
        // while a new load starts, so a later call can succeed.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        if (ad == null) {
            FqGame.sOnAdInterListener.onAdFailed(getString("fq_ad_not_loaded"));
            loadInterstitial(activity);
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                FqGame.sOnAdInterListener.onAdClosed();
                // Reloads after each dismissal so the next show has an ad ready.
                loadInterstitial(activity);
            }
        });
        ad.show(activity);
    }

    public static void showRewardedVideo(Activity activity) {
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        if (ad == null) {
            FqGame.sOnAdVideoRewardListener.onAdFailed(getString("fq_ad_not_loaded"));
            loadRewardedVideo(activity);
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                FqGame.sOnAdVideoRewardListener.onAdClosed();
                loadRewardedVideo(activity);
            }
        });
        // The reward callback is separate from dismissal, so for one showing the game can hear
        // onRewarded and later onAdClosed.
        ad.show(activity, () -> FqGame.sOnAdVideoRewardListener.onRewarded());
    }

    public static boolean isLoadComplete(Activity activity, int adType) {
        // The AdMob banner reports its load flag, the Facebook banner asks its view, and the
        // full-screen types check whether an ad is cached; any other type number gives false.
        if (adType == FqGame.AD_TYPE_BANNER) {
            return bannerLoaded;
        } else if (adType == FqGame.AD_TYPE_FB_BANNER) {
            return fbBannerAdView != null && fbBannerAdView.isAdLoaded();
        } else if (adType == FqGame.AD_TYPE_INTER) {
            return interstitialAd != null;
        } else if (adType == FqGame.AD_TYPE_VIDEO) {
            return rewardedAd != null;
        }
        return false;
    }

    public static void onDestroy() {
        // Detaches both banners; closeBannerAd needs no activity.
        closeBannerAd(null);
    }

    public static void jumpGooglePlay(Activity activity, String packagename) {
        try {
            // The market: URI opens the store app; when no activity handles it, the same page
            // opens at its web address instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException noStore) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    public static void vibration(Activity activity, long milliseconds) {
        activity.getSystemService(Vibrator.class).vibrate(milliseconds);
    }

    public static void commitFireBaseEvent(String eventName) {
        // No parameters: the bundle passed on is null.
        commitFireBaseEvent(eventName, null);
    }

    public static void commitFireBaseEvent(String eventName, Bundle bundle) {
        FirebaseAnalytics.getInstance(ResourceUtils.getContext()).logEvent(eventName, bundle);
    }

    public static void commitFBEvent(String key) {
        AppEventsLogger.newLogger(ResourceUtils.getContext()).logEvent(key);
    }

    public static void commitFBEvent(String key, Bundle bundle) {
        AppEventsLogger.newLogger(ResourceUtils.getContext()).logEvent(key, bundle);
    }

    public static Bundle report(String keys, Object... values) {
        Bundle params = new Bundle();
        // Names are split on commas and matched by position with values, each turned into a
        // string, so report("a,b", 2, true) gives a="2" and b="true". values needs at least as
        // many entries as there are names, or the loop throws ArrayIndexOutOfBoundsException;
        // extra values are ignored.
        String[] names = keys.split(",");
        for (int i = 0; i < names.length; i++) {
            params.putString(names[i], String.valueOf(values[i]));
        }
        return params;
    }

    public static void logBeginCheckout(String productName, String productId, String productType, String currency, String productDescription,
            String cpProductId, int quantity, boolean payResult, String payDate, double price) {
        Bundle params = report("product_name,product_id,product_type,currency,description,cp_product_id,quantity,success,pay_date,value",
                productName, productId, productType, currency, productDescription, cpProductId, quantity, payResult, payDate, price);
        // The same bundle goes to Firebase as begin_checkout and to Facebook as
        // initiated_checkout, with price stored as text under "value".
        commitFireBaseEvent("begin_checkout", params);
        commitFBEvent("initiated_checkout", params);
    }

    public static void logPurchaseDelivered(String productName, String productId, String productType, String currency, String productDescription,
            String cpProductId, String payDate, double amount, String cpBillId, String cpOrderId,
            String thirdAccountName, String thirdAccountId, String uid) {
        Bundle params = report("product_name,product_id,product_type,currency,description,cp_product_id,pay_date,value,cp_bill_id,cp_order_id,third_account_name,third_account_id,uid",
                productName, productId, productType, currency, productDescription, cpProductId, payDate, amount, cpBillId, cpOrderId, thirdAccountName, thirdAccountId, uid);
        // A delivery is logged as purchase_delivered on Firebase and as purchased on Facebook,
        // with the same parameters.
        commitFireBaseEvent("purchase_delivered", params);
        commitFBEvent("purchased", params);
    }
}
