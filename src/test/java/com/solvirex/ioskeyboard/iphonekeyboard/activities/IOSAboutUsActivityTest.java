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

@RunWith(RobolectricTestRunner.class)
public class IOSAboutUsActivityTest {

    @Test
    public void feedbackAndPrivacyButtonsFireTheirIntents() {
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
    public void backFinishes() {
        IOSAboutUsActivity activity = Robolectric.setupActivity(IOSAboutUsActivity.class);
        activity.findViewById(R.id.ivBackButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
