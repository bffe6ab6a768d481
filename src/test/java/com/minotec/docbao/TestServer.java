/*
 * Starts a NewsServer over a temporary folder of data files, lets tests rewrite those files while
 * it runs, and builds article JSON in the server's format. It also launches the app through
 * StartActivity into HomeActivity, polls conditions by pumping the main looper, and collects
 * visible texts from a view tree. start() must come first: it seeds every file the server reads
 * before constructing it. put() then replaces single files, and stop() ends the server.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.NewsServer;

/** Test support: the replacement news server on data a test writes, the app's start, and a looper-pumping wait. */
public class TestServer {
    /**
     * The folder the server reads on each request. put() writes into it, so tests can change data
     * between requests.
     */
    public final File dir;
    final NewsServer server;

    TestServer(File dir) throws Exception {
        this.dir = dir;
        // The field keeps whatever start() returns, which must itself be a NewsServer.
        this.server = new NewsServer(dir).start();
    }

    /** Starts the server on a new folder holding empty data files; tests then write what they need. */
    public static TestServer start() throws Exception {
        File dir = Files.createTempDirectory("news").toFile();
        // The JSON files start as an empty array, so a list read before any put() yields no items.
        for (String name : new String[]{"articles.json", "videos.json", "sites.json", "youtube.json"}) {
            Files.write(new File(dir, name).toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        }
        // The text files start with zero bytes, so each one exists but holds no lines.
        for (String name : new String[]{"config.txt", "tips.txt"}) {
            Files.write(new File(dir, name).toPath(), new byte[0]);
        }
        return new TestServer(dir);
    }

    public TestServer put(String name, String text) throws Exception {
        // Replaces the whole file rather than appending. Returning this lets setUp chain several
        // puts after start().
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** One article in the server's data format; catid and slug pick its lists. */
    public static String article(int id, int catid, String slug, boolean hot, String title) {
        // Title and slug are pasted in without escaping, so they must not contain quotes or
        // backslashes. The time is hour 8 + id/60 and minute id%60, so id 75 gives 09:15, and
        // higher ids are later. viewCount is 1000 + id. The img src quotes are written as \" so
        // they stay escaped inside the JSON body string.
        return "{\"id\":\"" + id + "\",\"catid\":\"" + catid + "\",\"slug\":\"" + slug + "\",\"site_id\":\"s1\",\"hot\":" + hot
                + ",\"title\":\"" + title + "\",\"source\":\"Nguồn " + id + "\",\"publishedDate\":\"" + String.format("2025-12-16 %02d:%02d:00", 8 + id / 60, id % 60) + "\""
                + ",\"viewCount\":\"" + (1000 + id) + "\",\"thumb\":\"http://news.example/images/" + id + ".jpg\""
                + ",\"body\":\"<p>Nội dung " + id + "</p><img src=\\\"http://news.example/images/" + id + "-1.jpg\\\"><p>Đoạn cuối " + id + ".</p>\"}";
    }

    /** n articles with ids 1..n, spread over categories 1..3 and the first two region slugs, all hot. */
    public static String articles(int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            // The comma goes before every item but the first. catid cycles 2, 3, 1 for i = 1, 2,
            // 3, and even ids get "ha-noi" while odd ids get "tp-ho-chi-minh".
            sb.append(i > 1 ? "," : "").append(article(i, 1 + i % 3, i % 2 == 0 ? "ha-noi" : "tp-ho-chi-minh", true, "Tin số " + i));
        }
        return sb.append("]").toString();
    }

    public void stop() {
        server.stop();
    }

    /** The launcher's intent: the app as the user starts it. */
    public static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Runs StartActivity from the intent, waits till it has opened the next screen with its feeds in, and builds that home screen. */
    public static ActivityController<HomeActivity> home(Intent startIntent) throws InterruptedException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, startIntent).setup().get();
        // Peeks, so the started intent is left in place for the next line. The flags are static
        // fields StartActivity sets once its feeds are in, and the assertion fails if they are not
        // set within waitFor's limit.
        assertTrue(waitFor(() -> shadowOf(start).peekNextStartedActivity() != null && StartActivity.recentLoaded && StartActivity.popularLoaded));
        // getNextStartedActivity consumes the intent that the poll above only peeked at.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds with 100 ms sleeps. The condition is checked right after each idle, so
        // one that already holds returns without sleeping.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Both INVISIBLE and GONE views are pruned together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped, so blank labels add nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first: a view's own text comes before its children's, and children are visited
            // in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
