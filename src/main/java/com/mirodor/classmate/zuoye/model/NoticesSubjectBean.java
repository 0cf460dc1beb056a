/*
 * Data dictionary reply with three option lists: subjects, study stages and grades. Stages reuse
 * the subject item type.
 */
package com.mirodor.classmate.zuoye.model;

import java.io.Serializable;
import java.util.List;

/**
 * 数据字典：学科、学段、年级
 */
public class NoticesSubjectBean extends PublicBean {
    private List<SubjectListBean> subjectList;
    private List<SubjectListBean> stuseqList;
    private List<GradeListBean> gradeList;

    public List<SubjectListBean> getSubjectList() {
        return subjectList;
    }

    public List<SubjectListBean> getStuseqList() {
        return stuseqList;
    }

    public List<GradeListBean> getGradeList() {
        return gradeList;
    }

    /**
     * Serializable so items can be put into intents or bundles; toString returns the display text,
     * so an ArrayAdapter or spinner can show items without mapping them first.
     */
    public static class SubjectListBean implements Serializable {
        private int cataDdvId;
        private int cataDdvCode;
        private String fieldValue;

        public int getCataDdvId() {
            return cataDdvId;
        }

        public int getCataDdvCode() {
            return cataDdvCode;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        @Override
        public String toString() {
            return fieldValue;
        }
    }

    /**
     * Grades carry only a code and the display text, with no separate id field.
     */
    public static class GradeListBean implements Serializable {
        private int cataDdvCode;
        private String fieldValue;

        public int getCataDdvCode() {
            return cataDdvCode;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        @Override
        public String toString() {
            // Display text, as in SubjectListBean, so grades can go straight into an adapter.
            return fieldValue;
        }
    }
}
