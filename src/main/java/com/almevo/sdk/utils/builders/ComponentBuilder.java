/*
 * Builds a LogicGroup with a given size and a transform flag, using one shared builder instance
 * that newBuilder resets and reuses.
 */
package com.almevo.sdk.utils.builders;

import com.almevo.sdk.utils.component.LogicGroup;

public class ComponentBuilder extends ActorBuilder<LogicGroup> {
    private static final ComponentBuilder inst = new ComponentBuilder();

    float width, height;
    /**
     * Defaults to true, so the group applies its own position, scale and rotation to its children
     * unless transform(false) is called.
     */
    boolean transform = true;

    private ComponentBuilder() {
    }

    public static ComponentBuilder newBuilder(AssetAdapter adapter) {
        inst.adapter = adapter;
        inst.commonReset();
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        width = height = 0;
        transform = true;
    }

    public ComponentBuilder transform(boolean active) {
        this.transform = active;
        return this;
    }

    @Override
    public LogicGroup build() {
        LogicGroup component = new LogicGroup(width, height);
        component.setTransform(transform);
        internalBuild(component);
        return component;
    }

    @Override
    protected void internalBuild(LogicGroup actor) {
        super.internalBuild(actor);
    }

    public ComponentBuilder resize(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Routes the base size call into resize, so the size reaches the LogicGroup constructor in
     * build and is not left only in the base fields.
     */
    @Override
    public Builder<LogicGroup> size(float width, float height) {
        return resize(width, height);
    }
}
