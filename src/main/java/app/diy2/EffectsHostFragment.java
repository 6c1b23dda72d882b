/*
 * Hosts two effect pages in a tab pager: an EffectListFragment whose confirm callback calls
 * IOSDiyActivity's changeEffect, and an EffectListFragment2. setMenuVisibility forwards visibility
 * to whichever page the inner pager currently shows, and setupPages rebuilds both pages once an
 * activity is known.
 */
package app.diy2;

import android.app.Activity;
import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;

import java.util.ArrayList;

public class EffectsHostFragment extends DiyTabsFragment {

    public EffectListFragment effectFragment;
    public EffectListFragment2 fallingFragment;
    public Activity activity;
    /**
     * Clears titles and fragments first because it can run twice, from a constructor and again
     * from onAttach, and must not add duplicate pages.
     */
    private void setupPages() {
        titles.clear();
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        else{
            fragments.clear();
        }

        effectFragment = new EffectListFragment(activity, new IOSDiyActivity.ActionCallback() {
            @Override
            public void onConfirm() {
                IOSDiyActivity.instance.changeEffect();
            }
        });
        titles.add("EFFECT 1");
        fragments.add(effectFragment);
        fallingFragment = new EffectListFragment2(activity);
        titles.add("EFFECT 2");
        fragments.add(fallingFragment);
    }

    @Override
    public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        // The pager shows this page before the page's own view (and its inner pager) exists.
        if (visible && viewPager != null) {
            if (viewPager.getCurrentItem() == 0){
                effectFragment.setMenuVisibility(visible);
            }
            else{
                fallingFragment.setMenuVisibility(visible);
            }
        }
    }

    public EffectsHostFragment()
    {
        // getActivity() is null before attachment, so onAttach supplies the activity and rebuilds
        // the pages.
        this.activity = getActivity();
        setupPages();
    }
    public EffectsHostFragment(Activity activity){
        this.activity = activity;
        setupPages();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.activity == null && context instanceof Activity) {
            this.activity = (Activity) context;
            setupPages();
        }
    }
}
