/*
 * Uses AppTestBase's launch and list helpers to report on a launched app. It prints the top bar
 * text, drawer labels, pager paths and the texts of any error dialog still showing, then draws the
 * whole window into a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.telteren.mobile.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.telteren.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app against the stub content server, prints what the
 * screen shows and saves it to target/screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        launch();
        TextView title = (TextView) activity.findViewById(R.id.top_bar_markets_textview);
        // If the layout has no top bar text view, an empty title is printed.
        System.out.println("Top bar: " + (title != null ? title.getText() : ""));
        System.out.println("Drawer: " + drawerLabels());
        System.out.println("Pages: " + pagerUrls());
        // A dialog is reported only while it is still showing, and any of the three text views it
        // lacks is skipped.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (int id : new int[] {R.id.no_network_title, R.id.no_network_message, R.id.no_network_button}) {
                TextView text = (TextView) dialog.findViewById(id);
                if (text != null) {
                    System.out.println("Dialog: " + text.getText());
                }
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size; PNG is lossless, so the quality value of 100
        // is ignored.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
