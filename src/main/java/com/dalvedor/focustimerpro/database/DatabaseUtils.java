/*
 * Gives the app one place to read and change themes, days and focus records, and to roll days up
 * into weekly, monthly and yearly summaries, all through a DatabaseHelper built from the given
 * Context. Most read methods catch SQLException and hand back an empty list, null or zero, so
 * callers must handle those fallbacks. Many queries first map the STANDARD_TIME setting through
 * SettingUtils.standardTime to an hour. The summary builders stack: filtered day lists feed
 * selectWeekList, which feeds selectMonthList and selectGroupWeekList, and they share the
 * startDate field read from START_DATE_OF_WEEK. Bulk wipes and imports run inside an ORMLite
 * transaction, so an exception rolls the database change back.
 */
package com.dalvedor.focustimerpro.database;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.cloudingdata.DataForm;
import com.dalvedor.focustimerpro.cloudingdata.DayForm;
import com.dalvedor.focustimerpro.cloudingdata.RecordsForm;
import com.dalvedor.focustimerpro.cloudingdata.ThemeForm;
import com.dalvedor.focustimerpro.domain.Alarm;
import com.dalvedor.focustimerpro.domain.ChartItem;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Group;
import com.dalvedor.focustimerpro.domain.Month;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.domain.Week;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class DatabaseUtils {

	/**
	 * Created once in the constructor; every query in this class goes through it.
	 */
	DatabaseHelper mHelper;
	/**
	 * Source of string resources and of the SessionUtils settings read before most queries.
	 */
	Context mContext;
	
	public DatabaseUtils(Context context){
		mContext = context;
		mHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Inserts three default themes with color codes and display orders 0, 1 and 2; only the first
	 * gets a nonzero goal time. The inserts are not wrapped in a transaction, so an SQLException
	 * part way through keeps the themes already inserted. The wallpaper indices 0, 2 and 7 require
	 * SettingUtils.wallpaperListName to hold at least eight entries.
	 */
	public void makeStartDateBase(){
		try {
			Theme reading= new Theme();
			reading.setColorCode(0);
			reading.setWallpaper(SettingUtils.wallpaperListName[0]);
			reading.setWallpaperType("JPG");
			reading.setDisplayOrder(0);
			reading.setGoalTime(9000);
			reading.setTag("");
			reading.setName(mContext.getString(R.string.thmlst_def_thm_reading));
			mHelper.insertTheme(reading);
			
			
			Theme studying= new Theme();
			studying.setColorCode(1);
			studying.setWallpaper(SettingUtils.wallpaperListName[2]);
			studying.setWallpaperType("JPG");
			studying.setDisplayOrder(1);
			studying.setGoalTime(0);
			studying.setName(mContext.getString(R.string.thmlst_def_thm_studying));
			studying.setTag("");
			mHelper.insertTheme(studying);

			Theme meditation=new Theme();
			meditation.setColorCode(2);
			meditation.setWallpaper(SettingUtils.wallpaperListName[7]);
			meditation.setWallpaperType("JPG");
			meditation.setGoalTime(0);
			meditation.setDisplayOrder(2);
			meditation.setName(mContext.getString(R.string.thmlst_def_thm_meditation));
			meditation.setTag("");
			mHelper.insertTheme(meditation);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Seeds the defaults when the table is empty, then queries again, so the first call on a fresh
	 * database returns the three default themes. Because themeReOrder calls this, deleting the
	 * last theme makes the defaults come back at once. Returns an empty list, never null, on
	 * SQLException.
	 */
	public List<Theme> selectThemeList(){
		try {
			List<Theme> themeList = mHelper.selectThemeList();
			if(themeList == null || themeList.isEmpty()){
				makeStartDateBase();
			}
			return mHelper.selectThemeList();
		} catch (SQLException e) {
			return new ArrayList<Theme>();
		}
	}
	/**
	 * Returns whatever the helper gives, or null on SQLException.
	 */
	public Theme selectTheme(long themeId){
			Theme theme = null;
		try {
			theme = mHelper.selectTheme(themeId);
		} catch (SQLException e) {
			theme = null;
			return theme;
		}
		return theme;
	}
	/**
	 * Sums getTime over every day of the theme. Any exception ends the loop and returns the
	 * partial sum, which is 0 if the query itself fails.
	 */
	public long totalFocusTimeByTheme(long themeId){
		long total=0;
		try {
			List<Day> dayList = mHelper.selectAllDay(themeId);
			for(Day day : dayList){
				total +=day.getTime();
			}
		} catch (Exception e) {
		}
		return total;
	}
	/**
	 * Issues one totalFocusCount query per day, so the cost grows with the number of days; any
	 * exception returns the partial total.
	 */
	public long totalFocusTimeByCount(long themeId){
		long total=0;
		try {
			List<Day> dayList = mHelper.selectAllDay(themeId);
			for(Day day : dayList){
				total += mHelper.totalFocusCount(day.getId());
			}
		} catch (Exception e) {
		}
		return total;
	}
	
	/**
	 * Passes tomorrow's time, not now, as the reference date to selectSevenDay.
	 */
	public List<Day> selectSevenDayList(long themeId){
		try {
			DateTime now = new DateTime();
			return mHelper.selectSevenDay(themeId,now.plusDays(1));
		} catch (SQLException e) {
			return new ArrayList<Day>();
		}
	}
	/**
	 * Fills each day's count, and for days with positive time also its start and end from the
	 * first and last records. Only SQLException is caught here.
	 */
	public List<Day> selectDayList(long themeId){
		try {
			List<Day> dayList=  mHelper.selectAllDay(themeId);
			for(Day day : dayList){
				day.setCount(mHelper.totalFocusCount(day.getId()));
				if(day.getTime()> 0){
					day.setStartDatetime(mHelper.selectFirstRecords(day.getId()).getStartDatetime());
					day.setEndDatetime(mHelper.selectLastRecords(day.getId()).getEndDatetime());
				}
			}

			return dayList;
		} catch (SQLException e) {
			return new ArrayList<Day>();
		}
	}
	/**
	 * Keeps only days with positive time; it inherits the empty list that selectDayList returns on
	 * error.
	 */
	public List<Day> selectRecordsDayList(long themeId){
		List<Day> list=new ArrayList<Day>();
		List<Day> dayList=  selectDayList(themeId);
		for(Day day_item : dayList){
			if(day_item.getTime()>0){
				list.add(day_item);
			}
		}
		return list;
	}
	/**
	 * Catches any exception, not only SQLException, and returns an empty list.
	 */
	public List<Records> selectRecordsByDay(long dayId){
		try {
			return mHelper.selectRecords(dayId);
		} catch (Exception e) {
			return new ArrayList<Records>();
		}
	}
	
	public Day selectTodayDay(long themeId){
		try {
			// STANDARD_TIME holds an index into SettingUtils.standardTime, not an hour, and
			// defaults to 1.
			int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
			return mHelper.todayDay(themeId,standardTime);
		} catch (SQLException e) {
			return null;
		}
	}
	/**
	 * This overload takes no theme id and returns a list; like the other day lookups below it
	 * returns null, not an empty list, on SQLException.
	 */
	public List<Day> selectToday(){
	try {
		int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
		return mHelper.todayDay(standardTime);
	} catch (SQLException e) {
		return null;
	}
	}
	
	public List<Day> selectYesterday(){
		try {
			int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
			return mHelper.yesterDayDay(standardTime);
		} catch (SQLException e) {
			return null;
		}
	}
	public List<Day> selectTwoDayAgo(){
	try {
		int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
		return mHelper.twoDayAgoDay(standardTime);
	} catch (SQLException e) {
		return null;
	}
	}
	
	public Day selectLastDay(long themeId){
		try {
			int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
			return mHelper.selectLastDay(themeId,standardTime);
		} catch (SQLException e) {
			return null;
		}
	}
	/**
	 * The insert methods here let SQLException propagate, which lets importData's transaction
	 * abort and roll back on the first failure.
	 */
	public long makeTheme(Theme theme) throws SQLException{
		return mHelper.insertTheme(theme);
	}
	/**
	 * Stops at the first failing update; themes already updated keep their changes.
	 */
	public void updateTheme(List<Theme> themeList){
		try {
			for(Theme theme : themeList){
				mHelper.updateTheme(theme);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void updateTheme(Theme theme){
		try {
			mHelper.updateTheme(theme);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes each day's records before the day itself, so no record is left holding the id of a
	 * removed day.
	 */
	public void deleteDayByTheme(long themeId){
		try {
			List<Day> dayList = mHelper.selectAllDay(themeId);
			for(Day day : dayList){
			mHelper.deleteRecordsByDay(day.getId());
			mHelper.deleteDay(day.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Renumbers display orders 0..n-1 in the order selectThemeList returns, closing gaps after a
	 * deletion: themes that come back with orders 0, 2, 3 become 0, 1, 2.
	 */
	public void themeReOrder() {
		try {
			List<Theme> list = selectThemeList();
			for(int i = 0; i < list.size(); i++){
				list.get(i).setDisplayOrder(i);
			}
			updateTheme(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * deleteDayByTheme catches its own exceptions, so the theme is still deleted and the rest
	 * reordered even if day cleanup fails part way.
	 */
	public void deleteTheme(long themeId){
		try {
			deleteDayByTheme(themeId);
			mHelper.deleteTheme(themeId);
			themeReOrder();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public long insertRecords(Records records) throws SQLException{
		
		return mHelper.insertRecords(records);
	}
	
	public long insertRecordsByImport(Records records) throws SQLException{
		
		return mHelper.insertRecordsByImport(records);
	}
	public long insertDay(Day day) throws SQLException{
			return mHelper.insertDay(day);
	}
	
	public long getDate(long themeId,DateTime date,int offsetHour){
		try {
			// The window here comes from date itself, unlike selectSevenDayList, which passes
			// tomorrow.
			List<Day> weekList  = mHelper.selectSevenDay(themeId, date);
			for(Day week_day : weekList){
				// Returns the id of the day in the seven-day window that matches date under the
				// given offset hour. Returns 0 when none matches or on error.
				if(DateUtils.isSameDay(new DateTime(week_day.getCreateDatetime()),date, offsetHour)){
					return week_day.getId();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns null if the lookup throws.
	 */
	public Day selectDay(long id){

		Day day=null;
		try {
			day =mHelper.selectDay(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}
	
	public void deleteRecords(Records records){
		try {
			mHelper.deleteRecords(records);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void deleteRecords(long id){
		try {
			mHelper.deleteRecords(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same order as deleteDayByTheme: records first, then the day.
	 */
	public void deleteDay(Day day){
		try {
			mHelper.deleteRecordsByDay(day.getId());
			mHelper.deleteDay(day.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds the START_DATE_OF_WEEK setting. Every builder that uses it reads it again first,
	 * except selectGroupWeekList, which relies on selectWeekList having just set it.
	 */
	int startDate;
	/**
	 * Buckets days with positive time into weeks keyed by the formatted anchor date from
	 * DateUtils.getWednesday. hsWeek maps each key to the week's index in weekList, so later days
	 * of the same week add to that Week's count and time. Weeks appear in the order their first
	 * day appears in the day list.
	 */
	public List<Week> selectWeekList(long themeId){
		List<Week> weekList = new ArrayList<Week>();
		HashMap<String, Integer> hsWeek= new HashMap<String, Integer>();

		startDate= SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
		List<Day> dayList= selectRecordsDayList(themeId);
		for(Day day_item : dayList){

			DateTime wednesday= DateUtils.getWednesday(day_item.getCreateDatetime(),startDate);
			String weekIndex=DateUtils.getDateFormat(wednesday);
			Week week;
		
		if(hsWeek.containsKey(weekIndex)){
			week=weekList.get(hsWeek.get(weekIndex));
			week.setCount(week.getCount()+1);
			week.setTime(week.getTime()+day_item.getTime());
		}else{
			week = new Week();
			// A setting of 0 makes the week run from three days before the anchor to three after;
			// any other value runs from two before to four after. An anchor on the 10th gives the
			// 7th to 13th, or the 8th to 14th.
			if(startDate==0){
				week.setStartDatetime(wednesday.minusDays(3).toDate());
				week.setEndDatetime(wednesday.plusDays(3).toDate());
			}else{
				week.setStartDatetime(wednesday.minusDays(2).toDate());
				week.setEndDatetime(wednesday.plusDays(4).toDate());
			}
			week.setCount(1);

			week.setTime(week.getTime()+day_item.getTime());
			weekList.add(week);
			// Remember where the new week sits so later days with the same key find it.
			hsWeek.put(weekIndex, weekList.indexOf(week));
		}
		
		}
		return weekList;
		
	}
	
	/**
	 * For each theme builds the week at the given anchor and the week seven days earlier, then
	 * wraps both as a ChartItem with its before item. With selectRecord true, a theme is kept only
	 * if either week has time; with false, every theme is kept. Any exception ends the loop and
	 * returns the items built so far.
	 */
	public List<ChartItem> selectWeeksByWednesday(DateTime wednesday,boolean selectRecord){
		 List<ChartItem> list = new ArrayList<ChartItem>();
		 try {
		 List<Theme> themeList=selectThemeList();
		 for(Theme theme : themeList){
			 Week week= selectWeekByWednesday(theme.getId(),wednesday);
			 week.setBeforeWeek(selectWeekByWednesday(theme.getId(),wednesday.minusDays(7)));
			 week.setTheme(theme);
			ChartItem item = ChartItem.setWeek(week);
			item.setBeforeItem(ChartItem.setWeek(week.getBeforeWeek()));
			if(!(selectRecord)||(item.getTime()>0||item.getBeforeItem().getTime()>0)){
				list.add(item);
			}
		 }
		 } catch (Exception e) {
		}
		 
		return list;
	}
	/**
	 * Same pattern as selectWeeksByWednesday, but per day, comparing each theme's day with the day
	 * before.
	 */
	public List<ChartItem> selectDays(DateTime date,boolean selectRecord){
		 List<ChartItem> list = new ArrayList<ChartItem>();
		 try {
		 List<Theme> themeList=selectThemeList();
		 for(Theme theme : themeList){
			 Day day= selectDay(theme.getId(),date);
			 day.setBeforeDay(selectDay(theme.getId(),date.minusDays(1)));
			 day.setTheme(theme);
			ChartItem item = ChartItem.setDay(day);
			item.setBeforeItem(ChartItem.setDay(day.getBeforeDay()));
			if(!(selectRecord)||(item.getTime()>0||item.getBeforeItem().getTime()>0)){
				list.add(item);
			}
		 }
		 } catch (Exception e) {
		}
		 
		return list;
	}
	/**
	 * Builds one week's totals for a theme: the bounds follow the same START_DATE_OF_WEEK rule as
	 * selectWeekList, then each day from the start is looked up, added to the week time and stored
	 * in dayList. The walk stops after the week's last day or once compareDay of the day against
	 * today's get12DateTime value turns negative. An exception keeps the sums so far, and dayList
	 * is then not set on the week.
	 */
	public Week selectWeekByWednesday(long themeId,DateTime wednesday){
		DateTime date = DateUtils.get12DateTime(wednesday);
		Week week = new Week();
		startDate= SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
		if(startDate==0){
			week.setStartDatetime(date.minusDays(3).toDate());
			week.setEndDatetime(date.plusDays(3).toDate());
		}else{
			week.setStartDatetime(date.minusDays(2).toDate());
			week.setEndDatetime(date.plusDays(4).toDate());
		}
	 
		
		try {
		
			// One slot per day of the week; slots the loop does not reach stay 0.
			long dayList[] = new long[7];
			int i=0;
			DateTime start = new DateTime(week.getStartDatetime());
			// End is one day past the week's last day, so isSameDay stops the loop after at most
			// seven days, matching the array size.
			DateTime end= new DateTime(week.getEndDatetime()).plusDays(1);
			while(( !DateUtils.isSameDay(start,end) )&& DateUtils.compareDay(start,DateUtils.get12DateTime(new DateTime()))>=0 ){
				Day day= mHelper.selectDay(themeId, start.toDate());
				week.setTime(week.getTime()+day.getTime());
				dayList[i]=day.getTime();
				start=start.plusDays(1);

				i++;
			}
			week.setDayList(dayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
		return week;
	}
	
	
/**
 * Loads the theme's day for the date and spreads its records into 24 hourly slots, where slot k is
 * hour (standardTime + k) % 24. Any exception, including in the spreading, returns null.
 */
public Day selectDay(long themeId,DateTime date){
	int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
		Day day=null;
		DateTime sdate = DateUtils.get12DateTime(date);
		try {
			day= mHelper.selectDay(themeId, sdate.toDate());

		
		long[] recordsList=new long[24];

		List<Records> recordList = mHelper.selectRecords(day.getId(),true);

		// spread each record's seconds over 24 hourly slots, starting at the standard hour
		for( Records record: recordList){
			DateTime recordStart = new DateTime(record.getStartDatetime());
			boolean start = false;
			long tempTime=record.getTime();
			// Worked example: standard hour 6, a record starting 7:40 and lasting 3000 seconds. At
			// k=0 (hour 6) the start does not match, so nothing is added. At k=1 (hour 7) it
			// matches: (60-40)*60 = 1200 seconds go to slot 1, leaving 1800. At k=2 the remaining
			// 1800 seconds, under an hour, go to slot 2 and the loop ends.
			for(int i=standardTime,k=0;k<24&&tempTime>0;i++,k++){
				int start_hour=i%24;
				int end_hour=(i+1)%24;
				// Hour 23 would get an end of 0; mapping it to 24 lets a 23:xx start match the
				// range 23 to 24.
				if(end_hour ==0){end_hour=24;}
				long chTime=0;
				if(recordStart.getHourOfDay()>=start_hour &&recordStart.getHourOfDay()<end_hour){
				   // Seconds left in the starting hour, capped at the record's time so a short
				   // record stays in one slot.
				   chTime=(60-recordStart.getMinuteOfHour())*60;
				   if(chTime >=tempTime){
					   chTime=tempTime;
				   }
				   start=true;
				}else{
					// After the starting slot, each slot takes a full 3600 seconds or the
					// remainder, whichever is smaller.
					if(start){
						if(tempTime<(60*60)){
							chTime=tempTime;
						}else{
							chTime=60*60;
						}
					}
				}
				
				recordsList[k]= recordsList[k]+chTime;
				tempTime=tempTime-chTime;
			}
        
        }
		day.setRecords(recordsList);
		} catch (Exception e) {
			return null;
		}
        return day;
		
	}
		
	/**
	 * Groups weeks by DateUtils.getMonthIndex of each week's start. A repeat month overwrites
	 * startDatetime with the current week's start but keeps endDatetime from the first week seen,
	 * so the bounds depend on the order selectWeekList returns.
	 */
	public List<Month> selectMonthList(long themeId){
		startDate= SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
		List<Month> monthList= new ArrayList<Month>();
		HashMap<String, Integer> hsMonth= new HashMap<String, Integer>();
		List<Week> weekList = selectWeekList(themeId);
		for(Week week: weekList){
			String monthIndex = DateUtils.getMonthIndex(week.getStartDatetime(),startDate);

			Month month;
			
			if(hsMonth.containsKey(monthIndex)){
				month= monthList.get(hsMonth.get(monthIndex));
				month.setStartDatetime(week.getStartDatetime());
				month.setCount(month.getCount()+1);
				month.setTime(month.getTime()+week.getTime());
			}else{
				month= new Month();
				month.setCount(1);
				month.setStartDatetime(week.getStartDatetime());
				month.setEndDatetime(week.getEndDatetime());
				month.setTime(week.getTime());
				monthList.add(month);
				hsMonth.put(monthIndex, monthList.indexOf(month));
			}


		}
		return monthList;
	}
	/**
	 * Makes one group per day with positive time, holding that day's records and dated by the
	 * day's creation time. Any exception ends the loop and returns the groups built so far.
	 */
	public List<Group> selectGroupRecordsList(long themeId){
		
		List<Group> groupList = new ArrayList<Group>();
		List<Records> list = new ArrayList<Records>();
		
		
		
		try {
			List<Day> dayList= selectRecordsDayList(themeId);
			
		for(Day day : dayList){
			if(day.getTime()>0){
			Group group = new Group();
			group.setTime(day.getTime());
			group.setDate(day.getCreateDatetime());
			list = mHelper.selectRecords(day.getId());
			for(Records records : list){
				group.addItem(records);
			}
			groupList.add(group);
			}
		}


		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		
		
		
		
		return groupList;
	}
	/**
	 * Groups days with positive time by DateUtils.getWednesdayIndex; each group is dated by the
	 * first day of its week in list order and sums its days' time.
	 */
	public List<Group> selectGroupDayList(long themeId){
		startDate= SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
		List<Group> groupList = new ArrayList<Group>();
		List<Day> dayList=new ArrayList<Day>();
		List<Day> allDayList= selectDayList(themeId);
		
		for(Day day: allDayList){
			if(day.getTime()>0){
				dayList.add(day);
			}
		}
		
		HashMap<String, Integer> hsWeek= new HashMap<String, Integer>();
		for(Day day : dayList){
			String weekIndex=DateUtils.getWednesdayIndex(day.getCreateDatetime(),startDate);
			Group group ;
			if(hsWeek.containsKey(weekIndex)){
				group= groupList.get(hsWeek.get(weekIndex));
				group.addItem(day);
				group.addTime(day.getTime());
			}else{
            	   group= new Group();
               group.setTime(day.getTime());
               group.setDate(day.getCreateDatetime());
               group.addItem(day);
               groupList.add(group);
               hsWeek.put(weekIndex, groupList.indexOf(group));
			}
		}
		
		return groupList;
	}
	
	/**
	 * Groups weeks by the month index of their anchor date, dated by the anchor of the first week
	 * in each month.
	 */
	public List<Group> selectGroupWeekList(long themeId){

		List<Group> groupList = new ArrayList<Group>();
		List<Week> weekList = selectWeekList(themeId);
		HashMap<String, Integer> hsMonth= new HashMap<String, Integer>();
		for(Week week : weekList){
			DateTime wednesday=DateUtils.getWednesday(week.getStartDatetime(),startDate);
			String monthIndex=DateUtils.getMonthIndex(wednesday.toDate(),startDate);
			Group group ;
			if(hsMonth.containsKey(monthIndex)){
				group= groupList.get(hsMonth.get(monthIndex));
				group.addItem(week);
				group.addTime(week.getTime());
			}else{
                 group= new Group();
               group.setDate(wednesday.toDate());
               group.setTime(week.getTime());
               group.addItem(week);
               groupList.add(group);
               hsMonth.put(monthIndex, groupList.indexOf(group));
			}
		}
		return groupList;
	}
	/**
	 * Groups months by year index the same way, dated by the anchor of each year's first month.
	 */
	public List<Group> selectGroupMonthList(long themeId){
		
		List<Group> groupList = new ArrayList<Group>();
		startDate=SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
		List<Month> monthList=selectMonthList(themeId);
		Group group;
		HashMap<String, Integer> hsYear= new HashMap<String, Integer>();
		for(Month month : monthList){
			DateTime wednesday=DateUtils.getWednesday(month.getStartDatetime(),startDate);
			String yearIndex = DateUtils.getYearIndex(wednesday.toDate(),startDate);
			if(hsYear.containsKey(yearIndex)){
				group = groupList.get(hsYear.get(yearIndex));
				group.addItem(month);
				group.addTime(month.getTime());
			}else{
				group = new Group();
				group.setDate(wednesday.toDate());
				group.setTime(month.getTime());
				group.addItem(month);
				groupList.add(group);
				hsYear.put(yearIndex, groupList.indexOf(group));
			}
		}
		return groupList;
	}
	
	
	/**
	 * The argument is the new reset hour itself, not a setting index. Records move to the
	 * neighboring date's day, looked up through mHelper.selectDay, via updateRecords. No
	 * transaction wraps the pass, so an exception stops it with earlier moves kept. Example with
	 * hour 4: for a day dated the 10th, a record at 02:30 on the 10th moves to the 9th's day, and
	 * one at 05:00 on the 11th moves to the 11th's day.
	 */
	public void updateStandardTime(int hour){
		
		try {
			List<Theme> themeList = selectThemeList();
			for(Theme theme : themeList){
				List<Day> dayList = selectDayList(theme.getId());
				for(Day day : dayList){
					DateTime day_time = new DateTime(day.getCreateDatetime());
					List<Records> recordsList = selectRecordsByDay(day.getId());
					
					for(Records records : recordsList){
						DateTime record_time=new DateTime(records.getStartDatetime());
						// With a reset hour of 0, records whose start falls on a different date
						// than their day move to the next day. Otherwise records on the day's own
						// date that start before the reset hour move to the previous day, and
						// records on the next date that start at or after it move to the next day.
						if(hour==0){
							if(!(DateUtils.isSameDay(day_time, record_time))){
								Day changeDay = mHelper.selectDay(theme.getId(), day_time.plusDays(1).toDate());
								
								mHelper.updateRecords(records,changeDay);

							}
						}else{
							if(DateUtils.isSameDay(day_time, record_time)&&record_time.getHourOfDay()<hour){
								Day changeDay = mHelper.selectDay(theme.getId(), day_time.minusDays(1).toDate());
								mHelper.updateRecords(records, changeDay);
							}else if(DateUtils.isSameDay(day_time.plusDays(1), record_time)&&record_time.getHourOfDay()>=hour){
								Day changeDay = mHelper.selectDay(theme.getId(), day_time.plusDays(1).toDate());
								mHelper.updateRecords(records, changeDay);
							}
						
						}
						
						
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	/**
	 * The three summary lookups return null on SQLException.
	 */
	public Day selectTodayDaySummary(){
		try {
			int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
			return mHelper.todaySummary(standardTime);
		} catch (SQLException e) {
			return null;
		}
	}
	public Day selectYesterdaySummary(){
		try {
			int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
			return mHelper.yesterdaySummary(standardTime);
		} catch (SQLException e) {
			return null;
		}
	}
	public Day selectTwoDaysAgoSummary(){
		try {
			int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
			return mHelper.twoDaysAgoSummary(standardTime);
		} catch (SQLException e) {
			return null;
		}
	}
	

/**
 * Wipes all data, reseeds the default themes, then for each day from about 90 days ago to today
 * inserts random records. Each day gets round(random*5)+3, that is 3 to 8, records, each to a
 * theme at index 0 to 2, which needs at least three themes. Each lasts 3600 to 5400 seconds, after
 * a gap of 30 to 130 minutes, starting from the standard hour. Joda LocalTime wraps past midnight,
 * and the start is built on the same date.
 */
public void makeDummyData(){
	int standardTime = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];

	try {
		mHelper.deleteAllData();
		makeStartDateBase();
		List<Theme> themeList =selectThemeList();
		DateTime date= DateUtils.get12DateTime(new DateTime()).minusDays(90);
		DateTime now = new DateTime();
		while(now.getMillis()>=date.getMillis()){
			int number= (int)Math.round(Math.random()*5)+3;

			LocalTime localTime = new LocalTime(standardTime,0);
			for(int i=0;i<number;i++){
				
				Theme theme = themeList.get((int)Math.round(Math.random()*2));
				Day day = mHelper.selectDay(theme.getId(), date.toDate());
				int duration = (int)(30+Math.round (Math.random()*100));
				localTime =localTime.plusMinutes(duration);
				Records records = new Records();
				int time = (int)Math.round(Math.random()*(60*30))+(60*60);

				records.setTime(time);
				DateTime initDate= new DateTime(  date.getYear(),date.getMonthOfYear(),date.getDayOfMonth(),localTime.getHourOfDay(),localTime.getMinuteOfHour());
				
				records.setStartDatetime(initDate.toDate());
				records.setEndDatetime(initDate.plusSeconds((int)records.getTime()).toDate());
				records.setDayId(day.getId());
				records.setMemo("");
				insertRecords(records);
				localTime =localTime.plusSeconds((int)records.getTime());
			}

			date=date.plusDays(1);
			
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}
/**
 * Returns 0 if the count fails.
 */
public long countOfAllRecords(){
	
	try {
		return mHelper.countAllRecords();
	} catch (Exception e) {
		return 0;
	}
}

/**
 * In one transaction wipes the database, clears the session settings, then writes 0 under each
 * focus and break alarm name. The clear must come first, or it would erase those zeroed counts.
 * Returns false on SQLException.
 */
public boolean deleteAll(){
	boolean result=false;
	try {
		Callable <Boolean> callable = new Callable <Boolean>() {
			public Boolean call() throws Exception {
				
				mHelper.deleteAllData();
				SessionUtils.clear(mContext);
				List<Alarm> alarmList = SettingUtils.getAlarmFocusTime(mContext);
				for(Alarm alarm : alarmList){
					SessionUtils.putInt(mContext, alarm.getName(), 0);
					alarm.setCount(0);
				}
				alarmList = SettingUtils.getAlarmBreakTime(mContext);
				for(Alarm alarm : alarmList){
					SessionUtils.putInt(mContext, alarm.getName(), 0);
					alarm.setCount(0);
				}
				
				return true;
			}
		};
			result= TransactionManager.callInTransaction(mHelper.getConnectionSource(), callable);
		} catch (SQLException e) {
			result=false;
		}
	
	return result;
}

/**
 * Unlike deleteAll, only the database is wiped; session settings stay.
 */
public boolean deleteData(){
	boolean result =false;
	try {
		Callable <Boolean> callable = new Callable <Boolean>() {
			public Boolean call() throws Exception {
				
				mHelper.deleteAllData();
				return true;
			}
		};
			result=TransactionManager.callInTransaction(mHelper.getConnectionSource(), callable);
		} catch (SQLException e) {
			result=false;
		}
	
	return result;
}

/**
 * Runs mHelper.deleteRecords() in a transaction and returns false on SQLException.
 */
public boolean deleteRecords(){
	boolean result;
	try {
		Callable <Boolean> callable = new Callable <Boolean>() {
			public Boolean call() throws Exception {
				
				mHelper.deleteRecords();
				return true;
			}
		};
			result= TransactionManager.callInTransaction(mHelper.getConnectionSource(), callable);
		} catch (SQLException e) {
			result=false;
		}
	
	return result;
}

/**
 * Replaces all data with the form's contents in one transaction: wipe, then each theme, its days
 * and their records are inserted with fresh ids, the new theme and day ids passed down to link
 * them. A failing insert rolls back the wipe too.
 */
public boolean importData(final DataForm dataForm){
	
	boolean result;
	try {
		Callable <Boolean> callable = new Callable <Boolean>() {
			public Boolean call() throws Exception {
				mHelper.deleteAllData();
				
				for(ThemeForm themeForm : dataForm.getThemes()){
					long themeId = makeTheme(themeForm.toTheme());
					for(DayForm dayForm : themeForm.getDays()){
						long dayId = insertDay(dayForm.toDay(themeId));
						for(RecordsForm recordsForm: dayForm.getRecords()){
							// Days whose form has a non-null, non-negative focus time get
							// insertRecordsByImport; all others go through insertRecords.
							if(dayForm.getFocusTime()!=null&&dayForm.getFocusTime()>=0)
							insertRecordsByImport(recordsForm.toRecords(dayId));
							else
								insertRecords(recordsForm.toRecords(dayId));
						}
					}
				}
				// The reset time maps to the STANDARD_TIME index whose SettingUtils.standardTime
				// value equals it.
				for(int i=0;i<SettingUtils.standardTime.length;i++){
				// If no entry equals the reset time, STANDARD_TIME is left unchanged.
				if(SettingUtils.standardTime[i]==dataForm.getResetTime())
				SessionUtils.putInt(mContext, CodeDefinition.STANDARD_TIME, i);
				}
				return true;
			}
		};
		result=TransactionManager.callInTransaction(mHelper.getConnectionSource(), callable);
	} catch (SQLException e) {
		result=false;
	}
	
	
	return result;
}
/**
 * This and the three methods below pass the helper's value through and return 0 on SQLException.
 */
public Long yesterdayDaysTime(){
	try {
		
		return mHelper.yesterday();
	} catch (SQLException e) {
	 e.printStackTrace();
	}
	
	return 0L;
}
public Long best7DaysTime(){
	try {
		
		return mHelper.best7Days();
	} catch (SQLException e) {
		e.printStackTrace();
	}
	
	return 0L;
}
public Long best30DaysTime(){
	try {
		
		return mHelper.best30Days();
	} catch (SQLException e) {
		e.printStackTrace();
	}
	
	return 0L;
}
public Long bestEverDays(){
	try {
		
		return mHelper.bestDays();
	} catch (SQLException e) {
		e.printStackTrace();
	}
	
	return 0L;
}

	public boolean isSameDate() {
		return true;
	}
}
