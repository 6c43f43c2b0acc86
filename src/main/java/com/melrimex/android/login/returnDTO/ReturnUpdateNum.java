/*
 * Plain holder of integer counters that ReturnUserInfo carries as update_number. The snake_case
 * field names double as the JSON keys when the response is mapped by Gson, so renaming a field
 * breaks the mapping. Setters and getters only copy values, with no checks.
 */
package com.melrimex.android.login.returnDTO;

/**
 * Every counter is an int, so a key missing from the response leaves 0, and a fractional JSON
 * value cannot be read into these fields.
 */
public class ReturnUpdateNum {
    private int money_balance;
    private int live_count;
    private int delivery_count;
    private int order_sum_total;
    private int want_count;
    private int order_sum_month;
    private int message_count;
    private int complain_count;
    private int order_count;

    public void setMoney_balance(int money_balance) {
        this.money_balance = money_balance;
    }

    public void setLive_count(int live_count) {
        this.live_count = live_count;
    }

    public void setDelivery_count(int delivery_count) {
        this.delivery_count = delivery_count;
    }

    public void setOrder_sum_total(int order_sum_total) {
        this.order_sum_total = order_sum_total;
    }

    public void setWant_count(int want_count) {
        this.want_count = want_count;
    }

    public void setOrder_sum_month(int order_sum_month) {
        this.order_sum_month = order_sum_month;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public void setComplain_count(int complain_count) {
        this.complain_count = complain_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public int getMoney_balance() {
        return money_balance;
    }

    public int getLive_count() {
        return live_count;
    }

    public int getDelivery_count() {
        return delivery_count;
    }

    public int getOrder_sum_total() {
        return order_sum_total;
    }

    public int getWant_count() {
        return want_count;
    }

    public int getOrder_sum_month() {
        return order_sum_month;
    }

    public int getMessage_count() {
        return message_count;
    }

    public int getComplain_count() {
        return complain_count;
    }

    public int getOrder_count() {
        return order_count;
    }
}
