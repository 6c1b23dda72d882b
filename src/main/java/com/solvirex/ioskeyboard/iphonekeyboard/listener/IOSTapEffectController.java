package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import event.TapEvent;
import com.badlogic.gdx.Gdx;
import app.zallerio.Prefs;

/**
 * create() makes the camera, batch and shape renderer and then loads effects; render() uses them without
 * null checks, so it must not run before create().
 */
public class IOSTapEffectController implements com.badlogic.gdx.ApplicationListener {

    boolean preview;





    /**
     * Set in create(), so it points at whichever controller was initialised last.
     */
    public static IOSTapEffectController instance;

    private SpriteBatch batch;

    /**
     * Clears all effects first, then frees the batch and shape renderer; any exception during this
     * teardown is swallowed.
     */
    public void release() {
        try {
            dispose();

            if (batch != null) {
                batch.dispose();
            }

            if (shapeRenderer != null) {
                shapeRenderer.dispose();
            }
        } catch (Exception ignored) {

        }

    }

    private  ShapeRenderer shapeRenderer;
    private  com.badlogic.gdx.graphics.OrthographicCamera camera;
    private  boolean rendering;
    private String density = "xhdpi";
    /**
     * Passed to every ParticleEffectPool built in loadEffects and compared with activeEffects.size in spawnEffect.
     */
    private static final int MAX_EFFECTS = 6;
    /**
     * One inner list per top-level .p file or per subdirectory; spawnEffect steps through them in
     * turn.
     */
    List<List<ParticleEffectPool>> effectGroups = new ArrayList<>();
    private com.badlogic.gdx.utils.Array<ParticleEffectPool.PooledEffect> activeEffects = new com.badlogic.gdx.utils.Array<>();
    /**
     * Spawn time in milliseconds per effect; render() removes the entry once it has acted on it after
     * 200 ms.
     */
    private ConcurrentHashMap<ParticleEffectPool.PooledEffect, Long> startTimes = new ConcurrentHashMap<>();
    private final List<ParticleEffect> loadedEffects = new ArrayList<>();
    private int currentGroup = 0;
    /**
     * One value shared by every group, so the last .p file visited in loadEffects decides it.
     */
    private EffectDirection direction = EffectDirection.FLOAT;
    public enum EffectDirection {
        FLOAT,    // For normal particle effects
        TOP,      // Fixed on top of screen
        BOTTOM    // Fixed at bottom of screen
    }
    public boolean effectsEnabled;

    /**
     * Reloads with the constructor's context and preview flag, discarding all current effects
     * first.
     */
    public void reloadEffects() {;
        loadEffects(context,preview);

    }

    SharedPreferences prefs;

    private Context context;
    /**
     * Only stores the arguments; no renderer objects exist until create() runs.
     */
    public IOSTapEffectController(Context context,boolean preview,String density) {
        this.context = context;
        this.preview = preview;
        this.density = density;
    }

    /** Plays the .p files of effectDir (the key animation's folder) instead of the effect list's. */
    public IOSTapEffectController(Context context, boolean preview, String density, String effectDir) {
        this(context, preview, density);
        this.effectDir = effectDir;
    }

    /** The key animation's folder; null for the tap effect (effect_path). */
    private String effectDir;

    @Override
    public void resume() {

    }

    /**
     * Registers this object as the static instance and sizes the camera to Gdx.graphics's width and
     * height before loading effects.
     */
    @Override
    public void create() {
        // the settings page reloads the tap effect through instance, not a key animation
        if (effectDir == null) {
            IOSTapEffectController.instance = this;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        shapeRenderer = new ShapeRenderer();
        batch = new SpriteBatch();
        camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        loadEffects(context,preview);
    }



    /**
     * Calls free() on every active effect and on obtain() of every group entry, then empties all
     * collections and resets the group cursor. The batch and shape renderer are kept; release()
     * frees them.
     */
    @Override
    public void dispose() {
        for(ParticleEffectPool.PooledEffect a:activeEffects)
            a.free();
        for (List<ParticleEffectPool> group : effectGroups) {
            for (ParticleEffectPool effect : group) {
                effect.obtain().free();
            }
        }
        for (ParticleEffect loaded : loadedEffects) {
            loaded.dispose();
        }
        loadedEffects.clear();
        currentGroup = 0;
        effectGroups.clear();

        activeEffects.clear();
        startTimes.clear();

    }

    /**
     * Re-fits the camera to Gdx.graphics's current size; the width and height arguments are not used.
     */
    @Override
    public void resize(int width, int height) {
        if (camera != null && Gdx.graphics != null) {
            camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }
    /**
     * Runs once per frame: clears the screen, draws each active effect between batch.begin() and
     * batch.end(), and retires finished ones. Returns early while Gdx.app or Gdx.graphics is null.
     */
    @Override
    public void render() {
        if (Gdx.app == null || Gdx.graphics == null) return;

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();

        batch.setProjectionMatrix(camera.combined);
        float dT = Gdx.graphics.getDeltaTime();
        batch.begin();

        // Runs from the last index down to 0. Each entry's exceptions are caught, so one failure
        // does not stop the rest of the frame.
        for (int i = activeEffects.size - 1; i >= 0; i--) {
            try {
                rendering = true;
                ParticleEffectPool.PooledEffect pooledEffect = activeEffects.get(i);
                pooledEffect.draw(batch, dT);
                Long startTime = startTimes.get(pooledEffect);
                if (startTime != null && (System.currentTimeMillis() - startTime) > 200)  // 200 ms after spawning
                {
                    // Happens at most once per spawn, because the start time is dropped right
                    // after. The branch fires again only when spawnEffect records a new time.
                    pooledEffect.start();
                    startTimes.remove(pooledEffect);
                }

                // When isComplete() is true, the entry is released with free() and dropped from the active
                // list at the same index.
                if (pooledEffect.isComplete()) {
                    pooledEffect.free();
                    activeEffects.removeIndex(i);
                }
            } catch (Exception e) {
                // Prevent rendering crashes
            }
        }

        batch.end();

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // rendering is set true inside the loop and cleared only when no active effects remain.
        if (activeEffects.size == 0 && rendering) {
            rendering = false;
        }
    }




    /**
     * Drops all current effects first. In preview it reads effect_path_tmp and always enables
     * effects; otherwise it reads effect_path and the theme's old-effect setting. It returns true
     * whether or not anything loaded.
     */
    public boolean loadEffects(Context context,boolean preview) {
        dispose();

        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        String path;

        if (effectDir != null) {
            // the key animation: built by the keyboard only while it is switched on
            path = effectDir;
            effectsEnabled = true;
        }
        else if(preview){
            path = null;
            try{
                path = prefs.getString("effect_path_tmp", "");
                effectsEnabled = true;
            }
            catch (Exception e){

            }
            catch (Throwable t){
                return true;
            }
        }
        else{
            path = prefs.getString("effect_path","");
            effectsEnabled = Prefs.isOldEffectOn(context, MyKeyboardApplication.getKeyboardThemeFactory(context).getSelectedTheme().getId().toString());
        }
        Log.d("FFFFFFFFFFFFFFFF",path);

        // An empty path leaves effectGroups empty, so spawnEffect returns without spawning.
        if (!path.equals("")) {
            try {


                // An exception stops the scan, but groups added before it are kept.
                for (File f : new File(path).listFiles()) {

                    if(f.getName().endsWith(".p")) {
                        List<ParticleEffectPool> particles = new ArrayList<>();
                        ParticleEffect effect = new ParticleEffect();
                        // Top-level files are passed with their absolute paths, together with
                        // their parent directory. Files inside subdirectories also keep
                        // their absolute paths.
                        effect.load(Gdx.files.absolute(f.getAbsolutePath()), Gdx.files.absolute(f.getAbsoluteFile().getParent()));
                        loadedEffects.add(effect);
                        particles.add(new ParticleEffectPool(effect, 4, MAX_EFFECTS));
                        effectGroups.add(particles);
                        if(TextUtils.equals("snow.p", f.getName())) {
                            direction = EffectDirection.TOP;
                        } else if(TextUtils.equals("bubble.p", f.getName())) {
                            direction = EffectDirection.BOTTOM;
                        }
                        else {
                            direction = EffectDirection.FLOAT;
                        }
                    }
                    else if(f.isDirectory()) {

                        List<ParticleEffectPool> particles = new ArrayList<>();
                        for(File child:f.listFiles()) {
                            if(child.getName().endsWith(".p")) {
                                ParticleEffect effect = new ParticleEffect();
                                effect.load(Gdx.files.absolute(child.getAbsolutePath()), Gdx.files.absolute(f.getAbsolutePath()));
                                loadedEffects.add(effect);
                                particles.add(new ParticleEffectPool(effect, 4, MAX_EFFECTS));
                                if(TextUtils.equals("snow.p", child.getName())) {
                                    direction = EffectDirection.TOP;
                                } else if(TextUtils.equals("bubble.p", child.getName())) {
                                    direction = EffectDirection.BOTTOM;
                                }
                                else {
                                    direction = EffectDirection.FLOAT;
                                }
                            }
                        }
                        // Added even when the subdirectory holds no .p file; spawnEffect then
                        // selects an empty group and adds nothing.
                        effectGroups.add(particles);

                    }
                }
            } catch (Exception e) {
                // Ignore effect loading failure
            }
            return true;
        }
        else
            return true;
    }

    @Override
    public void pause() {

    }

    /**
     * Adds one pooled effect per entry of the next group. If flip_screen_coord is false, Y is
     * measured from the top: a tap at y 100 on a height of 800 gives 700.
     */
    public void spawnEffect(TapEvent t, boolean flip_screen_coord) {
        if (!effectsEnabled) return;

        // The test is strictly greater, so spawning still proceeds when activeEffects.size equals
        // MAX_EFFECTS, and a single spawn adds a whole group.
        if (activeEffects.size > MAX_EFFECTS || effectGroups.size() == 0) return;

        try {
            // Advances before use. With 3 groups, spawns pick 1, 2, 0, 1 and so on; with one group
            // it is always 0.
            currentGroup = (currentGroup + 1) % effectGroups.size();
            for (ParticleEffectPool effect : effectGroups.get(currentGroup)) {
                ParticleEffectPool.PooledEffect pooledEffect = effect.obtain();
                // TOP and BOTTOM ignore the tap position entirely.
                switch (direction) {
                    case TOP:
                        pooledEffect.setPosition(0, Gdx.graphics.getHeight());  // Position at top-left
                        break;
                    case BOTTOM:
                        pooledEffect.setPosition(0, 0);  // Position at bottom-left
                        break;
                    case FLOAT:
                    default:
                        if (!flip_screen_coord) {
                            pooledEffect.setPosition(t.getX(), Gdx.graphics.getHeight() - t.getY());
                        } else {
                            pooledEffect.setPosition(t.getX(), t.getY());
                        }
                        break;
                }

                // Store the effect in our array list
                activeEffects.add(pooledEffect);
                pooledEffect.start();

                // Track when this effect started
                startTimes.put(pooledEffect, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Ignore effect spawn failure
        }
    }


}
