/*
 * Handles Zing account login by user name and password, and refreshes existing Zing sessions.
 * create presents a ZingLoginViewController with this adapter as its
 * ZingLoginViewControllerListener and then hides the HUD. login hashes the password with
 * Utils.md5, signs it with the user name, game ID and a timestamp, and posts to auth/zing; on
 * returnCode 1 it stores the user name and saves a new UserInfo. updateSession re-signs the stored
 * userId and oauthen with a fixed app ID of "1", posts them to createGameSession/zing and updates
 * the given UserInfo in place.
 */
package vng.com.gtsdk.login.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.UserRequest;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.gtzingkit.ViewController.ZingLoginViewController;

public class ZingLoginAdapter extends LoginAdapter implements ZingLoginViewController.ZingLoginViewControllerListener{
    @Override
    public void create(final LoginListener listener) {
        super.create(listener);

        ZingLoginViewController zingViewController = new ZingLoginViewController(this);
        GTSDK.shared.presentController(zingViewController);
        // The HUD is hidden once the controller is presented; login shows it again while its
        // request runs.
        GTSDK.shared.hideHud();
    }

    @Override
    public void updateSession(final UserInfo info, LoginListener listener) {
        super.updateSession(info, listener);

        GTSDK.shared.showHub();

        final String gameID = GTSDK.shared.gameInfo.gameID;
        final String userID = info.userId;
        final String oauthCode = info.oauthen;
        final String appID = "1";
        final String timestamp = Utils.getTimeStamp();

        // The signed order is gameID, userID, oauthCode, appID, timestamp; oauthCode is the
        // oauthen that login saved from the auth response.
        final String sig = UserRequest.sign(new String[]{gameID, userID, oauthCode, appID, timestamp});

        HashMap<String, String> params = new HashMap<>();

        params.put("userID", userID);
        params.put("oauthCode", oauthCode);
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("gameID", gameID);
        params.put("appID", appID);
        params.put("ver", UserRequest.version("1.2.3"));

        String URL = Utils.getUserURL() + "/api/login/createGameSession/zing";

        Request.post(URL, params, new RequestListener() {

            @Override
            public void success(JSONObject object) {

                // Parsing matches the other handlers: "1" or "1.0" counts as success, and a
                // missing returnCode or data key leads to no listener call.
                if (object.has("returnCode")) {
                    String sReturnCode = object.optString("returnCode");
                    int returnCode =  (int) Double.parseDouble(sReturnCode);
                    if (returnCode == 1) {

                        if (object.has("data")) {

                            JSONObject data = object.optJSONObject("data");

                            if (data.has("userID")) {
                                // Only keys present in data overwrite the passed-in UserInfo,
                                // which is then saved and passed to onSuccess.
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
                            ZingLoginAdapter.this.listener.onSuccess(info);
                        }
                    } else {
                        String mess = "";
                        if (object.has("message")) {
                            mess = object.optString("message");
                        }
                        Error error = new Error(mess);
                        ZingLoginAdapter.this.listener.onFail(error);
                    }
                }
            }

            @Override
            public void fail(Error error) {
                ZingLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    @Override
    public void login(final String userName, String password) {

        GTSDK.shared.showHub();

        // Only the MD5 hash of the password is signed and sent; the plain password never goes into
        // params.
        String password_md5 = Utils.md5(password);

        final String gameID = GTSDK.shared.gameInfo.gameID;
        String timeStamp = Utils.getTimeStamp();
        // The signed order is gameID, userName, password_md5, timeStamp; game_version and ver are
        // sent but not signed.
        String sig = UserRequest.sign(new String[]{gameID, userName, password_md5, timeStamp});

        HashMap<String, String> params = new HashMap<>();

        params.put("u", userName);
        params.put("p", password_md5);
        params.put("timestamp", timeStamp);
        params.put("sig", sig);
        params.put("gameID", gameID);
        params.put("game_version", GTSDK.shared.gameInfo.gameVersion);
        params.put("ver", UserRequest.version("1.2.3"));

        String URL = Utils.getUserURL() + "/api/login/auth/zing";

        Request.post(URL, params, new RequestListener() {
            @Override
            public void success(JSONObject object) {

                if (object.has("returnCode")) {
                    String sReturnCode = object.optString("returnCode");
                    int returnCode =  (int) Double.parseDouble(sReturnCode);
                    if (returnCode == 1) {
                        // The user name is stored under the key ZingUserName as soon as returnCode
                        // is 1, even if data turns out to be missing.
                        Utils.saveString(userName, "ZingUserName");

                        if (object.has("data")) {
                            UserInfo newInfo = new UserInfo();

                            JSONObject data = object.optJSONObject("data");
                            // Unlike the other handlers, these fields are read without has()
                            // checks, so optString gives an empty string for any missing key.
                            newInfo.userId = data.optString("userID");
                            newInfo.sessionId = data.optString("sessionID");
                            newInfo.oauthen = data.optString("oauthCode");
                            newInfo.displayName = data.optString("accountName");
                            newInfo.socialId = data.optString("socialID");

                            // optJSONObject returns null when extInfo is absent or is not an
                            // object, and that null is passed to setInfo as is.
                            JSONObject extInfo = data.optJSONObject("extInfo");
                            ExtManager.shared.setInfo(extInfo);

                            // The type code 4 marks records made by this adapter.
                            newInfo.type = 4;
                            newInfo.lastupdateSession = System.currentTimeMillis();
                            newInfo.save();

                            listener.onSuccess(newInfo);
                        }
                    } else {
                        // A server-side failure is shown as an alert, only when a message is
                        // present, and is not reported to the listener.
                        if (object.has("message")) {
                            String mess = object.optString("message");
                            Utils.showAlert(mess);
                        }
                    }
                }

                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                // A transport failure is likewise only shown as an alert with the Error's message,
                // and then the HUD is hidden.
                Utils.showAlert(error.getMessage());
                GTSDK.shared.hideHud();
            }
        });
    }
}
