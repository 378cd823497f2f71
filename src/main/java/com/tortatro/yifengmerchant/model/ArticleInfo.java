/*
 * Serializable record of one article list entry. All eight of its fields are held as strings, even
 * the numeric id and the 0/1 read flag. It has plain getters and setters that do no checks.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class ArticleInfo implements Serializable{

    /**
     * Fixed version id that keeps earlier serialized instances readable after compatible changes
     * to the class. Change it only when the old stored form must be rejected.
     */
    private static final long serialVersionUID = 6026281821604654896L;
    /**
     * Kept as a String although the field note marks it numeric, so callers must parse it
     * themselves before using it as a number.
     */
    private String Blog_Article_Id;	        //id	T		Number
    private String Blog_Article_Author;	    //作者	T		String
    private String Blog_Article_PostTime;	//发表时间	T		String
    private String Blog_Article_Title;	    //标题	T		String
    private String Blog_Article_Digest;	    //摘要	T		String
    private String Blog_Article_Thumb;	    //封面图片	T		String
    private String Blog_Article_SourceUrl;	//origin_url	T		String
    /**
     * Marked optional, so it may stay null. Compare it against "1" rather than assuming a value is
     * present.
     */
    private String Blog_Article_ReadFlag;	//是否已读（0:未读，1:已读）	F		String

    public String getBlog_Article_Id() {
        return Blog_Article_Id;
    }

    public void setBlog_Article_Id(String blog_Article_Id) {
        // No this. qualifier is needed here, because the parameter name starts lower case and so
        // differs from the capitalised field.
        Blog_Article_Id = blog_Article_Id;
    }

    public String getBlog_Article_Author() {
        return Blog_Article_Author;
    }

    public void setBlog_Article_Author(String blog_Article_Author) {
        Blog_Article_Author = blog_Article_Author;
    }

    public String getBlog_Article_PostTime() {
        return Blog_Article_PostTime;
    }

    public void setBlog_Article_PostTime(String blog_Article_PostTime) {
        Blog_Article_PostTime = blog_Article_PostTime;
    }

    public String getBlog_Article_Title() {
        return Blog_Article_Title;
    }

    public void setBlog_Article_Title(String blog_Article_Title) {
        Blog_Article_Title = blog_Article_Title;
    }

    public String getBlog_Article_Digest() {
        return Blog_Article_Digest;
    }

    public void setBlog_Article_Digest(String blog_Article_Digest) {
        Blog_Article_Digest = blog_Article_Digest;
    }

    public String getBlog_Article_Thumb() {
        return Blog_Article_Thumb;
    }

    public void setBlog_Article_Thumb(String blog_Article_Thumb) {
        Blog_Article_Thumb = blog_Article_Thumb;
    }

    public String getBlog_Article_SourceUrl() {
        return Blog_Article_SourceUrl;
    }

    public void setBlog_Article_SourceUrl(String blog_Article_SourceUrl) {
        Blog_Article_SourceUrl = blog_Article_SourceUrl;
    }

    public String getBlog_Article_ReadFlag() {
        return Blog_Article_ReadFlag;
    }

    public void setBlog_Article_ReadFlag(String blog_Article_ReadFlag) {
        Blog_Article_ReadFlag = blog_Article_ReadFlag;
    }
}
