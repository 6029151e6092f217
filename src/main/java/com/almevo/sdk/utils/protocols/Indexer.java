package com.almevo.sdk.utils.protocols;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

/**
 * The caller passes the expected actor class, so the result comes back as T without a cast at the
 * call site.
 */
public interface Indexer {

    /**
     * Looks up an actor by a path of indices.
     *
     * @param path a list of indices leading to the actor
     */
    <T extends Actor> T query(List<Integer> path, Class<T> tClass);

    /**
     * Looks up an actor by a single index.
     *
     * @param index index of the actor
     */
    <T extends Actor> T query(int index, Class<T> tClass);
}
