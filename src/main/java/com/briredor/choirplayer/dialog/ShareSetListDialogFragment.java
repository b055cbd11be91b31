/*
 * Exports one set list, found by id, as a zipped JSON file and offers it to other apps through the
 * system share chooser. newInstance stores the id under "ID". When the view is created,
 * startExport validates the id and runs ExportSetListTask. In the background, the task writes the
 * JSON into the "setlists" cache directory, packs it into a ".bimm" file, and returns that file's
 * path or the string "error". shareFile then turns the path into a content URI and starts the
 * chooser. Dismissing the dialog cancels the running task.
 */
package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.json.SetListJson;
import com.briredor.choirplayer.util2.TrackFiles;
import com.briredor.choirplayers.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.zeroturnaround.zip.ZipException;

public class ShareSetListDialogFragment extends BaseDialogFragment {

    private static final String TAG = "ShareSetListDialogFragment";

    private SetListRepository repository = SetListRepository.getInstance();
    /**
     * Kept so that onDismiss can cancel an export that is still running.
     */
    private ExportSetListTask exportTask;

    class ExportSetListTask extends AsyncTask<Long, Void, String> {

        /**
         * Returns the absolute path of the zip on success, or the sentinel "error" on any failure
         * that shareFile checks for.
         */
        @Override
        protected String doInBackground(Long... params) {
            long id = params[0];
            SetList setList = repository.findSetList(id);
            SetListJson json = SetListJson.fromSetList(setList);

            File cacheDir = new File(getContext().getCacheDir(), "setlists");

            // The whole directory is deleted on each export, so only the current export's files
            // remain in it.
            if (cacheDir.exists()) {
                org.zeroturnaround.zip.commons.FileUtils.deleteQuietly(cacheDir);
            }
            cacheDir.mkdirs();

            // The JSON file and the zip share this base name.
            String fileName = TrackFiles.toSlug(setList.getName());
            File jsonFile = new File(cacheDir, fileName + ".json");

            try {
                jsonFile.createNewFile();
            } catch (IOException e) {
                AppLog.logErrorWithException(TAG, "Error creating file", e);
                return "error";
            }

            FileOutputStream jsonOutputStream = null;
            try {
                jsonOutputStream = org.zeroturnaround.zip.commons.FileUtils.openOutputStream(jsonFile);
                Gson gson = new Gson();
                String jsonText = gson.toJson(json);
                // getBytes uses the platform default charset.
                jsonOutputStream.write(jsonText.getBytes());

            } catch (FileNotFoundException e) {
                AppLog.logErrorWithException(TAG, "Error opening file to write", e);
                return "error";
            } catch (IOException e) {
                AppLog.logErrorWithException(TAG, "Error creating set list JSON", e);
                return "error";
            } finally {
                // Runs on every path, including the early error returns above, so the stream is
                // always closed once it has been opened.
                if (jsonOutputStream != null) {
                    try {
                        jsonOutputStream.close();
                    } catch (IOException e) {
                        AppLog.logErrorWithException(TAG, "Error closing file output stream", e);
                    }
                }
            }

            File zipFile = new File(cacheDir, fileName + ".bimm");

            try {
                // The zip holds the single JSON file as its one entry.
                org.zeroturnaround.zip.ZipUtil.packEntry(jsonFile, zipFile);
            } catch (ZipException e) {
                AppLog.logError(TAG, "Error creating set list zip");
                return "error";
            }
            // Only the .bimm file remains after this, and it is what gets shared.
            org.zeroturnaround.zip.commons.FileUtils.deleteQuietly(jsonFile);
            return zipFile.getAbsolutePath();
        }

        /**
         * AsyncTask runs this on the main thread, and only if the task was not cancelled.
         */
        @Override
        protected void onPostExecute(String result) {
            shareFile(result);
        }
    }

    public static ShareSetListDialogFragment newInstance(long setListId) {
        Bundle args = new Bundle();
        args.putLong("ID", setListId);
        ShareSetListDialogFragment fragment = new ShareSetListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void shareFile(String filePath) {
        if ("error".equalsIgnoreCase(filePath)) {
            dismissWithError(R.string.error_processing_set_list);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            dismissWithError(R.string.error_processing_set_list);
            return;
        }
        // The file path is converted to a content URI under this authority so the receiving app
        // can read the cached file.
        Uri uri = FileProvider.getUriForFile(getContext(), "com.briredor.choirplayers.setlistprovider", file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/zip");
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_set_list_message));

        Intent shareIntent = Intent.createChooser(emailIntent, getString(R.string.share_set_list));
        startActivity(shareIntent);
        // The dialog closes once the chooser has been launched.
        dismiss();
    }

    private void startExport() {
        Bundle args = getArguments();
        if (!args.containsKey("ID")) {
            dismissWithError(R.string.error_processing_set_list);
            return;
        }
        // -1 serves as the missing marker, so a stored id of -1 is also rejected.
        long setListId = args.getLong("ID", -1);
        if (setListId == -1) {
            dismissWithError(R.string.error_processing_set_list);
            return;
        }

        exportTask = new ExportSetListTask();
        exportTask.execute(setListId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (exportTask != null) {
            // Passing true lets the background thread be interrupted.
            exportTask.cancel(true);
            exportTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_set_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Runs every time a view is created, and each run starts a new export task.
        startExport();
    }

    private void bindViews(View view) {
    }
}
