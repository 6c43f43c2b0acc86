package com.melrimex.android.pay;

/**
 * 服务器生成的支付凭据（pay / getpaycharge），原样转成 JSON 交给支付页面
 */
public class Charge {
    private String id;
    private String object;
    private String order_no;
    private int amount;
    private String channel;
    private String subject;
    private String body;
    private long created;
}
