// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Something a node runs over frames (Node.runAction). start() calls the callback's onStart,
 * update(t) sets the node's state for time t in [0, 1] and calls onUpdate, stop() at the natural
 * end calls onStop. Actions dropped early (cleanup, stopAllActions, a scene change) call nothing.
 */
public abstract class Action {
    /** Told of the action's start, progress and end, with the action's pointer. */
    public interface Callback {
        void onStart(int pointer);

        void onStop(int pointer);

        void onUpdate(int pointer, float t);
    }

    private static final AtomicInteger NEXT_POINTER = new AtomicInteger(1);
    private static final Map<Integer, WeakReference<Action>> POINTERS = new ConcurrentHashMap<>();

    private final int pointer;
    private Callback callback;
    protected Node target;

    protected Action() {
        pointer = NEXT_POINTER.getAndIncrement();
        POINTERS.put(pointer, new WeakReference<>(this));
        if (pointer % 1024 == 0) POINTERS.values().removeIf(r -> r.get() == null);
    }

    /** The action with this pointer, or null. */
    public static Action from(int pointer) {
        WeakReference<Action> r = POINTERS.get(pointer);
        return r == null ? null : r.get();
    }

    public int getPointer() {
        return pointer;
    }

    public Node getTarget() {
        return target;
    }

    public void setTarget(Node target) {
        this.target = target;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Action autoRelease() {
        return this;
    }

    public Action autoRelease(boolean release) {
        return this;
    }

    /** Begins on this node; subclasses read the node's starting state after calling this. */
    public void start(Node target) {
        this.target = target;
        if (callback != null) callback.onStart(pointer);
    }

    /** Advances by dt seconds. */
    public abstract void step(float dt);

    public abstract boolean isDone();

    /** Sets the state for time t (0 to 1, eases may pass beyond) and tells the callback. */
    public void update(float t) {
        apply(t);
        if (callback != null) callback.onUpdate(pointer, t);
    }

    protected void apply(float t) {
    }

    /** The natural end: tells the callback. */
    public void stop() {
        if (callback != null) callback.onStop(pointer);
    }
}
