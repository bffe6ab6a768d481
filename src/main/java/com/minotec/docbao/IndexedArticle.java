/*
 * Immutable holder of one article's name, URL, image and description, all set once in the
 * constructor. No argument is checked, so a null stays null and comes back from its getter.
 */
package com.minotec.docbao;

/**
 * The article HomeActivity reports to app indexing while it is shown.
 */
public class IndexedArticle {
    private final String name;
    private final String url;
    private final String image;
    private final String description;

    public IndexedArticle(String name, String url, String image, String description) {
        this.name = name;
        this.url = url;
        this.image = image;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
