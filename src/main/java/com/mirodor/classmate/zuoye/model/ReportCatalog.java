/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.mirodor.classmate.zuoye.model;

public class ReportCatalog {
}
