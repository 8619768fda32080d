/*
 * Carries out Facebook login against the game backend. create logs in through the Facebook social
 * module and fetches id, name, token_for_business and email with a Graph "me" request. It then
 * registers the user through the createUser endpoint and saves a new UserInfo of type 1.
 * updateSession refreshes the session of an existing UserInfo through createGameSession. Both
 * backend calls sign their parameters with UserRequest.sign, treat a returnCode of 1 as success,
 * and save the user before calling onSuccess. Any other code runs handleLogout and then reports
 * onFail.
 */
package vng.com.gtsdk.login.adapter;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.HashMap;

import org.json.JSONException;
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
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;

public class FacebookLoginAdapter extends LoginAdapter{

	@Override
	public void create(LoginListener listener) {
		super.create(listener);

		// The module is looked up by the name "Facebook". When it is missing, the error is thrown
		// through Utils.throwException and the listener is not called.
		GTFacebookSocial facebookSocial = (GTFacebookSocial)GTSocialManager.shared.getModule("Facebook");
		if(facebookSocial != null) {
			facebookSocial.login(new SocialListener<HashMap<String, Object>>() {
				@Override
				public void onSuccess(HashMap<String, Object> result) {
					// Runs only after the social login succeeds, using the current access token.
					// id, name and token_for_business are required, so a missing one throws and
					// ends in the same fail message as a null object. email defaults to "".
					GraphRequest request = GraphRequest.newMeRequest(
							AccessToken.getCurrentAccessToken(),
							new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(
										JSONObject object,
										GraphResponse response) {
									if(object != null) {
										try {
											String userID = object.getString("id");
											String userName = object.getString("name");
											String tokenForBusiness = object.getString("token_for_business");
											String email = object.optString("email", "");
											requestCreateUser(userID, email, userName, tokenForBusiness);
										} catch (JSONException e) {
											FacebookLoginAdapter.this.listener.onFail(new Error("Get facebook token for business fail"));
										}
									} else {
										FacebookLoginAdapter.this.listener.onFail(new Error("Get facebook token for business fail"));
									}
								}
							});

					// This list must cover every key the callback reads. Without
					// token_for_business, the getString call would throw and the login would fail.
					Bundle parameters = new Bundle();
					parameters.putString("fields", "token_for_business,id,name,email");
					request.setParameters(parameters);
					request.executeAsync();
				}

				@Override
				public void onFail(String message) {
					// The hub is hidden here and in onCancel. The success path leaves it for later
					// steps.
					GTSDK.shared.hideHud();
					FacebookLoginAdapter.this.listener.onFail(new Error(message));
				}

				@Override
				public void onCancel() {
					GTSDK.shared.hideHud();
					// Cancellation is reported as an ordinary onFail carrying a localized message
					// naming Facebook, not as a separate cancel signal.
					String mess = Utils.getString(R.string.mess_cancel_login, "Facebook");
					FacebookLoginAdapter.this.listener.onFail(new Error(mess));
				}
			});
		} else {
			Utils.throwException(new Exception("Facebook kit not found."));
		}

	}

	@Override
	public void updateSession(final UserInfo info, LoginListener listener) {
		super.updateSession(info, listener);

		// The signature covers gameID, userID, oauthCode, appID and timestamp, in that order.
		// appID is fixed at "1", and createUser signs without it.
		String gameID = GTSDK.shared.gameInfo.gameID;
		String appID = "1";
		String userID = info.userId;
		String oauthCode = info.oauthen;
		String timestamp = Utils.getTimeStamp();
		String sig = UserRequest.sign(new String[]{gameID, userID, oauthCode, appID, timestamp});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userID);
		params.put("oauthCode", oauthCode);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		params.put("gameID", gameID);
		params.put("appID", appID);
		params.put("ver", UserRequest.version("1.2.3"));

		String sessionURL = Utils.getUserURL() + "/api/login/createGameSession/facebook";

		Request.post(sessionURL, params, new RequestListener() {
			@Override
			public void success(JSONObject object) {
				if(object.has("returnCode")) {
					String sReturnCode = object.optString("returnCode");
					// returnCode is parsed as a double and then truncated, so "1", "1.0" and "1.9"
					// all count as success. A non-numeric value makes parseDouble throw.
					if((int)Double.parseDouble(sReturnCode) == 1) {
						if(object.has("data")) {
							JSONObject data = object.optJSONObject("data");
							if(data.has("userID")) {
								info.userId = data.optString("userID");
							}
							if(data.has("sessionID")) {
								info.sessionId = data.optString("sessionID");
							}

							if(data.has("map")) {
								String bMap = data.optString("map");
								// parseBoolean yields true only for "true" in any letter case.
								// Every other string, "1" included, gives false.
								info.map = Boolean.parseBoolean(bMap);
							}
							info.lastupdateSession = System.currentTimeMillis();

							// save extInfo
							if (data.has("extInfo")) {
								JSONObject extInfo = data.optJSONObject("extInfo");
								ExtManager.shared.setInfo(extInfo);
							}
							// Saved only after the session fields and ext info have been applied,
							// so the stored user holds the refreshed session.
							info.save();

							FacebookLoginAdapter.this.listener.onSuccess(info);
						}
					} else {
						String mess = "";
						if (object.has("message"))
							mess = object.optString("message");

						// Clears both the stored Facebook user and the social login before
						// reporting, so the next create starts from a fresh Facebook login.
						handleLogout();
						Error error = new Error(mess);
						FacebookLoginAdapter.this.listener.onFail(error);
					}
				}
			}

			@Override
			public void fail(Error error) {
				FacebookLoginAdapter.this.listener.onFail(error);
			}
		});

	}

	private void requestCreateUser(final String userID, final String email, final String userName, final String tokenForBusiness) {
		// The same token is sent as oauthCode, included in the signature and stored as oauthen,
		// which updateSession later signs with.
		String token = AccessToken.getCurrentAccessToken().getToken();
		String gameID = GTSDK.shared.gameInfo.gameID;
		String deviceID = Utils.getDeviceID();
		String timestamp = Utils.getTimeStamp();
		String sig = UserRequest.sign(new String[]{gameID, userID, token, timestamp});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceID", deviceID);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		params.put("gameID", gameID);
		params.put("socialID", userID);
		params.put("oauthCode", token);
		params.put("ver", UserRequest.version("1.2.3"));

		String createURL = Utils.getUserURL() + "/api/login/createUser/facebook";

		Request.post(createURL, params, new RequestListener() {
			@Override
			public void success(JSONObject object) {
				if(object.has("returnCode")) {
					String sReturnCode = object.optString("returnCode");
					int returnCode = (int)Double.parseDouble(sReturnCode);
					if(returnCode == 1) {
						if(object.has("data")) {
							UserInfo newInfo = new UserInfo();
							JSONObject data = object.optJSONObject("data");
							if(data.has("userID")) {
								newInfo.userId =  data.optString("userID");
							}
							if(data.has("sessionID")) {
								newInfo.sessionId =  data.optString("sessionID");
							}
							newInfo.oauthen = token; newInfo.socialId = userID;
							newInfo.displayName = userName;
							// save extInfo
							if (data.has("extInfo")) {
								JSONObject extInfo = data.optJSONObject("extInfo");
								ExtManager.shared.setInfo(extInfo);
							}
							// 1 is the Facebook login type
							newInfo.type = 1;
							newInfo.lastupdateSession = System.currentTimeMillis();
							// The Graph values fetched in create are stored only here, on the new
							// user.
							newInfo.tokenForBusiness = tokenForBusiness;
							newInfo.email = email;
							newInfo.save();
							FacebookLoginAdapter.this.listener.onSuccess(newInfo);
						}
					} else {
						String mess = "";
						if (object.has("message"))
							mess = object.optString("message");

						handleLogout();
						Error error = new Error(mess);
						FacebookLoginAdapter.this.listener.onFail(error);
					}
				}
			}

			@Override
			public void fail(Error error) {
				FacebookLoginAdapter.this.listener.onFail(error);
			}
		});
	}

	private void handleLogout() {
		// Type 1 matches the type createUser saves, so this finds the stored Facebook user. When
		// either the user or the module is absent, that step is skipped.
		UserInfo userInfo = UserInfo.loadUserWithType(1);
		SocialModule social = GTSocialManager.getModule(GTFacebookSocial.class);

		if(userInfo != null) {
			userInfo.logout();
		}
		if(social != null) {
			social.logout();
		}
	}

}
