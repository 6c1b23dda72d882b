/*
 * Lets the user view and add text-sticker colors in a five-column grid. onCreate reads the stored
 * color list from the default preferences under FirstRunHelper.textStickerColors. It hands that
 * list and a preferences editor to TextStickerColorAdapter, and the add button calls the adapter's
 * addColor. Back simply finishes the screen.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.ArrayList;

import app.diy.TextStickerColorAdapter;

import app.zallerio.FirstRunHelper;
import app.zallerio.LocaleHelper;

public class IOSTextStkColorActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;
    /**
     * Logs "select_content" plus the simple class name, with the full class name as content_type;
     * the catch keeps an analytics failure from aborting onCreate.
     */
    private void logSelectContent(Context ctx) {
        try {
            // Obtain the FirebaseAnalytics instance.
            this.analytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString("content_type", "" + this.getClass().getName());

            this.analytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    public RecyclerView colorList;
    public TextStickerColorAdapter colorAdapter;
    public IOSTextStkColorActivity instance;
    public SharedPreferences preferences;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ios_text_sticker_color);
        logSelectContent(this);

        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // colorAdapter is still null when this listener is set, but taps arrive only after
        // onCreate returns, and by then it is assigned below.
        findViewById(R.id.add_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorAdapter.addColor();
            }
        });
        colorList = findViewById(R.id.color_list);

        // Five columns, scrolling vertically, not reversed.
        GridLayoutManager columnLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        colorList.setLayoutManager(columnLayoutManager);

        ArrayList<String> tempColorList = FirstRunHelper.getStringList(FirstRunHelper.textStickerColors, preferences);
        // The adapter gets the loaded list and an editor on the same preferences the list was read
        // from.
        colorAdapter = new TextStickerColorAdapter(this, tempColorList, preferences.edit());
        colorList.setAdapter(colorAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyToActivity(this);
        } catch (Exception e) {}
    }

    @Override public void onBackPressed() {
        finish();
    }
}
