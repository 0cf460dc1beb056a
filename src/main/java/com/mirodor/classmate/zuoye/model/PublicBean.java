/*
 * Common part of every server answer; the response classes extend it to add their own payload.
 * isSuccess calls equals on the literal "S", so a state of "F", null, or anything other than
 * exactly "S" counts as failure and never throws.
 */
package com.mirodor.classmate.zuoye.model;

import java.io.Serializable;

/**
 * 接口应答的公共部分：time, state ("S" 成功 / "F" 失败), msg
 */
public class PublicBean implements Serializable {
    private String time;
    private String state;
    private String msg;

    public PublicBean() {
    }

    public PublicBean(String time, String state, String msg) {
        this.time = time;
        this.state = state;
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return "S".equals(state);
    }

    @Override
    public String toString() {
        return "PublicBean [time=" + time + ", state=" + state + ", msg=" + msg + "]";
    }
}
