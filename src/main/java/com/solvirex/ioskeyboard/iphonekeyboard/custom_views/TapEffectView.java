package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvirex.ioskeyboard.iphonekeyboard.helper.AndroidGraphicsApp;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.IOSTapEffectController;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import event.TapEvent;

/**
 * Frame holding a GL surface on which tap effects are drawn over the keyboard.
 */
public class TapEffectView extends FrameLayout {
    public boolean effectEnabled;
    public IOSTapEffectController effectController;

    public TapEffectView(@NonNull Context context, boolean isEffectEnabled,String selectedEffectName) {
        this(context, isEffectEnabled, selectedEffectName, null);
    }

    /** effectDir: a folder of .p files to play (the key animation), or null for the effect list's tap effect. */
    public TapEffectView(@NonNull Context context, boolean isEffectEnabled, String selectedEffectName, String effectDir) {
        super(context);
        // Any exception or OutOfMemoryError during GL setup is swallowed, leaving the frame empty
        // and effectController null if its constructor threw; so is a LinkageError of the GL
        // backend whose native library can't be loaded (the host has none).
        try {
            this.effectController = new IOSTapEffectController(getContext(), isEffectEnabled,selectedEffectName, effectDir);
            this.effectEnabled = isEffectEnabled;
            AndroidGraphicsApp graphicsView = new AndroidGraphicsApp(getContext());
            AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
            // 8 bits per channel including alpha, so the surface can be see-through; 16-bit depth
            // and no stencil.
            config.a = 8;
            config.b = 8;
            config.g = 8;
            config.r = 8;
            config.depth = 16;
            config.stencil = 0;
            SurfaceView surfaceView = (SurfaceView) graphicsView.createViewWithConfig(this.effectController, config);
            // Transparent surface drawn above the keyboard.
            surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            surfaceView.setZOrderOnTop(true);
            addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        } catch (Exception | OutOfMemoryError | LinkageError ignored) {
        }
    }

    /**
     * Needs effectController from the three-argument constructor; the other constructors leave it
     * null.
     */
    public void addTouchEffect(int x, int y, boolean isProPlus) {
        this.effectController.spawnEffect(new TapEvent(x, y), isProPlus);
    }

    public void stopEffect() {
        this.effectController.reloadEffects();
    }

    public TapEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TapEffectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
