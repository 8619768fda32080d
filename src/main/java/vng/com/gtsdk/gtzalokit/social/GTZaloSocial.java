package vng.com.gtsdk.gtzalokit.social;

import com.zing.zalo.zalosdk.oauth.OauthResponse;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import java.util.HashMap;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.listener.OAuthCompleteListenerListener;
import vng.com.gtsdk.listener.ZaloLoginListener;

/**
 * Zalo sign-in through the Zalo SDK. The OAuth code of the sign-in is the access token of the Zalo
 * Graph API calls.
 */
public class GTZaloSocial implements SocialModule {

    /** The access token of the signed-in user, null before a sign-in. */
    public static Token token = null;

    /**
     * Signs in; the result holds the Zalo id under "uid".
     */
    public void login(final SocialListener<HashMap<String, Object>> listener) {
        ZaloSDK.Instance.authenticate(Utils.getActivity(), new OAuthCompleteListenerListener(new ZaloLoginListener() {
            @Override
            public void onFailed(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onComplete(OauthResponse response) {
                token = new Token(response.getOauthCode());
                HashMap<String, Object> info = new HashMap<>();
                info.put("uid", response.getuId());
                listener.onSuccess(info);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        }));
    }

    @Override
    public void logout() {
        ZaloSDK.Instance.unauthenticate();
        token = null;
    }

    public static class Token {
        private final String token;

        public Token(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
