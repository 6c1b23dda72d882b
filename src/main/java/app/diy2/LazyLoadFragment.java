/*
 * Turns hidden state, the user-visible hint, the parent's visibility and pause/resume into one
 * visible flag, calling onFirstVisible, onVisible and onInvisible once per change and passing the
 * change on to child LazyLoadFragments. The inflated layout is kept in cachedView and reused when
 * the view is re-created, while initViews runs each time. Subclasses supply getLayoutId and
 * initViews and override the callbacks they need.
 */
package app.diy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class LazyLoadFragment extends SimpleFragment {
    public boolean visible = false;
    public boolean viewCreated = false;
    public boolean firstShow = true;
    public View cachedView = null;

    public abstract int getLayoutId();

    public abstract void initViews(View rootView);

    /**
     * Always false, so the check in setUserVisible never skips a change.
     */
    public final boolean hasCachedData() {
        return false;
    }

    public void onFirstVisible() {

    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        Fragment parent = getParentFragment();
        // A fragment counts as shown only when its parent is not a LazyLoadFragment or is itself
        // visible; this check also covers a hint that arrived before viewCreated was true.
        boolean parentVisible = !(parent instanceof LazyLoadFragment) || ((LazyLoadFragment) parent).visible;
        if (!isHidden() && getUserVisibleHint() && parentVisible) {
            setUserVisible(true);
        }
    }

    public final void dispatchVisibility(boolean visible) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof LazyLoadFragment) {
                    LazyLoadFragment lazyLoadFragment = ((LazyLoadFragment) fragment);
                    // Hidden children, or ones whose hint is false, keep their own state.
                    if (fragment.isHidden() || !fragment.getUserVisibleHint()) {
                        continue;
                    }
                    lazyLoadFragment.setUserVisible(visible);
                }
            }
        }
    }

    public final void setUserVisible(boolean visible) {
        // The early return for an unchanged state keeps each callback from firing twice. On show,
        // this fragment's callbacks run before its children's; on hide, the children are hidden
        // first.
        if (!visible || !hasCachedData()) {
            if (this.visible == visible) {
                return;
            }
            this.visible = visible;
            if (visible) {
                if (firstShow) {
                    firstShow = false;
                    onFirstVisible();
                }
                onVisible();
                dispatchVisibility(true);
            } else {
                dispatchVisibility(false);
                onInvisible();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The same view object is returned on every creation after the first, so initViews must
        // cope with being called again on an already initialised view.
        if (this.cachedView == null) {
            View inflate = inflater.inflate(getLayoutId(), container, false);
            this.cachedView = inflate;
        }

        initViews(cachedView);

        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Resetting firstShow makes onFirstVisible run again for the next view.
        firstShow = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setUserVisible(false);
        } else {
            setUserVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible && getUserVisibleHint()) {
            setUserVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume restores visibility only after the fragment has been shown once; the first
        // showing comes from onActivityCreated.
        if (!firstShow && !isHidden() && !visible && getUserVisibleHint()) {
            setUserVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints arriving before the view exists are ignored; onActivityCreated reads the hint
        // later.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser && !visible) {
            setUserVisible(true);
        } else if (!isVisibleToUser && visible) {
            setUserVisible(false);
        }
    }
}
