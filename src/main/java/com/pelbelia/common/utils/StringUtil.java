/*
 * Joins strings in order with no separator; a null element is appended as the text null, e.g.
 * ("a", null, "b") gives anullb.
 */
package com.pelbelia.common.utils;

public class StringUtil {

    /**
     * 连接字符串
     */
    public static String contact(String... args) {
        StringBuilder sb = new StringBuilder();
        for (String s : args) {
            sb.append(s);
        }
        return sb.toString();
    }
}
