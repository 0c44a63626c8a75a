/*
 * Singleton client of the cloud-storage service. Every call goes through request, which adds uid,
 * access_key and openid, calls onStart, and posts the map to a path. The JSON reply then goes to
 * the caller: code 0 sends the parsed "data" object (or null when there is no parser) to
 * onSuccess, any other code goes to onFailure, and exceptions go to onError, with onFinish last.
 * Upload sends the whole file as Base64 text, and download writes the decoded content back to a
 * file.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.util.Base64;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Talks to the cloud-storage service for the registered account and game user (openid): one
 * archive per user, sent and received as the bytes of one local file.
 */
public class ArchiveManager extends Base2Model {
    /**
     * Paths appended to the single host that getUrls returns.
     */
    public static final String PATH_INFO = "/cloud_storage/archive/info";
    public static final String PATH_UPLOAD = "/cloud_storage/archive/upload";
    public static final String PATH_DOWNLOAD = "/cloud_storage/archive/download";
    public static final String PATH_DELETE = "/cloud_storage/archive/delete";

    private static ArchiveManager instance;
    public String uid;
    public String accessKey;
    public String openid;
    /**
     * Read only by getLocalArchiveSize; while it is null, new File(null) throws
     * NullPointerException.
     */
    private String localFilePath;

    public static synchronized ArchiveManager getInstance() {
        if (instance == null) {
            instance = new ArchiveManager();
        }
        return instance;
    }

    @Override
    public List<String> getUrls() {
        return Arrays.asList(CommonInterface.HOST_COMMON_BUSINESS);
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void fetchRemoteArchiveInfo(final CSCallback<ArchiveInfo> callback) {
        request(PATH_INFO, new HashMap<String, Object>(), callback, new Parser<ArchiveInfo>() {
            @Override
            public ArchiveInfo parse(JSONObject data) {
                // A missing or empty id means there is no archive: parse returns null and success
                // is reported with null.
                if (data == null || data.optString("id").isEmpty()) return null;
                ArchiveInfo info = new ArchiveInfo();
                info.setId(data.optString("id"));
                // optLong gives 0 when a field is absent.
                info.setArchiveSize(data.optLong("size"));
                info.setArchiveTime(data.optLong("time"));
                info.setArchiveDesc(data.optString("desc"));
                return info;
            }
        });
    }

    public void uploadArchive(String filePath, String desc, long time, final CSCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        try {
            // Reads the whole file into memory and Base64-encodes it without line breaks. Every 3
            // bytes become 4 characters, so a 3 MB save is sent as about 4 MB of text.
            params.put("content", Base64.encodeToString(read(new File(filePath)), Base64.NO_WRAP));
        } catch (Exception e) {
            // A read failure gets the full start, error, finish order that request uses, but no
            // request is sent.
            callback.onStart();
            callback.onError(e);
            callback.onFinish();
            return;
        }
        params.put("desc", desc);
        // The time is sent as decimal text, for example "1700000000000".
        params.put("time", String.valueOf(time));
        request(PATH_UPLOAD, params, callback, null);
    }

    public void downloadArchive(String id, final String filePath, final CSCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        request(PATH_DOWNLOAD, params, callback, new Parser<Void>() {
            @Override
            public Void parse(JSONObject data) throws Exception {
                File file = new File(filePath);
                // Creates missing parent directories. The result of mkdirs is not checked, so if
                // it fails, FileOutputStream throws and request reports onError.
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                // Opening the stream truncates an existing file, so the old bytes are replaced by
                // the download.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // A null data object throws here; request catches the exception and reports
                    // onError.
                    out.write(Base64.decode(data.optString("content"), Base64.NO_WRAP));
                } finally {
                    out.close();
                }
                return null;
            }
        });
    }

    public void deleteArchive(String id, final CSCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        request(PATH_DELETE, params, callback, null);
    }

    /** Size in bytes of the local archive file, or of all files under the local directory. */
    public void getLocalArchiveSize(CSCallback<Long> callback) {
        callback.onStart();
        // Runs synchronously on the caller's thread and wraps the result in the usual start,
        // success, finish calls.
        callback.onSuccess(sizeOf(new File(localFilePath)));
        callback.onFinish();
    }

    private static long sizeOf(File file) {
        // A directory is summed recursively. A missing path is neither a file nor has children, so
        // it gives 0.
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    static byte[] read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    interface Parser<T> {
        T parse(JSONObject data) throws Exception;
    }

    /** Posts with the account's fields; code 0 is success, other codes are failures. */
    private <T> void request(String path, Map<String, Object> params, final CSCallback<T> callback, final Parser<T> parser) {
        // Written into the caller's map, replacing any entries with the same keys.
        params.put("uid", uid);
        params.put("access_key", accessKey);
        params.put("openid", openid);
        callback.onStart();
        execute(params, path, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without a code counts as -1 and is therefore a failure.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        // Without a parser the call succeeds with null; with one, the "data"
                        // object is handed to it.
                        callback.onSuccess(parser == null ? null : parser.parse(json.optJSONObject("data")));
                    } else {
                        // The numeric code is turned into text, for example 401 becomes "401".
                        callback.onFailure(String.valueOf(code), json.optString("message"));
                    }
                } catch (Exception e) {
                    // Catches bad JSON and any exception from the parser, including file-write
                    // errors during download.
                    callback.onError(e);
                }
                // Called after both success and failure, so every reply ends with onFinish.
                callback.onFinish();
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onError(e);
                callback.onFinish();
            }

            @Override
            public void switchLines(List<String> urlLists, SwitchState switchState) {
            }
        });
    }
}
