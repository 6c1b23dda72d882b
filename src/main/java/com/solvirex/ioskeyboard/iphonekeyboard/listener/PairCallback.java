/*
 * Reports which of a pair was chosen, passing both strings each time.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface PairCallback {
    void onFirstSelected(String first, String second);
    void onSecondSelected(String first, String second);
}
