package com.lz.localgamesssd;

import android.view.View;

import com.lz.localgamesssd.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher activity against the server stand-in; writes what the
 * first screen shows to target/screenshots/start.png and prints its visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xxhdpi")
public class RunApp extends AppTest {

    @Test
    public void start() throws Exception {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        pass(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screenshot: " + screenshot(root, "start.png").getAbsolutePath());
        System.out.println("Visible texts: " + visibleTexts(root));
    }
}
