/*
 * Drives the SDK as a game would, through FqGame calls made from the example game's Activity, and
 * checks what comes back. @Before builds a fresh SdkServer and game for each test, and @After
 * stops the server. Callbacks are compared as text of the form "name: value" or "name failed:
 * message". Billing runs against BillingClient, whose static owned list and sheet function each
 * test sets, so a test decides what the purchase sheet answers. The tests expect the server to
 * issue uids and order numbers in sequence, starting at 100001.
 */
package com.talvemex.fqgamesdk;

import static com.talvemex.example.ExampleGame.*;
import static com.talvemex.fqgamesdk.utils.ResourceUtils.getString;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.AdView;
import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.ball.view.FloatBallManager;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.config.GameConfig;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.googleutils.GooglePayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import sdkserver.Catalog;
import sdkserver.SdkServer;

// Each job through FqGame, from the example game, on a fresh SDK server stand-in.
@RunWith(RobolectricTestRunner.class)
public class FqGameTest {
    /**
     * A new server for every test, so roles, orders and uids start over.
     */
    SdkServer server;
    GameActivity game;

    /**
     * GameConfig.uid, BillingClient.owned and BillingClient.sheet are static, so logout drops any
     * earlier player and billing goes back to no purchases and an unpaid answer (1, User
     * canceled).
     */
    @Before
    public void startGame() throws Exception {
        server = new SdkServer();
        game = start(server);
        FqGame.logout();
        BillingClient.owned.clear();
        BillingClient.sheet = purchase -> new BillingResult(1, "User canceled");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Completes a Facebook sign-in with RESULT_OK and token fb-1; on a fresh server the tests
     * expect uid 100001.
     */
    String signIn() throws Exception {
        return login(game, Activity.RESULT_OK, "fb-1");
    }

    /**
     * GameConfig.uid is read when the bill is made, so signIn must run first or the bill carries a
     * null uid.
     */
    String pay(String productId, String amount) throws Exception {
        return hear(() -> FqGame.pay(game, new PaymentInfo("bill-1", amount, GameConfig.uid, productId), answer("pay")));
    }

    /**
     * vip_month is the product that the subscription checks ask about; the tests expect true only
     * while a vip_month purchase is owned.
     */
    String subscribed() throws Exception {
        return hear(() -> FqGame.getSubscribeType(game, "vip_month", answer("subscribed")));
    }

    @Test
    public void onCreateSetsLogLevelAndFirebaseForAnalyticsAndRoleInfoReachesTheServer() throws Exception {
        FqGame.commitFireBaseEvent("tutorial_begin");
        FqGame.commitLevel("level_2");
        FqGame.commitFBEvent("fb_level", new Bundle());
        // Joins each captured log line as its tag and then its message, so one contains() check
        // can find entries from LogUtils (tag FQSDK_LOG), Firebase and the Facebook event logger.
        String logs = ShadowLog.getLogs().stream().map(item -> item.tag + " " + item.msg).collect(Collectors.joining("\n"));
        assertTrue(logs, logs.contains("FQSDK_LOG onCreate: ") && logs.contains("FirebaseAnalytics event tutorial_begin")
                && logs.contains("level=level_2") && logs.contains("AppEventsLogger event fb_level"));
        // Role info needs a signed-in uid, and the server files the role under that uid, here
        // 100001.
        signIn();
        FqGame.commitRoleInfo(new RoleInfo("s1", "r1", "Knight", 12));
        // commitRoleInfo gives no callback, so the test waits until the role reaches the server.
        await(() -> server.roles.containsKey("100001"));
        assertEquals("Knight", server.roles.get("100001").get("roleName").getAsString());
    }

    @Test
    public void jumpGooglePlayOpensTheStoreOrElseItsWebPageAndVibrationVibrates() {
        FqGame.vibration(game, 300);
        assertEquals(300, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
        FqGame.jumpGooglePlay(game, "a.game");
        assertEquals("market://details?id=a.game", started(game).getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=a.game"));
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(game.getApplication()).checkActivities(true);
        FqGame.jumpGooglePlay(game, "a.game");
        assertEquals(web.getData(), started(game).getData());
    }

    @Test
    public void initStoresTheSettingsOrFails() throws Exception {
        // A successful init stores settings from the server, such as the H5 game address built
        // from the server's own URL.
        assertEquals("init: success", hear(() -> FqGame.init(game, answer("init"))));
        assertEquals(server.url + "h5/index.html", FqGame.getH5GameUrl());
        // With the server down, the connection error's message reaches the init callback.
        server.stop();
        assertTrue(hear(() -> FqGame.init(game, answer("init"))).startsWith("init failed: Failed to connect"));
        // initAuto reports its own code instead of the connection message.
        assertEquals("initAuto failed: fail:-1", hear(() -> FqGame.initAuto(game, answer("initAuto"))));
    }

    @Test
    public void exitAnswersBothButtons() throws Exception {
        pressBothExitButtons(game);
        // The last two answers must be confirm and then cancel, in that order.
        assertEquals("[exit: confirmed, exit: cancelled]", heard.subList(heard.size() - 2, heard.size()).toString());
    }

    @Test
    public void sharesGoToTheFacebookApp() throws Exception {
        FqGame.shareFaceBookUrl(game, "Join me!", "https://game.example/invite");
        // The shared text is the message, a newline, then the link.
        assertEquals("Join me!\nhttps://game.example/invite", started(game).getStringExtra(Intent.EXTRA_TEXT));
        FqGame.shareFaceBookBitmap(game, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent shared = started(game);
        // The picture goes only to the Facebook app package, as a content Uri that reads back as
        // the 8-pixel-wide bitmap.
        assertEquals("com.facebook.katana", shared.getPackage());
        Uri picture = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(8, BitmapFactory.decodeStream(game.getContentResolver().openInputStream(picture)).getWidth());
    }

    @Test
    public void baseFragmentShowsThePhoneAndGoesBack() throws Exception {
        // init runs first so that the customer service phone number is known before the help page
        // shows it.
        hear(() -> FqGame.init(game, answer("init")));
        HelpFragment help = showHelp(game);
        assertEquals("Customer service: +1 555 0100", help.customerServicePhoneView.getText().toString());
        help.backButton.performClick();
        // Fragment transactions commit asynchronously; executing them now makes the pop from the
        // back button visible to the next assert.
        game.getSupportFragmentManager().executePendingTransactions();
        assertTrue(game.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void loginShowsTheBallAndAutologinReusesTheSessionOrSignsInAgain() throws Exception {
        assertEquals("login: uid 100001", signIn());
        // Sign-in attaches the float ball, and clicking it opens the user-info page for portrait
        // orientation and English.
        find(game, ACFloatBall.class).performClick();
        assertEquals("https://sdk.publisher.example/float/portrait/en/userinfo.html", started(game).getDataString());
        assertEquals("autologin: uid 100001", hear(() -> FqGame.autologin(game, answer("autologin"))));
        // No Activity was started, so autologin reused the stored session without going through
        // Facebook.
        assertNull(started(game));
        assertEquals("login failed: ACCOUNT_LOGIN_DIALOG_CLOSE", login(game, Activity.RESULT_CANCELED, ""));
        server.stop();
        server = new SdkServer();
        // Pointing UrlConfig.baseUrl at the new server makes RetrofitUtils.getInstance build a new
        // client on the next call, because its stored base URL no longer matches.
        UrlConfig.baseUrl = server.url;
        // Here autologin must sign in through Facebook again (fb-7), and the fresh server's first
        // uid is again 100001.
        assertEquals("autologin: uid 100001", hear(() -> {
            FqGame.autologin(game, answer("autologin"));
            facebookAnswers(game, Activity.RESULT_OK, "fb-7");
        }));
    }

    @Test
    public void logoutForgetsThePlayerAndSwitchAccountSignsInAnother() throws Exception {
        signIn();
        FqGame.logout();
        // The ball goes away asynchronously, so the test waits for it to be gone.
        await(() -> find(game, ACFloatBall.class) == null);
        assertNull(GameConfig.uid);
        // The game itself is the SwitchAccountListener that hears the result.
        FqGame.setSwitchAccountListener(game);
        // Switching signs in a second Facebook account, fb-2, which gets the next uid, 100002.
        assertEquals("switchAccount: uid 100002", hear(() -> {
            FqGame.switchAccount();
            facebookAnswers(game, Activity.RESULT_OK, "fb-2");
        }));
        assertNotNull(find(game, ACFloatBall.class));
        ACFloatBall ball = new ACFloatBall(game);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        // Chains attachToLayout, addBall and attachToActivity, then checks that the ball keeps the
        // exact LayoutParams object it was given.
        FloatBallManager.getInstance().attachToLayout(null).addBall(ball, params).attachToActivity(game);
        assertSame(params, ball.getLayoutParams());
    }

    @Test
    public void unpaidIncompleteAndStorelessPaymentsFail() throws Exception {
        signIn();
        // The default sheet answers 1, User canceled, so the unpaid purchase fails with
        // pay_request_fail.
        assertEquals("pay failed: " + getString("pay_request_fail"), pay("gem_100", "0.99"));
        // An empty amount is refused as incomplete before any billing starts.
        assertEquals("pay failed: " + getString("fill_in_completely"), pay("gem_100", ""));
        // payFail passes its message straight to the pay callback.
        assertEquals("pay failed: x", hear(() -> GooglePayUtils.getInstance().payFail("x", null)));
        Catalog.find("gem_100")[Catalog.TYPE] = "unlisted"; // not on the Play Console
        // BillingClient.queryProductDetailsAsync drops a Catalog row whose type differs from the
        // type asked for, so no product details come back.
        assertEquals("pay failed: " + getString("pay_request_fail"), pay("gem_100", "0.99"));
        Catalog.find("gem_100")[Catalog.TYPE] = "inapp";
        assertEquals("subscribed: false", subscribed());
        // Without the Play Store package the billing connection answers 3, so pay fails with
        // pay_fail and the subscription check fails with pay_request_fail.
        shadowOf(game.getPackageManager()).deletePackage("com.android.vending");
        assertEquals("pay failed: " + getString("pay_fail"), pay("gem_100", "0.99"));
        assertEquals("subscribed failed: " + getString("pay_request_fail"), subscribed());
    }

    @Test
    public void paidPurchasesAreDeliveredOnce() throws Exception {
        signIn();
        // Answer 0 means the purchase is paid, and BillingClient then adds it to owned.
        BillingClient.sheet = purchase -> new BillingResult(0, "");
        assertEquals("pay: " + getString("pay_success"), pay("vip_month", "4.99"));
        // The sheet adds the purchase itself and BillingClient adds it again on answer 0, so owned
        // holds the same purchase twice. A consume removes only one copy, so the next gem_100 pay
        // meets answer 7 and must fail with pay_fail rather than deliver again.
        BillingClient.sheet = purchase -> {
            BillingClient.owned.add(purchase); // Play reports it twice
            return new BillingResult(0, "");
        };
        assertEquals("pay: " + getString("pay_success"), pay("gem_100", "0.99"));
        assertEquals("pay failed: " + getString("pay_fail"), pay("gem_100", "0.99"));
        // Delivery is reported to Firebase as a purchase_delivered event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.startsWith("event purchase_delivered")));
    }

    @Test
    public void anOwnedPurchaseIsDeliveredByTheNextPay() throws Exception {
        signIn();
        // The purchase becomes owned even though the sheet answers 6, Connection lost, so the pay
        // fails while the item counts as bought.
        BillingClient.sheet = purchase -> {
            BillingClient.owned.add(purchase);
            return new BillingResult(6, "Connection lost");
        };
        assertEquals("pay failed: " + getString("pay_request_fail"), pay("vip_month", "4.99"));
        // queryPurchasesAsync finds the owned vip_month, so the subscription check reads true.
        assertEquals("subscribed: true", subscribed());
        // The next pay meets answer 7 (already owned), and the tests expect the owned purchase to
        // be delivered instead of the pay failing.
        assertEquals("pay: " + getString("pay_success"), pay("vip_month", "4.99"));
        // Once it has been delivered, the same purchase must not be delivered a second time.
        assertEquals("pay failed: " + getString("pay_fail"), pay("vip_month", "4.99"));
    }

    @Test
    public void webPaymentsOpenTheServersAddress() throws Exception {
        signIn();
        // gem_1000 is paid through a checkout page on the server rather than through Google Play.
        FqGame.pay(game, new PaymentInfo("bill-3", "8.99", GameConfig.uid, "gem_1000"), answer("pay"));
        // The checkout Activity starts only after the server answers, so the test waits for it.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The page address is the server URL, then checkout/, then the order number the server
        // issued, FQ100001.
        assertEquals(server.url + "checkout/FQ100001", started(game).getDataString());
        FqGame.onResume(game);
        // Once the game resumes, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        FqGame.payPalPay(game, new PaymentInfo("bill-4", "8.99", GameConfig.uid, "gem_1000"), answer("payPalPay"));
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // A second order gets the next number, FQ100002, under checkout/paypal/.
        assertEquals(server.url + "checkout/paypal/FQ100002", started(game).getDataString());
        // For a product the server doesn't know, miPay passes the failure text on to its callback.
        assertEquals("miPay failed: Unknown product", hear(() -> FqGame.miPay(game, new PaymentInfo("b", "1", "u", "none"), answer("miPay"))));
    }

    @Test
    public void bannersAreAddedAndReleasedAndFullScreenAdsLoadAtInitAndAnswer() throws Exception {
        FqGame.showBannerAd(game);
        // Banners load asynchronously, so the test waits for isLoadComplete before looking for the
        // view.
        await(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_BANNER));
        assertNotNull(find(game, AdView.class));
        FqGame.closeBannerAd(game);
        assertNull(find(game, AdView.class));
        FqGame.showFbBannerAd(game);
        await(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_FB_BANNER));
        // onDestroy removes the Facebook banner's view.
        FqGame.onDestroy(game);
        assertNull(find(game, com.facebook.ads.AdView.class));
        // No native ad was requested, so it reports that nothing is loaded.
        assertFalse(FqGame.isLoadComplete(game, FqGame.AD_TYPE_NATIVE));
        // init starts loading the interstitial and the rewarded video, and the test then waits for
        // both.
        hear(() -> FqGame.init(game, answer("init")));
        await(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_INTER) && FqGame.isLoadComplete(game, FqGame.AD_TYPE_VIDEO));
        assertEquals("ad closed", hear(() -> FqGame.showRewardedVideo(game, game)));
        // The reward must be heard before the close.
        assertEquals("ad reward earned", heard.get(heard.size() - 2));
        FqGame.showInterstitial(game, game);
        // The first show uses up the loaded interstitial, so the second show fails with
        // fq_ad_not_loaded.
        assertEquals("ad failed: " + getString("fq_ad_not_loaded"), hear(() -> FqGame.showInterstitial(game, game)));
    }
}
