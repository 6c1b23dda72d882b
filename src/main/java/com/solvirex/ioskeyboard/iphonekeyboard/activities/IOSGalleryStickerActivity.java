/*
 * Manages a locally stored sticker pack keyed "1000": it lists the pack's stickers in
 * StickerListFragment, opens the image editor to create new ones, deletes stickers by rewriting
 * contents.json, and sends the pack to WhatsApp. Editor launches use request code 1001 and
 * WhatsApp requests use ADD_STICKER_REQUEST_CODE, and onActivityResult dispatches on those codes.
 * After an edit or a deletion, the pack is reloaded through StickerContentProvider.instance and
 * sent to WhatsApp again if the add button already shows the added label. That label is the
 * activity's record of whether the pack was added.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.base.BaseActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quamelix.imageeditor.activities.EditorActivity;
import com.quamelix.imageeditor.editor.EditorLayoutPreset;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerContentProvider;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerPackUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;

import fragments.StickerListFragment;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import stickers.AnalyticsInit;

import app.zallerio.LocaleHelper;

public class IOSGalleryStickerActivity extends BaseActivity {
    /**
     * Request code for the WhatsApp enable-pack intent; a RESULT_OK for it switches the add button
     * to its added label.
     */
    public static final int ADD_STICKER_REQUEST_CODE = 200;
    /**
     * These values match the extra keys set in createEnableStickerPackIntent.
     */
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    /**
     * Assigned the most recently created instance in onCreate; no code in this class clears it.
     */
    public static IOSGalleryStickerActivity instance;
    public AdManager adManager;
    public Button addToWhatsAppButton;
    public Button createPackButton;
    public FirebaseAnalytics firebaseAnalytics;
    public StickerListFragment stickerListFragment;
    /**
     * At most one dialog is held; showProgressDialog dismisses any previous one, and
     * dismissProgressDialog sets this back to null.
     */
    public ProgressDialog progressDialog;

    public SharedPreferences preferences = null;
    public SharedPreferences.Editor preferencesEditor = null;

    /**
     * Deletes one sticker entry from the pack's contents.json on a background thread, then
     * refreshes the list and, if needed, re-sends the pack to WhatsApp. Position 0 also trims a
     * comma on an earlier line. Any exception sets removeFailed, which makes onPostExecute only
     * close the dialog.
     */
    public class RemoveStickerPackTask extends AsyncTask<Void, String, Void> {
        public String packIdentifier;
        public String stickerFileName;
        public int position;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the UI thread.
         */
        private boolean removeFailed;

        public RemoveStickerPackTask(String packIdentifier, String stickerFileName, int position) {
            this.packIdentifier = packIdentifier;
            this.stickerFileName = stickerFileName;
            this.position = position;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // Holds the whole file as lines so entries can be removed by index before the file is
            // rewritten.
            ArrayList arrayList = new ArrayList();
            File file = new File(AppPaths.getStickerPackPath(), "contents.json");
            BufferedReader bufferedReader = null;
            BufferedWriter bufferedWriter = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    arrayList.add(readLine);
                }
                bufferedReader.close();
                // packLine 0 also means no pack line has been seen, so a pack identifier on the
                // first line never matches. If no sticker line follows the pack line, the file is
                // left as it was.
                int i = 0;
                int lineIndex = 0;
                int packLine = 0;
                // Find the pack's line, then the first line after it that names the sticker
                while (true) {
                    if (lineIndex >= arrayList.size()) {
                        // Reaching the end becomes an exception, so the catch marks the removal as
                        // failed and the file is not rewritten.
                        throw new IOException("Sticker line not found");
                    }
                    // Each line containing the pack identifier moves packLine, so the search is
                    // anchored on the last such line before the sticker match.
                    if (arrayList.get(lineIndex).toString().contains(this.packIdentifier)) {
                        packLine = lineIndex;
                    }
                    if (packLine != 0 && lineIndex > packLine && arrayList.get(lineIndex).toString().contains(this.stickerFileName)) {
                        break;
                    }
                    lineIndex++;
                }
                // For position 0, the line two above the match is cut before its last comma. If
                // that line has no comma, substring throws and the file is left as it
                // was.
                if (this.position == 0) {
                    int previousLine = lineIndex - 2;
                    String line = arrayList.get(previousLine).toString();
                    String substring = line.substring(0, line.lastIndexOf(','));
                    arrayList.remove(previousLine);
                    arrayList.add(previousLine, substring);
                }
                lineIndex--;
                arrayList.remove(lineIndex);
                arrayList.remove(lineIndex);
                arrayList.remove(lineIndex);
                // The writer opens only after every index operation has succeeded, because
                // FileWriter truncates the file; lines are written back with \r\n endings.
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                for (; i < arrayList.size(); i++) {
                    bufferedWriter.write(arrayList.get(i) + "\r\n");
                }
            } catch (Exception e) {
                Log.v("Exception :", String.valueOf(e.getMessage()));
                this.removeFailed = true;
                return null;
            } finally {
                // Closes whichever streams were opened; close errors are ignored.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                } catch (IOException e) {
                }
            }
            // Runs only when the file edit succeeded.
            AnalyticsInit.onStickerRemoved(this.packIdentifier);
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            if (this.removeFailed) {
                IOSGalleryStickerActivity.this.dismissProgressDialog();
                return;
            }
            IOSGalleryStickerActivity.this.stickerListFragment.refreshStickers();
            try {
                KeyboardTheme contentProviderModelInitialize = StickerContentProvider.instance.initialize(AppPaths.getStickerPackPath());
                if (IOSGalleryStickerActivity.this.getResources().getString(R.string.added_to_whatsapp).contentEquals(IOSGalleryStickerActivity.this.addToWhatsAppButton.getText())) {
                    IOSGalleryStickerActivity.this.startWhatsAppStickerIntent(contentProviderModelInitialize.getIdentifier() + "", contentProviderModelInitialize.getName());
                }
            } catch (Exception e) {
                Log.v("Exception :", e.getMessage());
            } finally {
                IOSGalleryStickerActivity.this.dismissProgressDialog();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            IOSGalleryStickerActivity iOSGalleryStickerActivity = IOSGalleryStickerActivity.this;
            iOSGalleryStickerActivity.showProgressDialog(iOSGalleryStickerActivity.getResources().getString(R.string.creating_sticker), IOSGalleryStickerActivity.this.getResources().getString(R.string.delete_sticker));
        }
    }

    /**
     * Logs select_content plus the simple class name, with the full class name as content_type;
     * failures are ignored.
     */
    private void logSelectContent(Context context) {
        try {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            this.firebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception e) {
        }
    }

    /**
     * This and launchImageEditor are static forwarders to instance methods, with the activity
     * passed explicitly.
     */
    public static void addStickerPackToWhatsApp(IOSGalleryStickerActivity activity, String identifier, String name) {
        activity.startWhatsAppStickerIntent(identifier, name);
    }

    public static void launchImageEditor(IOSGalleryStickerActivity iOSGalleryStickerActivity, EditorLayoutPreset editorLayoutPreset) {
        iOSGalleryStickerActivity.startEditorForResult(editorLayoutPreset);
    }

    @Override
    public void attachBaseContext(Context context) {
        // Applies the saved language to the base context before resources load, so the inflated
        // layout uses that locale.
        super.attachBaseContext(LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context)));
    }

    @NonNull
    public final Intent createEnableStickerPackIntent(String identifier, String name) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.solvirex.ioskeyboard.iphonekeyboard.stickercontentprovider");
        intent.putExtra("sticker_pack_name", name);
        return intent;
    }

    /**
     * Runs on the thread-pool executor, so it does not queue behind other AsyncTasks on the
     * default serial executor.
     */
    public void removeStickerPack(String packIdentifier, String stickerFileName, int position) {
        new RemoveStickerPackTask(packIdentifier, stickerFileName, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Null-safe; clears the field even when the dialog was not showing.
     */
    public void dismissProgressDialog() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    /**
     * The preset is passed as its enum name, under a key equal to EditorLayoutPreset's class name.
     */
    public Intent createEditorIntent(Context context, EditorLayoutPreset editorLayoutPreset) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra(EditorLayoutPreset.class.getName(), editorLayoutPreset.name());
        return intent;
    }

    // starting intent of whatsapp
    public final void startWhatsAppStickerIntent(String identifier, String name) {
        Intent intentCreateEnableStickerPackIntent = createEnableStickerPackIntent(identifier, name);
        // Restricting the intent to the WhatsApp package makes startActivityForResult throw when
        // no matching activity exists; the catch turns that into the whatsappnot toast.
        intentCreateEnableStickerPackIntent.setPackage("com.whatsapp");
        try {
            startActivityForResult(intentCreateEnableStickerPackIntent, ADD_STICKER_REQUEST_CODE);
        } catch (Exception unused) {
            Toast.makeText(this, getResources().getString(R.string.whatsappnot), Toast.LENGTH_SHORT).show();
        }
    }

    public final void startEditorForResult(EditorLayoutPreset editorLayoutPreset) {
        // 1001 is the request code that onActivityResult checks for editor results.
        startActivityForResult(createEditorIntent(this, editorLayoutPreset), 1001);
    }

    /**
     * Any previous dialog is dismissed first, so only one is on screen; this one is indeterminate
     * and cannot be cancelled by the user.
     */
    public void showProgressDialog(String title, String message) {
        dismissProgressDialog();
        ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        this.progressDialog = progressDialog;
        progressDialog.setTitle(title);
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor finished with RESULT_OK: reload the pack, send it again if it was
        // already added, then refresh the list. If loading throws, the refresh is skipped too.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            try {
                KeyboardTheme contentProviderModelInitialize = StickerContentProvider.instance.initialize(AppPaths.getStickerPackPath());
                if (getResources().getString(R.string.added_to_whatsapp).contentEquals(this.addToWhatsAppButton.getText())) {
                    startWhatsAppStickerIntent(contentProviderModelInitialize.getIdentifier() + "", contentProviderModelInitialize.getName());
                }
                this.stickerListFragment.refreshStickers();
            } catch (Exception unused) {
            }
            return;
        }
        if (requestCode != ADD_STICKER_REQUEST_CODE) {
            return;
        }
        // RESULT_CANCELED: only a validation_error extra produces a message. A plain cancel is
        // silent.
        if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                String stringExtra = data.getStringExtra("validation_error");
                if (stringExtra != null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.whatsappnot) + stringExtra, Toast.LENGTH_SHORT).show();
                    Log.e("AddStickerPackActivity", "Validation failed:" + stringExtra);
                    return;
                }
                return;
            }
            return;
        }
        // WhatsApp accepted the pack, so the button label switches to added_to_whatsapp, which
        // later edits and deletions check before re-sending.
        if (resultCode == RESULT_OK) {
            this.addToWhatsAppButton.setText(getResources().getString(R.string.added_to_whatsapp));
            Toast.makeText(this, getResources().getString(R.string.addedwhatsapp), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity, with no other navigation.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Any exception from the orientation request is ignored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        setContentView(R.layout.activity_ioscreate_gallery_stickers);
        logSelectContent(this);
        // Publishes this activity through the static field.
        instance = this;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.preferencesEditor = this.preferences.edit();
        this.adManager = new AdManager(getApplicationContext());
        // This view's click finishes the activity through onBackPressed.
        findViewById(2131428114).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSGalleryStickerActivity.this.onBackPressed();
            }
        });
        Button button = findViewById(R.id.create);
        this.createPackButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a count of exactly 31 blocks the editor.
                if (AnalyticsInit.getStickerCount() == 31) {
                    Toast.makeText(IOSGalleryStickerActivity.this.getApplicationContext(), IOSGalleryStickerActivity.this.getResources().getString(R.string.limistickers), Toast.LENGTH_LONG).show();
                } else {
                    IOSGalleryStickerActivity.launchImageEditor(IOSGalleryStickerActivity.this, EditorLayoutPreset.BASIC_IMAGE_SQUARE);
                }
            }
        });
        // The list fragment is built for pack "1000", the same id checked by isPackAdded below.
        this.stickerListFragment = new StickerListFragment(this, "1000");
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sticker_pack_container, this.stickerListFragment);
        transaction.commit();
        Button button2 = findViewById(R.id.add_to_whatsapp);
        this.addToWhatsAppButton = button2;
        // Restores the added label when StickerPackUtils reports pack "1000" as added, so the
        // re-send checks after edits and deletions work in a new instance.
        if (StickerPackUtils.isPackAdded(this, "1000")) {
            this.addToWhatsAppButton.setText(getResources().getString(R.string.added_to_whatsapp));
        }
        this.addToWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent if the pack path does not exist; otherwise the pack is loaded
                // through the content provider and its identifier and name go into the WhatsApp
                // intent. Load errors are only logged.
                File file = new File(AppPaths.getStickerPackPath());
                if (file.exists()) {
                    try {
                        KeyboardTheme contentProviderModelInitialize = StickerContentProvider.instance.initialize(file.getPath());
                        IOSGalleryStickerActivity.addStickerPackToWhatsApp(IOSGalleryStickerActivity.this, contentProviderModelInitialize.getIdentifier() + "", contentProviderModelInitialize.getName());
                    } catch (Exception e) {
                        Log.v("error", e.getMessage());
                    }
                }
            }
        });
        // A skeleton placeholder is shown in the shimmer layout and passed, with the ad container
        // and the placement name DownloadStiDataBanner, to AdManager.
        com.faltenreich.skeletonlayout.Skeleton skeleton = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.layout_shimmer));
        skeleton.showSkeleton();
        this.adManager.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.ad_container), skeleton, "DownloadStiDataBanner", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the saved locale on every resume; failures are ignored.
        try {
            LocaleHelper.applyLocale(this);
        } catch (Exception unused) {
        }
    }
}
