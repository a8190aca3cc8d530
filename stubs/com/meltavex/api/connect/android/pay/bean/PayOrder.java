package com.meltavex.api.connect.android.pay.bean;

import java.util.Date;

/**
 * Stand-in for the Renren pay SDK's PayOrder: one order as the pay dialog takes it.
 */
public final class PayOrder {
    private final String orderNumber;
    private final int amount;
    private final String description;
    private final String payment;
    private final String encode;
    private final Date time;

    public PayOrder(String orderNumber, int amount, String description, String payment, String encode, Date time) {
        this.orderNumber = orderNumber;
        this.amount = amount;
        this.description = description;
        this.payment = payment;
        this.encode = encode;
        this.time = time;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getPayment() {
        return payment;
    }

    public String getEncode() {
        return encode;
    }

    public Date getTime() {
        return time;
    }
}
