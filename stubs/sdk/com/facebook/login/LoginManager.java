// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): signs in the one
// stand-in account without asking anyone. A test may make the next sign-in cancel or fail.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import java.util.Collection;

public class LoginManager {

    public static final String CANCEL = "cancel";
    private static final LoginManager instance = new LoginManager();

    /** Null signs in; CANCEL cancels; any other text fails with it. */
    public static String nextAnswer = null;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions,
                                         FacebookCallback<LoginResult> callback) {
        if (CANCEL.equals(nextAnswer)) {
            callback.onCancel();
        } else if (nextAnswer != null) {
            callback.onError(new FacebookException(nextAnswer));
        } else {
            AccessToken token = new AccessToken("fb-token-" + GraphRequest.account.get("id"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
