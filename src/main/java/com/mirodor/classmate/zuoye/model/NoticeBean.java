/*
 * Holds a list of notice rows with int counters named for paging, an unread total and a list of
 * page numbers. Each NtListBean row stores one notice's ids, texts, creation time and read
 * markers. Neither class declares a constructor or performs any check, so values are set field by
 * field through setters. The outer toString prints the rows through List.toString, which calls
 * NtListBean.toString on each.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

public class NoticeBean {

    /**
     * The four counters are int and read as 0 until set. Nothing here checks that nowPage lies
     * within maxPageNum, so nowPage 7 with maxPageNum 3 is accepted as is.
     */
    private int states;
    private int nowPage;
    private int maxPageNum;
    /**
     * unReadCount is stored on its own and is not derived from the rows, so setting isRead on an
     * NtListBean leaves it unchanged; code that marks notices read has to update it separately.
     */
    private int unReadCount;
    private List<NtListBean> ntList;
    /**
     * pagelist holds boxed Integers that may include null entries, and it is not computed from
     * nowPage or maxPageNum.
     */
    private List<Integer> pagelist;

    @Override
    public String toString() {
        return "NoticeBean{" +
                "states=" + states +
                ", nowPage=" + nowPage +
                ", maxPageNum=" + maxPageNum +
                ", unReadCount=" + unReadCount +
                ", ntList=" + ntList +
                ", pagelist=" + pagelist +
                '}';
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getMaxPageNum() {
        return maxPageNum;
    }

    public void setMaxPageNum(int maxPageNum) {
        this.maxPageNum = maxPageNum;
    }

    public List<NtListBean> getNtList() {
        return ntList;
    }

    /**
     * Stores and returns the same list reference, so changes made through either side show up in
     * this bean.
     */
    public void setNtList(List<NtListBean> ntList) {
        this.ntList = ntList;
    }

    public List<Integer> getPagelist() {
        return pagelist;
    }

    public void setPagelist(List<Integer> pagelist) {
        this.pagelist = pagelist;
    }

    public static class NtListBean {

        private int noticeId;
        private String noticeName;
        private String noticeContent;
        private String subjectCode;
        private String subjectName;
        /**
         * state and userName are typed Object, so callers check the runtime type before casting
         * them.
         */
        private Object state;
        /**
         * createTime is a long, so values above 2147483647 fit without overflow; narrowing it to
         * an int would lose them.
         */
        private long createTime;
        /**
         * haveRead is a String while isRead is an int, and the row keeps both with no conversion
         * or consistency check between them. totalNotice is also a String and needs parsing before
         * numeric use.
         */
        private String haveRead;
        private String totalNotice;
        private int isRead;
        /**
         * createUser is an int id while userName is an untyped Object; nothing here links the two.
         */
        private int createUser;
        private Object userName;
        private String releaseClass;
        private String className;
        private String notes;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(int noticeId) {
            this.noticeId = noticeId;
        }

        public String getNoticeName() {
            return noticeName;
        }

        public void setNoticeName(String noticeName) {
            this.noticeName = noticeName;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public String getSubjectCode() {
            return subjectCode;
        }

        public void setSubjectCode(String subjectCode) {
            this.subjectCode = subjectCode;
        }

        public Object getState() {
            return state;
        }

        public void setState(Object state) {
            this.state = state;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getHaveRead() {
            return haveRead;
        }

        public void setHaveRead(String haveRead) {
            this.haveRead = haveRead;
        }

        public String getTotalNotice() {
            return totalNotice;
        }

        public void setTotalNotice(String totalNotice) {
            this.totalNotice = totalNotice;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public int getCreateUser() {
            return createUser;
        }

        public void setCreateUser(int createUser) {
            this.createUser = createUser;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public String getReleaseClass() {
            return releaseClass;
        }

        public void setReleaseClass(String releaseClass) {
            this.releaseClass = releaseClass;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        /**
         * Quotes the String fields and prints createTime as its raw long value, with no date
         * formatting.
         */
        @Override
        public String toString() {
            return "NtListBean{" +
                    "noticeId=" + noticeId +
                    ", noticeName='" + noticeName + '\'' +
                    ", noticeContent='" + noticeContent + '\'' +
                    ", subjectCode='" + subjectCode + '\'' +
                    ", subjectName='" + subjectName + '\'' +
                    ", state=" + state +
                    ", createTime=" + createTime +
                    ", haveRead='" + haveRead + '\'' +
                    ", totalNotice='" + totalNotice + '\'' +
                    ", isRead=" + isRead +
                    ", createUser=" + createUser +
                    ", userName=" + userName +
                    ", releaseClass='" + releaseClass + '\'' +
                    ", className='" + className + '\'' +
                    '}';
        }
    }
}
