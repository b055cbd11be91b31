/*
 * Imports a set list from a zip file given as a URI argument. onViewCreated reads the URI, checks
 * read-storage permission (asking for it if needed, with onRequestPermissionsResult resuming), and
 * starts ImportTask, which runs importFile off the main thread. importFile unpacks the zip into a
 * cache folder, parses the first JSON file that reads cleanly into a SetListJson and saves it
 * through the repository, with ImportSetListCallback reporting the result. If no JSON file parses,
 * the dialog shows an error and closes.
 */
package com.briredor.choirplayer.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.json.SetListJson;
import com.briredor.choirplayer.util2.TrackFiles;
import com.briredor.choirplayers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImportSetListDialogFragment extends BaseDialogFragment
{

    private static final String TAG = "ImportSetListDialogFragment";
    private SetListRepository setListRepository = SetListRepository.getInstance();

    private void setupViews(View v)
    {
    }

    private void importFile(Uri uri)
    {
        // The "importing" cache folder is deleted first so that files left by an earlier import
        // cannot be picked up by the JSON scan below; a failed delete is only logged.
        File dir = new File(getContext().getCacheDir(), "importing");
        if (dir.exists())
        {
            try
            {
                org.zeroturnaround.zip.commons.FileUtils.deleteDirectory(dir);
            }
            catch (IOException e)
            {
                AppLog.logError(TAG, "failed to delete processing directory");
            }
        }
        // Each import unpacks into a subfolder named from the slug of the URI's last path segment.
        File importsDir = new File(dir, TrackFiles.toSlug(uri.getLastPathSegment()));
        importsDir.mkdirs();
        InputStream inputStream = null;
        try
        {
            if (uri.toString().startsWith("file://"))
            {
                File file = new File(uri.getPath());
                // A missing local file ends the import at once with an error, before the scan
                // runs.
                if (!file.exists())
                {
                    dismissWithError(R.string.set_list_import_error);
                    return;
                }
                inputStream = new FileInputStream(file);
            }
            else if (uri.toString().startsWith("content://"))
            {
                inputStream = getContext().getContentResolver().openInputStream(uri);
            }

            if (inputStream != null)
            {
                // ZipUtil.unpack writes the zip entries under importsDir. A FileNotFoundException
                // from opening the stream is only logged, and the scan still runs on whatever is
                // in the folder.
                org.zeroturnaround.zip.ZipUtil.unpack(inputStream, importsDir);
            }
        }
        catch (FileNotFoundException e)
        {
            AppLog.logError(TAG, "Failed to find import file");
        }
        finally
        {
            // The finally block runs on every path, including the early return for a missing file,
            // where inputStream is still null and nothing is closed.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    AppLog.logErrorWithException(TAG, "Error closing input stream", e);
                }
            }
        }
        // Files are visited in listFiles order. The first .json file that reads and parses is
        // saved and the loop stops, so any later JSON files are ignored.
        File[] files = importsDir.listFiles();
        boolean handled = false;
        for (File file : files)
        {
            if (file.getName().endsWith(".json"))
            {
                SetListJson setListJson = null;
                String text = null;
                try
                {
                    text = org.zeroturnaround.zip.commons.FileUtils.readFileToString(file);
                }
                catch (IOException e)
                {
                    AppLog.logErrorWithException(TAG, "Failed to read text contents from file", e);
                }

                if (text != null)
                {
                    try
                    {
                        // Any parse exception is logged and leaves setListJson null, so the loop
                        // moves on to the next file.
                        setListJson = new com.google.gson.Gson().fromJson(text, SetListJson.class);
                    }
                    catch (Exception e)
                    {
                        AppLog.logErrorWithException(TAG, "Error parsing JSON", e);
                    }

                    if (setListJson != null)
                    {
                        setListRepository.saveSetList(setListJson, new ImportSetListCallback(this));
                        handled = true;
                        break;
                    }
                }
            }
        }

        // Reached when no JSON file parsed, including when the zip held none.
        if (!handled)
        {
            showMessageAndDismiss(R.string.set_list_import_error, 2);
        }
    }

    /**
     * Returns the parsed ARG_URI string, or null when the key is absent or holds null; both
     * callers then dismiss with an error.
     */
    private Uri getUriArgument()
    {
        Bundle bundle = getArguments();
        Uri retval = null;
        if (bundle.containsKey(ARG_URI))
        {
            String uriString = bundle.getString(ARG_URI, null);
            if (uriString != null)
            {
                retval = Uri.parse(uriString);
            }
        }
        return retval;
    }

    private static final String ARG_URI = "ImportSetListDialogFragment:ARG_URI";
    public static final String LOAD_SET_LIST = "ImportSetListDialogFragment:LOAD_SET_LIST";

    /**
     * Key of the long set list id in the bundle sent with LOAD_SET_LIST.
     */
    public static final String RESULT_ARG_ID = "ID";

    public static ImportSetListDialogFragment newInstance(Uri fileUri)
    {
        Bundle args = new Bundle();
        args.putString(ARG_URI, fileUri.toString());
        ImportSetListDialogFragment f = new ImportSetListDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_import_set_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        Uri uri = getUriArgument();

        if (uri == null)
        {
            dismissWithError(R.string.set_list_import_error);
            return;
        }

        // Without READ_EXTERNAL_STORAGE the import waits. If a rationale should be shown, the
        // dialog closes with a permission message; otherwise the system is asked and
        // onRequestPermissionsResult restarts the import.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                showMessageAndDismiss(R.string.import_set_list_permission_error, 2);
            }
            else
            {
                // 2134 is the request code matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2134);
            }
            return;
        }
        new ImportTask().execute(uri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 2134:
                // With no result the method returns, and the dialog stays open with no import
                // running.
                if (grantResults.length < 1)
                {
                    //Request was cancelled
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Uri uri = getUriArgument();
                    if (uri == null)
                    {
                        dismissWithError(R.string.set_list_import_error);
                        return;
                    }
                    new ImportTask().execute(uri);
                }
                else
                {
                    showMessageAndDismiss(R.string.import_set_list_permission_error, 2);
                }
                break;
        }
    }

    /**
     * Runs importFile off the main thread for the single URI passed to execute; the result paths
     * then close the dialog.
     */
    class ImportTask extends AsyncTask<Uri, Void, Void>
    {

        @Override
        protected Void doInBackground(Uri... params)
        {
            importFile(params[0]);
            return null;
        }
    }
}
