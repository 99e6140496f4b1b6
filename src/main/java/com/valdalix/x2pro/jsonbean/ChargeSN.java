/*
 * Holds two strings, sn and data, with plain getters and setters; toString quotes both, so unset
 * fields appear as sn='null', data='null'.
 */
package com.valdalix.x2pro.jsonbean;

public class ChargeSN {

    private String sn;
    private String data;

    public String getSn() {
        return sn;
    }

    public String getData() {
        return data;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChargeSN{" +
                "sn='" + sn + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
