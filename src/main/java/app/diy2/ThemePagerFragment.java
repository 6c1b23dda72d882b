/*
 * Runs the keyboard theme editor screen: a row of eight icon tabs drives a pager of eight editing
 * fragments, while a live keyboard preview, a suggestion strip and a background panel show
 * ThemeManager's current scheme. onCreateView inflates the layout, and initViews wires the pager,
 * tabs and preview and applies the theme. After that, the LED effect settings are copied into
 * static fields and handed to the preview. Icons and pages stay in step through selectTab, which
 * both the icon clicks and onPageSelected call. saveAndFinish keeps the saved theme slot and
 * returnToMain restores it, and both then close the screen.
 */
package app.diy2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.KeyboardMainActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeProvider;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSSuggestionStripView2;

import java.util.ArrayList;

public class ThemePagerFragment extends Fragment implements ViewPager.OnPageChangeListener{
    public ViewPager tabPager;
    public RelativeLayout relativeLayout;
    public ThemePagerAdapter pagerAdapter;
    /**
     * The eight tab icons; imageView4 to imageView6 are bound to ids out of numeric order,
     * following the page order used in selectTab.
     */
    public ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8 ;
    public View rootView;
    public IOSCustomActivity parent;

    public IOSCustomTextViewMainTitle textView;
    public LinearLayout linearLayout4;
    public IOSSuggestionStripView2 pickedView;

    public IOSMainKeyboardView2 keyboardView0;
    /**
     * Static, so one set of values is shared by every instance; onCreateView refills them from
     * ThemeManager each time the view is created.
     */
    public static int paintTypeSelected, labelColorSelected, effectTypeSelected, lineShapeSelected, propertySelected, filledShapeSelected;
    /**
     * The defaults 20 and 50 last only until onCreateView copies the LED speed and colour range
     * over them; callout takes the LED angle.
     */
    public static int foreColor = 20, shape = 50, callout;
    /**
     * LED effect mode, MIRROR until onCreateView replaces it from ThemeManager.
     */
    public static Shader.TileMode shade = Shader.TileMode.MIRROR;
    public ArrayList<Integer> list;
    public LinearLayout previewDisplay;

    /**
     * Keeps the hosting activity for initViews, which needs its fragment manager; onCreateView
     * assigns parent again from getActivity.
     */
    public ThemePagerFragment( IOSCustomActivity activity) {
        super();
        parent = activity;
    }



    public ThemePagerFragment(){
        parent = (IOSCustomActivity)getActivity();
    }


    /**
     * Requires rootView and parent to be set. textView must be found before the first selectTab
     * call, which writes the tab title into it, and the preview views must be bound before
     * applyTheme runs.
     */
    private void initViews() {

        textView = rootView.findViewById(R.id.ttlMain);
        tabPager = rootView.findViewById(R.id.themePager);
        // The pages are added to the activity's fragment manager, not to a child manager of this
        // fragment.
        pagerAdapter = new ThemePagerAdapter(parent.getSupportFragmentManager());
        tabPager.setAdapter(pagerAdapter);
        // Registering this fragment makes onPageSelected keep the icons in step with swipes.
        tabPager.addOnPageChangeListener(this);
        // Starts with the first icon highlighted and its title shown.
        selectTab(R.id.image0);

        bindTabClicks();

        linearLayout4 = rootView.findViewById(R.id.linearLayout4);
        // The preview height is the default keyboard height plus a 25dp dimension, cast to int;
        // for example, 640 px plus 50 px gives 690 px.
        int customKeyboardHeight = (int) (ResourceUtils.getDefaultKeyboardHeight(parent.getApplicationContext(), getResources())  + getResources().getDimension(R.dimen.custom_size_25dp));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, customKeyboardHeight);
        linearLayout4.setLayoutParams(layoutParams);
        pickedView = rootView.findViewById(R.id.pickedView);
        relativeLayout = rootView.findViewById(R.id.rLayout0);
        previewDisplay = rootView.findViewById(R.id.previewDisplay);

        keyboardView0 = rootView.findViewById(R.id.keyboardView);
        // The preview draws the letters keyboard the switcher builds, at the default keyboard size.
        keyboardView0.setKeyboard(new KeyboardLayoutSet.Builder(getContext(), null).setKeyboardGeometry(ResourceUtils.getDefaultKeyboardWidth(getResources()), ResourceUtils.getDefaultKeyboardHeight(getContext(), getResources())).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET));
        IOSCustomThemeScheme scheme0 = ThemeManager.getInstance().getCurrentScheme();
        KeyboardTheme2 newTheme = CustomThemeProvider.buildThemeConfig(getContext(), scheme0);
        keyboardView0.setKeyboardTheme(newTheme);

        applyTheme();
        keyboardView0.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Binds each icon to a page. Icons and pages are not in id order: image4 opens page 3, image5
     * opens page 4 and image3 opens page 5. selectTab and onPageSelected use the same mapping, so
     * all three must change together.
     */
    public void bindTabClicks(){
        imageView1 = rootView.findViewById(R.id.image0);
        imageView2 = rootView.findViewById(R.id.image1);
        imageView3 = rootView.findViewById(R.id.image2);

        imageView4 = rootView.findViewById(R.id.image4);
        imageView5 = rootView.findViewById(R.id.image5);
        imageView6 = rootView.findViewById(R.id.image3);
        imageView7 = rootView.findViewById(R.id.image6);

        imageView8 = rootView.findViewById(R.id.image7);


        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image0);
                tabPager.setCurrentItem(0);
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image1);
                tabPager.setCurrentItem(1);
            }
        });


        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image2);
                tabPager.setCurrentItem(2);
            }
        });

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image4);
                tabPager.setCurrentItem(3);
            }
        });



        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image5);
                tabPager.setCurrentItem(4);
            }
        });




        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image3);
                tabPager.setCurrentItem(5);
            }
        });

        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image6);
                tabPager.setCurrentItem(6);
            }
        });


        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.image7);
                tabPager.setCurrentItem(7);
            }
        });



    }

    /**
     * Discards edits by restoring the saved slot and refreshing the keyboard switcher's theme
     * before leaving. When the screen was opened from the keyboard, KeyboardMainActivity is
     * started with CLEAR_TOP, which clears any activities above an existing instance of it in the
     * task; otherwise the activity just finishes.
     */
    public void returnToMain() {
        ThemeManager.getInstance().restoreSavedSlot();
        IOSKeyboardSwitcher2.getInstance().refreshTheme();
        if (!IOSCustomActivity.fromKeyboard) {
            getActivity().finish();
        } else {
            Intent i = new Intent(getActivity(), KeyboardMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }


    /**
     * Keeps edits: clears the external swipe colour flag, applies the saved slot using
     * linearLayout4, and reports RESULT_OK with an empty intent to the caller. It then leaves the
     * same way as returnToMain.
     */
    public void saveAndFinish() {

        PrefsHelper.putBoolean(getContext(), "isSwipeColorExternal", false);
        ThemeManager.getInstance().applySavedSlot(linearLayout4);



        Intent returnIntent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, returnIntent);

        if(!IOSCustomActivity.fromKeyboard) {
            getActivity().finish();
        }else {
            Intent i = new Intent(getActivity(), KeyboardMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }



    }

    /**
     * Highlights one tab icon and shows its title. The four arrays are parallel and indexed by
     * page position. The icon whose id matches gets its selected drawable and its name goes into
     * textView; every other icon gets its plain drawable. For example, selectTab(R.id.image4)
     * matches index 3, showing diy_tab_3 and drawable led3s. An id not in the list leaves textView
     * unchanged and all icons plain.
     */
    public void selectTab(int id){
        String[] nameString = new String[]{
                getResources().getString(R.string.diy_tab_0),
                getResources().getString(R.string.diy_tab_1),
                getResources().getString(R.string.diy_tab_2),
                getResources().getString(R.string.diy_tab_3),
                getResources().getString(R.string.diy_tab_4),
                getResources().getString(R.string.diy_tab_5),
                getResources().getString(R.string.diy_tab_6),
                getResources().getString(R.string.diy_tab_7)
        };

        // Ids are in page order, which is why image4 and image5 come before image3.
        int[] idString = new int[]{
                R.id.image0,
                R.id.image1,
                R.id.image2,
                R.id.image4,
                R.id.image5,
                R.id.image3,
                R.id.image6,
                R.id.image7

        };

        int[] imageresSelectedString = new int[]{
                R.drawable.c0s,
                R.drawable.c1s,
                R.drawable.i3s,
                R.drawable.led3s,
                R.drawable.led4s,
                R.drawable.colour1s,
                R.drawable.brush2s,
                R.drawable.c4s
        };

        int[] imageresString = new int[]{
                R.drawable.c0,
                R.drawable.c1,
                R.drawable.i3,
                R.drawable.led3,
                R.drawable.led4,
                R.drawable.colour1,
                R.drawable.brush2,
                R.drawable.c4
        };

        for(int idNum=0; idNum<8; idNum++){
            if(id == idString[idNum]){
                textView.setText(nameString[idNum]);
                ((ImageView)rootView.findViewById(idString[idNum])).setImageResource(imageresSelectedString[idNum]);
            }else{
                ((ImageView)rootView.findViewById(idString[idNum])).setImageResource(imageresString[idNum]);
            }
        }
    }

    /**
     * Rebuilds the theme from ThemeManager's current scheme and pushes it to the preview keyboard,
     * the suggestion strip and the backgrounds. The panel behind the keys gets the scheme's light
     * colour. The preview area gets the background image when the scheme has one, and its base
     * colour otherwise.
     */
    public void applyTheme(){
        IOSCustomThemeScheme scheme = ThemeManager.getInstance().getCurrentScheme();
        KeyboardTheme2 newTheme = CustomThemeProvider.buildThemeConfig(getContext(), scheme);
        keyboardView0.setKeyboardTheme(newTheme);
        pickedView.g(newTheme, scheme);

        linearLayout4.setBackgroundColor(scheme.background.lightColor);
        if(scheme.background.isBackgroundImage()){
            previewDisplay.setBackground(scheme.background.getBackground());
        }
        else previewDisplay.setBackgroundColor(scheme.background.baseColor);

        // The running keyboard (if any) rebuilds its layout with the new theme.
        if (LatinIME.lIme != null) {
            LatinIME.lIme.loadKeyboard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_custom_main_activity, container, false);
        // parent must be set before initViews, which uses its fragment manager and application
        // context.
        parent = (IOSCustomActivity) getActivity();

        initViews();

        // Load the current theme settings and apply the LED effect to the preview keyboard
        ThemeManager themeManager = ThemeManager.getInstance();

        // Index fields are copied into the statics as they are: lineShapeSelected takes the key
        // colour index and filledShapeSelected takes the key shape index.
        paintTypeSelected = themeManager.backgroundIndex;
        labelColorSelected = themeManager.keyLabelColorIndex;
        lineShapeSelected = themeManager.keyColorIndex;
        filledShapeSelected = themeManager.keyShapeIndex;
        propertySelected = themeManager.funcKeyLabelColorIndex;

        effectTypeSelected = themeManager.getLedEffectType();
        foreColor = themeManager.getLedEffectSpeed();
        shape = themeManager.getLedEffectColorRange();
        callout = themeManager.getLedEffectAngle();
        shade = themeManager.getLedEffectMode();

        list = themeManager.getLedRgbColors();

        keyboardView0.displayMainView(effectTypeSelected, shade, foreColor, shape, callout, list);

        return rootView;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs when a page is reached by a swipe or by setCurrentItem, and maps the page back to its
     * icon id so the icons follow swipes. Positions outside 0 to 7 highlight the first icon.
     */
    @Override
    public void onPageSelected(int position) {
        tabPager.setCurrentItem(position);

        switch (position){
            case 0:
                selectTab(R.id.image0);
                break;
            case 1:
                selectTab(R.id.image1);
                break;
            case 2:
                selectTab(R.id.image2);
                break;
            case 3:
                selectTab(R.id.image4);
                break;
            case 4:
                selectTab(R.id.image5);
                break;
            case 5:
                selectTab(R.id.image3);
                break;
            case 6:
                selectTab(R.id.image6);
                break;
            case 7:
                selectTab(R.id.image7);
                break;
            default:
                selectTab(R.id.image0);
                break;
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates one editing page per position, each given this fragment and the context.
     * FragmentPagerAdapter asks for a page only when it has none stored for that position, so each
     * page is normally built once.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no text titles; the icon row labels them.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new ColorPickerFragment(ThemePagerFragment.this, getContext());
                case 1:
                    return new BackgroundFragment2(ThemePagerFragment.this, getContext());
                case 2:
                    return new FontColorFragment(ThemePagerFragment.this, getContext());
                case 3:
                    return new KeyboardColorFragment(ThemePagerFragment.this, getContext());
                case 4:
                    return new ToolbarColorFragment(ThemePagerFragment.this, getContext());
                case 5:
                    return new BackgroundColorFragment(ThemePagerFragment.this, getContext());
                case 6:
                    return new KeyboardStyleFragment(ThemePagerFragment.this, getContext());
                case 7:
                    return new PaletteFragment(ThemePagerFragment.this, getContext());
                default:
                    return new ColorPickerFragment(ThemePagerFragment.this, getContext());

            }
        }


        @Override
        public int getCount() {
            // Fixed at eight, matching the icon row and the arrays in selectTab.
            return 8;
        }
    }
}
