/*
 * Holds one list entry, an id with two names, as read by Gson from the arrays in
 * ReturnPublishInfo. It offers getters only.
 */
package com.melrimex.android.publish;

public class PublishInfoData {
    String id;
    String iname;
    String engname;

    public PublishInfoData(String id, String iname, String engname) {
        this.id = id;
        this.iname = iname;
        this.engname = engname;
    }

    public String getId() {
        return id;
    }

    public String getIname() {
        return iname;
    }

    public String getEngname() {
        return engname;
    }
}
