/*
 * Holds the app's display settings in one shared instance: getInstance creates a default object on
 * first use, and setInstance lets a downloaded config replace it, so later readers see the new
 * values.
 */
package com.minotec.docbao.model;

public class AppConfig {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static void setInstance(AppConfig config) {
        instance = config;
    }

    /**
     * These initializers are the defaults; when Gson builds the object through this no-arg
     * constructor, any key missing from the JSON keeps its value here.
     */
    public boolean showBanner = true;
    public boolean debugMode = false;
    public String bannerSource = "admob";
    public boolean showInterstitial = true;
    public String interSource = "admob";
    public boolean nativeMedia = false;
    public int timeToShow = 5;
    public String moreApplication;
    public String msg;

    @Override
    public String toString() {
        try {
            return "nativeadmedia : " + nativeMedia + "banner : " + showBanner + " interstitial : "
                    + showInterstitial + " more application : " + moreApplication + " timetoshow : "
                    + timeToShow + " msg : " + msg + " intersource : " + interSource
                    + " bannersource : " + bannerSource;
        } catch (Exception e) {
        }
        return "";
    }
}
