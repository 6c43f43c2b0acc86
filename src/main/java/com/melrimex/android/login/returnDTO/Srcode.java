/*
 * Status pair from a response; only statuscode is readable.
 */
package com.melrimex.android.login.returnDTO;

public class Srcode {
    String statuscode;
    String resultcode;

    public String getStatuscode() {
        return statuscode;
    }
}
