/*
 * Holds a response shaped as a three-level tree: an envelope with time, state and msg strings, a
 * DataBean with a book name, a subject id and a list of ListBean nodes, and under each node a list
 * of ChildrenBean entries. The classes only store values through getters and setters; ChildrenBean
 * also has a toString. LessonDetailModel, DataBean and ListBean have implicit no-argument
 * constructors, while ChildrenBean can only be built with all of its fields at once. ChildrenBean
 * types its own children as Object, so the typed tree ends at the second level.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

public class LessonDetailModel {

    /**
     * The envelope mirrors PublicBean's time, state and msg, but this class does not extend
     * PublicBean, so it cannot be passed where a PublicBean is expected. All four fields start
     * null.
     */
    private String time;
    /**
     * Callers walking getData().getList() need a null check at each step, since none of the levels
     * is created automatically.
     */
    private DataBean data;
    private String state;
    private String msg;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be created on its own without a LessonDetailModel instance.
     */
    public static class DataBean {

        private String bookName;
        /**
         * Integer rather than int, so a missing subject id stays null instead of becoming 0;
         * unboxing that null into an int throws NullPointerException.
         */
        private Integer subjectid;

        /**
         * Stored and returned as the same reference. Nothing here sorts, copies or deduplicates
         * the nodes, so their order is the order they were supplied in.
         */
        private List<ListBean> list;

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public Integer getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(Integer subjectid) {
            this.subjectid = subjectid;
        }

        /**
         * First-level node. It keeps id and pid as plain strings side by side, and nothing here
         * checks that a pid matches the id of any other node.
         */
        public static class ListBean {

            private String id;
            private String pid;
            private String text;
            private String state;
            /**
             * isKlp and isRead are primitive int here, so an unset value reads as 0 and cannot be
             * told apart from an explicit 0. ChildrenBean declares the same names as Integer and
             * yields null instead.
             */
            private int isKlp;
            /**
             * isFree, paperKindCode, paperCheckKindId, paperAnsId, previewUrl, resourceId,
             * resourceName and url are all typed Object, so callers have to check the runtime type
             * before casting.
             */
            private Object isFree;
            private String isAnsType;

            /**
             * The isCheck, url and children accessors appear before their field declarations; Java
             * resolves fields regardless of declaration order, so moving them changes nothing.
             */
            public String getIsCheck() {
                return isCheck;
            }

            public void setIsCheck(String isCheck) {
                this.isCheck = isCheck;
            }

            private String isCheck;
            private Object paperKindCode;
            private Object paperCheckKindId;
            private Object paperAnsId;
            private Object previewUrl;
            private int isRead;
            private Object resourceId;
            private Object resourceName;

            public Object getUrl() {
                return url;
            }

            public void setUrl(Object url) {
                this.url = url;
            }

            private Object url;

            /**
             * Returns the stored list itself, so adding or removing through it changes this node
             * directly.
             */
            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            private List<ChildrenBean> children;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getIsKlp() {
                return isKlp;
            }

            public void setIsKlp(int isKlp) {
                this.isKlp = isKlp;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public Object getResourceId() {
                return resourceId;
            }

            public void setResourceId(Object resourceId) {
                this.resourceId = resourceId;
            }

            public Object getResourceName() {
                return resourceName;
            }

            public void setResourceName(Object resourceName) {
                this.resourceName = resourceName;
            }

            public Object getPreviewUrl() {
                return previewUrl;
            }

            public void setPreviewUrl(Object previewUrl) {
                this.previewUrl = previewUrl;
            }

            public Object getIsFree() {
                return isFree;
            }

            public void setIsFree(Object isFree) {
                this.isFree = isFree;
            }

            public String getIsAnsType() {
                return isAnsType;
            }

            public void setIsAnsType(String isAnsType) {
                this.isAnsType = isAnsType;
            }

            public Object getPaperKindCode() {
                return paperKindCode;
            }

            public void setPaperKindCode(Object paperKindCode) {
                this.paperKindCode = paperKindCode;
            }

            public Object getPaperCheckKindId() {
                return paperCheckKindId;
            }

            public void setPaperCheckKindId(Object paperCheckKindId) {
                this.paperCheckKindId = paperCheckKindId;
            }

            /**
             * paperAnsId is Object here but Integer in ChildrenBean, so copying it from a node to
             * a child needs a cast or conversion.
             */
            public Object getPaperAnsId() {
                return paperAnsId;
            }

            public void setPaperAnsId(Object paperAnsId) {
                this.paperAnsId = paperAnsId;
            }

            /**
             * Second-level entry with 21 fields, eight declared here and thirteen after the
             * accessors.
             */
            public static class ChildrenBean {

                private String videoSource;
                private Integer courseResourceId;
                private String id;
                private String pid;
                private String text;
                private Object state;
                private Object children;
                private Integer isKlp;

                /**
                 * The one constructor takes every field, in the order videoSource,
                 * courseResourceId, id, pid, text, state, children, isKlp, isRead, resourceId,
                 * resourceName, previewUrl, isFree, isAnsType, isCheck, paperKindCode,
                 * paperCheckKindId, paperAnsId, url, isVideo, complationRate. Neighbours often
                 * share a type (id, pid and text are Strings; isKlp and isRead are Integers), so a
                 * swap still compiles. Every parameter is a reference type, so null is accepted
                 * and stored as is.
                 */
                public ChildrenBean(String videoSource, Integer courseResourceId, String id, String pid, String text, Object state, Object children, Integer isKlp, Integer isRead, Integer resourceId, String resourceName, String previewUrl, Integer isFree, String isAnsType, String isCheck, Object paperKindCode, Object paperCheckKindId, Integer paperAnsId, Object url, Integer isVideo, String complationRate) {
                    this.videoSource = videoSource;
                    this.courseResourceId = courseResourceId;
                    this.id = id;
                    this.pid = pid;
                    this.text = text;
                    this.state = state;
                    this.children = children;
                    this.isKlp = isKlp;
                    this.isRead = isRead;
                    this.resourceId = resourceId;
                    this.resourceName = resourceName;
                    this.previewUrl = previewUrl;
                    this.isFree = isFree;
                    this.isAnsType = isAnsType;
                    this.isCheck = isCheck;
                    this.paperKindCode = paperKindCode;
                    this.paperCheckKindId = paperCheckKindId;
                    this.paperAnsId = paperAnsId;
                    this.url = url;
                    this.isVideo = isVideo;
                    this.complationRate = complationRate;
                }

                /**
                 * Concatenates every field on one line, quoting most String fields; null values
                 * appear as the text null rather than throwing.
                 */
                @Override
                public String toString() {
                    return "ChildrenBean{" +
                            "videoSource='" + videoSource + '\'' +
                            ", courseResourceId=" + courseResourceId +
                            ", id='" + id + '\'' +
                            ", pid='" + pid + '\'' +
                            ", text='" + text + '\'' +
                            ", state=" + state +
                            ", children=" + children +
                            ", isKlp=" + isKlp +
                            ", isRead=" + isRead +
                            ", resourceId=" + resourceId +
                            ", resourceName='" + resourceName + '\'' +
                            ", previewUrl='" + previewUrl + '\'' +
                            ", isFree=" + isFree +
                            ", isAnsType='" + isAnsType + '\'' +
                            ", isCheck='" + isCheck + '\'' +
                            ", paperKindCode=" + paperKindCode +
                            ", paperCheckKindId=" + paperCheckKindId +
                            ", paperAnsId=" + paperAnsId +
                            ", url=" + url +
                            ", isVideo=" + isVideo +
                            ", isVideo=" + complationRate +
                            '}';
                }

                public String getVideoSource() {
                    return videoSource;
                }

                public void setVideoSource(String videoSource) {
                    this.videoSource = videoSource;
                }

                public Integer getCourseResourceId() {
                    return courseResourceId;
                }

                public void setCourseResourceId(Integer courseResourceId) {
                    this.courseResourceId = courseResourceId;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getPid() {
                    return pid;
                }

                public void setPid(String pid) {
                    this.pid = pid;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                /**
                 * state is Object here while ListBean declares it a String, so code shared between
                 * the two levels cannot assume one type.
                 */
                public Object getState() {
                    return state;
                }

                public void setState(Object state) {
                    this.state = state;
                }

                /**
                 * children is Object rather than a list, so any entries below this level reach
                 * callers untyped and must be cast before use.
                 */
                public Object getChildren() {
                    return children;
                }

                public void setChildren(Object children) {
                    this.children = children;
                }

                /**
                 * Returns an Integer that may be null; assigning it to an int unboxes it and
                 * throws NullPointerException in that case.
                 */
                public Integer getIsKlp() {
                    return isKlp;
                }

                public void setIsKlp(Integer isKlp) {
                    this.isKlp = isKlp;
                }

                public Integer getIsRead() {
                    return isRead;
                }

                public void setIsRead(Integer isRead) {
                    this.isRead = isRead;
                }

                public Integer getResourceId() {
                    return resourceId;
                }

                public void setResourceId(Integer resourceId) {
                    this.resourceId = resourceId;
                }

                public String getResourceName() {
                    return resourceName;
                }

                public void setResourceName(String resourceName) {
                    this.resourceName = resourceName;
                }

                public String getPreviewUrl() {
                    return previewUrl;
                }

                public void setPreviewUrl(String previewUrl) {
                    this.previewUrl = previewUrl;
                }

                public Integer getIsFree() {
                    return isFree;
                }

                public void setIsFree(Integer isFree) {
                    this.isFree = isFree;
                }

                public String getIsAnsType() {
                    return isAnsType;
                }

                public void setIsAnsType(String isAnsType) {
                    this.isAnsType = isAnsType;
                }

                public String getIsCheck() {
                    return isCheck;
                }

                public void setIsCheck(String isCheck) {
                    this.isCheck = isCheck;
                }

                public Object getPaperKindCode() {
                    return paperKindCode;
                }

                public void setPaperKindCode(Object paperKindCode) {
                    this.paperKindCode = paperKindCode;
                }

                public Object getPaperCheckKindId() {
                    return paperCheckKindId;
                }

                public void setPaperCheckKindId(Object paperCheckKindId) {
                    this.paperCheckKindId = paperCheckKindId;
                }

                /**
                 * Unlike ListBean's Object paperAnsId, this one is an Integer, so numeric
                 * comparisons need only a null check.
                 */
                public Integer getPaperAnsId() {
                    return paperAnsId;
                }

                public void setPaperAnsId(Integer paperAnsId) {
                    this.paperAnsId = paperAnsId;
                }

                /**
                 * url stays Object at both levels, unlike previewUrl, which is a String here.
                 */
                public Object getUrl() {
                    return url;
                }

                public void setUrl(Object url) {
                    this.url = url;
                }


                public Integer getIsVideo() {
                    return isVideo;
                }

                public void setIsVideo(Integer isVideo) {
                    this.isVideo = isVideo;
                }

                /**
                 * complationRate is a String, so arithmetic needs parsing first, and a non-numeric
                 * value fails at that parse rather than when it is stored.
                 */
                public String getComplationRate() {
                    return complationRate;
                }

                public void setComplationRate(String complationRate) {
                    this.complationRate = complationRate;
                }

                /**
                 * The constructor assigns these fields by name, so their position after the
                 * accessors has no effect on construction.
                 */
                private Integer isRead;
                private Integer resourceId;
                private String resourceName;
                private String previewUrl;
                private Integer isFree;
                private String isAnsType;
                private String isCheck;
                private Object paperKindCode;
                private Object paperCheckKindId;
                private Integer paperAnsId;
                private Object url;
                private Integer isVideo;
                private String complationRate;
            }
        }
    }
}
