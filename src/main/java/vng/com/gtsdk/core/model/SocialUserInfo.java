package vng.com.gtsdk.core.model;

/**
 * A user of a social network.
 */
public class SocialUserInfo {
    public String userID;
    public String name;
    public String email;
    public String birthday;
    public String avatarImageURL;
}
