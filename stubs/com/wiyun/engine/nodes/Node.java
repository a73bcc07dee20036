// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A node of the scene tree: children ordered by z (stable for equal z), position relative to the
 * parent's bottom-left corner, anchor, content size, scale, rotation, alpha and visibility.
 * Schedules and actions run only while the node is in the running scene; tree changes and
 * scheduling are safe from any thread (they take Director.LOCK).
 */
public class Node {
    private static final AtomicInteger NEXT_POINTER = new AtomicInteger(1);
    private static final Map<Integer, WeakReference<Node>> POINTERS = new ConcurrentHashMap<>();

    private final int pointer;
    private Node parent;
    private final List<Node> children = new ArrayList<>();
    private int zOrder;
    private int tag = -1;
    private volatile float x, y;
    private float anchorX = 0.5f, anchorY = 0.5f;
    private float width, height;
    private float scaleX = 1, scaleY = 1;
    private float rotation;
    private int alpha = 255;
    private volatile boolean visible = true;
    private volatile boolean touchEnabled;
    private volatile boolean keyEnabled;
    boolean running;
    private INodeVirtualMethods virtualMethods;
    private final List<Sched> schedules = new ArrayList<>();
    private final List<Run> actions = new ArrayList<>();

    private static final class Sched {
        final TargetSelector selector;
        final float interval;
        final boolean once;
        float elapsed;
        boolean dead;

        Sched(TargetSelector selector, float interval, boolean once) {
            this.selector = selector;
            this.interval = interval;
            this.once = once;
        }
    }

    private static final class Run {
        final Action action;
        boolean started;
        boolean dead;

        Run(Action action) {
            this.action = action;
        }
    }

    public Node() {
        // Here the pointer is a counter; in WiEngine it is the address of the native object.
        pointer = NEXT_POINTER.getAndIncrement();
        POINTERS.put(pointer, new WeakReference<>(this));
        if (pointer % 1024 == 0) POINTERS.values().removeIf(r -> r.get() == null);
    }

    /** The node with this pointer, or null. */
    public static Node from(int pointer) {
        WeakReference<Node> r = POINTERS.get(pointer);
        return r == null ? null : r.get();
    }

    public int getPointer() {
        return pointer;
    }

    public Node autoRelease() {
        // This only returns this here; in WiEngine it hands the native object to the autorelease
        // pool.
        return this;
    }

    public Node autoRelease(boolean release) {
        return this;
    }

    // ---- tree ----

    public void addChild(Node child) {
        addChild(child, child == null ? 0 : child.zOrder);
    }

    public void addChild(Node child, int z) {
        if (child == null) return;
        synchronized (Director.LOCK) {
            if (child.parent != null) child.parent.removeChild(child, false);
            child.zOrder = z;
            int i = children.size();
            while (i > 0 && children.get(i - 1).zOrder > z) i--;
            children.add(i, child);
            child.parent = this;
            if (running) child.enterNow();
        }
    }

    public void addChild(Node child, int z, int tag) {
        if (child == null) return;
        child.tag = tag;
        addChild(child, z);
    }

    /** Removes the child (no-op for null or a node that is not a child); cleanup drops its actions and schedules. */
    public void removeChild(Node child, boolean cleanup) {
        if (child == null) return;
        synchronized (Director.LOCK) {
            if (!children.remove(child)) return;
            if (child.running) child.exit();
            child.parent = null;
            if (cleanup) child.cleanup();
        }
    }

    public void removeChild(int tag, boolean cleanup) {
        synchronized (Director.LOCK) {
            removeChild(getChild(tag), cleanup);
        }
    }

    public Node getChild(int tag) {
        synchronized (Director.LOCK) {
            for (Node n : children) if (n.tag == tag) return n;
            return null;
        }
    }

    public int getChildCount() {
        synchronized (Director.LOCK) {
            return children.size();
        }
    }

    /** A copy of the children in z order. */
    public List<Node> getChildren() {
        synchronized (Director.LOCK) {
            return new ArrayList<>(children);
        }
    }

    public Node getParent() {
        return parent;
    }





    public void setJavaVirtualMethods(INodeVirtualMethods methods) {
        this.virtualMethods = methods;
    }

    // ---- geometry ----

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setPosition(WYPoint p) {
        setPosition(p.x, p.y);
    }

    public float getPositionX() {
        return x;
    }

    public float getPositionY() {
        return y;
    }

    public void setAnchorX(float ax) {
        anchorX = ax;
    }

    public void setAnchorY(float ay) {
        anchorY = ay;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setContentSize(float w, float h) {
        width = w;
        height = h;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setScale(float s) {
        scaleX = s;
        scaleY = s;
    }


    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Opacity 0 to 255. */
    public void setAlpha(int a) {
        alpha = a;
    }

    public int getAlpha() {
        return alpha;
    }

    /** Position minus anchor * size * scale, size * scale (rotation ignored). */
    public WYRect getBoundingBoxRelativeToParent() {
        float w = width * scaleX, h = height * scaleY;
        return WYRect.make(x - anchorX * w, y - anchorY * h, w, h);
    }

    /** The node's position in world coordinates. */
    public WYPoint getAbsolutePosition() {
        return parent == null ? WYPoint.make(x, y) : parent.toWorld(x, y);
    }

    /** A point in this node's space (origin at its bottom-left corner) in world coordinates. */
    WYPoint toWorld(float px, float py) {
        float wx = x + (px - anchorX * width) * scaleX;
        float wy = y + (py - anchorY * height) * scaleY;
        return parent == null ? WYPoint.make(wx, wy) : parent.toWorld(wx, wy);
    }

    /** The bounding box in world coordinates, through all ancestors. */
    WYRect worldBox() {
        WYPoint a = toWorld(0, 0), b = toWorld(width, height);
        return WYRect.make(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
    }

    /** Visible itself and all its ancestors. */
    boolean isShown() {
        for (Node n = this; n != null; n = n.parent) if (!n.visible) return false;
        return true;
    }

    // ---- input flags ----

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setKeyEnabled(boolean enabled) {
        keyEnabled = enabled;
    }

    public boolean isKeyEnabled() {
        return keyEnabled;
    }

    // ---- schedules ----

    /** Calls the selector every interval seconds (every frame for 0) while the node runs. */
    public void schedule(TargetSelector selector, float interval) {
        addSched(new Sched(selector, interval, false));
    }

    public void schedule(TargetSelector selector) {
        schedule(selector, 0);
    }

    /** Calls the selector once, on the next frame. */
    public void scheduleOnce(TargetSelector selector) {
        scheduleOnce(selector, 0);
    }

    /** Calls the selector once, after delay seconds of running. */
    public void scheduleOnce(TargetSelector selector, float delay) {
        addSched(new Sched(selector, delay, true));
    }

    private void addSched(Sched s) {
        if (s.selector == null) return;
        synchronized (Director.LOCK) {
            schedules.add(s);
        }
    }

    public void unschedule(TargetSelector selector) {
        synchronized (Director.LOCK) {
            for (Sched s : schedules) if (s.selector == selector) s.dead = true;
            schedules.removeIf(s -> s.dead);
        }
    }

    // ---- actions ----

    /** Starts the action on the next frame while the node runs; null does nothing. */
    public void runAction(Action action) {
        if (action == null) return;
        synchronized (Director.LOCK) {
            action.setTarget(this);
            actions.add(new Run(action));
        }
    }

    public void stopAllActions() {
        synchronized (Director.LOCK) {
            for (Run r : actions) r.dead = true;
            actions.clear();
        }
    }

    /** Drops all actions and schedules of this node and its descendants (no callbacks). */
    public void cleanup() {
        synchronized (Director.LOCK) {
            stopAllActions();
            for (Sched s : schedules) s.dead = true;
            schedules.clear();
            for (Node n : children) n.cleanup();
        }
    }

    /** One frame of this node's schedules and actions (Director calls it under LOCK). */
    void step(float dt) {
        if (!schedules.isEmpty()) {
            for (Sched s : new ArrayList<>(schedules)) {
                if (!running) return;
                if (s.dead) continue;
                s.elapsed += dt;
                if (s.elapsed < s.interval) continue;
                float e = s.elapsed;
                if (s.once) {
                    s.dead = true;
                    schedules.remove(s);
                } else {
                    s.elapsed = s.interval > 0 ? Math.min(s.elapsed - s.interval, s.interval) : 0;
                }
                s.selector.invoke(e);
            }
        }
        if (!actions.isEmpty()) {
            for (Run r : new ArrayList<>(actions)) {
                if (!running) return;
                if (r.dead) continue;
                if (!r.started) {
                    r.started = true;
                    r.action.start(this);
                    if (r.dead || !running) continue;
                    r.action.step(0);
                } else {
                    r.action.step(dt);
                }
                if (!r.dead && r.action.isDone()) {
                    r.dead = true;
                    actions.remove(r);
                    r.action.stop();
                }
            }
        }
    }

    /** This node and its running descendants in drawing order (negative z below the parent). */
    void collect(List<Node> out) {
        int i = 0;
        for (; i < children.size() && children.get(i).zOrder < 0; i++) children.get(i).collect(out);
        out.add(this);
        for (; i < children.size(); i++) children.get(i).collect(out);
    }

    // ---- enter / exit ----

    /** Enters this subtree and then tells it the enter transition has finished. */
    void enterNow() {
        List<Node> entered = new ArrayList<>();
        enter(entered);
        for (Node n : entered) {
            if (n.running && n.virtualMethods != null) n.virtualMethods.jOnEnterTransitionDidFinish();
        }
    }

    private void enter(List<Node> entered) {
        running = true;
        entered.add(this);
        if (virtualMethods != null) virtualMethods.jOnEnter();
        for (Node n : new ArrayList<>(children)) {
            if (!n.running && n.parent == this) n.enter(entered);
        }
    }

    void exit() {
        running = false;
        if (virtualMethods != null) virtualMethods.jOnExit();
        for (Node n : new ArrayList<>(children)) {
            if (n.running) n.exit();
        }
    }
}
