/*
 * Shows a fixed list of friends as avatar-only rows, each drawn with a circular crop, and lets a
 * click on a row ask for that friend to be removed. The adapter keeps a reference to the caller's
 * list and never changes it itself. On a click it passes the friend to the delete listener and
 * then redraws everything, so whatever the listener removed from that shared list disappears from
 * the grid.
 */
package vng.com.gtsdk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import vng.com.gtsdk.ViewController.ZaloSelectFriendViewController.Friend;
import vng.com.gtsdk.gtzalokit.R;
import vng.com.gtsdk.helper.CircleTransform;

public class DisplayFriendAdapter extends RecyclerView.Adapter<DisplayFriendAdapter.SelectFriendViewHolder> {

    Context context;
    /**
     * Optional; while it is null a row click only triggers the redraw.
     */
    DeleteItemFriendListener itemDeleteListener;
    /**
     * The caller's own list object, not a copy, so removals made by the delete listener are what
     * the next redraw shows.
     */
    ArrayList<Friend> friendsList;

    /**
     * Constructor
     *
     * @param context     context of activity
     * @param friendsList list of friends
     */
    public DisplayFriendAdapter(Context context, ArrayList<Friend> friendsList) {
        this.context = context;
        this.friendsList = friendsList;
    }

    /**
     * Inflate layout
     */
    @NonNull
    @Override
    public SelectFriendViewHolder onCreateViewHolder(
        @NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // as well would make it add a view that already has a parent.
        View view = inflater.inflate(R.layout.gt_displayfriend_row, viewGroup, false);
        return new SelectFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectFriendViewHolder holder, final int position) {
        // Picasso loads the avatar asynchronously and applies CircleTransform before setting it
        // into the recycled ImageView.
        Picasso.with(context).load(friendsList.get(position).avatarImageURL).transform(new CircleTransform())
               .into(holder.igAvatar);
        // A fresh listener is set on every bind, so a recycled row always reports the friend at
        // the position it was last bound to.
        holder.llMainRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemDeleteListener != null) {
                    itemDeleteListener.onDeteleFriend(friendsList.get(position));
                }
                // Runs after the listener so that a friend removed from the shared list is dropped
                // from the grid; without it the removed avatar would stay on screen.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendsList.size();
    }

    /**
     * set the listener called when a friend row is clicked to delete it
     *
     * @param itemClickListener delete friend listener
     */
    public void setItemDeleteListener(DeleteItemFriendListener itemClickListener) {
        this.itemDeleteListener = itemClickListener;
    }

    /**
     * On delete friend
     */
    public interface DeleteItemFriendListener {
        /**
         * user clicks a friend row to delete it
         *
         * @param friend friend object
         */
        void onDeteleFriend(Friend friend);
    }

    public class SelectFriendViewHolder extends RecyclerView.ViewHolder {
        ImageView igAvatar;
        RelativeLayout llMainRow;
        public SelectFriendViewHolder(View itemView) {
            super(itemView);
            igAvatar = itemView.findViewById(R.id.GTDisplayFriendRow_imgAvatar);
            llMainRow = itemView.findViewById(R.id.GTDisplayFriendRow_llMainRow);
        }
    }
}
