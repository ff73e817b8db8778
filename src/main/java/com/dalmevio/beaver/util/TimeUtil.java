/*
 * Turns a seconds count into minute and second marks, e.g. "125" gives 2'5" and "45" gives 45".
 */
package com.dalmevio.beaver.util;

public class TimeUtil {

    public static String convertSecondToFormat(String second) {
        String time = second;
        int K = Integer.parseInt(time);
        int M = K % 60;
        K = K / 60;
        if (K > 0) {
            time = K + "'" + M + "\"";
        } else {
            time = M + "\"";
        }
        return time;
    }

}
