/*
 * Runs the cloud save-archive screen. It keeps one local and one remote ArchiveInfo, uses
 * ArchiveManager.getInstance() for upload, download, delete and fetch, and turns each CSCallback
 * into calls on the attached IArchiveManagerView. Attaching a view refreshes the local entry and
 * then the remote one. Finishing a delete or an upload re-fetches the remote entry, and finishing
 * a download re-reads the local entry. Each view call is guarded by a getView() null check, so
 * callbacks that arrive after detach change only the two fields. Each public action also reports a
 * custom event through BaseSDKConnectManager.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.os.Environment;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.commonlib.logger.Logger;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.gs.base.mvp.BasePresenter;
import com.gs.base.utils.FileUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.http.lib.exception.HttpException;

import java.io.File;
import java.util.Map;

public class ArchiveManagerPresenter extends BasePresenter<IArchiveManagerView>
        implements IArchiveManagerPresenter {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These three constructor values are used only to build localInfo when it is still null. They
     * are not read again once localInfo has been set by that fallback or by a finished download.
     */
    public final String localFilePath;
    public final String localArchiveDesc;
    public final long localArchiveTime;
    /**
     * Stays null until updateLocalArchiveInfo finds a usable archive on disk or a download
     * succeeds. When it is null, the local panel is hidden.
     */
    public ArchiveInfo localInfo;
    /**
     * Set only when a fetch returns a non-null info, and cleared only after a successful delete. A
     * fetch that returns null hides the panel but keeps the old value here.
     */
    public ArchiveInfo remoteInfo;
    public ArchiveManager manager;

    /**
     * Pushes localFilePath into the manager. Upload and download read the path back through
     * manager.getLocalFilePath() and do not use this field.
     */
    public ArchiveManagerPresenter(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        this.localFilePath = localFilePath;
        this.localArchiveDesc = localArchiveDesc;
        this.localArchiveTime = localArchiveTime;
        this.manager = ArchiveManager.getInstance();
        this.manager.setLocalFilePath(localFilePath);
    }

    private void handleError(Throwable e) {
        // Every method and callback starts with this PatchProxy.proxy guard. When the returned
        // result reports isSupported, the method returns before its own body runs, so the body
        // must not be moved above the guard.
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3299, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        // An HttpException becomes a toast with its message, or is dropped when no view is
        // attached. Any other throwable is only logged, with a fixed text, and is never shown to
        // the user.
        if (!(e instanceof HttpException)) {
            Logger.e(e, "未知错误");
        } else if (getView() != null) {
            getView().showToastMessage(e.getMessage());
        }
    }

    private void handleErrorMessage(String errorCode, String errorMessage) {
        // With no view attached, the failure is dropped without being logged.
        if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 3300, new Class[]{String.class, String.class}, Void.TYPE).isSupported || getView() == null) {
            return;
        }
        StringBuilder sb = new StringBuilder().append(errorCode);
        String suffix = "";
        // The toast is the code, followed by a full-width colon and the message when the message
        // is non-empty. For example, ("500", "busy") gives "500：busy", while ("500", null) or
        // ("500", "") gives just "500".
        if (!TextUtils.isEmpty(errorMessage)) {
            suffix = "：" + errorMessage;
        }
        sb.append(suffix);
        getView().showToastMessage(sb.toString());
    }

    /**
     * Overload with no extra map. Every call site in this class uses it, with
     * "ArchiveManagerPresenter" as spmC and the action name as spmD.
     */
    private void logEvent(String spmC, String spmD) {
        if (PatchProxy.proxy(new Object[]{spmC, spmD}, this, changeQuickRedirect, false, 3301, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        logEvent(spmC, spmD, null);
    }

    /**
     * Deletes the remote archive by its id. The event is logged on every call, whichever callback
     * fires later.
     */
    @Override
    public void deleteRemoteArchive(final ArchiveInfo remoteInfo) {
        if (PatchProxy.proxy(new Object[]{remoteInfo}, this, changeQuickRedirect, false, 3296, new Class[]{ArchiveInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        this.manager.deleteArchive(remoteInfo.getId(), new CSCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3318, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(Void result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3319, new Class[]{Void.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a successful delete clears the stored remote info. After a failure, the old
                // remoteInfo stays until the refresh in onFinish.
                ArchiveManagerPresenter.this.setRemoteInfo(null);
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().hideRemoteArchiveInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3321, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                ArchiveManagerPresenter.this.handleError(e);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 3320, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                ArchiveManagerPresenter.this.handleErrorMessage(errorCode, errorMessage);
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3322, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().hideLoadingDialog();
                }
                // The remote entry is re-fetched after success and after failure alike. The fetch
                // shows its own loading dialog, so this dialog hide must come first.
                ArchiveManagerPresenter.this.updateRemoteArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "delete");
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3293, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.detachView();
    }

    /**
     * Downloads remoteInfo into the manager's local path. localInfo is not read here; it is only
     * passed on to the retry dialog.
     */
    @Override
    public void downloadRemoteArchive(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        if (PatchProxy.proxy(new Object[]{localInfo, remoteInfo}, this, changeQuickRedirect, false, 3294, new Class[]{ArchiveInfo.class, ArchiveInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The free-space check runs before the manager is called. A refused download gets no
        // onStart or onFinish, no local refresh and no logged event. Download is refused only when
        // the archive size is larger than the free bytes. With 100 MB free, a 90 MB
        // archive goes ahead and a 250 MB one is refused.
        if (remoteInfo.getArchiveSize() > FileUtils.availableSpace(Environment.getExternalStorageDirectory().getPath())) {
            if (getView() != null) {
                getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_failed")), getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_failed_no_enough_space")), null, null);
                return;
            }
            return;
        }
        // The target path comes from the manager, which the constructor set to localFilePath.
        this.manager.downloadArchive(remoteInfo.getId(), this.manager.getLocalFilePath(), new CSCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3306, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showDownloadingInfo();
                }
            }

            @Override
            public void onSuccess(Void result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3307, new Class[]{Void.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The new local info copies size, time and description from the remote entry, but
                // not its id. This leaves localInfo non-null, so the later updateLocalArchiveInfo
                // uses it instead of the constructor values.
                ArchiveInfo archiveInfo = new ArchiveInfo();
                archiveInfo.setArchiveSize(remoteInfo.getArchiveSize());
                archiveInfo.setArchiveTime(remoteInfo.getArchiveTime());
                archiveInfo.setArchiveDesc(remoteInfo.getArchiveDesc());
                ArchiveManagerPresenter.this.setLocalInfo(archiveInfo);
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showNotifyDialog(ArchiveManagerPresenter.this.getView().getActivity().getString(ResourceUtil.getStringId(ArchiveManagerPresenter.this.getView().getActivity(), "cs_archive_download_finished")), ArchiveManagerPresenter.this.getView().getActivity().getString(ResourceUtil.getStringId(ArchiveManagerPresenter.this.getView().getActivity(), "cs_archive_download_finished_msg")), null, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3309, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                ArchiveManagerPresenter.this.handleError(e);
                if (ArchiveManagerPresenter.this.getView() != null) {
                    // Retry reopens with the same local and remote pair, so choosing it repeats
                    // this download unchanged. The same holds for onFailure below.
                    ArchiveManagerPresenter.this.getView().showRetryDownloadDialog(localInfo, remoteInfo);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 3308, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                ArchiveManagerPresenter.this.handleErrorMessage(errorCode, errorMessage);
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showRetryDownloadDialog(localInfo, remoteInfo);
                }
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3310, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().hideDownloadingInfo();
                }
                // Runs after success and after failure. After a success, the size copied from
                // remoteInfo is replaced by the size that the manager reports for the local file.
                ArchiveManagerPresenter.this.updateLocalArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "download");
    }

    public ArchiveInfo getLocalInfo() {
        return this.localInfo;
    }

    public ArchiveInfo getRemoteInfo() {
        return this.remoteInfo;
    }

    public void setLocalInfo(ArchiveInfo localInfo) {
        this.localInfo = localInfo;
    }

    public void setRemoteInfo(ArchiveInfo remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    /**
     * Works out what the local panel shows. If localInfo is null, it is built from the constructor
     * values, but only when the description is non-empty, the time is greater than 0, and
     * localFilePath is a file or a non-empty directory. For example, a desc of "slot" with time 0
     * builds nothing, so the panel is hidden.
     */
    @Override
    public void updateLocalArchiveInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3297, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ArchiveInfo archiveInfo = null;
        if (this.localInfo == null && !TextUtils.isEmpty(this.localArchiveDesc) && this.localArchiveTime > 0) {
            File file = new File(this.localFilePath);
            // An existing but empty directory counts as having no archive, as does a path that
            // does not exist.
            if ((file.isDirectory() && !FileUtils.isDirEmpty(this.localFilePath)) || file.isFile()) {
                ArchiveInfo newInfo = new ArchiveInfo();
                this.localInfo = newInfo;
                newInfo.setArchiveDesc(this.localArchiveDesc);
                this.localInfo.setArchiveTime(this.localArchiveTime);
            }
        }
        ArchiveInfo currentInfo = this.localInfo;
        // A localInfo set by a download is checked by the same rules. A download whose remote
        // entry had an empty description or a zero time hides the panel.
        if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getArchiveDesc()) && this.localInfo.getArchiveTime() > 0) {
            archiveInfo = this.localInfo;
        }
        if (archiveInfo != null) {
            // The panel is shown only from onSuccess, after the size is filled in. Start, error
            // and failure do nothing, so a failed size lookup leaves the panel as it was.
            this.manager.getLocalArchiveSize(new CSCallback<Long>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Long size) {
                    if (PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 3324, new Class[]{Long.class}, Void.TYPE).isSupported || ArchiveManagerPresenter.this.getView() == null) {
                        return;
                    }
                    // Writes the size into the shared localInfo object, the same instance that a
                    // download may have set.
                    ArchiveManagerPresenter.this.localInfo.setArchiveSize(size);
                    ArchiveManagerPresenter.this.getView().showLocalArchiveInfo(ArchiveManagerPresenter.this.localInfo);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                }

                @Override
                public void onFinish() {
                }
            });
        } else if (getView() != null) {
            // The updateLocal event below is logged on both the show path and the hide path.
            getView().hideLocalArchiveInfo();
        }
        logEvent("ArchiveManagerPresenter", "updateLocal");
    }

    /**
     * Fetches the single remote archive entry, showing a loading dialog around the request. Both
     * error paths offer a fetch retry instead of a toast.
     */
    @Override
    public void updateRemoteArchiveInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3298, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.manager.fetchRemoteArchiveInfo(new CSCallback<ArchiveInfo>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3326, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showLoadingDialog();
                }
            }

            public void onSuccess(ArchiveInfo archiveInfo) {
                if (PatchProxy.proxy(new Object[]{archiveInfo}, this, changeQuickRedirect, false, 3327, new Class[]{ArchiveInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null result means there is no remote archive. The panel is hidden, but the
                // remoteInfo field is left unchanged.
                if (archiveInfo != null) {
                    ArchiveManagerPresenter.this.remoteInfo = archiveInfo;
                    if (ArchiveManagerPresenter.this.getView() != null) {
                        ArchiveManagerPresenter.this.getView().showRemoteArchiveInfo(ArchiveManagerPresenter.this.remoteInfo);
                    }
                } else if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().hideRemoteArchiveInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other actions, a fetch error skips handleError. Neither a toast nor a
                // log entry is produced, only the retry dialog.
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3329, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 3328, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3330, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().hideLoadingDialog();
                }
            }
        });
        logEvent("ArchiveManagerPresenter", "updateRemote");
    }

    /**
     * Uploads from the manager's local path, labelled with localInfo's description and time.
     * remoteInfo is only carried into the retry dialog.
     */
    @Override
    public void uploadLocalArchive(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        if (PatchProxy.proxy(new Object[]{localInfo, remoteInfo}, this, changeQuickRedirect, false, 3295, new Class[]{ArchiveInfo.class, ArchiveInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        this.manager.uploadArchive(this.manager.getLocalFilePath(), localInfo.getArchiveDesc(), localInfo.getArchiveTime(), new CSCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3312, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showUploadingInfo();
                }
            }

            @Override
            public void onSuccess(Void result) {
                // With no view attached, the success dialog is skipped. onFinish still refreshes
                // the remote entry.
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3313, new Class[]{Void.class}, Void.TYPE).isSupported || ArchiveManagerPresenter.this.getView() == null) {
                    return;
                }
                ArchiveManagerPresenter.this.getView().showNotifyDialog(ArchiveManagerPresenter.this.getView().getActivity().getString(ResourceUtil.getStringId(ArchiveManagerPresenter.this.getView().getActivity(), "cs_archive_upload_finished")), ArchiveManagerPresenter.this.getView().getActivity().getString(ResourceUtil.getStringId(ArchiveManagerPresenter.this.getView().getActivity(), "cs_archive_upload_finished_msg")), null, null);
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3315, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                ArchiveManagerPresenter.this.handleError(e);
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().showRetryUploadDialog(localInfo, remoteInfo);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 3314, new Class[]{String.class, String.class}, Void.TYPE).isSupported || ArchiveManagerPresenter.this.getView() == null) {
                    // The view check runs before the error code is read, so with no view attached
                    // every failure, including the no-space one, is dropped.
                    return;
                }
                // error code "4201" means the cloud storage has no space left
                if ("4201".equals(errorCode)) {
                    ArchiveManagerPresenter.this.getView().showNotifyDialog(ArchiveManagerPresenter.this.getView().getActivity().getString(ResourceUtil.getStringId(ArchiveManagerPresenter.this.getView().getActivity(), "cs_archive_upload_failed")), ArchiveManagerPresenter.this.getView().getActivity().getString(ResourceUtil.getStringId(ArchiveManagerPresenter.this.getView().getActivity(), "cs_archive_upload_failed_no_enough_space")), null, null);
                    return;
                }
                // Any code other than "4201" gives a toast and the retry dialog. The "4201" branch
                // offers no retry, since retrying would hit the same limit.
                ArchiveManagerPresenter.this.handleErrorMessage(errorCode, errorMessage);
                ArchiveManagerPresenter.this.getView().showRetryUploadDialog(localInfo, remoteInfo);
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3316, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ArchiveManagerPresenter.this.getView() != null) {
                    ArchiveManagerPresenter.this.getView().hideUploadingInfo();
                }
                // The remote entry is refreshed whatever the outcome, so it shows the newly
                // uploaded archive after a success.
                ArchiveManagerPresenter.this.updateRemoteArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "upload");
    }

    @Override
    public void attachView(IArchiveManagerView archiveManagerView) {
        if (PatchProxy.proxy(new Object[]{archiveManagerView}, this, changeQuickRedirect, false, 3292, new Class[]{IArchiveManagerView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The superclass attach must run first. Both refreshes check getView(), and without it
        // they would skip every view update.
        super.attachView(archiveManagerView);
        updateLocalArchiveInfo();
        updateRemoteArchiveInfo();
    }

    /**
     * Passes spmD before spmC to reportCustomEvent, alongside a fixed true, an empty string and
     * "1". Any new call must keep this argument order.
     */
    private void logEvent(String spmC, String spmD, Map<String, String> extra) {
        if (PatchProxy.proxy(new Object[]{spmC, spmD, extra}, this, changeQuickRedirect, false, 3302, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", spmD, spmC, "1", extra);
    }
}
