/*
 * Signs in through the Facebook SDK's LoginManager, asking for the public_profile and email read
 * permissions against the activity from Utils.getActivity(). It maps the FacebookCallback onto
 * SocialListener: success hands back a map holding the access token string, while cancel and error
 * pass straight through. logout clears the SDK's login.
 */
package vng.com.gtsdk.gtfacebookkit.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;

/**
 * Facebook sign-in through the Facebook SDK.
 */
public class GTFacebookSocial implements SocialModule {

    /**
     * Signs in; the result holds the access token under "token".
     */
    public void login(final SocialListener<HashMap<String, Object>> listener) {
        // The call returns at once; one of the three callback methods runs later, once the
        // Facebook login flow ends.
        LoginManager.getInstance().logInWithReadPermissions(Utils.getActivity(), Arrays.asList("public_profile", "email"),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        HashMap<String, Object> info = new HashMap<>();
                        // Only the token string is handed on; the rest of the LoginResult, such as
                        // granted permissions, is dropped.
                        info.put("token", result.getAccessToken().getToken());
                        listener.onSuccess(info);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Only the exception's message reaches the listener, and it may be null.
                        listener.onFail(error.getMessage());
                    }
                });
    }

    @Override
    public void logout() {
        // This clears only the Facebook SDK's login state.
        LoginManager.getInstance().logOut();
    }
}
