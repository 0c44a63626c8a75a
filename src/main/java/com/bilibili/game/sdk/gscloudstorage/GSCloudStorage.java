/*
 * Lazily created singleton that drives cloud saves through the ArchiveManager singleton.
 * Registration writes uid, accessKey and openid into that manager's public fields, and every
 * request it sends carries them; each operation first stores the openid it was given. Upload sends
 * the file localArchive(openid). Download and delete first fetch the remote archive's info through
 * withRemote and then act on its id. Results reach the game's ICallback as a Bundle through
 * Result, which swaps the failure arguments to (message, code) and ends with onComplete.
 */
package com.bilibili.game.sdk.gscloudstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.bilibili.game.sdk.gscloudstorage.view.ArchiveManagerActivity;
import com.calvalio.base.utils.CommonUtils;
import com.gs.base.mvp.ICallback;

import java.io.File;

/**
 * Cloud archives of the logged-in account. The game's save for a user (openid) is the file
 * localArchive(openid); upload sends it, download writes the stored one to a path.
 */
public class GSCloudStorage {
    private static GSCloudStorage instance;

    public static synchronized GSCloudStorage getInstance() {
        if (instance == null) {
            instance = new GSCloudStorage();
        }
        return instance;
    }

    public boolean isRegistered() {
        ArchiveManager manager = ArchiveManager.getInstance();
        // Registered means both uid and accessKey are non-null; openid is not checked.
        return manager.uid != null && manager.accessKey != null;
    }

    public void register(String uid, String accessKey, String openid, ICallback<Bundle> callback) {
        resetRegisterInfo(uid, accessKey, openid);
        // Contacts no server: it stores the values and at once reports success with an empty
        // Bundle.
        callback.onSuccess(new Bundle());
        callback.onComplete();
    }

    /** Sets (or with nulls clears) the account the calls are made for. */
    public void resetRegisterInfo(String uid, String accessKey, String openid) {
        ArchiveManager manager = ArchiveManager.getInstance();
        manager.uid = uid;
        manager.accessKey = accessKey;
        // Shared state: calls made after this point send these values, whoever made them.
        manager.openid = openid;
    }

    /** Where the game keeps the save of this user. */
    public static File localArchive(String openid) {
        // The file sits under the app's files directory; a null openid gives the name
        // "gsc_archive/null".
        return new File(CommonUtils.getApplication().getFilesDir(), "gsc_archive/" + openid);
    }

    /** Opens the archive screen for the user's local save. */
    public void open(String userid, String openid, long gameappid) {
        ArchiveManager.getInstance().openid = openid;
        // Not checked for existence here. A missing file has lastModified 0, so the screen then
        // receives time 0.
        File local = localArchive(openid);
        Context context = CommonUtils.getApplication();
        Intent intent = new Intent(context, ArchiveManagerActivity.class);
        intent.putExtra(ArchiveManagerActivity.EXTRA_PATH, local.getPath());
        intent.putExtra(ArchiveManagerActivity.EXTRA_DESC, userid);
        intent.putExtra(ArchiveManagerActivity.EXTRA_TIME, local.lastModified());
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void upload(String userid, String openid, long gameappid, final ICallback<Bundle> callback) {
        ArchiveManager manager = ArchiveManager.getInstance();
        manager.openid = openid;
        final File local = localArchive(openid);
        // With no local save this fails with 2001 and completes at once, without onStart and
        // without a request.
        if (!local.isFile()) {
            callback.onFailure("本地存档不存在", "2001");
            callback.onComplete();
            return;
        }
        // The userid goes up as the archive's description, and the file's modification time as its
        // save time.
        manager.uploadArchive(local.getPath(), userid, local.lastModified(), new Result<Void>(callback) {
            @Override
            public void onSuccess(Void result) {
                Bundle bundle = new Bundle();
                // The size is read from the local file when the upload succeeds, not from the
                // server.
                bundle.putLong("archive_size", local.length());
                callback.onSuccess(bundle);
            }
        });
    }

    public void download(String openid, final String filePath, final ICallback<Bundle> callback) {
        ArchiveManager.getInstance().openid = openid;
        // Runs the download only after the fetch finds a remote archive, using that archive's id.
        withRemote(callback, new Remote() {
            @Override
            public void run(ArchiveInfo info) {
                ArchiveManager.getInstance().downloadArchive(info.getId(), filePath, new Result<Void>(callback) {
                    @Override
                    public void onSuccess(Void result) {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", filePath);
                        callback.onSuccess(bundle);
                    }
                });
            }
        });
    }

    public void delete(String openid, final ICallback<Bundle> callback) {
        ArchiveManager.getInstance().openid = openid;
        // Same fetch-then-act chain as download, ending in a delete by id.
        withRemote(callback, new Remote() {
            @Override
            public void run(ArchiveInfo info) {
                ArchiveManager.getInstance().deleteArchive(info.getId(), new Result<Void>(callback) {
                    @Override
                    public void onSuccess(Void result) {
                        callback.onSuccess(new Bundle());
                    }
                });
            }
        });
    }

    /** The stored archive's id, size, time and desc; an empty Bundle when there is none. */
    public void fetchCloudInfo(final ICallback<Bundle> callback) {
        // Uses Result directly, so having no archive gives success with an empty Bundle;
        // withRemote treats the same case as a failure.
        ArchiveManager.getInstance().fetchRemoteArchiveInfo(new Result<ArchiveInfo>(callback) {
            @Override
            public void onSuccess(ArchiveInfo info) {
                Bundle bundle = new Bundle();
                if (info != null) {
                    bundle.putString("archive_id", info.getId());
                    // Size and time come from the server's "size" and "time" fields, or 0 when
                    // they are absent.
                    bundle.putLong("archive_size", info.getArchiveSize());
                    bundle.putLong("archive_time", info.getArchiveTime());
                    bundle.putString("archive_desc", info.getArchiveDesc());
                }
                callback.onSuccess(bundle);
            }
        });
    }

    interface Remote {
        void run(ArchiveInfo info);
    }

    /** Runs the step on the stored archive, or fails with 2001 when there is none. */
    private void withRemote(final ICallback<Bundle> callback, final Remote next) {
        ArchiveManager.getInstance().fetchRemoteArchiveInfo(new CSCallback<ArchiveInfo>() {
            // Set only when the fetch hands on to the next step.
            boolean handedOn;

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ArchiveInfo info) {
                // A null result means the server sent no id; onFailure is reported here, and
                // onFinish then completes because nothing was handed on.
                if (info == null) {
                    callback.onFailure("云端没有存档", "2001");
                } else {
                    // Marks the hand-off so that the fetch's onFinish skips onComplete. The next
                    // step's Result calls onComplete at its own finish, so the game does not get
                    // it twice.
                    handedOn = true;
                    next.run(info);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors become code 2001 with the exception's message.
                callback.onFailure(e.getMessage(), "2001");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // CSCallback gives (code, message); ICallback takes (message, code).
                callback.onFailure(errorMessage, errorCode);
            }

            @Override
            public void onFinish() {
                if (!handedOn) callback.onComplete();
            }
        });
    }

    /** Maps a CSCallback onto the game's ICallback; subclasses give onSuccess. */
    abstract static class Result<T> implements CSCallback<T> {
        /**
         * The game's callback that every result is forwarded to.
         */
        final ICallback<Bundle> callback;

        Result(ICallback<Bundle> callback) {
            this.callback = callback;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(Throwable e) {
            callback.onFailure(e.getMessage(), "2001");
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            callback.onFailure(errorMessage, errorCode);
        }

        @Override
        public void onFinish() {
            // Every call wrapped in Result ends with onComplete, after either success or failure.
            callback.onComplete();
        }
    }
}
