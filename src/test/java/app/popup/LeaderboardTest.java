package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.sun.net.httpserver.HttpServer;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.component.LogicGroup;

import org.junit.Test;

import java.net.URL;

import ldbserver.LeaderboardServer;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;

public class LeaderboardTest {
    private static String text(LogicGroup row, int idx) {
        return row.<Label>query(idx).getText().toString();
    }

    @Test
    public void menuListsThePlayersScoreAmongOthers() throws Exception {
        GameHarness.start();
        HttpServer server = LeaderboardServer.start(0);
        String url = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("leaderboardUrl", url);
        new URL(url + "/list?key=5&extra=Rival&score=9000").openStream().close();
        LeaderboardPopup popup = GameHarness.onRender(() -> {
            BaseGame.session().level.curLevel = 5;
            BaseGame.session().profile.bestScore = 1234;
            BaseGame.setScreen(ScreenContext.inst(), "welcome");
            BaseGame.renderer().query(1).handleEvent(null, "rank", 0, null);
            return (LeaderboardPopup) ((LogicGroup) BaseGame.renderer().query(22)).uiLogic;
        });
        try {
            GameHarness.waitFor(() -> popup.rowList.getChildren().size == 2, 10);
            GameHarness.onRender(() -> {
                LogicGroup rival = (LogicGroup) popup.rowList.getChild(0), player = (LogicGroup) popup.rowList.getChild(1);
                assertEquals("Rival 9000", text(rival, 4) + " " + text(rival, 5));
                assertEquals(BaseGame.session().profile.name + " 1234", text(player, 4) + " " + text(player, 5));
                assertEquals(Color.valueOf("FFB92C"), player.<Label>query(5).getColor());
            });
        } finally {
            server.stop(0);
            System.clearProperty("leaderboardUrl");
        }
    }
}
