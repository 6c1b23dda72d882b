/*
 * Hosts a libGDX Android backend without an Activity: it implements AndroidApplicationBase over
 * the application-wide context read from MyKeyboardApplication.mContext. createView and initialize
 * both run setupApplication, which builds graphics, input, audio, files, net and clipboard and
 * then publishes them through the static Gdx fields. The getters hand back those fields, so they
 * return null until setup has run. Logging is filtered by logLevel and delegated to the
 * AndroidApplicationLogger installed first in setup. Listener lists and the runnable queue are
 * shared with the libGDX backend and guarded by locking the list itself; exit, runOnUiThread,
 * startActivity, useImmersiveMode and the two sensor setters have empty bodies.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;

import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidInput;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.AndroidVisibilityListener;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

public class AndroidGraphicsApp implements AndroidApplicationBase {

	/**
	 * Subsystem references stay null until setupApplication assigns them.
	 */
	public AndroidGraphics graphics;
	public AndroidAudio audio;
	public AndroidClipboard clipboard;
	public AndroidFiles files;
	public AndroidNet net;
	public ApplicationListener listener;
	/**
	 * Guarded by synchronizing on the array in addAndroidEventListener and
	 * removeAndroidEventListener.
	 */
	public final Array<AndroidEventListener> androidEventListeners = new Array<AndroidEventListener>();
	public Handler handler;
	public AndroidInput input;
	/**
	 * Read from the static MyKeyboardApplication.mContext when the instance is constructed, so
	 * that field must already be set by then, and later changes to it are not seen here.
	 * getAppContext, getContext, getWindowManager and getPreferences all go through this value.
	 */
	public Context context = MyKeyboardApplication.mContext;

	/**
	 * Handed to the graphics backend through getExecutedRunnables; nothing in this class adds to
	 * it.
	 */
	public final Array<Runnable> executedRunnables = new Array<Runnable>();
	public boolean renderContinuously = true;
	public boolean useAccelerometer = false;

	public boolean running = false;

	/**
	 * A SnapshotArray lets the backend iterate over the listeners while add and remove change the
	 * array under its lock.
	 */
	public final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(LifecycleListener.class);

	public ApplicationLogger applicationLogger;
	/**
	 * The default LOG_INFO lets log and error through but drops debug, since libGDX orders the
	 * levels LOG_NONE < LOG_ERROR < LOG_INFO < LOG_DEBUG.
	 */
	public int logLevel = LOG_INFO;
	/**
	 * Filled by postRunnable while it holds this list's lock.
	 */
	public final Array<Runnable> runnables = new Array<Runnable>();
	public boolean immersiveMode = false;
	public int visibilityState = -1;

	static {
		// Loads libGDX's native libraries once, when the class is initialized, so they are present
		// before any AndroidGraphics is created.
		GdxNativesLoader.load();
	}

	public AndroidGraphicsApp(Context context) {
		// the argument is ignored; the context comes from MyKeyboardApplication
	}

	/**
	 * Builds every subsystem in a fixed order and then publishes them globally. The API-level
	 * check sits outside the try, so on API levels below 9 the GdxRuntimeException reaches the
	 * caller. Any Exception or OutOfMemoryError inside the try is caught and discarded. The fields
	 * assigned before the failure keep their new values, and the rest keep their old ones, which
	 * are null on a first call.
	 */
	private void setupApplication(ApplicationListener listener, AndroidApplicationConfiguration config,
								 boolean isForView) {
		if (getVersion() < 9) {
			throw new GdxRuntimeException("LibGDX requires Android API Level 9 or later.");
		}

		try {

			// add logger
			this.setApplicationLogger(new AndroidApplicationLogger());

			ResolutionStrategy resolutionStrategy = config.resolutionStrategy;
			// When the configuration gives no strategy, FillResolutionStrategy makes the surface
			// take the full size its parent offers.
			if (resolutionStrategy == null) {
				resolutionStrategy = new FillResolutionStrategy();
			}

			this.graphics = new AndroidGraphics(this, config, resolutionStrategy);
			// Input is bound to the graphics view, so this step must come after the graphics line
			// above.
			this.input = createInput(this, getAppContext(), this.graphics.getView(), config);
			this.audio = createAudio(getAppContext(), config);
			getAppContext().getFilesDir(); // result unused; the path is read again below
			// The cast requires the stored context to be a ContextWrapper, which an Application or
			// Service is. If the cast fails, the outer catch swallows the ClassCastException, and
			// files, net, listener and every later field stay unset.
			this.files = new DefaultAndroidFiles(getAppContext().getAssets(), (android.content.ContextWrapper) getAppContext(), false);

			this.net = new AndroidNet(this, config);
			this.listener = listener;
			this.handler = new Handler();
			this.immersiveMode = config.useImmersiveMode;
			// The field takes config.useCompass and is later passed to setUseCompass, while
			// config.useAccelerometer goes to setUseAccelerometer; both setters have empty bodies.
			this.useAccelerometer = config.useCompass;
			this.clipboard = new AndroidClipboard(getAppContext());

			// publish this application through the global Gdx fields
			Gdx.app = this;
			Gdx.input = this.getInput();
			Gdx.audio = this.getAudio();
			Gdx.files = this.getFiles();
			Gdx.graphics = this.getGraphics();
			Gdx.net = this.getNet();

			this.setUseAccelerometer(config.useAccelerometer);
			this.setUseCompass(this.useAccelerometer);

			this.useImmersiveMode(this.immersiveMode);

			// The listener is created by reflection on a fresh AndroidVisibilityListener, and only
			// when immersive mode is requested and the device runs API 19 or later. A failure is
			// only logged.
			if (this.immersiveMode && getVersion() >= 19) {
				try {
					AndroidVisibilityListener.class.getDeclaredMethod("createListener",
							new Class[] { AndroidApplicationBase.class }).invoke(AndroidVisibilityListener.class.newInstance(), this);
				} catch (Exception e) {
					this.log("GraphicsRendererApplication",
							"Failed to create AndroidVisibilityListener", e);
				}
			}

		} catch (Exception | OutOfMemoryError e) {
		}

	}

	/**
	 * Runs the same setup as createView with a default configuration, but returns no view.
	 */
	public void initialize(ApplicationListener listener) {
		initializeWithConfig(listener, new AndroidApplicationConfiguration());
	}

	public void initializeWithConfig(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.setupApplication(listener, config, false);

	}

	public View createView(ApplicationListener listener) {
		return createViewWithConfig(listener, new AndroidApplicationConfiguration());
	}

	/**
	 * Returns the surface view built by setupApplication. The caller attaches it to a layout, and
	 * createLayoutParams supplies match-parent, centered parameters for that.
	 */
	public View createViewWithConfig(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.setupApplication(listener, config, true);
		return this.graphics.getView();
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		synchronized (this.lifecycleListeners) {
			this.lifecycleListeners.add(listener);
		}
	}

	public void removeAndroidEventListener(AndroidEventListener listener) {
		synchronized (this.androidEventListeners) {
			// removeValue with identity true compares by reference, so only the exact registered
			// instance is removed.
			this.androidEventListeners.removeValue(listener, true);
		}
	}

	@Override
	public Graphics getGraphics() {
		return this.graphics;
	}

	@TargetApi(19)
	@Override
	public void useImmersiveMode(boolean immersiveMode) {
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return this.applicationLogger;
	}

	@Override
	public Files getFiles() {
		return this.files;
	}

	@Override
	public long getNativeHeap() {
		// Bytes currently allocated on the native heap, as reported by android.os.Debug.
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger logger) {
		this.applicationLogger = logger;
	}

	@Override
	public SnapshotArray<LifecycleListener> getLifecycleListeners() {
		return this.lifecycleListeners;
	}

	@Override
	public void debug(String tag, String message) {
		// The logger starts null, so setupApplication or setApplicationLogger must run first. For
		// example, at LOG_INFO (2) this check against LOG_DEBUG (3) fails and the message is
		// dropped.
		if (this.logLevel >= LOG_DEBUG) {
			this.getApplicationLogger().debug(tag, message);
		}
	}

	@Override
	public void exit() {
	}

	@Override
	public void log(String tag, String message) {
		// Passes at LOG_INFO and LOG_DEBUG; setting LOG_ERROR or LOG_NONE silences it.
		if (this.logLevel >= LOG_INFO) {
			this.getApplicationLogger().log(tag, message);
		}
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		// Passes at every level except LOG_NONE.
		if (this.logLevel >= LOG_ERROR) {
			this.getApplicationLogger().error(tag, message, exception);
		}
	}

	public void addAndroidEventListener(AndroidEventListener listener) {
		synchronized (this.androidEventListeners) {
			this.androidEventListeners.add(listener);
		}
	}

	@Override
	public void error(String tag, String message) {
		if (this.logLevel >= LOG_ERROR) {
			this.getApplicationLogger().error(tag, message);
		}
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}

	@Override
	public Application.ApplicationType getType() {
		return Application.ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		// setupApplication compares this value against 9 and 19.
		return Build.VERSION.SDK_INT;
	}

	@Override
	public WindowManager getWindowManager() {
		// Looked up from the stored context on each call.
		return (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (this.logLevel >= LOG_INFO) {
			this.getApplicationLogger().log(tag, message, exception);
		}
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (this.logLevel >= LOG_DEBUG) {
			this.getApplicationLogger().debug(tag, message, exception);
		}
	}

	/**
	 * Builds full-size FrameLayout parameters with centered gravity, suited to the view that
	 * createView returns.
	 */
	public FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
	}

	public void setUseAccelerometer(boolean accel) {
	}

	public void setUseCompass(boolean compass) {
	}

	@Override
	public Array<Runnable> getExecutedRunnables() {
		return this.executedRunnables;
	}

	@Override
	@SuppressLint("WrongConstant")
	public Window getApplicationWindow() {
		return (Window) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	public Context getAppContext() {
		return this.context;
	}

	@Override
	public int getLogLevel() {
		return this.logLevel;
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return this.listener;
	}

	@Override
	public long getJavaHeap() {
		// Used Java heap in bytes, computed as reserved minus free. For example, 64 MB reserved
		// with 20 MB free gives 44 MB.
		return Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
	}

	@Override
	public Array<Runnable> getRunnables() {
		return this.runnables;
	}

	@Override
	public Preferences getPreferences(String name) {
		// Creates a new wrapper on each call over the private SharedPreferences file of that name,
		// so wrappers for the same name share one file.
		return new AndroidPreferences(
				this.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	@Override
	public void startActivity(Intent intent) {
	}

	@Override
	public void postRunnable(Runnable runnable) {
		// Requires Gdx.graphics to be set by setup. Adding the runnable and requesting a frame
		// happen under the same lock. requestRendering asks the backend for a frame so the queued
		// runnable runs even when frames are not drawn continuously.
		synchronized (this.runnables) {
			this.runnables.add(runnable);
			Gdx.graphics.requestRendering();
		}
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		synchronized (this.lifecycleListeners) {
			this.lifecycleListeners.removeValue(listener, true);
		}
	}

	@Override
	public Clipboard getClipboard() {
		return this.clipboard;
	}

	@Override
	public Audio getAudio() {
		return this.audio;
	}

	@Override
	public Net getNet() {
		return this.net;
	}

	@Override
	public AndroidInput getInput() {
		return this.input;
	}

	// libGDX 1.12 builds audio and input through the application (AndroidApplicationBase).
	@Override
	public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
		return new DefaultAndroidAudio(context, config);
	}

	@Override
	public AndroidInput createInput(com.badlogic.gdx.Application app, Context context, Object view, AndroidApplicationConfiguration config) {
		return new DefaultAndroidInput(app, context, view, config);
	}
}
