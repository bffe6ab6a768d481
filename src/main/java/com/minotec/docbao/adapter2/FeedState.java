/*
 * Starts empty and is shared, without synchronization, by every class that reads or assigns
 * pageId.
 */
package com.minotec.docbao.adapter2;

/**
 * The local site whose pages HotArticleFragment loads: the code of the tile last opened in
 * LocalCategoryFragment.
 */
public class FeedState {
    public static String pageId = "";
}
