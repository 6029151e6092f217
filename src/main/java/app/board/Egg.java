/*
 * Models one egg actor on the board, whose type comes from GameController, is clamped to 0..12 and
 * picks its texture region. A placed egg lives in a slot of its EggRow, and the row's eggs array
 * must be kept in step: removeFromRow, dropEgg and destroy null that slot before the egg leaves.
 * Each frame, act first tests a moving egg against the board's bonus target and collects it on
 * contact. remove() clears actions and hands the egg to the pool, and tryPlace delegates landing
 * to EggBoard.placeEgg.
 */
package app.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.IPAction;
import com.almevo.sdk.utils.action.ShakeAction;

import app.config.GameConfig;
import app.gameplay.GameController;

public class Egg extends EggBase {

    /**
     * Also used by EggBoard as the slot pitch: row spacing is eggHeight and column spacing is
     * eggWidth.
     */
    public static float eggWidth = 63;
    public static float eggHeight = 72;

    public int eggType;
    public EggRow row;
    /**
     * Read by destroy: a shaking egg pays the vibrate bonus when destroyed.
     */
    boolean shaking = false;
    /**
     * A zero vector marks an egg at rest, which checkCollision skips.
     */
    Vector2 velocity = new Vector2(0, 0);
    /**
     * Position saved when a shake starts and restored when it stops, so the shake leaves no
     * offset.
     */
    Vector2 lastPosition;

    public Egg() {
        super(BaseGame.asset().tg("e1"));
    }

    // Pool configuration: at most 100 free eggs are kept
    static final Pool<Egg> pool = new Pool<Egg>(16, 100) {
        @Override
        protected Egg newObject() {
            return new Egg();
        }
    };

    /**
     * No row is set, so methods that read row (getColumnIndex, removeFromRow, dropEgg, destroy)
     * need it assigned first.
     */
    public static Egg createOnGroup(Group group) {
        Egg egg = new Egg();
        egg.initSize();
        group.addActor(egg);
        return egg;
    }

    /**
     * Only the back reference is set; the egg is neither stored in row.eggs nor added to any
     * group, which is left to the caller.
     */
    public static Egg createInRow(EggRow row) {
        Egg egg = new Egg();
        egg.initSize();
        egg.row = row;
        return egg;
    }

    /**
     * propId is 1-based: propId 1 reads regionNames[0].
     */
    public static void applyColorTexture(EggBase egg, ItemSlot item) {
        egg.texture = BaseGame.asset().tg(ItemSlot.regionNames[item.propId - 1]);
    }

    /**
     * Region name is "e" plus the type, so type 3 loads "e3".
     */
    public static void applyTypeTexture(EggBase egg, int eggType) {
        egg.texture = BaseGame.asset().tg("e" + eggType);
    }

    /**
     * Builds one aura and four pieces named "eff_e<type>_1" to "_4" on the renderer's effect
     * layer; each gets an IPAction from pos with random arguments, and the aura's first random
     * argument is always 0.
     */
    public static void spawnEffect(int eggType, Vector2 pos) {
        Image aura = BaseGame.asset().img().region("egg_effect").parent(BaseGame.renderer().effectLayer).build();
        aura.addAction(IPAction.obtain(pos.x, pos.y, MathUtils.random(0, 0), MathUtils.random(0, 200), 2f, 0f, -500f));
        for (int i = 0; i < 4; i++) {
            Image t = BaseGame.asset().img().region("eff_e" + eggType + "_" + (i + 1))
                    .parent(BaseGame.renderer().effectLayer).build();
            t.addAction(IPAction.obtain(pos.x, pos.y, MathUtils.random(-100, 100), MathUtils.random(0, 200), 2f, 0f,
                    -500f));
        }
    }

    @Override
    public void act(float delta) {
        // Runs before super.act, so the test uses the position left by the previous frame's
        // actions.
        checkCollision();
        super.act(delta);
    }

    /**
     * Only moving eggs are tested, and only while a bonus target exists.
     */
    private void checkCollision() {
        if (EggBoard.getInstance().bonusTarget == null)
            return;
        // Eggs at rest, including every egg landed through tryPlace, never collect.
        if (velocity.x == 0 && velocity.y == 0)
            return;

        Vector2 myCenter = getStageCenter();
        float myRadius = getCollisionRadius();
        if (isColliding(myCenter, EggBoard.getInstance().bonusTarget.getCenter(), myRadius)) {
            collectEgg();
        }
    }

    /**
     * The one radius stands for both objects, so contact means centres closer than twice it: with
     * getCollisionRadius, 2 × 25.2 = 50.4.
     */
    static boolean isColliding(Vector2 pos1, Vector2 pos2, float radius) {
        float dx = pos1.x - pos2.x;
        float dy = pos1.y - pos2.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        return distance < radius * 2f;
    }

    public static float getCollisionRadius() {
        // 63 / 2 × 0.8 = 25.2.
        return eggWidth / 2f * 0.8f;
    }

    /**
     * Collecting counts as this egg's shot: the egg is removed, the target is hit, the next egg is
     * loaded and 500 points are added.
     */
    private void collectEgg() {
        remove();
        EffectManager.handleEffect("417,1,0,0");
        EggBoard.getInstance().bonusTarget.onHit();
        GameController.getInstance().loadNextEgg();
        GameController.getInstance().updateScore(GameController.score + 500);
    }

    public int getColumnIndex() {
        return this.row.indexOf(this);
    }

    public Vector2 getStageCenter() {
        return com.almevo.sdk.extend.GameStage.getStagePositionCenter(this);
    }

    /**
     * A picked color of 15 is clamped to 12, and -3 is clamped to 0.
     */
    void initSize() {
        setSize(eggWidth, eggHeight);
        eggType = GameController.getInstance().pickNewEggColor();
        eggType = MathUtils.clamp(eggType, 0, 12);
        refreshTexture();
    }

    public void setVelocity(Vector2 dragVelocity) {
        // Vector2.nor normalizes the argument in place and returns it, so velocity shares the
        // caller's vector; a zero vector stays zero.
        this.velocity = dragVelocity.nor();
    }

    void refreshTexture() {
        applyTypeTexture(this, this.eggType);
    }

    public void setType(int eType) {
        this.eggType = eType;
        refreshTexture();
    }

    @Override
    public boolean remove() {
        // Actions go first, so a pooled egg carries no running movement or shake.
        clearActions();
        pool.free(this);
        return super.remove();
    }

    public void removeFromRow() {
        // Assumes the egg is in its row's array; the index is used without a check.
        int index = this.row.indexOf(this);
        this.row.eggs[index] = null;
        remove();
    }

    public void dropEgg() {
        // Stopping the shake first clears actions and restores the saved position; doing it after
        // the fall is added would also clear the fall.
        if (shaking)
            setShaking(false);
        int index = this.row.indexOf(this);
        this.row.eggs[index] = null;

        // Moves the egg to effectGroup without changing where it appears, so the fall starts from
        // its slot.
        com.almevo.sdk.extend.GameStage.addActorNotChangePosition(this, EggBoard.getInstance().effectGroup);
        addAction(IPAction.obtain(getX(), getY(), MathUtils.random(-50, 50), MathUtils.random(0, 200), 2f, 0f, -500f));
    }

    public void destroy(boolean showEffect) {
        int index = this.row.indexOf(this);
        // Unlike removeFromRow, an egg not found in its row is tolerated.
        if (index >= 0) {
            row.eggs[index] = null;
        }
        // Taken before remove() detaches the egg, so the effects spawn where the egg was shown.
        Vector2 stageCenter = getStageCenter();
        if (showEffect) {
            spawnEffect(this.eggType, stageCenter);
        }
        remove();
        // A destroyed shaking egg earns vibrateBonus, shows fly text and plays a sound, then shows
        // a "dino3_<type>" image that starts its IPAction after 0.8 seconds.
        if (shaking) {
            setShaking(false);
            GameController.getInstance().updateScore(GameController.score + GameConfig.vibrateBonus());
            BaseGame.renderer().flyText("+" + GameConfig.vibrateBonus() + " BONUS");
            SoundPlayer.playSound("whirleyHit");

            int eType = MathUtils.clamp(this.eggType, 0, 12);
            Image egg = BaseGame.asset().img().region("dino3_" + eType)
                    .parent(BaseGame.renderer().effectLayer).build();
            egg.setPosition(stageCenter.x, stageCenter.y, Align.center);
            egg.addAction(Actions.delay(0.8f, IPAction.obtain(egg.getX(), egg.getY(), MathUtils.random(0, 0),
                    MathUtils.random(0, 0), 2f, 0f, -500f)));
        }
    }

    public void setShaking(boolean shaking) {
        this.shaking = shaking;
        // The restore branch runs only when stopping with a saved position; every other call saves
        // the position and starts a shake whose end calls setShaking(false).
        if (!shaking && lastPosition != null) {
            clearActions();
            setPosition(lastPosition.x, lastPosition.y);
        } else {
            lastPosition = new Vector2(getX(), getY());
            addAction(Actions.sequence(ShakeAction.shakeAction(6, 10, Interpolation.swing), Actions.run(() -> {
                setShaking(false);
            })));
        }
    }

    /**
     * On success velocity is zeroed, which also stops checkCollision for this egg.
     */
    public boolean tryPlace() {
        EggBoard eggBoard = GameStage.getInstance().eggBoard;
        if (!eggBoard.placeEgg(this))
            return false;
        setVelocity(new Vector2(0, 0));
        return true;
    }
}
