/*
 * Static news-server base URL plus d, an identity helper: d(x) returns x itself, so callers get
 * their literal unchanged.
 */
package com.balysv.materialmenu;

/**
 * The app's own constants and string helper parked in this library package (not the library's
 * View, which the app never uses): serverUrl is the news server's base, d stands where the app's string
 * decoder was and hands its argument back unchanged.
 */
public class MaterialMenuView {
    public static String serverUrl = "http://news.example";

    public static String d(String s) {
        return s;
    }
}
