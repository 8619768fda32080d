package vng.com.gtsdk.core.model;

/**
 * A login channel and its button on the login screen.
 */
public class LoginInfo {
    /** The channel's id, also the type of its stored UserInfo. */
    public int id;
    public String code;
    public String name;
    public int icon;
    public String title;
    public int background;
    /** The class name of its LoginAdapter in vng.com.gtsdk.login.adapter. */
    public String adapter;
    public int textColor;

    public LoginInfo(int id, String code, String name, int icon, String title, int background, String adapter,
                     int textColor) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.background = background;
        this.adapter = adapter;
        this.textColor = textColor;
    }
}
