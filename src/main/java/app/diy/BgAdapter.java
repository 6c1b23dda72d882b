/*
 * Picks one of two row types by the category's name. Ad rows show a skeleton placeholder, and the
 * placeholder and container go to adManager for the "BgNative" slot. Category rows get the
 * category's title and a new DiyBackgroundAdapter over its items on every bind. One AdManager,
 * made with the activity in the constructor, serves every ad row.
 */
package app.diy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.BackgroundCategory;

import java.util.List;

/**
 * The DIY background tab (BackgroundFragment): one row per category, its name over a sideways
 * strip of its backgrounds (DiyBackgroundAdapter applies a tapped one). A category named "Ads" is
 * a native ad slot ("BgNative"). The list is the fragment's own and is read as it is at each bind.
 */
public class BgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_AD = 1;

    public final Activity activity;
    public final List<BackgroundCategory> groups;
    public final AdManager adManager;

    public BgAdapter(Activity activity, List<BackgroundCategory> groups) {
        this.activity = activity;
        this.groups = groups;
        this.adManager = new AdManager(activity);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive; any other name, null included, gives a category
        // row.
        return "Ads".equals(groups.get(position).name) ? TYPE_AD : TYPE_CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.diy_bg_ad_row, parent, false));
        }
        return new CategoryHolder(inflater.inflate(R.layout.diy_bg_category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundCategory group = groups.get(position);
        if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder) holder;
            // A new skeleton is made on every bind and shown before the ad request, so the row
            // shows the placeholder instead of an empty space.
            Skeleton skeleton = SkeletonLayoutUtils.createSkeleton(adHolder.nativeAdLayout);
            skeleton.showSkeleton();
            adManager.showAdForProvider(activity, adHolder.adContainer, skeleton, "BgNative");
        } else {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            categoryHolder.title.setText(group.name);
            // A new inner adapter on each bind means a recycled row shows only the category bound
            // now.
            categoryHolder.list.setAdapter(new DiyBackgroundAdapter(activity, group.items));
        }
    }

    /**
     * An inner class so the constructor can reach the adapter's activity; the sideways layout
     * manager is set once per holder, not on every bind.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RecyclerView list;

        public CategoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            list = itemView.findViewById(R.id.category_list);
            // Horizontal and not reversed, so the strip scrolls sideways starting at the first
            // background.
            list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public static class AdHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout adContainer;
        public final RelativeLayout nativeAdLayout;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adContainerLayout);
            nativeAdLayout = itemView.findViewById(R.id.nativeAdLayout);
        }
    }
}
