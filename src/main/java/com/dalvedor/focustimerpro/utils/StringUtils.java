/*
 * Small formatting helpers: grouped integers, a timestamp-based file name, and a fully underlined
 * span.
 */
package com.dalvedor.focustimerpro.utils;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import org.joda.time.DateTime;

public class StringUtils {

    public static String IntegerToString(int i){
        //2000 -> 2,000
        return String.format("%,d", i);
    }

    /**
     * A null Long formats as the text "null" rather than throwing.
     */
    public static String IntegerToString(Long i){
        //2000 -> 2,000
        return String.format("%,d", i);
    }
      
    /**
     * Builds two-digit year, month and day, an underscore, 24-hour hours, minutes and seconds,
     * then ".RNW".
     */
    public static String dateToFileName(DateTime time) {
        return time.toString("yyMMdd_HHmmss") + ".RNW";
    }

    public static SpannableString stringUnderbarDeco(String str){
        SpannableString spanString = new SpannableString(str);
        // The span covers the whole string with flags 0.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        return spanString;
    }

}
