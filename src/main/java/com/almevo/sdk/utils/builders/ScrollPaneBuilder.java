/*
 * Builds a ScrollPane around one content actor, with an optional background drawable and scroll
 * locks for each axis. Size and position are set after internalBuild, so the w, h, x and y fields
 * of the base builder are applied last whatever the shared settings did.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ScrollPaneBuilder extends WidgetGroupBuilder<ScrollPane> {
    private static final ScrollPaneBuilder inst = new ScrollPaneBuilder();

    private Actor table;
    private Drawable background;
    private boolean disableX, disableY;

    private ScrollPaneBuilder() {
    }

    public static ScrollPaneBuilder newBuilder(AssetAdapter adapter) {
        inst.adapter = adapter;
        inst.commonReset();
        return inst;
    }

    /**
     * Resolves the drawable right away, so the adapter from newBuilder must already be set.
     */
    public ScrollPaneBuilder bg(String key) {
        background = adapter.tgDrawable(key);
        return this;
    }

    @Override
    protected void commonReset() {
        inst.table = null;
        inst.background = null;
        inst.disableX = inst.disableY = false;
        super.commonReset();
    }

    /**
     * True on an axis stops scrolling along it; for example, (true, false) leaves only vertical
     * scrolling.
     */
    public ScrollPaneBuilder disableScroll(boolean disableX, boolean disableY) {
        this.disableX = disableX;
        this.disableY = disableY;
        return this;
    }

    public ScrollPaneBuilder table(Actor table) {
        inst.table = table;
        return this;
    }

    @Override
    public ScrollPane build() {
        // With no table set, the pane is built without content.
        ScrollPane scrollPane = new ScrollPane(table);
        internalBuild(scrollPane);
        // The background is written into the pane's style after construction rather than passed
        // in.
        scrollPane.getStyle().background = background;
        scrollPane.setSize(w, h);
        scrollPane.setPosition(x, y);
        scrollPane.setScrollingDisabled(disableX, disableY);
        return scrollPane;
    }

    @Override
    protected void internalBuild(ScrollPane actor) {
        super.internalBuild(actor);
    }
}
