/*
 * Holds one page of Article results plus its paging flags.
 */
package com.minotec.docbao.model;

import java.util.ArrayList;

public class ArticleList {
	public ArrayList<Article> articles;
	public int page;
	public int pageSize;
	public boolean hasPrevious;
	public boolean hasMore;
}
