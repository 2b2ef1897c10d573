/*
 * Lists one period's grouped history records for a theme in an expandable list. On the first view
 * creation, ProgressSyncTask shows a loading popup, fills groups on a background thread through
 * initData, then binds a HistoryRecordsAdapter and toggles the empty-state view. The activity
 * reuses fragment instances, so groups survive view recreation; when it is non-empty, init binds
 * it directly and skips the query. The isDestroy flag stops a late task from touching views after
 * the fragment is destroyed.
 */
package com.dalvedor.focustimerpro.view.history;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.android.gms.analytics.Tracker;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Group;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.view.adapter.HistoryRecordsAdapter;
import com.dalvedor.focustimerpro.view.popup.LoadingPopup;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    protected View mView;

    // Tracker
    Tracker mTracker;

    // View
    ExpandableListView historyList;

    // Adapter
    HistoryRecordsAdapter historyRecordsAdapter;

    // Data
    List<Group> groups = new ArrayList<>();

    // Argument
    int historyIndex;
    long themeId;

    DatabaseUtils databaseUtils;

    LoadingPopup loadingPopup;

    boolean isDestroy = false;

    boolean isVisible = false;

    /**
     * Becomes true once init has run for a created view; isInit exposes it.
     */
    boolean init;

    /**
     * The activity sets this before the fragment is shown, so init and the task can pass it to
     * each adapter they build.
     */
    public void setMTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }

    public boolean isInit(){
        return init;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_history, container, false);

        initValue();
        init();

        return mView;
    }

    /**
     * Must run before init, because the query and adapter use historyIndex, themeId and
     * databaseUtils. The fragment needs the arguments bundle from getItem to have been set.
     */
    public void initValue(){
        historyIndex = getArguments().getInt(CodeDefinition.HISTORY_INDEX);
        themeId = getArguments().getLong(CodeDefinition.THEME_ID);
        databaseUtils = new DatabaseUtils(getActivity());
    }

    public void init() {
        init=true;
        isDestroy = false;
        historyList = (ExpandableListView) mView.findViewById(R.id.history_list);

        if (groups.size() > 0) {
            historyRecordsAdapter = new HistoryRecordsAdapter(groups, getActivity(), historyIndex, mView.findViewById(R.id.history_none));
            historyRecordsAdapter.setMTracker(mTracker);
            historyList.setAdapter(historyRecordsAdapter);
        } else {
            new ProgressSyncTask().execute();
        }
    }

    /**
     * Runs inside doInBackground. Index 0 gives individual records, 1 days, 2 weeks and 3 months;
     * for example, historyIndex 2 calls selectGroupWeekList. Any other index leaves groups
     * unchanged.
     */
    public void initData() {

        // Groups that are already loaded are kept, so a repeated call does not query again.
        if (groups.size() <= 0) {
            if (historyIndex == 0) {
                groups = databaseUtils.selectGroupRecordsList(themeId);
            } else if (historyIndex == 1) {
                groups = databaseUtils.selectGroupDayList(themeId);
            } else if (historyIndex == 2) {
                groups = databaseUtils.selectGroupWeekList(themeId);
            } else if (historyIndex == 3) {
                groups = databaseUtils.selectGroupMonthList(themeId);
            }
        }
    }

    class ProgressSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            loadingPopup = new LoadingPopup(getActivity());
            loadingPopup.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips all view work once onDestroy has set the flag.
            if (isDestroy)
                return;

            loadingPopup.dismiss();

            // An empty result shows the history_none view, but an adapter is still bound, so the
            // list shows nothing.
            if (groups.size() > 0) {
                mView.findViewById(R.id.history_none).setVisibility(View.GONE);
            } else {
                mView.findViewById(R.id.history_none).setVisibility(View.VISIBLE);
            }

            historyRecordsAdapter = new HistoryRecordsAdapter(groups, getActivity(), historyIndex, mView.findViewById(R.id.history_none));
            historyRecordsAdapter.setMTracker(mTracker);
            historyList.setAdapter(historyRecordsAdapter);
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible=isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;

    }
}
