/*
 * Signs in through Zalo before each test and checks ZaloHelper's social calls against the users
 * and friendships seeded in ZaloGraphServer. Setup adds four users and befriends two of them with
 * the signed-in one before calling loginWith, so the friend lists already exist when sign-in
 * happens. Each request hands ZaloHelper an Answer listener. The test then runs the main looper
 * through Answer.await until that listener holds a result or a failure, so each assertion reads a
 * value a callback has already set.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import stub.Host;
import stub.ZaloGraphServer;
import stub.ZaloGraphServer.User;
import vng.com.gtsdk.core.model.SocialUserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule.SocialFriendType;
import vng.com.gtsdk.helper.ZaloHelper;

public class ZaloSocialTest extends SdkTestCase {

    /**
     * Records whichever callback arrives; a cancel is stored as the failure text "cancel", so
     * await also ends on it.
     */
    static class Answer<T> implements SocialListener<T> {
        T result;
        String failure;

        @Override
        public void onSuccess(T value) {
            result = value;
        }

        @Override
        public void onFail(String message) {
            failure = message;
        }

        @Override
        public void onCancel() {
            failure = "cancel";
        }

        /**
         * Host.await idles the main looper in 10 ms steps and throws an AssertionError after ten
         * seconds. A success that carries null leaves result null, so it also ends in that
         * timeout. Returns this so a test can read result in the same expression.
         */
        Answer<T> await() throws Exception {
            Host.await(() -> result != null || failure != null);
            return this;
        }
    }

    private User me;
    private User player;
    private User stranger;

    @Before
    public void signInWithZalo() throws Exception {
        // Only this user gets a code, and it matches the account the Zalo SDK signs in (id
        // 200001). The tests on friend types expect the last argument to decide whether a friend
        // counts under APP_USERS or APP_NON_USERS.
        me = ZaloGraphServer.addUser("200001", "Stand-in Zalo User", "zalo-code-200001", "https://graph.zalo.me/p/me.png", true);
        player = ZaloGraphServer.addUser("300001", "An Player", null, "https://graph.zalo.me/p/an.png", true);
        User invitable = ZaloGraphServer.addUser("300002", "Binh Invitable", null, "https://graph.zalo.me/p/binh.png", false);
        // After setup the stranger has no picture and is not a friend; some tests befriend it,
        // others use it as a recipient who is not a friend.
        stranger = ZaloGraphServer.addUser("300003", "Chi Stranger", null, null, true);
        ZaloGraphServer.befriend(me, player);
        ZaloGraphServer.befriend(me, invitable);
        loginWith("Zalo");
    }

    @Test
    public void socialCallsAnswerForTheSignedInUser() throws Exception {
        Answer<SocialUserInfo> profile = new Answer<>();
        ZaloHelper.requestProfile(profile);
        assertEquals("Stand-in Zalo User", profile.await().result.name);
        assertEquals("https://graph.zalo.me/p/me.png", profile.result.avatarImageURL);

        Answer<SocialUserInfo[]> friends = new Answer<>();
        ZaloHelper.requestFriends(SocialFriendType.APP_USERS, 0, 10, friends);
        assertEquals("300001", friends.await().result[0].userID);

        Answer<String> post = new Answer<>();
        ZaloHelper.requestShareFeed("https://game.example", "Come and play", post);
        assertEquals("200001_1", post.await().result);
        assertEquals("Come and play", ZaloGraphServer.posts.get(0).getString("message"));

        Answer<String[]> sent = new Answer<>();
        // Both recipients are friends of the signed-in user, so both sends are expected to go
        // through.
        ZaloHelper.requestSendMessage(new String[]{"300001", "300002"}, "https://game.example", "Hi", sent);
        assertEquals(2, sent.await().result.length);

        Answer<String[]> invited = new Answer<>();
        ZaloHelper.requestInviteFriend(new String[]{"300002"}, "Join me", invited);
        assertArrayEquals(new String[]{"300002"}, invited.await().result);
    }

    @Test
    public void invitableFriendsAreTheOnesWhoDoNotPlay() throws Exception {
        Answer<SocialUserInfo[]> invitable = new Answer<>();
        ZaloHelper.requestFriends(SocialFriendType.APP_NON_USERS, 0, 10, invitable);
        assertEquals(1, invitable.await().result.length);
        assertEquals("Binh Invitable", invitable.result[0].name);

        Answer<SocialUserInfo[]> players = new Answer<>();
        ZaloHelper.requestFriends(SocialFriendType.APP_USERS, 0, 10, players);
        assertEquals(1, players.await().result.length);
        assertEquals("An Player", players.result[0].name);
    }

    @Test
    public void friendWithoutPictureFailsThePage() throws Exception {
        // Befriending the pictureless stranger puts one entry without a picture field on the page.
        // The test expects the whole request to fail with that missing-field message and give no
        // partial result.
        ZaloGraphServer.befriend(me, stranger);
        Answer<SocialUserInfo[]> friends = new Answer<>();
        ZaloHelper.requestFriends(SocialFriendType.APP_USERS, 0, 10, friends);

        assertEquals("No value for picture", friends.await().failure);
        assertNull(friends.result);
    }

    @Test
    public void sendMessageAnswersOnceWithTheSendsThatWentThrough() throws Exception {
        Answer<String[]> oneFailed = new Answer<>();
        ZaloHelper.requestSendMessage(new String[]{"300001", "300003"}, "https://game.example", "Hi", oneFailed);
        assertArrayEquals(new String[]{"300001"}, oneFailed.await().result);

        Answer<String[]> noneFailed = new Answer<>();
        ZaloHelper.requestSendMessage(new String[]{"300001"}, "https://game.example", "Hi", noneFailed);
        assertArrayEquals(new String[]{"300001"}, noneFailed.await().result);
        // Each of the two calls leaves one message, 1 + 1 = 2: the send to 300003, who is not a
        // friend here, is expected to leave none behind.
        assertEquals(2, ZaloGraphServer.messages.size());

        Answer<String[]> first = new Answer<>();
        Answer<String[]> second = new Answer<>();
        // The two requests overlap before any wait, and each listener must get its own count, 2
        // and 1, so answers to overlapping sends are not mixed.
        ZaloHelper.requestSendMessage(new String[]{"300001", "300002"}, "https://game.example", "Hi", first);
        ZaloHelper.requestSendMessage(new String[]{"300001"}, "https://game.example", "Hi", second);
        // Waits on both results at once, since Answer.await watches one listener only.
        Host.await(() -> first.result != null && second.result != null);
        assertEquals(2, first.result.length);
        assertArrayEquals(new String[]{"300001"}, second.result);
    }

    @Test
    public void inviteWithNoFriendsOrAnAnswerWithoutTo() throws Exception {
        Answer<String[]> empty = new Answer<>();
        ZaloHelper.requestInviteFriend(new String[0], "Join me", empty);
        // No await here: an empty list must be answered before requestInviteFriend returns,
        // otherwise result is still null and this line throws.
        assertEquals(0, empty.result.length);

        Answer<String[]> refused = new Answer<>();
        // 300003 is not a friend in this test, so the invite is expected to fail with the server's
        // message rather than succeed with an empty list.
        ZaloHelper.requestInviteFriend(new String[]{"300003"}, "Join me", refused);
        assertTrue(refused.await().failure.contains("none of the users is a friend"));
    }
}
