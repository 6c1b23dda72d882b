/*
 * Pages through kaomoji categories, with one page per category; each page is a RecyclerView of
 * that category's strings laid out by a wrapping FlexboxLayoutManager. Pages are built lazily in
 * instantiateItem and cached in pageViews as KeyboardPage objects that hold the title, view and
 * item adapter. A page that is destroyed and entered again reuses its cached view. Each
 * CategoryItemAdapter gets its page index and this pager, which lets a tap on any page reach
 * pageViews[0].
 */
package app.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.latin.LatinIME;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KaomojiHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardPage;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.other.KaomojiCategory;

import java.util.List;

public class KeyboardPagerAdapter extends PagerAdapter {

    public final KaomojiHistory keyboardHelper;

    /**
     * Sized once from the category count at construction and indexed directly by position, so
     * getCount must not exceed its length.
     */
    public final KeyboardPage[] pageViews;
    public final List<KaomojiCategory> categories;
    public final Context context;
    public final LayoutInflater inflater;
    public final ColorScheme styleConfig;
    public final LatinIME inputMethod;

    public KeyboardPagerAdapter(Context context, KaomojiHistory keyboardHelper, List<KaomojiCategory> categories, ColorScheme styleConfig, LatinIME inputMethod) {
        this.categories = categories;
        this.keyboardHelper = keyboardHelper;
        this.context = context;
        this.styleConfig = styleConfig;
        this.inputMethod = inputMethod;
        pageViews = new KeyboardPage[categories.size()];
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list given to the constructor and drops the cached pages, so getCount becomes 0
     * while the array keeps its length.
     */
    public void clearPages() {
        categories.clear();
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i] = null;
        }
    }

    /**
     * Removes only the view; the cached KeyboardPage stays, so the page is reattached later
     * instead of rebuilt.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        return categories.size();
    }

    public CharSequence getPageTitle(int i) {
        return categories.get(i).getName();
    }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        KeyboardPage keyboardPage = pageViews[i];
        // A missing cache entry, or one whose view is null, leads to a fresh inflate.
        View view = keyboardPage == null ? null : keyboardPage.getView();
        if (view == null) {
            view = inflater.inflate(R.layout.keyboard_page, viewGroup, false);
            RecyclerView itemList = view.findViewById(R.id.item_list);
            FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
            // The direction, wrap and align values are FlexboxLayoutManager constants given as
            // literals.
            manager.setFlexDirection(0);
            manager.setFlexWrap(1);
            manager.setAlignItems(4);
            itemList.setLayoutManager(manager);
            CategoryItemAdapter itemAdapter = new CategoryItemAdapter(
                    i,
                    this,
                    context, categories.get(i).getItems(), keyboardHelper, styleConfig, inputMethod);
            itemList.setAdapter(itemAdapter);
            // The page title is the category name, which CategoryItemAdapter compares with
            // "Recent".
            KeyboardPage keyboardPage2 = new KeyboardPage(categories.get(i).getName(), view, itemAdapter);

            pageViews[i] = keyboardPage2;
        }
        viewGroup.addView(view);
        return view;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so a reference comparison is
     * enough.
     */
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
