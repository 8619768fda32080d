// Stand-in for the Zalo Graph API, which cannot be had here: it keeps the users that a run or test
// adds, who is whose friend and who plays the game, and the posts and messages that it is sent,
// and answers for the user whose access_token comes with the request.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZaloGraphServer {

    public static class User {
        public final String id;
        public final String name;
        public final String token;
        public final String picture;
        public final boolean playsGame;
        public final List<User> friends = new ArrayList<>();

        User(String id, String name, String token, String picture, boolean playsGame) {
            this.id = id;
            this.name = name;
            this.token = token;
            this.picture = picture;
            this.playsGame = playsGame;
        }

        JSONObject json() throws Exception {
            JSONObject json = new JSONObject().put("id", id).put("name", name).put("gender", "").put("birthday", "01/01/2000");
            if (picture != null) {
                json.put("picture", new JSONObject().put("data", new JSONObject().put("url", picture)));
            }
            return json;
        }
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    public static final List<JSONObject> posts = new ArrayList<>();
    public static final List<JSONObject> messages = new ArrayList<>();

    static void reset() {
        users.clear();
        posts.clear();
        messages.clear();
    }

    /** Adds a user; token may be null for one who never signs in here, picture null for none. */
    public static User addUser(String id, String name, String token, String picture, boolean playsGame) {
        User user = new User(id, name, token, picture, playsGame);
        users.put(id, user);
        return user;
    }

    public static void befriend(User a, User b) {
        a.friends.add(b);
        b.friends.add(a);
    }

    static JSONObject answer(String path, Map<String, String> params) throws Exception {
        User me = null;
        for (User user : users.values()) {
            if (user.token != null && user.token.equals(params.get("access_token"))) {
                me = user;
            }
        }
        if (me == null) {
            throw new StubServers.Refused(401, "invalid access_token");
        }
        switch (path) {
            case "/v2.0/me":
                return me.json();
            case "/v2.0/me/friends":
            case "/v2.0/me/invitable_friends":
                List<User> kind = new ArrayList<>();
                for (User friend : me.friends) {
                    if (friend.playsGame == path.endsWith("/friends")) {
                        kind.add(friend);
                    }
                }
                JSONArray data = new JSONArray();
                for (User friend : StubServers.page(kind, params)) {
                    data.put(friend.json());
                }
                return new JSONObject().put("data", data).put("summary", new JSONObject().put("total_count", kind.size()));
            case "/v2.0/me/feed":
                JSONObject post = new JSONObject(params).put("from", me.id).put("id", me.id + "_" + (posts.size() + 1));
                post.remove("access_token");
                posts.add(post);
                return new JSONObject().put("id", post.getString("id"));
            case "/v2.0/me/message":
                User to = users.get(params.get("to"));
                if (to == null || !me.friends.contains(to)) {
                    throw new StubServers.Refused(403, "not a friend: " + params.get("to"));
                }
                JSONObject message = new JSONObject(params).put("from", me.id).put("id", "m" + (messages.size() + 1));
                message.remove("access_token");
                messages.add(message);
                return new JSONObject().put("to", to.id).put("id", message.getString("id"));
            case "/v2.0/apprequests":
                JSONArray accepted = new JSONArray();
                for (String id : params.get("to").split(",")) {
                    if (me.friends.contains(users.get(id))) {
                        accepted.put(id);
                    }
                }
                if (accepted.length() == 0) {
                    return new JSONObject().put("error", -201).put("message", "none of the users is a friend");
                }
                return new JSONObject().put("to", accepted);
            default:
                throw new StubServers.Refused(404, "no such call " + path);
        }
    }
}
