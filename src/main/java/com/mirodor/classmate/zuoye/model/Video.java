package com.mirodor.classmate.zuoye.model;

/**
 * 目录下的视频资源
 */
public class Video {
}
