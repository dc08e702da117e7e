package app.ui.swipe;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtils {

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }


    public static String maskPhone(String phoneNum) {
        if(TextUtils.isEmpty(phoneNum)||phoneNum.length() < 11) {
            return TextUtils.isEmpty(phoneNum) ? "" : phoneNum;
        }
        StringBuffer emptyStr = new StringBuffer();
        for (int i = 0; i < 4; i++) { // 替换中间4位
            emptyStr.append("*");
        }
        return phoneNum.substring(0, 3) + "" + emptyStr.toString() + phoneNum.substring(7, 11);
    }

    /**
     * <p>
     * Checks if a String is whitespace, empty (""), null or the text "null".
     * </p>
     *
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("null")    = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is null, empty, whitespace or "null"
     */
    public static boolean isBlank(final String str) {
        return str == null  ||  str.trim().length() == 0 ||  str.equals("null");
    }

    public static String defaultIfBlank(final String str, final String defStr) {
        return isBlank(str) ? defStr : str;
    }

    public static String formatCount(int num){
        if(num<1000){
            return String.format("", num);
        }
        return String.format("", num/1000.0);
    }

}
