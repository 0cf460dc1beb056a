package com.mirodor.classmate.zuoye.photopicker;

import java.io.Serializable;

/**
 * 图片筛选条件，随 "image_config" 交给选择器。现在的调用者不设置它。
 */
public class ImageConfig implements Serializable {
}
