/*
 * Backs a ViewPager with a plain list of prebuilt views, where each page's key object is the view
 * itself. Views are added at a position, and removing one detaches and reattaches the adapter so
 * the pager rebuilds its pages from the updated list.
 */
package app.diy;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewListPagerAdapter2 extends PagerAdapter {
    public ArrayList<View> views = new ArrayList<>();

    public int addView(View view) {
        // Appends at the end and returns the new index.
        return insertView(view, this.views.size());
    }

    public int insertView(View view, int position) {
        // Shifts later views up by one. The position must lie between 0 and the list size.
        this.views.add(position, view);
        return position;
    }

    public View getView(int position) {
        return this.views.get(position);
    }

    // The adapter is detached while the list changes so the pager rebuilds its pages
    public int removeViewAt(ViewPager viewPager, int position) {
        viewPager.setAdapter(null);
        this.views.remove(position);
        viewPager.setAdapter(this);
        return position;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView(this.views.get(position));
    }

    public int removeView(ViewPager viewPager, View view) {
        // The view must already be in the list; its index is found by equality.
        return removeViewAt(viewPager, this.views.indexOf(view));
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        int indexOf = this.views.indexOf(obj);
        if (indexOf == -1) {
            // POSITION_NONE makes the pager drop a page whose view has
            // been removed.
            return PagerAdapter.POSITION_NONE;
        }
        return indexOf;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = this.views.get(position);
        // Adds the stored view to the pager and returns it as the page key, which isViewFromObject
        // matches by identity.
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
