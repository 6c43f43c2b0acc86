/*
 * Serializable user record from the login response, with one nested pair held in HuanxinEntity.
 * Every field is a String, including id and status, so callers compare them as text. With no
 * serialVersionUID declared, the serialization version is computed from the class shape, and
 * adding or renaming fields changes it.
 */
package com.melrimex.android.login.returnDTO;

import java.io.Serializable;

public class UserInfo implements Serializable{

    /**
     * Field names match response keys, so keep them unchanged when editing.
     */
    private String inserttime;
    private String id;
    private String ltype;
    private String weixinid;
    private String status;
    private String nickname;
    private String sinauid;
    private HuanxinEntity huanxin;
    private String usertype;
    private String avatar;
    private String country;

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLtype(String ltype) {
        this.ltype = ltype;
    }

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSinauid(String sinauid) {
        this.sinauid = sinauid;
    }

    public void setHuanxin(HuanxinEntity huanxin) {
        this.huanxin = huanxin;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getInserttime() {
        return inserttime;
    }

    public String getId() {
        return id;
    }

    public String getLtype() {
        return ltype;
    }

    public String getWeixinid() {
        return weixinid;
    }

    public String getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSinauid() {
        return sinauid;
    }

    public HuanxinEntity getHuanxin() {
        return huanxin;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Must itself be Serializable, or serializing a UserInfo that holds one fails with
     * NotSerializableException.
     */
    public static class HuanxinEntity implements Serializable {
        private String id;
        private String password;

        public void setId(String id) {
            this.id = id;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getId() {
            return id;
        }

        public String getPassword() {
            return password;
        }
    }
}
