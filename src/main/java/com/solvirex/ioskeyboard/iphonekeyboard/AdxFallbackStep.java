/*
 * Calls showAdxInterstitialDirect with the runner's activity and context, showing any stored AdX
 * interstitial without touching flags.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

public class AdxFallbackStep implements Runnable {
    public final AdxFallbackRunner runner;
    public AdxFallbackStep(AdxFallbackRunner runner) { this.runner = runner; }
    @Override public void run() {
        runner.manager.showAdxInterstitialDirect(runner.activity, runner.context);
    }
}
