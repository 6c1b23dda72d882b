/*
 * Calls showAdmobInterstitial with the runner's activity and context, showing any stored AdMob
 * interstitial.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

public class AdmobPreloadStep implements Runnable {
    public final AdmobPreloadRunner runner;
    public AdmobPreloadStep(AdmobPreloadRunner runner) { this.runner = runner; }
    @Override public void run() {
        runner.manager.showAdmobInterstitial(runner.activity, runner.context);
    }
}
