/*
 * Report catalog reply: a list of entries, each tying a catalog id and name to a paper and that
 * paper's book.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * 课程目录 (学情报告)
 */
public class CatalogBean extends PublicBean {
    private List<Catalog> data;

    public List<Catalog> getData() {
        return data;
    }

    public static class Catalog {
        /**
         * The catalog id is text, unlike the int paper and book ids.
         */
        private String catalogId;
        private String catalogName;
        private int paperId;
        private String paperName;
        private int bookId;

        public String getCatalogId() {
            return catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public int getPaperId() {
            return paperId;
        }

        public String getPaperName() {
            return paperName;
        }

        public int getBookId() {
            return bookId;
        }
    }
}
