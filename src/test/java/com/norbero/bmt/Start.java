/*
 * Starts the replacement server in-process and launches MainAct through its full Robolectric
 * lifecycle. It then gives the worker-thread requests time to answer, lays the window out at a
 * fixed 480×800, prints each non-empty visible text and saves a PNG of the drawn screen. The
 * server stops in the finally block, so a failed step does not leave it running.
 */
package com.norbero.bmt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import bmtserver.BmtServer;
import com.norbero.bmt.main.MainAct;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the replacement server in-process, then the app as a phone starts it
 * (MainApplication, then the launcher MainAct); prints the texts on the screen and saves
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        BmtServer server = BmtServer.startInProcess();
        try {
            MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
            // Thirty rounds of a real 100 ms sleep plus 300 ms of looper time: about 3 s of wall
            // time for request threads to answer, and 9 s of simulated time for posted delays to
            // fire.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            }
            View root = act.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            for (String text : Ui.texts(root)) {
                if (!text.isEmpty()) {
                    System.out.println(text);
                }
            }
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
