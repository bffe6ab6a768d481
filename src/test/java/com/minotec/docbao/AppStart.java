/*
 * Runs under Robolectric with native graphics, so the decor view draws real pixels into the
 * bitmap. The news server is started first and stopped in finally. Each step waits on a
 * TestServer.waitFor condition instead of a fixed delay, and the run simply ends when the splash
 * opens nothing.
 */
package com.minotec.docbao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.NewsServer;

/**
 * The start (not a test; README): `mvn -B test -Dtest=AppStart` brings the replacement server up on
 * stubs/data (or -Ddata=DIR), starts the app from StartActivity as the launcher does, waits for the
 * home screen, prints what it shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // -Ddata picks the data folder; without it, stubs/data is read relative to the working
        // directory.
        NewsServer server = new NewsServer(new File(System.getProperty("data", "stubs/data"))).start();
        try {
            StartActivity start = StartJobTest.launch();
            // The splash moves on by starting another activity; the wait ends once Robolectric has
            // recorded one.
            TestServer.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
            Intent next = shadowOf(start).getNextStartedActivity();
            System.out.println("Splash opened: " + next);
            // If the splash opened nothing, or its intent has no component, the run ends after the
            // printout above.
            if (next == null || next.getComponent() == null) return;
            // setup() takes the activity through create, start, resume and visible, using the
            // splash's intent.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            // More than eight texts on screen is taken as the sign that the lists have loaded.
            TestServer.waitFor(() -> TestServer.texts(home.getWindow().getDecorView()).size() > 8);
            View root = home.getWindow().getDecorView();
            System.out.println("Home screen shows:");
            for (String text : TestServer.texts(root)) System.out.println("  " + text);
            // Sized from the laid-out decor view; a view with zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/home.png");
        } finally {
            // Runs even when a wait or a write fails, so the server never outlives the run.
            server.stop();
        }
    }
}
