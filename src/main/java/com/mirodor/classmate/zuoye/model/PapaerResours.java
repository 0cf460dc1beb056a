/*
 * Wraps a Paper payload, which holds lists of Paper_p and Video entries, in the PublicBean time,
 * state and msg envelope.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * 试卷课件
 */

public class PapaerResours extends PublicBean {

    private Paper data;



    public Paper getData() {
        return data;
    }

    public void setData(Paper data) {
        this.data = data;
    }


    /**
     * The only constructor; it needs all four values, so no no-argument constructor exists for
     * this class.
     */
    public PapaerResours(String time, String state, String msg, Paper data) {
        super(time, state, msg);
        this.data = data;
    }


    @Override
    public String toString() {
        return "PapaerResours{" +
                "data=" + data +
                '}';
    }

    /**
     * Paper is an inner, non-static class, so creating one needs an enclosing PapaerResours
     * instance, as in outer.new Paper(papers, videos).
     */
    public class Paper {


        /**
         * Both lists are stored exactly as passed and may be null.
         */
        private  List<Paper_p> paperList;
        private  List<Video> videoList;

        public Paper(List<Paper_p> paperList, List<Video> videoList) {
            this.paperList = paperList;
            this.videoList = videoList;
        }

        public List<Paper_p> getPaperList() {
            return paperList;
        }

        public void setPaperList(List<Paper_p> paperList) {
            this.paperList = paperList;
        }

        public List<Video> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<Video> videoList) {
            this.videoList = videoList;
        }

        @Override
        public String toString() {
            return "Paper{" +
                    "paperList=" + paperList +
                    ", videoList=" + videoList +
                    '}';
        }
    }
}
