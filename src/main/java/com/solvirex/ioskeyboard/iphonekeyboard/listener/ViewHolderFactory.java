/*
 * Builds a RecyclerView.ViewHolder under a parent ViewGroup and later binds it, separating holder
 * creation from binding.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory {
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
    void bindViewHolder(RecyclerView.ViewHolder holder);
}
