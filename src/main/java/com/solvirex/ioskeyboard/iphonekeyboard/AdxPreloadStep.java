/*
 * Calls showAdxInterstitial, showing the stored AdX interstitial and restarting a pending failed
 * load.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

public class AdxPreloadStep implements Runnable {
    public final AdxPreloadRunner runner;
    public AdxPreloadStep(AdxPreloadRunner runner) { this.runner = runner; }
    @Override public void run() {
        runner.manager.showAdxInterstitial(runner.activity, runner.context);
    }
}
