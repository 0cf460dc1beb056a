/*
 * Image upload response: the common state fields plus the stored image's url string.
 */
package com.mirodor.classmate.zuoye.model.response;

import com.mirodor.classmate.zuoye.model.PublicBean;

/**
 * 图片上传应答：图片地址
 */
public class UploadImgBean extends PublicBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
