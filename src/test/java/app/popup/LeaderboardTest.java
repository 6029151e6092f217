/*
 * Runs the leaderboard popup against a local LeaderboardServer, the JsonLoader it uses, and the
 * other-games popup. The server is started on port 0 and its real port is read back from the bound
 * address; the popup reaches it through the leaderboardUrl property. A GET on /list with key,
 * extra and score both records a score and returns the list. Each test stops the server, and
 * clears the property it set, in finally, so a failed assertion leaves no server or URL behind for
 * the next test.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpServer;
import com.almevo.game.eggmodel.LdbData;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.JsonLoader;
import com.almevo.sdk.utils.component.LogicGroup;

import org.junit.Test;

import java.net.URL;

import ldbserver.LeaderboardServer;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LeaderboardTest {
    /**
     * Text of the label at index idx in a row group: 4 holds the name and 5 the score in a
     * leaderboard row.
     */
    private static String text(LogicGroup row, int idx) {
        return row.<Label>query(idx).getText().toString();
    }

    @Test
    public void menuListsThePlayersScoreAmongOthers() throws Exception {
        GameHarness.start();
        HttpServer server = LeaderboardServer.start(0);
        String url = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("leaderboardUrl", url);
        // Seeds a rival with 9000 before the popup asks, and closes the stream so the request
        // completes.
        new URL(url + "/list?key=5&extra=Rival&score=9000").openStream().close();
        LeaderboardPopup popup = GameHarness.onRender(() -> {
            BaseGame.session().level.curLevel = 5;
            BaseGame.session().profile.bestScore = 1234;
            BaseGame.setScreen(ScreenContext.inst(), "welcome");
            BaseGame.renderer().query(1).handleEvent(null, "rank", 0, null);
            return (LeaderboardPopup) ((LogicGroup) BaseGame.renderer().query(22)).uiLogic;
        });
        try {
            // Rows come from the server after the popup opens, so the list is awaited until it
            // holds exactly the two entries.
            GameHarness.waitFor(() -> popup.rowList.getChildren().size == 2, 10);
            GameHarness.onRender(() -> {
                LogicGroup rival = (LogicGroup) popup.rowList.getChild(0), player = (LogicGroup) popup.rowList.getChild(1);
                assertEquals("Rival 9000", text(rival, 4) + " " + text(rival, 5));
                // The player's best of 1234 is below 9000, so the player is the second row, its
                // score label coloured FFB92C.
                assertEquals(BaseGame.session().profile.name + " 1234", text(player, 4) + " " + text(player, 5));
                assertEquals(Color.valueOf("FFB92C"), player.<Label>query(5).getColor());
            });
        } finally {
            server.stop(0);
            System.clearProperty("leaderboardUrl");
        }
    }

    @Test
    public void oneLoaderAnswersEachRequestStillInFlight() throws Exception {
        GameHarness.start();
        HttpServer server = LeaderboardServer.start(0);
        String url = "http://localhost:" + server.getAddress().getPort();
        Array<String> answered = new Array<>();
        try {
            GameHarness.onRender(() -> {
                // One loader sends both requests before either answers; each listener records its
                // name, or on error the name and status code, so any error fails the comparison.
                JsonLoader loader = new JsonLoader();
                for (String name : new String[] {"First", "Second"}) {
                    loader.JsonGet(url, "/list?key=7&extra=" + name + "&score=1", LdbData.class, new JsonLoader.LoadListener<LdbData>() {
                        public void onData(LdbData data) { answered.add(name); }
                        public void onError(int status_code) { answered.add(name + " " + status_code); }
                    });
                }
            });
            GameHarness.waitFor(() -> answered.size == 2, 10);
            // Answers may arrive in either order, so the names are sorted before comparing.
            answered.sort();
            assertEquals("[First, Second]", answered.toString());
        } finally {
            server.stop(0);
        }
    }

    private static void labels(Group group, Array<String> into) {
        // Walks the actor tree depth first and collects the text of every Label at any depth.
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label) into.add(((Label) actor).getText().toString());
            if (actor instanceof Group) labels((Group) actor, into);
        }
    }

    @Test
    public void otherGamesListsEachGameOnceEvenWhenOpenedAgain() throws Exception {
        GameHarness.start();
        // The expected games come from data/other_games.json through Gdx.files.internal; each
        // entry's display_name must appear on exactly one label.
        JsonValue games = new JsonReader().parse(Gdx.files.internal("data/other_games.json"));
        // The popup is opened twice, and on the second opening each name must still appear exactly
        // once.
        for (int visit = 0; visit < 2; visit++) {
            Array<String> shown = GameHarness.onRender(() -> {
                BaseGame.session().level.curLevel = 5;
                BaseGame.setScreen(ScreenContext.inst(), "welcome");
                BaseGame.renderer().query(1).handleEvent(null, "more_games", 0, null);
                Array<String> into = new Array<>();
                assertTrue(BaseGame.renderer().query(15).hasParent());
                labels(BaseGame.renderer().query(15), into);
                return into;
            });
            for (JsonValue game : games) {
                int buttons = 0;
                for (String text : shown) if (text.equals(game.getString("display_name"))) buttons++;
                assertEquals(game.toString(), 1, buttons);
            }
        }
    }
}
