/*
 * Adds, edits and deletes entries in one of two string lists kept in default SharedPreferences.
 * The intent extra "from_custom" chooses the list: "emoti" uses "emoti_custom" with single-line
 * input, and any other value uses "art_custom" with multi-line input. The extra "mode" equal to
 * "edit" loads the entry at "editpos" and shows update and delete; any other mode shows save.
 * Every handler reloads the whole list through `NetworkUtils.loadCustomList`, changes it and
 * writes it back with `saveCustomList`, so the stored copy is the only shared state. After an
 * update or delete the buttons switch back to save-only.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;

import java.util.ArrayList;

import app.zallerio.LocaleHelper;

public class IOSAddCustomArtEmotiActivity extends AppCompatActivity
{
    public EditText textInput;
    public TextView saveButton,
            updateButton,
            clearButton;

    public ImageView backButton,
            deleteButton;



    public SharedPreferences preferences;
    /**
     * One editor is obtained in `onCreate` and reused by every `saveCustomList` call in the
     * handlers.
     */
    public SharedPreferences.Editor editor;

    public FirebaseAnalytics analytics;


    /**
     * Logs "select_content" plus the simple class name, with the full class name as the content
     * type. Exceptions are ignored so analytics cannot block the screen.
     */
    private void logSelectContent(Context context)
    {
        try
        {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception ig)
        {
        }

    }

    /**
     * Wraps the base context in the stored language before the activity is created.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // API 26 leaves the orientation unspecified; every other version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.ios_activity_custom_art_emoti);

        logSelectContent(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        textInput = findViewById(R.id.et_ads_emoji_text);
        backButton = findViewById(R.id.btn_back_custom);

        saveButton = findViewById(R.id.tv_ios_save);
        clearButton = findViewById(R.id.tv_ios_clear);
        updateButton = findViewById(R.id.tv_ios_update);
        deleteButton = findViewById(R.id.btn_ios_delete);

        // Both string extras are dereferenced without a null check below, so callers must always
        // supply them. `editPos` falls back to -1 and is read only in edit mode and by the update
        // and delete handlers.
        String fromCustom = getIntent().getStringExtra("from_custom");
        String mode = getIntent().getStringExtra("mode");
        int editPos = getIntent().getIntExtra("editpos",-1);

        // The fixed literal is the receiver of `equals`, so any value other than "emoti", such as
        // "art", falls into the multi-line art branch.
        if(fromCustom.equals("emoti")){

            textInput.setSingleLine(true);
            if(mode.equals("edit")){

                ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"emoti_custom");

                // `editPos` must index an existing entry of the stored list; the entry is shown
                // unchanged for editing.
                textInput.setText(list.get(editPos));

                saveButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }else{

                saveButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }

        }else{

            textInput.setSingleLine(false);

            if(mode.equals("edit")){

                ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"art_custom");

                textInput.setText(list.get(editPos));

                saveButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }else{

                saveButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The text is trimmed before the emptiness check, so input of only spaces or
                // newlines counts as empty and shows "Enter Text...!".
                String text = textInput.getText().toString().trim();

                if(text.length() > 0 && !text.equals("")){

                    if(fromCustom.equals("emoti")){

                        ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"emoti_custom");

                        // Duplicate detection is exact string equality through `contains`. For
                        // example, typing "  :)  " checks and stores ":)".
                        if(!list.contains(text)){

                            list.add(text);
                            NetworkUtils.saveCustomList(list,"emoti_custom",editor);
                            textInput.setText("");
                            Toast.makeText(getApplicationContext(),"Successfully Added in Custom Tab...!",Toast.LENGTH_SHORT).show();

                        }else{

                            Toast.makeText(getApplicationContext(),"Already Exist...!",Toast.LENGTH_SHORT).show();
                        }


                    }else{

                        ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"art_custom");

                        // The art branch checks and stores the raw, untrimmed field text, so
                        // leading and trailing whitespace is kept. "ab" and "ab " therefore count
                        // as different entries, even though the trimmed text decided emptiness.
                        if(!list.contains(textInput.getText().toString())){

                            list.add(textInput.getText().toString());
                            NetworkUtils.saveCustomList(list,"art_custom",editor);
                            textInput.setText("");
                            Toast.makeText(getApplicationContext(),"Successfully Added in Custom Tab...!",Toast.LENGTH_SHORT).show();

                        }else{

                            Toast.makeText(getApplicationContext(),"Already Exist...!",Toast.LENGTH_SHORT).show();


                        }

                    }

                }else{

                    Toast.makeText(getApplicationContext(),"Enter Text...!",Toast.LENGTH_SHORT).show();
                }


            }
        });

        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textInput.setText("");

            }
        });


        updateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String text = textInput.getText().toString().trim();

                if(text.length() > 0 && !text.equals("")){

                    // Switches to add mode before writing, so after this click the same screen can
                    // only save new entries.
                    saveButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);

                    if(fromCustom.equals("emoti")){

                        ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"emoti_custom");

                        // Removing and then inserting at the same index replaces the entry in
                        // place and keeps the order. For example, [a, b, c] with `editPos` 1 and
                        // text "x" becomes [a, x, c].
                        list.remove(editPos);
                        list.add(editPos,text);
                        NetworkUtils.saveCustomList(list,"emoti_custom",editor);

                        Toast.makeText(getApplicationContext(),"Successfully Updated...!",Toast.LENGTH_SHORT).show();

                    }else{

                        ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"art_custom");

                        list.remove(editPos);
                        // As in save, the art list receives the untrimmed field text, while the
                        // emoti list receives the trimmed text.
                        list.add(editPos,textInput.getText().toString());
                        NetworkUtils.saveCustomList(list,"art_custom",editor);

                        Toast.makeText(getApplicationContext(),"Successfully Updated...!",Toast.LENGTH_SHORT).show();

                    }

                    textInput.setText("");

                }else{

                    Toast.makeText(getApplicationContext(),"Can't Update With Empty Text...!",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Deletes the entry at `editPos` without checking the field's current text.
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textInput.setText("");

                saveButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

                if(fromCustom.equals("emoti")){

                    ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"emoti_custom");

                    // `remove(int)` drops the entry by index, and later entries shift down one
                    // place. For example, [a, b, c] with `editPos` 0 becomes [b, c].
                    list.remove(editPos);
                    NetworkUtils.saveCustomList(list,"emoti_custom",editor);

                    Toast.makeText(getApplicationContext(),"Successfully Deleted...!",Toast.LENGTH_SHORT).show();

                }else{

                    ArrayList<String> list = NetworkUtils.loadCustomList(preferences,"art_custom");

                    list.remove(editPos);
                    NetworkUtils.saveCustomList(list,"art_custom",editor);

                    Toast.makeText(getApplicationContext(),"Successfully Deleted...!",Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Reapplies the stored locale each time the screen returns to the foreground. Any exception
     * from `LocaleHelper` is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();

        try
        {
            LocaleHelper.applyLocale(this);

        }
        catch (Exception e)
        {
        }
    }
}
