package com.balysv.materialmenu;

// The app's URL constants (parked in this library package), pointing at the replacement news server.
public class c_2 {
    public static String c_4 = "http://news.example/api.php";
    public static String b = "http://news.example/";
    public static String a = "/api/hot";
    public static String sss = "http://news.example/api/hot";
}
