/*
 * Holds one payload made of a long value and six lists of nested row types, each list stored and
 * read through a setter and getter pair. CourseBean and PressBean rows have their own fields,
 * while SubjectBean, GradeBean, KindBean and StuseqBean share one seven-field layout yet are
 * separate classes with no common parent. No method validates or copies anything: values are kept
 * exactly as passed, and a list that was never set stays null.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one; a fresh instance has
 * newData 0 and all six lists null until the setters run.
 */
public class ArrayData {

    /**
     * A primitive long, so it can never be null; when it was never set it reads back as 0, which
     * getNewData cannot tell apart from a real 0.
     */
    private long newData;
    /**
     * Field names and accessor names differ: courseList is reached through getCourse and
     * setCourse, and the other lists likewise drop the List suffix, with cSubjectList also losing
     * its leading c as getSubject. Anything that maps by field name sees courseList, while
     * anything that maps by accessor name sees course.
     */
    private List<CourseBean> courseList;
    private List<PressBean> pressList;
    private List<SubjectBean> cSubjectList;
    private List<GradeBean> gradeList;
    private List<KindBean> kindList;
    private List<StuseqBean> stuseqList;

    /**
     * Concatenates every field in declaration order, using the field names rather than the
     * accessor names; a null list prints as null and a non-null list through its own toString,
     * which in turn calls each row's toString. For example newData 5, an empty ArrayList in
     * courseList and everything else null gives ArrayData{newData=5, courseList=[],
     * pressList=null, ...}.
     */
    @Override
    public String toString() {
        return "ArrayData{" +
                "newData=" + newData +
                ", courseList=" + courseList +
                ", pressList=" + pressList +
                ", cSubjectList=" + cSubjectList +
                ", gradeList=" + gradeList +
                ", kindList=" + kindList +
                ", stuseqList=" + stuseqList +
                '}';
    }

    public long getNewData() {
        return newData;
    }

    public void setNewData(long newData) {
        this.newData = newData;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the returned list changes this
     * ArrayData; the result is null if setCourse was never called or was given null.
     */
    public List<CourseBean> getCourse() {
        return courseList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller later makes to
     * that list show through getCourse and toString; the same holds for every list setter below.
     */
    public void setCourse(List<CourseBean> course) {
        this.courseList = course;
    }

    public List<PressBean> getPress() {
        return pressList;
    }

    public void setPress(List<PressBean> press) {
        this.pressList = press;
    }

    public List<SubjectBean> getSubject() {
        return cSubjectList;
    }

    public void setSubject(List<SubjectBean> subject) {
        this.cSubjectList = subject;
    }

    public List<GradeBean> getGrade() {
        return gradeList;
    }

    public void setGrade(List<GradeBean> gradeList) {
        this.gradeList = gradeList;
    }

    public List<KindBean> getKind() {
        return kindList;
    }

    public void setKind(List<KindBean> kind) {
        this.kindList = kind;
    }

    public List<StuseqBean> getStuseq() {
        return stuseqList;
    }

    public void setStuseq(List<StuseqBean> stuseq) {
        this.stuseqList = stuseq;
    }

    /**
     * Static, so an instance needs no enclosing ArrayData; with no declared constructor, a new
     * CourseBean has every int at 0, bookPrice 0.0 and the three strings null until set.
     */
    public static class CourseBean {

        private int bookId;
        private int producer;
        private String bookName;
        private int bookType;
        /**
         * classId and subjectId are plain ints; nothing in this class ties subjectId to an entry
         * of cSubjectList or checks that either id exists.
         */
        private int classId;
        private int subjectId;
        /**
         * A binary double, so decimal prices such as 0.1 are held approximately, and toString
         * shows whole amounts with a trailing .0, e.g. 25 prints as bookPrice=25.0.
         */
        private double bookPrice;
        private int effectiveTime;
        private String bookIntroduction;
        private String coverUrl;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers are not, so bookName Algebra
            // prints as bookName='Algebra', while a null name prints as bookName='null', the same
            // text as a name spelled null.
            return "CourseBean{" +
                    "bookId=" + bookId +
                    ", producer=" + producer +
                    ", bookName='" + bookName + '\'' +
                    ", bookType=" + bookType +
                    ", classId=" + classId +
                    ", subjectId=" + subjectId +
                    ", bookPrice=" + bookPrice +
                    ", effectiveTime=" + effectiveTime +
                    ", bookIntroduction='" + bookIntroduction + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    '}';
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getProducer() {
            return producer;
        }

        public void setProducer(int producer) {
            this.producer = producer;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public int getBookType() {
            return bookType;
        }

        public void setBookType(int bookType) {
            this.bookType = bookType;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public double getBookPrice() {
            return bookPrice;
        }

        public void setBookPrice(double bookPrice) {
            this.bookPrice = bookPrice;
        }

        public int getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(int effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public String getBookIntroduction() {
            return bookIntroduction;
        }

        public void setBookIntroduction(String bookIntroduction) {
            this.bookIntroduction = bookIntroduction;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }

    /**
     * Unlike the other five row classes it does not override toString, so inside
     * ArrayData.toString each entry appears as the default class name and hash code instead of its
     * fields.
     */
    public static class PressBean {

        private int pressId;
        private String pressName;
        private int bcId;
        /**
         * A primitive long, so an absent value reads as 0 rather than null.
         */
        private long createTime;
        /**
         * Typed Object, so any value, including null, is stored as given; a caller has to check
         * the runtime type before treating it as anything specific.
         */
        private Object notes;

        public int getPressId() {
            return pressId;
        }

        public void setPressId(int pressId) {
            this.pressId = pressId;
        }

        public String getPressName() {
            return pressName;
        }

        public void setPressName(String pressName) {
            this.pressName = pressName;
        }

        public int getBcId() {
            return bcId;
        }

        public void setBcId(int bcId) {
            this.bcId = bcId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getNotes() {
            return notes;
        }

        public void setNotes(Object notes) {
            this.notes = notes;
        }
    }

    /**
     * Has the same seven fields as GradeBean, KindBean and StuseqBean, but as a separate class: a
     * change to this layout must be repeated in the other three by hand, and one type cannot be
     * passed where another is expected.
     */
    public static class SubjectBean {

        /**
         * Two independent ints; nothing here relates cataDdvId to cataDdvCode or checks either for
         * uniqueness.
         */
        private int cataDdvId;
        private int cataDdvCode;
        /**
         * tableName, fieldName and fieldValue are separate strings with no null or emptiness
         * check.
         */
        private String tableName;
        private String fieldName;
        private String fieldValue;
        private long createTime;
        private Object notes;

        @Override
        public String toString() {
            // Quotes the three strings but not createTime or notes, so cataDdvId 3, fieldValue
            // Math and null notes give SubjectBean{cataDdvId=3, ..., fieldValue='Math', ...,
            // notes=null}.
            return "SubjectBean{" +
                    "cataDdvId=" + cataDdvId +
                    ", cataDdvCode=" + cataDdvCode +
                    ", tableName='" + tableName + '\'' +
                    ", fieldName='" + fieldName + '\'' +
                    ", fieldValue='" + fieldValue + '\'' +
                    ", createTime=" + createTime +
                    ", notes=" + notes +
                    '}';
        }

        public int getCataDdvId() {
            return cataDdvId;
        }

        public void setCataDdvId(int cataDdvId) {
            this.cataDdvId = cataDdvId;
        }

        public int getCataDdvCode() {
            return cataDdvCode;
        }

        public void setCataDdvCode(int cataDdvCode) {
            this.cataDdvCode = cataDdvCode;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getNotes() {
            return notes;
        }

        public void setNotes(Object notes) {
            this.notes = notes;
        }
    }

    /**
     * Field for field the same as SubjectBean; only the class name and the label that starts its
     * toString differ.
     */
    public static class GradeBean {

        private int cataDdvId;
        private int cataDdvCode;
        private String tableName;
        private String fieldName;
        private String fieldValue;
        private long createTime;
        private Object notes;

        @Override
        public String toString() {
            // The GradeBean{ prefix is what tells these rows apart in printed ArrayData text,
            // since the four shared-layout classes otherwise print alike.
            return "GradeBean{" +
                    "cataDdvId=" + cataDdvId +
                    ", cataDdvCode=" + cataDdvCode +
                    ", tableName='" + tableName + '\'' +
                    ", fieldName='" + fieldName + '\'' +
                    ", fieldValue='" + fieldValue + '\'' +
                    ", createTime=" + createTime +
                    ", notes=" + notes +
                    '}';
        }

        public int getCataDdvId() {
            return cataDdvId;
        }

        public void setCataDdvId(int cataDdvId) {
            this.cataDdvId = cataDdvId;
        }

        public int getCataDdvCode() {
            return cataDdvCode;
        }

        public void setCataDdvCode(int cataDdvCode) {
            this.cataDdvCode = cataDdvCode;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getNotes() {
            return notes;
        }

        public void setNotes(Object notes) {
            this.notes = notes;
        }
    }

    /**
     * Another copy of the shared seven-field layout, held in kindList; its accessors behave
     * exactly like SubjectBean's.
     */
    public static class KindBean {

        private int cataDdvId;
        private int cataDdvCode;
        private String tableName;
        private String fieldName;
        private String fieldValue;
        private long createTime;
        private Object notes;

        @Override
        public String toString() {
            return "KindBean{" +
                    "cataDdvId=" + cataDdvId +
                    ", cataDdvCode=" + cataDdvCode +
                    ", tableName='" + tableName + '\'' +
                    ", fieldName='" + fieldName + '\'' +
                    ", fieldValue='" + fieldValue + '\'' +
                    ", createTime=" + createTime +
                    ", notes=" + notes +
                    '}';
        }

        public int getCataDdvId() {
            return cataDdvId;
        }

        public void setCataDdvId(int cataDdvId) {
            this.cataDdvId = cataDdvId;
        }

        public int getCataDdvCode() {
            return cataDdvCode;
        }

        public void setCataDdvCode(int cataDdvCode) {
            this.cataDdvCode = cataDdvCode;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getNotes() {
            return notes;
        }

        public void setNotes(Object notes) {
            this.notes = notes;
        }
    }

    /**
     * The last copy of the shared layout, held in stuseqList and printed with the StuseqBean{
     * prefix.
     */
    public static class StuseqBean {

        private int cataDdvId;
        private int cataDdvCode;
        private String tableName;
        private String fieldName;
        private String fieldValue;
        private long createTime;
        private Object notes;

        @Override
        public String toString() {
            return "StuseqBean{" +
                    "cataDdvId=" + cataDdvId +
                    ", cataDdvCode=" + cataDdvCode +
                    ", tableName='" + tableName + '\'' +
                    ", fieldName='" + fieldName + '\'' +
                    ", fieldValue='" + fieldValue + '\'' +
                    ", createTime=" + createTime +
                    ", notes=" + notes +
                    '}';
        }

        public int getCataDdvId() {
            return cataDdvId;
        }

        public void setCataDdvId(int cataDdvId) {
            this.cataDdvId = cataDdvId;
        }

        public int getCataDdvCode() {
            return cataDdvCode;
        }

        public void setCataDdvCode(int cataDdvCode) {
            this.cataDdvCode = cataDdvCode;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getNotes() {
            return notes;
        }

        /**
         * Accepts any object, including null; StuseqBean.toString later prints it through that
         * object's own toString, or as null.
         */
        public void setNotes(Object notes) {
            this.notes = notes;
        }
    }
}
