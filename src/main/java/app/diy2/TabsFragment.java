/*
 * Hosts two pages, a static background picker and a GIF background picker, by filling the titles
 * and fragments lists inherited from DiyTabsFragment. Each constructor records the activity and
 * builds the pages, routing the GIF page's progress requests to one modal dialog owned here.
 * Visibility changes are passed on to whichever child the inner pager currently shows.
 */
package app.diy2;

import android.app.Activity;
import android.app.ProgressDialog;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.ArrayList;

public class TabsFragment extends DiyTabsFragment {
    public GifBackgroundFragment gifFragment;
    public BackgroundFragment bgFragment;
    public Activity activity;
    public ProgressDialog progressDialog;

    public TabsFragment() {
        // getActivity is null during construction, so this constructor leaves activity null and
        // showProgress falls back to getActivity.
        activity = getActivity();
        initTabs();
    }

    /**
     * Refills both lists in matching order so title i labels fragment i: 0 is "BG", 1 is "GIF BG";
     * new child fragments are created on every call.
     */
    private void initTabs() {
        titles.clear();
        if (fragments == null)
            fragments = new ArrayList<>();
        else
            fragments.clear();


        bgFragment = new BackgroundFragment(activity);
        titles.add("BG");

        fragments.add(bgFragment);


        // The GIF page reports long work through this listener, which shows or hides the shared
        // dialog.
        gifFragment = new GifBackgroundFragment(activity, new ProgressListener() {
            @Override
            public void onShowProgress() {
                showProgress();
            }

            @Override
            public void dismiss() {
                dismissProgress();
            }
        });
        titles.add("GIF BG");

        fragments.add(gifFragment);

    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused; it ignores back presses and outside taps, so only
     * dismissProgress closes it.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity != null ? activity : getActivity());
            progressDialog.setTitle(getResources().getString(R.string.home_select_the_image) + getResources().getString(R.string.delete_show_wait));
            progressDialog.setMessage(getResources().getString(R.string.menu_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // The pager shows this page before the page's own view (and its inner pager) exists.
        if (visible && viewPager != null) {

            // Page 0 is the BG fragment; any other index goes to the GIF fragment.
            if (viewPager.getCurrentItem() == 0) {
                bgFragment.setMenuVisibility(visible);
            } else {
                gifFragment.setMenuVisibility(visible);
            }

        }
    }

    public TabsFragment(Activity _activity) {
        activity = _activity;
        initTabs();
    }

    /**
     * Callback the GIF page uses to ask its host to show and hide a progress indicator.
     */
    public interface ProgressListener {
        void onShowProgress();

        void dismiss();
    }
}
