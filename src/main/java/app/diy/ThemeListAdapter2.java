/*
 * Shows keyboard themes as expandable groups. Each header shows a name and expand arrow, or, for a
 * group named "Ads", a native ad slot; each child shows a preview with apply and save buttons.
 * setThemes and setSelectedIds replace the groups and the selection wholesale and rebind
 * everything. Apply on an unselected sdcard theme opens a dialog whose cancel action applies it
 * through ThemeManager. On an installed theme package it opens a dialog whose cancel action starts
 * uninstall and registers PackageRemovedReceiver, which drops the theme and any emptied group.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.DefaultPreviewProvider;
import app.zallerio.ToastUtils;
import app.dialog.ConfirmDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeGroup;

import androidx.core.content.ContextCompat;

import pl.droidsonroids.gif.GifDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter to apply and display keyboard themes.
 */
public class ThemeListAdapter2 extends BaseThemeAdapter<ThemeGroup, KeyboardTheme, ThemeListAdapter2.ThemeHolder, ThemeListAdapter2.ThemeItemHolder> {

    /**
     * Backing list of groups that getGroup indexes into. PackageRemovedReceiver also edits it,
     * removing emptied groups.
     */
    public ArrayList<ThemeGroup> themes = new ArrayList<>();
    public LayoutInflater inflater;
    public int itemWidth;
    public int itemHeight;
    public Activity activity;
    /**
     * Holds the most recently registered removal receiver; each uninstall confirmation replaces
     * the reference.
     */
    public BroadcastReceiver removalReceiver;

    /**
     * Ids of the currently selected themes. Each bind compares them with the theme's id to show
     * the check mark and to block re-applying the same theme.
     */
    public final Set<CharSequence> selectedIds = new HashSet<>();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager appSettings;

    public ThemeListAdapter2(Activity activity) {
        this.activity = activity;
        // Sized for two previews per row. The width is the stored screen width (default 720) /
        // 2.02, so 720 gives 356; the height is 356 / 1.75 = 203 plus 30 dp for the action row.
        itemWidth = (int) (PrefsHelper.getInt(activity, "screenWidth", 720) / 2.02);
        itemHeight = (int) (itemWidth / 1.75) + NetworkUtils.dpToPx(activity, 30.0F);
        inflater = LayoutInflater.from(activity);

        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        prefsEditor = prefs.edit();
        appSettings = new AdManager(this.activity);
    }

    /**
     * Lets the anonymous listeners and the inner receiver reach the owning activity.
     */
    public static Activity getActivity(ThemeListAdapter2 adapter) {
        return adapter.activity;
    }

    @Override
    public ThemeHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.group_header, parent, false);
        return new ThemeHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(final ThemeHolder holder, ThemeGroup group, boolean expanded) {
        // A group whose name is exactly "Ads" holds a native ad instead of a theme header. Both
        // branches set the visibility of both containers, so recycled headers switch correctly.
        if (!(group.getName()).equals("Ads")) {
            holder.adContainer.setVisibility(View.GONE);
            holder.themeContainer.setVisibility(View.VISIBLE);

            // Non-expandable groups hide the arrow. Expandable ones pick the down or right arrow
            // from the current expansion state, and ThemeHolder.onExpandChanged keeps it updated
            // afterwards.
            if (group.isExpandable()) {
                holder.checkIcon.setImageResource(expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            holder.nameText.setText(group.getName());
        } else {
            holder.themeContainer.setVisibility(View.GONE);

            holder.adContainer.setVisibility(View.VISIBLE);
            // A skeleton is drawn over the native ad layout and handed to AdManager together with
            // the container and the "AllNative" key.
            com.faltenreich.skeletonlayout.Skeleton skeletonHolder = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton(holder.nativeAdLayout);
            skeletonHolder.showSkeleton();
            appSettings.showAdForProviderInline(activity, holder.adContainer, skeletonHolder, "AllNative");
        }
    }

    @Override
    public ThemeItemHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_theme_preview, parent, false);
        // Replaces the inflated layout's size with the dimensions computed in the constructor, so
        // every child cell has the same size.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        view.setLayoutParams(params);
        return new ThemeItemHolder(view);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindChildViewHolder(ThemeItemHolder item, final ThemeGroup group, final KeyboardTheme theme, int[] colors) {
        // Captured at bind time and used by the apply listener below, so a change in selection
        // takes effect only after setSelectedIds rebinds.
        final boolean selected = selectedIds.contains(theme.getId());
        item.selectedMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        // Sets a colour-based default preview from colors[1] first, so the cell shows something
        // even when bindPreview finds no context or no drawable. The colors array must therefore
        // have at least two entries.
        item.previewImage.setImageDrawable(DefaultPreviewProvider.getInstance().getPreview(activity, colors[1]));
        bindPreview(item.previewImage, theme, item.smallPreview);
        // Themes in the DIY emoji group hide both the apply button and the actions row. Other
        // groups show them again, because views are recycled.
        if (group.getName().equals(activity.getResources().getString(R.string.diy_emoji))) {
            item.applyButton.setVisibility(View.GONE);
            item.actionsLayout.setVisibility(View.GONE);
        } else {
            item.applyButton.setVisibility(View.VISIBLE);
            item.actionsLayout.setVisibility(View.VISIBLE);
        }
        item.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected) {
                    // Already the selected theme.
                    ToastUtils.show(getActivity(ThemeListAdapter2.this), getActivity(ThemeListAdapter2.this).getString(R.string.apply_same_theme));
                } else {
                    KeyboardTheme theme1 = theme;
                    String packageName = theme1.packageName;
                    String type = theme1.source;
                    // Themes from sdcard go to the apply dialog. Otherwise, a theme whose package
                    // name is non-empty and still installed goes to the uninstall dialog, and any
                    // other theme does nothing.
                    if (type != null && type.equals("sdcard")) {
                        showThemeDialog(theme, group);
                    } else if (packageName != null && !packageName.equals("")) {
                        boolean isInstalled = NetworkUtils.isPackageInstalled(getActivity(ThemeListAdapter2.this).getApplicationContext(), packageName);
                        if (isInstalled) {
                            confirmUninstall(packageName, group, theme);
                        }
                    }
                }

            }
        });
        item.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview given to the save task depends on the group. The default themes
                // group uses the package's keyboard_theme_preview drawable when it exists, the DIY
                // emoji group asks NetworkUtils.getThemePreview, and every other group passes
                // null.
                Context packageContext = theme.getPackageContext();

                Drawable previewDrawable = null;
                if (group.getName().equals(getActivity(ThemeListAdapter2.this).getResources().getString(R.string.default_themes))) {
                    int imageId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
                    if (imageId != 0) {
                        previewDrawable = ContextCompat.getDrawable(packageContext, imageId);
                    }
                } else if (group.getName().equals(getActivity(ThemeListAdapter2.this).getResources().getString(R.string.diy_emoji))) {
                    previewDrawable = NetworkUtils.getThemePreview(theme, packageContext);
                }
                // The task also receives the theme's previewPath and this app's package name.
                new NetworkUtils.SaveThemeTask(getActivity(ThemeListAdapter2.this), theme.previewPath, getActivity(ThemeListAdapter2.this).getPackageName(), previewDrawable).execute();
            }
        });
    }

    /**
     * Does nothing when the theme or its package context is null, which leaves the default preview
     * set by onBindChildViewHolder.
     */
    public final void bindPreview(ImageView view, KeyboardTheme theme, ImageView smallView) {
        if (theme != null && theme.getPackageContext() != null) {
            Context packageContext = theme.getPackageContext();

            if (theme.source.equals("sdcard")) {
                //load from sdcard
                if (theme.hasGifPreview) {
                    String smallUrl = theme.themeDir + "/DiySmallPreview.gif";
                    // Disk caching is off for files on sdcard, so a preview rewritten at the same
                    // path is read again instead of served from the cache.
                    Glide.with(activity)
                            .load(smallUrl)
                            .placeholder(R.color.bg_image)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(smallView);
                    smallView.setVisibility(View.VISIBLE);
                } else {
                    smallView.setVisibility(View.GONE);
                }
                Glide.with(activity)
                        .load(theme.previewPath)
                        .placeholder(R.color.bg_image)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(view);
            } else {
                // Clears any request or GIF that a recycled view still holds from an sdcard theme
                // before hiding the small view.
                Glide.with(activity).clear(smallView);
                smallView.setVisibility(View.GONE);
                // A package context equal to this app means a built-in theme, which is previewed
                // by mode. Any other package is a theme APK whose preview comes from that
                // package's resources.
                if (getActivity(ThemeListAdapter2.this).getPackageName().equals(packageContext.getPackageName())) {
                    //default preview
                    setDefaultPreview(packageContext, view, theme);
                } else {
                    //from apk
                    loadAnimatedPreview(packageContext, view);
                }
            }
        }
    }

    @Override
    public ThemeGroup getGroup(int groupPosition) {
        return themes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return themes.size();
    }

    /**
     * Copies the given groups into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call.
     */
    public void setThemes(List<ThemeGroup> groups) {
        themes.clear();
        themes.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection and rebinds every row, so check marks and the apply guard refresh.
     */
    public void setSelectedIds(Set<CharSequence> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
        notifyDataSetChanged();
    }

    // Initially load static preview and start loading animated preview in background.
    public final void loadAnimatedPreview(
            final Context packageContext,
            final ImageView previewImage) {

        // getIdentifier returns 0 when the package has no drawable by that name. Without a static
        // preview nothing is set, even if an animated one exists.
        int defaultPreviewId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
        int animatedPreviewId = packageContext.getResources().getIdentifier("keyboard_theme_preview_anim", "drawable", packageContext.getPackageName());

        if (defaultPreviewId != 0) {
            if (animatedPreviewId != 0) {
                try {
                    // The GIF is decoded from the theme package's own resources and shown through
                    // Glide, with the static preview as placeholder. If decoding fails, the static
                    // image is shown instead.
                    GifDrawable gifDrawable = new GifDrawable(packageContext.getResources(), animatedPreviewId);
                    Glide.with(activity)
                            .load(gifDrawable)
                            .placeholder(ContextCompat.getDrawable(packageContext, defaultPreviewId))
                            .into(previewImage);
                } catch (Exception e) {
                    setPreview(previewImage, ContextCompat.getDrawable(packageContext, defaultPreviewId));
                }
            } else {
                setPreview(previewImage, ContextCompat.getDrawable(packageContext, defaultPreviewId));
            }
        }
    }

    public final void setDefaultPreview(Context packageContext, ImageView previewImage, KeyboardTheme theme) {
        // Mode 2 shows the emoji preview; mode 1 and every other value show the default iPhone
        // preview.
        switch (theme.getMode()) {
            case 1: {
                setPreview(previewImage, ContextCompat.getDrawable(packageContext, R.drawable.ic_iphone_theme_default));
                break;
            }
            case 2: {
                setPreview(previewImage, ContextCompat.getDrawable(packageContext, R.drawable.ic_iphone_theme_emoji));
                break;
            }
            default: {
                setPreview(previewImage, ContextCompat.getDrawable(packageContext, R.drawable.ic_iphone_theme_default));
            }
        }
    }

    public final void setPreview(ImageView previewImage, Drawable previewDrawable) {
        previewImage.setImageDrawable(previewDrawable);
    }

    /**
     * Inner class so it can edit the adapter's themes list and call notifyDataSetChanged.
     */
    public class PackageRemovedReceiver extends BroadcastReceiver {
        public String packageName;
        public KeyboardTheme theme;
        public ThemeGroup themeGroup;

        public PackageRemovedReceiver(String packageName, ThemeGroup themeGroup, KeyboardTheme theme) {
            this.packageName = packageName;
            this.theme = theme;
            this.themeGroup = themeGroup;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The filter matches every package removal, so the receiver first checks that its
                // own package is really gone. Removal of any other package leaves the list
                // untouched; exceptions are swallowed.
                if (!NetworkUtils.isPackageInstalled(context.getApplicationContext(), packageName)) {
                    if (themeGroup.themes.contains(theme)) {
                        themeGroup.themes.remove(theme);
                        // A group left with no themes is removed as well, so no empty header
                        // remains.
                        if (themeGroup.themes.size() == 0 && themes.contains(themeGroup)) {
                            themes.remove(themeGroup);
                        }
                        notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static holder for group headers. Its arrow icon is also updated through onExpandChanged
     * whenever expansion toggles.
     */
    public static class ThemeHolder extends BaseHolder {
        public RelativeLayout themeContainer, adContainer, nativeAdLayout;
        public TextView nameText;
        public ImageView checkIcon;

        public ThemeHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.groupName);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            themeContainer = itemView.findViewById(R.id.outerLayout);
            adContainer = itemView.findViewById(R.id.adContainerLayout);
            nativeAdLayout = itemView.findViewById(R.id.nativeAdLayout);
        }

        @Override
        public void onExpandChanged(RecyclerView.Adapter adapter, boolean expanded) {
            checkIcon.setImageResource(expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right);
        }

    }

    public static class ThemeItemHolder extends RecyclerView.ViewHolder {
        public final ImageView previewImage, selectedMark, smallPreview;
        public RelativeLayout previewLayout, actionsLayout;
        public Button applyButton, saveButton;

        public ThemeItemHolder(View itemView) {
            super(itemView);
            previewLayout = itemView.findViewById(R.id.theme_preview_container);
            actionsLayout = itemView.findViewById(R.id.actionsLayout);
            previewImage = itemView.findViewById(R.id.theme_preview_image);
            smallPreview = itemView.findViewById(R.id.smallPreview);
            selectedMark = itemView.findViewById(R.id.theme_preview_selected_mark);
            saveButton = itemView.findViewById(R.id.save);
            applyButton = itemView.findViewById(R.id.apply);
        }
    }

    /**
     * Builds the ConfirmDialog arguments from the theme's source: an image value, an optional GIF
     * path, a small-GIF flag and an optional drawable. The theme name is used as the message.
     */
    public void showThemeDialog(KeyboardTheme theme, ThemeGroup group) {
        Drawable drawable = null;
        String downloadURL, gifURL, imgURL;
        boolean smallGif = false;
        if (theme.source.equals("sdcard")) {
            imgURL = theme.previewPath;

            if (theme.packageName.equals(activity.getPackageName())) {
                smallGif = theme.hasGifPreview;
                // For sdcard themes of this app, the image and GIF are sibling files of the
                // preview. A previewPath of "/d/t1/p.png" gives "/d/t1/DiyBg.jpg" and, when
                // hasGifPreview is set, "/d/t1/DiyPreview.gif".
                imgURL = imgURL.substring(0, imgURL.lastIndexOf("/") + 1) + "DiyBg.jpg";
                gifURL = (smallGif) ? (imgURL.substring(0, imgURL.lastIndexOf("/") + 1) + "DiyPreview.gif") : "";
                downloadURL = theme.name.toString();
            } else {
                downloadURL = theme.name.toString();
                gifURL = "";
            }
            drawable = null;
        } else {
            // Built-in themes pass empty strings. Themes from another APK pass "apk" as the image
            // value together with the drawable read from that package.
            if (theme.packageName.equals(activity.getPackageName())) {
                downloadURL = "";
                gifURL = "";
                imgURL = "";
            } else {
                Context packageContext = theme.getPackageContext();
                downloadURL = theme.name.toString();

                int imageId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
                if (imageId != 0) {
                    drawable = ContextCompat.getDrawable(packageContext, imageId);
                }
                imgURL = "apk";
                gifURL = "";
            }
        }

        ConfirmDialog dialog = new ConfirmDialog(activity, imgURL, gifURL, smallGif, R.color.bg_image, drawable);
        dialog.setMessage(downloadURL);
        // Here the cancel listener is the one that applies the theme: it prepares the theme
        // directory, then hands the theme, this adapter and the group to ThemeManager. The confirm
        // listener does nothing.
        dialog.setCancelListener(new ConfirmDialog.CancelListener() {
            @Override
            public void onResult(ConfirmDialog dialog) {
                NetworkUtils.prepareThemeDir(theme.themeDir);
                ThemeManager.getInstance().applyTheme(theme, ThemeListAdapter2.this, group);
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(ConfirmDialog dialog) {

            }
        });
        dialog.showDialog();
    }

    /**
     * Shows the theme's APK preview and name. On the dialog's cancel action it starts uninstalling
     * that package and watches for its removal.
     */
    public void confirmUninstall(String packageName, ThemeGroup group, KeyboardTheme theme) {
        Context packageContext = theme.getPackageContext();
        Drawable drawable;
        String downloadURL = theme.name.toString();

        int defaultPreviewId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
        int animatedPreviewId = packageContext.getResources().getIdentifier("keyboard_theme_preview_anim", "drawable", packageContext.getPackageName());

        // Same lookup as loadAnimatedPreview, but it keeps the drawable. It tries the animated GIF
        // first, falls back to the static image if the GIF fails, and uses null when no static
        // preview exists.
        if (defaultPreviewId != 0) {
            if (animatedPreviewId != 0) {
                try {
                    drawable = new GifDrawable(packageContext.getResources(), animatedPreviewId);
                } catch (Exception e) {
                    drawable = ContextCompat.getDrawable(packageContext, defaultPreviewId);
                }
            } else {
                drawable = ContextCompat.getDrawable(packageContext, defaultPreviewId);
            }
        } else {
            drawable = null;
        }

        ConfirmDialog dialog = new ConfirmDialog(activity, "apk", "", false, R.color.bg_image, drawable);
        dialog.setMessage(downloadURL);
        dialog.setCancelListener(new ConfirmDialog.CancelListener() {
            @Override
            public void onResult(ConfirmDialog dialog) {
                // ACTION_DELETE with a package: URI asks the system to uninstall the theme
                // package, started in a new task.
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity(ThemeListAdapter2.this).startActivity(intent);

                try {
                    // The receiver is registered after the uninstall screen is started. The
                    // "package" data scheme is needed because package broadcasts carry a package:
                    // URI, and a filter without that scheme would not match them.
                    removalReceiver = new PackageRemovedReceiver(packageName, group, theme);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                    filter.addDataScheme("package");

                    // The registerReceiver overload that takes flags exists from API 26, so older
                    // versions use the two-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android O (API level 26)
                        getActivity(ThemeListAdapter2.this).registerReceiver(removalReceiver, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity(ThemeListAdapter2.this).registerReceiver(removalReceiver, filter);
                    }
                } catch (Exception e) {
                }
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(ConfirmDialog dialog) {

            }
        });
        dialog.showDialog();
    }
}
