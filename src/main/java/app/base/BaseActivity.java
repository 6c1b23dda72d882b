/*
 * All five flags are static, so a value set on one screen is seen by every other screen, and the
 * resume of any subclass clears them all.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Holds the flags that screens set just before they send the user to a
 * system screen (input method settings or picker) or otherwise leave and come back; each flag
 * holds for the one return it was set for and is cleared by the resume that follows.
 */
public class BaseActivity extends AppCompatActivity {
    public static boolean skipNextResume = false;
    public static boolean skipNextAd = false;
    public static boolean pickerOpening = false;
    public static boolean imeSettingsOpened = false;
    public static boolean imePickerOpened = false;

    @Override
    protected void onResume() {
        // The flags are cleared after super.onResume(), so a subclass that reads them must do so
        // before calling this method; after the call they are all false.
        super.onResume();
        skipNextResume = false;
        skipNextAd = false;
        pickerOpening = false;
        imeSettingsOpened = false;
        imePickerOpened = false;
    }
}
