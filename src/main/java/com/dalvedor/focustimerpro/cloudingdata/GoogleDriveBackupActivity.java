/*
 * Backs up every theme, with its days and records, to a Google Drive folder as a Base64-encoded
 * JSON text file. Tapping confirm runs an AsyncTask that builds the JSON off the UI thread. Once
 * the Drive client is connected, a chain of callbacks then finds or creates the backup folder,
 * opens new contents, writes the data and creates the file. isExportWaiting links a finished
 * export to onConnected when the connection lags behind. A failing step closes the loading popup
 * and shows a failure toast, and success sets RESULT_OK.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.JsonUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.utils.StringUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.popup.LoadingPopup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class GoogleDriveBackupActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "drive-quickstart";

    private static final int REQUEST_CODE_CREATOR = 2;
    /**
     * Request code for the resolution screen started in onConnectionFailed.
     */
    private static final int REQUEST_CODE_RESOLUTION = 3;
    boolean isSaved = false;
    /**
     * Set when the export ends before the client is connected; onConnected then goes on.
     */
    boolean isExportWaiting = false;

    private GoogleApiClient mGoogleApiClient;

    private DatabaseUtils databaseUtils;
    List<Theme> themes;
    /**
     * Written by export on the worker thread and read later by saveFileToDrive. The AsyncTask
     * ordering puts the write before any read.
     */
    String exportJson;

    LoadingPopup loadingPopup;
    /**
     * Id of the backup folder, set by metadataCallback or makeFolder just before saveFileToDrive
     * runs.
     */
    DriveId mFolderDriveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        init();
    }

    public void init(){
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));

        databaseUtils = new DatabaseUtils(this);

        // Loaded once here. Both the counts shown and the later export use this list rather than
        // querying again.
        themes = databaseUtils.selectThemeList();

        findViewById(R.id.confirmButton).setOnClickListener(this);

        TextView backupThemeView = (TextView)findViewById(R.id.backupThemeView);
        TextView backupRecordsView = (TextView)findViewById(R.id.backupRecordsView);

        // Appending an empty string turns the count into text. A bare int would be taken by
        // setText as a string resource id.
        backupThemeView.setText(themes.size() + "");
        backupRecordsView.setText(StringUtils.IntegerToString(databaseUtils.countOfAllRecords()));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.confirmButton:
                new ProgressSyncTask().execute();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        // Pairs with the disconnect in onPause, so the client reconnects on every resume.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    class ProgressSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The popup is shown before work starts and is dismissed in fileCallback on success,
            // or where a step fails.
            loadingPopup = new LoadingPopup(GoogleDriveBackupActivity.this);
            loadingPopup.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            export();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after export has finished, so exportJson is set before any
            // Drive call uses it. Drive needs a connected client; until then onConnected waits.
            if (mGoogleApiClient.isConnected()) {
                getFolder();
            } else {
                isExportWaiting = true;
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Builds the whole backup in memory and stores the JSON in exportJson. It collects each
     * theme's days and each day's records, then wraps them with the device model, reset time, app
     * version and the current time in seconds. It runs on the AsyncTask's worker thread.
     */
    public void export() {
        String version;
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If the package version can't be read, the backup records 0.0 instead of stopping.
            version = "0.0";
        }

        // The stored setting is an index into SettingUtils.standardTime and defaults to 1. The
        // backup stores the looked-up value, not the index.
        Integer resetTime = SettingUtils.standardTime[SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME, 1)];
        List<ThemeForm> themeForms = new ArrayList<>();

        for(Theme theme : this.themes) {
            ThemeForm themeForm = new ThemeForm(theme);
            List<Day> days = databaseUtils.selectDayList(theme.getId());
            List<DayForm> dayForms = new ArrayList<>();
            for(Day day : days) {
                DayForm dayForm = new DayForm(day);
                dayForm.setRecords(databaseUtils.selectRecordsByDay(day.getId()));
                dayForms.add(dayForm);
            }
            themeForm.setDays(dayForms);
            themeForms.add(themeForm);
        }

        DataForm data = new DataForm("android", resetTime, version, themeForms, DateUtils.dateToSeconds(new Date()));
        exportJson = JsonUtils.objectToJson(data);
    }

    /**
     * Searches Drive for a folder titled focustimer-backup. The result goes to metadataCallback,
     * which reuses the folder or creates it.
     */
    private void getFolder(){
        Query query = new Query.Builder()
                .addFilter(Filters.and(
                        Filters.eq(SearchableField.MIME_TYPE, DriveFolder.MIME_TYPE),
                        Filters.eq(SearchableField.TITLE, "focustimer-backup")))
                .build();
        Drive.DriveApi.query(mGoogleApiClient, query).setResultCallback(metadataCallback);
    }

    /**
     * Creates the backup folder in the Drive root and continues to saveFileToDrive with the new
     * folder's id.
     */
    private void makeFolder(){
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle("focustimer-backup")
                .build();
        Drive.DriveApi.getRootFolder(mGoogleApiClient).createFolder(
                mGoogleApiClient, changeSet).setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
            @Override
            public void onResult(@NonNull DriveFolder.DriveFolderResult folderResult) {
                // On failure the chain stops here, the loading popup closes and the failure shows.
                if (!folderResult.getStatus().isSuccess()) {
                    loadingPopup.dismiss();
                    Toast.makeText(GoogleDriveBackupActivity.this, getString(R.string.failure_backup), Toast.LENGTH_SHORT).show();
                    return;
                }
                mFolderDriveId = folderResult.getDriveFolder().getDriveId();
                saveFileToDrive();
            }
        });
    }

    private final ResultCallback<DriveApi.MetadataBufferResult> metadataCallback = new
            ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    if (!result.getStatus().isSuccess()) {
                        loadingPopup.dismiss();
                        Toast.makeText(GoogleDriveBackupActivity.this, getString(R.string.failure_backup), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Create the backup folder if it doesn't exist yet
                    if (result.getMetadataBuffer().getCount() <= 0) {
                        // The buffer is released on both success paths before the chain moves on.
                        result.getMetadataBuffer().release();
                        makeFolder();
                        return;
                    }

                    // If several folders share the title, the first match is used.
                    mFolderDriveId = result.getMetadataBuffer().get(0).getDriveId();
                    result.getMetadataBuffer().release();
                    saveFileToDrive();
                }
            };

    /**
     * Opens fresh Drive contents and writes the Base64 form of exportJson into them. It then
     * creates a text file named from the current time inside the backup folder, and the result
     * goes to fileCallback.
     */
    private void saveFileToDrive() {
        Drive.DriveApi.newDriveContents(mGoogleApiClient)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult result) {
                        if (!result.getStatus().isSuccess()) {
                            loadingPopup.dismiss();
                            Toast.makeText(GoogleDriveBackupActivity.this, getString(R.string.failure_backup), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        OutputStream outputStream = result.getDriveContents().getOutputStream();

                        try {
                            // The stored text is the Base64 encoding of the JSON bytes.
                            // Base64.DEFAULT breaks the output into lines.
                            outputStream.write(Base64.encode(exportJson.getBytes(), Base64.DEFAULT));
                        } catch (IOException e) {
                            loadingPopup.dismiss();
                            Toast.makeText(GoogleDriveBackupActivity.this, getString(R.string.failure_backup), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        DriveFolder folder = mFolderDriveId.asDriveFolder();
                        DateTime dateTime = new DateTime();
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setMimeType("text/plain")
                                .setTitle(StringUtils.dateToFileName(dateTime))
                                .build();
                        // createFile adds a new file each time, so earlier backups stay in the
                        // folder.
                        folder.createFile(mGoogleApiClient, changeSet, result.getDriveContents())
                                .setResultCallback(fileCallback);
                    }
                });
    }

    /**
     * Last step of the chain. On success it marks the backup saved, sets RESULT_OK for the calling
     * screen and closes the popup.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Log.e(TAG, "Error while trying to create the file");
                        loadingPopup.dismiss();

                        Toast.makeText(GoogleDriveBackupActivity.this, getString(R.string.failure_backup), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.e(TAG, "" + result.getDriveFile().getDriveId());

                    isSaved = true;
                    setResult(RESULT_OK);
                    loadingPopup.dismiss(true);
                }
            };

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("DRIVE", "API client connected.");
        // Resumes a backup whose export finished before the client connected. The flag is cleared
        // first so a later reconnect doesn't upload again.
        if (isExportWaiting) {
            isExportWaiting = false;
            getFolder();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("DRIVE", "GoogleApiClient connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.i("DRIVE", "GoogleApiClient connection failed: " + result.toString());

        // With no resolution available, only the error dialog is shown. Otherwise the resolution
        // screen is started under REQUEST_CODE_RESOLUTION.
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(
                    this, result.getErrorCode(), 0).show();
            return;
        }

        try {
            result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Log.e("DRIVE", "Exception while starting resolution activity", e);
        }
    }

}
