// The README's start: one short example that plays a game's part under Robolectric (the Android
// host here), against the stand-in servers. Run: mvn -q test -Dtest=GameExample
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Host;
import stub.StubServers;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

/**
 * The Robolectric runner lets Activity, views and intents run on the JVM, so the SDK's screens can
 * be driven from this test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Set by the login listener and reset to null before each login, so the await that follows
     * sees only that login's answer.
     */
    private UserInfo user;
    /**
     * Text of the payment's outcome; it stays null until one of the four payment callbacks runs,
     * which is what the await polls for.
     */
    private String paid;

    @Test
    public void run() throws Exception {
        // The servers start and gameInfo is filled before any login, because the bootstrap request
        // signs gameID and a timestamp together with secrectKey.
        StubServers.start();
        GTSDK.shared.gameInfo.gameID = "demo";
        GTSDK.shared.gameInfo.secrectKey = "demo-secret";
        GTSDK.shared.gameInfo.gameVersion = "1.0";
        GTSDK.shared.gameInfo.paymentPrivateKey = "demo-payment-key";
        GTSDK.shared.gameInfo.paymentAppID = "42";
        // setup() takes the activity through create, start and resume, so it is in a state from
        // which it can start MainActivity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        login(game);
        ViewGroup buttons = Host.launch(game).findViewById(R.id.layoutLoginButtons);
        // Buttons are added only once the bootstrap answer arrives, so the search waits until at
        // least one is there.
        Host.await(() -> buttons.getChildCount() > 0);
        // If several buttons read "Play now" the last one wins; if none does, guest stays null and
        // performClick throws NullPointerException.
        Button guest = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            System.out.println("login button: " + button.getText());
            if (button.getText().toString().equals("Play now")) {
                guest = button;
            }
        }
        // The click builds that channel's LoginAdapter and calls create with the login screen as
        // listener; its onSuccess closes the SDK's screens and then calls this test's listener,
        // which sets user.
        guest.performClick();
        Host.await(() -> user != null);
        System.out.println("logged in: user " + user.userId + " (" + user.displayName + "), session " + user.sessionId);

        // The user from the first login is now stored, so the bootstrap renews its session through
        // updateSession with the buttons hidden, and no click is needed.
        login(game);
        Host.launch(game);
        Host.await(() -> user != null);
        System.out.println("renewed: user " + user.userId + " (" + user.displayName + "), session " + user.sessionId);

        PaymentInfo item = new PaymentInfo(user.userId, "order-1", "gem.pack", "s1", 5000L, "", "500 gems", "Gem pack");
        // The login's onSuccess closed MainActivity, so pay stores its task as pending and starts
        // MainActivity; started() runs the payment once the activity is created.
        GTSDK.shared.pay(game, item, new PaymentListener() {
            @Override
            public void onSuccess() {
                paid = "paid";
            }

            @Override
            public void onProcessing() {
                paid = "being handled";
            }

            @Override
            public void onFail(String message) {
                paid = "failed: " + message;
            }

            @Override
            public void onCancel() {
                paid = "cancelled";
            }
        });
        Host.launch(game);
        Host.await(() -> paid != null);
        System.out.println("payment of " + item.getItemDisplayName() + ": " + paid);
    }

    /**
     * A failed login only prints its message, so user stays null and the await condition stays
     * false.
     */
    private void login(Activity game) {
        user = null;
        GTSDK.shared.login(game, new LoginListener() {
            @Override
            public void onSuccess(UserInfo info) {
                user = info;
            }

            @Override
            public void onFail(Error error) {
                System.out.println("login failed: " + error.getMessage());
            }
        });
    }
}
