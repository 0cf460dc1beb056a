package com.mirodor.classmate.zuoye.model;

/**
 * 目录下的试卷资源
 */
public class Paper_p {
}
