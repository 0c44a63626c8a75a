package com.calvalio.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signing: the lower-case hex MD5 of the text followed by the app key.
 */
public class MD5 {

    public static String sign(String text, String key) {
        String input = text + (key == null ? "" : key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
