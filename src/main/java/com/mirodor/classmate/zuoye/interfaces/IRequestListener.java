/*
 * Callback for one request: a typed result, or an int error type with a message.
 */
package com.mirodor.classmate.zuoye.interfaces;

public interface IRequestListener<T> {
    void onReceive(T t);
    void onError(int type, String msg);
}
