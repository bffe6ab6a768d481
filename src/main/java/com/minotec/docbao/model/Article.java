/*
 * Gson model for one article; each field takes the JSON key named in its annotation, so a key
 * spelled differently in the response leaves that field null, or 0 for timeUpdate.
 */
package com.minotec.docbao.model;

import com.google.gson.annotations.SerializedName;

public class Article {

    @SerializedName("id")
    public String id;
    @SerializedName("images")
    public String images;
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("title")
    public String title;
    @SerializedName("site")
    public String site;
    @SerializedName("sub_site")
    public String subSite;
    @SerializedName("publishedDate")
    public String publishedDate;
    @SerializedName("source")
    public String source;
    @SerializedName("summary")
    public String summary;
    /**
     * Read as a number; a non-numeric value under this key makes the whole Gson parse throw.
     */
    @SerializedName("time_update")
    public long timeUpdate;
    @SerializedName("nextpage")
    public String nextPage;
    @SerializedName("body")
    public String body;
    @SerializedName("viewCount")
    public String viewCount;
    @SerializedName("datetime")
    public String datetime;

    @SerializedName("content")
    public String content;
    @SerializedName("file_paths")
    public String filePaths;
}
