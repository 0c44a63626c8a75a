/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode and carries the ciphertext as hex. The key
 * is the UTF-8 bytes of the second argument and KEY_VI is the IV for every call, so decrypt only
 * reverses output made with the same key string. encrypt and encryptS5 differ only in the padding
 * name they request; both hex-encode through parseByte2HexStr, and decrypt reverses that with
 * parseHexStr2Byte.
 */
package com.calvalio.base.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used as the IV by all three cipher methods; CBC needs an IV of 16 bytes, the AES block size.
     */
    public static final byte[] KEY_VI = {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 6, 7, 8};

    public static String encrypt(String str, String str2) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 4699, new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        IvParameterSpec ivParameterSpec = new IvParameterSpec(KEY_VI);
        // AES accepts only 16, 24 or 32 key bytes, counted after UTF-8 encoding, so any other
        // length makes cipher.init throw InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(str2.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secretKeySpec, ivParameterSpec);
        return parseByte2HexStr(cipher.doFinal(str.getBytes("UTF-8")));
    }

    public static String encryptS5(String str, String str2) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 4698, new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        IvParameterSpec ivParameterSpec = new IvParameterSpec(KEY_VI);
        SecretKeySpec secretKeySpec = new SecretKeySpec(str2.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(1, secretKeySpec, ivParameterSpec);
        return new String(parseByte2HexStr(cipher.doFinal(str.getBytes("UTF-8"))));
    }

    public static String decrypt(String str, String str2) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 4700, new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Accepts the two-digit hex that parseByte2HexStr produces; parsing with radix 16 takes
        // upper or lower case.
        byte[] parseHexStr2Byte = parseHexStr2Byte(str);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(KEY_VI);
        SecretKeySpec secretKeySpec = new SecretKeySpec(str2.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or altered input can make doFinal throw
        // BadPaddingException.
        cipher.init(2, secretKeySpec, ivParameterSpec);
        return new String(cipher.doFinal(parseHexStr2Byte), "UTF-8");
    }

    public static String parseByte2HexStr(byte[] bArr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bArr}, null, changeQuickRedirect, true, 4702, new Class[]{byte[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bArr) {
            // Masking with 255 maps a signed byte to 0..255 so negatives don't become eight hex
            // digits: byte -1 gives "ff", written "FF", and byte 10 gives "a", padded to "0A".
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            sb.append(hexString.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] parseHexStr2Byte(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 4701, new Class[]{String.class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // Empty input returns null rather than an empty array.
        if (str.length() < 1) {
            return null;
        }
        // The length is halved rounding down, so an odd trailing character is ignored; "0A1"
        // yields one byte, 10.
        byte[] bArr = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            int i2 = i * 2;
            // High nibble first, then the low nibble added on.
            bArr[i] = (byte) (Integer.parseInt(str.substring(i2, i2 + 1), 16) * 16);
            // The byte cast wraps values above 127: "FF" gives 15*16 = 240, stored as -16, then
            // -16 + 15 = -1, which is the byte 0xFF.
            bArr[i] = (byte) (bArr[i] + Integer.parseInt(str.substring(i2 + 1, i2 + 2), 16));
        }
        return bArr;
    }
}
