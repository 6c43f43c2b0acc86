/*
 * Holds one goods record as plain fields with getters and setters and no logic. Every scalar,
 * prices and ids included, is kept as a String exactly as set, with nothing checked or converted.
 * Area, category and brand are nested as id and name pairs next to the plain brandid and
 * categoryid strings, so a record may carry a reference both ways. Lists and nested objects are
 * stored and returned as the same references.
 */
package com.melrimex.android.publish;

import java.util.List;

public class ReturnGoodsInfoDTO {

    /**
     * An id and name pair, unlike the flat country string below.
     */
    private AreaEntity area;
    /**
     * The list set is stored as is, so changes made through getSpec() show up in this record.
     */
    private List<String> spec;
    private String isforpair;
    private String updatetime;
    private String userid;
    private String state;
    /**
     * A plain string; nothing in this class joins it to the image paths.
     */
    private String resource_prefix;
    /**
     * Plain id string kept next to the nested brand object; nothing here keeps the two in step.
     */
    private String brandid;
    private String inserttime;
    private String id;
    private String amount;
    private String description;
    private String dprice;
    /**
     * Together with grandparentcategoryid and categoryid, this holds up to three levels of
     * category ids as separate strings.
     */
    private String parentcategoryid;
    private String imagepath4;
    private String imagepath2;
    private String imagepath3;
    /**
     * The record has five image slots, imagepath0 to imagepath4, declared out of order. Each is an
     * independent string, and empty slots stay null.
     */
    private String imagepath0;
    private String engname;
    private String imagepath1;
    private String grandparentcategoryid;
    private String country;
    /**
     * The nested category pair; its id is not checked against categoryid.
     */
    private CategoryEntity category;
    private String categoryid;
    private String price;
    /**
     * Like spec, a list kept by reference.
     */
    private List<String> color;
    private String unickname;
    private String specification;
    private String pname;
    /**
     * Same shape as area and category but its own type.
     */
    private BrandEntity brand;
    private String yunfei;

    /**
     * Setters store what they are given without null checks or copies.
     */
    public void setArea(AreaEntity area) {
        this.area = area;
    }

    public void setSpec(List<String> spec) {
        this.spec = spec;
    }

    public void setIsforpair(String isforpair) {
        this.isforpair = isforpair;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setResource_prefix(String resource_prefix) {
        this.resource_prefix = resource_prefix;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDprice(String dprice) {
        this.dprice = dprice;
    }

    public void setParentcategoryid(String parentcategoryid) {
        this.parentcategoryid = parentcategoryid;
    }

    public void setImagepath4(String imagepath4) {
        this.imagepath4 = imagepath4;
    }

    public void setImagepath2(String imagepath2) {
        this.imagepath2 = imagepath2;
    }

    public void setImagepath3(String imagepath3) {
        this.imagepath3 = imagepath3;
    }

    public void setImagepath0(String imagepath0) {
        this.imagepath0 = imagepath0;
    }

    public void setEngname(String engname) {
        this.engname = engname;
    }

    public void setImagepath1(String imagepath1) {
        this.imagepath1 = imagepath1;
    }

    public void setGrandparentcategoryid(String grandparentcategoryid) {
        this.grandparentcategoryid = grandparentcategoryid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCategory(CategoryEntity category) {
        this.category = category;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setBrand(BrandEntity brand) {
        this.brand = brand;
    }

    public void setYunfei(String yunfei) {
        this.yunfei = yunfei;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getSpec() {
        return spec;
    }

    public String getIsforpair() {
        return isforpair;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUserid() {
        return userid;
    }

    public String getState() {
        return state;
    }

    public String getResource_prefix() {
        return resource_prefix;
    }

    public String getBrandid() {
        return brandid;
    }

    public String getInserttime() {
        return inserttime;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getDprice() {
        return dprice;
    }

    public String getParentcategoryid() {
        return parentcategoryid;
    }

    /**
     * Null until setArea is called.
     */
    public AreaEntity getArea() {
        return area;
    }

    public String getImagepath4() {
        return imagepath4;
    }

    public String getImagepath2() {
        return imagepath2;
    }

    public String getImagepath3() {
        return imagepath3;
    }

    public String getImagepath0() {
        return imagepath0;
    }

    public String getEngname() {
        return engname;
    }

    public String getImagepath1() {
        return imagepath1;
    }

    public String getGrandparentcategoryid() {
        return grandparentcategoryid;
    }

    public String getCountry() {
        return country;
    }

    public CategoryEntity getCategory() {
        return category;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getColor() {
        return color;
    }

    public String getUnickname() {
        return unickname;
    }

    public String getSpecification() {
        return specification;
    }

    public String getPname() {
        return pname;
    }

    public BrandEntity getBrand() {
        return brand;
    }

    public String getYunfei() {
        return yunfei;
    }

    /**
     * An id and name pair with the same shape as the category and brand types below. They stay
     * separate types and cannot be assigned to one another.
     */
    public static class AreaEntity {
        private String iname;
        private String id;

        public void setIname(String iname) {
            this.iname = iname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIname() {
            return iname;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Category form of the same id and name pair; it has no engname, unlike PublishInfoData.
     */
    public static class CategoryEntity {
        private String iname;
        private String id;

        public void setIname(String iname) {
            this.iname = iname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIname() {
            return iname;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Brand form of the pair, read through getBrand().
     */
    public static class BrandEntity {
        private String iname;
        private String id;

        public void setIname(String iname) {
            this.iname = iname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIname() {
            return iname;
        }

        public String getId() {
            return id;
        }
    }
}
