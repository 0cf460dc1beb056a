/*
 * WeChat Pay order parameters, nested under jsonStr: app id, partner id, prepay id, nonce string,
 * timestamp and signature. All of them, timestamp included, are strings. The fields are read-only,
 * and nothing here computes or checks the signature.
 */
package com.mirodor.classmate.zuoye.model.response;

import com.mirodor.classmate.zuoye.model.PublicBean;

/**
 * 微信支付下单参数
 */
public class WxOrderInfoModel extends PublicBean {
    private JsonStrBean jsonStr;

    public JsonStrBean getJsonStr() {
        return jsonStr;
    }

    public static class JsonStrBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
