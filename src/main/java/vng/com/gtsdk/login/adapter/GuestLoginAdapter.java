/*
 * Registers and refreshes guest accounts against the user service. create signs the game ID,
 * device ID and a timestamp, posts them to createUser/guest and, when returnCode is 1, builds a
 * new UserInfo from the response data, saves it and hands it to the listener. updateSession signs
 * the stored user ID instead, posts to createGameSession/guest and updates the given UserInfo in
 * place. Both methods report through the listener field inherited from LoginAdapter, and both pass
 * any extInfo object to the shared ExtManager.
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

public class GuestLoginAdapter extends LoginAdapter {

    @Override
    public void create(final LoginListener listener) {
        // The base class call comes first; the callbacks below report through the inherited
        // listener field, not this parameter.
        super.create(listener);
        // The HUD shown here is hidden at the end of the success callback, whichever returnCode
        // branch runs.
        GTSDK.shared.showHub();

        final String gameID = GTSDK.shared.gameInfo.gameID;
        final String deviceID = Utils.getDeviceID();
        // One timestamp is read and used both in the signed array and as the timestamp parameter,
        // so the two always match.
        final String timestamp = Utils.getTimeStamp();
        // The signed order is gameID, deviceID, timestamp; ver is sent but not signed.
        final String sig = UserRequest.sign(new String[]{gameID, deviceID, timestamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", deviceID);
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("gameID", gameID);
        params.put("ver", UserRequest.version("1.2.3"));

        String URL = Utils.getUserURL() + "/api/login/createUser/guest";

        Request.post(URL, params, new RequestListener() {
            @Override
            public void success(JSONObject object) {
                // If the response has no returnCode key, neither onSuccess nor onFail is called;
                // only the HUD is hidden.
                if (object.has("returnCode")) {
                    String sReturnCode = object.optString("returnCode");
                    // The code is parsed as a double and then truncated, so "1" and "1.0" both
                    // give 1 and count as success; a non-numeric string makes parseDouble throw
                    // NumberFormatException.
                    int returnCode =  (int) Double.parseDouble(sReturnCode);
                    if (returnCode == 1) {
                        // If a success response has no data object, no UserInfo is built and the
                        // listener is not called.
                        if (object.has("data")) {
                            UserInfo newInfo = new UserInfo();

                            JSONObject data = object.optJSONObject("data");

                            if (data.has("userID")) {
                                newInfo.userId = data.optString("userID");
                            }

                            if (data.has("sessionID")) {
                                newInfo.sessionId = data.optString("sessionID");
                            }

                            if (data.has("map")) {
                                String bMap = data.optString("map");
                                // Boolean.parseBoolean gives true only for the text "true" in any
                                // letter case, so "1" or "yes" leave map false.
                                newInfo.map = Boolean.parseBoolean(bMap);
                            }

                            if (data.has("accountName")) {
                                newInfo.displayName = data.optString("accountName");
                            }

                            if (data.has("extInfo")) {
                                JSONObject extInfo = data.optJSONObject("extInfo");
                                ExtManager.shared.setInfo(extInfo);
                            }

                            // Each adapter sets its own type code: 5 here, 2 in the Zalo adapter
                            // and 4 in the Zing adapter.
                            newInfo.type = 5;
                            newInfo.lastupdateSession = System.currentTimeMillis();
                            newInfo.save();

                            GuestLoginAdapter.this.listener.onSuccess(newInfo);
                        }
                    } else {
                        // When the server sends no message, the Error carries an empty string.
                        String mess = "";
                        if (object.has("message")) {
                            mess = object.optString("message");
                        }
                        Error error = new Error(mess);
                        GuestLoginAdapter.this.listener.onFail(error);
                    }
                }
                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                // Transport failures pass the Error from Request to the listener unchanged.
                GuestLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    @Override
    public void updateSession(final UserInfo info, LoginListener listener) {
        // Here the listener parameter goes only to the base class; the callbacks use the inherited
        // field.
        super.updateSession(info, listener);

        final String gameID = GTSDK.shared.gameInfo.gameID;
        final String userId = info.userId;
        // For guest sessions appID is a fixed "1", and it is both signed and sent.
        final String appID = "1";
        final String timeStamp = Utils.getTimeStamp();

        // The signed order is gameID, userId, appID, timeStamp; deviceID is sent but is not part
        // of the signature.
        final String sig = UserRequest.sign(new String[]{gameID, userId, appID, timeStamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", Utils.getDeviceID());
        params.put("timestamp", timeStamp);
        params.put("sig", sig);
        params.put("gameID", gameID);
        params.put("userID", userId);
        params.put("appID", appID);
        params.put("ver", UserRequest.version("1.2.3"));

        String URL = Utils.getUserURL() + "/api/login/createGameSession/guest";

        Request.post(URL, params, new RequestListener() {

            @Override
            public void success(JSONObject object) {

                // As in create, a missing returnCode or data key leads to no listener call.
                if (object.has("returnCode")) {
                    String sReturnCode = object.optString("returnCode");
                    int returnCode =  (int) Double.parseDouble(sReturnCode);
                    if (returnCode == 1) {

                        if (object.has("data")) {

                            JSONObject data = object.optJSONObject("data");

                            if (data.has("userID")) {
                                // The passed-in UserInfo is changed in place: only keys present in
                                // data overwrite its fields, and the same object is then saved and
                                // passed to onSuccess.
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
                            GuestLoginAdapter.this.listener.onSuccess(info);
                        }
                    } else {
                        String mess = "";
                        if (object.has("message")) {
                            mess = object.optString("message");
                        }
                        Error error = new Error(mess);
                        GuestLoginAdapter.this.listener.onFail(error);
                    }
                }
            }

            @Override
            public void fail(Error error) {
                GuestLoginAdapter.this.listener.onFail(error);
            }
        });
    }
}
