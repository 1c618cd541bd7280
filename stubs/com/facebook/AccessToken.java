/*
 * Stand-in for the Facebook SDK's access token: the current one is set by the stand-in LoginManager's
 * sign-in and cleared by its logOut.
 */
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;
    private static AccessToken current;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Kept in memory only; the SDK also caches it.
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
