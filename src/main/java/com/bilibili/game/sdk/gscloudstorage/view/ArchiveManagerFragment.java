/*
 * Acts as the view for ArchiveManagerPresenter. onViewCreated builds the presenter from the
 * arguments, puts both panels in their empty state and then attaches, after which the presenter
 * drives the screen through the show and hide methods, which also set the buttons' enabled state.
 * Each button logs the click and hands the presenter's current local and remote info back to it
 * for upload, download or delete. A failure comes back as a retry dialog that repeats the same
 * call. onDestroyView detaches the presenter before the views go away.
 */
package com.bilibili.game.sdk.gscloudstorage.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerPresenter;
import com.bilibili.game.sdk.gscloudstorage.archive.IArchiveManagerView;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.calvalio.base.utils.ResourceUtil;

/**
 * The archive screen: the local save with its upload button, the cloud one with download and
 * delete.
 */
public class ArchiveManagerFragment extends BaseFragment implements IArchiveManagerView {
    /**
     * Created in onViewCreated, which runs right after onCreateView, so the click listeners set
     * below find it set by the time a tap can arrive.
     */
    public ArchiveManagerPresenter presenter;
    public TextView localInfoView, remoteInfoView, progressView;
    public View uploadButton, downloadButton, deleteButton;

    @Override
    public String pageName() {
        return "archive_manager";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by name at run time through ResourceUtil, so
        // a renamed resource fails only when this runs.
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cs_layout_archive_manager"), container, false);
        localInfoView = root.findViewById(id("cs_tv_local_info"));
        remoteInfoView = root.findViewById(id("cs_tv_remote_info"));
        progressView = root.findViewById(id("cs_tv_progress"));
        uploadButton = root.findViewById(id("cs_btn_upload"));
        downloadButton = root.findViewById(id("cs_btn_download"));
        deleteButton = root.findViewById(id("cs_btn_delete"));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClick("upload", "cs_btn_upload");
                // The infos are read at click time, so the upload uses whatever the presenter
                // holds at that moment.
                presenter.uploadLocalArchive(presenter.getLocalInfo(), presenter.getRemoteInfo());
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClick("download", "cs_btn_download");
                presenter.downloadRemoteArchive(presenter.getLocalInfo(), presenter.getRemoteInfo());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClick("delete", "cs_btn_delete");
                presenter.deleteRemoteArchive(presenter.getRemoteInfo());
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // These are the activity's extras; a missing time reads as 0 through Bundle.getLong.
        presenter = new ArchiveManagerPresenter(args.getString(ArchiveManagerActivity.EXTRA_PATH),
                args.getString(ArchiveManagerActivity.EXTRA_DESC), args.getLong(ArchiveManagerActivity.EXTRA_TIME));
        // The empty state is set before attachView, so anything the presenter shows while
        // attaching is not overwritten by these hides.
        hideLocalArchiveInfo();
        hideRemoteArchiveInfo();
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        // Detaching first keeps the presenter from calling back into views that are being torn
        // down.
        presenter.detachView();
        super.onDestroyView();
    }

    /**
     * Turns a resource name into its view id.
     */
    private int id(String name) {
        return ResourceUtil.getId(getActivity(), name);
    }

    private String string(String name) {
        // Looks up a string resource by name and resolves it in the hosting activity.
        return getActivity().getString(ResourceUtil.getStringId(getActivity(), name));
    }

    private String describe(ArchiveInfo info) {
        // Produces three lines: the description, the time formatted by DateFormat as
        // year-month-day hour:minute, and the size with a " B" suffix, so a 2048-byte save ends in
        // "2048 B".
        return info.getArchiveDesc() + "\n" + DateFormat.format("yyyy-MM-dd HH:mm", info.getArchiveTime())
                + "\n" + info.getArchiveSize() + " B";
    }

    @Override
    public void showLocalArchiveInfo(ArchiveInfo info) {
        localInfoView.setText(describe(info));
        // Upload is possible only while a local save is shown.
        uploadButton.setEnabled(true);
    }

    @Override
    public void hideLocalArchiveInfo() {
        localInfoView.setText(string("cs_archive_empty_local_archive"));
        uploadButton.setEnabled(false);
    }

    @Override
    public void showRemoteArchiveInfo(ArchiveInfo info) {
        remoteInfoView.setText(describe(info));
        // Download and delete share one state, since both need a cloud save to act on.
        downloadButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    @Override
    public void hideRemoteArchiveInfo() {
        remoteInfoView.setText(string("cs_archive_empty_remote_archive"));
        downloadButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    @Override
    public void showUploadingInfo() {
        progressView.setText(string("cs_archive_uploading"));
    }

    @Override
    public void hideUploadingInfo() {
        // Uploading and downloading share this one progress line, and either hide clears it to
        // empty.
        progressView.setText("");
    }

    @Override
    public void showDownloadingInfo() {
        progressView.setText(string("cs_archive_downloading"));
    }

    @Override
    public void hideDownloadingInfo() {
        progressView.setText("");
    }

    @Override
    public void showNotifyDialog(String title, String message, String positive, final Runnable onPositive) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(positive != null ? positive : string("cs_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null action makes the button only close the dialog.
                        if (onPositive != null) onPositive.run();
                    }
                }).show();
    }

    @Override
    public void showRetryFetchDialog() {
        // Confirming asks the presenter to fetch the remote archive info again.
        showNotifyDialog(string("cs_archive_fetch_failed"), string("cs_archive_fetch_failed_retry"), null, new Runnable() {
            @Override
            public void run() {
                presenter.updateRemoteArchiveInfo();
            }
        });
    }

    @Override
    public void showRetryUploadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        showNotifyDialog(string("cs_archive_upload_failed"), string("cs_archive_upload_failed_retry"), null, new Runnable() {
            @Override
            public void run() {
                // The retry reuses the infos captured when the upload failed, not the presenter's
                // current ones.
                presenter.uploadLocalArchive(localInfo, remoteInfo);
            }
        });
    }

    @Override
    public void showRetryDownloadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        showNotifyDialog(string("cs_archive_download_failed"), string("cs_archive_download_failed_retry"), null, new Runnable() {
            @Override
            public void run() {
                // As with upload, the retry repeats the download with the infos from the failed
                // attempt.
                presenter.downloadRemoteArchive(localInfo, remoteInfo);
            }
        });
    }
}
