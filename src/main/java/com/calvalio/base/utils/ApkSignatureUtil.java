/*
 * Produces an MD5 fingerprint of the app's own signing certificate as lowercase hex. getSign asks
 * getRawSignature for the package's signatures, digests only the first through getSignValidString,
 * and returns fixed text instead of throwing when a step fails.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkSignatureUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Failures come back as ordinary strings: "signs is null" for no signatures or any throwable,
     * and "get sign failed" when hashing throws; a successful result is 32 hex characters.
     */
    public static String getSign(Context context) {
        String sign;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4717, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            Signature[] rawSignature = getRawSignature(context, context.getPackageName());
            if (rawSignature == null || rawSignature.length == 0) {
                sign = "signs is null";
            } else if (rawSignature.length > 0) {
                // When several signers are present, only the first entry is hashed.
                Signature signature = rawSignature[0];
                try {
                    return getSignValidString(signature.toByteArray());
                } catch (Exception e) {
                    return "get sign failed";
                }
            } else {
                sign = "signs is null";
            }
            return sign;
        } catch (Throwable unused) {
            return "signs is null";
        }
    }

    public static Signature[] getRawSignature(Context context, String str) {
        PackageInfo packageInfo;
        Signature[] signatureArr;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 4718, new Class[]{Context.class, String.class}, Signature[].class);
        if (proxyResult.isSupported) {
            return (Signature[]) proxyResult.result;
        }
        // A null or empty package name yields null without asking the PackageManager.
        if (str != null && str.length() != 0) {
            // Any throwable from the lookup, such as NameNotFoundException for an unknown package,
            // returns null, which getSign reports as "signs is null".
            try {
                // 64 is PackageManager.GET_SIGNATURES
                packageInfo = context.getPackageManager().getPackageInfo(str, 64);
                signatureArr = packageInfo != null ? packageInfo.signatures : null;
            } catch (Throwable unused) {
                return null;
            }
        } else {
            signatureArr = null;
        }
        return signatureArr;
    }

    public static String getSignValidString(byte[] bArr) throws NoSuchAlgorithmException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bArr}, null, changeQuickRedirect, true, 4719, new Class[]{byte[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // MD5 always produces 16 bytes, so the hex string is 32 characters long.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(bArr);
        return toHexString(messageDigest.digest());
    }

    public static String toHexString(byte[] bArr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bArr}, null, changeQuickRedirect, true, 4720, new Class[]{byte[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null array gives null and an empty array gives "".
        if (bArr == null) {
            return null;
        }
        String str = "";
        for (int i = 0; i < bArr.length; i++) {
            // Masking keeps each value in 0..255; unlike AESUtil the hex stays lowercase, so byte
            // 0x0F gives "f", padded to "0f".
            String hexString = Integer.toHexString(bArr[i] & 255);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            str = str + hexString;
        }
        return str;
    }
}
