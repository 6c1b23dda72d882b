/*
 * Drives the storage-permission screen under Robolectric and checks where it sends the user. The
 * helper answer taps Next and confirms the screen started the permissions library's activity. It
 * then lets that activity raise the system request and feeds back a granted or denied result. The
 * tests read the screen's next started activity and its finishing state afterwards, while the
 * Privacy test needs no permission round trip.
 */
package com.dorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elrevex.ElreVexActivity;
import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestKeyboardApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The storage-permission screen: Next asks Android; the answer decides where the first run goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestKeyboardApplication.class)
public class PermissionScreenTest {
    /**
     * The one permission every request here uses; the same array goes to grantPermissions and to
     * the result callback so both agree.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_MEDIA_IMAGES};

    /** Taps Next, then answers the system's permission request. */
    private RenraRelActivity answer(boolean grant) {
        RenraRelActivity screen = Robolectric.buildActivity(RenraRelActivity.class).setup().get();
        screen.findViewById(R.id.next).performClick();
        // getNextStartedActivity removes the intent it returns, so later calls on this shadow see
        // only what was started after it.
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        PermissionsActivity request = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // The system's permission dialog that the request opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(request).getNextStartedActivity().getAction());
        if (grant) {
            // Granted on the shadow application before the callback, so a permission check made by
            // the screen sees the same state as the result array.
            shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        }
        // The results array must line up index by index with STORAGE: one permission, one result
        // code.
        request.onRequestPermissionsResult(6739, STORAGE,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return screen;
    }

    @Test
    public void grantedOpensTheTutorial() {
        RenraRelActivity screen = answer(true);
        assertEquals(ElreVexActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedStaysOnTheScreen() {
        RenraRelActivity screen = answer(false);
        // null means the screen started nothing more, since answer already consumed the permission
        // activity's intent.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void privacyOpensThePolicyPage() {
        RenraRelActivity screen = Robolectric.buildActivity(RenraRelActivity.class).setup().get();
        screen.findViewById(R.id.privacy).performClick();
        assertEquals(IOSPrivacyPolicyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
