/*
 * Calls showAdmobInterstitialDirect with the runner's activity and context, showing any AdMob
 * interstitial stored at that moment.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

public class AdmobFallbackStep implements Runnable {
    public final AdmobFallbackRunner runner;
    public AdmobFallbackStep(AdmobFallbackRunner runner) { this.runner = runner; }
    @Override public void run() {
        runner.manager.showAdmobInterstitialDirect(runner.activity, runner.context);
    }
}
