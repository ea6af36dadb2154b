// Stand-in for the Facebook SDK's login (see README): starts the Facebook app's sign-in Intent for a
// result, which the game hands back through onActivityResult to the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 7001;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.katana.SIGN_IN").setPackage("com.facebook.katana"), REQUEST_CODE);
    }
}
