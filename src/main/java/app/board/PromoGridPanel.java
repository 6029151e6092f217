/*
 * Builds a grid of cross-promotion buttons from the JSON array in GameConfig.crossPanelText. Each
 * array element becomes a PromoApp, and the full list is passed to CrossPromoManager.init together
 * with an error listener that prints the stack trace. Then one cell with a green button per app is
 * added to the grid, and the grid is placed near this group's bottom-left corner.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.CrossPromoManager;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.IdGrid;
import com.almevo.sdk.utils.component.IdentifiedGroup;

import app.config.GameConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class PromoGridPanel extends AlignedGroup {
    public PromoGridPanel(boolean assets) {
        IdGrid adsGrid = BaseGame.asset().dtoGrid()
                .col(assets ? 0 : 2)
                .pad(13)
                .origin(Align.center)
                .build();
        ArrayList<CrossPromoManager.PromoApp> installs = new ArrayList<CrossPromoManager.PromoApp>();
        JsonReader jsonReader = new JsonReader();
        JsonValue json = jsonReader.parse(GameConfig.crossPanelText);
        Iterator<JsonValue> it = json.iterator();
        while (it.hasNext()) {
            JsonValue data = it.next();
            // Each element needs all six keys. JsonValue.get returns null for a missing key, so
            // the chained as call throws and construction stops.
            CrossPromoManager.PromoApp install = CrossPromoManager.PromoApp.newInst(data.get("id").asInt(), data.get("url").asString(), data.get("display_name").asString(), data.get("android_store_uri").asString(), data.get("ios_store_uri").asString(), data.get("fi_store_uri").asString());
            installs.add(install);
        }
        CrossPromoManager.inst().init(new CrossPromoManager.ErrorListener() {
            @Override
            public void error(Throwable e) {
                e.printStackTrace();
            }
        }, installs);
        // One button per app, named and opening its page.
        for (CrossPromoManager.PromoApp app : installs) {
            IdentifiedGroup cell = BaseGame.asset().dtoGroup(200, 80);
            // The cell is tagged with the app's id.
            cell.id = app.id;
            BaseGame.asset().jkBtn().bg("com_btn_green").lbl(app.displayName, 0.8f).lblPos(0, 10, Align.center)
                    .click((actor, action, param, data) -> {
                        // The button opens the app's url field, not any of its store URIs.
                        Gdx.net.openURI(app.url);
                        return "";
                    }, "open", 0, null).parent(cell, 0, 0, Align.center).build();
            adsGrid.addGrid(cell);
        }
        setOrigin(Align.center);
        addActor(adsGrid, 20, 25, Align.bottomLeft);
    }
}
