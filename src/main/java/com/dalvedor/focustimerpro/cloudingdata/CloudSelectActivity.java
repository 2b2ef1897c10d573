/*
 * Shows a list of cloud actions, opens the Drive backup or restore screen for the tapped row, and
 * clears the Drive account on the third row. The list starts with two rows. onResume builds and
 * connects a Drive client, and onConnected appends the unlink row once the connection succeeds.
 * Unlinking removes that row again. A successful result from a launched screen is passed up as
 * this activity's own RESULT_OK.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.view.adapter.SettingDetailAdapter;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.popup.CompletedPopup;

import java.util.ArrayList;
import java.util.List;

public class CloudSelectActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks{

    /**
     * Visible row labels. startActivity dispatches on their positions, so the unlink row must stay
     * at position 2.
     */
    List<String> items;
    List<String> mList;

    /**
     * Label resources in row order. Index 2 is the unlink row, which is added to items only by
     * onConnected.
     */
    int[] itemRes = new int []{
            R.string.setg_backup_google,
            R.string.setg_restore_google,
            R.string.setg_unlink_google
    };

    ListView mListView;
    SettingDetailAdapter mAdapter;
    Intent resultIntent;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);
        resultIntent = new Intent();
        init();
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("CloudSelectActivity"));
    }

    public void init(){
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this,R.drawable.actionbar_gradient));

        String title = getIntent().getStringExtra("title");

        getSupportActionBar().setTitle(title);

        items = new ArrayList<String>();
        for(int s : itemRes){
            items.add(getString(s));
        }
        // The unlink item is only shown once the Drive client has connected
        items.remove(2);

        mListView = (ListView)findViewById(R.id.settings_detail_list);
        mAdapter = new SettingDetailAdapter(this, items, -1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startActivity(i);
            }
        });
    }

    /**
     * Maps a tapped row position to its action. Rows 0 and 1 open a screen for result under
     * request code 2001, and row 2 unlinks the account. Any other index does nothing.
     */
    public void startActivity(int index){
        Intent intent = null;
        if(index == 0) {
            intent = new Intent(this, GoogleDriveBackupActivity.class);
        }else if(index == 1) {
            intent = new Intent(this, GoogleDriveRestoreActivity.class);
        }else if(index == 2) {
            // Clears the default account before disconnecting. The row is then removed and only
            // comes back when a later successful connection calls onConnected.
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();

            CompletedPopup completedPopup = new CompletedPopup(this);
            completedPopup.show();
            items.remove(2);
            mAdapter.notifyDataSetChanged();
        }
        if(intent!=null) {
            startActivityForResult(intent, 2001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a success is forwarded. On a cancel or failure this activity's result is left as it
        // was.
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The client is built once and reused. Each resume reconnects it, matching the disconnect
        // in onPause.
        if(mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addConnectionCallbacks(this)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .build();
        }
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
    public void onConnected(@Nullable Bundle bundle) {
        // Appends at the end, which is position 2 while the list holds only backup and restore;
        // a later connection finds it already there.
        if (items.size() == 2) {
            items.add(getString(itemRes[2]));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
