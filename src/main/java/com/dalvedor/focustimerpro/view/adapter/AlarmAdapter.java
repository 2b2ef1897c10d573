/*
 * Binds a list of Alarm objects to list rows, each showing the alarm's time divided by 60 and a
 * button whose look depends on the alarm's count. getView reuses or inflates a row and first
 * resets it to the state used for counts 1 to 3: button selected, count icon visible, minute label
 * hidden. The switch on the count then changes that state: 0 deselects the button and swaps the
 * icon for the minute label, and 1 to 3 pick an icon. The isBreak flag changes only the icon for
 * count 1. Every row's button is finally given the same square size.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.domain.Alarm;
import com.dalvedor.focustimerpro.utils.ContextUtils;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    /**
     * Row source; the list is held as passed, and its size and order decide the rows.
     */
    List<Alarm> alarms;
    Context mContext;
    /**
     * When true, a count of 1 shows the break bell icon instead of the first of the three alarm
     * icons.
     */
    boolean isBreak;

    public AlarmAdapter(Context mContext, List<Alarm> alarms, boolean isBreak) {
        this.mContext = mContext;
        this.alarms = alarms;
        this.isBreak = isBreak;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Alarm getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.element_alarm_item, null);
        }
        TextView txtAlarmName = (TextView) convertView.findViewById(R.id.alarm_name);
        ImageView imgAlarmCount = (ImageView) convertView.findViewById(R.id.alarm_count);

        Alarm alarm = getItem(position);
        // Integer division drops any remainder, so 1500 shows as 25 and 1559 also shows as 25.
        txtAlarmName.setText( "" + alarm.getTime() / 60 );
        // Reset before the switch, because a recycled row may still carry the hidden icon and
        // visible minute label of a count-0 alarm drawn into it earlier.
        imgAlarmCount.setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.alarm_min).setVisibility( View.GONE );

        // Selected is the default for every count except 0.
        convertView.findViewById(R.id.alarm_button).setSelected(true);
        // A count outside 0 to 3 matches no case, so the row keeps the defaults set above and
        // whatever drawable the recycled icon last held.
        switch(alarm.getCount()) {
            case 0:
                convertView.findViewById(R.id.alarm_button).setSelected(false);
                imgAlarmCount.setVisibility( View.GONE );
                convertView.findViewById(R.id.alarm_min).setVisibility( View.VISIBLE );
                break;
            case 1:
                if ( isBreak ) {
                    imgAlarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_break_bell_on));
                }
                else imgAlarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_3alarms_1of3));
                break;
            case 2:
                imgAlarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_3alarms_2of3));
                break;
            case 3:
                imgAlarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_3alarms_3of3));
                break;
        }

        // 68 is passed as both width and height, so the alarm button is square. The params are
        // LinearLayout params, so the button's parent is expected to be a LinearLayout.
        int pxDp = ContextUtils.pxFromDp(mContext, 68);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pxDp, pxDp);
        convertView.findViewById(R.id.alarm_button).setLayoutParams(params);
        return convertView;
    }
}
