/*
 * One purchase waiting for delivery, kept as an entry of the stored "orderList" queue. It is
 * serialised with its field names as JSON keys, so a renamed field would not be read back from
 * entries already stored. The class is plain getters and setters with no checks. Its time value,
 * the creation time in milliseconds held as a string, identifies the entry in the queue.
 */
package com.obrilor.flutter.entity;

/**
 * 待发货订单 (an entry of the stored "orderList" queue; JSON keys are the field names).
 */
public class OrderListBean {
    private String orderId;
    private String purchaseToken;
    // 是否补单
    private String isSupplement;
    private String productId;
    private String type;
    private String quickPayId;
    // 创建时间 (ms), the entry's identity in the queue
    private String time;
    // 是否订阅
    private boolean subscribe;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * The flag is kept as a string, not a boolean, so whatever string the setter was given is what
     * gets stored and compared.
     */
    public String getIsSupplement() {
        return isSupplement;
    }

    public void setIsSupplement(String isSupplement) {
        this.isSupplement = isSupplement;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuickPayId() {
        return quickPayId;
    }

    public void setQuickPayId(String quickPayId) {
        this.quickPayId = quickPayId;
    }

    /**
     * The queue identity is a string, so matching entries by time must use equals, not ==.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * This flag is a real boolean, unlike isSupplement, and defaults to false when the key is
     * absent.
     */
    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
