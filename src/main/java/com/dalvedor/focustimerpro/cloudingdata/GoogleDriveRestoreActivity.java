/*
 * Restores the app's data from a Google Drive backup that the user picks from a list. onResume
 * connects a GoogleApiClient with the Drive API. onConnected finds the backup folder, listCallback
 * fills the parallel backups and titles lists, and a tap calls restore, which reads the file and
 * passes the parsed DataForm to ImportTask. ImportTask imports on a background thread behind a
 * LoadingPopup and sets RESULT_OK when the import succeeds. The client connects on every resume
 * and disconnects on every pause, so the folder is listed again each time the screen returns.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.JsonUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.popup.LoadingPopup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the backups in the "focustimer-backup" Drive folder, newest first. A tapped backup is read,
 * decoded, parsed and imported; the import replaces all data, and a backup it can't read imports nothing.
 */
public class GoogleDriveRestoreActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Built once, in the first onResume; it is connected in every onResume and disconnected in
     * every onPause.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * backups and titles are kept in the same order, so list row i always shows the title of
     * backups.get(i).
     */
    List<Metadata> backups = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    ArrayAdapter<String> mAdapter;
    LoadingPopup loadingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);
        init();
    }

    public void init() {
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        ListView listView = (ListView) findViewById(R.id.settings_detail_list);
        // The adapter wraps the titles list itself, so listCallback refills that list in place and
        // then calls notifyDataSetChanged instead of making a new adapter.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is a row of titles, and listCallback builds titles from backups in the same
                // order, so this index also selects the matching backup.
                restore(backups.get(i));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check builds the client and registers this activity as its callback only once,
        // even though onResume runs many times.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .build();
        }
        // When the connection is made, onConnected runs and starts the folder query.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Only a folder whose title is exactly this name matches; plain files with the same name
        // are left out by the MIME filter.
        Query query = new Query.Builder()
                .addFilter(Filters.and(
                        Filters.eq(SearchableField.MIME_TYPE, DriveFolder.MIME_TYPE),
                        Filters.eq(SearchableField.TITLE, "focustimer-backup")))
                .build();
        Drive.DriveApi.query(mGoogleApiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult result) {
                // If the query fails or no folder exists, nothing is listed and the list stays as
                // it was.
                if (!result.getStatus().isSuccess() || result.getMetadataBuffer().getCount() <= 0) {
                    return;
                }
                // If several folders share the name, only the first one in the result is listed.
                result.getMetadataBuffer().get(0).getDriveId().asDriveFolder()
                        .listChildren(mGoogleApiClient).setResultCallback(listCallback);
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    private final ResultCallback<DriveApi.MetadataBufferResult> listCallback = new
            ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    if (!result.getStatus().isSuccess()) {
                        return;
                    }
                    // Clearing first keeps each reconnect on resume from adding the same backups
                    // twice.
                    backups.clear();
                    for (int i = 0; i < result.getMetadataBuffer().getCount(); i++) {
                        backups.add(result.getMetadataBuffer().get(i));
                    }
                    Collections.sort(backups, new Comparator<Metadata>() {
                        @Override
                        public int compare(Metadata a, Metadata b) {
                            // The order is reversed (b compared with a), so a backup created later
                            // sorts ahead of an earlier one and the newest shows at the top.
                            return b.getCreatedDate().compareTo(a.getCreatedDate());
                        }
                    });
                    titles.clear();
                    for (Metadata backup : backups) {
                        titles.add(backup.getTitle());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            };

    public void restore(Metadata backup) {
        backup.getDriveId().asDriveFile().open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult result) {
                        DataForm dataForm = null;
                        // Any exception from reading, decoding or parsing leaves dataForm null,
                        // and ImportTask still runs with that null.
                        try {
                            if (result.getStatus().isSuccess()) {
                                // The file holds Base64 text; it is decoded to bytes, and those
                                // bytes are turned into the JSON string before parsing.
                                byte[] json = Base64.decode(readAll(result.getDriveContents().getInputStream()), Base64.DEFAULT);
                                dataForm = JsonUtils.jsonToObject(new String(json), DataForm.class);
                            }
                        } catch (Exception e) {
                        }
                        new ImportTask().execute(dataForm);
                    }
                });
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns no more bytes, then returns all the
     * bytes read.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Does the import off the main thread; the popup is shown before the work starts and dismissed
     * afterwards.
     */
    class ImportTask extends AsyncTask<DataForm, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The popup is kept in a field so that onPostExecute can dismiss the same instance.
            loadingPopup = new LoadingPopup(GoogleDriveRestoreActivity.this);
            loadingPopup.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(DataForm... dataForms) {
            return new DatabaseUtils(GoogleDriveRestoreActivity.this).importData(dataForms[0]);
        }

        @Override
        protected void onPostExecute(Boolean imported) {
            if (imported) {
                // CloudSelectActivity passes RESULT_OK on to its own caller.
                setResult(RESULT_OK);
                loadingPopup.dismiss(true);
            } else {
                // Only the popup is closed here; no result is set, so the caller does not get
                // RESULT_OK.
                loadingPopup.dismiss();
                Toast.makeText(GoogleDriveRestoreActivity.this, getString(R.string.failure_restore), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
