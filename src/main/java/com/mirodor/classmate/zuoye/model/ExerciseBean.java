/*
 * Holds four int counters and two lists, a list of PpListBean rows and a list of Integer values,
 * each set and read through plain accessors with no range checks or copying. PpListBean rows can
 * only be built through a thirty-argument constructor, which also seeds the local isCheck flag
 * from isAutoCheck. Both toString methods build their text by concatenation, so printing an
 * ExerciseBean also prints every row it holds.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * No constructor is declared, so a new ExerciseBean has all four counters at 0 and both lists null
 * until the setters fill them.
 */
public class ExerciseBean {

    private int states;
    /**
     * nowPage and maxPageNum are independent ints: no setter checks one against the other, so
     * nowPage can exceed maxPageNum or be negative.
     */
    private int nowPage;
    private int maxPageNum;
    /**
     * Stored on its own, not derived from ppList, so it need not match the number of rows or
     * anything in them.
     */
    private int undoCount;
    private List<PpListBean> ppList;
    /**
     * Holds boxed Integer values, so an element may be null, and unboxing such an element into an
     * int throws NullPointerException.
     */
    private List<Integer> pagelist;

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

    /**
     * Returns the live list, not a copy, and null when setPpList was never called; setPpList
     * likewise keeps the caller's reference.
     */
    public List<PpListBean> getPpList() {
        return ppList;
    }

    public void setPpList(List<PpListBean> ppList) {
        this.ppList = ppList;
    }

    public List<Integer> getPagelist() {
        return pagelist;
    }

    public void setPagelist(List<Integer> pagelist) {
        this.pagelist = pagelist;
    }

    public int getUndoCount() {
        return undoCount;
    }

    public void setUndoCount(int undoCount) {
        this.undoCount = undoCount;
    }

    /**
     * Prints fields in declaration order; ppList renders through each PpListBean.toString, so one
     * bean with ten rows yields ten full row descriptions inside the list text.
     */
    @Override
    public String toString() {
        return "ExerciseBean{" +
                "states=" + states +
                ", nowPage=" + nowPage +
                ", maxPageNum=" + maxPageNum +
                ", undoCount=" + undoCount +
                ", ppList=" + ppList +
                ", pagelist=" + pagelist +
                '}';
    }

    /**
     * Static nested class whose only constructor takes thirty arguments, so Java generates no
     * no-argument constructor and every instance must be created with all thirty values in order.
     */
    public static class PpListBean {

        /**
         * paperPayoutId, paperId and paperAnsId are three separate int ids; nothing here checks
         * them against each other or against any other row.
         */
        private int paperPayoutId;
        private int paperId;
        private int paperAnsId;
        private int ansType;
        private long payoutTime;
        /**
         * paperCode, totalScore and paperSAveScore are typed Object, so any value or null is kept
         * as passed, and callers must check the runtime type before using one as a number or text.
         */
        private Object paperCode;
        private String paperName;
        private int createStaffId;
        private Object totalScore;
        private String paperKindCode;
        /**
         * A primitive double, unlike the Object-typed paperSAveScore, so it cannot be null and
         * prints with a decimal point, e.g. 85 as paperAveScore=85.0.
         */
        private double paperAveScore;
        private Object paperSAveScore;
        private String payoutClass;
        private int isAnaly;
        private int isNote;
        private String ansTimeLimit;
        /**
         * ansStartTime and ansEndTime are longs, while endTime below is a separate String; setting
         * one leaves the others unchanged.
         */
        private long ansStartTime;
        private long ansEndTime;
        private String endTime;
        private int payoutCount;
        private String paperCheckKindId;
        private int schoolId;
        /**
         * An int flag rather than a boolean; its constructor value is also the starting value of
         * isCheck.
         */
        private int isAutoCheck;
        /**
         * submissionCount, correctedCount and toCorrectedCount are kept as Strings, so arithmetic
         * needs parsing first, and Integer.parseInt throws NumberFormatException on null or
         * non-numeric text.
         */
        private String submissionCount;
        private String correctedCount;
        private String toCorrectedCount;
        private String subjectCode;
        private String subjectName;
        private String userName;
        private String className;
        /**
         * Not a constructor parameter, so it stays null until setNotes is called.
         */
        private String notes;
        /*本地判断是否可以批改，初始取isAutoCheck*/
        private int isCheck;

        /**
         * Arguments are positional and many neighbours share a type, so swapping paperId and
         * paperAnsId, ansStartTime and ansEndTime, or submissionCount and correctedCount still
         * compiles and stores values in the wrong fields; callers must follow this exact order.
         */
        public PpListBean(int paperPayoutId, int paperId, int paperAnsId, int ansType, long payoutTime, Object paperCode, String paperName, int createStaffId, Object totalScore, String paperKindCode, double paperAveScore, Object paperSAveScore, String payoutClass, int isAnaly, int isNote, String ansTimeLimit, long ansStartTime, long ansEndTime, String endTime, int payoutCount, String paperCheckKindId, int schoolId, int isAutoCheck, String submissionCount, String correctedCount, String toCorrectedCount, String subjectCode, String subjectName, String userName, String className) {
            this.paperPayoutId = paperPayoutId;
            this.paperId = paperId;
            this.paperAnsId = paperAnsId;
            this.ansType = ansType;
            this.payoutTime = payoutTime;
            this.paperCode = paperCode;
            this.paperName = paperName;
            this.createStaffId = createStaffId;
            this.totalScore = totalScore;
            this.paperKindCode = paperKindCode;
            this.paperAveScore = paperAveScore;
            this.paperSAveScore = paperSAveScore;
            this.payoutClass = payoutClass;
            this.isAnaly = isAnaly;
            this.isNote = isNote;
            this.ansTimeLimit = ansTimeLimit;
            this.ansStartTime = ansStartTime;
            this.ansEndTime = ansEndTime;
            this.endTime = endTime;
            this.payoutCount = payoutCount;
            this.paperCheckKindId = paperCheckKindId;
            this.schoolId = schoolId;
            this.isAutoCheck = isAutoCheck;
            this.submissionCount = submissionCount;
            this.correctedCount = correctedCount;
            this.toCorrectedCount = toCorrectedCount;
            this.subjectCode = subjectCode;
            this.subjectName = subjectName;
            this.userName = userName;
            this.className = className;
            // Runs only here, so the copy is taken once: a row built with isAutoCheck 1 starts
            // with isCheck 1, and later setters on either field do not touch the other.
            isCheck=isAutoCheck;

        }

        public int getPaperPayoutId() {
            return paperPayoutId;
        }

        public void setPaperPayoutId(int paperPayoutId) {
            this.paperPayoutId = paperPayoutId;
        }

        public int getPaperId() {
            return paperId;
        }

        public void setPaperId(int paperId) {
            this.paperId = paperId;
        }

        public int getPaperAnsId() {
            return paperAnsId;
        }

        public void setPaperAnsId(int paperAnsId) {
            this.paperAnsId = paperAnsId;
        }

        public int getAnsType() {
            return ansType;
        }

        public void setAnsType(int ansType) {
            this.ansType = ansType;
        }

        public long getPayoutTime() {
            return payoutTime;
        }

        public void setPayoutTime(long payoutTime) {
            this.payoutTime = payoutTime;
        }

        public Object getPaperCode() {
            return paperCode;
        }

        public void setPaperCode(Object paperCode) {
            this.paperCode = paperCode;
        }

        public String getPaperName() {
            return paperName;
        }

        public void setPaperName(String paperName) {
            this.paperName = paperName;
        }

        public int getCreateStaffId() {
            return createStaffId;
        }

        public void setCreateStaffId(int createStaffId) {
            this.createStaffId = createStaffId;
        }

        public Object getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(Object totalScore) {
            this.totalScore = totalScore;
        }

        public String getPaperKindCode() {
            return paperKindCode;
        }

        public void setPaperKindCode(String paperKindCode) {
            this.paperKindCode = paperKindCode;
        }

        public double getPaperAveScore() {
            return paperAveScore;
        }

        public void setPaperAveScore(double paperAveScore) {
            this.paperAveScore = paperAveScore;
        }

        public Object getPaperSAveScore() {
            return paperSAveScore;
        }

        public void setPaperSAveScore(Object paperSAveScore) {
            this.paperSAveScore = paperSAveScore;
        }

        public String getPayoutClass() {
            return payoutClass;
        }

        public void setPayoutClass(String payoutClass) {
            this.payoutClass = payoutClass;
        }

        public int getIsAnaly() {
            return isAnaly;
        }

        public void setIsAnaly(int isAnaly) {
            this.isAnaly = isAnaly;
        }

        public int getIsNote() {
            return isNote;
        }

        public void setIsNote(int isNote) {
            this.isNote = isNote;
        }

        public String getAnsTimeLimit() {
            return ansTimeLimit;
        }

        public void setAnsTimeLimit(String ansTimeLimit) {
            this.ansTimeLimit = ansTimeLimit;
        }

        public long getAnsStartTime() {
            return ansStartTime;
        }

        public void setAnsStartTime(long ansStartTime) {
            this.ansStartTime = ansStartTime;
        }

        public long getAnsEndTime() {
            return ansEndTime;
        }

        public void setAnsEndTime(long ansEndTime) {
            this.ansEndTime = ansEndTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getPayoutCount() {
            return payoutCount;
        }

        public void setPayoutCount(int payoutCount) {
            this.payoutCount = payoutCount;
        }

        public String getPaperCheckKindId() {
            return paperCheckKindId;
        }

        public void setPaperCheckKindId(String paperCheckKindId) {
            this.paperCheckKindId = paperCheckKindId;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public int getIsAutoCheck() {
            return isAutoCheck;
        }

        /**
         * Changes only isAutoCheck; isCheck keeps the value copied in the constructor, so
         * setIsAutoCheck(0) on a row built with 1 leaves getIsCheck returning 1.
         */
        public void setIsAutoCheck(int isAutoCheck) {
            this.isAutoCheck = isAutoCheck;
        }

        public String getSubmissionCount() {
            return submissionCount;
        }

        public void setSubmissionCount(String submissionCount) {
            this.submissionCount = submissionCount;
        }

        public String getCorrectedCount() {
            return correctedCount;
        }

        public void setCorrectedCount(String correctedCount) {
            this.correctedCount = correctedCount;
        }

        public String getToCorrectedCount() {
            return toCorrectedCount;
        }

        public void setToCorrectedCount(String toCorrectedCount) {
            this.toCorrectedCount = toCorrectedCount;
        }

        public String getSubjectCode() {
            return subjectCode;
        }

        public void setSubjectCode(String subjectCode) {
            this.subjectCode = subjectCode;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getIsCheck() {
            return isCheck;
        }

        /**
         * Changes only the local flag: after setIsCheck(0) on a row built with isAutoCheck 1,
         * getIsAutoCheck still returns 1.
         */
        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }

        public String getNotes() {
            return notes;
        }

        /**
         * The only way notes gets a value, since the constructor never assigns it.
         */
        public void setNotes(String notes) {
            this.notes = notes;
        }

        /**
         * Prints the thirty constructor values in parameter order and then isCheck; string fields
         * are quoted, so a null userName shows as userName='null'.
         */
        @Override
        public String toString() {
            return "PpListBean{" +
                    "paperPayoutId=" + paperPayoutId +
                    ", paperId=" + paperId +
                    ", paperAnsId=" + paperAnsId +
                    ", ansType=" + ansType +
                    ", payoutTime=" + payoutTime +
                    ", paperCode=" + paperCode +
                    ", paperName='" + paperName + '\'' +
                    ", createStaffId=" + createStaffId +
                    ", totalScore=" + totalScore +
                    ", paperKindCode='" + paperKindCode + '\'' +
                    ", paperAveScore=" + paperAveScore +
                    ", paperSAveScore=" + paperSAveScore +
                    ", payoutClass='" + payoutClass + '\'' +
                    ", isAnaly=" + isAnaly +
                    ", isNote=" + isNote +
                    ", ansTimeLimit='" + ansTimeLimit + '\'' +
                    ", ansStartTime=" + ansStartTime +
                    ", ansEndTime=" + ansEndTime +
                    ", endTime='" + endTime + '\'' +
                    ", payoutCount=" + payoutCount +
                    ", paperCheckKindId='" + paperCheckKindId + '\'' +
                    ", schoolId=" + schoolId +
                    ", isAutoCheck=" + isAutoCheck +
                    ", submissionCount='" + submissionCount + '\'' +
                    ", correctedCount='" + correctedCount + '\'' +
                    ", toCorrectedCount='" + toCorrectedCount + '\'' +
                    ", subjectCode='" + subjectCode + '\'' +
                    ", subjectName='" + subjectName + '\'' +
                    ", userName='" + userName + '\'' +
                    ", className='" + className + '\'' +
                    ", isCheck=" + isCheck +
                    '}';
        }
    }
}
