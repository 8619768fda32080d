/*
 * Provides a compound view with a select button that opens the friend picker controller and then
 * shows the chosen friends as a four-column grid of avatars. The view passes itself to the
 * controller as the picker's listener, so a non-empty selection arrives in onSelectedFriend, which
 * builds the grid. Clicking an avatar removes that friend. Removing the last one hides the grid
 * and restores the full-width button. getFriendsID reads the current selection as user ids.
 */
package vng.com.gtsdk.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.ViewController.ZaloSelectFriendViewController;
import vng.com.gtsdk.ViewController.ZaloSelectFriendViewController.Friend;
import vng.com.gtsdk.ViewController.ZaloSelectFriendViewController.SelectFriendListener;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialModule.SocialFriendType;
import vng.com.gtsdk.gtzalokit.R;
import vng.com.gtsdk.view.DisplayFriendAdapter.DeleteItemFriendListener;

public class SelectFriendView extends RelativeLayout implements SelectFriendListener {
    Button btnSelect;
    /**
     * Becomes the same list object that the grid adapter shows, so removals here are what the
     * adapter displays after its refresh.
     */
    ArrayList<Friend> friendSelected;
    /**
     * Read when the button is clicked, so setType only affects picker sessions opened afterwards.
     */
    private SocialFriendType mType = SocialFriendType.APP_USERS;

    public void setType(SocialFriendType type) {
        this.mType = type;
    }
    
    /**
     * Constructors
     * @param context context of activity
     */
    public SelectFriendView(Context context) {
        super(context);
        init(context);
    }

    /** Constructors
     *
     * @param context context of activity
     * @param attrs params
     */
    public SelectFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Get userIDs of arrFriend
     */
    public String[] getFriendsID() {

        // Returns an empty array until a non-empty selection has been made.
        int nbFriends = friendSelected.size();
        String[] arr = new String[nbFriends];
        for (int i = 0 ; i < nbFriends; i++) {
            Friend fr = friendSelected.get(i);
            arr[i] = fr.userID;
        }
        return arr;
    }

    /**
     * init view
     * @param context activity context
     */
    private void init(Context context) {
         friendSelected = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes this view's children and
        // findViewById can locate the button right away.
        inflater.inflate(R.layout.gt_select_friend_view, this, true);
         btnSelect = findViewById(R.id.btnSelect);
         btnSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is passed in at click time and this view becomes the listener for the
                // picker's result.
                ZaloSelectFriendViewController selectCTRL = new ZaloSelectFriendViewController(mType, SelectFriendView.this);
                GTSDK.shared.presentController(selectCTRL);
            }
        });
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onSelectedFriend(ArrayList<Friend> listFriend) {
        // An empty result leaves the previous selection and layout unchanged.
        if (listFriend.size()>0) {
            friendSelected = listFriend;
            DisplayFriendAdapter mRcvAdapter = new DisplayFriendAdapter(Utils.getActivity(), listFriend);
            RecyclerView recyclerView = findViewById(R.id.GTSelectFriend_rvDisplayFriends);
            // number of columns
            final int mNoOfColumns = 4;
            GridLayoutManager layoutManager = new GridLayoutManager(Utils.getActivity(), mNoOfColumns);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mRcvAdapter);
            mRcvAdapter.setItemDeleteListener(new DeleteItemFriendListener() {
                @Override
                public void onDeteleFriend(Friend friend) {
                    // Removal is by object from the list shared with the adapter; the adapter
                    // redraws after this listener returns.
                    friendSelected.remove(friend);
                    // Once the last friend is removed, the grid is hidden and the button goes back
                    // to its full-width text form.
                    if (friendSelected.size() == 0) {
                        setIsChooseFriendStatus(btnSelect,recyclerView, false);
                    }
                }
            });
            setIsChooseFriendStatus(btnSelect,recyclerView, true);
        }
    }

    /**
     * Set UI of button
     * @param btnSelect view of button select
     * @param recyclerView recylerview
     * @param chosen choice friend
     */
    private void setIsChooseFriendStatus(final Button btnSelect, final RecyclerView recyclerView, Boolean chosen) {
        LayoutParams params = (LayoutParams) btnSelect.getLayoutParams();
        if (!chosen) {
            recyclerView.setVisibility(GONE);
            // addRule with 0 removes the right alignment, so the button can stretch to
            // MATCH_PARENT.
            params.addRule(ALIGN_PARENT_RIGHT, 0);
            params.width = LayoutParams.MATCH_PARENT;
            btnSelect.setText(Utils.getActivity().getString(R.string.gt_text_create_friend_list));
        } else {
            recyclerView.setVisibility(VISIBLE);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.width = LayoutParams.WRAP_CONTENT;
            // In the chosen state the button sits at the right in WRAP_CONTENT width with no
            // label.
            btnSelect.setText("");
        }
        // The params object is changed in place; setting it again makes the button lay itself out
        // with the new width and rules.
        btnSelect.setLayoutParams(params);

    }
}
