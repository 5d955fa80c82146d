/*
 * Launches the about page by class name through AppLauncher and checks that its visible texts
 * include the title and the version string.
 */
package com.evravio.callshow.ydlsdq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void aboutPageShowsTitleAndManifestVersion() throws Exception {
        Activity activity = AppLauncher.launch("com.evravio.callshow.ydlsdq.mine.AboutUsActivity", "");
        List<String> texts = AppLauncher.texts(activity);
        // The full text list is the failure message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains("关于我们"));
        assertTrue(texts.toString(), texts.contains("V1.0.0"));
    }
}
