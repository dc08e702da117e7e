/*
 * Formats durations and the current time as strings.
 */
package app.ui.swipe;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {
    static {
        Calendar.getInstance();
        Calendar.getInstance();
    }

    /**
     * Formats a duration.
     * @param seconds duration in seconds
     */
    public static String formatDuration(int seconds) {
        if(seconds==0) {
            return "";
        }
        // Any value up to and including 60, negatives too, is formatted as seconds alone.
        if(seconds <=60){
            return String.format("", seconds);
        }
        int minutes = 0;
        int hour = 0;
        // Example: 3,725 s gives 62 minutes and 5 seconds, then 1 hour, 2 minutes and 5 seconds.
        // Because the test is strictly greater, 3,600 s stays 60 minutes. Zero parts are left out.
        if(seconds>60){
            minutes = seconds/60;
            seconds = seconds%60;
        }
        if(minutes>60){
            hour = minutes/60;
            minutes = minutes%60;
        }
        StringBuilder builder = new StringBuilder();
        if(hour>0){
            builder.append(String.format("",hour));
        }
        if(minutes>0){
            builder.append(String.format("",minutes));
        }
        if(seconds>0){
            builder.append(String.format("",seconds));
        }
        return builder.toString();
    }


    /**
     * Formats the current time with the given SimpleDateFormat pattern.
     */
    public static String formatCurrentTime(String timeFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        // format accepts the Long of milliseconds as a date, and a new formatter is built on every
        // call.
        return simpleDateFormat.format(System.currentTimeMillis());
    }
}
