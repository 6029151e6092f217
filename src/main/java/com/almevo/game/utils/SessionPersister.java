/*
 * Contract for loading a Session through a callback and writing the current one back.
 */
package com.almevo.game.utils;

import com.almevo.eggmodel.Session;

public interface SessionPersister {
    void load(SessionCallback callback);
    void save();

    interface SessionCallback {
        void onLoaded(Session session);
    }
}
