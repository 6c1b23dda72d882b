/*
 * Hosts a tabbed ViewPager of child fragments, with a MagicIndicator tab strip above it.
 * onViewCreated takes the host activity as a PanelController, binds the views, then calls
 * setupPager. setupPager builds the adapter from the fragments and titles lists and calls
 * setupIndicator, which creates one title view per title and links the strip to the pager. Page
 * scrolls, page selections and the destruction of this fragment each call show2 on the host's
 * PanelController. selectPage moves both the strip and the pager to a given page.
 */
package app.diy2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PagerIndicatorBinder;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PanelController;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.SwipeStateListener;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ItemAdapter;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMagicIndicator;

import app.zallerio.DensityUtils;
import app.zallerio.LocaleHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends KeyboardSetupFragment {

    public static final String TAG = "StoreFragment";

    public RequestManager requestManager;
    public ViewPager viewPager;
    public IOSMagicIndicator indicator;
    public StorePagerAdapter pagerAdapter;
    /**
     * fragments and titles are parallel lists shared with the pager adapter and the tab strip.
     * titles sets the tab count, so both lists must have the same length and be filled before
     * setupPager runs.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public CommonNavigator commonNavigator;
    public ImageView firstImage, thirdImage, secondImage;

    public PanelController pageChangeListener;
    public Context appContext;
    public int fromSource;
    public Handler handler = new Handler();
    public List<String> titles = new ArrayList<String>();

    public StoreFragment() {
        // Required empty public constructor
    }


    public class StorePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public List<Fragment> fragments;
        public List<String> titles;

        public StorePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for an empty fragment list or a position past its end.
            if (LocaleHelper.isEmpty(fragments) || position >= fragments.size()) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Once fragments is non-empty, the count follows titles rather than fragments, so a
            // title without a matching fragment gets a null page from getItem.
            return LocaleHelper.isEmpty(fragments) ? 0 : titles.size();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the "from" key is missing.
            fromSource = getArguments().getInt("from");
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater
                .inflate(R.layout.fragment_store, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls show2 on the host as this fragment goes away, matching the calls made on page
        // changes.
        if (pageChangeListener != null)
            pageChangeListener.show2();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appContext = MyKeyboardApplication.getContext();
        requestManager = Glide.with(this);
        // The host activity must implement PanelController, or this cast throws
        // ClassCastException.
        pageChangeListener = (PanelController) getActivity();
        bindViews(view);
        // setupPager uses the viewPager and indicator bound by bindViews, so this order is
        // required.
        setupPager();

    }

    public void setupIndicator() {
        indicator.setBackgroundColor(getResources().getColor(R.color.white));
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        // The tab count follows titles, and a null list gives zero tabs.
        ItemAdapter mAdapter = new ItemAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PageSelectionListener createItemView(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 30 dp width set below, with a zero-dp
                // height and a 3 dp corner radius.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(DensityUtils.dpToPx(context, 0.0));
                indicator.setLineWidth(DensityUtils.dpToPx(context, 30.0));
                indicator.setRoundRadius(DensityUtils.dpToPx(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.indicatorColor));
                return indicator;
            }

            @Override
            public SwipeStateListener createItemViewAt(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Each label is the uppercased title; clicking it switches the pager to that
                // label's position.
                colorTransitionPagerTitleView.setText(titles.get(position).toUpperCase());
                colorTransitionPagerTitleView.setTextSize(15.0f);
                colorTransitionPagerTitleView.setTypeface(poppinsTypeface);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.tabColor));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.indicatorColor));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

        };
        commonNavigator.setAdapter(mAdapter);

        commonNavigator.measure(0, 0);
        int totalWidth = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = (View) mAdapter.createItemViewAt(getActivity(), i);
            view.measure(0, 0);
            if (totalWidth <= view.getMeasuredWidth()) {
                totalWidth = view.getMeasuredWidth();
            }
        }
        commonNavigator.setAdjustMode(false);
        // Attaching the navigator and binding it to the pager keeps the tab highlight in step with
        // the visible page.
        indicator.setNavigator(commonNavigator);
        PagerIndicatorBinder.bindToPager(indicator, viewPager);
    }

    public void setupPager() {
        pagerAdapter = new StorePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Using the page count as the offscreen limit keeps every page alive once created;
        // ViewPager raises a value below 1 to 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        setupIndicator();
        viewPager.setCurrentItem(0);
    }

    public void bindViews(View view) {
        firstImage = view.findViewById(R.id.first_image);
        secondImage = view.findViewById(R.id.second_image);
        thirdImage = view.findViewById(R.id.third_image);
        viewPager = view.findViewById(R.id.pager);
        indicator = view.findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        // show2 runs on every scroll frame as well as on selection, so one swipe can call it many
        // times.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.show2();
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (pageChangeListener != null) {
                    pageChangeListener.show2();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Both calls are null-checked, so nothing happens before the views exist; the indicator is
     * updated first, then the pager.
     */
    public void selectPage(int page) {

        if (indicator != null) {
            indicator.onPageSelected(page);
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }

    }
}
