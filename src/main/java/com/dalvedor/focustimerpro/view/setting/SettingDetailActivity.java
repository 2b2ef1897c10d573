/*
 * Shows one settings page as a single-choice list built from the intent's "title", "list" and
 * "check_position" extras, and returns the chosen index to its caller as a "check_position"
 * result. For nested choices (LED flash level, capture options) it opens another copy of itself,
 * and onActivityResult saves those answers to SessionUtils under keys chosen by request code. The
 * title string decides which extra rows appear: the stored LED level label, the LED time row, or
 * an information text. Choosing the LED entry asks for camera permission and keeps the page open,
 * while any other plain entry finishes it at once.
 */
package com.dalvedor.focustimerpro.view.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.adapter.SettingDetailAdapter;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.popup.CompletedPopup;

import java.util.ArrayList;
import java.util.List;

public class SettingDetailActivity extends BaseActivity {

    /**
     * Choice labels from the "list" extra; the row indices into it are the values that get stored
     * and returned.
     */
    List<String> mList;
    ListView mListView;
    SettingDetailAdapter mAdapter;

    String title;
    /**
     * Index of the checked row, starting from the "check_position" extra (0 if absent); back and
     * LED-level results report this value.
     */
    int checkPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);
        init();

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("SettingDetailActivity"));
    }

    public void init(){
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        // Every mode switch below compares this title with string resources, so the caller must
        // always supply the "title" extra.
        title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);
        mList = getIntent().getStringArrayListExtra("list");
        checkPosition = getIntent().getIntExtra("check_position", 0);

        // Alarm and starting-notification pages show the currently stored LED level, each read
        // from its own preference key and defaulting to index 0.
        if (title.equals(getString(R.string.setg_section_alarm)) || title.equals(getString(R.string.setg_starting_notification))) {
            int ledLevelItem = 0;
            if (title.equals(getString(R.string.setg_section_alarm))) {
                ledLevelItem = SessionUtils.getInt(getApplicationContext(), CodeDefinition.FOCUS_LED_LEVEL, 0);
            } else if (title.equals(getString(R.string.setg_starting_notification))) {
                ledLevelItem = SessionUtils.getInt(getApplicationContext(), CodeDefinition.LED_LEVEL, 0);
            }
            ((TextView)findViewById(R.id.led_level_text)).setText(SettingUtils.ledLevel[ledLevelItem]);
        }else if(title.equals(getString(R.string.setg_screen_capture))){

        }

        // Reveals the LED time row on open only when the preselected entry is the LED entry; the >
        // 0 test means a preselection of index 0 never reveals it here.
        if(checkPosition > 0 && mList.get(checkPosition).equals(getString(R.string.setg_alarm_led)) ) {
            findViewById(R.id.layout_settings_led_time).setVisibility(View.VISIBLE);
        }

        mListView = (ListView)findViewById(R.id.settings_detail_list);
        mAdapter = new SettingDetailAdapter(this, mList, checkPosition);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {

                 // Positions outside the list are ignored, so the mList.get calls below cannot go
                 // out of range.
                 if(mList.size() <= position) { return; }

                 // The LED entry needs camera permission. Its selection and the LED time row are
                 // applied only in the granted callback, and the page stays open for the LED time;
                 // back returns the selection.
                 if (mList.get(position).equals(getString(R.string.setg_alarm_led))) {
                     new TedPermission(SettingDetailActivity.this)
                             .setPermissionListener(new PermissionListener() {
                                 @Override
                                 public void onPermissionGranted() {
                                     findViewById(R.id.layout_settings_led_time).setVisibility(View.VISIBLE);
                                     mAdapter.setCheckPosition(position);
                                     mAdapter.notifyDataSetChanged();
                                     checkPosition = position;
                                 }

                                 @Override
                                 public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                     // On denial the checkmark, checkPosition and the LED time row
                                     // all stay as they were.
                                     Toast.makeText(SettingDetailActivity.this, getString(R.string.cant_led_notification), Toast.LENGTH_SHORT).show();
                                 }
                             })
                             .setDeniedMessage(getString(R.string.cant_led_notification))
                             .setPermissions(Manifest.permission.CAMERA)
                             .check();
                 }
                 else if (mList.get(position).equals(getString(R.string.setg_how_mark_today))) {
                     // Opens a nested copy of this page for the capture-date option; its answer
                     // comes back under REQUEST_CAPTURE_TODAY and is saved to SCREEN_CAPTURE.
                     final Intent intent = new Intent(SettingDetailActivity.this, SettingDetailActivity.class);

                     intent.putStringArrayListExtra("list", SettingUtils.getResToDateStringList(SettingUtils.screenCapture, getBaseContext()));
                     intent.putExtra("title", getString(R.string.setg_how_mark_today));

                     // Preselects the stored value, or the first entry when none is stored.
                     intent.putExtra("check_position", SessionUtils.getInt(getApplicationContext(), CodeDefinition.SCREEN_CAPTURE, 0));
                     startActivityForResult(intent, CodeDefinition.REQUEST_CAPTURE_TODAY);
                 } else if (mList.get(position).equals(getString(R.string.setg_include_cap_time))) {
                     // Same nested flow as above with a yes/no list, saved to SCREEN_CAPTURE_TIME
                     // through REQUEST_CAPTURE_TIME.
                     final Intent intent = new Intent(SettingDetailActivity.this, SettingDetailActivity.class);

                     intent.putStringArrayListExtra("list", SettingUtils.getResToStringList(SettingUtils.yesOrNo, getBaseContext()));
                     intent.putExtra("title", getString(R.string.setg_include_cap_time));

                     intent.putExtra("check_position", SessionUtils.getInt(getApplicationContext(), CodeDefinition.SCREEN_CAPTURE_TIME, 0));
                     startActivityForResult(intent, CodeDefinition.REQUEST_CAPTURE_TIME);
                 } else if (mList.get(position).equals(getString(R.string.setg_del_all_hst))) {
                     // Deleting history goes through a confirmation dialog; only the Yes button
                     // deletes anything.
                     AlertDialog.Builder alert_confirm = new AlertDialog.Builder(SettingDetailActivity.this);
                     alert_confirm.setMessage(getString(R.string.setg_del_all_hst_msg));
                     alert_confirm.setPositiveButton(getString(R.string.button_yes),
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     // Deletes the records, then finishes with MAIN_REFRESH = true
                                     // and no "check_position" extra, so the caller is told to
                                     // reload rather than given a selection.
                                     new DatabaseUtils(SettingDetailActivity.this).deleteRecords();

                                     CompletedPopup completedPopup = new CompletedPopup(SettingDetailActivity.this);
                                     completedPopup.show();

                                     Intent intent = new Intent();
                                     intent.putExtra(CodeDefinition.MAIN_REFRESH, true);
                                     setResult(RESULT_OK, intent);
                                     finish();
                                 }
                             });
                     alert_confirm.setNegativeButton(getString(R.string.button_no),
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     // No only dismisses the dialog; the page stays open with
                                     // nothing changed.
                                     dialog.cancel();
                                 }
                             });
                     AlertDialog alert = alert_confirm.create();
                     alert.show();
                 } else {
                     // Any other entry hides the LED time row, moves the checkmark and finishes at
                     // once; tapping row 2, for example, returns check_position 2.
                     findViewById(R.id.layout_settings_led_time).setVisibility(View.GONE);

                     mAdapter.setCheckPosition(position);
                     mAdapter.notifyDataSetChanged();
                     checkPosition = position;
                     Intent intent = new Intent();
                     intent.putExtra("check_position", position);
                     setResult(RESULT_OK, intent);
                     finish();
                 }
             }
         });
        // These three titles show an explanation text above the list; every other title leaves it
        // untouched.
        if(title.equals(getString(R.string.setg_super_focus_mode))) {
            initInformation(R.string.setg_super_focus_expl_msg);
        } else if (title.equals(getString(R.string.focusing_dim))) {
            initInformation(R.string.information_focusing_dim);
        } else if(title.equals(getString(R.string.setg_del_all_hst))) {
            initInformation(R.string.setg_del_all_hst_msg);
        }
        // Clicks on the LED time row go to onClick below, which opens the LED level picker.
        findViewById(R.id.layout_settings_led_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The LED time row is the only view this class wires to onClick, and each call opens a
        // nested page listing the LED levels with the stored level preselected.
        super.onClick(v);
        final Intent intent = new Intent(this, SettingDetailActivity.class);
        intent.putStringArrayListExtra("list", SettingUtils.getResToStringList(SettingUtils.ledLevel, getBaseContext()));
        intent.putExtra("title", getString(R.string.setg_alarm_led_flash_time));

        // The alarm page uses FOCUS_LED_LEVEL with REQUEST_LED_LEVEL2; every other title uses
        // LED_LEVEL with REQUEST_LED_LEVEL, and onActivityResult saves to the matching key.
        int ledLevelItem = -1;
        if(title.equals(getString(R.string.setg_section_alarm))) {
            ledLevelItem = SessionUtils.getInt(getApplicationContext(), CodeDefinition.FOCUS_LED_LEVEL, 0);
            intent.putExtra("check_position", ledLevelItem);
            startActivityForResult(intent, CodeDefinition.REQUEST_LED_LEVEL2);
        } else {
            ledLevelItem = SessionUtils.getInt(getApplicationContext(), CodeDefinition.LED_LEVEL, 0);
            intent.putExtra("check_position", ledLevelItem);
            startActivityForResult(intent, CodeDefinition.REQUEST_LED_LEVEL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of a nested page with no result changes
        // nothing.
        if (resultCode == RESULT_OK) {

            // A missing extra reads as 0, the first entry.
            int position = data.getIntExtra("check_position", 0);
            if (requestCode == CodeDefinition.REQUEST_LED_LEVEL || requestCode == CodeDefinition.REQUEST_LED_LEVEL2 ) {
                if(requestCode == CodeDefinition.REQUEST_LED_LEVEL){
                    SessionUtils.putInt(this, CodeDefinition.LED_LEVEL, position);
                } else {
                    SessionUtils.putInt(this, CodeDefinition.FOCUS_LED_LEVEL, position);
                }
                // Sets this page's own result to checkPosition without finishing, so leaving later
                // still reports the LED entry as the selection.
                Intent intent = new Intent();
                intent.putExtra("check_position", checkPosition);
                // Drives the LED at the newly chosen level through led(), which runs off the UI
                // thread.
                led(position);
                setResult(RESULT_OK, intent);
                ((TextView)findViewById(R.id.led_level_text)).setText(SettingUtils.ledLevel[position]);
            } else if (requestCode == CodeDefinition.REQUEST_CAPTURE_TODAY || requestCode == CodeDefinition.REQUEST_CAPTURE_TIME) {
                if (requestCode == CodeDefinition.REQUEST_CAPTURE_TODAY) {
                    SessionUtils.putInt(this, CodeDefinition.SCREEN_CAPTURE, position);
                } else {
                    SessionUtils.putInt(this, CodeDefinition.SCREEN_CAPTURE_TIME, position);
                }
                // Only redraws the list; this page's selection and result stay as they were.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs DeviceControl.led on a new thread so the UI thread does not wait; any exception is
     * printed and dropped.
     */
    public void led(final int level) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceControl.getInstance().led(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Puts the given string resource into the information view and makes it visible.
     */
    public void initInformation(int text) {
        ((TextView)findViewById(R.id.information_hard_focusing)).setText(text);
        findViewById(R.id.information_hard_focusing).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result to the current checkPosition, then leaves the rest to
        // BaseActivity's handling; after granting LED permission on row 1, for example, back
        // returns 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("check_position", checkPosition);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes DeviceControl's camera control each time this page is destroyed, whichever mode
        // it ran in.
        DeviceControl.getInstance().cameraControlClose();
    }
}
