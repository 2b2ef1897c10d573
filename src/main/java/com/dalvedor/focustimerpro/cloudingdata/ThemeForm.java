/*
 * Converts a Theme to and from a flat form of plain fields, with dates held as seconds through
 * DateUtils. The constructor copies a Theme and derives the weekly-goal flag. toTheme builds a new
 * Theme and fills defaults where the form's fields are absent.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.util.List;

import lombok.Data;

@Data
public class ThemeForm {
    String title;
    Integer color;
    Integer displayOrder;
    Boolean isWeeklyGoalOn;
    Integer weeklyGoalTime;
    Long createAt;
    Long lastFocusAt;
    String wallpaper;
    String wallpaperType;
    String tag;
    List<DayForm> days;
    Long dDay;
    Boolean isManual;

    public ThemeForm(Theme theme){
        setTitle(theme.getName());
        setColor(theme.getColorCode());
        setDisplayOrder(theme.getDisplayOrder());
        setWeeklyGoalTime(theme.getGoalTime());
        // The goal counts as on only for a positive time, so 0 gives false and 1800 gives true.
        if(theme.getGoalTime() <= 0)
            setIsWeeklyGoalOn(false);
        else
            setIsWeeklyGoalOn(true);
        setCreateAt(DateUtils.dateToSeconds(theme.getCreateDatetime()));

        setWallpaper(theme.getWallpaper());
        setWallpaperType(theme.getWallpaperType());
        setTag(theme.getTag());

        setDDay(DateUtils.dateToSeconds(theme.getDDay()));
        setIsManual(theme.isManual());
    }

    public Theme toTheme(){
        Theme theme = new Theme();
        theme.setGoalTime(weeklyGoalTime);
        theme.setColorCode(color);
        theme.setName(title);
        theme.setCreateDatetime(DateUtils.secondsToDate(createAt));
        // The form carries no update time, so the creation time is used for both.
        theme.setUpdateDatetime(DateUtils.secondsToDate(createAt));
        theme.setDisplayOrder(displayOrder);

        // A null or empty wallpaper falls back to the first name in
        // SettingUtils.wallpaperListName, with type "JPG".
        if(wallpaper != null && !wallpaper.isEmpty()){
            theme.setWallpaper(wallpaper);
            theme.setWallpaperType(wallpaperType);
        }else{
            theme.setWallpaper(SettingUtils.wallpaperListName[0]);
            theme.setWallpaperType("JPG");
        }

        // Zero seconds is treated like null, which leaves the Theme's d-day as the constructor
        // left it.
        if(dDay != null && dDay != 0L){
            theme.setDDay(DateUtils.secondsToDate(dDay));
        }

        // A form without the flag yields a Theme marked not manual.
        if(isManual != null){
            theme.setManual(isManual);
        }else{
            theme.setManual(false);
        }

        // A null tag leaves the tag the new Theme already has.
        if(tag != null){
            theme.setTag(tag);
        }

        return theme;
    }
}
