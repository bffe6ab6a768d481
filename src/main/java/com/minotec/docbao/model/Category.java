/*
 * Holds a category as a plain pair of name and URL strings.
 */
package com.minotec.docbao.model;

public class Category {
    public String name;
    public String url;

}
