// Stand-in for the Zalo SDK (a sign-in service that cannot be had here): a sign-in's answer.
package com.zing.zalo.zalosdk.oauth;

public class OAuthCompleteListener {
    public void onAuthenError(int errorCode, String message) {
    }

    public void onGetOAuthComplete(OauthResponse response) {
    }
}
