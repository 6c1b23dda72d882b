package com.quamelix.imageeditor.callbacks;

/** Outcome of turning an exported editor image into a sticker file. */
public interface ConvertCallback {
    void onSuccess();

    void onFailure(String errorMessage);
}
