package com.isseiaoki.simplecropview.callback;

/**
 * Stand-in for SimpleCropView's (com.isseiaoki:simplecropview) callback base, which the registry
 * does not serve: every request reports failure through onError.
 */
public interface Callback {
    void onError(Throwable e);
}
