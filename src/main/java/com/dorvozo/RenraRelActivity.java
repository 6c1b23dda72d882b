/*
 * Permission screen reached before the keyboard's setup flow. The next button asks for storage
 * access, or for media-image access on Android 13 and later, through the Permissions library; the
 * privacy link opens IOSPrivacyPolicyActivity. Once access is granted, the screen routes by
 * preference flags and files on disk: the tutorial if it is not done, the data-copy screen if the
 * bundled font or data folder is missing, the user-theme screen if it is offered and unset, and
 * otherwise a final screen. It then finishes. onStart clears AppState.loadOnResumeAppOpen, and
 * onDestroy restores it from the isLoadOnResumeAppOpen preference.
 */
package com.dorvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrevex.ElreVexActivity;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppState;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSUserThemeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.KeyboardMainActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.SelectAppLanguageActivity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class RenraRelActivity extends AppCompatActivity {
    public int requestCode = 23;
    /**
     * Set in onCreate. Both grant handlers read routing flags from it, so they depend on onCreate
     * having run first.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public FirebaseAnalytics analytics;
    public AdManager adLoader;

    /**
     * Analytics failures are swallowed so they never block this screen. The event name appends the
     * class name, giving "select_contentcom.dorvozo.RenraRelActivity".
     */
    private void logSelectContent(Context context) {
        try {
            this.analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            // content_type carries the fully qualified class name, while the event name uses the
            // simple name.
            bundle.putString("content_type", getClass().getName() + "");
            this.analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception unused) {
        }
    }

    /**
     * Both legacy storage permissions must be granted (0 is PERMISSION_GRANTED). A denial of
     * either one returns false.
     */
    public boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public final void requestStoragePermissions() {
        // From API 33 (TIRAMISU) only READ_MEDIA_IMAGES is requested; older versions ask for both
        // write and read external storage.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{"android.permission.READ_MEDIA_IMAGES"}
                : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

        // No rationale text or options are passed (the two nulls); the handler below chooses the
        // next screen.
        Permissions.check(this, permissions, null
                , null, new PermissionHandler() {
            @Override
            public void onDenied(Context context, ArrayList<String> arrayList) {
                // On denial nothing more happens, so the user stays here and can tap next to ask
                // again.
                super.onDenied(context, arrayList);
            }

            @Override
            public void onGranted() {
                if (!RenraRelActivity.this.prefs.getBoolean("isTutorialDone", false)) {
                    RenraRelActivity.this.startActivity(new Intent(RenraRelActivity.this, ElreVexActivity.class));
                } else {
                    String sb = "";
                    try {
                        // The first entry of the TextStickerFonts asset folder names the font
                        // whose copy in the font folder marks copied data. An empty list or an IO
                        // error is swallowed and leaves sb as the empty string.
                        String[] list = RenraRelActivity.this.getAssets().list("TextStickerFonts");
                        File file = new File(list[0]);
                        sb = file.getName();
                    } catch (Exception unused) {
                    }
                    // The copied data is present only when the first bundled font and the data folder exist
                    if (!new File(AppPaths.getFontFolder(), sb).exists() || AppPaths.getDataFolderPath() == null || !new File(AppPaths.getDataFolderPath()).exists()) {
                        RenraRelActivity.this.startActivity(new Intent(RenraRelActivity.this, IOSCopyDataActivity.class));
                    } else if (RenraRelActivity.this.prefs.getBoolean("IsShowPhotoSetOption", false) && !AppPaths.isUserThemeSet() && AppPaths.canShowUserTheme()) {
                        // Reached only when the data is present, IsShowPhotoSetOption is on, no
                        // user theme is set, and AppPaths allows showing one.
                        RenraRelActivity.this.startActivity(new Intent(RenraRelActivity.this, IOSUserThemeActivity.class));
                    } else {
                        // Here the fallback is language selection, whereas
                        // onRequestPermissionsResult falls back to KeyboardMainActivity.
                        RenraRelActivity.this.startActivity(new Intent(RenraRelActivity.this, SelectAppLanguageActivity.class).putExtra("isFromHome", false));
                    }
                }
                // Finishing on every grant keeps Back from returning to this permission screen.
                RenraRelActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ios_permission);
        try {
            // A failure to lock the orientation is ignored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        logSelectContent(this);
        SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefs = d;
        // The preferences and editor are ready before either click listener is attached, so a tap
        // can never see them null.
        this.prefsEditor = d.edit();
        this.adLoader = new AdManager(getApplicationContext());
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenraRelActivity.this.requestStoragePermissions();
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RenraRelActivity.this, IOSPrivacyPolicyActivity.class);
                RenraRelActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the flag cleared in onStart. It defaults to true when the preference was never
        // written.
        AppState.loadOnResumeAppOpen = this.prefs.getBoolean("isLoadOnResumeAppOpen", true);
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (PermissionUtils.verifyPermissions(iArr)) {
            if (!this.prefs.getBoolean("isTutorialDone", false)) {
                startActivity(new Intent(this, ElreVexActivity.class));
            } else {
                String sb = "";
                try {
                    String[] list = getAssets().list("TextStickerFonts");
                    File file = new File(list[0]);
                    sb = file.getName();
                } catch (Exception unused) {
                }
                if (!new File(AppPaths.getFontFolder(), sb).exists() || AppPaths.getDataFolderPath() == null || !new File(AppPaths.getDataFolderPath()).exists()) {
                    startActivity(new Intent(this, IOSCopyDataActivity.class));
                } else if (this.prefs.getBoolean("IsShowPhotoSetOption", false) && !AppPaths.isUserThemeSet() && AppPaths.canShowUserTheme()) {
                    startActivity(new Intent(this, IOSUserThemeActivity.class));
                } else {
                    startActivity(new Intent(this, KeyboardMainActivity.class));
                }
            }
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared while this screen is visible; onDestroy sets it again.
        AppState.loadOnResumeAppOpen = false;
    }
}
