/*
 * Extends the scene2d stage with four layers stacked bottom to top: game root, static UI, popups
 * and effects, each sized to the viewport's world size. clear() empties the stage and re-adds the
 * same layer objects in that order, so the public layer fields stay valid. Static helpers convert
 * actor positions to stage space, and instance helpers fill layers, show timed text and toasts,
 * and keep an int-keyed component registry. takeScreenShot renders the stage into an owned frame
 * buffer, optionally blurring it in two passes or wrapping it in a grayscale shader.
 */
package com.almevo.sdk.extend;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.ShaderImage;

import app.board.PromoGridPanel;
import app.board.LuckyWheelScreen;

public class GameStage extends Stage {

    public PlainContainer gameRoot;
    /**
     * Reused by every capture; setRegion resets its flip state, so one vertical flip is applied
     * per call.
     */
    private final TextureRegion screenRegion = new TextureRegion();
    public StaticUiRoot staticUIRoot;
    public PopupContainer popUpLayer;
    public IndexedContainer effectLayer;
    public BaseScreen curScreen;
    public AssetLoader asset;
    /**
     * Filled by addComponent and read by query; a repeated id replaces the earlier entry, and an
     * unknown id gives null.
     */
    public IntMap<LogicGroup> uiComponents;
    public Session session;
    public PromoGridPanel otherGames;
    /**
     * Sized from the stage's world size, truncated to int, at construction only; freed in dispose.
     */
    private final FrameBuffer fbo;
    private final FrameBuffer blurBuffer;


    GameStage(Viewport viewport) {
        super(viewport, new PolygonSpriteBatch());
        staticUIRoot = new StaticUiRoot(viewport.getWorldWidth(), viewport.getWorldHeight());

        gameRoot = new PlainContainer(viewport.getWorldWidth(), viewport.getWorldHeight());

        popUpLayer = new PopupContainer(viewport.getWorldWidth(), viewport.getWorldHeight());

        effectLayer = new IndexedContainer(viewport.getWorldWidth(), viewport.getWorldHeight());

        uiComponents = new IntMap<>();

        fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) getWidth(), (int) getHeight(), false);
        blurBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) getWidth(), (int) getHeight(), false);

        // Order of addition sets draw order: later layers draw on top and get input first.
        addActor(gameRoot);
        addActor(staticUIRoot);
        addActor(popUpLayer);
        addActor(effectLayer);
    }

    /**
     * Offset of the alignment point from the actor's bottom-left corner, plus (xOf, yOf), taken
     * from local to stage space. E.g. a 100-wide actor at x=50 with Align.right gives local x
     * 150-50=100 before xOf.
     */
    public static Vector2 absPos(Actor from, float xOf, float yOf, int align) {
        return from.localToStageCoordinates(
                temp.cpy().set(from.getX(align) + xOf - from.getX(),
                        from.getY(align) + yOf - from.getY()));
    }

    public static void addActorNotChangePosition(Actor actor, Group g) {
        // Records a stage point before reparenting, converts it back through the actor's new
        // parents and centers the actor there.
        Vector2 xy = actor.localToStageCoordinates(new Vector2(actor.getX(Align.center), actor.getY(Align.center)));
        g.addActor(actor);
        Vector2 target = actor.stageToLocalCoordinates(xy);
        actor.setPosition(target.x, target.y, Align.center);
    }

    public static LuckyWheelScreen createWheel() {
        return LuckyWheelScreen.getInstance();
    }

    public static Vector2 getStagePositionCenter(Actor actor) {
        // A 200x100 actor gives local (100, 50), whatever its position.
        Vector2 vec = new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f);
        return actor.localToStageCoordinates(vec);   // local to stage coordinate
    }

    public void addComponent(int id, LogicGroup component) {
        uiComponents.put(id, component);
    }

    public void addGame(Actor a, float x, float y, int align) {
        staticUIRoot.addActor(a, x, y, align);
    }

    public boolean addPopUp(Actor a, float x, float y, int align) {
        // Enabled before adding so the popup gets touches; the clearing methods disable it again.
        popUpLayer.setTouchable(Touchable.enabled);
        return popUpLayer.addPopup(a, x, y, align);
    }

    public void addStaticUI(Actor a, float x, float y, int align) {
        staticUIRoot.addActor(a, x, y, align);
    }

    @Override
    public void clear() {
        // super.clear() detaches all actors, the four layers included; each is resized, emptied
        // and re-added in the constructor's order.
        super.clear();

        staticUIRoot.setSize(getWidth(), getHeight());
        staticUIRoot.getIndexer().clear();
        staticUIRoot.clear();

        gameRoot.setSize(getWidth(), getHeight());
        gameRoot.getIndexer().clear();
        gameRoot.clear();

        popUpLayer.setTouchable(Touchable.disabled);
        popUpLayer.setSize(getWidth(), getHeight());
        popUpLayer.getIndexer().clear();
        popUpLayer.clear();

        clearEffect();

        addActor(gameRoot);
        addActor(staticUIRoot);
        addActor(popUpLayer);
        addActor(effectLayer);
    }

    public void clearEffect() {
        // Effects never take input, so they cannot block touches beneath.
        effectLayer.setTouchable(Touchable.disabled);
        effectLayer.setSize(GameStage.this.getWidth(), GameStage.this.getHeight());
        effectLayer.getIndexer().clear();
        for (Actor a : effectLayer.getChildren()) {
            a.remove();
        }
        effectLayer.clear();
    }

    public void clearPopup(float delaySecond) {
        // Runs as an action on popUpLayer, so it fires only while the stage keeps acting.
        popUpLayer.addAction(Actions.delay(delaySecond, Actions.run(() -> {
            popUpLayer.clear();
            popUpLayer.setTouchable(Touchable.disabled);
        })));
    }

    public void clearPopupNoDelay() {
        popUpLayer.clear();
        popUpLayer.setTouchable(Touchable.disabled);
    }

    public void clearPopupNoDelay(Actor actor) {
        // With more than one popup only this actor goes and touch stays on; otherwise the whole
        // layer is cleared and made untouchable.
        if (popUpLayer.nPopup > 1) {
            popUpLayer.removeActor(actor);
        } else {
            clearPopupNoDelay();
        }
    }

    public void flyText(String text) {
        Actor fly = BaseGame.asset().lbl().text(text).touchable(false).parent(effectLayer, 0, 0, Align.center).build();
        // Starts invisible: 0.5 s fade in, 0.5 s hold, 0.5 s fade out, then removes itself, 1.5 s
        // in all.
        fly.getColor().a = 0f;
        fly.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f), Actions.removeActor())
        );
    }

    public BaseScreen getScreen(String screen) {
        return BaseGame.getScreen(screen);
    }

    public LogicGroup query(int id) {
        return uiComponents.get(id);
    }

    public void showOtherGames(LogicGroup panel) {
        // One panel is reused: detached from its old parent if it exists, otherwise created once,
        // then attached to the given panel.
        if (otherGames != null) {
            otherGames.remove();
        } else {
            otherGames = new PromoGridPanel(true);
        }
        otherGames.setScale(0.51f);
        otherGames.setY(-200f);
        panel.addActor(otherGames);
    }

    public void showToast(String text) {
        AlignedGroup panel = BaseGame.asset().alignGroup(676f, 180f);
        BaseGame.asset().img().nPatch("com_small_board", 26, 26, 33, 21).size(676f, 180f).parent(panel, 0, 0, Align.center).build();
        Label label = BaseGame.asset().lbl().fontScale(1f).textAlign(Align.center).textWrap(true).text(text).parent(panel).build();
        label.setWidth(panel.getWidth() * .9f);
        label.setPosition(panel.getX(Align.center), panel.getY(Align.center), Align.center);

        // The sequence slides the toast's bottom to height-200 in 0.2 s, holds 2 s, slides to
        // y=height and removes it. With height 1280 the 180-tall toast rests from 1080 to 1260.
        effectLayer.addActor(panel, 0, -180f, Align.center | Align.top);
        panel.addAction(Actions.sequence(
                Actions.moveTo(panel.getX(), getHeight() - 200f, .2f, Interpolation.swingOut),
                Actions.delay(2f),
                Actions.moveTo(panel.getX(), getHeight(), .2f, Interpolation.swingIn),
                Actions.removeActor()
        ));
    }

    public Image takeScreenShot(boolean blur, boolean grayscale) {
        // Capturing also calls act(), so actions advance one frame; the buffer is cleared to
        // transparent first.
        fbo.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        act();
        draw();
        fbo.end();

        Batch batch = getBatch();

        screenRegion.setRegion(fbo.getColorBufferTexture());
        // Draws fbo's texture directly, so a later capture changes what this image shows. Scale -1
        // about the center flips it, as frame buffer textures are stored bottom-up.
        Image image = new Image(fbo.getColorBufferTexture());
        image.setOrigin(Align.center);
        image.setScaleY(-1f);

        if (blur) {
            // two-pass blur: horizontal into blurBuffer, then vertical back into fbo
            ShaderProgram shader = BaseGame.asset().getShaderProgram("blur");
            // Set before batch.begin, which binds the shader; uniforms follow begin so they reach
            // the bound program.
            getBatch().setShader(shader);
            blurBuffer.begin();
            batch.begin();
            shader.setUniformf("dir", 1f, 0f);
            shader.setUniformf("radius", 2.5f);
            shader.setUniformf("resolution", getWidth());
            image.draw(getBatch(), 1);
            // Flush before ending each target so the queued draw lands in it, not the next one.
            batch.flush();
            blurBuffer.end();
            image.setDrawable(new TextureRegionDrawable(blurBuffer.getColorBufferTexture()));

            // Second pass samples blurBuffer and writes back into fbo while the batch stays open.
            fbo.begin();
            shader.setUniformf("dir", 0f, 1f);
            shader.setUniformf("radius", 2.5f);
            shader.setUniformf("resolution", getHeight());
            image.draw(getBatch(), 1);
            batch.flush();
            batch.end();
            fbo.end();
            image.setDrawable(new TextureRegionDrawable(fbo.getColorBufferTexture()));
            screenRegion.setTexture(fbo.getColorBufferTexture());
            screenRegion.flip(false, true);
            // Restores the default shader for normal stage drawing.
            getBatch().setShader(null);

        }
        if (grayscale) {
            // The blur branch already flipped screenRegion, so it is flipped here only without
            // blur.
            if (!blur) {
                screenRegion.flip(false, true);
            }
            // Returned instead of image; it also reads this stage's fbo.
            Image bg = ShaderImage.Builder.newBuilder()
                    .setActive(true)
                    .setRegion(screenRegion)
                    .setShader(BaseGame.asset().getShaderProgram("grayscale"))
                    .setUniform(r -> r.setUniformf("u_grayness", 1.0f))
                    .build();
            batch.setShader(null);
            return bg;
        }
        return image;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Both buffers were created in the constructor and belong to this stage.
        fbo.dispose();
        blurBuffer.dispose();
    }

    /**
     * Only copied via cpy(), so each absPos call returns a new vector and temp itself never
     * changes.
     */
    private static final Vector2 temp = new Vector2();

    public static Vector2 absPos(Actor from, int align) {
        // The four-argument absPos with zero offset.
        return from.localToStageCoordinates(
                temp.cpy().set(from.getX(align) - from.getX(),
                        from.getY(align) - from.getY()));
    }
}
