/*
 * Supplies the pages of a sticker ViewPager for the keyboard. Page 0 is a grid of recent stickers
 * and saved images built from pageItems, and each later page shows one StickerCategory's stickers.
 * The constructor makes sure AnalyticsInit.pathsByKey is loaded; loadItems then flattens recents
 * and saved files into pageItems, with headers and a trailer entry. Page views are created lazily
 * in instantiateItem and kept in pageViews, so a page the pager destroyed is re-added later
 * instead of re-inflated. refreshItems rebuilds pageItems and hands the list to the page-0 grid
 * adapter.
 */
package app.diy;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.RecentItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.StickerHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThemeData;

import app.common.AnalyticsInit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter  {

    public StickerHistory stickerSource;
    public LayoutInflater inflater;
    public Context context;
    public LatinIME keyboard;
    public StickerAdapter gridAdapter;
    public List<ThemeData> pageItems;
    /**
     * One cached view per pager position. The array is sized once, at construction, to the
     * category count plus one.
     */
    public View[] pageViews;
    public List<StickerCategory> stickerCategories;
    public List<RecentItem> recentItems;
    public int mode;


    public StickerPagerAdapter(Context context, StickerHistory stickerSource, List<StickerCategory> stickers,
                               LatinIME latinIME, int mode) {
        this.stickerCategories = stickers;
        this.stickerSource = stickerSource;
        this.context = context;
        this.keyboard = latinIME;
        this.mode = mode;
        this.pageViews = new View[stickers.size()+1];
        inflater = LayoutInflater.from(context);
        this.recentItems = stickerSource.getHistory();

        // loadItems reads the "1000" entry of pathsByKey, so the map is loaded first when it is
        // null or empty.
        if((AnalyticsInit.pathsByKey==null))
            AnalyticsInit.load(this.context);
        else if(AnalyticsInit.pathsByKey.size()==0)
            AnalyticsInit.load(this.context);
        loadItems();
    }

    /**
     * Empties the category list, so getCount drops to 1. It also clears every cached page view, so
     * the next instantiateItem inflates a new page.
     */
    public void clearPageViews(){
        stickerCategories.clear();
        for(int i=0;i< pageViews.length;i++)pageViews[i]=null;
    }

    /**
     * Builds the entries in this order. First, only when there are recents, a "Recent" header
     * (orderIndex 1) followed by one orderIndex-0 entry per recent item. Next comes a saved header
     * (orderIndex 1), then one orderIndex-0 entry per saved path whose file exists. Last comes a
     * trailer with orderIndex 2 if no saved file was found, or 3 otherwise. Any exception silently
     * ends the build, leaving pageItems with the entries added so far.
     */
    public void loadItems(){
        try {
            pageItems=new ArrayList<>();
            if (recentItems.size() != 0) {
                {
                    ThemeData item = new ThemeData();
                    item.path = "Recent";
                    item.orderIndex=1;
                    pageItems.add(item);
                }
                for (RecentItem themeIterator : recentItems) {
                    ThemeData item = new ThemeData();
                    item.path = themeIterator.path;
                    item.themeId = themeIterator.themeId;
                    item.title = themeIterator.title;
                    item.orderIndex=0;
                    pageItems.add(item);
                }
            }
            {
                ThemeData item = new ThemeData();
                item.path = context.getString(R.string.savedtitle);
                item.orderIndex=1;
                pageItems.add(item);
            }
            boolean hasImages=false;
            // saved files are listed under the "1000" key
            for(Object object:AnalyticsInit.pathsByKey.get("1000")){
                if(new File(object.toString().replace("file:///","")).exists()) {
                    {
                        ThemeData item = new ThemeData();
                        item.path = object.toString().replace("file:///", "");
                        item.orderIndex=0;
                        pageItems.add(item);
                        hasImages = true;
                    }

                }
            }
            if(!hasImages) {
                ThemeData item = new ThemeData();
                item.orderIndex=2;
                pageItems.add(item);
            }else{
                ThemeData item = new ThemeData();
                item.orderIndex=3;
                pageItems.add(item);
            }
        }catch (Exception e){

        }
    }

    /**
     * If page 0 has not been instantiated yet, gridAdapter is null. The resulting exception is
     * swallowed, so only pageItems is rebuilt.
     */
    public void refreshItems() {
        try{
            loadItems();
            gridAdapter.updateStickers(pageItems);
        }catch (Exception alpha) {

        }

    }

    /**
     * Each page is keyed by its own view, because instantiateItem returns the view itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return stickerCategories.size()+1;
    }

    /**
     * Only detaches the view from the pager; it stays in pageViews so instantiateItem can add it
     * again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view=pageViews[position];
        if(view==null) {
            if (position == 0) {
                view = inflater.inflate(R.layout.ios_emoji_sticker_layout, container, false);
                RecyclerView categoryGrid = view.findViewById(R.id.sticker_grid);
                // Portrait gives 4 columns. Landscape gives 7 on page 0 and 6 on category pages.
                // The value 5 remains only if reading the configuration throws.
                int spanCount = 5;
                try {
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        spanCount = 6 + 1;
                    } else {
                        spanCount = 4;
                    }
                } catch (Exception ignored) {

                }
                final GridLayoutManager layoutManager=new GridLayoutManager(context, spanCount);
                gridAdapter = new StickerAdapter(context, pageItems, keyboard, mode, spanCount);
                // View types 1 and 2 fill the whole row, and every other type takes one cell. With
                // 4 spans, a row therefore holds either four stickers or one full-width entry.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = gridAdapter.getItemViewType(position);
                        switch (viewType) {
                            case 1:
                            case 2:
                                return layoutManager.getSpanCount();
                            default:
                                return 1;
                        }
                    }
                });
                categoryGrid.setLayoutManager(layoutManager);
                categoryGrid.setAdapter(gridAdapter);
            }else{
                // The category index is the position minus one, because page 0 is the recent and
                // saved page.
                int i = position - 1;
                StickerCategory category=stickerCategories.get(i);
                view = inflater.inflate(R.layout.ios_emoji_sticker_layout, container, false);
                RecyclerView categoryGrid = view.findViewById(R.id.sticker_grid);
                int spanCount = 5;
                try {
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        spanCount = 6;
                    } else {
                        spanCount = 4;
                    }
                } catch (Exception ignored) {

                }
                categoryGrid.setLayoutManager(new GridLayoutManager(context, spanCount));
                categoryGrid.setAdapter(new StickerListAdapter(this,context, category.getPack().getStickers(), stickerSource, keyboard, category.getPack().getPackKey(), category.getCategoryKey(),spanCount));

            }
            pageViews[position]=view;

        }
        container.addView(view);
        return view;
    }

}
