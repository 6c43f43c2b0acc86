/*
 * Mutable holder for two string codes, resultcode and statuscode, mirroring
 * CommonReturnEntity.SrcodeEntity field for field.
 */
package com.melrimex.android.common;

public class Srcode {

    private String resultcode;
    private String statuscode;

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public String getResultcode() {
        return resultcode;
    }

    public String getStatuscode() {
        return statuscode;
    }
}
