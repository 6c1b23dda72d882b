// Stand-in for SimpleCropView's LoadCallback (not served by the registry): the source image is loaded
// into the crop view.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
