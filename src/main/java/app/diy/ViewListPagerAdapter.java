/*
 * Pages through a fixed list of views that are already built. The object for each page is the view
 * itself, added to the container when the page is instantiated and removed when it is destroyed,
 * so isViewFromObject is a plain identity check.
 */
package app.diy;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    public List<View> views;

    //construction function to initialize the views
    public ViewListPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added each time its page is shown, so it must not already have
        // a parent at that point, or addView throws.
        container.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
