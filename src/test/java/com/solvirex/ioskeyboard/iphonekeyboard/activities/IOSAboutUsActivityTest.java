/*
 * Clicks each button of the about screen and checks the intent it starts. getNextStartedActivity
 * removes the intent it returns, so each read takes the next start in click order.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvozo.IOSPrivacyPolicyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IOSAboutUsActivityTest {

    @Test
    public void feedbackAndPrivacyButtonsFireTheirIntents() {
        // setupActivity takes the activity through create, start and resume, so its buttons are
        // laid out and clickable.
        IOSAboutUsActivity activity = Robolectric.setupActivity(IOSAboutUsActivity.class);

        activity.findViewById(R.id.ivEmailUsButton).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getData().toString());

        activity.findViewById(R.id.ivPrivacyPolicyButton).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(IOSPrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
    }

    @Test
    public void shareAndRateOpenTheShareSheetAndTheStorePage() {
        IOSAboutUsActivity activity = Robolectric.setupActivity(IOSAboutUsActivity.class);

        activity.findViewById(R.id.ivShareAppButton).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the shared text is fixed: a store link whose id is the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));

        activity.findViewById(R.id.ivRateUsButton).performClick();
        // Rate opens the market URI for this package, read from the same queue right after the
        // share click's intent was taken.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFinishes() {
        IOSAboutUsActivity activity = Robolectric.setupActivity(IOSAboutUsActivity.class);
        activity.findViewById(R.id.ivBackButton).performClick();
        // The screen counts as closed once finish has been requested; no further lifecycle steps
        // are driven.
        assertTrue(activity.isFinishing());
    }
}
