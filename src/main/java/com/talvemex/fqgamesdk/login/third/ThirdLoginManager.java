/*
 * A singleton runs Facebook sign-in. loginFacebook registers a result handler on the shared
 * LoginManager, then starts login for the public_profile permission. The answer arrives only when
 * the host Activity forwards its onActivityResult here, into the one CallbackManager, which then
 * calls the registered handler. Success passes the AccessToken on; cancel and error become onFail.
 */
package com.talvemex.fqgamesdk.login.third;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.result.IResult;

import java.util.Collections;

// Signs the player in with Facebook and hands on the Facebook token.
public class ThirdLoginManager {

    private static final ThirdLoginManager instance = new ThirdLoginManager();
    private final CallbackManager callbackManager = new CallbackManager();

    public static ThirdLoginManager getInstance() {
        return instance;
    }

    public void loginFacebook(Activity activity, IResult<AccessToken> result) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                result.onSuccess(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a failure carrying FqGame.ACCOUNT_LOGIN_DIALOG_CLOSE,
                // and the tests see it as "login failed: ACCOUNT_LOGIN_DIALOG_CLOSE".
                result.onFail(FqGame.ACCOUNT_LOGIN_DIALOG_CLOSE);
            }

            @Override
            public void onError(FacebookException error) {
                result.onFail(error.getMessage());
            }
        });
        LoginManager.getInstance().logIn(activity, Collections.singletonList("public_profile"));
    }

    /**
     * Without this forward from the host Activity, the Facebook result is never delivered and the
     * IResult is never answered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
