/*
 * Holds one profile grid entry: icon resource, title, description, page address, and a counter
 * that stays zero until a caller sets it.
 */
package com.melrimex.android.mine;

public class MineItemEntity {
    int iconId;
    String description;
    String name;
    String url;
    int count;

    /**
     * Arguments come in the order icon, name, description, url, which differs from the field
     * order.
     */
    public MineItemEntity(int iconId, String name, String description, String url) {
        this.iconId = iconId;
        this.name = name;
        this.description = description;
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getIconId() {
        return iconId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
