/*
 * Holds a QR scan response whose QrCodeData payload carries a url, a resourceType code, a Book and
 * a resource name. Boolean helpers on the payload compare resourceType against the private code
 * constants. QrCodeData itself extends PublicBean, so the payload has its own time, state and msg
 * alongside the outer ones.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 二维码扫描
 */

public class QrCodeInfo extends PublicBean {

    /**
     * 播放视频
     */
    private static final String RESOURCE_TYPE_VIDEO = "0";
    /**
     * 	作业
     */
    private static final String RESOURCE_TYPE_HOME_WORK = "1";
    /**
     * 	教师订正答案
     */
    private static final String RESOURCE_TYPE_HOME_WORK_CORRECT = "2";
    /**
     * 	教师订正答案
     */
    private static final String RESOURCE_TYPE_HOME_WORK_CORRECT2 = "5";
    /**
     * 	作业报告
     */
    private static final String RESOURCE_TYPE_HOME_WORK_REPORT = "3";
    /**
     * 	文档
     */
    private static final String RESOURCE_TYPE_DOCUMENT = "4";

    /**
     * Null until setData is called. The helper methods live on QrCodeData, so callers reach them
     * through getData() and must handle a null payload.
     */
    private QrCodeData data;

    public QrCodeData getData() {
        return data;
    }

    public void setData(QrCodeData data) {
        this.data = data;
    }

    /**
     * data 的信息
     */
    public static class QrCodeData extends PublicBean {

        /**
         * 二维码扫描返回的地址
         */
        private String url;

        /**
         * 资源类型
         */
        private String resourceType;

        /**
         * 课本详细信息
         */
        private Book bookDetail;
        /**
         * 资源名称
         */
        private String resourceName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public Book getBookDetail() {
            return bookDetail;
        }

        public void setBookDetail(Book bookDetail) {
            this.bookDetail = bookDetail;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        /**
         * Each check calls equals on the constant, so a null resourceType makes every helper
         * return false instead of throwing. Matching is exact, so "0" is a video but " 0" or "00"
         * is not.
         */
        public boolean isVideo() {
            return RESOURCE_TYPE_VIDEO.equals(this.resourceType);
        }

        public boolean isHomeWork() {
            return RESOURCE_TYPE_HOME_WORK.equals(this.resourceType);
        }

        public boolean isHomeWorkCorrect() {
            return RESOURCE_TYPE_HOME_WORK_CORRECT.equals(this.resourceType);
        }

        public boolean isHomeWorkReport() {
            return RESOURCE_TYPE_HOME_WORK_REPORT.equals(this.resourceType);
        }

        public boolean isDocument() {
            return RESOURCE_TYPE_DOCUMENT.equals(this.resourceType);
        }

        /**
         * Codes "2" and "5" each have their own check, and isHomeWorkCorrect is false for "5", so
         * a caller handling both must test both helpers.
         */
        public boolean isHomeWorkCorrect2() {
            return  RESOURCE_TYPE_HOME_WORK_CORRECT2.equals(this.resourceType);
        }
    }
}
