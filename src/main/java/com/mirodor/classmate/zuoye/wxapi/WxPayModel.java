/*
 * Holds the WeChat Pay order fields as plain strings behind setters, with no checks or conversion.
 * Body and out_trade_no can be set but have no getter here.
 */
package com.mirodor.classmate.zuoye.wxapi;

/**
 * 微信支付的参数，由 pay/wxAppPay 的返回填入，用来生成 PayReq。
 */
public class WxPayModel {
    /**
     * A getter returns null until its setter has been called; nothing fills in defaults.
     */
    private String appid;
    private String body;
    private String mch_id;
    private String nonce_str;
    private String out_trade_no;
    private String prepay_id;
    private String sign;
    /**
     * Kept as a String, so whatever text is set is returned unchanged rather than parsed as a
     * number.
     */
    private String timeStamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
