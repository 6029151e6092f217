/*
 * Single shared instance that records each level's best star count in the session.
 */
package app.gameplay;

import com.almevo.sdk.extend.BaseGame;

public class ProgressStore {
    private static ProgressStore instance = new ProgressStore();

    private ProgressStore() {
    }

    public static ProgressStore getInstance() {
        return instance;
    }

    public void updateStars(int level, int stars) {
        // Keeps the higher count: stored 3 with new 2 stays 3; a level with no entry counts as 0.
        final int maxStars = Math.max(stars, BaseGame.session().level.stars.get(level, 0));
        BaseGame.session().level.stars.put(level, maxStars);
    }
}
