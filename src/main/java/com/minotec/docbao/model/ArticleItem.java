/*
 * Gson model for one item of the list endpoints; id comes from the key "_id", and the other fields
 * map to the keys named in their annotations, staying null when a key is absent.
 */
package com.minotec.docbao.model;

import com.google.gson.annotations.SerializedName;

public class ArticleItem {

    @SerializedName("_id")
    public String id;

    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("redirectLink")
    public String redirectLink;
    @SerializedName("imageLink")
    public String imageLink;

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
    @SerializedName("nextpage")
    public String nextPage;
    @SerializedName("body")
    public String body;
    @SerializedName("viewCount")
    public String viewCount;
    @SerializedName("postDate")
    public String postDate;
    @SerializedName("crawlerDate")
    public String crawlerDate;
    /**
     * postDate, crawlerDate and datetime are all kept as raw strings; no date parsing happens
     * here.
     */
    @SerializedName("datetime")
    public String datetime;
}
