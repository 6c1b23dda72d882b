/*
 * Builds the tutorial pages from three parallel resource arrays read once in the constructor. The
 * page count is the number of titles; images and texts are read at the same position but checked
 * against their own lengths, so a shorter array leaves a page without a picture or with empty text
 * instead of throwing. Each page is inflated fresh, added to the container and returned as its own
 * key, which is why isViewFromObject compares by identity.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * The four pages of the first-run tutorial (ElreVexActivity): each page shows a picture, a title and a
 * text from R.array.tutorial_images / tutorial_titles / tutorial_texts.
 */
public class TutorialPagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] titles;
    private final String[] texts;
    private final int[] images;

    public TutorialPagerAdapter(Context context) {
        this.context = context;
        this.titles = context.getResources().getStringArray(R.array.tutorial_titles);
        this.texts = context.getResources().getStringArray(R.array.tutorial_texts);
        // Resource ids are copied into a plain int array so the TypedArray can be recycled at
        // once; an entry that is not a resource comes back as 0.
        TypedArray pictures = context.getResources().obtainTypedArray(R.array.tutorial_images);
        this.images = new int[pictures.length()];
        for (int i = 0; i < images.length; i++) {
            images[i] = pictures.getResourceId(i, 0);
        }
        pictures.recycle();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_tutorial_page, container, false);
        ImageView image = page.findViewById(R.id.tutorial_image);
        // A 0 id means no picture, so the image view keeps whatever the layout gives it.
        if (position < images.length && images[position] != 0) {
            image.setImageResource(images[position]);
        }
        ((TextView) page.findViewById(R.id.tutorial_title)).setText(titles[position]);
        ((TextView) page.findViewById(R.id.tutorial_text)).setText(position < texts.length ? texts[position] : "");
        // Added here and removed again in destroyItem, which gets this same view back as its
        // object.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
