// Stand-in for SimpleCropView's SaveCallback (not served by the registry): receives the Uri the
// cropped image was written to.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {
    void onSuccess(Uri uri);
}
