/*
 * Walks SettingsActivity's buttons in order: share, rate, feedback, about and back. Rate and
 * feedback first show a confirm dialog whose positive button, button1, starts the intent, so each
 * check reads the latest dialog and then the next started activity. Share sends text naming the
 * app and its market link inside a chooser, rate opens that link, feedback opens a mailto address,
 * about shows a fixed text, and back finishes the activity.
 */
package com.torridex.effectsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void shareRateFeedbackAboutAndBack() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The shared text travels inside the chooser's EXTRA_INTENT, so it is read from the
        // wrapped intent.
        String text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Effects Video") && text.contains("market://details?id=com.torridex.effectsvideo"));

        activity.findViewById(R.id.btn_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.torridex.effectsvideo"), rate.getData());

        activity.findViewById(R.id.btn_feedback).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.findViewById(R.id.btn_about).performClick();
        String about = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The about text is compared whole, so a change to any of its three lines fails this test.
        assertEquals("Effects Video\nVersion 2.3.60\nContact: feedback@example.com", about);

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
