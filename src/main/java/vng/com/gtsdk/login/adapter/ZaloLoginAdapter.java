/*
 * Logs in through the Zalo social module and turns the Zalo session into a game account. create
 * looks up the module registered as "Zalo" in GTSocialManager and starts its login. On success,
 * requestCreateUser reads the Zalo ID, app ID and OAuth code from ZaloSDK, signs them with the
 * game ID and a timestamp, posts them to createUser/zalo, and builds and saves a new UserInfo.
 * updateSession later re-signs the stored userId and oauthen with the current Zalo app ID and
 * posts them to createGameSession/zalo, updating that UserInfo in place. Results go through the
 * listener field inherited from LoginAdapter.
 */
package vng.com.gtsdk.login.adapter;

import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.UserRequest;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.gtzalokit.social.GTZaloSocial;

public class ZaloLoginAdapter extends LoginAdapter {

    @Override
    public void create(final LoginListener listener) {
        super.create(listener);

        // A missing module gives null and leads to the else branch; a module of another type would
        // make the cast throw ClassCastException.
        GTZaloSocial zaloSocial = (GTZaloSocial)GTSocialManager.shared.getModule("Zalo");
        if (zaloSocial != null) {

            zaloSocial.login(new SocialListener<HashMap<String, Object>>() {
                @Override
                public void onSuccess(HashMap<String, Object> result) {
                    // The result map is not read; requestCreateUser takes every Zalo value from
                    // ZaloSDK.Instance instead.
                    requestCreateUser();
                }

                @Override
                public void onFail(String message) {
                    // Failure and cancel both hide the HUD and report through onFail; cancel
                    // builds a localized message with "Zalo" as its format argument.
                    GTSDK.shared.hideHud();
                    ZaloLoginAdapter.this.listener.onFail(new Error(message));
                }

                @Override
                public void onCancel() {
                    GTSDK.shared.hideHud();
                    String message = Utils.getString(R.string.mess_cancel_login, "Zalo");
                    ZaloLoginAdapter.this.listener.onFail(new Error(message));
                }
            });

        } else {
            // Without the module, no login starts and no listener call is made here; what happens
            // next depends on Utils.throwException.
            Utils.throwException(new Exception("Zalo module not found."));
        }

    }

    @Override
    public void updateSession(final UserInfo info, LoginListener listener) {
        super.updateSession(info, listener);

        final String timestamp = Utils.getTimeStamp();
        // Concatenating with "" turns the app ID into a string, which is used both for signing and
        // as the appID parameter.
        final String zaloApp = "" + ZaloSDK.Instance.getAppID();
        final String gameID = GTSDK.shared.gameInfo.gameID;
        // The signed order is gameID, userId, oauthen, zaloApp, timestamp; userId and oauthen come
        // from the stored UserInfo, where requestCreateUser wrote them.
        final String sig  = UserRequest.sign(new String[]{gameID, info.userId, info.oauthen, zaloApp, timestamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("userID", info.userId);
        params.put("oauthCode", info.oauthen);
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("appID", zaloApp);
        params.put("gameID", gameID);
        params.put("ver", UserRequest.version("1.2.3"));

        String URL = Utils.getUserURL() + "/api/login/createGameSession/zalo";

        Request.post(URL, params, new RequestListener() {

            @Override
            public void success(JSONObject object) {

                // returnCode is parsed as in the other handlers, so "1" or "1.0" means success; a
                // missing returnCode or data key leads to no listener call.
                if (object.has("returnCode")) {
                    String sReturnCode = object.optString("returnCode");
                    int returnCode =  (int) Double.parseDouble(sReturnCode);
                    if (returnCode == 1) {
                        if (object.has("data")) {
                            JSONObject data = object.optJSONObject("data");
                            if (data.has("userID")) {
                                // Only keys present in data overwrite fields of the passed-in
                                // UserInfo; the same object is then saved and passed to onSuccess.
                                info.userId = data.optString("userID");
                            }

                            if (data.has("sessionID")) {
                                info.sessionId = data.optString("sessionID");
                            }

                            if (data.has("map")) {
                                String bMap = data.optString("map");
                                info.map = Boolean.parseBoolean(bMap);
                            }

                            info.lastupdateSession = System.currentTimeMillis();

                            if (data.has("extInfo")) {
                                JSONObject extInfo = data.optJSONObject("extInfo");
                                ExtManager.shared.setInfo(extInfo);
                            }
                            info.save();
                            ZaloLoginAdapter.this.listener.onSuccess(info);
                        }
                    } else {
                        String mess = "";
                        if (object.has("message")) {
                            mess = object.optString("message");
                        }
                        Error error = new Error(mess);
                        ZaloLoginAdapter.this.listener.onFail(error);
                    }
                }
            }

            @Override
            public void fail(Error error) {
                ZaloLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    /**
     * Called from the onSuccess callback in create; it reads the social ID, app ID and OAuth code
     * from ZaloSDK.Instance at that moment.
     */
    private void requestCreateUser() {
        final String socialID = "" + ZaloSDK.Instance.getZaloId();
        final String gameID = GTSDK.shared.gameInfo.gameID;
        final String zaloApp = "" + ZaloSDK.Instance.getAppID();
        final String oauthcode = ZaloSDK.Instance.getOAuthCode();
        final String timestamp = Utils.getTimeStamp();
        // The signed order is gameID, socialID, oauthcode, zaloApp, timestamp; deviceID and ver
        // are sent but not signed.
        final String sig = UserRequest.sign(new String[]{gameID, socialID, oauthcode, zaloApp, timestamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", Utils.getDeviceID());
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("gameID", gameID);
        params.put("socialID", socialID);
        params.put("appID", zaloApp);
        params.put("oauthCode", oauthcode);
        params.put("ver", UserRequest.version("1.2.3"));

        String URL = Utils.getUserURL() + "/api/login/createUser/zalo";

        Request.post(URL, params, new RequestListener() {
            @Override
            public void success(JSONObject object) {

                if (object.has("returnCode")) {
                    String sReturnCode = object.optString("returnCode");
                    int returnCode =  (int) Double.parseDouble(sReturnCode);
                    if (returnCode == 1) {

                        if (object.has("data")) {
                            UserInfo newInfo = new UserInfo();

                            JSONObject data = object.optJSONObject("data");

                            if (data.has("userID")) {
                                newInfo.userId = data.optString("userID");
                            }

                            if (data.has("sessionID")) {
                                newInfo.sessionId = data.optString("sessionID");
                            }

                            // The OAuth code is read from ZaloSDK again instead of reusing the
                            // oauthcode that was sent, and the display name comes from the Zalo
                            // SDK, not from data.
                            newInfo.oauthen = ZaloSDK.Instance.getOAuthCode();
                            newInfo.displayName = ZaloSDK.Instance.getZaloDisplayname();

                            if (data.has("extInfo")) {
                                JSONObject extInfo = data.optJSONObject("extInfo");
                                ExtManager.shared.setInfo(extInfo);
                            }

                            // socialId keeps the Zalo ID captured before the request. map is not
                            // read on this path, so it keeps whatever value a new UserInfo has.
                            newInfo.socialId = socialID;
                            newInfo.type = 2;
                            newInfo.lastupdateSession = System.currentTimeMillis();
                            newInfo.save();

                            // The unqualified listener here is the inherited field, since this
                            // method takes no listener parameter.
                            listener.onSuccess(newInfo);
                        }
                    } else {
                        String mess = "";
                        if (object.has("message")) {
                            mess = object.optString("message");
                        }
                        Error error = new Error(mess);
                        listener.onFail(error);
                    }
                }
            }

            @Override
            public void fail(Error error) {
                listener.onFail(error);
            }
        });
    }
}
