package com.dalvedor.focustimerpro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Screen sizes, resources and window helpers shared by the screens.
 */
public class ContextUtils {
    /**
     * Locales of SettingUtils.language; index 0 (null) is the device's own language.
     */
    private static final Locale[] LOCALES = {null, Locale.KOREAN, Locale.ENGLISH, Locale.JAPANESE, Locale.CHINESE};

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int pxFromDp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Width in pixels for the given share of the screen width, e.g. 0.5 gives half.
     */
    public static int percentFromDp(Context context, float percent) {
        return (int) (getWidth(context) * percent);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Draws a view that is not on screen, such as a freshly inflated one, into a bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A wallpaper name of SettingUtils.wallpaperListName, e.g. "Jade Lake", to its drawable jadelake_16.
     */
    public static int getBackgroundIdByString(Context context, String name) {
        String resName = name.toLowerCase(Locale.ENGLISH).replace(" ", "") + CodeDefinition._16;
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public static void setStatusColor(Context context, Window window, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * Puts the layout on the action bar in place of its title and returns the inflated view.
     */
    public static View getActionBar(Context context, ActionBar actionBar, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Applies the language of SettingUtils.language at the given index to the context's resources.
     */
    public static void setLanguage(Context context, int index) {
        Locale locale = LOCALES[index];
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
