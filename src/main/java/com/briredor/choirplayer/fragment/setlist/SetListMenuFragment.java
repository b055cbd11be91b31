/*
 * Lists all set lists with a check mark on those containing one track, whose id comes from the
 * PLAYABLE_ID argument, and toggles that track in a list when its row is tapped. onStart loads the
 * track and all set lists, and the list callback fills setLists and the adapter. A tap finds the
 * list's position in setLists, then either removes the matching entry and saves the list, or loads
 * the track and adds a new entry, and each path refreshes only that row. Closing the create dialog
 * reloads every set list.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.data.PlayableRepository;
import com.briredor.choirplayer.data.SetListEntryRepository;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.dialog.CreateSetListDialogFragment;
import com.briredor.choirplayer.dialog.OnDismissCallback;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayers.R;

import java.util.List;

public class SetListMenuFragment extends Fragment implements OnDismissCallback {

    static final String TAG = SetListMenuAdapter.class.getSimpleName();

    private Button createButton;
    private RecyclerView recyclerView;

    /**
     * Package-visible so AddTrackCallback can update new entries through it.
     */
    SetListEntryRepository entryRepository = SetListEntryRepository.getInstance();
    private PlayableRepository playableRepository = PlayableRepository.getInstance();
    private SetListRepository setListRepository = SetListRepository.getInstance();
    /**
     * Package-visible so the callbacks can submit lists and refresh rows; null until the view is
     * created.
     */
    SetListMenuAdapter adapter;

    /**
     * Last list delivered by SetListsLoadCallback; selectSetList counts positions in it, so it
     * must be the list the adapter shows.
     */
    List<SetList> setLists;

    /**
     * One listener serves every row; each row is told apart by the id in its view tag.
     */
    private View.OnClickListener itemClickListener = new SetListItemClickListener(this);

    final void showCreateDialog() {
        CreateSetListDialogFragment fragment = CreateSetListDialogFragment.newInstance();
        fragment.show(getChildFragmentManager(), "createSetList");
    }

    /**
     * Returns null when the fragment has no arguments or no PLAYABLE_ID.
     */
    private String getPlayableId() {
        String playableId = null;
        Bundle bundle = getArguments();
        if(bundle != null) {
            playableId = bundle.getString("PLAYABLE_ID", null);
        }
        return playableId;
    }

    private void loadSetLists() {
        setListRepository.fetchAllSetLists(new SetListsLoadCallback(this));
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);

        super.onDestroyView();

        createButton = null;
        recyclerView = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        String playableId = getPlayableId();
        if(playableId != null) {
            // The loaded track only triggers a full rebind; the check marks themselves are worked
            // out from the id.
            playableRepository.loadPlayable(playableId, new TrackLoadCallback(this));
        }

        loadSetLists();
    }

    /**
     * Counts the index in setLists until the id matches, for example id 12 in the third place
     * gives position 2; an unknown id changes nothing.
     */
    void selectSetList(final long setListId) {
        SetList setListEntry = null;
        int position = 0;
        for(SetList setList : setLists) {
            if(setList.getId() == setListId) {
                setListEntry = setList;
                break;
            }
            ++position;
        }

        if(setListEntry != null) {
            toggleTrackInSetList(setListEntry, position);
        }
    }

    private void initViews(View view) {
        createButton = view.findViewById(R.id.createSetList);
        createButton.setOnClickListener(new CreateSetListClickListener(this));

        recyclerView = view.findViewById(R.id.setLists);

        adapter = new SetListMenuAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    final void onAddFailed() {

    }

    final void onRemoveFailed() {

    }

    /**
     * Current membership decides the action, so a second tap on the same row undoes the first.
     */
    private void toggleTrackInSetList(final SetList setList, final int position) {
        if(setList.containsPlayable(getPlayableId())) {
            removeTrackFromSetList(setList, position);
        } else {
            addTrackToSetList(setList, position);
        }
    }

    public static SetListMenuFragment newInstance(String playableId) {
        Bundle bundle = new Bundle();
        bundle.putString("PLAYABLE_ID", playableId);

        SetListMenuFragment fragment = new SetListMenuFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_list_menu, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The track is loaded again on every add, and AddTrackCallback keeps the list and position for
     * the row refresh.
     */
    private void addTrackToSetList(final SetList setList, final int position) {
        playableRepository.loadPlayable(getPlayableId(), new AddTrackCallback(this, setList, position));
    }

    /**
     * Reloads every set list after the create dialog closes so a new list appears; the diff
     * callback leaves unchanged rows alone.
     */
    @Override
    public void onDismissed(DialogInterface dialog) {
        loadSetLists();
    }

    private void removeTrackFromSetList(final SetList setList, final int position) {
        // The entry is removed from the in-memory list first, then deleted and the list saved as
        // two separate calls; only the save result refreshes the row.
        SetListEntry entry = setList.getEntryForPlayableId(getPlayableId());
        setList.getEntries().remove(entry);

        entryRepository.removeEntry(entry, new RemoveEntryCallback(this));
        setListRepository.saveSetList(setList, new RemoveTrackCallback(this, position));
    }

    class SetListMenuDiffCallback extends DiffUtil.ItemCallback<SetList> {
        // Same contents: id, name and entry count match
        @Override
        public boolean areContentsTheSame(SetList list1, SetList list2) {
            // Entry count is compared so that a row whose track membership changed is rebound when
            // a new list is submitted.
            return list1.getId() == list2.getId()
                    && StringUtils.equalsNullSafe(list1.getName(), list2.getName())
                    && list1.getEntries().size() == list2.getEntries().size();
        }

        // Same item: ids match
        @Override
        public boolean areItemsTheSame(SetList list1, SetList list2) {
            return list1.getId() == list2.getId();
        }
    }

    class SetListMenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkIcon;
        private TextView nameView;

        private View itemView;

        SetListMenuViewHolder(View view) {
            super(view);

            checkIcon = (ImageView)view.findViewById(R.id.check);
            nameView = (TextView)view.findViewById(R.id.setListName);

            itemView = view;
            itemView.setOnClickListener(itemClickListener);
        }

        void bind(final SetList setList) {
            // INVISIBLE keeps the icon's space in the layout, so the name stays in place whether
            // or not the check shows.
            checkIcon.setVisibility(setList.containsPlayable(getPlayableId()) ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(setList.getName());
            // The id is boxed as a Long because SetListItemClickListener casts the tag back to
            // long.
            itemView.setTag((Long)setList.getId());
        }
    }

    class SetListMenuAdapter extends ListAdapter<SetList, SetListMenuViewHolder> {

        SetListMenuAdapter() {
            super(new SetListMenuDiffCallback());
        }

        @Override
        public void onBindViewHolder(SetListMenuViewHolder holder, int position) {
            SetList setList = this.getItem(position);
            holder.bind(setList);
        }

        @Override
        public SetListMenuViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_set_list_menu, parent, false);
            return new SetListMenuViewHolder(view);
        }
    }
}
