/*
 * Hosts the keyboard's settings pages in one frame and builds the colour scheme they all share.
 * The constructor takes background and content colours from the current theme's attributes, from
 * an sd-card theme's hex strings, or from fixed resources when the theme has no resource id. It
 * then derives the highlight, border, primary and secondary colours from the content colour.
 * showMainPage inflates and attaches the main page. onImeAttached then either starts an activity,
 * sends key codes, or slides a sub-page in over the main page, and onImeReady reverses that slide.
 * clearPages drops both page references and every child view.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeAttrs;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSAnimationListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSBatteryBoostActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCpuCoolActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSEffectListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSFallingListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSFontsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSLanguageManageActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSNewEffectsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSRamBoostActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSettingsMainActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSoundListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSparkleListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ImeCallbacks;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ScrollPositionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSResizeView;

import app.zallerio.ColorAttrResolver;

/**
 * Each page is attached with this container as its ImeCallbacks through attach(ime, this).
 */
public class IOSSettingPageViewContainer extends FrameLayout implements ImeCallbacks {
   /**
    * Set only by showMainPage and nulled by clearPages; both animation methods skip it while it is
    * null.
    */
   public IOSSettingPageView mainPage;
   /**
    * onImeReady uses this without a null check, so a page command must have set it before
    * onImeReady runs.
    */
   public SettingPageBaseView activePage;
   /**
    * Built once in the constructor and handed to every page, so a theme change after construction
    * does not reach pages shown later.
    */
   public ColorScheme paletteParams;

   @SuppressLint("ResourceType")
   public IOSSettingPageViewContainer(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      // Both the current and the default theme are read, and both typed arrays are passed to
      // ColorAttrResolver together.
      KeyboardTheme kt = MyKeyboardApplication.getKeyboardThemeFactory(context).getCurrentTheme();
      KeyboardTheme defaultKt = MyKeyboardApplication.getKeyboardThemeFactory(this.getContext()).getDefaultTheme();
      // A theme resource id of 0 selects the fixed resource colours in the else branch.
      boolean hasTheme = kt.getThemeResId() != 0;
      this.paletteParams = new ColorScheme();
      // Top and bottom colours come from resources whatever the theme.
      this.paletteParams.topColor = context.getResources().getColor(2131099812);
      this.paletteParams.bottomColor = context.getResources().getColor(2131099813);
      if (hasTheme) {
         Context themeContext = kt.getThemeContext();
         int themeResId = kt.getThemeResId();
         ThemeItem.ColorMapper colorMapper = kt.getColorMapper();
         int[] styleable = ThemeAttrs.StyleableAttrs.themeStyleables;
         // The current theme's attribute ids go through its colour mapper first, while the default
         // theme reads the same styleable list unmapped.
         TypedArray themeData = themeContext.obtainStyledAttributes(themeResId, colorMapper.remap(styleable));
         TypedArray defaultThemeData = defaultKt.getThemeContext().obtainStyledAttributes(defaultKt.getThemeResId(), styleable);
         // For an sd-card theme the colours come from the theme's strings, although both typed
         // arrays are still obtained and then recycled.
         if (kt.themeType.equals("sdcard")) {
            AThemeSdCard sdCard = AppPaths.sdCardTheme;
            // An empty or malformed string gives 0, which is a fully transparent colour.
            try {
               this.paletteParams.backgroundColor = sdCard.paletteBgColor.equals("") ? 0 : Color.parseColor(sdCard.paletteBgColor);
               // If parsing the background string throws, this line is skipped and the exception
               // is swallowed, so construction still finishes.
               this.paletteParams.contentColor = sdCard.paletteContentColor.equals("") ? 0 : Color.parseColor(sdCard.paletteContentColor);
            } catch (IllegalArgumentException e) {
            }
         } else {
            // Indexes 0 and 1 of the styleable list select the background and content colours.
            this.paletteParams.backgroundColor = ColorAttrResolver.resolveColor(themeData, defaultThemeData, 0, 0);
            this.paletteParams.contentColor = ColorAttrResolver.resolveColor(themeData, defaultThemeData, 1, 0);
         }

         // Recycled only after every read, in both branches.
         themeData.recycle();
         defaultThemeData.recycle();
      } else {
         this.paletteParams.backgroundColor = context.getResources().getColor(2131099912);
         this.paletteParams.contentColor = context.getResources().getColor(17170444);
      }

      // Content colour with roughly half alpha
      this.paletteParams.highlightColor = this.paletteParams.contentColor & 16777215 | 2130706432;
      // Masks off the alpha byte and sets alpha to 0x7F. For example, content 0xFF112233 gives
      // 0x00112233, which becomes 0x7F112233, alpha 127 of 255. The border gets the same value as
      // the highlight.
      this.paletteParams.borderColor = this.paletteParams.contentColor & 16777215 | 2130706432;
      // The pages tint their tiles and buttons with primary (normal) and secondary (pressed):
      // the content colour and its half-alpha highlight.
      this.paletteParams.primary = this.paletteParams.contentColor;
      this.paletteParams.secondary = this.paletteParams.highlightColor;
   }

   public IOSSettingPageViewContainer(Context context, AttributeSet attrs) {
      // Delegates with a defStyle of 0.
      this(context, attrs, 0);
   }

   @Override
   public void onImeReady() {
      // Reverses the page switch: the main page slides in from the left and becomes visible, and
      // the active page slides out to the right. The activePage reference is kept after the view
      // is removed, so refreshActivePage still reaches it.
      Animation anim;
      if (this.mainPage != null) {
         anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.ios_page_in_left);
         this.mainPage.setAnimation(anim);
         anim.start();
         this.mainPage.setVisibility(View.VISIBLE);
      }

      anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.ios_page_out_right);
      this.activePage.setAnimation(anim);
      anim.start();
      // The view is removed right after its animation is started.
      this.removeView(this.activePage);
   }

   @Override
   @SuppressLint("WrongConstant")
   public void onImeAttached(LatinIME ime, int command) {
      // Commands that launch an activity or send key codes return early and leave the pages
      // untouched. Page commands break and fall through to the switch animation below. An
      // unmatched command returns and leaves the pages untouched.
      switch (command) {
         // Activity commands start from the IME's service context, which needs
         // FLAG_ACTIVITY_NEW_TASK. Each also sets the isFromKb extra so the activity can tell it
         // came from the keyboard.
         case -10044:
            ime.startActivity(
                    new Intent(ime, IOSBatteryBoostActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10043:
            ime.startActivity(
                    new Intent(ime, IOSRamBoostActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10042:
            ime.startActivity(
                    new Intent(ime, IOSCpuCoolActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10041:
            ime.startActivity(
                    new Intent(ime, IOSFontsActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10040:
            ime.startActivity(
                    new Intent(ime, IOSFallingListActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10038:
            ime.startActivity(
                    new Intent(ime, IOSAnimationListActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10036:
            ime.startActivity(
                    new Intent(ime, IOSSparkleListActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10034:
            ime.startActivity(
                    new Intent(ime, IOSNewEffectsActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10032:
            ime.startActivity(
                    new Intent(ime, IOSEffectListActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10004:
            ime.startActivity(
                    new Intent(ime, IOSSoundListActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10016:
            // Sends two key codes in this order, with -1 for both coordinates and false as the
            // last argument.
            ime.onCodeInput(-14, -1, -1, false);
            ime.onCodeInput(-19, -1, -1, false);
            return;
         case -10015:
            ime.onCodeInput(-7, -1, -1, false);
            return;
         case -10014:
            ime.onCodeInput(-14, -1, -1, false);
            ime.onCodeInput(-18, -1, -1, false);
            return;
         case -10013:
            // Opens the store listing for this app's own package name.
            NetworkUtils.openStoreListing(this.getContext(), this.getContext().getPackageName());
            return;
         case -10012:
            Intent goSettings = new Intent(ime, IOSSettingsMainActivity.class);
            goSettings.putExtra("isFromKb", true);
            // Unlike the other launches, the flags are added here rather than replaced, and
            // CLEAR_TOP clears any activities above an existing settings instance in its task.
            goSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ime.startActivity(goSettings);
            return;
         case -10011:
            ime.startActivity(
                    new Intent(ime, IOSLanguageManageActivity.class)
                            .putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case -10007:
            // Page layouts are inflated against this frame without being attached, so they get
            // this frame's layout params and are added further down.
            this.activePage = (IOSSettingPageSelectorView) LayoutInflater.from(this.getContext()).inflate(2131624236, this, false);
            ((IOSSettingPageSelectorView) this.activePage).setHeight(this.getHeight());
            break;
         case -10002:
            this.activePage = (IOSSettingPageZalleRioView) LayoutInflater.from(this.getContext()).inflate(2131624231, this, false);
            break;
         case -10001:
            this.activePage = (IOSSettingPageThemeView) LayoutInflater.from(this.getContext()).inflate(2131624237, this, false);
            break;
         case -10017:
            this.activePage = (IOSSettingPageClipboardView) LayoutInflater.from(this.getContext()).inflate(2131624229, this, false);
            break;
         default:
            return;
      }

      Animation anim;
      if (this.mainPage != null) {
         // The main page is hidden with GONE rather than removed, so onImeReady can show it again
         // without inflating it anew.
         anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.ios_page_out_left);
         this.mainPage.setAnimation(anim);
         anim.start();
         this.mainPage.setVisibility(View.GONE);
      }

      if (this.activePage != null) {
         anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.ios_page_in_right);
         this.activePage.setAnimation(anim);
         anim.start();
         // As in showMainPage, the page is added first, then given the palette, then attached.
         this.addView(this.activePage);
         this.activePage.setSettingPaletteViewParam(this.paletteParams);
         this.activePage.attach(ime, this);
      }

   }

   public void refreshActivePage() {
      if (this.activePage != null) {
         // Does nothing until a page command has set activePage.
         this.activePage.onReset();
      }

   }

   public void addResizeView(ScrollPositionListener listener, int height) {
      // Inflated against this frame and added as the topmost child, then pinned to the bottom
      // through its FrameLayout params.
      IOSResizeView resizeView = (IOSResizeView) LayoutInflater.from(this.getContext()).inflate(2131624157, this, false);
      this.addView(resizeView);
      LayoutParams lp = (LayoutParams) resizeView.getLayoutParams();
      lp.gravity = Gravity.BOTTOM;
      resizeView.setLayoutParams(lp);
      resizeView.setOnKeyboardHeightChangeListener(listener);
      // The listener is set before the height is applied.
      resizeView.applyHeight(height);
   }

   public void showMainPage(LatinIME ime) {
      // Removes every child, including any active page or resize view, but leaves the activePage
      // reference set.
      this.removeAllViews();
      this.mainPage = (IOSSettingPageView) LayoutInflater.from(this.getContext()).inflate(2131624233, this, false);
      this.addView(this.mainPage);
      this.mainPage.setSettingPaletteViewParam(this.paletteParams);
      this.mainPage.attach(ime, this);
   }

   public void clearPages() {
      // Both references are nulled, so later onImeAttached and onImeReady calls skip the main-page
      // animation.
      this.mainPage = null;
      this.activePage = null;
      this.removeAllViews();
   }
}
