package com.lenovo.smsparser.utils;

/**
 * Rules store their pattern as a regular expression in which "{}" stands for a captured value of
 * any text: "您已购{}次" becomes "您已购(.+?)次".
 */
public class RegexUtils {
    public static String toRegex(String rule) {
        return rule.replace("{}", "(.+?)");
    }
}
