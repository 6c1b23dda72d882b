/*
 * Lists the languages supported by the Google app's speech recognizer and lets the user filter
 * them. onCreate sends an ordered RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS broadcast to
 * com.google.android.googlequicksearchbox. The result receiver stores the returned tags in
 * allLanguages, parses each one into a Locale kept at the same index in locales, and builds the
 * static languageAdapter. Text typed in the search field, and the SearchView callback
 * onQueryTextChange, switch the adapter's list between allLanguages and a filterLanguages result.
 * Before the reply arrives, locales is null and the adapter may not exist, so the filters fall
 * back to the full list and skip a null adapter.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import app.zallerio.LocaleHelper;
import app.diy.LanguageListAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class IOSVoiceTypingLListActivity extends Activity implements SearchView.OnQueryTextListener {

    public ListView languageList;

    /**
     * Parallel to allLanguages, so locales[i] is the parsed form of allLanguages.get(i); it stays
     * null until the broadcast reply.
     */
    public Locale[] locales;
    public Locale tempLocale;
    /**
     * Saved tag from "lang_pos" ("en-IN" when unset), passed to the adapter.
     */
    public String selectedLanguage;
    public ImageView backButton, clearButton, filterToggle;
    public EditText searchEditText;
    public RelativeLayout languagePanel;
    public SharedPreferences prefs;
    public FirebaseAnalytics analytics;

    /**
     * Raw recognizer tags. The whole list is replaced by the reply list, and it is empty before
     * that.
     */
    public ArrayList<String> allLanguages = new ArrayList<String>();

    /**
     * Static, so it outlives this activity; it is created only in the broadcast receiver.
     */
    public static LanguageListAdapter languageAdapter;
    /**
     * The list currently shown, set either to allLanguages itself or to a fresh filtered copy.
     */
    public ArrayList<String> filteredLanguages = new ArrayList<String>();

    /**
     * Keeps the tags whose locale name contains the query, ignoring case. It first checks the
     * language name written in that language, then the full display name in the default locale.
     * For example, "deutsch" keeps de-DE through the first test, and with an English default
     * "germany" keeps it through the second. It relies on locales matching allLanguages index for
     * index, and both callers check that locales is non-null first. Results follow allLanguages
     * order and may be empty.
     */
    public ArrayList<String> filterLanguages(String query) {
        ArrayList<String> localesFiltered = new ArrayList<String>();
        for (int i = 0; i < this.allLanguages.size(); i++) {
            if (this.locales[i].getDisplayLanguage(this.locales[i]).toLowerCase().contains(query.toLowerCase())) {
                localesFiltered.add(this.allLanguages.get(i));
            } else if (this.locales[i].getDisplayName().toLowerCase().contains(query.toLowerCase())) {
                localesFiltered.add(this.allLanguages.get(i));
            }
        }
        return localesFiltered;
    }

    /**
     * Applies the saved language to the base context before resources load.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context)));
    }

    /**
     * Logs "select_contentIOSVoiceTypingLListActivity" with the full class name as content_type,
     * swallowing any exception.
     */
    public final void logSelectContent(Context context) {
        try {
            this.analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            this.analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception unused) {
        }
    }


    /**
     * Sets the soft keyboard state to always visible, then finishes this activity and those below
     * it that share its affinity. Finally it toggles the soft input with SHOW_FORCED.
     */
    @Override
    public void onBackPressed() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        finishAffinity();
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
    /**
     * Routes the toolbar back button to onBackPressed, so it closes the screen the same way as the
     * back key.
     */
    public class BackButtonListener implements View.OnClickListener {
        private BackButtonListener() {

        }
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Empties the search field; the afterTextChanged call that follows, with empty text, restores
     * the full list.
     */
    public class ClearButtonListener implements View.OnClickListener
    {
        private ClearButtonListener(){}

        @Override
        public void onClick(View v)
        {
            searchEditText.getText().clear();
        }
    }
    /**
     * Keeps the screen on and locks the orientation except on API 26, where -1 is
     * SCREEN_ORIENTATION_UNSPECIFIED. It then wires the views and requests the language list,
     * which stays empty until the broadcast reply.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(-1);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ios_voice_typing_language_activity);
        logSelectContent(this);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final Intent broadcastIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // Restricts delivery to the Google app package, so only its receivers answer the language
        // request.
        broadcastIntent.setPackage("com.google.android.googlequicksearchbox");
        languageList = findViewById(R.id.language_list);
        backButton = findViewById(R.id.back_button);
        clearButton = findViewById(R.id.clear_button);
        filterToggle = findViewById(R.id.mic_button);
        languagePanel = findViewById(R.id.language_linear_layout_filter);


        backButton.setOnClickListener(new BackButtonListener());



        filteredLanguages = new ArrayList<String>();



        searchEditText = findViewById(R.id.search_edittext);
        Typeface poppinsTypeface = Typeface.createFromAsset(this.getAssets(), "poppins_regular.otf");
        searchEditText.setTypeface(poppinsTypeface);
        searchEditText.setTextSize(18);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filter your list from your input
                if (s.length() > 0 && !s.toString().matches("")) {

                    // With no reply yet there is nothing to match against, so the full list,
                    // possibly empty, is shown.
                    if (locales == null) {
                        filteredLanguages = allLanguages;
                        if (languageAdapter != null) {
                            languageAdapter.setLanguages(filteredLanguages);
                            languageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        filteredLanguages = filterLanguages(s.toString().toLowerCase());
                        if (languageAdapter != null) {
                            languageAdapter.setLanguages(filteredLanguages);
                            languageAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Empty text restores the unfiltered list, for example after the clear button
                    // is tapped.
                    filteredLanguages = allLanguages;
                    if (languageAdapter != null) {
                        languageAdapter.setLanguages(filteredLanguages);
                        languageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        filterToggle.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            @Override
            public void onClick(View view) {
                // A tap hides a visible panel with slide_down and shows a
                // hidden one with slide_up.
                if (IOSVoiceTypingLListActivity.this.languagePanel.getVisibility() == View.VISIBLE) {
                    IOSVoiceTypingLListActivity.this.languagePanel.setAnimation(AnimationUtils.loadAnimation(IOSVoiceTypingLListActivity.this.getApplicationContext(), R.anim.slide_down));
                    IOSVoiceTypingLListActivity.this.languagePanel.setVisibility(View.GONE);
                    return;
                }
                IOSVoiceTypingLListActivity.this.languagePanel.setAnimation(AnimationUtils.loadAnimation(IOSVoiceTypingLListActivity.this.getApplicationContext(), R.anim.slide_up));
                IOSVoiceTypingLListActivity.this.languagePanel.setVisibility(View.VISIBLE);
            }
        });
        clearButton.setOnClickListener(new ClearButtonListener());



        // Read before the broadcast goes out, so the receiver can pass the saved tag to the
        // adapter.
        selectedLanguage = prefs.getString("lang_pos","en-IN");

        // Ask the Google app for the languages its speech recognizer supports
        sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // getResultExtras(true) yields an empty bundle instead of null when no receiver
                // set extras, for example when the Google app is absent. That case falls to the
                // final else branch, and the list stays empty.
                Bundle results = getResultExtras(true);
                if (results == null) {
                    Log.w("TAG", "onReceive: Bundle null");
                } else if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                    Log.i("TAG", "onReceive: EXTRA_SUPPORTED_LANGUAGES present");

                    // Replaces the whole list with the reply. filteredLanguages then points to the
                    // same list object, so locales is sized to match allLanguages.
                    allLanguages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                    Log.i("TAG", "onReceive: EXTRA_SUPPORTED_LANGUAGES size:  " + filteredLanguages.size());
                    filteredLanguages = allLanguages;
                    locales = new Locale[filteredLanguages.size()];

                    String getLangValues = "";
                    // Tags are split on "-". For example, "en" gives a language only and "en-US"
                    // gives language plus country. With three parts, the first two form the
                    // language and the third the country. Four or more parts are parsed as a full
                    // language tag.
                    for (int j = 0; j < allLanguages.size(); j++) {
                        String[] spliited = allLanguages.get(j).split("-");
                        tempLocale = null;
                        if (spliited.length == 1) {
                            tempLocale = new Locale("" + spliited[0]);
                        } else if (spliited.length == 2) {
                            tempLocale = new Locale("" + spliited[0], "" + spliited[1]);
                        } else if (spliited.length == 3) {
                            tempLocale = new Locale(spliited[0] + "-" + spliited[1], "" + spliited[2]);
                        } else {
                            tempLocale = Locale.forLanguageTag(allLanguages.get(j));
                        }
                        locales[j] = tempLocale;
                    }
                    // position ends as the index of the last "en-IN" tag, or 0 if there is none;
                    // for example, [en-US, en-IN, hi-IN] gives 1. Both matches calls test the
                    // whole string against a regular expression.
                    int position = 0;
                    for (int i = 0; i < filteredLanguages.size(); i++) {

                        if (filteredLanguages.get(i).matches("en-IN")) {
                            position = i;
                        }
                        if (selectedLanguage.matches(filteredLanguages.get(i))) {
                            getLangValues = locales[i].getDisplayName();
                        }

                        if (getLangValues.equals("") || getLangValues.equals(null)) {
                            getLangValues = "en-IN";
                        }
                    }

                    // The adapter receives the list, the en-IN position and the saved tag, and the
                    // search filters later swap its list through setLanguages.
                    languageAdapter = new LanguageListAdapter(IOSVoiceTypingLListActivity.this, filteredLanguages,  position,selectedLanguage);
                    languageList.setAdapter(languageAdapter);
                } else {
                    Log.w("TAG", "onReceive: missing EXTRA_SUPPORTED_LANGUAGES");
                }
            }

        }, null, 1234, null, null);



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning false leaves submit handling to the SearchView's default behaviour.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters the same way as afterTextChanged, except that a null locales falls straight to the
     * full list. It always reports the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // filter your list from your input
        if (newText.length() > 0 && !newText.matches("") && locales != null) {

            filteredLanguages = filterLanguages(newText.toLowerCase());
            if (languageAdapter != null) {
                languageAdapter.setLanguages(filteredLanguages);
                languageAdapter.notifyDataSetChanged();
            }
        } else {
            filteredLanguages = allLanguages;
            if (languageAdapter != null) {
                languageAdapter.setLanguages(filteredLanguages);
                languageAdapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Clears focus from the search field on every resume, then passes the activity to
     * LocaleHelper.onActivityResume, ignoring any exception.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchEditText.clearFocus();
        try {
            LocaleHelper.onActivityResume(this);
        } catch (Exception unused) {
        }
    }


}
