/*
 * Computes the MD5 of a byte array or a file's content and renders it as lower-case hex. Each
 * factory uses a fresh MessageDigest, and the object holds only the finished digest.
 */
package com.base.commonlib.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of bytes or a file: MD5.digest(x).asHex().
 */
public class MD5 {

    private final byte[] mDigest;

    private MD5(byte[] digest) {
        mDigest = digest;
    }

    public static MD5 digest(byte[] data) {
        MessageDigest md = newDigest();
        return new MD5(md.digest(data));
    }

    public static MD5 digest(File file) throws IOException {
        MessageDigest md = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8192-byte chunks until read returns -1, so a large file is never held
            // whole; only the n bytes actually read are fed in.
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        }
        return new MD5(md.digest());
    }

    /**
     * Lower-case hex, 32 characters.
     */
    public String asHex() {
        StringBuilder sb = new StringBuilder(mDigest.length * 2);
        for (byte b : mDigest) {
            // Each byte gives two hex digits, high nibble then low; the 0xf mask stops a negative
            // byte's sign bits from leaking in, so byte -1 (0xff) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
