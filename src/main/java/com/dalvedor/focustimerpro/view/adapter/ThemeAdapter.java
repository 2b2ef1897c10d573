/*
 * Lists themes. When not in edit mode it adds an extra first row for the summary panel, which
 * shifts every theme down one row. Edit mode maps rows to themes directly and shows a drag handle
 * instead of the detail button. One listener class handles both the row and the detail button. A
 * row click outside edit mode returns the chosen theme's index as the activity result and closes
 * the activity. A detail click opens the chart detail screen for the extra row, or the theme
 * detail screen for a theme. mContext must be an Activity, and for row clicks a ThemeActivity.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.theme.LeftChartDetailActivity;
import com.dalvedor.focustimerpro.view.theme.ThemeActivity;
import com.dalvedor.focustimerpro.view.theme.ThemeDetailActivity;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    Context mContext;
    List<Theme> mThemes;

    DatabaseUtils mDatabaseUtils;

    /**
     * Fixed by the constructor. It controls the row offset, the row count and which button each
     * row shows.
     */
    boolean isEdit = false;

    public ThemeAdapter(Context mContext, List<Theme> mThemes, boolean isEdit) {
        this.mContext = mContext;
        this.mThemes = mThemes;
        this.isEdit = isEdit;
        this.mDatabaseUtils = new DatabaseUtils(mContext);
    }

    /**
     * A null theme with position -1 marks the extra summary row. For themes, position is the index
     * in mThemes.
     */
    class listener implements View.OnClickListener {
        Theme theme;
        int position;
        public listener(Theme theme, int position) {
            this.theme = theme;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
                // Row clicks do nothing in edit mode.
                if ( view.getId() == R.id.layout_theme ) {
                    if ( !isEdit ) {
                        Intent data = new Intent();
                        data.putExtra(CodeDefinition.CLICK_POSITION, position);
                        // The refresh flag comes from ThemeActivity.isEdit(), not from this
                        // adapter's isEdit field.
                        data.putExtra(CodeDefinition.MAIN_REFRESH, ((ThemeActivity)mContext).isEdit() );
                        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                        ((Activity) mContext).finish();
                    }
                }
                else if ( view.getId() == R.id.detail_button ) {

                    // The summary row clears both new-indicator keys against the niWallpaper view,
                    // found from the root view, before opening the chart detail screen.
                    if ( theme == null ) {
                        SettingUtils.setGoneNewIndicator(mContext, CodeDefinition.NEW_INDICATOR_LEFT_PANEL, view.getRootView().findViewById(R.id.niWallpaper) );
                        SettingUtils.setGoneNewIndicator(mContext, CodeDefinition.NEW_INDICATOR_LEFT_PANEL2, view.getRootView().findViewById(R.id.niWallpaper) );

                        Intent intent = new Intent(mContext, LeftChartDetailActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, CodeDefinition.REQUEST_CHART_BACKGROUND);
                    } else {
                        startDetailActivity(theme.getId());
                    }
                }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.element_theme_item, null);
        }
        View parentView = convertView.findViewById(R.id.layout_theme);
        ImageView imgColor = (ImageView) convertView.findViewById(R.id.color);
        TextView txtName = (TextView) convertView.findViewById(R.id.name);
        View btnDrag = convertView.findViewById(R.id.drag_button);
        View btnDetail = convertView.findViewById(R.id.detail_button);

        // Reset on every bind, because a recycled row may come from the summary row, where the
        // color image is hidden.
        imgColor.setVisibility( View.VISIBLE );
        convertView.findViewById(R.id.niWallpaper).setVisibility( View.GONE );
        // Position 0 is the summary row only outside edit mode; in edit mode it is the first
        // theme.
        if ( position == 0 && !isEdit ) {
            imgColor.setVisibility( View.GONE );
            txtName.setText( mContext.getString( R.string.thmlst_button_sumpanel ));

            // -1 is the index the row click sends back for the summary row.
            btnDetail.setOnClickListener( new listener(null, -1));
            parentView.setOnClickListener( new listener(null, -1));

            SettingUtils.newIndicatorVisible( mContext, CodeDefinition.NEW_INDICATOR_LEFT_PANEL, convertView.findViewById(R.id.niWallpaper));
            SettingUtils.newIndicatorVisible( mContext, CodeDefinition.NEW_INDICATOR_LEFT_PANEL2, convertView.findViewById(R.id.niWallpaper) );
        } else {
            Theme theme = getItem(position);
            // getColorCode() is used as an index into SettingUtils.colorImage, so it must be
            // within that array.
            imgColor.setImageDrawable(ContextUtils.getDrawable(mContext, SettingUtils.colorImage[theme.getColorCode()]));
            txtName.setText(theme.getName());

            if (isEdit) {
                btnDetail.setVisibility(View.GONE);
                btnDrag.setVisibility(View.VISIBLE);
            } else {
                btnDrag.setVisibility(View.GONE);
                btnDetail.setVisibility(View.VISIBLE);
            }

            // Outside edit mode position-1 is the theme's index, so row 3 sends back theme 2. In
            // edit mode the value is never sent, because row clicks are ignored and the detail
            // button is hidden.
            btnDetail.setOnClickListener(new listener(theme, position-1));
            parentView.setOnClickListener(new listener(theme, position-1));
        }

        return convertView;
    }

    @Override
    public Theme getItem(int position) {
        // Outside edit mode row 1 maps to theme 0. Row 0 would give index -1, and getView never
        // asks for it.
        if ( !isEdit ) return mThemes.get(position-1);
        return mThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Five themes give six rows outside edit mode and five in edit mode.
        if ( !isEdit ) return mThemes.size() + 1;
        return mThemes.size();
    }

    public void startDetailActivity(long id) {
        Intent intent = new Intent(mContext, ThemeDetailActivity.class);
        intent.putExtra(CodeDefinition.THEME_ID, id);
        // The detail screen receives the theme id and the current theme count, and is started with
        // request code 2001.
        intent.putExtra("order", mThemes.size());
        ((Activity) mContext).startActivityForResult(intent, 2001);
    }
}
