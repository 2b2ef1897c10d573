package com.dalvedor.focustimerpro.cloudingdata;

import android.content.Intent;
import android.view.View;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.view.setting.SettingActivity;

/**
 * Click listener of the settings' backup and restore row: opens CloudSelectActivity, whose
 * RESULT_OK comes back to SettingActivity as REQUEST_BACKUP_RESTORE.
 */
public class DataListener implements View.OnClickListener {

    SettingActivity activity;

    public DataListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CloudSelectActivity.class);
        intent.putExtra("title", activity.getString(R.string.lys_backup_restore));
        activity.startActivityForResult(intent, CodeDefinition.REQUEST_BACKUP_RESTORE);
    }
}
