/*
 * Lazily created singleton holding an error listener and the list of cross-promoted apps, each a
 * PromoApp record built through newInst.
 */
package com.almevo.sdk.utils;

import java.util.ArrayList;

/**
 * Holds the cross-promo apps (data/other_games.json or the "cross_panel" config). init replaces
 * the list each time.
 */
public class CrossPromoManager {
    /**
     * Created on the first inst() call and kept for the rest of the process.
     */
    private static CrossPromoManager inst;

    private ErrorListener listener;
    /**
     * Starts empty, so before init the list holds no apps.
     */
    private ArrayList<PromoApp> apps = new ArrayList<>();

    public static CrossPromoManager inst() {
        if (inst == null) {
            inst = new CrossPromoManager();
        }
        return inst;
    }

    public void init(ErrorListener listener, ArrayList<PromoApp> apps) {
        this.listener = listener;
        // The caller's list object itself is kept, not a copy, so later changes the caller makes
        // to it show here.
        this.apps = apps;
    }

    public interface ErrorListener {
        void error(Throwable e);
    }

    public static class PromoApp {
        public int id;
        public String url;
        public String displayName;
        public String androidStoreUri;
        public String iosStoreUri;
        public String fiStoreUri;

        /**
         * Copies each argument into the matching field of a new record; null store URIs stay null.
         */
        public static PromoApp newInst(int id, String url, String displayName, String androidStoreUri, String iosStoreUri, String fiStoreUri) {
            PromoApp app = new PromoApp();
            app.id = id;
            app.url = url;
            app.displayName = displayName;
            app.androidStoreUri = androidStoreUri;
            app.iosStoreUri = iosStoreUri;
            app.fiStoreUri = fiStoreUri;
            return app;
        }
    }
}
