package com.norbero.bmt.update;

import java.io.Serializable;

/**
 * The latest release as the update check reports it: currentVersion is its version code, compared
 * with the installed one.
 */
public class UpdateInfo implements Serializable {

    private int currentVersion;
    private String versionName;
    private String downloadUrl;
    private String content;

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
