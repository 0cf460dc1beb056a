/*
 * Base for managers that cache one value of type T in memory. get, set and clear only touch that
 * cached value; subclasses persist it in save.
 */
package com.mirodor.classmate.zuoye.manager;

import com.mirodor.classmate.zuoye.storage.LocalStorage;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

public abstract class LocalDataManager<T> {

    protected T data;
    protected SharedPrefManager sharedPref = SharedPrefManager.getInstance();
    protected LocalStorage storage = LocalStorage.getInstance();

    protected LocalDataManager() {
    }

    public T get() {
        return data;
    }

    public void clear() {
        this.data = null;
    }

    public void set(T t) {
        this.data = t;
    }

    public abstract void save();
}
