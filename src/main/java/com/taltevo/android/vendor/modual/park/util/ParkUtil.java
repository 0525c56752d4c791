package com.taltevo.android.vendor.modual.park.util;

public class ParkUtil {

    /**
     * Returns s with the char at index i replaced by c, e.g. replace("张三丰", 1, '*') gives "张*丰".
     */
    public static String replace(String s, int i, char c) {
        StringBuilder sb = new StringBuilder(s);
        sb.setCharAt(i, c);
        return sb.toString();
    }
}
