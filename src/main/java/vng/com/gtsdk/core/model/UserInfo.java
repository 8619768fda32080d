/*
 * Stores the user as a JSON string in the device's preferences through Utils, under "GTUser"
 * followed by its type. save writes all ten fields, loadUserWithType reads them back, and logout
 * removes the entry. Since the key depends only on type, each channel keeps at most one user, and
 * saving another user of the same type replaces it. BaseLoginViewController compares
 * lastupdateSession across channels to pick the user to renew.
 */
package vng.com.gtsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;

/**
 * The logged-in user, kept on the device per login type (the id of its channel's LoginInfo).
 */
public class UserInfo {
    public String userId;
    public String sessionId;
    public String oauthen;
    public String displayName;
    public String socialId;
    public String tokenForBusiness;
    public String email;
    public boolean map;
    public int type;
    public long lastupdateSession;

    public void save() {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("sessionId", sessionId);
            json.put("oauthen", oauthen);
            json.put("displayName", displayName);
            json.put("socialId", socialId);
            json.put("tokenForBusiness", tokenForBusiness);
            json.put("email", email);
            json.put("map", map);
            json.put("type", type);
            json.put("lastupdateSession", lastupdateSession);
            // The key comes from type at save time: type 3 is stored under "GTUser3".
            Utils.saveString(json.toString(), key(type));
        } catch (JSONException e) {
            // On a JSON error nothing is written, so any earlier stored user of this type stays.
            Utils.printLog("Cannot save the user: " + e.getMessage());
        }
    }

    public void logout() {
        // A null value removes the entry; type must already be set, since it picks the key.
        Utils.saveString(null, key(type));
    }

    /**
     * The stored user of this login type, or null.
     */
    public static UserInfo loadUserWithType(int type) {
        String saved = Utils.loadString(key(type));
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            UserInfo info = new UserInfo();
            // put with a null value leaves the key out of the JSON, and the null fallback then
            // brings the field back as null instead of an empty string.
            info.userId = json.optString("userId", null);
            info.sessionId = json.optString("sessionId", null);
            info.oauthen = json.optString("oauthen", null);
            info.displayName = json.optString("displayName", null);
            info.socialId = json.optString("socialId", null);
            info.tokenForBusiness = json.optString("tokenForBusiness", null);
            info.email = json.optString("email", null);
            // A missing flag, type or time reads back as false or 0.
            info.map = json.optBoolean("map");
            info.type = json.optInt("type");
            info.lastupdateSession = json.optLong("lastupdateSession");
            return info;
        } catch (JSONException e) {
            // A stored string that does not parse counts as no user; it is left in place.
            return null;
        }
    }

    private static String key(int type) {
        return "GTUser" + type;
    }
}
