/*
 * Callback that receives a single boolean unlock state.
 */
package com.mirodor.classmate.zuoye.interfaces;

public interface OnUnlockListener {

    void setUnlock(boolean unlock);

}
