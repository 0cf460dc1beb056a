/*
 * Callback that receives an error as an int type and a message.
 */
package com.mirodor.classmate.zuoye.interfaces;

public interface IHttpErrorListener {
    void onError(int type, String msg);
}
