package vng.com.gtsdk.core.model;

import org.json.JSONObject;

/**
 * Keeps the extra information that the user server sends with a login.
 */
public class ExtManager {
    public static final ExtManager shared = new ExtManager();

    public JSONObject info;

    public void setInfo(JSONObject info) {
        this.info = info;
    }
}
