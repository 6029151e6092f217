/*
 * Persists Model objects as JSON strings in the libGDX preferences store named "def", one entry
 * per key. load reads the key's string and deserializes it into the configured class, ignoring
 * unknown fields. sync serializes the object and flushes, so each write is persisted immediately.
 */
package com.almevo.eggmodel.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.almevo.eggmodel.protocols.DataAccess;
import com.almevo.eggmodel.protocols.Model;

public class PrefDA<T extends Model<T>> implements DataAccess<T> {
    Json serializer;
    Preferences prefs;
    private final Class<T> type;
    public PrefDA(Class<T> type) {
        this.type = type;
        this.serializer = new Json();
        this.serializer.setIgnoreUnknownFields(true);
        this.prefs = Gdx.app.getPreferences("def");
    }

    @Override
    public T load(String key) {
        String data = prefs.getString(key, "");
        return this.serializer.fromJson(type, data);
    }

    @Override
    public void sync(String key, T data) {
        String txt = this.serializer.toJson(data, type);
        prefs.putString(key, txt);
        prefs.flush();
    }
}
