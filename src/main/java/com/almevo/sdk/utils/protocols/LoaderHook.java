/*
 * Declares load and finish steps that take an AssetManager, and get, which returns a T for a
 * string identifier.
 */
package com.almevo.sdk.utils.protocols;

import com.badlogic.gdx.assets.AssetManager;

public interface LoaderHook<T> {
    public void load(AssetManager assetManager);

    public void finish(AssetManager assetManager);

    public T get(String identifier);

}
