/*
 * Shows the stored themes in a drag-sortable list, lets the user reorder them in an edit mode,
 * opens a detail screen to add a theme, and hands a refresh flag back to the caller. On creation
 * the action bar is built first, then the list is loaded through changeState, which reloads themes
 * from the database and rebuilds the adapter and drag controller on every mode switch. Drops
 * reorder the in-memory list, and the check button writes it to the database. Leaving goes through
 * finishActivity, which sets the result and asks for confirmation while edit mode is open.
 */
package com.dalvedor.focustimerpro.view.theme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.view.adapter.ThemeAdapter;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class ThemeActivity extends BaseActivity {

    ThemeAdapter mAdapter;
    DragSortListView mListView;
    View mActionBar;
    List<Theme> mThemes;
    DatabaseUtils mDatabaseUtils;
    // Picasso keeps a Target only weakly: without this, it can be collected before it loads
    Target target;
    /**
     * Set when the order changes or a detail screen returns; it decides whether check saves and is
     * returned to the caller as MAIN_REFRESH.
     */
    boolean isEdit = false;
    /**
     * False while edit mode is shown, so leaving then prompts for confirmation.
     */
    boolean isCheck = true;
    int wallpapaerRes;

    boolean isEditMode = false;

    public boolean isEdit() {
        return isEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // Must run before init, because changeState reads the title view from mActionBar, which
        // would still be null otherwise.
        initActionBar();
        init();
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("ThemeActivity"));
    }

    public void init() {
        mDatabaseUtils = new DatabaseUtils(this);
        mListView = (DragSortListView) findViewById(R.id.theme_list);

        // Falls back to a default drawable when the caller passed no wallpaper extra.
        wallpapaerRes = getIntent().getIntExtra(CodeDefinition.WALLPAPER_NAME, R.drawable.jadelake_16);
        setWallpaperName(wallpapaerRes);

        changeState(false);
    }

    void setWallpaperName(int res){
        // Decodes the resource at 270x480 and sets it as the layout background once loaded; the
        // failure and prepare callbacks do nothing, so the background stays as it was.
        Picasso.with(this)
                .load(res)
                .resize(270, 480)
                .into(target = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundLayout);
                        backgroundLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    public void changeState(boolean isEdit){
        isEditMode = isEdit;

        // Replaces both mThemes and the adapter with a fresh copy from the database, so each call
        // shows the stored order.
        mThemes = mDatabaseUtils.selectThemeList();
        mAdapter = new ThemeAdapter(this, mThemes, isEdit);

        // the footer is added once; changeState runs again on every mode switch
        if (mListView.getFooterViewsCount() == 0)
            mListView.addFooterView(getLayoutInflater().inflate(R.layout.theme_list_bottom, null, false));
        mListView.setAdapter(mAdapter);

        //for dslv
        mListView.setDropListener(onDrop);
        // A new controller is attached on each call; dragging starts on touch down on the drag
        // handle, and only sorting is allowed, not removal.
        DragSortController controller = new DragSortController(mListView);
        controller.setDragHandleId(R.id.drag_button);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        mListView.setDragScrollStart(48.0f);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setBackgroundColor(ContextCompat.getColor(this, R.color.selectedgray));
        mListView.setFloatViewManager(controller);
        mListView.setOnTouchListener(controller);
        mListView.setDragEnabled(true);

        TextView title = (TextView) mActionBar.findViewById(R.id.title);
        title.setText(getString(R.string.thmlst_view_title));

        // The plus button's selected state shows that the theme limit is reached, using the same
        // test as the click handler.
        if(mThemes.size() >= CodeDefinition.THEME_COUNT)
            findViewById(R.id.plus).setSelected(true);
        else
            findViewById(R.id.plus).setSelected(false);
        findViewById(R.id.plus).setOnClickListener(this);

    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {

            // Example: with [A, B, C], a drop from 0 to 2 removes A and inserts it at 2, giving
            // [B, C, A], whose display orders are then rewritten as 0, 1 and 2.
            if(from != to){
                Theme item = mAdapter.getItem(from);
                mThemes.remove(from);
                mThemes.add(to, item);
                // Marks the list as changed so pressing check saves it and the caller is told to
                // refresh.
                isEdit = true;
                for(int i=0; i <  mThemes.size(); i++)
                    mThemes.get(i).setDisplayOrder(i);
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    public void initActionBar(){
        View view = ContextUtils.getActionBar(this, getSupportActionBar(), R.layout.actionbar_theme);
        view.findViewById(R.id.edit).setOnClickListener(this);
        view.findViewById(R.id.check).setOnClickListener(this);
        // Adds 16dp of left padding, converted to pixels for the current screen density.
        view.findViewById(R.id.actionBar).setPadding(ContextUtils.pxFromDp(this, 16), 0, 0, 0);

        mActionBar = view;
    }

    @Override
    public void onClick(View v) {
        // Rebuilds the list in edit mode and swaps the edit button for check; clearing isCheck
        // makes a later back press ask before leaving.
        if (v.getId() == R.id.edit){
            changeState(true);

            mActionBar.findViewById(R.id.edit).setVisibility(View.GONE);
            mActionBar.findViewById(R.id.check).setVisibility(View.VISIBLE);

            isCheck = false;

        }else if(v.getId() == R.id.plus){

            // At the limit only a message is shown and no detail screen opens.
            if(mThemes.size() >= CodeDefinition.THEME_COUNT){
                Toast.makeText(getBaseContext(), getString(R.string.thmlst_msg_max_thm_limit), Toast.LENGTH_LONG).show();
            }else {
                Intent intent = new Intent(getBaseContext(), ThemeDetailActivity.class);
                // Theme id 0 and an order equal to the current count, so with 3 themes the new one
                // gets order 3 at the end; 2001 is the code onActivityResult checks.
                intent.putExtra(CodeDefinition.THEME_ID, 0);
                intent.putExtra("order", mThemes.size());
                startActivityForResult(intent, 2001);
            }

        }else if(v.getId() == R.id.check){
            mActionBar.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            mActionBar.findViewById(R.id.check).setVisibility(View.GONE);
            // Writes to the database only if a drop or detail result marked a change.
            if (isEdit)
                mDatabaseUtils.updateTheme(mThemes);
            isCheck = true;
            // Reloading from the database shows the saved order in normal mode.
            changeState(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key leads to finishActivity; the method returns false for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return false;
    }

    public void finishActivity(){
        Intent intent = new Intent();
        // The result is set before any dialog, so either way of finishing returns the same
        // MAIN_REFRESH value.
        intent.putExtra(CodeDefinition.MAIN_REFRESH, isEdit);
        setResult(RESULT_OK, intent);

        if(!isCheck){
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage(getString(R.string.exit_page_msg_adr));
            alertBuilder.setPositiveButton(getString(R.string.button_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Returns the list to normal mode before closing; the current order is
                            // not written to the database on this path.
                            if(isEditMode)
                                changeState(false);
                            finish();
                        }
                    });
            alertBuilder.setNegativeButton(getString(R.string.button_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog stopDialog = alertBuilder.create();
            stopDialog.show();
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the detail screen the list is reloaded in the current mode; on success its extras
        // are forwarded with the refresh flag and this screen closes as well.
        if(requestCode == 2001){
            isEdit = true;
            changeState(isEditMode);
            if(resultCode == RESULT_OK){
                Intent intent = new Intent();
                intent.putExtra(CodeDefinition.MAIN_REFRESH, isEdit);
                intent.putExtras(data.getExtras());
                setResult(RESULT_OK, intent);
                finish();
            }
        }else if(requestCode == CodeDefinition.REQUEST_CHART_BACKGROUND){
            if (resultCode == RESULT_OK){
                Intent intent = new Intent();
                // A position of -1 is returned together with a forced refresh.
                intent.putExtra(CodeDefinition.CLICK_POSITION, -1);
                intent.putExtra(CodeDefinition.MAIN_REFRESH, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
