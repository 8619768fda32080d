/*
 * Backs a selectable friend list that supports text filtering and bottom-of-list paging. Two lists
 * are held: the full list, and the list actually displayed. The displayed list starts as the same
 * object as the full list, and a filter result replaces it. A null entry in the displayed list is
 * drawn as a loading spinner rather than a friend row. Scrolling to the bottom asks the ILoadMore
 * callback for more data and sets the loading flag, and the owner clears that flag with setLoaded.
 * Clicking a row toggles the friend's checked flag and reports the change through
 * SelectItemFriendListener.
 */
package vng.com.gtsdk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import vng.com.gtsdk.ViewController.ZaloSelectFriendViewController.Friend;
import vng.com.gtsdk.gtzalokit.R;
import vng.com.gtsdk.helper.CircleTransform;

public class SelectFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Context context;
    ArrayList<Friend> friendsList;
    /**
     * The list that is displayed and indexed by position. It is either the full list itself or a
     * filtered list that holds the same Friend objects, so checked flags set while filtering
     * persist in the full list.
     */
    ArrayList<Friend> friendsListFillter;
    ILoadMore loadMore;
    /**
     * Set when a load-more request is made and cleared only by setLoaded; callers read it through
     * isLoading().
     */
    boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    SelectItemFriendListener itemClickListener;

    public SelectFriendAdapter(Context context, RecyclerView recyclerView, ArrayList<Friend> friendsList) {
        this.context = context;
        this.friendsList = friendsList;
        this.friendsListFillter = friendsList;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot scroll further down. This
                // fires on each scroll-state change made at the bottom, for example both when
                // dragging starts and when the list settles.
                if (!recyclerView.canScrollVertically(1)) {
                    if (loadMore != null) {
                        loadMore.onLoadMore();
                        // Set after the callback returns, so a setLoaded call made synchronously
                        // inside onLoadMore is overwritten and the flag stays true.
                        isLoading = true;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder entry, such as one appended while more friends are loading, selects
        // the spinner layout.
        return friendsListFillter.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // Only the two types from getItemViewType reach here, so each call inflates either a
        // friend row or a loading row.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.gt_friend_row, viewGroup, false);
            viewHolder = new SelectFriendViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = inflater.inflate(R.layout.gt_item_loading, viewGroup, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SelectFriendViewHolder) {
            final SelectFriendViewHolder friendViewHolder = (SelectFriendViewHolder) holder;
            friendViewHolder.txtUserName.setText(friendsListFillter.get(position).name);
            Picasso.with(context).load(friendsListFillter.get(position).avatarImageURL).transform(new CircleTransform())
                .into(friendViewHolder.imgAvatar);
            // Views are recycled, so the checkbox must be reset from the model on every bind or it
            // would keep the state of the row last shown in this holder.
            if (friendsListFillter.get(position).checked) {
                friendViewHolder.cbSelect.setChecked(true);
            } else {
                friendViewHolder.cbSelect.setChecked(false);
            }
            // The click listener is attached only if a listener was registered before this row was
            // bound; rows bound earlier get no click handling until they are bound again.
            if (itemClickListener != null) {
                friendViewHolder.llMainRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle reads the on-screen checkbox, which the bind above has just
                        // synced to the model. For example, an unchecked friend becomes checked
                        // and is reported to onSelectedFriend, and a second click clears it and
                        // reports to onCancel.
                        if (friendViewHolder.cbSelect.isChecked()) {
                            friendsListFillter.get(position).checked = false;
                            friendViewHolder.cbSelect.setChecked(false);
                            itemClickListener.onCancel(friendsListFillter.get(position));
                        } else {
                            friendsListFillter.get(position).checked = true;
                            friendViewHolder.cbSelect.setChecked(true);
                            itemClickListener.onSelectedFriend(friendsListFillter.get(position));
                        }

                    }
                });
            }
        } else if (holder instanceof SelectFriendAdapter.LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The spinner has no progress value, so it is set to indeterminate mode.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, including any null loading placeholders it holds.
        return friendsListFillter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // performFiltering runs on a worker thread, so it leaves the displayed list alone;
                // publishResults sets it on the UI thread before refreshing. The loading row
                // matches no query.
                ArrayList<Friend> result;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself, including any loading
                    // placeholders.
                    result = friendsList;
                } else {
                    ArrayList<Friend> filteredList = new ArrayList<>();
                    for (Friend row : friendsList) {
                        // Matching ignores case: the query "an" keeps "Anna" and "Ivan" but not
                        // "Bob". Null placeholder rows are skipped, so a filtered list never shows
                        // a spinner.
                        if (row != null && row.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list reference on the UI thread, followed by a full refresh, keeps
                // the list the adapter reads consistent with what it has been told.
                friendsListFillter = (ArrayList<Friend>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Called by the owner once the requested page has arrived, so that isLoading() reports false
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * With no callback set, reaching the bottom does nothing and the loading flag stays false.
     */
    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    public void setItemClickListener(SelectItemFriendListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface SelectItemFriendListener {
        //user selects a friend
        void onSelectedFriend(Friend friend);
        //user deselects a friend
        void onCancel(Friend friend);
    }

    /**
     * Implemented by the owner to fetch and append more friends when the list is scrolled to its
     * end.
     */
    public interface ILoadMore {
        void onLoadMore();
    }

    public class SelectFriendViewHolder extends RecyclerView.ViewHolder {
        TextView txtUserName;
        ImageView imgAvatar;
        CheckBox cbSelect;
        RelativeLayout llMainRow;

        public SelectFriendViewHolder(View itemView) {
            super(itemView);
            this.txtUserName = itemView.findViewById(R.id.GTFriendRow_tvName);
            this.imgAvatar = itemView.findViewById(R.id.GTFriendRow_imgAvatar);
            this.cbSelect = itemView.findViewById(R.id.GTFriendRow_ckSelect);
            this.llMainRow = itemView.findViewById(R.id.GTFriendRow_llMainRow);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.GTItemLoading_progressBar);
        }
    }

}
