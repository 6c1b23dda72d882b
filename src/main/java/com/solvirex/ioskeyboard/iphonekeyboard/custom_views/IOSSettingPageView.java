/*
 * Shows the keyboard's quick-settings page as a four-column grid of toggle tiles and keeps each
 * tile's icon in step with stored preferences. initContent fills one shared item list from
 * ToolbarItemProvider and adds an extra tile in portrait. It then builds a SettingsAdapter over
 * that list and, while a preference flag is unset, plays a one-time scroll hint. The adapter
 * creates SettingViewHolders, and each one maps its item's code to a preference key. bind reads
 * the current state of that key to choose the normal or "off" icon, and onClick flips and stores
 * the state, reloads tap effects and swaps the icon. Tiles whose code maps to no key forward the
 * code to the ImeCallbacks listener instead.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ToolbarItemProvider;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.IOSTapEffectController;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ImeCallbacks;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.other.SettingItem;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import app.zallerio.LocaleHelper;
import app.zallerio.Prefs;

/**
 * Builds its grid in initContent from latinIme, listener, attached and paletteViewParam. It does
 * not declare these fields itself, so they must hold usable values when that method runs.
 */
public class IOSSettingPageView extends SettingPageBaseView {
    /**
     * Default shared preferences, fetched on the first initContent and reused on later calls. The
     * adapter hands this same store to every holder, so all tile toggles write into it.
     */
    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    public SettingsAdapter adapter;
    public ValueAnimator animator;
    /**
     * One list instance for the whole life of the view. initContent clears and refills it, and the
     * adapter keeps this reference in its own items field.
     */
    public List<SettingItem> items = new ArrayList<>();

    public IOSSettingPageView(Context context) {
        super(context);
    }

    public IOSSettingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IOSSettingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initContent(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Clearing first keeps a second initContent call from stacking duplicate tiles onto the
        // list the adapter reads.
        this.items.clear();
        this.items.addAll(ToolbarItemProvider.getToolbarItems(context));
        // In portrait, one extra tile is inserted at index 5, which moves the provider's sixth and
        // later items one slot on. The provider list must hold at least five items here, or add
        // throws IndexOutOfBoundsException.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.items.add(5, new SettingItem(context.getString(2131887018), 2131231278, -10016));
        }
        // Four columns: with 9 items the grid fills two full rows and puts a single tile on a
        // third row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A new adapter is made on each call and takes the IME, callbacks, prefs, compact flag and
        // colors as they are at that moment. Later changes to those fields only reach the tiles
        // after another initContent.
        adapter = new SettingsAdapter(context, this.items, latinIme, listener, prefs, attached, paletteViewParam);
        recyclerView.setAdapter(adapter);
        // One-time hint animation that scrolls the settings page
        if (!prefs.getBoolean("animation_setting_page", false)) {
            // Jumping to the last tile first gives the upward scroll that follows some distance to
            // cover.
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            // Only one value is given, and FloatEvaluator ignores the start and end values. The
            // animated value is therefore just the elapsed fraction, rising from 0 to 1 over 500
            // ms.
            animator = ValueAnimator.ofObject(new FloatEvaluator(), Float.valueOf(0.0f));
            animator.setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // At 250 ms the value is 0.5, so with a list 800 px tall this passes -400 to
                    // smoothScrollBy. The cast truncates, and a height of 0 before layout gives 0.
                    recyclerView.smoothScrollBy(0, -((int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * recyclerView.getHeight())));
                }
            });
            animator.start();
            prefs.edit().putBoolean("animation_setting_page", true).apply();
        }
        recyclerView.setBackgroundColor(paletteViewParam.background);
        findViewById(R.id.space).setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = animator;
        // Only a hint that is still running is cancelled, so its update listener stops calling
        // smoothScrollBy on a list that is no longer attached. A finished animator keeps its
        // reference.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Binds the page's SettingItem list to tile holders. The list, IME, callbacks and prefs given
     * to the constructor are handed unchanged to every bind call.
     */
    public class SettingsAdapter extends RecyclerView.Adapter<SettingViewHolder> {
        public Context context;
        public ImeCallbacks clickListener;
        public ColorScheme colors;
        public boolean compact;
        public LayoutInflater inflater;
        public LatinIME ime;
        public List<SettingItem> items;
        public SharedPreferences prefs;

        public SettingsAdapter(Context context, List<SettingItem> list, LatinIME ime2, ImeCallbacks clickListener2, SharedPreferences prefs2, boolean compact2, ColorScheme colors2) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = list;
            this.ime = ime2;
            this.clickListener = clickListener2;
            this.prefs = prefs2;
            this.compact = compact2;
            this.colors = colors2;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(SettingViewHolder settingViewHolder, int position) {
            // Every tile gets the same IME, listener and preference store, so toggles from any
            // tile land in one place.
            settingViewHolder.bind(this.items.get(position), this.ime, this.clickListener, this.prefs, isLastItem(this.items.size(), position));
        }

        @Override
        public SettingViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // Each tile inflates the same layout whatever the view type. It passes the adapter's
            // compact flag and colors on to the holder.
            return new SettingViewHolder(this.context, this.inflater.inflate(2131624232, viewGroup, false), this.compact, this.colors);
        }

        public final boolean isLastItem(int size, int position) {
            return false;
        }
    }

    /**
     * One grid tile. bind draws the tile's current on or off state, and onClick toggles the option
     * behind it. Both choose the preference key by the item's code.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView icon;
        public Context context;
        public boolean compact = false;
        public ImeCallbacks clickListener;
        public ColorScheme colors;
        public LatinIME ime;
        public SettingItem item;
        public SharedPreferences prefs;
        public KeyboardTheme theme;
        public TextView title;

        public SettingViewHolder(Context context, View itemView, boolean compact, ColorScheme colors) {
            super(itemView);
            this.context = context;
            this.compact = compact;
            this.colors = colors;
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
            // The theme is read once per holder. A recycled holder therefore keeps the theme that
            // was current when it was created, and that theme's id keys the per-theme effect
            // lookups in bind and onClick.
            theme = MyKeyboardApplication.getKeyboardThemeFactory(this.context).getCurrentTheme();
        }

        /**
         * Sets margins, text and the item's own icon, then swaps in an "off" icon when the
         * option's stored state is false. Finally it tints the icon and title with the scheme
         * colors.
         */
        @SuppressLint("RestrictedApi")
        public void bind(SettingItem item2, LatinIME ime2, ImeCallbacks clickListener2, SharedPreferences prefs2, boolean isLastItem) {
            this.item = item2;
            this.ime = ime2;
            this.prefs = prefs2;
            this.clickListener = clickListener2;
            ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) title.getLayoutParams();
            int i = 0;
            // The top margin is 5 dp. The bottom margin is 22 dp when isLastItem is true and 0
            // otherwise. At density 3.0 that gives 15 px on top and 66 px at the bottom.
            lp.setMargins(i, (int) (context.getResources().getDisplayMetrics().density * 5.0f), i,  isLastItem ? (int) (context.getResources().getDisplayMetrics().density * 22.0f) : 0);
            title.setLayoutParams(lp);
            title.setText(item2.getTitle());
            Drawable iconDrawable = ContextCompat.getDrawable(context, item2.getIconRes());
            int titleId = 0;
            // hasTwoStates is used below as the default for a preference that has no stored value.
            // It stays true only for code -10045, for -10010, and for -10009 when vibration reads
            // as enabled.
            boolean hasTwoStates = true;
            int code = item2.getCode();
            // Codes without a case leave titleId at 0. That skips the whole off-icon check, so the
            // tile keeps the icon supplied by its item.
            if (code != -10045) {
                switch (code) {
                    case -10039:
                        hasTwoStates = false;
                        titleId = 2131886922;
                        break;
                    case -10037:
                        hasTwoStates = false;
                        titleId = 2131886919;
                        break;
                    case -10035:
                        hasTwoStates = false;
                        titleId = 2131886931;
                        break;
                    case -10033:
                        hasTwoStates = false;
                        titleId = 2131886921;
                        break;
                    case -10031:
                        hasTwoStates = false;
                        titleId = 2131886920;
                        break;
                    case -10006:
                        hasTwoStates = false;
                        titleId = 2131886929;
                        break;
                    case -10010:
                        titleId = 2131886927;
                        break;
                    case -10009:
                        // An unset vibration key defaults to what Settings.readVibrationEnabled
                        // reports. The tile therefore shows the same state the keyboard's own
                        // settings read.
                        hasTwoStates = Settings.readVibrationEnabled(PreferenceManager.getDefaultSharedPreferences(context), context.getResources());
                        titleId = 2131886933;
                        break;
                    case -10008:
                        hasTwoStates = false;
                        titleId = 2131886930;
                        break;
                    default:
                        hasTwoStates = false;
                        break;
                }
            } else {
                hasTwoStates = true;
                titleId = 2131886866;
            }
            if (titleId != 0) {
                String keyboardTheme = theme.getId().toString();
                boolean disableFeature = false;
                // The five effect codes keep their on/off state per theme in Prefs, keyed by the
                // theme id, rather than under titleId's key in the shared preferences.
                if (item2.getCode() == -10031) { // Old Effect
                    disableFeature =  !Prefs.isOldEffectOn(context, keyboardTheme);
                } else if (item2.getCode() == -10033) { // New Effect
                    disableFeature =  !Prefs.isNewEffectOn(context, keyboardTheme);
                } else if (item2.getCode() == -10035) { // Sparkle
                    disableFeature =  !Prefs.isSparkleOn(context, keyboardTheme);
                } else if (item2.getCode() == -10037) { // Animation
                    disableFeature =  !Prefs.isAnimOn(context, keyboardTheme);
                } else if (item2.getCode() == -10039) { // falling keys
                    disableFeature =  !Prefs.isFallingOn(context, keyboardTheme);
                }else {
                    // Every other option reads the key named by titleId's string. For example,
                    // -10010 with no stored value calls getBoolean with default true, so
                    // disableFeature is false and the normal icon stays.
                    disableFeature = !prefs.getBoolean(context.getString(titleId), hasTwoStates);
                }
                // Switched-off options show their "off" icon
                if(disableFeature){
                    // These off icons are the same drawables that onClick picks when its newState
                    // is true. A tile therefore looks the same right after a toggle as after a
                    // rebind, and a change to one table needs the same change in the other.
                    switch (item2.getCode()) {
                        case -10045:
                            iconDrawable = context.getResources().getDrawable(2131231292);
                            break;
                        case -10033:
                            iconDrawable = context.getResources().getDrawable(2131231270);
                            break;
                        case -10031:
                            iconDrawable = context.getResources().getDrawable(2131231267);
                            break;
                        case -10035:
                            iconDrawable = context.getResources().getDrawable(2131231287);
                            break;
                        case -10037:
                            iconDrawable = context.getResources().getDrawable(2131231258);
                            break;
                        case -10039:
                            iconDrawable = context.getResources().getDrawable(2131231273);
                            break;
                        case -10010:
                            iconDrawable = context.getResources().getDrawable(2131231290);
                            break;
                        case -10009:
                            iconDrawable = context.getResources().getDrawable(2131231295);
                            break;
                        case -10008:
                            iconDrawable = context.getResources().getDrawable(2131231284);
                            break;
                        case -10006:
                            iconDrawable = context.getResources().getDrawable(2131231260);
                            break;
                        default:
                    }
                }

            }
            ColorScheme colorScheme = colors;
            // One state list built from the scheme's primary and secondary colors tints both the
            // icon and the title text.
            ColorStateList colorStateList = LocaleHelper.getColorStateList(colorScheme.primary, colorScheme.secondary);
            icon.setImageDrawable(iconDrawable);
            icon.setSupportImageTintList(colorStateList);
            title.setTextColor(colorStateList);
        }

        @Override
        public void onClick(View view) {
            // Maps codes to the same preference keys that bind uses, plus -10005. bind gives
            // -10005 no key, so that tile's key is toggled on click, but the icon switch below has
            // no case for it and its icon stays as bound.
            int titleId = 0;
            boolean newState = true;
            switch (item.getCode()) {
                case -10045:
                    titleId = 2131886866;
                    break;
                case -10039:
                    titleId = 2131886922;
                    break;
                case -10037:
                    titleId = 2131886919;
                    break;
                case -10035:
                    titleId = 2131886931;
                    break;

                case -10033:
                    titleId = 2131886921;
                    break;

                case -10031:
                    titleId = 2131886920;
                    break;

                case -10010:
                    titleId = 2131886927;
                    break;
                case -10009:
                    titleId = 2131886933;
                    break;
                case -10008:
                    titleId = 2131886930;
                    break;
                case -10006:
                    titleId = 2131886929;
                    break;
                case -10005:
                    titleId = 2131886932;
                    break;
                default:
                    break;
            }
            if (titleId != 0) {
                // The theme id scopes the click-sound and effect lookups to the current keyboard
                // theme.
                String theme = this.theme.getId().toString();
                if (item.getCode() == -10008) {
                    // The click sound toggles only when the theme has a sound id chosen. With an
                    // empty id a toast asks for one and the stored value is left as it was.
                    boolean soundOn =  prefs.getBoolean(context.getString(titleId), true);
                    if (!Prefs.getClickSoundId(context, theme).equals("")) {
                        prefs.edit().putBoolean(context.getString(titleId), !soundOn).apply();
                        newState = soundOn;
                    } else {
                        Toast.makeText(this.context, "Select sound from list...!", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    if(item.getCode() == -10031){ // old effect
                        boolean isOn =  Prefs.isOldEffectOn(context, theme);

                        // Each effect follows the same pattern. It reads the current per-theme
                        // state, and only if an effect id is chosen for the theme does it store
                        // the opposite and keep the old state in newState. With an empty id it
                        // shows a toast and stores nothing.
                        if(!Prefs.getClickOldEffectId(context, theme).equals("")){
                            Prefs.setOldEffectOnOff(context, !isOn, theme);
                            newState = isOn;
                        }
                        else{
                            Toast.makeText(this.context, "Select effect from list...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(item.getCode() == -10033){ // new effect
                        boolean isOn =  Prefs.isNewEffectOn(context, theme);
                        if(!Prefs.getClickNewEffectId(context, theme).equals("")){
                            Prefs.setNewEffectOnOff(context, !isOn, theme);
                            newState = isOn;
                        }
                        else{
                            Toast.makeText(this.context, "Select effect from list...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(item.getCode() == -10035){ // sparkle
                        boolean isOn =  Prefs.isSparkleOn(context, theme);
                        if(!Prefs.getSparkleId(context, theme).equals("")){
                            Prefs.setSparkleOnOff(context, !isOn, theme);
                            // Sparkle, animation and falling keys also notify the IME instance
                            // held in the static LatinIME.lIme after the new state is stored. The
                            // old and new effects make no such call.
                            LatinIME.lIme.notifySparkle();
                            newState = isOn;
                        }
                        else{
                            Toast.makeText(this.context, "Select sparkle from list...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(item.getCode() == -10037){ // animation
                        boolean isOn =  Prefs.isAnimOn(context, theme);
                        if(!Prefs.getAnimId(context, theme).equals("")){
                            Prefs.setAnimOn(context, !isOn, theme);
                            LatinIME.lIme.notifyAnim();
                            newState = isOn;
                        }
                        else{
                            Toast.makeText(this.context, "Select animation from list...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(item.getCode() == -10039){ // falling keys
                        boolean isOn =  Prefs.isFallingOn(context, theme);
                        if(!Prefs.getFallingId(context, theme).equals("")){
                            Prefs.setFallingOnOff(context, !isOn, theme);
                            LatinIME.lIme.notifyFalling();
                            newState = isOn;
                        }
                        else{
                            Toast.makeText(this.context, "Select falling from list...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(item.getCode() == -10006){ // Emoji
                        // Emoji reads its current state through PrefsHelper under the key from
                        // resource 2131886842, with default false. It then writes the negation
                        // under titleId's key. For example, a read of false stores true and picks
                        // the second icon of the pair below.
                        newState =  PrefsHelper.getBoolean(context, getResources().getString(2131886842), false);
                        prefs.edit().putBoolean(context.getString(titleId), !newState).apply();
                    }
                    else{
                        // A missing key counts as on, so the first click stores false; the
                        // vibration key's default is the one the tile shows and the keyboard uses.
                        newState = item.getCode() == -10009 ? Settings.readVibrationEnabled(prefs, context.getResources())
                                : prefs.getBoolean(context.getString(titleId), true);

                        // This writes the opposite of newState under the same key it read, for
                        // example -10010 stored as true becomes false. That matches the off icon
                        // that bind picks on the next rebind.
                        prefs.edit().putBoolean(context.getString(titleId), !newState).apply();
                    }
                }
                try {
                    // Effects are reloaded after every keyed toggle. Any exception from this call,
                    // including one thrown while the controller instance is not set, is swallowed,
                    // so the icon update below still runs.
                    IOSTapEffectController.instance.reloadEffects();
                }catch (Exception ex){}
                // newState holds the value before toggling, so "true" now means the option was switched off
                Drawable iconDrawable = null;
                switch (item.getCode()) {
                    case -10045:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231292 : 2131231293);
                        // Besides the icon, the -10045 toggle asks IOSKeyboardSwitcher2 to refresh
                        // the main keyboard.
                        IOSKeyboardSwitcher2.getInstance().refreshMainKeyboard();
                        break;
                    case -10039:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231273 : 2131231274);
                        break;
                    case -10037:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231258 : 2131231259);
                        break;
                    case -10035:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231287 : 2131231288);
                        break;
                    case -10033:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231270 : 2131231271);
                        break;
                    case -10031:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231267 : 2131231268);
                        break;

                    case -10010:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231290 : 2131231291);
                        break;
                    case -10009:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231295 : 2131231296);
                        break;
                    case -10008:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231284 : 2131231285);
                        break;
                    case -10006:
                        iconDrawable = context.getResources().getDrawable(newState ? 2131231260 : 2131231261);
                        break;
                }
                // A code that has a key but no case above, such as -10005, leaves iconDrawable
                // null, and the icon that bind set stays in place.
                if (iconDrawable != null) {
                    icon.setImageDrawable(iconDrawable);
                }
            } else {
                // Tiles with no preference key, such as the -10016 tile added in portrait, are not
                // toggled here. Their code goes to the ImeCallbacks listener together with the
                // IME.
                clickListener.onImeAttached(ime, item.getCode());
            }
        }
    }

    /**
     * Ignores the start and end values and returns the fraction itself. With the linear
     * interpolator the value at 125 ms of 500 is 0.25, so the hint's scroll offset grows in step
     * with time.
     */
    public static class FloatEvaluator implements TypeEvaluator<Float> {
        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            return fraction;
        }
    }
}
