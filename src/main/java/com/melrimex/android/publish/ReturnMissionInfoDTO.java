/*
 * Holds one mission record as plain String fields with matching getters and setters, with no
 * conversion or checks. It implements Serializable, so a whole record can be put into an Intent or
 * Bundle extra and read back. With no serialVersionUID declared, Java derives one from the class
 * shape, so adding or removing a field changes it and older serialized forms no longer load.
 */
package com.melrimex.android.publish;

import java.io.Serializable;

public class ReturnMissionInfoDTO implements Serializable{
    private String id;
    private String wname;
    private String country;
    /**
     * Declared apart from the other fields, between its own accessors; this has no effect on
     * serialization or on any lookup by name.
     */
    private String reprefix;

    public String getReprefix() {
        return reprefix;
    }

    public void setReprefix(String reprefix) {
        this.reprefix = reprefix;
    }

    private String brandid;
    private String categoryid;
    private String userid;
    private String description;
    /**
     * Three image slots, imagepath0 to imagepath2, each an independent string that stays null when
     * unset.
     */
    private String imagepath0;
    private String imagepath1;
    private String imagepath2;
    /**
     * Both reward bounds are strings; nothing here checks that rewardmin is not above rewardmax.
     */
    private String rewardmin;
    private String rewardmax;
    /**
     * Begin and end times are unparsed strings, so their order is not enforced here.
     */
    private String endtime;
    private String begintime;
    private String biduserid;
    private String status;
    private String inserttime;
    private String updatetime;

    /**
     * Setters store values without checks; getters return the stored strings.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImagepath0(String imagepath0) {
        this.imagepath0 = imagepath0;
    }

    public void setImagepath1(String imagepath1) {
        this.imagepath1 = imagepath1;
    }

    public void setImagepath2(String imagepath2) {
        this.imagepath2 = imagepath2;
    }

    public void setRewardmin(String rewardmin) {
        this.rewardmin = rewardmin;
    }

    public void setRewardmax(String rewardmax) {
        this.rewardmax = rewardmax;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setBiduserid(String biduserid) {
        this.biduserid = biduserid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getId() {
        return id;
    }

    public String getWname() {
        return wname;
    }

    public String getCountry() {
        return country;
    }

    public String getBrandid() {
        return brandid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getUserid() {
        return userid;
    }

    public String getDescription() {
        return description;
    }

    public String getImagepath0() {
        return imagepath0;
    }

    public String getImagepath1() {
        return imagepath1;
    }

    public String getImagepath2() {
        return imagepath2;
    }

    public String getRewardmin() {
        return rewardmin;
    }

    public String getRewardmax() {
        return rewardmax;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getBiduserid() {
        return biduserid;
    }

    public String getStatus() {
        return status;
    }

    public String getInserttime() {
        return inserttime;
    }

    public String getUpdatetime() {
        return updatetime;
    }
}
