/*
 * Decodes Base64 text written without line breaks and reads the bytes as UTF-8; malformed input
 * makes Base64.decode throw IllegalArgumentException.
 */
package com.bravonex.photocollagemakerpro.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reverses FileUtil.encodeString.
 */
public class CipherUtil {

    public static String decodeString(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
