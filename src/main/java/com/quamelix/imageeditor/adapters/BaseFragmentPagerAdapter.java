/*
 * Lets a FragmentPagerAdapter page through editor fragments: each subclass supplies its pages from
 * getPage, and getItem passes them to the pager.
 */
package com.quamelix.imageeditor.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quamelix.imageeditor.base.BaseFragment;

/** Pager adapter whose pages are the editor's BaseFragments, given by getPage. */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; other pages the pager keeps alive stop at the
        // started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract BaseFragment getPage(int position);

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }
}
