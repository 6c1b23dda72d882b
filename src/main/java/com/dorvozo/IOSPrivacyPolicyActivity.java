/*
 * Shows the privacy policy in a WebView. When the network is up it loads the remote policy URL
 * from a string resource; otherwise it loads a bundled HTML asset. A cancelable progress dialog is
 * shown before each load. The WebViewClient dismisses it when the page finishes, and the catch
 * blocks dismiss it at once if loadUrl throws. Load errors appear as a short toast carrying the
 * WebView's description.
 */
package com.dorvozo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;

public class IOSPrivacyPolicyActivity extends Activity {
    public WebView webView;
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back closes the screen directly instead of stepping back through the WebView's page
        // history.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }

        setContentView(R.layout.activity_ios_privacy_policy);

        progressDialog = new ProgressDialog(this, 2131951987);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        final Activity activity = this;
        WebView webView = findViewById(R.id.web);
        this.webView = webView;

        webView.getSettings().setJavaScriptEnabled(true);

        // The client must be attached before loadUrl below, so that the finish and error callbacks
        // of the first load reach it.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // This pairs with the show() calls below and runs for both the remote page and the
                // asset page.
                IOSPrivacyPolicyActivity.this.progressDialog.dismiss();
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });

        if (NetworkUtils.isNetworkConnected(this)) {
            progressDialog.show();
            try {
                this.webView.loadUrl(getResources().getString(R.string.privacy));
                // Returning here skips the offline asset load and its connect-to-internet toast.
                return;
            } catch (Exception unused2) {
                progressDialog.dismiss();
                return;
            }
        }

        // Offline: fall back to the bundled copy of the policy
        progressDialog.show();
        try {
            this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
        } catch (Exception unused3) {
            progressDialog.dismiss();
        }
        // The toast is shown after the asset load starts, so the bundled copy stays on screen
        // behind it.
        Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_SHORT).show();
    }
}
