// Stand-in for the other app that shares game data with SDGameStorageConsumer (another program):
// its content provider answers a query for a file saved for a user, echoes the request auth and
// signs its package name with its private key as the response auth.
package lantanix.gamestorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class SDGameStorageProvider extends ContentProvider {
    /** The request auth this app accepts: the consumer's sd_game_storage_request_auth_data. */
    public static String acceptedAuth = "sdgamestorage-request-v1";
    /** Saved data: file -> (user id, columns). */
    static final Map<String, Map.Entry<String, Map<String, String>>> FILES = new HashMap<>();
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALRtaD+tC1gnMPYy7qVYW/XJ9zIZ32pHiKG2X11QLvpCa5icpLXwXK66tSFz7tvmGDxJR4AG4m1SGs02H4C9+GJwunK8/Iv9Qy5PxZtbBe7KGQ4vIolnGp7l3KQo6/9rG8vA1HYOTuh2XxYL4w5i6EhOKVcI+96jJ5OyrWvvqHLZAgMBAAECgYEAhVNDcapBc8aiG4vPZUdBzQKNM+yCd1qc0EKffai+zhc+wusdm4QeOM+nAS1WGBCTYBkWSLjNoNLHE1UnOk8mtvhUJV7YrICYFxrIk3+cBgcKQBvvMfmOGEFkFPQ3rkkZGXJBwH7Bqaas7czqNquzpzkOVsIKc6f6hz1VnJsSTPECQQDspKKCRqkbgDnD4dbGwIgl3/E0KWjRXmNugXwqnJnssYyXt08glrdrw68sHPNXe10mCuaKfLp9WZqC8loZSBgXAkEAwy+Z3xRNG0sbsQAh06UCUHz+E4ajqFI5T+tUhdLh+BXdlK6CCe+3NA7vOiWIxqZ6+tbzKrxYrfyUpMin0FWyjwJAEDHQIUQ+rHAhA+O/tAhXCOiDdENlNfbUrSpVWgEvk4AvE+7qjltiIBDbOxScHp+Fp2XVkyKoDI4GQfHd8p75bwJAVQFgJBV1V1OopbeHA+OzVFZ7WQmkMORObY3x665iF2d+bwhpPeaWhSeT7GD4ZnuOx7vhf1Uz0eJU4kc5PrRz5QJAG12+nDP5cNi0G4u5GqC/qJfZCEDcbtpMGapVnGVVfc50PqFfLuXjplnLPPHlpKqVRwmpvZGKvJgYliZPS+e5FA==";

    public static void save(String file, String userId, Map<String, String> columns) {
        FILES.put(file, new HashMap.SimpleEntry<>(userId, columns));
    }

    /** Error codes: 0 answered, 1 no data, -2 request auth refused, -3 data bound to another user. */
    static int lookUp(String auth, String file, String userId) {
        if (!acceptedAuth.equals(auth)) {
            return -2;
        }
        Map.Entry<String, Map<String, String>> saved = FILES.get(file);
        if (saved == null) {
            return 1;
        }
        return saved.getKey().equals(userId) ? 0 : -3;
    }

    static String responseAuth(String packageName) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
            byte[] plain = new JSONObject().put("packageName", packageName).toString().getBytes("UTF-8");
            return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String auth = args[0];
        int errCode = lookUp(auth, args[1], args[2]);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (errCode == 0) {
            Map<String, String> columns = FILES.get(args[1]).getValue();
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = columns.get(projection[i]);
            }
            cursor.addRow(row);
        }
        Bundle extras = new Bundle();
        extras.putString("authRequest", auth);
        extras.putString("authResponse", responseAuth(uri.getAuthority().substring("sdgamestorage.".length())));
        extras.putInt("errCode", errCode);
        cursor.setExtras(extras);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
