package com.quamelix.imageeditor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import app.zallerio.DisplayUtils3;

/**
 * Base of the editor's fragments. Subclasses inflate in createView, keep the result in rootView (or
 * view, the name some of them use) and set themselves up from onViewInflated.
 */
public abstract class BaseFragment extends Fragment {
    public View rootView;
    public View view;

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public void onViewInflated() {
    }

    public void setUpViews() {
    }

    public void setUpListeners() {
    }

    public void initTitleView() {
    }

    /** True when the fragment used the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Whether the soft keyboard is showing over this fragment's window. */
    public boolean isKeyboardVisible() {
        View root = getView();
        if (root == null) {
            return false;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    public void log(String message) {
        DisplayUtils3.log(getClass().getSimpleName(), message);
    }
}
