package com.base.trackingdata.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SingUtils {

    /**
     * MD5 (lower-case hex) of the report body, sent beside it so the collector can check it.
     */
    public static String signAlgorithm(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
