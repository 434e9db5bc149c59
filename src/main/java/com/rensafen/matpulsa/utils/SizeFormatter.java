/*
 * Formats a byte count with a binary unit letter.
 */
package com.rensafen.matpulsa.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SizeFormatter {
	 public static String formatBytes(float bytes) {
	        // Taken as the floor of log base 1024. For 1536 this is 1, giving K, and v becomes
	        // 1.5, so the result is "1.5K". Plain bytes print as whole numbers, such as "500B".
	        int exp = (int) (Math.log(bytes) / Math.log(1024));
	        String pre = "B";
	        if (exp - 1 >= 0 && exp - 1 < 6)
	            pre = ("" + "KMGTPE".charAt(exp - 1));
	        double v = bytes;
	        while (Math.abs(v) >= 1024) {
	           v /= 1024;
	        }
	        BigDecimal bd = BigDecimal.valueOf(v)
	                .setScale(2,RoundingMode.HALF_UP);
	        if("b".equalsIgnoreCase(pre))
	        return bd.longValue() + pre;
	        else
	        return bd.doubleValue() + pre;
	    }
}
