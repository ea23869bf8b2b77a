/*
 * A plain data holder for one recipe: five strings, each with a getter and a setter. There are no
 * checks and no defaults, so any field left unset reads as null. The adapters show name, author,
 * description and imgUrl, and a tapped row hands the whole object to the click listener.
 */
package com.solnezo.howtocook.Model;

/**
 * One recipe card read from the site's list pages.
 */
public class Recipe {
    private String url;
    private String imgUrl;
    private String name;
    private String description;
    private String author;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
