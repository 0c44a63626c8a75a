/*
 * Downloads one URL to a file on a worker thread and resumes from a partial file when one exists.
 * If the target file already exists, run reports finish at once. Otherwise it renames any leftover
 * name.temp to a per-task name.temp.<id>, asks for the remaining bytes with a Range header, and
 * reads the full length from Content-Length. Bytes are streamed into the per-task file while the
 * shared task info stays in state 3. On success the file is renamed to its final name; on error,
 * pause or cancel it is renamed back to name.temp so a later run can resume.
 */
package com.http.lib.download;

import android.text.TextUtils;

import plugin.cache.FileUtils;
import plugin.cache.HttpManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载任务
 *
 */
public class DownloadTask implements Runnable {

    public static final String FILE_SUFFIX_TEMP = ".temp";

    /**
     * A 4 MiB read buffer, allocated on each run.
     */
    public static final int BUFFER_SIZE = 1024 * 1024 * 4;

    public DownloadTaskInfo mDownloadTaskInfo;

    public Response mResponse;

    /**
     * name.temp is the partial file kept between runs; the next run picks it up to resume.
     */
    public File mTempFile;

    /**
     * name.temp.<taskId> is the file written during a run.
     */
    public File mDownloadingTempFile;

    public File mDownloadedFile;

    /**
     * Holds the time and loaded size of the last progress report. The initial -1 makes the first
     * report show a speed of 0.
     */
    public long mLastTime = -1;

    public long mLastLength = -1;

    public static final long SPACE_TIME = 1000;

    public DownloadTask(DownloadTaskInfo downloadTaskInfo) {
        this.mDownloadTaskInfo = downloadTaskInfo;
        mTempFile = new File(downloadTaskInfo.getDir(), downloadTaskInfo .getFileName() + FILE_SUFFIX_TEMP);
        mDownloadingTempFile = new File(downloadTaskInfo.getDir(), downloadTaskInfo .getFileName() + FILE_SUFFIX_TEMP+"."+downloadTaskInfo.getTaskId());
        mDownloadedFile = new File(downloadTaskInfo.getDir(), downloadTaskInfo .getFileName());
    }

    public DownloadTaskInfo getTaskInfo() {
        return mDownloadTaskInfo;
    }

    public File getTempFile() {
        return mTempFile;
    }

    private boolean checkoutDownloadCompleted() {
        if (mDownloadedFile.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // 判断下载文件是否已经存在
        if (checkoutDownloadCompleted()) {
            returnFinish();
            return;
        }
        // Both steps report their own errors, so run simply stops when either one fails.
        if (!initDownloadTask() || !initTotalSize()) {
            return;
        }

        startDownloadTask();
    }

    /**
     * Resuming starts from the leftover file's length, so a 400-byte name.temp gives a loaded size
     * of 400. If there is no leftover file or the rename fails, loading restarts from 0 in a newly
     * created per-task file.
     */
    private boolean initDownloadTask() {
        // 判断是否存在temp文件
        if (mTempFile.exists()) {
            mDownloadTaskInfo.setLoadedSize(mTempFile.length());
            if(mTempFile.renameTo(mDownloadingTempFile)){
                return true;
            }
        }
        mDownloadTaskInfo.setLoadedSize(0);
        if (!FileUtils.createFile(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName()+FILE_SUFFIX_TEMP+"."+mDownloadTaskInfo.getTaskId())) {
            returnError("create downloading temp file error!");
            return false;
        }
        return true;
    }

    /**
     * The first request sends a Range from the loaded size and is kept for streaming. When
     * resuming, its Content-Length covers only the remaining bytes, for example 600 of a 1000-byte
     * file after 400. So a second request without Range supplies the full 1000, and that response
     * is closed at once.
     */
    private boolean initTotalSize() {
        Response response = getResponse(true);
        mResponse = response;
        if (response == null || !response.isSuccessful() || response.body() == null) {
            processError("response is null or response is not success");
            return false;
        }
        long totalSize;
        if (mDownloadTaskInfo.getLoadedSize() > 0) {
            Response r2 = getResponse(false);
            totalSize = getTotalSize(r2);
            if (r2 != null) {
                r2.close();
            }
        } else {
            totalSize = getTotalSize(mResponse);
        }
        // A value of -1 means there is no usable Content-Length: it is missing, cannot be parsed,
        // or the response was unsuccessful.
        if (totalSize == -1) {
            mResponse.close();
            processError("total size is -1");
            return false;
        }
        mDownloadTaskInfo.setTotalSize(totalSize);
        return true;
    }

    private void startDownloadTask() {
        InputStream inputStream = mResponse.body().byteStream();
        if (inputStream == null) {
            processError("byte stream is null");
            return;
        }
        // Observers are notified once before streaming, with whatever state the task holds at this
        // point.
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
        boolean isError = false;
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        RandomAccessFile raf = null;
        byte[] bytes = new byte[BUFFER_SIZE];
        try {
            int length;
            // In rwd mode, each write of file content goes to storage synchronously.
            raf = new RandomAccessFile(mDownloadingTempFile, "rwd");
            long loadedLength = mDownloadTaskInfo.getLoadedSize();
            // A status other than 206 means the server ignored the Range and is sending the whole
            // file. The partial data is then discarded and writing restarts at offset 0.
            if (loadedLength > 0 && mResponse.code() != 206) {
                loadedLength = 0;
                mDownloadTaskInfo.setLoadedSize(0);
                raf.setLength(0);
            }
            raf.seek(loadedLength);

            // 3: 下载中
            while (loadedLength < mDownloadTaskInfo.getTotalSize() && (length = bis .read(bytes, 0, BUFFER_SIZE)) != -1
                    && mDownloadTaskInfo.getDownloadState() == 3) {
                // The loop stops at the total size, at end of stream, or when the state is no
                // longer 3, for example after a pause or cancel. The state is checked only between
                // chunks of up to 4 MiB.
                raf.write(bytes, 0, length);
                loadedLength += length;
                mDownloadTaskInfo .setLoadedSize(loadedLength);
                returnProgress();
            }
        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
            processError("IO: " + e.getMessage());
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                inputStream.close();
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (!isError) {
                    processError("close io error: " + e.getMessage());
                }
                isError = true;
            }
            if (!isError) { // 如果抛过异常 不处理下载完成逻辑
                processDownloadResult();
            }
        }
    }

    private void processDownloadResult() {
        if (mDownloadTaskInfo.getDownloadState() == 7) { // 取消发生到此
            processCancel();
            return;
        }
        if (mDownloadTaskInfo.getDownloadState() == 4) { // 暂停发生到此，保留已下载部分以便续传
            processUnsuccessful(null, 4);
            return;
        }
        // If the stream ends early, the counts differ, and the partial file is deleted instead of
        // being kept for resume.
        if (mDownloadTaskInfo.getLoadedSize() == mDownloadTaskInfo.getTotalSize()) {      //下载成功
            if (mDownloadingTempFile.renameTo(mDownloadedFile)) {
                returnFinish();
            } else {
                mDownloadingTempFile.delete();
                returnError("rename downloaded file error!");
            }
        } else {        //下载失败
            mDownloadingTempFile.delete();
            returnError("downloaded size error! loadedSize=" + mDownloadTaskInfo.getLoadedSize() + "; totalSize=" + mDownloadTaskInfo.getTotalSize());
        }
    }

    private void returnFinish() {
        // 5: 完成
        mDownloadTaskInfo.setDownloadState(5);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    /**
     * Reports progress at most once per second. Speed is the bytes added since the last report
     * divided by whole elapsed seconds: 3,000,000 loaded, 1,000,000 before and 2 s gives 1,000,000
     * bytes/s. At least 1000 ms have passed here, so the divisor is never zero.
     */
    private void returnProgress() {
        long currTime = System.currentTimeMillis();
        if (currTime - mLastTime < SPACE_TIME) {
            return;
        }
        if (mLastTime > 0) {
            long time = (System.currentTimeMillis() - mLastTime) / 1000;
            float speed = (float) (mDownloadTaskInfo.getLoadedSize() - mLastLength) / time;
            mDownloadTaskInfo.setDownloadSpeed(speed);
        } else {
            mDownloadTaskInfo.setDownloadSpeed(0);
        }
        mLastTime = System.currentTimeMillis();
        mLastLength = mDownloadTaskInfo.getLoadedSize();
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    private void returnError(String errorMsg) {
        mDownloadTaskInfo.setDownloadHintMsg(errorMsg);
        // 6: 错误
        mDownloadTaskInfo.setDownloadState(6);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    /**
     * Headers with empty values are skipped. Any failure while executing the call returns null
     * instead of throwing, and callers treat null as an error.
     */
    private Response getResponse(boolean withRange) {
        Request.Builder request = new Request.Builder().get().url(mDownloadTaskInfo.getUrl());
        Map<String, String> headers = mDownloadTaskInfo.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                request.addHeader(key, value);
            }
        }
        if (withRange) {
            request.addHeader("Range", "bytes=" + mDownloadTaskInfo.getLoadedSize() + "-");
        }
        Call call = HttpManager.getInstance().getClient().newCall(request.build());
        try {
            return call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private long getTotalSize(Response response) {
        if (response == null) {
            return -1;
        }
        if (response.isSuccessful()) {
            long totalSize = -1;
            String totalLength = response.header("Content-Length");
            if (!TextUtils.isEmpty(totalLength)) {
                try {
                    totalSize = Long.parseLong(totalLength);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return totalSize;
        }
        return -1;
    }

    private void processCancel() {
        // 7: 取消
        processUnsuccessful(null, 7);
    }

    private void processError(String errorMsg) {
        // 6: 错误
        processUnsuccessful(errorMsg, 6);
    }

    /**
     * Closing the response frees the connection. Renaming the file back to name.temp keeps its
     * bytes for a later resume; if that rename fails, the partial file is deleted. State 4 is
     * already in the task info when this is called, so observers are only notified; any state
     * other than 6 or 4 is handled as a cancel.
     */
    private void processUnsuccessful(String errorMsg, int state) {
        if (mResponse != null) {
            mResponse.close();
            mResponse = null;
        }
        if(mDownloadingTempFile.renameTo(mTempFile)){
        }else{
            mDownloadingTempFile.delete();
        }
        if (state == 6) {
            returnError(errorMsg);
        } else if (state == 4) {
            DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
        } else {
            returnCancel();
        }
    }

    private void returnCancel() {
        // 7: 取消
        mDownloadTaskInfo.setDownloadState(7);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

}
