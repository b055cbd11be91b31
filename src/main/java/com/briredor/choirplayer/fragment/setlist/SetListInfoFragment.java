/*
 * Edits one set list. onStart reads the id from the arguments and starts an asynchronous fetch,
 * and the fetch callback stores the list and fills the name field. The save, delete and share
 * buttons go through small listener classes back into this fragment, which calls the set list
 * repository and sends a finished result when a save or delete succeeds. Because the fetch and
 * view creation can finish in either order, showSetList and initViews each copy the name into the
 * field when the other has already run.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.dialog.ShareSetListDialogFragment;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.playback.SetListViewModel;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

public class SetListInfoFragment extends BaseNavFragment {

    static final String TAG = "SetListInfoFragment";

    /**
     * Scoped to the activity, so fragments of that activity share one instance; the delete
     * callback uses it to clear the selection.
     */
    SetListViewModel viewModel;

    private SetListRepository repository = SetListRepository.getInstance();
    /**
     * Package-visible so the load and delete callbacks can anchor snackbars to it; null after
     * onDestroyView.
     */
    Button deleteButton;
    private EditText nameField;
    private Button shareButton;

    /**
     * Null until the fetch started in onStart returns. Saving, deleting and sharing return early
     * while it is null.
     */
    SetList setList = null;

    final void deleteSetList() {
        if(setList == null) return;
        // The id is captured before the call so the callback can compare it with the current
        // selection after the delete.
        final long setListId = setList.getId();
        repository.deleteSetList(setList, new SetListDeleteCallback(this, setListId));
    }

    final void notifyFinished() {
        sendResult("SetListInfoFragment:finished", null);
    }

    final void saveChanges() {
        if(setList == null) return;
        // An empty name stops the save with a snackbar; a name made only of spaces has a length
        // above zero and passes.
        if (nameField.getText().length() < 1) {
            Snackbar.make(deleteButton, "Set list name is required, please enter a name", Snackbar.LENGTH_LONG)
                    .show();
            return;
        }

        setList.setName(nameField.getText().toString());
        repository.saveSetList(setList, new SetListSaveCallback(this));
    }

    /**
     * Only the positive button deletes; cancel or tapping outside just dismisses the dialog.
     */
    final void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to delete this set list?");
        builder.setNeutralButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.delete, new DeleteConfirmListener(this));
        builder.setCancelable(true);
        builder.show();
    }

    final void shareSetList() {
        if(setList == null) return;

        // A list with performances gets a warning first, and ShareConfirmListener opens the share
        // dialog after OK.
        if(setList.hasPerformances()) {
            new AlertDialog.Builder(getContext())
                            .setTitle(R.string.warning)
                            .setMessage(R.string.performances_share_set_list_message)
                            .setPositiveButton(R.string.ok, new ShareConfirmListener(this))
                            .show();
        } else {
            ShareSetListDialogFragment
                    .newInstance(setList.getId())
                    .show(getFragmentManager(), "shareSetList");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // View references are dropped so the old view hierarchy is not held while the fragment
        // lives on; later callbacks see null.
        deleteButton = null;
        nameField = null;
        shareButton = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        showPage(getString(R.string.edit_setlist), true, R.drawable.ic_save, new SaveClickListener(this));

        Bundle bundle = getArguments();

        // -1 marks a missing id: with no arguments, no ID key or a stored -1, nothing is fetched
        // and setList stays null.
        long id = -1;
        if(bundle != null && bundle.containsKey("ID")) {
            id = bundle.getLong("ID", -1L);
        }
        if(id != -1L) {
            loadSetList(id);
        }
    }

    public static SetListInfoFragment newInstance(long setListId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ID", setListId);

        SetListInfoFragment setListInfoFragment = new SetListInfoFragment();
        setListInfoFragment.setArguments(bundle);

        return setListInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(SetListViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_list_info, container, false);
        return view;
    }

    private void loadSetList(long id) {
        repository.fetchSetList(id, new SetListLoadCallback(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Called by the load callback; nameField is null before the view is created or after it is
     * destroyed, and initViews then fills it.
     */
    void showSetList(SetList setList) {
        this.setList = setList;

        if (nameField != null) {
            nameField.setText(setList.getName());
        }
    }

    private void initViews(View view) {
        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        nameField = view.findViewById(R.id.name);

        // Covers a fetch that returned before the view existed, such as a view recreated while the
        // fragment keeps its list.
        if (setList != null) {
            nameField.setText(setList.getName());
        }

        shareButton = view.findViewById(R.id.share);
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

}
