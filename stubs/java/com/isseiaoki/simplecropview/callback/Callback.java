// Stand-in for SimpleCropView's callback interfaces (com.isseiaoki.simplecropview.callback, not served
// by the registry; the tree holds the library's request builders and view in com.isseiaoki.simplecropview):
// the common failure report of a crop, load or save run.
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
