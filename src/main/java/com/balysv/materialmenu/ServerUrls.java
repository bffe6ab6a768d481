/*
 * Public, non-final static URLs that any code may reassign; hotUrl spells out the server base
 * followed by hotPath rather than joining the two.
 */
package com.balysv.materialmenu;

// The app's URL constants (parked in this library package), pointing at the replacement news server.
public class ServerUrls {
    public static String apiUrl = "http://news.example/api.php";
    public static String siteUrl = "http://news.example/";
    public static String hotPath = "/api/hot";
    public static String hotUrl = "http://news.example/api/hot";
}
