/*
 * Lays out sectioned skin thumbnails as a list whose rows are either a section header or a row of
 * mColumnCount cells. getCount walks the sections and fills headerPositions, sectionsWithOffset
 * and sectionRanges, which getItem, sectionForPosition and getView then read, so those lookups
 * only work after getCount has run. Tapping a thumbnail starts downloadAndApply, which hands a
 * PermissionGrant to PermissionHelper; PermissionGrant or DownloadCallback then fill this
 * adapter's path and bitmap fields, and applySkin saves the paths to preferences and pushes
 * everything to the IOSDiyActivity.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.renrarel.PermissionHelper;
import com.squareup.picasso.Picasso;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyThemeItem;
import app.zallerio.KeyboardBackgrounds;
import app.diy2.KeyThemeFragment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkinAdapter extends ArrayAdapter<Map<String, List<Object>>> {

    /**
     * Cells per row; zero makes getCount's modulo throw, and its catch then returns the count
     * summed so far.
     */
    public int mColumnCount;
    public LayoutInflater mInflater;

    public KeyThemeFragment mSelectedListener;

    public SharedPreferences.Editor editor;
    public View.OnClickListener clickListener;
    public Context mContext;
    /**
     * Key image paths written by PermissionGrant or DownloadCallback and read by applySkin.
     */
    public String normalKeyUpPath;
    public String normalKeyPressPath;
    public String sideKeyUpPath;
    public String sideKeyPressPath;
    public String spaceKeyUpPath;
    public String spaceKeyPressPath;
    public String popupBgPath;
    public String topBgPath;

    public Bitmap topMenuImage, topEmojiImage, topUnpressedVoice, topUnpressedTrans, topUnpressedColor, deleteButtonImage, enterButtonImage, spaceIcon, shiftIcon;
    /**
     * Positions of header rows as strings, checked by isHeaderPosition.
     */
    public List<String> headerPositions = new ArrayList<String>();
    /**
     * Section label to inclusive "start,end" positions covering its header and rows, in getCount's
     * order.
     */
    public Map<String, String> sectionRanges = new LinkedHashMap<>();
    /**
     * Scratch stream reused by each icon load in PermissionGrant and DownloadCallback.
     */
    public FileInputStream fis;
    public List<Map<String, List<Object>>> sections = new ArrayList<>();
    /**
     * Section label to its header position.
     */
    public Map<String, Integer> sectionsWithOffset = new LinkedHashMap<>();

    public Map<String, String> translations;
    public String thumbImageUrl;
    public SharedPreferences sharedPreferences;
    public ProgressDialog progressDialog;

    /**
     * Steps inside the try are wrapped so a failure leaves later fields, such as editor, null
     * instead of throwing.
     */
    public SkinAdapter(LayoutInflater inflater, Context context, KeyThemeFragment selectedListener, int resource, List<Map<String, List<Object>>> sections, Map<String, String> mTranslations,
                       int columnCount, View.OnClickListener clickLister) {
        super(context, resource, sections);
        this.sections = sections;
        mColumnCount = columnCount;
        try {
            mInflater = inflater;
            clickListener = clickLister;
            translations = mTranslations;
            mContext = context;
            mSelectedListener = selectedListener;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            editor = sharedPreferences.edit();
            progressDialog = new ProgressDialog(mContext);

        } catch (Exception e) {
        }
    }

    public final String translate(String key) {
        // Without a translation map the key is returned as is; with one, a missing key yields
        // null.
        return translations != null ? translations.get(key) : key;
    }

    @Override
    public Map<String, List<Object>> getItem(int position) {
        if (!isHeaderPosition(position)) {

            String sectionLabel = sectionForPosition(position);
            List<Object> objects = null;
            for (Map<String, List<Object>> map : sections) {
                if (map.containsKey(sectionLabel)) {
                    objects = map.get(sectionLabel);
                    break;
                }
            }
            // No section holds the label, as with the Unknown fallback.
            if (objects == null) return null;
            try {
                // Row slice: with 3 columns and a section of 7 items whose header is at 0,
                // position 2 takes items 3 to 5 and position 3 takes item 6 alone, since the end
                // is capped at the list size; header positions and exceptions give null.
                List<Object> objects1 = objects.subList(
                        mColumnCount * (position - sectionOffset(sectionLabel) - 1),
                        (mColumnCount * (position - sectionOffset(sectionLabel) - 1)) + mColumnCount < objects.size() ? (mColumnCount * (position - sectionOffset(sectionLabel) - 1)) + mColumnCount : objects.size());
                Map<String, List<Object>> item = new HashMap<>();
                item.put(sectionLabel, objects1);
                return item;
            } catch (Exception e) {

            }
            return null;
        }
        return null;
    }

    public String sectionForPosition(int position) {
        // Sections are tried in getCount's insertion order; a header position also falls inside
        // its own range, which is how getView labels headers.
        for (String category : sectionRanges.keySet()) {
            String[] rows = sectionRanges.get(category).split(",");
            int startRow = Integer.valueOf(rows[0]);
            int endRow = Integer.valueOf(rows[1]);
            if (position >= startRow && position <= endRow) return category;
        }
        return "Unknown";
    }

    public int sectionOffset(String sectionLabel) {
        // Unboxes the stored Integer, so a label getCount never saw throws; getItem's catch turns
        // that into null.
        return sectionsWithOffset.get(sectionLabel);
    }

    public boolean isHeaderPosition(int position) {
        return headerPositions.contains(String.valueOf(position));
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            for (Map<String, List<Object>> section : sections) {
                for (Object label : section.keySet()) {
                    List<Object> items = section.get(label);
                    // With 3 columns and sections of 7, 0 and 3 items: the first gets header 0 and
                    // rows 1 to 3 (range 0,3), the empty one adds nothing, the last gets header 4
                    // and row 5, giving a count of 6.
                    int modulo = items.size() % mColumnCount;
                    int rowCount = modulo == 0 ? (items.size() / mColumnCount) : ((items.size() / mColumnCount) + 1);
                    if (rowCount > 0) {
                        headerPositions.add(String.valueOf(count));
                        sectionsWithOffset.put((String) label, count);
                        sectionRanges.put((String) label, count + "," + (count + rowCount));
                        count += 1;
                    }
                    count += rowCount;
                }
            }
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View view, ViewGroup parent) {

        try {

            if (isHeaderPosition(position)) {
                View headerView = mInflater.inflate(R.layout.header_layout, null);
                TextView headerText = headerView.findViewById(R.id.list_header_text);
                headerText.setText(translate(sectionForPosition(position)));
                return headerView;
            } else {

                // Creates the DIY folder if missing; mkdir makes only the last level.
                if (!new File(AppPaths.getDiyFolderPath()).exists()) {
                    new File(AppPaths.getDiyFolderPath()).mkdir();
                }

                View itemView;

                // A new row is inflated on every call; the view argument is only returned when
                // something fails.
                itemView = mInflater.inflate(R.layout.toggle_item_row, null);
                LinearLayout rowLayout = (LinearLayout) itemView;
                Map<String, List<Object>> columns = getItem(position);
                if (columns != null) {
                    List<Object> keyThemeItems = columns.get(sectionForPosition(position));
                    // All mColumnCount cells are added even when fewer items remain, so the last
                    // row keeps the grid width with empty cells.
                    for (int p = 0; p < mColumnCount; p++) {
                        View cellView = (FrameLayout) mInflater.inflate(R.layout.toggle_item, rowLayout, false);
                        ImageView toggleIcon = (ImageView) cellView.findViewWithTag("camera_image");
                        ImageView imgTick = (ImageView) cellView.findViewWithTag("imgTick");
                        CircleProgressBar progressBar = cellView.findViewById(R.id.dr_horizontal_progress_9);

                        if (p < keyThemeItems.size()) {

                            final KeyThemeItem keyItem = (KeyThemeItem) keyThemeItems.get(p);
                            thumbImageUrl = keyItem.thumbUrl;
                            // The tick marks the skin whose name was last stored as key_name_tmp.
                            if (sharedPreferences.getString("key_name_tmp", "").equals(keyItem.name)) {
                                imgTick.setVisibility(View.VISIBLE);
                            } else {
                                imgTick.setVisibility(View.GONE);
                            }
                            toggleIcon.setTag(2131427965, p);
                            // Appending an empty string turns a null thumbUrl into the text null
                            // before Picasso loads it; the placeholder shows until then.
                            Picasso.with(mContext)
                                    .load(keyItem.thumbUrl + "")
                                    .placeholder(R.drawable.ic_no_image)
                                    .into(toggleIcon);

                            toggleIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The flag is set before the permission request and download
                                    // begin.
                                    KeyboardBackgrounds.isInitialized = true;
                                    downloadAndApply(keyItem, position, progressBar);
                                }
                            });
                        }
                        cellView.setTag(2131428909, position);
                        cellView.setTag(2131427694, p);
                        rowLayout.addView(cellView);
                    }
                }
                return rowLayout;

            }
        } catch (Exception e) {
            // Any failure returns the view passed in, which may be null.
            return view;
        }
    }

    /**
     * Without a network only a toast is shown; otherwise the storage permission is requested and
     * PermissionGrant continues in onComplete with this cell's progress bar.
     */
    public void downloadAndApply(final KeyThemeItem keyItem, final int position, CircleProgressBar progressBar) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            PermissionHelper.requestWithDialog(0, mContext, new PermissionGrant(this, keyItem, progressBar), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Persists the eight key image paths and the selection flags with a synchronous commit, then
     * forwards paths and bitmaps to the activity; mContext must be an IOSDiyActivity or the cast
     * throws.
     */
    public void applySkin(String uniqueExtractedPath) {
        editor.putString("key_presed_bitmap_tmp", normalKeyPressPath);
        editor.putString("key_unpresed_bitmap_tmp", normalKeyUpPath);
        editor.putString("side_unpresed_bitmap_tmp", sideKeyUpPath);
        editor.putString("sidekey_presed_bitmap_tmp", sideKeyPressPath);
        editor.putString("spacekey_unpresed_tmp", spaceKeyUpPath);
        editor.putString("spacekey_presed_tmp", spaceKeyPressPath);
        editor.putString("popup_bg_tmp", popupBgPath);
        editor.putString("top_bg_tmp", topBgPath);

        editor.putBoolean("key_select", true);
        editor.putString("from_key", "sdcard");
        editor.commit();

        ((IOSDiyActivity) mContext).loadDiyKeyboard(mContext, uniqueExtractedPath, normalKeyUpPath, normalKeyPressPath, sideKeyUpPath, sideKeyPressPath, spaceKeyUpPath, spaceKeyPressPath, popupBgPath, topBgPath);
        ((IOSDiyActivity) mContext).setPreviewBitmaps(topMenuImage, topEmojiImage, topUnpressedVoice, topUnpressedTrans, topUnpressedColor, deleteButtonImage, enterButtonImage, spaceIcon, shiftIcon);

    }


}
