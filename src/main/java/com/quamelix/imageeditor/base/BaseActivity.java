package com.quamelix.imageeditor.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.quamelix.boilerplate.utils.BoilerplateUtils;

import app.zallerio.DisplayUtils3;

/**
 * Base of the image editor's screens: sets up the editor's folders, gives the subclass its
 * initialize/initViews/initFragments hooks (called by the subclass itself, in the order it needs),
 * logging, and one progress dialog that long operations show, update and hide.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoilerplateUtils.init(getApplicationContext());
    }

    public abstract void initialize();

    public abstract void initViews();

    public abstract void initFragments();

    public void log(String message) {
        DisplayUtils3.log(getClass().getSimpleName(), message);
    }

    /** Replaces any dialog already showing. */
    public void showProgressDialog(String title, String message) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void showProgress(String title, String message) {
        showProgressDialog(title, message);
    }

    /**
     * Null title or message keeps the current one. The dialog becomes a determinate bar at the given
     * percent; with no dialog showing, one is opened.
     */
    public void updateProgress(String title, String message, int percent) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            showProgressDialog(title, message);
        }
        if (progressDialog == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(percent);
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }
}
