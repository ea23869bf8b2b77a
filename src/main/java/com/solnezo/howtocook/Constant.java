/*
 * Holds the recipe site's base address and one search address per language; recipe links are
 * appended to the base, and queries are appended to the search addresses, which end in a slash.
 */
package com.solnezo.howtocook;

public class Constant {
    public static final String URL_BASE = "https://cookpad.com";
    public static final String URL_SEARCH_EN = "https://cookpad.com/us/search/";
    public static final String URL_SEARCH_VI = "https://cookpad.com/vn/tim-kiem/";
    public static final String URL_SEARCH_ES = "https://cookpad.com/es/buscar/";
    public static final String URL_SEARCH_FR = "https://cookpad.com/fr/recherche/";
    public static final String URL_SEARCH_TH = "https://cookpad.com/th/search/";
}
