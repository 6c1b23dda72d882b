/*
 * Shows a crop screen for one image and returns the result to the editor that opened it. onCreate
 * reads the image, source and origin flag from the intent extras, adds a CropFragment to the
 * container once, and routes the done button to that fragment through StoragePermissions.
 * applyCroppedImage pushes the cropped Uri into either IOSUserThemeActivity or IOSDiyActivity and
 * resets their background preferences. It then sets RESULT_OK with the Uri and finishes.
 */
package com.isseiaoki.simplecropview;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSUserThemeActivity;

import app.diy2.BackgroundFragment;
import app.diy2.GifBackgroundFragment;
import app.zallerio.LocaleHelper;

public class CropActivity extends androidx.appcompat.app.AppCompatActivity {
	/**
	 * Static, like imageUri and fromFile, so each new CropActivity overwrites the values the
	 * previous one left; all are set in onCreate.
	 */
	public static SharedPreferences.Editor editor;
	public SharedPreferences preferences;
	public static String imageUri;
	public static String fromFile;
	public boolean isFromUserTheme;
	public ImageView backButton;

	/**
	 * The returned intent carries no extras, yet onCreate calls getExtras() and reads image_uri,
	 * fromFile and isFromUserTheme from it, so callers must add these before starting.
	 */
	public static Intent createIntent(Activity a) {
		return new Intent(a, CropActivity.class);
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the base context in the saved language before the activity uses it, so resources
		// and the inflated layout come out in that locale.
		super.attachBaseContext(LocaleHelper.wrap(newBase, LocaleHelper.getSavedLanguage(newBase)));
	}

	/**
	 * isFromUserTheme picks which editor gets the Uri, and that editor's static instance
	 * (IOSUserThemeActivity.instance or IOSDiyActivity.diyActivity) must be alive. In both
	 * branches the background is marked selected and both blur values are reset to 0 before the
	 * result is returned.
	 */
	public void applyCroppedImage(Uri uri) {
		if (this.isFromUserTheme) {
			IOSUserThemeActivity.instance.cropImage(uri);
			IOSUserThemeActivity.preferencesEditor.putBoolean("bg_select", true).commit();
			IOSUserThemeActivity.preferencesEditor.putInt("blur_progress", 0).commit();
			IOSUserThemeActivity.preferencesEditor.putInt("blur_progress_per", 0).commit();

		} else {
			AppPaths.isDefaultBackground = false;
			IOSDiyActivity.diyActivity.refreshThemeColors();
			IOSDiyActivity.diyActivity.processPickedImage(uri);
			IOSDiyActivity.setSaveBoolean("bg_select", true);
			IOSDiyActivity.setSaveInt("blur_progress", 0);
			IOSDiyActivity.setSaveInt("blur_progress_per", 0);
			IOSDiyActivity.setSaveBoolean("gif_select", false);
			IOSDiyActivity.diyActivity.saveStringPreference("bg_name_tmp", "");
			IOSDiyActivity.diyActivity.saveStringPreference("gif_name_tmp", "");
			// Refreshes the background and GIF lists so they reflect the cleared temp names; any
			// exception here is swallowed so the result is still returned.
			try {
				RecyclerView.Adapter backgroundAdapter = BackgroundFragment.adapter;
				if (backgroundAdapter != null) {
					backgroundAdapter.notifyDataSetChanged();
				}
				RecyclerView.Adapter gifAdapter = GifBackgroundFragment.gifAdapter;
				if (gifAdapter != null) {
					gifAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
		// The cropped Uri travels as the result intent's data, and the screen closes only after
		// the editor has been updated.
		setResult(RESULT_OK, new Intent().setData(uri));
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Leave the orientation unspecified on Android 8.0, lock it to portrait elsewhere.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_crop);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		preferences = sharedPrefs;
		editor = sharedPrefs.edit();

		// Callers pass the image either as a path String or as a Uri; both are kept as text.
		Object imageExtra = getIntent().getExtras().get("image_uri");
		imageUri = imageExtra == null ? null : imageExtra.toString();
		fromFile = getIntent().getExtras().getString("fromFile", null);
		isFromUserTheme = getIntent().getExtras().getBoolean("isFromUserTheme", false);

		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Runs only on first creation, because after recreation the fragment manager restores the
		// existing CropFragment and adding another would stack two in the container.
		if (savedInstanceState == null) {
			CropFragment cropFragment = CropFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, cropFragment)
					.commit();
		}
		findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast assumes the container holds a CropFragment; denyPermission just calls
				// its onStoragePermissionDenied.
				StoragePermissions.denyPermission((CropFragment) getSupportFragmentManager().findFragmentById(R.id.container));
			}
		});
	}
}
