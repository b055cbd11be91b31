/*
 * Shows an alert dialog asking for a set list name and saves a new set list under that name.
 * onCreate fetches the session and repository, and onCreateDialog builds the dialog and hands its
 * views to ShowListener, which wires the create button once the dialog is shown. That button's
 * listener calls saveSetList, and its callback dismisses the dialog on success. onDismiss then
 * tells a parent fragment that implements OnDismissCallback.
 */
package com.briredor.choirplayer.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayers.R;

import java.util.Date;

public class CreateSetListDialogFragment extends androidx.fragment.app.DialogFragment
{
    static final String TAG = "CreateSetListDialogFragment";

    /**
     * Set in onCreate and cleared in onDestroy, so saveSetList relies on being called between
     * those two.
     */
    private UserSession session;
    private SetListRepository setListRepository;

    public static CreateSetListDialogFragment newInstance()
    {
        return new CreateSetListDialogFragment();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //Clear these references
        session = null;
        setListRepository = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        session = UserSession.getInstance();
        setListRepository = SetListRepository.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        //create the builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_list_name, null, false);

        final EditText nameEditText = dialogLayout.findViewById(R.id.nameEditText);
        TextView messageView = dialogLayout.findViewById(R.id.message);

        builder.setView(dialogLayout);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.create_setlist));
        builder.setNeutralButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.create, null); //dont pass a final listener so that we can override later

        //make the dialog; the 'create' button gets its listener once the dialog is shown
        Dialog dialog = builder.create();
        // The show listener is needed because the positive button only exists once the dialog is
        // shown. A click listener set there replaces the default one, which would dismiss on any
        // tap, so a failed save can keep the dialog open.
        dialog.setOnShowListener(new ShowListener(this, messageView, nameEditText));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // The dismissal is forwarded only when getParentFragment() implements OnDismissCallback.
        Fragment parent = getParentFragment();
        if (parent instanceof OnDismissCallback)
        {
            ((OnDismissCallback) parent).onDismissed(dialog);
        }
    }

    /**
     * Builds a SetList from the name, the logged-in user and the current time, then passes it with
     * the caller's callback to the repository. The name is not checked, so an empty string is
     * passed on unchanged.
     */
    void saveSetList(String name, BaseRepository.ResultCallback<SetList> callback)
    {
        SetList setList = new SetList();
        setList.setName(name);
        setList.setAuthor(session.getLoggedInUser());
        setList.setCreated(new Date(System.currentTimeMillis()));
        setListRepository.saveSetList(setList, callback);
    }
}
