/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirodor.classmate.zuoye.activity.teacher;

public class RoleInfoChangePresenter {}
