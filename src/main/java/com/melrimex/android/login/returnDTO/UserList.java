/*
 * Wraps the user record, read from the hyphenated key "user-list" through SerializedName, plus the
 * sid and resource_prefix strings.
 */
package com.melrimex.android.login.returnDTO;

import com.google.gson.annotations.SerializedName;

public class UserList{
    @SerializedName("user-list")
    UserInfo userInfo;
    String sid;
    String resource_prefix;

    public String getSid() {
        return sid;
    }

    public UserInfo getUserInfo() { return userInfo; }

    public String getResource_prefix() {return resource_prefix;}
}
