package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * One archive: its id on the server (none for a local one), size in bytes, save time (ms) and
 * description.
 */
public class ArchiveInfo {
    private String id;
    private long archiveSize;
    private long archiveTime;
    private String archiveDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(long archiveTime) {
        this.archiveTime = archiveTime;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }
}
