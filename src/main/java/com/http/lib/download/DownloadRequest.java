/*
 * Describes one download and hands out task ids: the Builder fills a single private template, and
 * each build() clones that template and stamps the clone with the next value of a counter shared
 * by all builders. A Builder can therefore be reused, and every request it returns is a separate
 * object with its own id. Changes made to the Builder after a build do not reach requests already
 * built.
 */
package com.http.lib.download;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What to download: URL, target directory and file name, extra headers. Each request built gets
 * a new task id.
 */
public class DownloadRequest implements Cloneable {
    /**
     * Shared by every Builder and seeded with the current time in milliseconds; with a seed T, the
     * first build returns T + 1 and the next T + 2.
     */
    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    public long taskId;
    public String url;
    public String filePath;
    public String fileName;
    public Map<String, String> headers;
    public boolean isBackground;

    @Override
    public DownloadRequest clone() {
        try {
            DownloadRequest copy = (DownloadRequest) super.clone();
            // Clones get their own headers map, so a change to one request's headers does not show
            // in the template or in another built request.
            copy.headers = headers == null ? null : new HashMap<>(headers);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "DownloadRequest{" + taskId + ", " + url + " -> " + filePath + "/" + fileName + "}";
    }

    public static class Builder {
        private final DownloadRequest request = new DownloadRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            request.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            request.fileName = fileName;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder background(boolean isBackground) {
            request.isBackground = isBackground;
            return this;
        }

        public DownloadRequest build() {
            // Build from a clone so that later setter calls on this Builder leave this result
            // unchanged.
            DownloadRequest built = request.clone();
            built.taskId = sNextId.incrementAndGet();
            return built;
        }
    }
}
