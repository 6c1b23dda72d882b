/*
 * Ties a kaomoji pager page's title to its view and grid adapter so each can be fetched from one
 * object. The fields are public, so the getters return whatever was last assigned.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.view.View;

import app.diy.CategoryItemAdapter;

/** One page of the kaomoji pager: its title, its view and the adapter of its grid. */
public class KeyboardPage {
    public String title;
    public View view;
    public CategoryItemAdapter adapter;

    public KeyboardPage(String title, View view, CategoryItemAdapter adapter) {
        this.title = title;
        this.view = view;
        this.adapter = adapter;
    }

    public View getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    public CategoryItemAdapter getAdapter() {
        return adapter;
    }
}
