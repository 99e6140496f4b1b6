/*
 * Mutable holder for an app release record: a result code and msg, updateStatus, versionCode and
 * versionName, a downloadUrl, apkSize, apkMd5, and change notes kept as two string lists,
 * modifyContentEN and modifyContentZH. Each field is read and written through a plain getter and
 * setter with no checks, and toString renders them all for logging.
 */
package com.valdalix.x2pro.jsonbean;

import androidx.annotation.NonNull;

import java.util.List;

public class AppVersion {

    private int code;
    private String msg;
    private int updateStatus;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    /**
     * Held as a long, so a size above the int limit of 2147483647 still fits.
     */
    private long apkSize;
    private String apkMd5;
    /**
     * The getters hand back this same list reference, so a caller that edits the returned list
     * edits the list stored here; either list stays null until it is set.
     */
    private List<String> modifyContentEN;
    private List<String> modifyContentZH;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<String> getModifyContentEN() {
        return modifyContentEN;
    }

    public List<String> getModifyContentZH() {
        return modifyContentZH;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setModifyContentEN(List<String> modifyContentEN) {
        this.modifyContentEN = modifyContentEN;
    }

    public void setModifyContentZH(List<String> modifyContentZH) {
        this.modifyContentZH = modifyContentZH;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    @NonNull
    @Override
    public String toString() {
        // Fields print in a different order than declared, with the two lists before downloadUrl.
        // String fields are wrapped in quotes and a null one prints as 'null', for example
        // msg='null'.
        return "AppVersion{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", updateStatus=" + updateStatus +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", modifyContentEN=" + modifyContentEN +
                ", modifyContentZH=" + modifyContentZH +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", apkSize=" + apkSize +
                ", apkMd5='" + apkMd5 + '\'' +
                '}';
    }
}
