/*
 * Shows an online leaderboard in a vertically scrolling list. A "show" event asks for fresh data
 * through "getData", which empties the list and sends a GET request carrying the player's id, name
 * and best score. The JsonLoader answers through onData, which rebuilds the rows, or through
 * onError, which only prints the code. Each row is a fixed-size group whose children are indexed,
 * so onData can recolour the player's own row.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.game.eggmodel.LdbData;
import com.almevo.game.eggmodel.ScoreData;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.JsonLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.IdentifiedGroup;
import com.almevo.sdk.utils.component.LogicGroup;

import app.config.GameConfig;

public class LeaderboardPopup extends BaseScreen implements JsonLoader.LoadListener<LdbData> {

    Label titleLabel;

    ScrollPane scrollPane;
    JsonLoader loader;
    VerticalGroup rowList;

    public LeaderboardPopup(GameStage stage, AssetLoader assets, Session session) {
        super(stage, assets, session);
    }

    /**
     * Builds one 460x100 row. The frame region alternates with rank parity. Ranks 1 to 3 get a
     * medal image; higher ranks get a number label under index 3, so index 3 exists only from rank
     * 4. Index 4 holds the name and index 5 the score.
     */
    private IdentifiedGroup createRow(ScoreData data, int rank){
        final IdentifiedGroup rowGroup = builder.dtoGroup(460, 100);

        builder.img().region(rank %2 ==0 ? "rank_light_frm":"rank_multiply_frm").parent(rowGroup, 0, 0, Align.center).idx(1).build();

        if(rank <=3){
            builder.img().region("rank_medal_" + rank).parent(rowGroup).pos(43, 50, Align.center).idx(2).build();
        }
        else{
            builder.lbl().text(rank+"").parent(rowGroup).pos(40, 50, Align.center).idx(3).build();
        }

        builder.lbl().text(data.extra).textAlign(Align.center | Align.left).fontScale(0.9f).parent(rowGroup, 90, 0, Align.center | Align.left).idx(4).build();

        builder.lbl().text(data.score).textAlign(Align.center | Align.right).fontScale(0.9f).parent(rowGroup, 20, 0, Align.center | Align.right).idx(5).build();

        rowGroup.setOrigin(Align.center);
        return rowGroup;
    }

    @Override
    public void onData(LdbData data) {
        // A reopened board may still get the answer to its earlier request: the last answer shows.
        rowList.clear();
        int rank =1;
        for(ScoreData info: data.players){
            // A key of 0 ends the list, so entries after it are never shown.
            if(info.key == 0){
                break;
            }
            LogicGroup rowGroup = createRow(info, rank);
            // yourRank counts from zero while rank starts at 1: with yourRank 4, the fifth row
            // gets the highlight colour. The rank label is null-checked because rows 1 to 3 carry
            // a medal instead.
            if(rank == data.yourRank+1){
                Color c = Color.valueOf("FFB92C");
                Label rankLabel = rowGroup.query(3);
                if(rankLabel != null){
                    rankLabel.setColor(c);
                }
                rowGroup.<Label>query(4).setColor(c);
                rowGroup.<Label>query(5).setColor(c);
            }
            rowList.addActor(rowGroup);
            rank++;
        }
    }

    @Override
    public void enterStage(Group oldGroup) {
    }

    @Override
    public void onError(int errorCode) {
        System.out.println("error code: "+ errorCode);
    }

    @Override
    public String handleEvent(Actor source, String eventName, int value, Object eventData) {
        if(eventName.equals("show")){
            stage.clearEffect();
            // Forwards update_state_gift to the root group and requests the data before the popup
            // is added, so the list stays empty until the answer arrives.
            rootGroup.handleEvent(source, "update_state_gift", value, null);
            handleEvent(source, "getData", 0, null);
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();
        }
        if(eventName.equals("getData")){
            rowList.clear();
            // Names are "<adjective> <surname>"; a raw space would break the request line.
            String url = "/list?key="+session.profile.id+"&extra="+session.profile.name.replace(" ", "%20")+"&score="+session.profile.bestScore;
            // The request goes to GameConfig.leaderboardUrl() with this path, and the answer comes
            // back through this object's onData or onError.
            loader.JsonGet(GameConfig.leaderboardUrl(), url, LdbData.class, this);
        }
        if(eventName.equals("quit")){
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }
        if(eventName.equals("locale_change")){
            String key = session.setting.getI18nKey();
            bundle = builder.getI18NBundle(key);
            titleLabel.setText(bundle.get("leaderboard"));
        }
        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        rootGroup.setSize(507, 780);
        rootGroup.setOrigin(Align.center);

        builder.img().solid("FFFFFF", 0.8f).size(stage.getWidth(), stage.getHeight()*3).parent(root, 0, 0, Align.center).build();

        builder.img().nPatch("com_nine",151, 169, 218, 128).size(root.getWidth(), root.getHeight()).parent(root, 0, 0, Align.center | Align.bottom)
                .build();

        builder.jkBtn().bg("com_close").bgd("com_close_down").parent(root, -25, 76, Align.topRight)
                .click(this, "quit", 0, null)
                .build();

        titleLabel = builder.lbl().text(bundle.get("leaderboard")).parent(root, 0, root.getHeight()/2-45, Align.center).build();

        rowList = new VerticalGroup();
        rowList.space(7);
        rowList.top();
        scrollPane = new ScrollPane(rowList);
        // The list scrolls only vertically, inside 90% of the panel width and 78% of its height,
        // placed 60 below the centre.
        scrollPane.setSize(root.getWidth()*0.9f, root.getHeight()*0.78f);
        scrollPane.setScrollingDisabled(true, false);
        rootGroup.addActor(scrollPane, 0, -60, Align.center);

        // getData uses loader, so init must have run before the first "show".
        loader = new JsonLoader();
    }
}
