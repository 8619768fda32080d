/*
 * Checks the friend picker that a SelectFriendView opens after a Zalo login. The setup registers
 * twelve friends on the graph server, so the first page lists ten rows and scrolling loads the
 * rest. The tests cover handing picked friends back on Done, removing them from the view's grid,
 * unchecking and Cancel, case-insensitive search, and the adapter's filter in isolation.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import stub.Host;
import stub.ZaloGraphServer;
import stub.ZaloGraphServer.User;
import vng.com.gtsdk.ViewController.ZaloSelectFriendViewController.Friend;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.view.SelectFriendAdapter;
import vng.com.gtsdk.view.SelectFriendView;

public class FriendPickerTest extends SdkTestCase {

    private SelectFriendView select;
    private View picker;
    private RecyclerView list;

    @Before
    public void openPickerAfterZaloLogin() throws Exception {
        // The user's code matches the one the Zalo login stores. Friend ids come from %02d
        // padding, for example i=1 gives "01" and id "300001".
        User me = ZaloGraphServer.addUser("200001", "Stand-in Zalo User", "zalo-code-200001", "https://graph.zalo.me/p/me.png", true);
        for (int i = 1; i <= 12; i++) {
            String id = String.format("%02d", i);
            ZaloGraphServer.befriend(me, ZaloGraphServer.addUser("3000" + id, "Friend " + id, null, "https://graph.zalo.me/p/" + id + ".png", true));
        }
        loginWith("Zalo");

        select = new SelectFriendView(game);
        game.setContentView(select);
        select.findViewById(R.id.btnSelect).performClick();
        // The button click only starts the picker; Host.launch brings the SDK activity up so its
        // controller exists.
        Host.launch(game);
        picker = MainActivity.controllers.get(0).view;
        list = picker.findViewById(R.id.rvFriends);
        // Waits for one page, 10 of the 12 friends, with more than one row laid out, so that
        // getChildAt below finds rows.
        Host.await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 1);
    }

    @Test
    public void pickedFriendsShowInTheViewAndCanBeRemoved() throws Exception {
        // Rows 0 and 2 are friends 300001 and 300003, which is the order getFriendsID must return.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        assertNull(MainActivity.currentActivity);

        RecyclerView grid = select.findViewById(R.id.GTSelectFriend_rvDisplayFriends);
        Host.await(() -> grid.getChildCount() == 2);
        assertArrayEquals(new String[]{"300001", "300003"}, select.getFriendsID());
        // The select button's label is empty while friends are shown. Removing the last one hides
        // the grid and brings back "Create friend list".
        assertEquals("", ((Button) select.findViewById(R.id.btnSelect)).getText().toString());

        // Tapping a grid cell removes that friend, and the remaining one moves to index 0.
        grid.getChildAt(0).performClick();
        assertArrayEquals(new String[]{"300003"}, select.getFriendsID());
        grid.getChildAt(0).performClick();
        assertEquals(0, select.getFriendsID().length);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("Create friend list", ((Button) select.findViewById(R.id.btnSelect)).getText().toString());
    }

    @Test
    public void uncheckedAndCancelledPicksAreNotHandedBack() throws Exception {
        list.getChildAt(0).performClick();
        // A second tap on the same row unchecks it, so Done hands back nothing.
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(0, select.getFriendsID().length);

        select.findViewById(R.id.btnSelect).performClick();
        Host.launch(game);
        View again = MainActivity.controllers.get(0).view;
        RecyclerView rows = again.findViewById(R.id.rvFriends);
        Host.await(() -> rows.getChildCount() > 1);
        rows.getChildAt(1).performClick();
        // Cancel discards the pick made in this opening.
        again.findViewById(R.id.btnCancel).performClick();
        assertEquals(0, select.getFriendsID().length);
    }

    @Test
    public void filterIgnoresCaseAndAnEmptyQueryRestoresAll() throws Exception {
        EditText search = picker.findViewById(R.id.edtSearch);
        // "fRIEND 0" matches Friend 01 to 09 regardless of case but not Friend 10, giving 9 of the
        // 10 loaded rows.
        search.setText("fRIEND 0");
        Host.await(() -> list.getAdapter().getItemCount() == 9);
        search.setText("");
        Host.await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void filteringSkipsTheLoadingRowAndChangesTheListOnlyWhenPublished() throws Exception {
        Friend lan = new Friend();
        lan.name = "Lan";
        // The null entry plays the loading row that filtering must skip.
        SelectFriendAdapter adapter = new SelectFriendAdapter(game, new RecyclerView(game), new ArrayList<>(Arrays.asList(lan, null)));
        Filter filter = adapter.getFilter();
        Method performFiltering = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);

        // Called through reflection, performFiltering only computes results. The count stays 2
        // until filter() publishes on the main thread, when it drops to 1.
        performFiltering.invoke(filter, "lan");
        assertEquals(2, adapter.getItemCount());
        filter.filter("lan");
        Host.await(() -> adapter.getItemCount() == 1);
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() throws Exception {
        // Scrolling to the last of the ten rows triggers the next page, bringing the count to 12.
        list.smoothScrollToPosition(9);
        Host.await(() -> list.getAdapter().getItemCount() == 12);
    }
}
