/*
 * Bundles ten values, mostly int identifiers and counters plus three strings. They are filled by
 * one constructor call and read back through getters and toString, and none of them is checked or
 * derived.
 */
package com.mirodor.classmate.zuoye.model;

public class JsActionModel {

    /**
     * quesId is an int and questionId a String; they are stored separately and nothing here keeps
     * them in step.
     */
    private int quesId;
    private String open;
    private String questionId;
    /**
     * nowSeq and total are plain ints with no check that nowSeq stays within total, so for example
     * nowSeq 5 with total 3 is accepted.
     */
    private int nowSeq;
    private int total;
    private int paperAnsId;
    private int paperId;
    private int paperKindCode;
    private int paperCheckKindId;
    private String offline;

    /**
     * Arguments are positional and seven of them are int, so swapping two neighbours such as
     * paperId and paperKindCode still compiles. Call sites must keep this exact order: quesId,
     * open, questionId, nowSeq, total, paperAnsId, paperId, paperKindCode, paperCheckKindId,
     * offline.
     */
    public JsActionModel(int quesId, String open, String questionId, int
            nowSeq, int total, int paperAnsId,
                         int paperId, int paperKindCode, int
                                 paperCheckKindId,String offline) {
        super();
        this.quesId = quesId;
        this.open = open;
        this.questionId = questionId;
        this.nowSeq = nowSeq;
        this.total = total;
        this.paperAnsId = paperAnsId;
        this.paperId = paperId;
        this.paperKindCode = paperKindCode;
        this.paperCheckKindId = paperCheckKindId;
        this.offline = offline;
    }

    public int getQuesId() {
        return quesId;
    }

    public void setQuesId(int quesId) {
        this.quesId = quesId;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getNowSeq() {
        return nowSeq;
    }

    public void setNowSeq(int nowSeq) {
        this.nowSeq = nowSeq;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPaperAnsId() {
        return paperAnsId;
    }

    public void setPaperAnsId(int paperAnsId) {
        this.paperAnsId = paperAnsId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getPaperKindCode() {
        return paperKindCode;
    }

    public void setPaperKindCode(int paperKindCode) {
        this.paperKindCode = paperKindCode;
    }

    public int getPaperCheckKindId() {
        return paperCheckKindId;
    }

    public void setPaperCheckKindId(int paperCheckKindId) {
        this.paperCheckKindId = paperCheckKindId;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    /**
     * Wraps open and offline in single quotes but prints questionId unquoted, so a questionId of
     * "12" shows as questionId=12, just like the int fields.
     */
    @Override
    public String toString() {
        return "JsActionModel{" +
                "quesId=" + quesId +
                ", open='" + open + '\'' +
                ", questionId=" + questionId +
                ", nowSeq=" + nowSeq +
                ", total=" + total +
                ", paperAnsId=" + paperAnsId +
                ", paperId=" + paperId +
                ", paperKindCode=" + paperKindCode +
                ", paperCheckKindId=" + paperCheckKindId +
                ", offline='" + offline + '\'' +
                '}';
    }
}
