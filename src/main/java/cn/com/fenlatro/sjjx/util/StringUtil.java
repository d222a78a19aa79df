package cn.com.fenlatro.sjjx.util;

/**
 * 文字列共通処理
 */
public class StringUtil {

    /** null or "" */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** null, "" or only whitespace */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** null-safe equals: two nulls are equal */
    public static boolean isEquals(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * 左側を0で埋める: appendZero("1", 2) gives "01". A longer value is returned as it is.
     */
    public static String appendZero(String str, int length) {
        StringBuilder sb = new StringBuilder();
        String value = str == null ? "" : str;
        for (int i = value.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    /** 連結 (null は "" とする) */
    public static String getJoinString(String... strs) {
        StringBuilder sb = new StringBuilder();
        if (strs != null) {
            for (String str : strs) {
                if (str != null) {
                    sb.append(str);
                }
            }
        }
        return sb.toString();
    }
}
