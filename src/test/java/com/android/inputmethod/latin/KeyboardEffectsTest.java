/*
 * Starts LatinIME on an EditText and turns on each effect that the app's lists can choose:
 * sparkle, falling picture, key animation and new tap effect. It then inspects the
 * keyboard_effects layer drawn over the keys. Native graphics mode makes drawing produce real
 * pixels and bitmap data. startKeyboard runs first. It resets the static Prefs handles, reads the
 * current theme id that the per-theme effect prefs are keyed on, and builds the input view so
 * IOSKeyboardSwitcher2 holds the main keyboard view and the input frame. Each test ends by
 * switching its effect off, or by closing the keyboard, and checks that the layer is left empty.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.inputmethod.keyboard.Key;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.TapEffectView;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;
import com.solvirex.stubserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import app.diy.AnimationAdapter;
import app.diy.EffectsAdapter;
import app.diy.SparkleListAdapter;
import app.zallerio.Prefs;

/** The sparkle, falling, key animation and new effect chosen in the app's lists, over the keys of the running keyboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardEffectsTest {
    private Application app;
    private String theme;
    private LatinIME ime;
    private EditorInfo editorInfo;
    private IOSMainKeyboardView2 keys;
    private RelativeLayout layer;

    @Before
    public void startKeyboard() {
        app = RuntimeEnvironment.getApplication();
        // The static Prefs handles are nulled so that nothing cached during an earlier test's
        // application is used.
        Prefs.prefs = null;
        Prefs.editor = null;
        // The current theme's id is the key under which the per-theme on/off and id prefs below
        // are written.
        theme = MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().getId().toString();
        EditText field = new EditText(app);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        editorInfo = new EditorInfo();
        // The calls follow the order the system uses: create the service, get its input method
        // interface, start input on the field's connection, set the input view, then start the
        // input view.
        ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        // These handles exist only after onStartInputView and the idle above have run.
        keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
        layer = IOSKeyboardSwitcher2.getInstance().getInputFrame().findViewById(R.id.keyboard_effects);
    }

    private File picture(String name, int colour) throws Exception {
        // Writes a 64x64 PNG of one solid colour under the files directory, creating the parent
        // folder first.
        File file = new File(app.getFilesDir(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void layOutKeyboard() {
        View frame = IOSKeyboardSwitcher2.getInstance().getInputFrame();
        // Width is exactly 1080 and height is at most 800. The frame is then laid out at its
        // measured size, so the effects layer has a non-zero size to draw into.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        frame.layout(0, 0, frame.getMeasuredWidth(), frame.getMeasuredHeight());
    }

    @Test
    public void chosenSparkleTwinklesOverTheKeys() throws Exception {
        File gold = picture("Sparkles/gold.png", Color.YELLOW);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the sparkle list saves a downloaded sparkle; it then calls LatinIME.lIme.setSparkle()
        new SparkleListAdapter(activity, new ArrayList<>()).saveSparklePath(gold.getPath());
        layOutKeyboard();
        // Advancing 300 ms of simulated time lets the sparkle animation draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Bitmap shot = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(shot));
        // Counts pixels close to pure yellow: alpha above 0, red and green above 240, blue below
        // 16. For example, 0xFFFFFF00 counts and white 0xFFFFFFFF does not.
        int golden = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int p = shot.getPixel(x, y);
                if (Color.alpha(p) > 0 && Color.red(p) > 240 && Color.green(p) > 240 && Color.blue(p) < 16) {
                    golden++;
                }
            }
        }
        assertTrue("sparkle pixels: " + golden, golden > 0);

        // switched off on the keyboard's settings page
        Prefs.setSparkleOnOff(app, false, theme);
        // After the sparkle is switched off for the theme and the keyboard is notified, the layer
        // must have no children.
        LatinIME.lIme.notifySparkle();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void chosenFallingPictureDriftsDownOverTheKeys() throws Exception {
        File snow = picture("Fallings/snow.png", Color.CYAN);
        // as the falling list stores a downloaded picture, then tells the keyboard
        PrefsHelper.putString(app, "falling_path", snow.getPath());
        Prefs.setFallingId(app, snow.getPath(), theme);
        Prefs.setFallingOnOff(app, true, theme);
        LatinIME.lIme.notifyFalling();

        // The layer's first child is a container whose first child is one falling piece. Its pixel
        // (1,1) being cyan shows that the picture file was loaded.
        ImageView piece = (ImageView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
        assertEquals(Color.CYAN, ((BitmapDrawable) piece.getDrawable()).getBitmap().getPixel(1, 1));
        Animation fall = piece.getAnimation();
        // The animation is sized for a 48x48 piece in a 1080x600 parent, and its start time is 0,
        // so the times below are relative to its start offset.
        fall.initialize(48, 48, 1080, 600);
        fall.setStartTime(0);
        float[] start = new float[9];
        float[] half = new float[9];
        Transformation t = new Transformation();
        fall.getTransformation(fall.getStartOffset(), t);
        t.getMatrix().getValues(start);
        fall.getTransformation(fall.getStartOffset() + fall.getDuration() / 2, t);
        t.getMatrix().getValues(half);
        // The piece starts one piece height above the top, at -48. At half duration it is at
        // (600-48)/2 = 276, the midpoint of a linear run from -48 to 600. The tolerance is 1 px.
        assertEquals(-48, start[Matrix.MTRANS_Y], 1);
        assertEquals((600 - 48) / 2f, half[Matrix.MTRANS_Y], 1);

        Prefs.setFallingOnOff(app, false, theme);
        LatinIME.lIme.notifyFalling();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void chosenKeyAnimationIsOverTheKeys() {
        // An empty rise folder is enough for the key animation to be saved and applied.
        File rise = new File(app.getFilesDir(), "Animations/rise");
        rise.mkdirs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the animation list applies an unpacked animation
        new AnimationAdapter(activity, new ArrayList<>()).saveAnimationPath(rise.getPath());
        LatinIME.lIme.setAnimation();

        TapEffectView animation = (TapEffectView) layer.getChildAt(0);
        assertNotNull(animation.effectController);
        // The private fields are read by reflection. The controller points at the rise folder, and
        // the keyboard view holds the same TapEffectView that the layer holds.
        assertEquals(rise.getPath(), ReflectionHelpers.getField(animation.effectController, "effectDir"));
        assertSame(animation, ReflectionHelpers.getField(keys, "mKeyAnimation"));

        Prefs.setAnimOn(app, false, theme);
        // When animation is switched off, the view is removed from the layer and the keyboard
        // view's reference is cleared.
        LatinIME.lIme.notifyAnim();
        assertEquals(0, layer.getChildCount());
        assertNull(ReflectionHelpers.getField(keys, "mKeyAnimation"));
    }

    @Test
    public void chosenNewEffectPlaysAtThePressedKeyUntilTheKeyboardCloses() throws Exception {
        File fire = new File(app.getFilesDir(), "NewEffects/fire.json");
        fire.getParentFile().mkdirs();
        // The test copies the served fire.json Lottie file into the app's files so the effect has
        // a composition to load.
        Files.copy(Paths.get(ContentServer.DEFAULT_CONTENT_DIR, "kbstore/NewEffects/fire.json"), fire.toPath());
        // as the new-effect list stores it; the keyboard takes it up when it is shown next
        PrefsHelper.putString(app, EffectsAdapter.PREF_EFFECT, fire.getPath());
        Prefs.setClickNewEffectId(app, fire.getPath(), theme);
        Prefs.setNewEffectOnOff(app, true, theme);
        // animations on, as a device has them by default (Lottie skips to the end otherwise)
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        // The effect prefs are read when the input view starts, so the keyboard is closed and
        // shown again.
        ime.onFinishInputView(true);
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        LottieAnimationView effect = (LottieAnimationView) layer.getChildAt(0);
        assertNotNull(effect.getComposition());
        // the host shows no keyboard window: its drawable is visible as in a shown window
        effect.getDrawable().setVisible(true, false);
        Key key = keys.getKeyboard().getKey('g');
        float x = key.mHitBox.exactCenterX();
        // The key's hit box is in keyboard coordinates, so the view's top padding is added to get
        // view coordinates for the touch.
        float y = key.mHitBox.exactCenterY() + keys.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The key press alone starts the effect playing.
        assertTrue(effect.isAnimating());
        int size = app.getResources().getDimensionPixelSize(R.dimen.key_effect_size);
        // The effect is centred horizontally on the key. For example, mX 100 and width 96 give a
        // centre of 148; with a size of 120, translationX must be 88.
        assertEquals(key.mX + key.mWidth / 2, effect.getTranslationX() + size / 2f, 1);
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        ime.onFinishInputView(true);
        // Closing the input view removes the effect from the layer.
        assertEquals(0, layer.getChildCount());
    }
}
