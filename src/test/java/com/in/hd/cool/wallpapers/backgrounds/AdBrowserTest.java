/*
 * Drives two views of the ad library directly, with no ad loaded, through their setters and
 * touches, and checks their child views and the intents they start. Whether any app can open web
 * links comes from Robolectric's shadow package manager, so each test decides it by registering an
 * app for a view intent or not.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.internal.view.a.a;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdBrowserTest extends AppTest {

    @Test
    public void toolbarShowsTheHostAndOpensTheUrlInABrowser() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // With an activity registered for a web view intent, the open button is expected to be
        // visible; the second test leaves this out and expects the button gone.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com")), browser);
        a toolbar = new a(app);
        boolean[] closed = {false};
        toolbar.setListener(() -> closed[0] = true);
        // Children are found by index, so the test depends on the open button being third and the
        // title pair second.
        ImageView open = (ImageView) toolbar.getChildAt(2);
        LinearLayout titles = (LinearLayout) toolbar.getChildAt(1);
        TextView title = (TextView) titles.getChildAt(0);
        TextView subtitle = (TextView) titles.getChildAt(1);
        assertEquals(View.VISIBLE, open.getVisibility());

        // An https link is expected to show its bare host as the subtitle, with a start drawable;
        // the http link below clears that drawable.
        toolbar.setUrl("https://example.org/path?q=1");
        assertEquals("example.org", subtitle.getText().toString());
        assertNotNull(subtitle.getCompoundDrawablesRelative()[0]);
        assertTrue(open.isEnabled());
        open.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/path?q=1", opened.getDataString());

        toolbar.setUrl("http://plain.example.org/");
        assertNull(subtitle.getCompoundDrawablesRelative()[0]);
        // A blank page hides the subtitle and disables the open button, which then has a colour
        // filter; an empty link disables it as well.
        toolbar.setUrl("about:blank");
        assertEquals(View.GONE, subtitle.getVisibility());
        assertFalse(open.isEnabled());
        assertNotNull(open.getColorFilter());
        toolbar.setUrl("");
        assertFalse(open.isEnabled());

        toolbar.setTitle("Offer");
        assertEquals(View.VISIBLE, title.getVisibility());
        toolbar.setTitle(null);
        assertEquals(View.GONE, title.getVisibility());
        // The first child's click must reach the listener set above.
        toolbar.getChildAt(0).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void withNoAppForWebLinksTheOpenButtonIsGone() {
        assertEquals(View.GONE, new a(RuntimeEnvironment.getApplication()).getChildAt(2).getVisibility());
    }

    @Test
    public void adChoicesWidensOnTouchOpensItsLinkAndShrinksBack() {
        ActivityMain host = start(ActivityMain.class, null);
        com.facebook.ads.internal.view.d.b.a badge = new com.facebook.ads.internal.view.d.b.a(
                host, "https://example.org/adchoices", "track-1", new float[]{2, 2, 2, 2});
        host.addContentView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        idle();
        View inner = badge.getChildAt(0);
        int narrow = inner.getWidth();
        assertTrue(narrow > 0);

        // The first touch widens the inner view within 500 ms; a second touch while it is wide
        // starts a view intent with the link, plus the tracking text as an extra.
        touch(inner);
        idleFor(500);
        assertTrue(inner.getLayoutParams().width > narrow);
        touch(inner);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("https://example.org/adchoices", opened.getDataString());
        assertEquals("track-1", opened.getStringExtra("tracking_data"));

        // With no further touches it shrinks back to its first width within 3.5 s more.
        idleFor(3500);
        assertEquals(narrow, inner.getLayoutParams().width);
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
    }
}
