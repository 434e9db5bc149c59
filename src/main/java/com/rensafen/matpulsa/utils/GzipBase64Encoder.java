/*
 * Gzip-compresses a string's bytes and returns them as URL-safe Base64 text on a single line. It
 * returns null if compression throws.
 */
package com.rensafen.matpulsa.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipBase64Encoder {
	 public static String gzipBase64(String str) {
        // Null and empty input come back unchanged.
        if ((str == null) || (str.length() == 0)) {
            return str;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(
                str.length());
        String result = null;
        try {
            GZIPOutputStream gzos = new GZIPOutputStream(baos);
            gzos.write(str.getBytes());
            gzos.close();
            byte[] compressed = baos.toByteArray();
            baos.close();
            result = Base64.encodeToString(compressed, Base64.URL_SAFE);
            // Android Base64 wraps output every 76 characters unless told not to, so the line
            // breaks are stripped here.
            result = result.replace("\n","");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
