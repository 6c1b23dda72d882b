// Stand-in for uCrop (com.yalantis.ucrop), not served by the registry: what the crop dialog reports.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);

    void onCroppingCancelled();
}
