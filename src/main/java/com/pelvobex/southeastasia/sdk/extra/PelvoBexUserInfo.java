package com.pelvobex.southeastasia.sdk.extra;

/**
 * What the game reads of the logged-in user.
 */
public class PelvoBexUserInfo {
    private final String userId;
    private final String token;
    private final String nickname;

    /**
     * Fixed at construction; nothing here checks the three values, so any of them may be null.
     */
    public PelvoBexUserInfo(String userId, String token, String nickname) {
        this.userId = userId;
        this.token = token;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }
}
