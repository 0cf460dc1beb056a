/*
 * Course detail reply that holds a catalog tree. DataBean carries the subject id, a correctUrl and
 * the top-level nodes, and each ChildrenBean node nests its own children the same way. Besides the
 * reply fields, every node has four transient fields for an expandable list: level, expandable,
 * has-children and row position. Code outside this class fills them through the setters. Several
 * codes are boxed Integers or text, so they have to be compared with null checks or string
 * equality, not as plain ints.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * 课程目录树 (新版课程详情)
 */
public class LessonNewBean extends PublicBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Integer subjectId;
        private String correctUrl;
        private List<ChildrenBean> list;

        /**
         * Boxed, so it can be null; unboxing it without a check throws.
         */
        public Integer getSubjectId() {
            return subjectId;
        }

        public String getCorrectUrl() {
            return correctUrl;
        }

        public List<ChildrenBean> getList() {
            return list;
        }

        /**
         * Tree node: a branch carries a children list, while a leaf has null children and carries
         * the resource fields.
         */
        public static class ChildrenBean {
            private String id;
            private String text;
            /** null 为叶子节点 */
            private List<ChildrenBean> children;
            /** null 暂无资源, 0 视频, 1 作业, 2 视频(外部), 3 文档 */
            private Integer isVideo;
            /** 1 免费 */
            private Integer isFree;
            private int resourceId;
            private String resourceName;
            /** "0" 自有视频源 */
            private String videoSource;
            private String previewUrl;
            private int courseResourceId;
            private String firstCatalogId;
            private String complationRate;
            private String latestTimeLength;
            private int paperAnsId;
            /** "0" 未作答, "1" 已作答 */
            private String isAnsType;
            /** "0" 未批改 */
            private String isCheck;
            private String paperKindCode;
            private String paperCheckKindId;

            // 列表展开状态 (非接口字段)
            private transient int parentLevel;
            private transient boolean expandAble;
            private transient boolean hasChild;
            private transient int position;

            public String getId() {
                return id;
            }

            public String getText() {
                return text;
            }

            /**
             * Null marks a leaf, so code that walks the tree must check it before iterating.
             */
            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * Boxed: null means no resource yet, so use a null check or equals rather than
             * unboxing; for example, a value of 1 marks homework.
             */
            public Integer getIsVideo() {
                return isVideo;
            }

            /**
             * Boxed and may be null; only the value 1 means free.
             */
            public Integer getIsFree() {
                return isFree;
            }

            public int getResourceId() {
                return resourceId;
            }

            public String getResourceName() {
                return resourceName;
            }

            /**
             * A text code, so compare it with "0" as a string and not as a number.
             */
            public String getVideoSource() {
                return videoSource;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }

            public int getCourseResourceId() {
                return courseResourceId;
            }

            public String getFirstCatalogId() {
                return firstCatalogId;
            }

            public String getComplationRate() {
                return complationRate;
            }

            public String getLatestTimeLength() {
                return latestTimeLength;
            }

            public int getPaperAnsId() {
                return paperAnsId;
            }

            /**
             * Text flag ("0" or "1"), compared as a string.
             */
            public String getIsAnsType() {
                return isAnsType;
            }

            /**
             * Text flag; "0" means not marked yet.
             */
            public String getIsCheck() {
                return isCheck;
            }

            public String getPaperKindCode() {
                return paperKindCode;
            }

            public String getPaperCheckKindId() {
                return paperCheckKindId;
            }

            /**
             * List state set outside this class, not taken from the reply.
             */
            public int getParentLevel() {
                return parentLevel;
            }

            public void setParentLevel(int parentLevel) {
                this.parentLevel = parentLevel;
            }

            public boolean isExpandAble() {
                return expandAble;
            }

            public void setExpandAble(boolean expandAble) {
                this.expandAble = expandAble;
            }

            public boolean isHasChild() {
                return hasChild;
            }

            public void setHasChild(boolean hasChild) {
                this.hasChild = hasChild;
            }

            /**
             * Position has a setter but no getter in this class.
             */
            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
