/*
 * Shows a horizontally paged set of child fragments under a scrollable strip of tab titles, with
 * two static arrow images whose visibility follows both this pager and the activity's main pager.
 * Callers fill the titles and fragments lists before the view is created. onViewCreated loads the
 * title typeface, binds the views and calls setupPager, which attaches the adapter and then builds
 * the navigator that draws the titles and links the indicator to the pager. The title strip and
 * the adapter read the same lists, so list order decides which title goes with which page.
 */
package app.diy2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PagerIndicatorBinder;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.SwipeStateListener;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ItemAdapter;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMagicIndicator;

import java.util.ArrayList;
import java.util.List;

import app.zallerio.LocaleHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class DiyTabsFragment extends SimpleFragment {
    /**
     * Tab labels, read by the title strip and by the adapter's page count; entry i labels
     * fragments entry i.
     */
    public List<String> titles;
    /**
     * Pages shown by the pager; the adapter keeps this same list object, so it must be filled
     * before setupPager runs.
     */
    public List<Fragment> fragments;
    public ViewPager viewPager;
    public IOSMagicIndicator tabIndicator;
    public CommonNavigator navigator;

    public FragmentListAdapter pagerAdapter;
    public Context appContext;
    /**
     * Font for every tab title, loaded in onViewCreated before setupPager, so it is set by the
     * time title views are created.
     */
    public Typeface typeface;

    public DiyTabsFragment(){
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    /**
     * Builds the title strip: an adapter supplies one coloured title view per entry in titles plus
     * a wrap-content line under the selected title, and the finished navigator is attached to
     * tabIndicator and bound to viewPager. Both views must already be bound.
     */
    public void setupNavigator(){

        navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);

        ItemAdapter adapterauto = new ItemAdapter() {
            @Override
            public int getCount() {
                // A null titles list gives an empty strip instead of a crash.
                if (titles == null) return 0;
                    return titles.size();
            }

            @Override
            public PageSelectionListener createItemView(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.purple_400));
                return indicator;
            }

            @Override
            public SwipeStateListener createItemViewAt(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // Titles are shown upper-cased, so an entry "Fonts" appears as "FONTS".
                titleView.setText(titles.get(position).toUpperCase());
                titleView.setTextSize(15);

                titleView.setTypeface(typeface);
                titleView.setNormalColor(getResources().getColor(R.color.black_400));
                titleView.setSelectedColor(getResources().getColor(R.color.purple_200));


                // Tapping a title moves the pager to that title's page; each title view captures
                // its own position.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }
        };
        navigator.setAdapter(adapterauto);

        navigator.measure(0,0);
        // measure every title view to find the widest one
        int maxNum=0;
        for (int i =0;i<adapterauto.getCount();i++){
            View view = (View) adapterauto.createItemViewAt(getActivity(), i);
            view.measure(0,0);
            if (maxNum <=view.getMeasuredWidth()) {
                maxNum=view.getMeasuredWidth();
            }
        }

        // With adjust mode off, titles keep their own widths and the strip scrolls, instead of
        // dividing the width evenly among them.
        navigator.setAdjustMode(false);
        tabIndicator.setNavigator(navigator);

        // Binding makes swipes move the highlight; taps are handled by each title's click listener
        // above.
        PagerIndicatorBinder.bindToPager(tabIndicator, viewPager);

    }

    /**
     * Order matters: the adapter must be on the pager before the navigator is bound to it, and
     * only then is the first page selected.
     */
    public void setupPager(){
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // An offscreen limit equal to the page count keeps every page alive once created; with 5
        // pages the limit is 5, so no page is ever far enough away to be destroyed.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        setupNavigator();
        viewPager.setCurrentItem(0);
    }


    /**
     * Static, so they hold the views from the most recent bindViews call of any instance; the page
     * listener below changes their visibility.
     */
    public static ImageView leftArrow, rightArrow;

    /**
     * Finds the pager, indicator and arrows in the inflated layout and installs the arrow rule:
     * the arrows show only while the activity's main pager is on page 0 and this pager is on page
     * 0. Reads IOSDiyActivity.instance, so that activity must exist.
     */
    public void bindViews(final View rootView){

        leftArrow = rootView.findViewById(R.id.diy_tab_arrow_left);
        rightArrow = rootView.findViewById(R.id.diy_tab_arrow_right);

        viewPager = rootView.findViewById(R.id.themePagerTab);
        tabIndicator = rootView.findViewById(R.id.indicatorTab);
        tabIndicator.setVisibility(View.VISIBLE);

        if (IOSDiyActivity.instance.mainViewPager.getCurrentItem() != 0){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // While the main pager is off page 0, the arrows are left as they are.
                if (IOSDiyActivity.instance.mainViewPager.getCurrentItem() != 0){

                }else{
                    if (position == 0){
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }else{
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    /**
     * Selects a page from outside; each step is skipped if its view is not bound yet, so a call
     * before onViewCreated does nothing instead of failing.
     */
    public void selectPage(int position){
        if (tabIndicator != null)
            tabIndicator.onPageSelected(position);
        if (viewPager != null)
            viewPager.setCurrentItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabs_page2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appContext = MyKeyboardApplication.getContext();
        typeface = Typeface.createFromAsset(MyKeyboardApplication.getContext().getAssets(), "poppins_medium.otf");

        // bindViews must run before setupPager, which uses viewPager and tabIndicator.
        bindViews(view);

        setupPager();

    }

    public class FragmentListAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public List<String> titles;

        public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list or an out-of-range position returns null instead of throwing.
            if (LocaleHelper.isEmpty(this.fragments) || position >= this.fragments.size()) {
                return null;
            }
            return this.fragments.get(position);
        }
        @Override
        public int getCount() {
            // Once fragments is non-empty, the count comes from titles; for example, 3 titles and
            // 3 fragments give 3 pages.
            if (LocaleHelper.isEmpty(this.fragments)) {
                return 0;
            }
            return titles.size();
        }
    }
}
