// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): the access token.
package com.facebook;

public class AccessToken {
    private static AccessToken current = null;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }
}
