/*
 * Checks that the package's launch intent resolves to MainActivity and that one onCreate leaves
 * the static instance, an ad loader, the ad manager and a JavaScript-enabled game view in place.
 */
package com.melsanor.mz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melsanor.mz.minigame.sdk.TTAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsMainActivityWithGameViewAndAdSdk() {
        // Null if the merged manifest gives no launcher activity for this package, which the next
        // assert catches.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melsanor.mz");
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so onCreate's ad setup is done before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertSame(activity, MainActivity.getInstance());
        assertNotNull(activity.ttAdNative);
        assertNotNull(TTAdHelper.getMgr());
        // The content frame's only child is the root built in onCreate; its first child is the
        // game view.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((WebView) root.getChildAt(0)).getSettings().getJavaScriptEnabled());
    }
}
