/*
 * Mutable holder for a response made of a result string, an int status and a nested SrcodeEntity
 * with two string codes. Each field has a plain getter and setter with no validation.
 */
package com.melrimex.android.common;

public class CommonReturnEntity {
    private String result;
    private SrcodeEntity srcode;
    private int status;

    public void setResult(String result) {
        this.result = result;
    }

    public void setSrcode(SrcodeEntity srcode) {
        this.srcode = srcode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public SrcodeEntity getSrcode() {
        return srcode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Nested static type with the same two string fields as Srcode. Both codes are kept as strings
     * rather than numbers.
     */
    public static class SrcodeEntity {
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
}
