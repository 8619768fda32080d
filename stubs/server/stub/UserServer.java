// Stand-in for the SDK's user (login) server, a sign-in service that cannot be had here: it keeps
// the users that it creates, per channel, and the Zing accounts that a run or test adds.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserServer {

    /** The login channels (LoginInfo ids) that the bootstrap turns on. */
    public static final List<Integer> channels = new ArrayList<>();
    /** Zing accounts: name to md5 of the password. */
    private static final Map<String, String> zingAccounts = new HashMap<>();
    /** Users: id to "channel:social id". */
    private static final Map<String, String> users = new HashMap<>();
    private static final Map<String, String> userIds = new HashMap<>();

    static void reset() {
        channels.clear();
        channels.addAll(List.of(1, 2, 4, 5));
        zingAccounts.clear();
        users.clear();
        userIds.clear();
    }

    public static void addZingAccount(String name, String passwordMd5) {
        zingAccounts.put(name, passwordMd5);
    }

    static JSONObject answer(String path, Map<String, String> params) throws Exception {
        if (path.equals("/api/login/bootstrap")) {
            return new JSONObject().put("returnCode", 1).put("data", new JSONObject().put("channels", new JSONArray(channels)));
        }
        if (path.startsWith("/api/login/createUser/")) {
            String channel = path.substring("/api/login/createUser/".length());
            String social = channel.equals("guest") ? params.get("deviceID") : params.get("socialID");
            return session(user(channel, social));
        }
        if (path.equals("/api/login/auth/zing")) {
            String name = params.get("u");
            if (!params.get("p").equals(zingAccounts.get(name))) {
                return new JSONObject().put("returnCode", -2).put("message", "Wrong Zing ID or password.");
            }
            return session(user("zing", name));
        }
        if (path.startsWith("/api/login/createGameSession/")) {
            String channel = path.substring("/api/login/createGameSession/".length());
            String key = users.get(params.get("userID"));
            if (key == null || !key.startsWith(channel + ":")) {
                return new JSONObject().put("returnCode", -1).put("message", "Unknown user, please log in again.");
            }
            return session(params.get("userID"));
        }
        throw new StubServers.Refused(404, "no such call " + path);
    }

    private static String user(String channel, String social) {
        String key = channel + ":" + social;
        String id = userIds.get(key);
        if (id == null) {
            id = String.valueOf(1000 + users.size());
            userIds.put(key, id);
            users.put(id, key);
        }
        return id;
    }

    private static JSONObject session(String userID) throws Exception {
        String[] key = users.get(userID).split(":", 2);
        JSONObject data = new JSONObject()
                .put("userID", userID)
                .put("sessionID", UUID.randomUUID().toString())
                .put("accountName", key[0].equals("guest") ? "Guest " + userID : key[1])
                .put("socialID", key[1])
                .put("oauthCode", "code-" + userID)
                .put("map", "false")
                .put("extInfo", new JSONObject());
        return new JSONObject().put("returnCode", 1).put("data", data);
    }
}
