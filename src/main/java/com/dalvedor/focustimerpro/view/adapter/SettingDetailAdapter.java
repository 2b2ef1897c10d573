/*
 * Backs a ListView of settings choices with a list of strings. getView inflates
 * element_setting_detail_item rows or reuses recycled ones, then sets each row's text and its
 * check view. The check position is only a stored value, so callers change it with
 * setCheckPosition and then refresh the list.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;

import java.util.List;

/**
 * Rows of a settings choice list; the row at checkPosition shows a check mark (none when it
 * matches no row).
 */
public class SettingDetailAdapter extends BaseAdapter {
    Context mContext;
    List<String> mItems;
    int mCheckPosition;

    public SettingDetailAdapter(Context context, List<String> items, int checkPosition) {
        this.mContext = context;
        this.mItems = items;
        this.mCheckPosition = checkPosition;
    }

    /**
     * This does not redraw the list; rows show the new mark only after the adapter is refreshed,
     * for example with notifyDataSetChanged.
     */
    public void setCheckPosition(int checkPosition) {
        this.mCheckPosition = checkPosition;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the row ids given to click listeners match indexes in mItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its previous text and check state, so both are set again below for
        // every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.element_setting_detail_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(mItems.get(position));
        // INVISIBLE rather than GONE keeps the check's space, so rows with and without a mark line
        // up the same way.
        convertView.findViewById(R.id.check).setVisibility(position == mCheckPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
