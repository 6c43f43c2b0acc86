/*
 * Target type for Gson parsing of the list replies. The field names in Result must match the JSON
 * keys getlist_brand, getlist_category and getlist_area, and any list missing from a reply stays
 * null.
 */
package com.melrimex.android.publish;

import java.util.List;

public class ReturnPublishInfo{
    Result result;
    Srcode srcode;

    class Result {
        List<PublishInfoData> getlist_brand;
        List<PublishInfoData> getlist_category;
        List<PublishInfoData> getlist_area;

        public List<PublishInfoData> getCategory() {
            return getlist_category;
        }
        public List<PublishInfoData> getBrand() {
            return getlist_brand;
        }
        public List<PublishInfoData> getArea() {
            return getlist_area;
        }
    }
    /**
     * Carries two codes as strings beside the int status below.
     */
    class Srcode {
        String statuscode;
        String resultcode;

        public String getStatuscode() {
            return statuscode;
        }
        public String getResultcode() {
            return resultcode;
        }
    }

    int status;
    public Result getResult() {
        return result;
    }
    public Srcode getSrcode() {
        return srcode;
    }
}
