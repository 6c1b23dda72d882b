/*
 * Serves as the base for screens that guide the user to enable and select this keyboard.
 * onViewCreated sets up the toolbar and the enable button. A click either opens the system input
 * settings or, once the keyboard is enabled, opens the input method picker and broadcasts
 * KEYBOARD_ENABLE_ACTION. The receiver registered in onCreate turns that broadcast into
 * checkKeyboardTask, which polls every 500 ms through the toolbar until the keyboard is selected
 * and then hides the button; onResume performs the same check once.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.InputMethodUtils;

import app.base.BaseActivity;
import app.zallerio.DisplayUtils;
import app.dialog.MessageDialog;

@SuppressLint("WrongConstant")
public abstract class KeyboardSetupFragment extends SimpleFragment {

    public AppBarLayout appBarLayout;
    public TextView enableButton;
    public Toolbar toolbar;
    public int toolbarHeight;
    /**
     * Action string used both to register keyboardEnabledReceiver and for the broadcasts the
     * enable button sends.
     */
    public static String KEYBOARD_ENABLE_ACTION = "keyboard.enable.action";
    /**
     * Loaded from the application's assets when the fragment is constructed.
     */
    public Typeface poppinsTypeface = Typeface.createFromAsset(MyKeyboardApplication.getContext().getAssets(), "poppins_medium.otf");
    public int statusCheckCount = 0;

    /**
     * Falls back to 56 dp, converted through DisplayUtils, until setupToolbar has measured the
     * real toolbar.
     */
    public int getToolbarHeight() {
        if (toolbarHeight == 0) {
            return DisplayUtils.dpToPixels(MyKeyboardApplication.getContext(), 56.0F);
        }
        return toolbarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered here and unregistered in onDestroy, so both calls must keep using the
            // same activity. Only SDK 26 and later take a flags argument.
            this.getActivity().registerReceiver(this.keyboardEnabledReceiver, new IntentFilter(KEYBOARD_ENABLE_ACTION), 2);
        } else {
            this.getActivity().registerReceiver(this.keyboardEnabledReceiver, new IntentFilter(KEYBOARD_ENABLE_ACTION));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Requested again here as well as in onCreate; the view itself comes from SimpleFragment.
        setHasOptionsMenu(true);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregisterReceiver throws if the receiver is
        // not registered with that context.
        getActivity().unregisterReceiver(keyboardEnabledReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // The button stays visible until the keyboard is the selected input method.
            // enableButton is set in onViewCreated, which the lifecycle runs before onResume.
            enableButton.setVisibility(InputMethodUtils.isKeyboardSelected(getActivity(), (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) ? View.GONE : View.VISIBLE);
        }
    }

    public void setAppBarExpanded(boolean z) {
        if (this.appBarLayout != null) {
            // Expands or collapses with animation; it does nothing before setupToolbar has found
            // the app bar.
            this.appBarLayout.setExpanded(z, true);
        }
    }

    /**
     * The host must be an AppCompatActivity, since the toolbar becomes its support action bar.
     */
    public final void setupToolbar(View rootView) {
        this.appBarLayout = rootView.findViewById(R.id.my_app_bar);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.app_name));
        this.toolbar.setTitleTextColor(Color.WHITE);
        // With UNSPECIFIED the toolbar reports its natural height before any
        // layout pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.toolbar.measure(widthSpec, heightSpec);
        // Stored so that getToolbarHeight returns the measured value instead of the fallback.
        this.toolbarHeight = this.toolbar.getMeasuredHeight();
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
    }

    public void refreshToolbar() {
        // Re-attaches the toolbar as the action bar; it is skipped before setupToolbar has run or
        // when the fragment is detached.
        if (this.toolbar != null && getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setupToolbar(rootView);
        this.enableButton = rootView.findViewById(R.id.enable_textview);
        this.enableButton.setText(String.format(getString(R.string.gotoMyKeyboardSettings)));
        // Captured once, so the click listener uses the activity present when the view was
        // created.
        final FragmentActivity activity = getActivity();
        this.enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // If the keyboard is not yet enabled, this branch sets BaseActivity.skipNextResume
                // and opens the system input method list with NO_HISTORY so that screen is not
                // kept in the back stack. It then shows the first set of steps with the app name
                // in upper case.
                if (!InputMethodUtils.isKeyboardEnabled(activity, inputMethodManager)) {
                    BaseActivity.skipNextResume = true;
                    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(intent);
                    new MessageDialog(activity).show(false, String.format(activity.getResources().getString(R.string.steps1), activity.getString(R.string.app_name).toUpperCase()));
                    return;
                }
                // Enabled: both broadcasts reach keyboardEnabledReceiver, and each one starts its
                // own polling chain, while the picker lets the user select the keyboard and the
                // second steps dialog is shown.
                KeyboardSetupFragment.this.getActivity().sendBroadcast(new Intent(KEYBOARD_ENABLE_ACTION));
                inputMethodManager.showInputMethodPicker();
                new MessageDialog(activity).show(true, String.format(activity.getResources().getString(R.string.steps2), activity.getString(R.string.app_name).toUpperCase()));
                activity.sendBroadcast(new Intent(KeyboardSetupFragment.KEYBOARD_ENABLE_ACTION));
            }
        });
    }

    /**
     * Checks once and reposts itself after 500 ms while the keyboard is unselected; it stops when
     * the activity is gone or the toolbar is null. Example: if the keyboard is selected 1.2 s
     * after the first post, checks run at 0.5, 1.0 and 1.5 s, and the button hides at the third.
     */
    public Runnable checkKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                if (!InputMethodUtils.isKeyboardSelected(getActivity(), (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))) {
                    if (getActivity() != null && toolbar != null) {
                        toolbar.postDelayed(checkKeyboardTask, 500);
                    }
                } else {
                    enableButton.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Schedules the first check 500 ms after the broadcast; posting through the toolbar runs it on
     * the main thread.
     */
    public BroadcastReceiver keyboardEnabledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && toolbar != null) {
                toolbar.postDelayed(checkKeyboardTask, 500);
            }
        }
    };
}
