/*
 * Supplies the pages of a GIF picker pager, one page for each entry in pages, and fills each
 * page's grid from the Giphy API. The Recent page is the exception: its grid adapter is built with
 * no fetched data. Page i takes its title from pages and its query from queries, so queries needs
 * at least as many entries as pages. Pages are inflated once and cached in views. destroyItem only
 * detaches a page, so swiping back re-adds the cached view without a new request. fetchGifs
 * switches a progress bar and a no-connection layout around each request, and the page's retry
 * button runs it again.
 */
package app.diy;

import com.bumptech.glide.Glide;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.latin.LatinIME;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.GifHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.IdleScrollListener;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;

import java.util.List;

public class GifPagerAdapter extends PagerAdapter {
    public com.bumptech.glide.RequestManager glideManager;
    public List<String> pages;
    public List<String> queries;
    public LayoutInflater inflater;
    public Context context;
    public LatinIME latinIme;
    public GifHistory keyboardHelper;
    /**
     * Page cache indexed like pages; its length is fixed from pages.size() when the adapter is
     * built.
     */
    public View[] views;
    public GPHApi gphApi;

    public ColorScheme settingsHelper;

    public GifPagerAdapter(Context context, GPHApi gphApi, List<String> pages, List<String> queries, LatinIME latinIME, GifHistory gifHistory, ColorScheme colorScheme) {
        this.pages = pages;
        this.context = context;
        this.latinIme = latinIME;
        this.gphApi = gphApi;
        this.keyboardHelper = gifHistory;
        this.queries = queries;
        this.settingsHelper = colorScheme;
        this.views = new View[pages.size()];
        this.inflater = LayoutInflater.from(context);
        this.glideManager = Glide.with(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Empties the page list and drops every cached page view, while the array keeps its length.
     */
    public void clearPages() {
        this.pages.clear();
        int i = 0;
        while (true) {
            View[] viewArr = this.views;
            if (i < viewArr.length) {
                viewArr[i] = null;
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.pages.get(i);
    }

    @SuppressLint("WrongConstant")
    public final void fetchGifs(final String str, final RecyclerView recyclerView, final ProgressBar progressBar, final LinearLayout linearLayout) {
        // While a request is pending the progress bar shows and the no-connection layout hides;
        // each outcome below hides the bar again.
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        // A query equal to Recent, ignoring case, gets an adapter with null data at once and sends
        // no request.
        if (str.equalsIgnoreCase("Recent")) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new GifKeyboardAdapter(this.context, null, this.latinIme, this.latinIme.getCurrentInputEditorInfo(), this.keyboardHelper, this.settingsHelper, this.glideManager));
        } else if (str.equalsIgnoreCase("Trending")) {
            // Trending asks for a limit of 60 GIFs.
            this.gphApi.trending(MediaType.gif, 60, null, null, new CompletionHandler() {
                @Override
                @SuppressLint("WrongConstant")
                public void onComplete(Object obj, Throwable th) {
                    // A null response, or one with null data, shows the no-connection layout;
                    // otherwise the grid gets a new GifKeyboardAdapter over the returned list.
                    ListMediaResponse listMediaResponse = (ListMediaResponse) obj;
                    if (listMediaResponse == null) {
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else if (listMediaResponse.getData() != null) {
                        linearLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setAdapter(new GifKeyboardAdapter(context, listMediaResponse.getData(), latinIme, latinIme.getCurrentInputEditorInfo(), keyboardHelper, settingsHelper, glideManager));
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }).isDone();
        } else {
            // Any other query is sent as a search term with the same limit of 60, and its result
            // is handled just as for Trending.
            this.gphApi.search(str, MediaType.gif, 60, null, null, null, new CompletionHandler() {
                @Override
                @SuppressLint("WrongConstant")
                public void onComplete(Object obj, Throwable th) {
                    ListMediaResponse listMediaResponse = (ListMediaResponse) obj;
                    if (listMediaResponse == null) {
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else if (listMediaResponse.getData() != null) {
                        linearLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setAdapter(new GifKeyboardAdapter(context, listMediaResponse.getData(), latinIme, latinIme.getCurrentInputEditorInfo(), keyboardHelper, settingsHelper, glideManager));
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }).isDone();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // A cached view is reused as it is, so setup and the first fetch run only once for each
        // position.
        View view = this.views[i];
        if (view == null) {
            view = this.inflater.inflate(R.layout.emoji_grid_view, viewGroup, false);
            final String str = this.queries.get(i);
            final RecyclerView recyclerView = view.findViewById(R.id.geBoardGridView);
            final ProgressBar progressBar = view.findViewById(R.id.pbGBoard);
            final LinearLayout linearLayout = view.findViewById(R.id.llNoInternet);
            ImageView imageView = view.findViewById(R.id.ivPoweredLogo);
            // The logo shows unless IsShowPoweredLogo is stored as false; it defaults to true.
            if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("IsShowPoweredLogo", true)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.tvNoData)).setTextColor(this.settingsHelper.textColor);
            // Retry runs the fetch again with this page's query and views, captured here.
            view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GifPagerAdapter.this.fetchGifs(str, recyclerView, progressBar, linearLayout);
                }
            });
            // Two columns by default, or four in landscape.
            int spanCount = 2;
            // If reading the orientation throws, the grid keeps two columns.
            try {
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 4;
                }
            } catch (Exception unused) {
            }
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addOnScrollListener(new IdleScrollListener(this.glideManager));
            fetchGifs(str, recyclerView, progressBar, linearLayout);
            // The view is cached only after setup and the first fetch, so the cache holds fully
            // prepared pages.
            this.views[i] = view;
        }
        // Added to the container on every call, whether the view is cached or new.
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so an identity check decides the match.
        return view == obj;
    }
}
