/*
 * Wraps Zalo Graph endpoints for profile, friends, feed sharing, messages and app invites. Each
 * static method reads the access token from GTZaloSocial.token at call time and builds a parameter
 * map. It sends the request through Request.get or Request.post and turns the JSON answer into
 * SocialUserInfo objects or ID strings. Results arrive only through the SocialListener callbacks,
 * after the request returns, so a token must be set before any call.
 */
package vng.com.gtsdk.helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.SocialUserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.gtzalokit.social.GTZaloSocial;

public class ZaloHelper {
	
	/**
	 * Every request URL is this root plus an endpoint path, for example root + "/me" for the
	 * profile.
	 */
	static String ZALO_GRAPH_ROOT = "https://graph.zalo.me/v2.0";
	
	/**
	 * id, name and picture.data.url are read with getString and getJSONObject, which throw when a
	 * key is missing. Such a failure goes to onFail with the exception message. Email and birthday
	 * use optString and become "" when absent, and email is not among the requested fields.
	 */
	static public void requestProfile(final SocialListener<SocialUserInfo> listener) {
		String strAccessToken = GTZaloSocial.token.getToken();
		final String strUrl = ZALO_GRAPH_ROOT + "/me";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", strAccessToken);
		params.put("fields", "id,birthday,picture,name");
		
		Request.get(strUrl, params, new RequestListener() {
			@Override
			public void success(JSONObject object) {
				try {
					SocialUserInfo socialInfo = new SocialUserInfo();
					socialInfo.userID = object.getString("id");
					socialInfo.name = object.getString("name");
					socialInfo.email = object.optString("email");
					socialInfo.birthday = object.optString("birthday");
					
					// The avatar is nested two objects deep, picture then data, and its url is
					// read from there.
					JSONObject jsonPicture = object.getJSONObject("picture");
					JSONObject jsonData = jsonPicture.getJSONObject("data");
					
					socialInfo.avatarImageURL = jsonData.getString("url");
					
					listener.onSuccess(socialInfo);
				}
				catch (Exception ex) {
					listener.onFail(ex.getMessage());
				}
			}
			
			@Override
			public void fail(Error error) {
				listener.onFail(error.getMessage());
			}
		});
	}
	
	/**
	 * offset and limit are sent as decimal strings, for example offset 20 and limit 10 send "20"
	 * and "10". An empty data array gives onSuccess with a zero-length array. A required field
	 * missing from any one entry drops the whole page and calls onFail instead.
	 */
	static public void requestFriends(SocialModule.SocialFriendType type, int offset, final int limit, final SocialListener<SocialUserInfo[]> listener) {
		String strAccessToken = GTZaloSocial.token.getToken();
		String strUrl; 
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", strAccessToken);
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		params.put("fields", "id,name,picture,gender");
		
		// Only APP_NON_USERS selects the invitable-friends list. Every other type falls through to
		// the plain friends list.
		if (type.equals(SocialModule.SocialFriendType.APP_NON_USERS)) {
			strUrl = ZALO_GRAPH_ROOT + "/me/invitable_friends";
		}
		else {
			strUrl = ZALO_GRAPH_ROOT + "/me/friends";
		}
		
		Request.get(strUrl, params, new RequestListener() {
			@Override
			public void success(JSONObject object) {
				try {
					// Each entry is parsed the same way as the profile, and friends[i] keeps the
					// server's order.
					JSONArray jsonFriends = object.getJSONArray("data");
					int length = jsonFriends.length();
					SocialUserInfo[] friends = new SocialUserInfo[length];
					
					for (int i = 0; i < length; i++) {
						JSONObject jsonUser = jsonFriends.getJSONObject(i);
						SocialUserInfo socialInfo = new SocialUserInfo();
						socialInfo.userID = jsonUser.getString("id");
						socialInfo.name = jsonUser.getString("name");
						socialInfo.email = jsonUser.optString("email");
						socialInfo.birthday = jsonUser.optString("birthday");

                        JSONObject jsonPicture = jsonUser.getJSONObject("picture");
                        JSONObject jsonData = jsonPicture.getJSONObject("data");

                        socialInfo.avatarImageURL = jsonData.getString("url");
						
						friends[i] = socialInfo;
					}
					
					listener.onSuccess(friends);
				} catch (JSONException ex) {
					listener.onFail(ex.getMessage());
				}
			}

            @Override
            public void fail(Error error) {
                listener.onFail(error.getMessage());
            }
        });
    }

    /**
     * Posts a link with a message. Success requires an "id" in the answer, and that id is passed
     * on as the post ID. Without it, onFail receives the whole answer as JSON text rather than an
     * exception message.
     */
    static public void requestShareFeed(String url, String message, final SocialListener<String> listener) {
        String strUrl = ZALO_GRAPH_ROOT + "/me/feed";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", GTZaloSocial.token.getToken());
        params.put("message", message);
        params.put("link", url);

        Request.post(strUrl, params, new RequestListener() {
            @Override
            public void success(JSONObject object) {
                try {
                    String postID = object.getString("id");

                    listener.onSuccess(postID);
                } catch (Exception ex) {
                    listener.onFail(object.toString());
                }
            }

            @Override
            public void fail(Error error) {
                listener.onFail(error.getMessage());
            }
        });
    }

    /**
     * Sends one message per friend ID, all at once. Success and failure both count toward max, so
     * onSuccess fires once after every request answers and carries only the IDs that succeeded, in
     * answer order. Each call counts its own answers in count. With an empty array max is 0, no
     * request is sent and the listener is not called.
     */
    static public void requestSendMessage(final String[] friendIDs, String invite_link, String message, final SocialListener<String[]> listener) {
        String strUrl = ZALO_GRAPH_ROOT + "/me/message";

        String access_token = GTZaloSocial.token.getToken();
        final int max = friendIDs.length;
        // A one-element array gives the anonymous callbacks a shared, mutable counter, because
        // captured locals must be effectively final.
        final int[] count = {0};
        // Holds only the IDs whose request succeeded, in the order their answers come back.
        final ArrayList<String> results = new ArrayList<String>();

        for (final String friendID : friendIDs) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token", access_token);
            params.put("message", message);
            params.put("to", friendID);
            params.put("link", invite_link);

            Request.post(strUrl, params, new RequestListener() {
                @Override
                public void success(JSONObject object) {
                    results.add(friendID);

                    count[0]++;
                    if (count[0] == max) {
                        listener.onSuccess(results.toArray(new String[0]));
                    }
                }

                @Override
                public void fail(Error error) {
                    // A failure still advances the count. With 3 IDs where one fails, the third
                    // answer of either kind fires onSuccess with the 2 IDs that succeeded.
                    count[0]++;
                    if (count[0] == max) {
                        listener.onSuccess(results.toArray(new String[0]));
                    }
                }
            });
        }
    }

    /**
     * Unlike requestSendMessage, all recipients go in one request, as a single comma-joined "to"
     * parameter.
     */
    static public void requestInviteFriend(String[] friends, String message, final SocialListener<String[]> listener) {
        String strUrl = ZALO_GRAPH_ROOT + "/apprequests";

        String access_token = GTZaloSocial.token.getToken();
        // Each ID is prefixed with a comma and the leading one is cut off afterwards, so ["a","b"]
        // becomes ",a,b" and then "a,b". An empty array leaves the string empty and returns an
        // empty result without sending anything.
        String to = "";
        for (String fr : friends) {
            to += "," + fr;
        }
        if (to.length() == 0) {
            listener.onSuccess(new String[0]);
            return;
        }
        to = to.substring(1);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("message", message);
        params.put("to", to);

        Request.post(strUrl, params, new RequestListener() {
            @Override
            public void success(JSONObject object) {
                try{
                    // The answer's "to" array is taken as the list of invited IDs and returned in
                    // the same order. An answer without it is logged and sent to onFail as raw
                    // JSON text.
                    if(object.has("to")) {
                        JSONArray to = object.getJSONArray("to");
                        int length = to.length();
                        String[] results = new String[length];
                        for (int i = 0; i < length; i++) {
                            results[i] = to.getString(i);
                        }

                        listener.onSuccess(results);
                    }
                    else {
                        Utils.printLog("requestInviteFriend: " + object.toString()) ;
                        listener.onFail(object.toString());
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onFail(ex.getMessage());
                }
            }

            @Override
            public void fail(Error error) {
                listener.onFail(error.getMessage());
            }
        });
    }
}
