/*
 * Holds a list of page views for a ViewPager, adding a view to the container when its page is
 * created and removing it when the page is destroyed. Removing a page detaches and reattaches the
 * adapter so the pager rebuilds its pages from the shortened list.
 */
package app.diy;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class PageViewAdapter extends PagerAdapter {
    public ArrayList<View> pageViews;// 页卡视图集合

    public PageViewAdapter() {
        pageViews = new ArrayList<View>();
    }

    public int addPageView(View pageView) {
        return addPageView(pageView, pageViews.size());
    }

    /**
     * index must lie between 0 and the current size, or ArrayList.add throws.
     */
    public int addPageView(View pageView, int index) {
        pageViews.add(index, pageView);
        return index;
    }

    public View getPageView(int pageIndex) {
        return pageViews.get(pageIndex);
    }

    /**
     * 删除指定页卡
     */
    public int removePageAt(ViewPager pager, int index) {
        // Clearing the adapter makes the pager drop its pages, and setting it again rebuilds them
        // from the list without the removed view.
        pager.setAdapter(null);
        pageViews.remove(index);
        pager.setAdapter(this);
        return index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }


    public int removePageView(ViewPager pager, View view) {
        // A view not in the list gives -1 here, and removing index -1 throws.
        int index = pageViews.indexOf(view);
        return removePageAt(pager, index);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Views no longer in the list report POSITION_NONE, so the pager removes their pages on
        // its next update.
        int index = pageViews.indexOf(object);
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
