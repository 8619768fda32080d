// Stand-in for the Zalo SDK (a sign-in service that cannot be had here): signs in the one
// stand-in account without asking anyone. A test may make the next sign-in answer an error code.
package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;

public enum ZaloSDK {
    Instance;

    /** The stand-in account; a run or test may change it. */
    public long appID = 1234567890L;
    public long accountId = 200001L;
    public String accountName = "Stand-in Zalo User";
    public String accountOAuthCode = "zalo-code-200001";

    /** Non-zero: the next sign-in answers this error code with nextErrorMessage. */
    public int nextErrorCode = 0;
    public String nextErrorMessage = null;

    private boolean signedIn = false;

    public void authenticate(Activity activity, OAuthCompleteListener listener) {
        if (nextErrorCode != 0) {
            listener.onAuthenError(nextErrorCode, nextErrorMessage);
            return;
        }
        signedIn = true;
        listener.onGetOAuthComplete(new OauthResponse(accountId, accountOAuthCode));
    }

    public void unauthenticate() {
        signedIn = false;
    }

    public long getAppID() {
        return appID;
    }

    public long getZaloId() {
        return signedIn ? accountId : 0;
    }

    public String getOAuthCode() {
        return signedIn ? accountOAuthCode : null;
    }

    public String getZaloDisplayname() {
        return signedIn ? accountName : null;
    }
}
