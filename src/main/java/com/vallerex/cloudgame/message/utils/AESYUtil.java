/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding; the key is the UTF-8 bytes
 * of a string, and the ciphertext travels as Base64.
 */
package com.vallerex.cloudgame.message.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the data of pay and custom messages, keyed with the exchanged key.
 */
public class AESYUtil {

    public static String encryptAES(String key, String data) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptAES(String key, String data) throws Exception {
        // Base64.DEFAULT decoding accepts the unwrapped output of encryptAES as well as
        // line-wrapped input.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string must give 16, 24 or 32 UTF-8 bytes, or cipher init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
