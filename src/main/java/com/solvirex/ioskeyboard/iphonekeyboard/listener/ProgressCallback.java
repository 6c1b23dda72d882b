/*
 * Receives a progress value as a float.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface ProgressCallback {
    void onProgress(float progress);
}
