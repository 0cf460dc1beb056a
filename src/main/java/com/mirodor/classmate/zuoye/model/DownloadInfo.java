/*
 * Groups public fields that callers read and assign directly, with no methods or checks: the text
 * fields start null and the ints 0 until assigned, and nothing keeps the ids in step with one
 * another.
 */
package com.mirodor.classmate.zuoye.model;

public class DownloadInfo {

    /*题模名称*/
    public String unitName;
    /*完型填空、阅读理解等等*/
    public String moduleName;

    public int optionType;
    /*题目的文件类型*/
    public int fileType;
    /*题目类型*/
    public int exerciseType;
    /*文件链接*/
    public String url;
    /*文件名*/
    public String fileName;


    public int homeworksId;
    public int unitId;
    /*所属题模唯一标识*/
    public int moduleId;
    public int levelId;
    /*知识层级*/
    public int levelType;

    public int bookId;
    public String title;

    /*所属题目id*/
    public int detailsId;

    public String unitTitle;

}
