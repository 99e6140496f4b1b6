/*
 * Mutable holder for a firmware release record with the same layout as AppVersion, except that the
 * package size and checksum are named firmwareSize and firmwareMd5. It carries a result code and
 * msg, updateStatus, versionCode, versionName, downloadUrl and the modifyContentEN and
 * modifyContentZH lists. Each field is exposed through an unchecked getter and setter, and
 * toString renders them for logging.
 */
package com.valdalix.x2pro.jsonbean;

import androidx.annotation.NonNull;

import java.util.List;

public class FirmwareVersion {

    private int code;
    private String msg;
    private int updateStatus;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    /**
     * A long, so sizes past the int maximum of 2147483647 are kept without overflow.
     */
    private long firmwareSize;
    private String firmwareMd5;
    /**
     * Getters return the stored reference itself, so changes made through a returned list show up
     * in this object; each list is null until its setter is called.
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

    public String getFirmwareMd5() {
        return firmwareMd5;
    }

    public long getFirmwareSize() {
        return firmwareSize;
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

    public void setFirmwareMd5(String firmwareMd5) {
        this.firmwareMd5 = firmwareMd5;
    }

    public void setFirmwareSize(long firmwareSize) {
        this.firmwareSize = firmwareSize;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists are printed before downloadUrl, out of declaration order. Quoted string fields
        // show a null as 'null', for example firmwareMd5='null', while numeric fields print bare,
        // for example firmwareSize=0 when unset.
        return "FirmwareVersion{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", updateStatus=" + updateStatus +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", modifyContentEN=" + modifyContentEN +
                ", modifyContentZH=" + modifyContentZH +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", firmwareSize=" + firmwareSize +
                ", firmwareMd5='" + firmwareMd5 + '\'' +
                '}';
    }
}
