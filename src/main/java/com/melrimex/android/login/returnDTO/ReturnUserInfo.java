/*
 * Top-level login response holding the status flag, the srcode status pair, the user data under
 * key result, and update_number counters.
 */
package com.melrimex.android.login.returnDTO;

/**
 * 登陆过后的返回数据
 */
public class ReturnUserInfo {
    Srcode srcode;
    UserList result;
    int status;
    ReturnUpdateNum update_number;

    public int getStatus(){return status;}

    public UserList getUserList(){return result;}

    public Srcode getSrcode(){return srcode;}

    public ReturnUpdateNum getUpdate_number() {return update_number;}
}
