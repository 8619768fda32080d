/*
 * Builds a selectable, searchable list of one type of Zalo friend inside a ViewController. The
 * constructor wires a SelectFriendAdapter over the friends list, keeps selected in step with the
 * adapter's check and uncheck callbacks, refilters on every change of the search text and loads
 * the first page. loadPage appends a null loading row, asks ZaloHelper for the next page with the
 * count of real friends as the offset, then removes that row and appends the results. Done passes
 * a copy of selected to the listener and Cancel calls onCancel; both then pop this screen.
 */
package vng.com.gtsdk.ViewController;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.SocialUserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule.SocialFriendType;
import vng.com.gtsdk.gtzalokit.R;
import vng.com.gtsdk.helper.ZaloHelper;
import vng.com.gtsdk.view.SelectFriendAdapter;

/**
 * Lists the Zalo friends of one type page by page, filters them by name and hands the checked ones
 * to the listener.
 */
public class ZaloSelectFriendViewController extends ViewController {

    /**
     * A page shorter than this ends loading: 10 results leave hasMore true, 7 set it false.
     */
    static final int PAGE_SIZE = 10;

    private final SocialFriendType type;
    private final SelectFriendListener listener;
    private final ArrayList<Friend> friends = new ArrayList<>();
    /**
     * Friends in the order they were checked; remove drops the first match, and since Friend does
     * not override equals, a match means the same object.
     */
    private final ArrayList<Friend> selected = new ArrayList<>();
    private final SelectFriendAdapter adapter;
    /**
     * Starts true so the first scroll may ask for more, and turns false after a short page.
     */
    private boolean hasMore = true;

    public ZaloSelectFriendViewController(SocialFriendType type, SelectFriendListener selectListener) {
        super(R.layout.gt_select_friend);
        allowBackButton = true;
        this.type = type;
        this.listener = selectListener;

        // view was inflated by the ViewController constructor, so its children can be looked up
        // here.
        RecyclerView recyclerView = view.findViewById(R.id.rvFriends);
        recyclerView.setLayoutManager(new LinearLayoutManager(Utils.getActivity()));
        adapter = new SelectFriendAdapter(Utils.getActivity(), recyclerView, friends);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new SelectFriendAdapter.SelectItemFriendListener() {
            @Override
            public void onSelectedFriend(Friend friend) {
                selected.add(friend);
            }

            @Override
            public void onCancel(Friend friend) {
                selected.remove(friend);
            }
        });
        adapter.setLoadMore(new SelectFriendAdapter.ILoadMore() {
            @Override
            public void onLoadMore() {
                // Skips the request once a short page has come, or while the adapter still reports
                // a load running, so no page is asked for twice.
                if (hasMore && !adapter.isLoading()) {
                    loadPage();
                }
            }
        });

        ((EditText) view.findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets a new list, so later changes to selected do not reach it; it
                // is told before the screen is popped.
                listener.onSelectedFriend(new ArrayList<>(selected));
                GTSDK.shared.dismissController();
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                GTSDK.shared.dismissController();
            }
        });

        // The first page is requested as soon as the screen is built, before it is shown.
        loadPage();
    }

    /**
     * Shows the loading row until the next page of friends has come.
     */
    private void loadPage() {
        // The offset is taken after the placeholder is added, so size()-1 counts only real
        // friends: with 10 loaded, size becomes 11 and the offset is 10.
        friends.add(null);
        adapter.notifyDataSetChanged();
        ZaloHelper.requestFriends(type, friends.size() - 1, PAGE_SIZE, new SocialListener<SocialUserInfo[]>() {
            @Override
            public void onSuccess(SocialUserInfo[] result) {
                // remove(null) drops the first null, which is the loading row added by loadPage.
                friends.remove(null);
                for (SocialUserInfo info : result) {
                    Friend friend = new Friend();
                    friend.userID = info.userID;
                    friend.name = info.name;
                    friend.avatarImageURL = info.avatarImageURL;
                    friends.add(friend);
                }
                // 10 results keep hasMore true; 4 results, or an empty array, make it false.
                hasMore = result.length == PAGE_SIZE;
                adapter.notifyDataSetChanged();
                // Clears the adapter's loading state, so the check in onLoadMore can let the next
                // request through.
                adapter.setLoaded();
            }

            @Override
            public void onFail(String message) {
                // hasMore is left as it was, so a later scroll can ask for the same page again.
                friends.remove(null);
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
                Utils.showAlert(message);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * checked starts false for every new entry; entries are compared by identity, which the remove
     * on selected relies on.
     */
    public static class Friend {
        public String userID;
        public String name;
        public String avatarImageURL;
        public boolean checked = false;
    }

    public interface SelectFriendListener {
        void onCancel();

        void onSelectedFriend(ArrayList<Friend> listFriend);
    }
}
