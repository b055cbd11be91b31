/*
 * Shows the entries of one set list, loaded by the id in its arguments, as a reorderable list.
 * bindSetList copies the stored entries into a working list. Edit mode allows dragging and swiping
 * on that list, and saveOrder renumbers it and writes it back while reporting the entries that
 * were removed. Leaving edit mode without saving rebuilds the list from the stored set list and
 * drops any unsaved changes. Tapping an entry plays it, shows its info or offers a download, and a
 * failed download refreshes the matching rows.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.data.SetListEntryRepository;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.sort.SetListEntryComparator;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SetListTracksFragment extends BaseNavFragment implements DownloadManager.DownloadStateListener {

    static final String TAG = SetListsFragment.class.getSimpleName();
    private RecyclerView tracksList;
    /**
     * Stored set list last bound; its entries stay the reference for working out deletions in
     * saveOrder.
     */
    SetList setList;
    EntryAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchCallback itemTouchCallback;
    /**
     * Working copy that is shown, reordered and trimmed in edit mode; it is the same list instance
     * submitted to the adapter.
     */
    List<SetListEntry> entries;
    private DownloadManager downloadManager = DownloadManager.getInstance();
    SetListRepository setListRepository = SetListRepository.getInstance();
    SetListEntryRepository entryRepository = SetListEntryRepository.getInstance();
    /**
     * Controls the visibility of row controls, drag and swipe, and the save or edit action icon.
     */
    boolean editMode = false;
    /**
     * One listener each for delete and row clicks is shared by all rows; each finds its entry
     * through the id tag that bind sets.
     */
    private View.OnClickListener deleteClickListener = new RemoveEntryClickListener(this);
    private View.OnClickListener itemClickListener = new EntryClickListener(this);

    class EntryViewHolder extends RecyclerView.ViewHolder {

        private ImageButton deleteButton;
        private View hitArea;
        private ImageView handleView;
        private TextView subTitleView;
        private TextView mainTitleView;

        @SuppressLint({"ClickableViewAccessibility"})
        EntryViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete);
            deleteButton.setOnClickListener(deleteClickListener);
            handleView = itemView.findViewById(R.id.handle);
            handleView.setOnTouchListener(new TouchStartListener(this));
            hitArea = itemView.findViewById(R.id.itemHitArea);
            hitArea.setOnClickListener(itemClickListener);
            subTitleView = itemView.findViewById(R.id.itemSubTitle);
            mainTitleView = itemView.findViewById(R.id.itemMainTitle);
        }

        void bind(SetListEntry entry) {
            float textAlpha;
            // Tracks that are not on the device are shown faded, at 0.4 alpha.
            if (entry.getPlayable().isOnDevice()) {
                textAlpha = 1.0F;
            } else {
                textAlpha = 0.4F;
            }
            // The entry id goes into the tags so the shared click listeners can resolve the entry
            // with entryById.
            deleteButton.setTag(entry.getId());
            // Visibility depends on editMode, so entering or leaving edit mode needs a rebind of
            // every row.
            deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            handleView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            hitArea.setTag(entry.getId());
            subTitleView.setText(entry.getPlayable().getSubTitle());
            subTitleView.setAlpha(textAlpha);
            mainTitleView.setText(entry.getPlayable().getTitle());
            mainTitleView.setAlpha(textAlpha);
        }
    }

    class EntryDiffCallback extends DiffUtil.ItemCallback<SetListEntry> {

        @Override
        public boolean areContentsTheSame(SetListEntry oldItem, SetListEntry newItem) {
            // Covers the id and order plus everything bind shows except edit mode, which is why
            // mode changes call notifyItemRangeChanged instead of relying on the diff.
            return (oldItem.getId() == newItem.getId())
                    && (oldItem.getOrder() == newItem.getOrder())
                    && StringUtils.equalsNullSafe(oldItem.getPlayable().getTitle(), newItem.getPlayable().getTitle())
                    && StringUtils.equalsNullSafe(oldItem.getPlayable().getSubTitle(),
                    newItem.getPlayable().getSubTitle())
                    && (oldItem.getPlayable().isOnDevice() == newItem.getPlayable().isOnDevice());
        }

        @Override
        public boolean areItemsTheSame(SetListEntry oldItem, SetListEntry newItem) {
            return oldItem.getId() == newItem.getId();
        }
    }

    class EntryAdapter extends ListAdapter<SetListEntry, EntryViewHolder> {

        EntryAdapter() {
            super(new EntryDiffCallback());
        }

        @Override
        public void onBindViewHolder(EntryViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        /**
         * Shifts the entry step by step, so moving from 1 to 3 swaps (1,2) then (2,3), and the
         * entries formerly at 2 and 3 move up by one. Always reports the move as accepted.
         */
        boolean moveItem(int fromPosition, int toPosition) {
            int i;
            if (fromPosition < toPosition) {
                for (i = fromPosition; i < toPosition; i++) {
                    Collections.swap(entries, i, i + 1);
                }
            } else {
                for (i = fromPosition; i > toPosition; i--) {
                    Collections.swap(entries, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * Removes from the working list only; the stored set list keeps the entry until saveOrder.
         */
        void removeItem(int position) {
            entries.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EntryViewHolder(LayoutInflater.from(SetListTracksFragment.this.getContext())
                    .inflate(R.layout.list_item_with_sub_title_delete_and_handle, parent, false));
        }
    }

    class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {

        private final EntryAdapter adapter;

        public ItemTouchCallback(EntryAdapter adapter) {
            // 3 is UP|DOWN for dragging and 12 is LEFT|RIGHT for swiping, following the
            // ItemTouchHelper direction flags.
            super(3, 12);
            this.adapter = adapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Positions come from the adapter at the moment of the move, not from the positions at
            // bind time.
            return adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag and swipe are both turned off outside edit mode, so the list cannot
            // change unless edit mode is on.
            return editMode;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // A swipe in either direction deletes the row from the working list.
            adapter.removeItem(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return editMode;
        }
    }

    class TouchStartListener implements View.OnTouchListener {

        private final RecyclerView.ViewHolder holder;

        TouchStartListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            // 0 is MotionEvent.ACTION_DOWN, so a drag starts on first contact with the handle.
            if (event.getAction() == 0) {
                itemTouchHelper.startDrag(holder);
            }
            // Returns false so the touch is not consumed here.
            return false;
        }
    }

    private void exitEditMode() {
        editMode = false;
        // Rebinding from the stored set list drops unsaved reorders and removals.
        bindSetList(setList);
        // Rebinds every row so delete buttons and handles are hidden again.
        adapter.notifyItemRangeChanged(0, entries.size());
    }

    final void enterEditMode() {
        editMode = true;
        // Updates the action icon to save, since editMode is already true.
        showTitle(setList.getName(), true);
        adapter.notifyItemRangeChanged(0, entries.size());
    }

    final void saveOrder() {
        // Cleared before showTitle, so the action icon switches from save back to edit.
        editMode = false;
        showTitle(setList.getName(), true);

        adapter.notifyItemRangeChanged(0, entries.size());
        // Entries still in the stored set list but missing from the working list were removed by
        // the user or lost their track or performance. The callback receives them.
        List<SetListEntry> deletedEntries = new ArrayList<>();
        for (SetListEntry e : setList.getEntries()) {
            if (getEntryById(e.getId()) == null) {
                deletedEntries.add(e);
            }
        }
        // Orders are renumbered from 1 in list order, so three entries get 1, 2 and 3 whatever
        // values they had before.
        int i = 0;
        int order = 1;
        while (i < entries.size()) {
            entries.get(i).setOrder(order);
            i++;
            order++;
        }
        // A copy of the list is passed, so later changes to entries do not change what gets saved.
        entryRepository.updateEntries(new ArrayList<>(entries), new UpdateOrderCallback(this, deletedEntries));
    }

    final void showMyTracks() {
        sendResult("SetListTracksFragment:showMyTracks", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        tracksList = view.findViewById(R.id.setListTracks);
        // The shared click listener on the My Tracks button.
        view.findViewById(R.id.myTracksButton).setOnClickListener(new FragmentActionClickListener(this));
        adapter = new EntryAdapter();
        tracksList.setAdapter(adapter);
        tracksList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The callback reads the adapter given here, so the adapter must exist before the touch
        // helper is created.
        itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(tracksList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows a plain title until the set list loads; bindSetList then replaces it with the set
        // list name and the mode action.
        showTitle(getString(R.string.set_list), false);
        // -1 means no id was given; in that case nothing loads.
        long id = getArguments().getLong("ARG_SET_LIST", -1);
        if (id != -1) {
            // Loads again on every resume, so changes made elsewhere show up when returning.
            loadSetList(id);
        }
        // Paired with removeListener in onPause, so download events arrive only while the fragment
        // is resumed.
        downloadManager.addListener(this);
    }

    /**
     * Looks in the working list, so entries removed in edit mode are no longer found.
     */
    private SetListEntry getEntryById(long id) {
        return findEntryById(entries, id);
    }

    private void loadSetList(long id) {
        setListRepository.fetchSetList(id, new LoadSetListCallback(this));
    }

    private void bindSetList(SetList setList) {
        this.setList = setList;
        showTitle(this.setList.getName(), true);
        // Reloaded before copying so the working list reflects the current stored entries.
        setList.reloadEntries();
        entries = new ArrayList<>(setList.getEntries());
        // An entry whose track or performance was deleted has nothing to show or play, so it is
        // left out, and saving the order then removes it.
        for (Iterator<SetListEntry> it = entries.iterator(); it.hasNext(); ) {
            if (it.next().getPlayable() == null) {
                it.remove();
            }
        }
        // Sorted once here; after that the list order follows the user's moves until saveOrder
        // renumbers it.
        Collections.sort(entries, SetListEntryComparator.INSTANCE);
        adapter.submitList(entries);
    }

    private SetListEntry findEntryById(List<SetListEntry> entries, long id) {
        // Linear search that returns the first match, or null when nothing matches, including for
        // an empty list.
        for (int i = 0; i < entries.size(); i++) {
            SetListEntry e = entries.get(i);
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving while editing discards unsaved changes instead of saving them.
        if (editMode) {
            exitEditMode();
        }
        downloadManager.removeListener(this);
    }

    @Override
    public void onDestroyView() {
        // Adapter, layout manager and touch helper are detached from the list before the view
        // goes; the fields are nulled because setupViews builds them again for the next view.
        tracksList.setAdapter(null);
        tracksList.setLayoutManager(null);
        itemTouchHelper.attachToRecyclerView(null);
        super.onDestroyView();
        tracksList = null;
        itemTouchHelper = null;
        itemTouchCallback = null;
    }

    private void showTitle(String title, boolean showModeAction) {
        if (showModeAction) {
            // The icon reads editMode, so callers set the mode before calling this, as saveOrder
            // does.
            showPage(title, true, editMode ? R.drawable.ic_save : R.drawable.ic_edit_dark,
                    new ModeClickListener(this));
        } else {
            navigateTo(title, true);
        }
    }

    private void downloadEntry(SetListEntry entry) {
        Track track = entry.getPlayable().getTrack();
        // Marks the track for download and stores it only when a track exists and is not already
        // marked; the download is queued in every case.
        if (!(track == null || track.getShouldDownload())) {
            track.setShouldDownload(true);
            TrackRepository.getInstance().update(track, null);
        }
        downloadManager.queueDownload(entry.getDownloadable());
    }

    private void showSnackbar(int resId, int length) {
        // Attached to the list view, so it only works while the view exists.
        Snackbar.make(tracksList, resId, length).show();
    }

    private void playEntry(SetListEntry entry) {
        // An entry the user does not own opens its info instead, as in My Tracks.
        if (!entry.getPlayable().getTrack().isOwned()) {
            Bundle info = new Bundle();
            info.putString("PRODUCT_ID", entry.getPlayable().getProductId());
            sendResult("TrackLibraryFragment:showTrackInfo", info);
            return;
        }
        // An owned track that is not on the device offers a download in place of playback.
        if (!entry.getPlayable().isOnDevice()) {
            new AlertDialog.Builder(getContext())
                    .setPositiveButton(R.string.download_now, new DownloadClickListener(this, entry))
                    .setNeutralButton(R.string.cancel, null)
                    .setTitle(R.string.set_list_not_on_device_title)
                    .setMessage(R.string.set_list_not_on_device_message)
                    .setCancelable(true)
                    .show();
            return;
        }
        Bundle b = new Bundle();
        // Playback receives the set list id plus the chosen playable, so the player can load the
        // whole list starting from that entry.
        b.putLong("ID", setList.getId());
        b.putString("PLAYABLE_ID", entry.getPlayableId());
        sendResult("SetListTracksFragment:loadPlaylist", b);
    }

    // Accessors for the listener classes of this package

    static SetListEntry entryById(SetListTracksFragment fragment, long id) {
        return fragment.getEntryById(id);
    }

    static void startDownload(SetListTracksFragment fragment, SetListEntry entry) {
        fragment.downloadEntry(entry);
    }

    static void openEntry(SetListTracksFragment fragment, SetListEntry entry) {
        fragment.playEntry(entry);
    }

    static void showMessage(SetListTracksFragment fragment, int resId, int length) {
        fragment.showSnackbar(resId, length);
    }

    static void applySetList(SetListTracksFragment fragment, SetList setList) {
        fragment.bindSetList(setList);
    }

    /**
     * The id is stored under the argument key that onResume reads.
     */
    public static SetListTracksFragment newInstance(long id) {
        SetListTracksFragment fragment = new SetListTracksFragment();
        Bundle args = new Bundle();
        args.putLong("ARG_SET_LIST", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDownloadsFinished() {
    }

    @Override
    public void onDownloadComplete(String playableId) {
    }

    @Override
    public void onDownloadFailed(String playableId) {
        // Every row whose playable id matches, ignoring case, is rebound so it shows the current
        // on-device state; a null id or an empty or missing list does nothing.
        if (entries != null && entries.size() >= 1 && playableId != null) {
            for (int i = 0; i < entries.size(); i++) {
                if (playableId.equalsIgnoreCase(entries.get(i).getPlayableId())) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onDownloadError(String error) {
    }

    @Override
    public void onDownloadsIdle() {
    }
}
