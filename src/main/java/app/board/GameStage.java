/*
 * Builds the play screen as a single shared instance created when the class initialises.
 * buildLayout stacks full-size layers under a root group, adds the cannon, the decoration images
 * and the dino animation, and records start and target points measured from hidden images. A
 * transparent full-screen overlay added after the root takes touches: pressing and dragging aim
 * through AimOverlay, and releasing calls GameController.shoot. On each act, the second shooter
 * egg is pinned to startPos while it has no running actions. setStars hides parts of a UI node as
 * the star count drops, and reports the remaining fill to EffectManager.
 */
package app.board;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.SkeletonActor;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.LogicGroup;

import app.gameplay.GameController;

public class GameStage extends ScaledActor {
    /**
     * Eager creation runs the constructor, and therefore the BaseGame world size and asset calls,
     * as soon as the class is first used.
     */
    private static GameStage instance = new GameStage();
    EggBoard eggBoard;
    AimOverlay aimOverlay;
    public Image ropeImage;
    public Group eggLayer;
    public Group effectLayer;
    public CannonActor cannon;
    public Vector2 startPos;
    public Vector2 targetPos;
    public Vector2 cannonStagePos;
    public SkeletonActor dino;
    /**
     * Starting at -1 means the first setStars call always passes the change check.
     */
    int visibleLevel= -1;

    private void initHooks(){

    }

    public GameStage() {
        super(BaseGame.getWorldWidth(), BaseGame.getWorldHeight());
        // The layout is built first, so the fields are already set when this instance is passed to
        // EggBase.
        buildLayout();
        EggBase.attachStage(this);
    }

    private void buildLayout() {
        LogicGroup root = BaseGame.asset().mapGroup().transform(false).parent(this, 0, 0, Align.center).size(getWidth(), getHeight()).build();
        // These locals shadow the eggLayer and effectLayer fields until they are copied into them
        // further down.
        LogicGroup eggLayer = BaseGame.asset().mapGroup().transform(false).parent(root).size(getWidth(), getHeight()).touchable(false).build();
        LogicGroup bgLayer = BaseGame.asset().mapGroup().transform(false).parent(root).size(getWidth(), getHeight()).touchable(false).build();
        LogicGroup imageLayer = BaseGame.asset().mapGroup().transform(false).parent(root).size(getWidth(), getHeight()).touchable(false).build();
        Group boardLayer = BaseGame.asset().mapGroup().transform(false).parent(root).size(getWidth(), getHeight()).build();
        LogicGroup effectLayer = BaseGame.asset().mapGroup().transform(false).parent(root).size(getWidth(), getHeight()).touchable(false).build();
        AlignedGroup cannonLayer = BaseGame.asset().mapGroup().transform(false).parent(root).size(getWidth(), getHeight()).touchable(false).build();

        CannonActor cannon = new CannonActor(122, 205);

        cannonLayer.addActor(cannon, 0, 150, 5);

        Image ropeImage = BaseGame.asset().img().region("rope").parent(imageLayer, 0, 320, 5).build();


        BaseGame.asset().img().region("eggs_bg").parent(imageLayer, 0, 100, Align.bottomRight).build();

        BaseGame.asset().img().region("Item_bar").parent(imageLayer, 0, 0, 5).build();

        BaseGame.asset().img().region("eggs_right").parent(imageLayer, 0, 100, Align.bottomRight).build();

        // A hidden image whose centre only supplies startPos.
        Actor left = BaseGame.asset().img().region("e1").parent(imageLayer, 150, 120, Align.bottomLeft).visible(false).build();

        BaseGame.asset().img().region("bgleft").parent(bgLayer, -30, 0, 9).build();
        BaseGame.asset().img().region("bgright").parent(bgLayer, -30, 0, 17).build();

        // A hidden, scaled child of the cannon whose centre only supplies targetPos, in the
        // cannon's local coordinates.
        Actor target = BaseGame.asset().img().region("e1").parent(cannon, 0, -25, 5).scale(0.7f, 0.7f).visible(false).build();

        this.eggLayer = eggLayer;
        this.effectLayer = effectLayer;
        this.ropeImage = ropeImage;
        this.cannon = cannon;

        cannon.setOrigin(Align.center);
        cannon.setTransform(true);

        startPos = new Vector2(left.getX(Align.center), left.getY(Align.center));
        targetPos = new Vector2(target.getX(Align.center), target.getY(Align.center));
        // The cannon's bottom centre in stage coordinates, computed once at build time, so a later
        // rotation of the cannon does not update it.
        cannonStagePos = cannon.localToStageCoordinates(new Vector2(cannon.getWidth() / 2, 0));

        dino = new SkeletonActor("dino_1");
        dino.changeAnimation("idle", true);
        imageLayer.addActor(dino);
        dino.setPosition(142, 125);

        // The overlay is added directly to this group after the root, so it sits above every layer
        // and receives touches. Its alpha of 0 keeps it invisible.
        Image overlay = BaseGame.asset().img().solid("FFFFFF", 0).size(getWidth(), getHeight()).parent(this, 0, 0, Align.center).build();
        overlay.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // aimOverlay is assigned further down in buildLayout. Touch callbacks only run after
                // construction, so it is already set by then.
                aimOverlay.aimAtTouch();
                // On a press, the aim is applied to the touch and then finished with true. A
                // release finishes with false after shooting.
                aimOverlay.finishAim(true);
                if (EggBoard.getInstance().handIcon != null) {
                    EggBoard.getInstance().handIcon.remove();
                }
                // Returning the ClickListener result keeps this listener tracking the touch, so
                // drag and up events reach it.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                aimOverlay.aimAtTouch();
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The shot is fired on release, before the aim state is finished and re-aimed.
                GameController.getInstance().shoot();
                aimOverlay.finishAim(false);
                aimOverlay.aimAtTouch();
            }
        });
        AimOverlay aimOverlay = new AimOverlay();
        boardLayer.addActor(aimOverlay);
        this.aimOverlay = aimOverlay;
        initHooks();

    }



    public static GameStage getInstance() {
        return instance;
    }

    private void snapActorToStart() {

        // Only slot 1 of shooterEggs is pinned. A null slot or one that is mid-action is left
        // alone.
        Actor actor = GameController.shooterEggs[1];
        if (actor == null) {
            return;
        }
        if (actor.hasActions()) {
            return;
        }
        Vector2 s = startPos;
        actor.setPosition(s.x, s.y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Snapping runs after super.act, so an egg whose last action ended during this act is
        // pinned in the same frame.
        snapActorToStart();
    }

    /**
     * 3 stars hide neither element in setStars.
     */
    public void reset() {
        setStars(3);
    }

    void setStars(int stars) {
        // The visibility work only runs when the star count changes, but the effect below is sent
        // on every call.
        if (visibleLevel != stars) {
            visibleLevel = stars;
            // Below 3 stars, child 3 of the queried node is hidden. Below 2, child 2 is hidden as
            // well. This method never sets either one visible.
            if (stars < 3) {
                ((LogicGroup) BaseGame.renderer().query(4).
                        query(9)).query(3).setVisible(false);
            }
            if (visibleLevel < 2) {
                ((LogicGroup) BaseGame.renderer().query(4)
                        .query(9))
                        .query(2).setVisible(false);
            }
        }
        // The percentage left to fill is truncated: a fillRatio of 0.254 gives (int) 74.6 = 74,
        // which sends "403,74,0,0".
        EffectManager.handleEffect("403," + (int) ((1 - GameController.getInstance().fillRatio) * 100) + ",0,0");

    }

    public void init(LogicGroup parent) {
        parent.addActor(this);
    }
}
