/*
 * Keeps a Session as JSON under one key in the libGDX preferences file "def". load replaces the
 * held session and hands that same object to the callback. save later serializes this object, so
 * changes made through the callback's reference are the ones written.
 */
package com.almevo.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.BaseGame;

public class SessionStore implements SessionPersister {
    protected Preferences prefs;
    protected Json json;
    protected Session session;
    protected String key;
    public SessionStore(String key) {
        json = new Json();
        // JSON with keys that Session lacks still loads instead of throwing.
        json.setIgnoreUnknownFields(true);
        prefs = Gdx.app.getPreferences("def");
        this.session = Session.ofDefault();
        this.key = key;
    }

    @Override
    public void load(SessionCallback sessionCallback) {
        String sesStr = prefs.getString(key, "");
        // Any exception from parsing or from reBalance is logged and replaced by a default
        // session, so the callback gets a non-null session.
        try {
            session = json.fromJson(Session.class,sesStr);
            session.reBalance();
        } catch (Exception e) {
            BaseGame.platform().log("[session] " + e.getMessage());
            this.session = Session.ofDefault();
        }
        sessionCallback.onLoaded(session);
    }

    @Override
    public void save() {
        String sesStr = json.toJson(this.session, Session.class);
        prefs.putString(key, sesStr);
        // Without flush, putString only changes the in-memory preferences.
        prefs.flush();
    }
}
