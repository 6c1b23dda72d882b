package app.diy2;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Two tabs: index 0 is animations and index 1 is fallings. titles and fragments are filled in the
 * same order, so their indexes line up.
 */
public class AnimationPagerFragment extends DiyTabsFragment {

    public Activity hostActivity;
    public AnimationListFragment animationsPage;
    public FallingListFragment fallingsPage;

    public AnimationPagerFragment() {
        // A fragment is not attached while it is being constructed, so getActivity() gives null
        // here and both pages receive that value.
        this.hostActivity = getActivity();
        initPages();
    }

    public AnimationPagerFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
        initPages();
    }

    private void initPages() {
        // Both lists are cleared first, so every call leaves exactly two entries.
        titles.clear();
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        } else {
            this.fragments.clear();
        }

        animationsPage = new AnimationListFragment(hostActivity);
        titles.add("ANIMATION");
        this.fragments.add(animationsPage);

        fallingsPage = new FallingListFragment(hostActivity);
        titles.add("FALLINGS");
        this.fragments.add(fallingsPage);
    }

    @Override
    public void setMenuVisibility(final boolean isVisible) {
        super.setMenuVisibility(isVisible);
        // Only showing is forwarded, to the page at the pager's current index. Hiding is not
        // passed on, and viewPager must already exist.
        // The pager shows this page before the page's own view (and its inner pager) exists.
        if (isVisible && viewPager != null) {

            if (viewPager.getCurrentItem() == 0) {
                animationsPage.setMenuVisibility(isVisible);
            } else {
                fallingsPage.setMenuVisibility(isVisible);
            }
        }
    }
}
