package vng.com.gtsdk.core.social;

/**
 * A social network kit, registered in GTSocialManager.
 */
public interface SocialModule {

    /**
     * Friends who play the game, or friends who do not and can be invited.
     */
    enum SocialFriendType {
        APP_USERS,
        APP_NON_USERS
    }

    void logout();
}
