/*
 * Holds one page of ArticleItem results plus its paging flags.
 */
package com.minotec.docbao.model;

import java.util.ArrayList;

public class ArticleItemList {
	public ArrayList<ArticleItem> items;
	public int page;
	public int pageSize;
	public boolean hasPrevious;
	public boolean hasMore;
}
