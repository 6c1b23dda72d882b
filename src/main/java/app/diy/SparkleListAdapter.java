/*
 * Shows the sparkle choices for the current keyboard theme and keeps the choice consistent across
 * several stores. These are the "spark_path_tmp" preference behind the selection mark, the theme's
 * stored sparkle id and on/off flag, and, for sdcard themes, the "sparkle_path" field of the
 * theme's JSON file. The constructor seeds "spark_path_tmp" from the stored id. Taps go through
 * SparkleItemClickListener and SparklePermissionCallback, which call saveSparklePath. After every
 * finished or failed download they call triggerAdCheck, which may show a full-screen ad.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.gson.Gson;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSparkleListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;
import app.zallerio.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

public class SparkleListAdapter extends RecyclerView.Adapter<SparkleListAdapter.SparkleViewHolder> {


    /**
     * Serves as the Context for preferences, Glide and strings, and as the target of runOnUiThread
     * in the click and download callbacks.
     */
    public final Activity activity;
    public ArrayList<AnimationItem> items;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public final AdManager adManager;
    public final AppPreferences sparkleCounter;
    public File folder;
    /**
     * Read from the theme factory in the constructor; saveSparklePath and the on/off flag both
     * target this theme.
     */
    public KeyboardTheme keyboardTheme;


    // Constructor
    public SparkleListAdapter(Activity activity, ArrayList<AnimationItem> items) {
        this.activity = activity;
        this.items = items;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();

        adManager = new AdManager(this.activity);
        sparkleCounter = new AppPreferences(this.activity);

        // Each adapter starts with the static download flag cleared; while that flag is true,
        // SparklePermissionCallback answers taps with a please-wait toast.
        IOSSparkleListActivity.downloadInProgress = false;

        String iconPath = AppPaths.getSparkleDir();
        folder = new File(iconPath + "/");

        keyboardTheme = MyKeyboardApplication.getKeyboardThemeFactory(this.activity).getCurrentTheme();
        String sparkle_path = Prefs.getSparkleId(this.activity, keyboardTheme.getId().toString());
        // Stores only a file name: "dir/star.png" becomes "star.png", a bare name is kept as is,
        // and an empty id clears the value. The callbacks later save full paths, so
        // onBindViewHolder reduces both forms to the last segment before comparing.
        if (sparkle_path.equals("")) {
            PrefsHelper.putString(this.activity, "spark_path_tmp", "");
        } else if (sparkle_path.contains("/")) {
            String fileName = sparkle_path.substring(sparkle_path.lastIndexOf("/") + 1);
            PrefsHelper.putString(this.activity, "spark_path_tmp", fileName);
        } else {
            PrefsHelper.putString(this.activity, "spark_path_tmp", sparkle_path);
        }
    }

    // Lets the download callbacks reach the private ad counter.
    public static void triggerAdCheck(SparkleListAdapter adapter) {
        adapter.countAndMaybeShowAd();
    }

    private void countAndMaybeShowAd() {
        int clickNowTotal = sparkleCounter.getTotalClickCount();
        int showClickValue = sparkleCounter.getClickCount();

        // With a click count of 3, the ad shows at totals 0, 3, 6 and so on. The total is
        // incremented after the check, and a click count of 0 would make the modulo throw
        // ArithmeticException.
        if (clickNowTotal%showClickValue==0) {
            showFullScreenAd();
        }
        sparkleCounter.incrementTotalClickCount();
    }

    /**
     * Picks which network to schedule a preload for from "SparkleFull": "admob", "adx", or both
     * for "ad-adx". Any other value, including the default "none", schedules nothing.
     */
    private void showBannerAds(){
        if (prefs.getString("SparkleFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(activity, activity);
        } else if (prefs.getString("SparkleFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(activity, activity);
        } else if (prefs.getString("SparkleFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(activity, activity);
            adManager.scheduleAdxPreload(activity, activity);
        }
    }

    /**
     * Posts the preloaded ad for the network named by "SparkleFull". For "ad-adx" it alternates
     * using the "SparkleFullAds" flag, which defaults to true, so the first ad is admob, the next
     * adx, and so on. The flipped flag is committed, so the alternation persists.
     */
    private void showFullScreenAd(){
        if (prefs.getString("SparkleFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("SparkleFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("SparkleFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("SparkleFullAds", true)) {
                prefsEditor.putBoolean("SparkleFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("SparkleFullAds", true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull  SparkleViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String checkFile = "";
        String originalFile = "";
        try {
            // Takes the text after the last '/', so a URL ending in /Star.png gives "Star.png".
            // Without a '/', lastIndexOf returns -1 and the whole URL is used.
            checkFile = items.get(position).getUrl().substring(items.get(position).getUrl().lastIndexOf('/') + 1);
        } catch (Exception exception) {
        }
        try {
            originalFile = prefs.getString("spark_path_tmp", "");
            if (originalFile.contains("/")) {
                originalFile = originalFile.substring(originalFile.lastIndexOf("/") + 1);
            }
        } catch (Exception exception) {
        }

        // The match ignores case, so "Star.png" marks the row saved as "star.png". With nothing
        // saved, only a row whose URL gives an empty name would match.
        if (checkFile.equalsIgnoreCase(originalFile)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        if (position == 0) {
            Glide.with(activity).load(R.drawable.ic_none).placeholder(R.drawable.loading_gif).into(holder.image);
            holder.progressBar.setVisibility(View.GONE);
        } else
            Glide.with(activity).load(items.get(position).getPreviewUrl()).placeholder(R.drawable.loading_gif).into(holder.image);

        // Items without a name show the media_list_none string, and the same text becomes the
        // image's content description.
        String name = items.get(position).getName().isEmpty() ? activity.getString(R.string.media_list_none) : items.get(position).getName();
        ((TextView) holder.itemView.findViewById(R.id.sparkle_name)).setText(name);
        holder.image.setContentDescription(name);
        holder.image.setOnClickListener(new SparkleItemClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public SparkleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SparkleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkle_list_item, parent, false));
    }

    /**
     * Records sparklePath for the theme captured in the constructor; an empty string turns sparkle
     * off. For sdcard themes it rewrites "sparkle_path" in the theme's JSON file, refreshes the
     * cached AppPaths.sdCardTheme from that JSON and then saves the id. Other themes only save the
     * id. In every case the on/off flag is set from whether the path is empty, and a running
     * keyboard reloads its sparkle.
     */
    public void saveSparklePath(String sparklePath) {
        if (keyboardTheme.storageType.equals("sdcard")) {
            String themeRootDir = keyboardTheme.rootDir;
            FileInputStream is;

            try {
                File oldPrefs = new File(themeRootDir + AppPaths.themeFileName);
                is = new FileInputStream(oldPrefs);
                FileChannel fc = is.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                String prefs = Charset.defaultCharset().decode(bb).toString();
                is.close();

                JSONObject jsonObject = new JSONObject(prefs);
                // Only this key is replaced, so every other setting in the theme file is written
                // back unchanged.
                jsonObject.remove("sparkle_path");
                jsonObject.put("sparkle_path", sparklePath);
                AThemeSdCard prefsAback = new Gson().fromJson(jsonObject.toString(), AThemeSdCard.class);

                AppPaths.sdCardTheme = prefsAback;

                NetworkUtils.writeFile(themeRootDir, jsonObject.toString(), AppPaths.themeFileName);

                Prefs.setSparkleId(activity, sparklePath, keyboardTheme.themeId.toString());

            } catch (Exception e) {
                // Any failure while reading, parsing or writing skips the rest of this block,
                // including setSparkleId, but the on/off flag and keyboard refresh below still
                // run.
                Log.v("asd", e.getMessage());
            }
        } else {
            if(!sparklePath.equals(""))
                Prefs.setSparkleId(activity, sparklePath, keyboardTheme.themeId.toString());
            else
                Prefs.setSparkleId(activity, "", keyboardTheme.themeId.toString());
        }

        // Sparkle counts as on exactly when the path is non-empty.
        Prefs.setSparkleOnOff(activity, !sparklePath.equals(""), keyboardTheme.getId().toString());

        if (LatinIME.lIme != null) LatinIME.lIme.setSparkle(); // the keyboard may not be running
    }

    public class SparkleViewHolder  extends RecyclerView.ViewHolder {
        public ImageView image, selectedIcon;
        public final CircleProgressBar progressBar;

        public SparkleViewHolder(@NonNull View itemView) {
            super(itemView);

            image= itemView.findViewById(R.id.image);
            selectedIcon = itemView.findViewById(R.id.default_seleted_icon);

            progressBar = itemView.findViewById(R.id.progress_bar);
        }

    }
}
