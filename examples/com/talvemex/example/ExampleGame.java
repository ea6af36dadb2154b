/*
 * Drives the SDK end to end from a Robolectric test. start points UrlConfig.baseUrl at a local
 * SdkServer and builds GameActivity, which forwards its lifecycle to FqGame and also serves as the
 * SDK's listener. Every callback the game receives is turned into a line by say and added to the
 * static heard list. hear runs a step and polls, idling the main looper, until heard grows;
 * facebookAnswers stands in for the sign-in activity by answering the Intent the SDK started. play
 * then walks analytics, init, sign-in, payments, ads, exit, sharing and a fragment, and ends with
 * init against a stopped server.
 */
package com.talvemex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.config.GameConfig;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.result.OnAdInterListener;
import com.talvemex.fqgamesdk.result.OnAdVideoRewardListener;
import com.talvemex.fqgamesdk.result.OnExitListener;
import com.talvemex.fqgamesdk.result.SwitchAccountListener;
import com.talvemex.fqgamesdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

// A game calling the SDK from its Activity under Robolectric; it also plays the player and the Facebook app.
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Never cleared, so hear spots a new answer by comparing sizes rather than contents; every
     * GameActivity callback writes here through say.
     */
    public static final List<String> heard = new ArrayList<>();

    /**
     * Implements every listener interface so one instance can be passed both as the Activity and
     * as the listener, as in FqGame.exit(game, game).
     */
    public static class GameActivity extends FragmentActivity
            implements SwitchAccountListener, OnExitListener, OnAdInterListener, OnAdVideoRewardListener {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // super runs first here and in onResume, while onPause and onDestroy call FqGame
            // before super, so the SDK's calls sit inside the activity's own setup and teardown.
            FqGame.onCreate(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            FqGame.onResume(this);
        }

        @Override
        protected void onPause() {
            FqGame.onPause(this);
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            FqGame.onDestroy(this);
            super.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The faked sign-in answer that facebookAnswers delivers with receiveResult arrives
            // here and is passed on to the SDK.
            FqGame.onActivityResult(this, requestCode, resultCode, data);
        }

        /**
         * Each callback ends in say, which is what hear waits on; switchAccount results land here
         * because play registers this activity with setSwitchAccountListener.
         */
        public void onSuccess(LoginInfo data) { say("switchAccount: uid " + data.getUid()); }
        public void onFail(String message) { say("switchAccount failed: " + message); }
        public void onConfirm() { say("exit: confirmed"); }
        public void onCancel() { say("exit: cancelled"); }
        public void onAdClosed() { say("ad closed"); }
        public void onAdFailed(String message) { say("ad failed: " + message); }
        public void onRewarded() { say("ad reward earned"); }
    }

    public static class HelpFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout is looked up by name through ResourceUtils; attachToRoot is false because
            // the fragment manager adds the returned view itself.
            return inflater.inflate(ResourceUtils.getIdentifier("fq_fragment_base", "layout"), container, false);
        }
    }

    public static void say(String line) {
        // Recorded before printing; hear only counts lines that pass through here.
        heard.add(line);
        System.out.println(line);
    }

    public static <T> IResult<T> answer(String job) {
        // Success data is shown as "uid ..." for a LoginInfo and by string concatenation
        // otherwise, so answer("init") receiving "success" says "init: success"; a failure reads
        // "init failed: message".
        return new IResult<T>() {
            public void onSuccess(T data) {
                say(job + ": " + (data instanceof LoginInfo ? "uid " + ((LoginInfo) data).getUid() : data));
            }

            public void onFail(String message) {
                say(job + " failed: " + message);
            }
        };
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Checks up to 500 times, each time sleeping 10 ms and then idling the main looper so
        // callbacks posted to it run, which bounds the wait near 5 s; a condition that is already
        // true returns without sleeping.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last check after the loop, so an answer arriving on the final idle still passes.
        if (!done.getAsBoolean()) throw new AssertionError("no answer in 5 s");
    }

    /**
     * Like Runnable but allowed to throw, so a step may itself call await or facebookAnswers.
     */
    public interface Step {
        void run() throws Exception;
    }

    // Runs the step and waits for what the game hears of it.
    public static String hear(Step step) throws Exception {
        // Taken before the step runs, so a line said synchronously inside the step still counts.
        int before = heard.size();
        step.run();
        await(() -> heard.size() > before);
        // Only the newest line is returned; if a step produces several, the earlier ones stay in
        // heard unreturned.
        return heard.get(heard.size() - 1);
    }

    // Plays the Facebook app: answers the SDK's sign-in Intent.
    public static void facebookAnswers(Activity game, int resultCode, String facebookId) throws InterruptedException {
        ShadowActivity shadow = shadowOf(game);
        // Waits until the SDK has started an activity for a result; the get call below consumes
        // that entry, so the next sign-in waits for a fresh one.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        // The reply carries user_id and access_token extras, the token being "token-" plus the id,
        // e.g. "token-fb-1".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode,
                new Intent().putExtra("user_id", facebookId).putExtra("access_token", "token-" + facebookId));
    }

    /**
     * With RESULT_CANCELED and an empty id the returned line is expected to read "login failed:
     * ..."; with RESULT_OK it reads "login: uid ...".
     */
    public static String login(Activity game, int resultCode, String facebookId) throws Exception {
        return hear(() -> {
            FqGame.login(game, answer("login"));
            facebookAnswers(game, resultCode, facebookId);
        });
    }

    public static GameActivity start(SdkServer server) {
        // Set before the activity is built, because building runs onCreate and with it
        // FqGame.onCreate.
        UrlConfig.baseUrl = server.url;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // Registers a package named com.android.vending with the shadow package manager, so code
        // looking that package up finds it installed.
        shadowOf(game.getPackageManager()).installPackage(playStore);
        return game;
    }

    public static void pressBothExitButtons(GameActivity game) throws Exception {
        // Positive, then negative: each pass opens a fresh exit dialog and expects "exit:
        // confirmed" and then "exit: cancelled".
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            hear(() -> {
                // game is passed twice, as the Activity and as the OnExitListener; getLatestDialog
                // on the next line picks the dialog this call showed.
                FqGame.exit(game, game);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            });
        }
    }

    public static HelpFragment showHelp(FragmentActivity game) {
        HelpFragment help = new HelpFragment();
        // Added to the back stack so the fragment's back button can pop it again.
        game.getSupportFragmentManager().beginTransaction().add(android.R.id.content, help).addToBackStack(null).commit();
        // Runs the commit now, so the fragment's views exist when the caller reads them.
        game.getSupportFragmentManager().executePendingTransactions();
        return help;
    }

    public static Intent started(Activity game) {
        // getNext removes the entry, so each started Intent is read once; null means nothing was
        // started since the last read.
        ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    public static View find(Activity game, Class<? extends View> type) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Only direct children of the content frame are checked; the first match wins, and null
        // means none matched.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) return content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void play() throws Exception {
        SdkServer server = new SdkServer();
        GameActivity game = start(server);
        say(UrlConfig.environment + " " + UrlConfig.webUrl + ", baseUrl " + UrlConfig.baseUrl + ", SDK " + FqGame.sdkVersionName);
        // Library log output is echoed to stdout only for the analytics calls below, until the
        // stream is set back to null.
        ShadowLog.stream = System.out;
        FqGame.commitFireBaseEvent("tutorial_begin");
        FqGame.commitFireBaseEvent("level_end", new Bundle());
        FqGame.commitLevel("level_1");
        FqGame.commitFBEvent("fb_tutorial");
        FqGame.commitFBEvent("fb_level", new Bundle());
        ShadowLog.stream = null;
        FqGame.jumpGooglePlay(game, "com.talvemex.game");
        say("jumpGooglePlay: " + started(game).getDataString());
        FqGame.vibration(game, 300);
        // The shadow vibrator records the last requested duration, expected to be 300.
        say("vibration: " + shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds() + " ms");

        // init comes first: its settings fill h5GameUrl and the customer service phone read later,
        // and its success starts loading the interstitial and rewarded ads used further down.
        hear(() -> FqGame.init(game, answer("init")));
        say("getH5GameUrl: " + FqGame.getH5GameUrl());
        hear(() -> {
            FqGame.initAuto(game, answer("initAuto, Facebook sign-in"));
            facebookAnswers(game, Activity.RESULT_OK, "fb-1");
        });
        // The sign-in above saved the session, so this goes to the server with the saved JSON and
        // needs no Facebook answer.
        hear(() -> FqGame.autologin(game, answer("autologin, saved session")));
        FqGame.commitRoleInfo(new RoleInfo("s1", "r1", "Knight", 12));
        // commitRoleInfo gives the game no callback, so the test waits on the server's record
        // instead.
        await(() -> !server.roles.isEmpty());
        say("commitRoleInfo: " + server.roles);
        // Login attached the float ball; its tap opens webUrl formatted with the device language.
        find(game, ACFloatBall.class).performClick();
        say("float ball: " + started(game).getDataString());
        // Must come before switchAccount, which logs out and signs in again, reporting to this
        // listener.
        FqGame.setSwitchAccountListener(game);
        hear(() -> {
            FqGame.switchAccount();
            facebookAnswers(game, Activity.RESULT_OK, "fb-2");
        });
        FqGame.logout();
        // Logout removes the ball; the wait lets the removal finish before the next sign-in.
        await(() -> find(game, ACFloatBall.class) == null);
        say("logout");
        login(game, Activity.RESULT_CANCELED, "");
        // A second successful sign-in restores GameConfig.uid, which the payment orders below
        // carry.
        login(game, Activity.RESULT_OK, "fb-1");

        hear(() -> FqGame.pay(game, new PaymentInfo("bill-1", "0.99", GameConfig.uid, "gem_100"), answer("pay, the player cancels")));
        hear(() -> FqGame.pay(game, new PaymentInfo("bill-2", "", GameConfig.uid, "gem_100"), answer("pay, no amount")));
        // payPalPay reports nothing on success and only opens the checkout address, so the test
        // waits for the started Intent instead of a heard line.
        FqGame.payPalPay(game, new PaymentInfo("bill-3", "9.99", GameConfig.uid, "gem_1000"), answer("payPalPay"));
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        say("payPalPay opens " + started(game).getDataString());
        hear(() -> FqGame.getSubscribeType(game, "vip_month", answer("getSubscribeType vip_month")));

        FqGame.showBannerAd(game);
        // True only once the AdView currently held has loaded.
        await(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_BANNER));
        say("banner: " + find(game, com.google.android.gms.ads.AdView.class));
        FqGame.closeBannerAd(game);
        say("closeBannerAd: " + find(game, com.google.android.gms.ads.AdView.class));
        // showFbBannerAd closes any banner first, which clears the AdMob flag, so the AdMob banner
        // reads false in the loop below.
        FqGame.showFbBannerAd(game);
        await(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_FB_BANNER));
        // Walks every type number from AD_TYPE_BANNER to AD_TYPE_FB_BANNER inclusive.
        for (int type = FqGame.AD_TYPE_BANNER; type <= FqGame.AD_TYPE_FB_BANNER; type++) {
            say("isLoadComplete(" + type + "): " + FqGame.isLoadComplete(game, type));
        }
        // Both ads began loading after init; game is the listener that says the outcome.
        hear(() -> FqGame.showInterstitial(game, game));
        hear(() -> FqGame.showRewardedVideo(game, game));

        pressBothExitButtons(game);
        FqGame.shareFaceBookUrl(game, "Join me!", "https://game.example/invite");
        // The share Intent is limited to the Facebook app package and carries quote and link as
        // one text joined by a newline.
        say("share url: " + started(game).toUri(0));
        FqGame.shareFaceBookBitmap(game, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent shared = started(game);
        say("share bitmap: " + shared.getPackage() + " " + shared.getExtras());

        HelpFragment help = showHelp(game);
        // The fragment's view fields come from BaseFragment; clicking back then pops the
        // back-stack entry that showHelp added.
        say("BaseFragment: " + help.customerServicePhoneView.getText());
        help.backButton.performClick();
        game.getSupportFragmentManager().executePendingTransactions();
        say("back: " + game.getSupportFragmentManager().getFragments());

        server.stop();
        // With the server stopped, init's request fails and the expected line is "init, server
        // stopped failed: ...".
        hear(() -> FqGame.init(game, answer("init, server stopped")));
    }
}
