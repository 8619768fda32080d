// Stand-in for the part of the Android host that Robolectric leaves to its caller: it starts the
// activity that the SDK asked for, and runs the main thread, its clock going on, until an awaited
// answer has come.
package stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vng.com.gtsdk.core.MainActivity;

public class Host {

    /** Starts MainActivity if the game's activity asked for it, and returns the one that is up. */
    public static MainActivity launch(Activity game) {
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        if (intent != null) {
            Robolectric.buildActivity(MainActivity.class, intent).setup();
        }
        return MainActivity.currentActivity;
    }

    /** Runs the main thread until the condition holds, for ten seconds at most, on its clock too. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer within ten seconds");
    }
}
