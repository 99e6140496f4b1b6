/*
 * Mutable holder for a manual release record: code and msg, updateStatus, versionCode,
 * versionName, downloadUrl, manualSize and manualMd5, with getters and setters paired field by
 * field. Unlike AppVersion and FirmwareVersion, its change notes are one modifyContent string
 * rather than two lists. It has no toString, so printing it gives only Object's class name and
 * hash.
 */
package com.valdalix.x2pro.jsonbean;

public class ManualInfo {

    private int code;
    private String msg;
    private int updateStatus;
    private int versionCode;
    private String versionName;
    /**
     * A single string; nothing here splits it into lines.
     */
    private String modifyContent;
    private String downloadUrl;
    /**
     * A long, so a size beyond 2147483647 fits; it reads 0 when never set.
     */
    private long manualSize;
    private String manualMd5;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getManualSize() {
        return manualSize;
    }

    public void setManualSize(long manualSize) {
        this.manualSize = manualSize;
    }

    public String getManualMd5() {
        return manualMd5;
    }

    public void setManualMd5(String manualMd5) {
        this.manualMd5 = manualMd5;
    }
}
