/*
 * Stand-in for the Facebook SDK (sign-in service, not served): the signed-in user's token. There is no
 * Facebook server here, so nobody signs in unless a caller sets the current token itself.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only holds the token in memory; Facebook's SDK also caches it and notifies trackers.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
