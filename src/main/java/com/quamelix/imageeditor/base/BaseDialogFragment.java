package com.quamelix.imageeditor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.zallerio.DisplayUtils3;

/**
 * Base of the editor's dialogs. Each subclass builds its dialog and content itself and calls these
 * hooks in its own order; the defaults do nothing.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public View rootView;

    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onPreInit() {
    }

    public void onPreload() {
    }

    public void initialize() {
    }

    public void onViewInflated() {
    }

    public void setUpViews() {
    }

    public void setupViews() {
    }

    public void bindViews() {
    }

    public void initListeners() {
    }

    public void initViewPager() {
    }

    /** True once the fragment has left its activity (callbacks arriving later must not touch views). */
    public boolean isDetachedFromHost() {
        return !isAdded() || getActivity() == null;
    }

    /** True while the host activity is being recreated for a configuration change. */
    public boolean isRecreating() {
        return getActivity() != null && getActivity().isChangingConfigurations();
    }

    public void log(String message) {
        DisplayUtils3.log(getClass().getSimpleName(), message);
    }
}
