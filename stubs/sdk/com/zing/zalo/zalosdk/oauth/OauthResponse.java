// Stand-in for the Zalo SDK (a sign-in service that cannot be had here): a completed sign-in.
package com.zing.zalo.zalosdk.oauth;

public class OauthResponse {
    private final long uId;
    private final String oauthCode;

    public OauthResponse(long uId, String oauthCode) {
        this.uId = uId;
        this.oauthCode = oauthCode;
    }

    public long getuId() {
        return uId;
    }

    public String getOauthCode() {
        return oauthCode;
    }
}
