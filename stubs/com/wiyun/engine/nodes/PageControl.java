// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages laid side by side (each page's width plus the spacing apart, bottoms at this node's
 * origin), the current page's left edge at this node's x origin. A horizontal swipe of more than
 * 50 px on it goes to the next page (to the left) or the previous one (to the right), then
 * onPageChanged(current, previous) is called. Anchor 0,0 and window-sized, like a layer.
 */
public class PageControl extends Node {
    /** Told about page changes. */
    public interface IPageControlCallback {
        void onPageChanged(int inCurrentPage, int inLastPage);

        void onPageClicked(int inCurrentPage, int inLastPage);

        void onPagePositionChanged(int inCurrentPage, int inLastPage, float inOffset);
    }

    static final float SWIPE = 50;

    private final List<Node> pages = new ArrayList<>();
    private IPageControlCallback callback;
    private float spacing;
    private int current;

    protected PageControl() {
        setAnchorX(0);
        setAnchorY(0);
        Director d = Director.getInstance();
        setContentSize(d.getWindowSize().width, d.getWindowSize().height);
    }

    public static PageControl make() {
        return new PageControl();
    }

    public void setCallback(IPageControlCallback callback) {
        this.callback = callback;
    }

    public void setPageSpacing(float spacing) {
        this.spacing = spacing;
        layout();
    }

    public void addPage(Node page) {
        pages.add(page);
        addChild(page);
        layout();
    }

    public void setPageIndicator(DotPageIndicator indicator) {
        addChild(indicator);
    }

    /** Shows page n without calling the callback. */
    public void setInitialPage(int n) {
        current = clamp(n);
        layout();
    }

    public int getCurrentPage() {
        return current;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The end of a swipe of dx pixels (negative: to the left, to the next page). */
    void swipe(float dx) {
        int previous = current;
        if (dx < -SWIPE) current = clamp(current + 1);
        else if (dx > SWIPE) current = clamp(current - 1);
        if (current == previous) return;
        layout();
        if (callback != null) callback.onPageChanged(current, previous);
    }

    private int clamp(int n) {
        return Math.max(0, Math.min(n, pages.size() - 1));
    }

    private void layout() {
        float left = 0;
        for (int i = 0; i < current && i < pages.size(); i++) left -= pages.get(i).getWidth() * pages.get(i).getScaleX() + spacing;
        for (Node p : pages) {
            float w = p.getWidth() * p.getScaleX(), h = p.getHeight() * p.getScaleY();
            p.setPosition(left + p.getAnchorX() * w, p.getAnchorY() * h);
            left += w + spacing;
        }
    }
}
