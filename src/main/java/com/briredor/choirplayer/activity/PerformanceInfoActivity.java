/*
 * Shows one saved performance, chosen by the EXTRA_PERFORMANCE_ID long extra, and offers rename,
 * delete and play. onCreate only builds the toolbar and binds the views; every onResume calls
 * loadPerformance, which asks PerformanceRepository for that ID. PerformanceLoadCallback passes
 * the result to showPerformance, which stores it and enables the buttons. Rename and delete go
 * through dialogs and then the repository, and play launches RootActivity with the performance's
 * playable ID. A missing or -1 ID, or a lookup that returns null, closes the screen.
 */
package com.briredor.choirplayer.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.data.PerformanceRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.view.LoadingControl;
import com.briredor.choirplayers.R;

public class PerformanceInfoActivity extends AppCompatActivity {
    /**
     * Also used by PerformanceLoadCallback when it logs a failed lookup.
     */
    static final String TAG = "PerformanceInfoActivity";
    private PerformanceRepository performanceRepository = PerformanceRepository.getInstance();
    private Button deleteButton;
    /**
     * Package-private because PerformanceLoadCallback updates its message.
     */
    LoadingControl loadingControl;
    private Button playButton;
    private TextView trackTitleView;
    /**
     * Package-private because PerformanceRenameCallback anchors its snackbar on it.
     */
    TextView titleView;
    private Button renameButton;
    private TextView whenAndPartsView;
    private TextView notOwnedView;
    /**
     * Null until PerformanceLoadCallback delivers a performance; deletePerformance and
     * playPerformance check for that null.
     */
    private Performance performance = null;

    /**
     * Enables rename and delete now that there is a performance to act on. The not-owned note
     * shows only when the track isn't owned, and the play button only when isAbleToPlay is true.
     */
    void showPerformance(Performance performance) {
        this.performance = performance;
        deleteButton.setEnabled(true);
        renameButton.setEnabled(true);
        titleView.setText(performance.getName());

        notOwnedView.setVisibility(performance.getTrack().isOwned() ? View.GONE : View.VISIBLE);
        // The hyphenated string resource takes the track title and the artist as its two format
        // arguments.
        trackTitleView.setText(getString(R.string.hyphenated, performance.getTrackTitle(), performance.getArtist()));
        whenAndPartsView.setText(performance.getSubTitle());
        playButton.setVisibility(performance.isAbleToPlay() ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty name opens the name-required dialog and changes nothing. Otherwise the title
     * view and the in-memory performance change at once, and the repository update reports back
     * through PerformanceRenameCallback, which acts only on errors.
     */
    private void renamePerformance(String newName) {
        if (newName == null || "".equals(newName)) {
            showNameRequiredDialog();
            return;
        }

        titleView.setText(newName);
        performance.setName(newName);
        performanceRepository.update(performance, new PerformanceRenameCallback(this));

        Analytics.trackRenamePerformance(performance);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_performance_dialog_title);
        builder.setMessage(R.string.delete_performance_dialog_message);
        // Only the yes button deletes; the no button has a null listener and just closes the
        // dialog.
        builder.setPositiveButton(R.string.yes, (dialog, which) -> deletePerformance());
        builder.setNegativeButton(R.string.no, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showRenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rename_performance_dialog_title);
        builder.setMessage(R.string.rename_performance_dialog_message);
        builder.setView(R.layout.dialog_rename_performance);
        builder.setPositiveButton(R.string.ok, (dialog1, which) -> {
            // The edit text belongs to the dialog's inflated layout, so it is found through the
            // dialog handed to the listener.
            String newName = ((EditText) ((AlertDialog) dialog1).findViewById(R.id.nameEditText)).getText().toString();
            renamePerformance(newName);
        });
        builder.setNegativeButton(getString(R.string.cancel), null);

        AlertDialog dialog = builder.create();
        // A view set by layout resource exists only once the dialog is shown, so the current name
        // is filled into the edit text after this call.
        dialog.show();

        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(performance.getName());
    }

    /**
     * The delete is started with no callback, and the screen closes straight away whether or not a
     * performance was loaded.
     */
    private void deletePerformance() {
        if (performance != null) {
            performanceRepository.delete(performance, null);
        } else {
            AppLog.logError(TAG, "Tried to delete null performance...");
        }

        finish();
    }

    private void bindViews() {
        deleteButton = findViewById(R.id.performanceInfoDeleteButton);
        deleteButton.setOnClickListener((View view) -> showDeleteDialog());

        playButton = findViewById(R.id.performanceInfoPlayButton);
        playButton.setOnClickListener((View view) -> playPerformance());

        renameButton = findViewById(R.id.performanceInfoRenameButton);
        renameButton.setOnClickListener((View view) -> showRenameDialog());

        titleView = findViewById(R.id.performanceInfoTitleTextView);
        notOwnedView = findViewById(R.id.performanceInfoNotOwned);
        trackTitleView = findViewById(R.id.performanceInfoTrackTitleAndArtistTextView);
        whenAndPartsView = findViewById(R.id.performanceInfoWhenAndPartsTextView);
        loadingControl = findViewById(R.id.performanceInfoLoadingControl);
    }

    private void loadPerformance() {
        Intent intent = getIntent();
        // A missing extra and the default -1 both end here, so -1 is never treated as a real
        // performance ID on this screen.
        if (intent == null || !intent.hasExtra("EXTRA_PERFORMANCE_ID") || intent.getLongExtra("EXTRA_PERFORMANCE_ID", -1) == -1) {
            AppLog.logError(TAG, "No performance ID found");
            finish();
            return;
        }

        long performanceId = intent.getLongExtra("EXTRA_PERFORMANCE_ID", -1);
        // The callback carries the ID so that a null result can be logged with it.
        performanceRepository.loadById(performanceId, new PerformanceLoadCallback(this, performanceId));
        loadingControl.showWithAnimation();
    }

    private void playPerformance() {
        if (performance == null || !performance.isAbleToPlay()) {
            return;
        }

        // RootActivity receives the playable ID in its EXTRA_PLAY_SONG extra.
        Intent intent = new Intent(this, RootActivity.class);
        intent.putExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAY_SONG", performance.getPlayableId());
        startActivity(intent);
    }

    private void showNameRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.performance_rename_dialog_name_required_message);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_performance_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(R.layout.toolbar_default_items);
        ((TextView) (findViewById(R.id.toolBarTextView))).setText(R.string.info_tool_bar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, rather than in onCreate, shows fresh data each time the user
        // returns to this screen.
        loadPerformance();
    }
}
