/*
 * Lists every stored set list straight from a DBFlow query list. A row tap opens the list and the
 * info button opens its details, and both are reported to the host as results carrying the id
 * under ID. The query list is made in onStart, registered for cursor refreshes and submitted to
 * the adapter, then closed on the next start or in onDestroy. Closing the create dialog refreshes
 * the query asynchronously, and the refresh listener tells the adapter a row was inserted.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.dialog.CreateSetListDialogFragment;
import com.briredor.choirplayer.dialog.OnDismissCallback;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayers.R;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class SetListsFragment extends BaseNavFragment implements OnDismissCallback, FlowCursorList.OnCursorRefreshListener<SetList> {

    private static final String TAG = "SetListsFragment";

    /**
     * Kept after onDestroyView, so onDestroy can still clear its list.
     */
    private SetListAdapter adapter;
    /**
     * Open query list that the adapter reads from; null before the first start and after closing.
     */
    private FlowQueryList<SetList> setListQuery;
    private RecyclerView recyclerView;

    /**
     * Shared by every row; each row view carries its set list id as a tag.
     */
    private View.OnClickListener itemClickListener = new OpenSetListClickListener(this);
    private View.OnClickListener infoClickListener = new SetListInfoClickListener(this);

    /**
     * FORCE_BACK is put only when showBack is true; otherwise the arguments bundle stays empty.
     */
    public static SetListsFragment newInstance(boolean showBack) {
        Bundle bundle = new Bundle();
        if (showBack) {
            bundle.putBoolean("FORCE_BACK", true);
        }
        SetListsFragment f = new SetListsFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        super.onDestroyView();
        recyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The query list survives view recreation and is closed only here or at the next start.
        closeSetListQuery();
    }

    /**
     * Empties the adapter first so it stops reading the query list, then unregisters and closes;
     * setListQuery becomes null even if closing throws, so a second call does nothing.
     */
    private void closeSetListQuery() {
        adapter.submitList(null);
        if(setListQuery != null) {
            try {
                setListQuery.removeOnCursorRefreshListener(this);
                setListQuery.close();
            } catch (Exception e) {
                AppLog.logErrorWithException(TAG, "Error cleaning up setlist querylist", e);
            } finally {
                setListQuery = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        showPage(getString(R.string.setlists), R.drawable.ic_plus, new AddSetListClickListener(this));
        // The query object is handed to the adapter as its list, so rows are read straight from
        // it. A query left from an earlier start is closed first.
        closeSetListQuery();
        // Selects all rows of the SetList table with no filter or ordering.
        setListQuery = SQLite.select().from(SetList.class).flowQueryList();
        setListQuery.addOnCursorRefreshListener(this);
        adapter.submitList(setListQuery);
    }

    final void showCreateDialog() {
        CreateSetListDialogFragment fragment = CreateSetListDialogFragment.newInstance();
        fragment.show(getChildFragmentManager(), "createSetList");
    }

    /**
     * Reports the chosen id to the host under the loadSetList result key instead of navigating
     * from here.
     */
    void openSetList(long setListId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ID", setListId);

        sendResult("SetListsFragment:loadSetList", bundle);
    }

    private void initViews(View view) {
        adapter = new SetListAdapter();

        recyclerView = view.findViewById(R.id.setLists);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setlists, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Any cursor refresh is announced to the adapter as one insertion at the index given by the
     * query's current count.
     */
    @Override
    public void onCursorRefreshed(FlowCursorList<SetList> cursorList) {
        adapter.notifyItemInserted(setListQuery.getCount());
    }

    /**
     * A list created in the dialog shows up only after this asynchronous refresh fires
     * onCursorRefreshed.
     */
    @Override
    public void onDismissed(DialogInterface dialog) {
        if(setListQuery != null) {
            setListQuery.refreshAsync();
        }
    }

    /**
     * Same id bundle as openSetList, sent under the infoSetList result key instead.
     */
    void showSetListInfo(long setListId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ID", setListId);

        sendResult("SetListsFragment:infoSetList", bundle);
    }

    class SetListAdapter extends ListAdapter<SetList, SetListViewHolder> {
        protected SetListAdapter() {
            super(new SetListDiffCallback());
        }

        @Override
        public SetListViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return new SetListViewHolder(getLayoutInflater().inflate(R.layout.list_item_with_sub_title_and_info, parent, false));
        }

        @Override
        public void onBindViewHolder(SetListViewHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }

    /**
     * Binds title and author and tags both clickable views with the id, so one shared listener of
     * each kind can tell rows apart.
     */
    class SetListViewHolder extends RecyclerView.ViewHolder {

        private ImageButton infoButton;
        private View itemHitArea;
        private TextView titleView;
        private TextView subtitleView;

        SetListViewHolder(View view) {
            super(view);

            infoButton = view.findViewById(R.id.infoButton);
            infoButton.setOnClickListener(infoClickListener);

            itemHitArea = view.findViewById(R.id.itemHitArea);
            itemHitArea.setOnClickListener(itemClickListener);

            titleView = view.findViewById(R.id.itemMainTitle);
            subtitleView = view.findViewById(R.id.itemSubTitle);
        }

        public void bind(SetList setList) {
            infoButton.setTag(setList.getId());
            itemHitArea.setTag(setList.getId());

            titleView.setText(setList.getName());
            subtitleView.setText(setList.getAuthor());
        }

    }

    class SetListDiffCallback extends DiffUtil.ItemCallback<SetList> {
        // Same contents: id, name and author match
        @Override
        public boolean areContentsTheSame(SetList list1, SetList list2) {
            // Rows show only name and author, so only those are compared for content besides the
            // id.
            return list1.getId() == list2.getId()
                    && StringUtils.equalsNullSafe(list1.getName(), list2.getName())
                    && StringUtils.equalsNullSafe(list1.getAuthor(), list2.getAuthor());
        }

        // Same item: ids match
        @Override
        public boolean areItemsTheSame(SetList list1, SetList list2) {
            return list1.getId() == list2.getId();
        }
    }
}
