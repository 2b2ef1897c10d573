/*
 * Feeds an expandable history list in which each group is a dated header with a total time and
 * each child is one entry. The mode passed in as index, 0 to 3, chooses the header date format and
 * which child type is shown: Records, Day, Week or Month. Every group is expanded each time its
 * header is drawn, so the list always shows its children. Modes 0 and 1 wire a trash button to
 * deleteEvent. deleteEvent confirms with a dialog, takes the child's time off its group, deletes
 * the child in the database, drops groups left empty and shows noneVIew once no groups remain. Two
 * settings are read once in the constructor, the start day of the week and the standard time, and
 * the binders use them; changes made later are not seen by an existing adapter.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Group;
import com.dalvedor.focustimerpro.domain.Month;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Week;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.popup.CompletedPopup;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class HistoryRecordsAdapter extends BaseExpandableListAdapter {
    /**
     * Groups shown in the list. Deletes remove entries from this same list, so the list passed to
     * the constructor is changed.
     */
    List<Group> mList;
    Context mContext;
    /**
     * Display mode, 0 to 3. Any other value leaves the header text unset and child rows unbound.
     */
    int mIndex;
    /**
     * Session value under START_DATE_OF_WEEK, default 0, passed to DateUtils.getWednesday for the
     * week and month rows.
     */
    int startDate;
    /**
     * An hour compared with the start hour of each record in mode 0.
     */
    int standardTime;
    DatabaseUtils databaseUtils;
    /**
     * View made visible when the last group is deleted.
     */
    View noneVIew;

    HashMap<String, Integer> dividerMap;
    HashMap<String, TextView> dividerTimeText;

    /**
     * Used to send the delete event; setMTracker must be called before any delete is confirmed.
     */
    Tracker mTracker;

    public void setMTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }

    public HistoryRecordsAdapter(
            List<Group> list,
            Context context,
            int index,
            View noneVIew
    ) {
        this.mList = list;
        this.mContext = context;
        this.mIndex = index;
        this.noneVIew = noneVIew;
        dividerMap = new HashMap<String, Integer>();
        dividerTimeText = new HashMap<String, TextView>();
        startDate = SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
        // The stored setting, default 1, is an index into SettingUtils.standardTime, and the value
        // found there becomes the hour threshold.
        standardTime = SettingUtils.standardTime[SessionUtils.getInt(context, CodeDefinition.STANDARD_TIME, 1)];
        databaseUtils = new DatabaseUtils(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return mList.size() ;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its own list, so removing from that list changes
        // the count directly.
        return mList.get(groupPosition).getList().size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds the header: the total time always, and a date line formatted according to the mode.
     * parent is cast to ExpandableListView so the group can be expanded on every draw.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.element_history_divider, null);
        }
        TextView txtDivider = (TextView) convertView.findViewById(R.id.history_divider);
        TextView txtDividerTime = (TextView) convertView.findViewById(R.id.divider_focus_time);
        Group group = getGroup(groupPosition);
        // The group's date is turned into a Joda DateTime so it can be formatted with pattern
        // strings from the resources.
        DateTime dateTime = new DateTime(group.getDate());

        txtDividerTime.setText(DateUtils.getTimeToV12L_(mContext, group.getTime()));

        switch(mIndex) {
            case 0:
                txtDivider.setText(dateTime.toString(mContext.getString(R.string.dateform_m_d_e)));
                break;
            case 1:
                // Mode 1 fills a format string with the month number, the week number from
                // DateUtils.getNthWeek and the year, instead of using a date pattern.
                txtDivider.setText(mContext.getString(R.string.dateform_m_w_adr
                        , dateTime.getMonthOfYear()
                        , DateUtils.getNthWeek(dateTime)
                        , dateTime.getYear()));
                break;
            case 2:
                txtDivider.setText(dateTime.toString(mContext.getString(R.string.dateform_y_m)));
                break;
            case 3:
                txtDivider.setText(dateTime.toString(mContext.getString(R.string.dateform_y)));
                break;
        }

        ((ExpandableListView)parent).expandGroup(groupPosition);
        convertView.setClickable(false);
        return convertView;
    }

    /**
     * Chooses the binder by mode. Modes 0 and 1 always inflate a new delete-capable row and ignore
     * convertView. Modes 2 and 3 bind into convertView or into a newly inflated plain item.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The fallback row is used only by modes 2 and 3, and is returned unbound if the mode is
        // out of range.
        View rightView = convertView;
        if (convertView == null) rightView = LayoutInflater.from(mContext).inflate(R.layout.element_history_item, null);

        switch (mIndex) {
            case 0:
                rightView = getViewByRecords(
                        LayoutInflater.from(mContext).inflate(R.layout.element_history_delete_item, null),
                        groupPosition, childPosition);
                deleteEvent(rightView, groupPosition, childPosition);
                break;
            case 1:
                rightView = getViewByDays(
                        LayoutInflater.from(mContext).inflate(R.layout.element_history_delete_item, null),
                        groupPosition, childPosition);
                deleteEvent(rightView, groupPosition, childPosition);
                break;
            case 2: rightView = getViewByWeeks(rightView, groupPosition, childPosition);
                break;
            case 3: rightView = getViewByMonths(rightView, groupPosition, childPosition);
                break;
        }
        return rightView;
    }

    /**
     * Shows one session: its start time, " ~ " and its end time, its duration, and, for early
     * hours, its date.
     */
    public View getViewByRecords(View rightView, int groupPosition, int childPosition) {
        Records records = ((Records)getChild(groupPosition, childPosition));
        TextView txtTime = (TextView) rightView.findViewById(R.id.history_records_time);
        TextView txtDate = (TextView) rightView.findViewById(R.id.history_records_date);
        TextView txtTalbe = (TextView) rightView.findViewById(R.id.history_records);
        TextView txtFinishTime = (TextView) rightView.findViewById(R.id.history_finish_time);
        // The finish-time view is made visible here, so it is shown on every mode-0 row.
        txtFinishTime.setVisibility( View.VISIBLE );

        DateTime time = new DateTime(records.getStartDatetime());
        DateTime endTime = new DateTime(records.getEndDatetime());

        txtTime.setText(time.toString(mContext.getString(R.string.timeform_a_h_m)));

        // Example with a threshold of 4: a record starting at 02:30 (hour 2) shows its date line,
        // and one starting at 09:00 hides it.
        if ( time.getHourOfDay() < standardTime ) {
            txtDate.setVisibility( View.VISIBLE );
        } else {
            txtDate.setVisibility( View.GONE );
        }
        // The date text is set whatever the visibility, so the row is fully bound if the view is
        // shown later.
        txtDate.setText(time.toString(mContext.getString(R.string.dateform_m_d_e)));
        txtTalbe.setText(DateUtils.getTimeToV12L_(mContext, records.getTime()));
        txtFinishTime.setText(" ~ " +
                endTime.toString(mContext.getString(R.string.timeform_a_h_m)));
        return rightView;
    }

    /**
     * Shows one day: its creation date on top, its start time to end time range, the number of
     * sessions in brackets, and its total duration.
     */
    public View getViewByDays(View rightView, int groupPosition, int childPosition) {
        Day child = (Day) getChild(groupPosition, childPosition);
        TextView txtTime = (TextView) rightView.findViewById(R.id.history_records_time);
        TextView txtDate = (TextView) rightView.findViewById(R.id.history_records_date);
        TextView txtTalbe = (TextView) rightView.findViewById(R.id.history_records);

        DateTime time = new DateTime(child.getStartDatetime());
        DateTime createdTime = new DateTime(child.getCreateDatetime());
        DateTime endTime = new DateTime(child.getEndDatetime());

        txtTime.setText(createdTime.toString(mContext.getString(R.string.dateform_m_d_e)));
        String statTime = time.toString(mContext.getString(R.string.timeform_a_h_m));
        // If start and end are the same instant, only the single start time is shown, with no " -
        // end" part.
        if ( !time.equals(endTime))
            statTime += " - " + endTime.toString(mContext.getString(R.string.timeform_a_h_m));
        // This appends, for example, " [3" followed by the unit string and "]" for a day with 3
        // sessions.
        statTime += String.format(" [%d%s]", child.getCount(), mContext.getString(R.string.unit_count_times_adr));
        txtDate.setText(statTime);

        txtTalbe.setText(DateUtils.getTimeToV12L_(mContext, child.getTime()));
        return rightView;
    }

    /**
     * Labels a week by the month and week number of the day that DateUtils.getWednesday derives
     * from the week start and the startDate setting. Below the label it lists the first and last
     * dates and the total time.
     */
    public View getViewByWeeks(View rightView, int groupPosition, int childPosition) {
        Week week = ((Week)getChild(groupPosition,childPosition));
        TextView txtTime = (TextView) rightView.findViewById(R.id.history_records_time);
        TextView txtDate = (TextView) rightView.findViewById(R.id.history_records_date);
        TextView txtTalbe = (TextView) rightView.findViewById(R.id.history_records);

        DateTime wd = DateUtils.getWednesday(week.getStartDatetime(), startDate);
        // Only the month and week number are passed here; the header in mode 1 also passes the
        // year.
        txtTime.setText(mContext.getString(R.string.dateform_m_w_adr,
                wd.getMonthOfYear(), DateUtils.getNthWeek(wd)));

        DateTime time = new DateTime(week.getStartDatetime());
        DateTime endTime = new DateTime(week.getEndDatetime());

        txtDate.setText(time.toString(mContext.getString(R.string.dateform_m_d_e)) +
                " ~ " +
                endTime.toString(mContext.getString(R.string.dateform_m_d_e)));
        txtTalbe.setText(DateUtils.getTimeToV12L_(mContext, week.getTime()));

        return rightView;
    }

    /**
     * Labels a month by the month of the day that getWednesday derives from its start. It then
     * shows the date range, a count filled into the history_week_each_months string, and the total
     * time.
     */
    public View getViewByMonths(View rightView, int groupPosition, int childPosition) {
        Month month = ((Month)getChild(groupPosition, childPosition));
        TextView txtTime = (TextView) rightView.findViewById(R.id.history_records_time);
        TextView txtDate = (TextView) rightView.findViewById(R.id.history_records_date);
        TextView txtTalbe = (TextView) rightView.findViewById(R.id.history_records);

        DateTime midDay = DateUtils.getWednesday(month.getStartDatetime(), startDate);

        txtTime.setText(midDay.toString(mContext.getString(R.string.dateform_m)));

        DateTime time = new DateTime(month.getStartDatetime());
        DateTime endTime = new DateTime(month.getEndDatetime());

        txtDate.setText(time.toString(mContext.getString(R.string.dateform_m_d_e)) +
                " ~ " +
                endTime.toString(mContext.getString(R.string.dateform_m_d_e)) +
                mContext.getString(R.string.history_week_each_months,
                        month.getCount(), mContext.getString(R.string.time_long_week)));
        txtTalbe.setText(DateUtils.getTimeToV12L_(mContext, month.getTime()));

        return rightView;
    }

    /**
     * Attaches a confirm-then-delete handler to the row's trash button. The group and child
     * positions are the ones captured when the row was bound.
     */
    public void deleteEvent(View rightView, final int groupPosition, final int childPosition) {
        rightView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alerbox = new AlertDialog.Builder(mContext);
                alerbox.setMessage(mContext.getString(R.string.hst_del_record_msg));
                alerbox.setPositiveButton(mContext.getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete Query to Database
                        Group group = getGroup(groupPosition);
                        // Mode 0 rows hold Records. The only other caller is mode 1, whose rows
                        // hold Day.
                        if (mIndex == 0) {
                            Records record = (Records) getChild(groupPosition, childPosition);
                            // The time is taken off the group total before the child is removed,
                            // so the header shows the remaining total after the refresh.
                            group.subTime(record.getTime());
                            databaseUtils.deleteRecords(record);
                        } else {
                            Day day = (Day) getChild(groupPosition, childPosition);
                            group.subTime(day.getTime());
                            databaseUtils.deleteDay(day);
                        }
                        // The child is removed by its index, which is the position captured when
                        // the row was bound.
                        group.getList().remove(childPosition);
                        // A group with no children left is removed, so no empty header is drawn.
                        if (group.getList().size() <= 0)
                            mList.remove(groupPosition);
                        if (mList.size() <= 0) {
                            noneVIew.setVisibility(View.VISIBLE);
                        }

                        // Redraws the list, which rebinds every row with its new positions.
                        notifyDataSetChanged();

                        new CompletedPopup(mContext).show();
                        // Sends a Records/Delete event through the tracker after the success popup
                        // is shown.
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Records").setAction("Delete").build());
                    }

                });
                alerbox.setNegativeButton(mContext.getString(R.string.button_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves both the data and the database unchanged.
                        dialog.cancel();
                    }
                });
                alerbox.create().show();
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
