package com.lenovo.leos.cloud.lcp.sync.modules.mms.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Title:字符串工具类<br>
 */
public final class StringUtils {

    /**
     * 数字型字符正则
     */
    private static final Pattern CHAR_FIGURE = Pattern.compile("[0-9]*");

    private StringUtils() {

    }

    /**
     * 把long数组用","连接成字符串
     *
     * @param longs long[]
     * @return String
     */
    public static String arrayLong2Str(long... longs) {
        // Null and empty input both give ""; {1, 2, 3} gives "1,2,3".
        if (longs == null) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < longs.length; i++) {
            if (i != 0) {
                ids.append(",");
            }
            ids.append(longs[i]);
        }
        return ids.toString();
    }

    /**
     * 获取当前时间
     *
     * @return String 返回当前时间字符串形式
     */
    public static String getCurrentTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Uses
        // the default time zone, with the offset written as +hhmm.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 要判断字符串
     * @return boolean 空:true 不空：false
     */
    public static boolean isEmpty(final String str) {
        // Whitespace-only strings such as " " count as not empty.
        return null == str || "".equals(str);
    }

    /**
     * 判断字符串是否不为空
     *
     * @param str 要判断字符串
     * @return boolean 不空:true 空:false
     */
    public static boolean isNotBlank(final String str) {
        return !isEmpty(str);
    }

    /**
     * 判断字符串是否是数字型字符串
     *
     * @param str 要判断字符串
     * @return boolean 是数字型字符串:true 不是:false
     */
    public static boolean isNumeralStr(final String str) {
        // The pattern also matches "", which isNotBlank rules out. Only ASCII digits are accepted,
        // so "-1" and "1.5" give false.
        return isNotBlank(str) && StringUtils.CHAR_FIGURE.matcher(str).matches();
    }

    /**
     * 获取随机字符串
     *
     * @param length 字符串长度
     * @return String
     */
    public static String randomString(final int length) {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // The alphabet has 62 characters, so nextInt(62) can pick every index. A length of 0
            // or below gives "".
            builder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" // SUPPRESS CHECKSTYLE
            .charAt(random.nextInt(62)));
        }
        return builder.toString();
    }

}
