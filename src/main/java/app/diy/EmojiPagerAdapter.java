/*
 * Supplies emoji grid pages to a ViewPager, one per entry of pageItems, paired by index with
 * categories. Each page is a seven-column RecyclerView backed by an EmojiRecyclerAdapter. Pages
 * are built lazily in instantiateItem and cached in pageViews, so a page that destroyItem removed
 * is re-added rather than rebuilt. releasePages empties pageItems, closes each cached page's popup
 * and drops the cache. refreshFirstPage reloads page 0 from EmojiLoader.
 */
package app.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.QuickTextPrefs;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    public final LatinIME ime;

    public final RecyclerView[] pageViews;
    public final List<? extends EmojiCategory> categories;
    public final List<List<EmojiItem>> pageItems;
    public final Context context;
    public final Context appContext;

    public final LayoutInflater inflater;
    public final QuickTextPrefs helper;
    public final ColorScheme settings;

    public EmojiPagerAdapter(Context context, Context appContext, QuickTextPrefs helper, List<List<EmojiItem>> pageItems, LatinIME ime, ColorScheme settings, List<? extends EmojiCategory> categories) {
        super();

        this.pageItems = pageItems;
        this.helper = helper;
        this.context = context;
        this.settings = settings;
        this.ime = ime;
        this.appContext = appContext;
        this.categories = categories;
        // Page cache indexed by pager position, sized once from the page count at construction.
        pageViews = new RecyclerView[pageItems.size()];

        inflater = LayoutInflater.from(context);
    }

    public void releasePages() {
        // Clearing pageItems makes getCount return 0.
        pageItems.clear();

        for (int i = 0; i < pageViews.length; i++) {
            RecyclerView view = pageViews[i];
            if (view != null) {
                ((EmojiRecyclerAdapter)view.getAdapter()).dismissCurrentPopup();
            }

            pageViews[i] = null;
        }
    }

    // Reloads the items shown on the first page
    public void refreshFirstPage() {
        try {
            // Needs page 0 to have been instantiated. Otherwise the cast call throws, the empty
            // catch absorbs it, and nothing is refreshed.
            List<EmojiItem> items = EmojiLoader.loadItems(context,helper,context.getPackageName());
            ((EmojiRecyclerAdapter) pageViews[0].getAdapter()).updateItems(items);
        }catch(Exception e){
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view from the pager. It stays in pageViews for reuse.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView groupView = pageViews[position];
        if (groupView == null) {
            groupView = (RecyclerView)inflater.inflate(R.layout.layout_ios_emoji_gridview, container,false);
            // Seven columns per row. For example, 30 emoji take five rows: four full rows and two
            // emoji in the last.
            groupView.setLayoutManager(new GridLayoutManager(context, 7));
            // The page's adapter receives its position, this pager adapter and the type of the
            // category at the same index.
            groupView.setAdapter(new EmojiRecyclerAdapter(position, this, context, appContext, pageItems.get(position), helper, settings, ime, categories.get(position).getType()));

            pageViews[position] = groupView;
        }

        container.addView(groupView);
        return groupView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches
        // them.
        return view == object;
    }
}
