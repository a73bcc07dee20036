// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the context, the window size and the scene stack, and runs the frame loop: a Handler on
 * the main Looper that posts itself every 16 ms and, each frame, runs the Scheduler's timers and
 * the schedules and actions of the running scene's nodes. It also dispatches the view's input.
 */
public class Director {
    /** Guards the node trees, schedules, actions and timers; taken by every frame. */
    static final Object LOCK = new Object();
    static final long FRAME_MS = 16;
    private static final String TAG = "Director";
    private static final Director INSTANCE = new Director();

    private Context context;
    private final WYSize windowSize = WYSize.make(0, 0);
    private final List<Scene> stack = new ArrayList<>();
    private Handler handler;
    private long lastFrame;
    private volatile boolean paused;

    // the current gesture: a button, a page control, or the layers
    private Button touchButton;
    private PageControl touchPages;
    private float touchDownX;
    private final Set<Integer> keysTaken = new HashSet<>();

    /**
     * Frames run here on the main Looper; WiEngine runs them on the surface view's GL thread
     * instead.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Handler h = handler;
            if (h == null) return;
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastFrame) / 1000f;
            lastFrame = now;
            h.postDelayed(this, FRAME_MS);
            if (!paused) step(dt);
        }
    };

    private Director() {
    }

    public static Director getInstance() {
        return INSTANCE;
    }

    /** Takes the view's context and the display size, and (re)starts the frame loop. */
    public void attachInView(WYGLSurfaceView view) {
        context = view.getContext();
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        windowSize.width = dm.widthPixels;
        windowSize.height = dm.heightPixels;
        stopLoop();
        handler = new Handler(Looper.getMainLooper());
        lastFrame = SystemClock.uptimeMillis();
        paused = false;
        handler.postDelayed(frame, FRAME_MS);
    }

    private void stopLoop() {
        if (handler != null) handler.removeCallbacks(frame);
        handler = null;
    }

    public Context getContext() {
        return context;
    }

    public WYSize getWindowSize() {
        return WYSize.make(windowSize.width, windowSize.height);
    }

    /** Screen coordinates (y down) to GL coordinates (y up). */
    public WYPoint convertToGL(float x, float y) {
        return WYPoint.make(x, windowSize.height - y);
    }

    // ---- scenes ----

    public Scene getRunningScene() {
        synchronized (LOCK) {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }
    }

    /** Runs the scene; a scene already running is replaced. */
    public void runWithScene(Scene scene) {
        replaceScene(scene);
    }

    /** The running scene exits and is cleaned up; this one takes its place and enters. */
    public void replaceScene(Scene scene) {
        synchronized (LOCK) {
            if (!stack.isEmpty()) leave(stack.remove(stack.size() - 1), true);
            stack.add(scene);
            scene.enterNow();
        }
    }

    /** The running scene exits but stays on the stack (its schedules wait); this one enters. */
    public void pushScene(Scene scene) {
        synchronized (LOCK) {
            Scene old = getRunningScene();
            if (old != null) leave(old, false);
            stack.add(scene);
            scene.enterNow();
        }
    }

    /** The running scene exits and is cleaned up; the one below enters again. Ignored with one scene. */
    public void popScene() {
        synchronized (LOCK) {
            if (stack.size() < 2) {
                Log.w(TAG, "popScene with no scene below: ignored");
                return;
            }
            leave(stack.remove(stack.size() - 1), true);
            getRunningScene().enterNow();
        }
    }

    /** Stops the loop, the running scene exits, every scene on the stack is cleaned up. */
    public void end() {
        synchronized (LOCK) {
            stopLoop();
            Scene running = getRunningScene();
            if (running != null && running.running) running.exit();
            for (Scene s : stack) s.cleanup();
            stack.clear();
            Scheduler.getInstance().clear();
            resetTouch();
            keysTaken.clear();
        }
    }

    private void leave(Scene scene, boolean cleanup) {
        if (scene.running) scene.exit();
        if (cleanup) scene.cleanup();
        resetTouch();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        lastFrame = SystemClock.uptimeMillis();
        paused = false;
    }


    /** Runs the runnable on a new worker thread. */
    public void runThread(Runnable runnable) {
        new Thread(runnable, "engine-worker").start();
    }

    public void printMemoryUsage() {
        Runtime rt = Runtime.getRuntime();
        Log.d(TAG, "memory used: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB");
    }

    // ---- frames ----

    /** One frame: Scheduler timers, then each running node's schedules and actions. */
    void step(float dt) {
        synchronized (LOCK) {
            Scheduler.getInstance().step(dt);
            Scene scene = getRunningScene();
            if (scene == null) return;
            for (Node n : drawOrder(scene)) {
                if (n.running) n.step(dt);
            }
        }
    }

    private static List<Node> drawOrder(Scene scene) {
        List<Node> out = new ArrayList<>();
        if (scene.running) scene.collect(out);
        return out;
    }

    /** The running scene's nodes of this type, topmost first; shownOnly: visible with all ancestors. */
    private <T extends Node> List<T> topmost(Class<T> type, boolean shownOnly) {
        List<T> out = new ArrayList<>();
        Scene scene = getRunningScene();
        if (scene == null) return out;
        List<Node> all = drawOrder(scene);
        for (int i = all.size() - 1; i >= 0; i--) {
            Node n = all.get(i);
            if (type.isInstance(n) && (!shownOnly || n.isShown())) out.add(type.cast(n));
        }
        return out;
    }

    // ---- input ----

    private void resetTouch() {
        touchButton = null;
        touchPages = null;
    }

    /**
     * A touch from the view. On ACTION_DOWN the topmost shown, enabled button under the point takes
     * the gesture (its selector runs on ACTION_UP inside it), else a page control under the point
     * (a swipe changes page), else every touch-enabled shown layer gets it, topmost first.
     */
    public boolean dispatchTouch(MotionEvent event) {
        synchronized (LOCK) {
            int action = event.getActionMasked();
            WYPoint p = convertToGL(event.getX(), event.getY());
            if (action == MotionEvent.ACTION_DOWN) {
                resetTouch();
                for (Button b : topmost(Button.class, true)) {
                    if (b.isEnabled() && b.worldBox().containsPoint(p)) {
                        touchButton = b;
                        return true;
                    }
                }
                for (PageControl pc : topmost(PageControl.class, true)) {
                    if (pc.worldBox().containsPoint(p)) {
                        touchPages = pc;
                        touchDownX = p.x;
                        return true;
                    }
                }
            }
            if (touchButton != null) {
                if (action == MotionEvent.ACTION_UP) {
                    Button b = touchButton;
                    touchButton = null;
                    if (b.running && b.isShown() && b.isEnabled() && b.worldBox().containsPoint(p)) b.click();
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    touchButton = null;
                }
                return true;
            }
            if (touchPages != null) {
                if (action == MotionEvent.ACTION_UP) {
                    PageControl pc = touchPages;
                    touchPages = null;
                    if (pc.running) pc.swipe(p.x - touchDownX);
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    touchPages = null;
                }
                return true;
            }
            boolean taken = false;
            for (Layer l : topmost(Layer.class, true)) {
                if (!l.isTouchEnabled() || !l.running) continue;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        taken |= l.wyTouchesBegan(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        taken |= l.wyTouchesMoved(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        taken |= l.wyTouchesEnded(event);
                        break;
                    default:
                        break;
                }
            }
            return taken;
        }
    }

    /**
     * A key from the view. ACTION_DOWN goes to the key-enabled layers of the running scene, highest
     * key priority first (equal: topmost first), until one's wyKeyDown returns true. ACTION_UP
     * answers whether the matching down was taken.
     */
    public boolean dispatchKey(KeyEvent event) {
        synchronized (LOCK) {
            int code = event.getKeyCode();
            if (event.getAction() == KeyEvent.ACTION_UP) return keysTaken.remove(code);
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            List<Layer> layers = new ArrayList<>();
            for (Layer l : topmost(Layer.class, false)) if (l.isKeyEnabled()) layers.add(l);
            Collections.sort(layers, (a, b) -> Integer.compare(b.getKeyPriority(), a.getKeyPriority()));
            for (Layer l : layers) {
                if (l.running && l.wyKeyDown(event)) {
                    keysTaken.add(code);
                    return true;
                }
            }
            keysTaken.remove(code);
            return false;
        }
    }
}
