/*
 * Spawns a bonus egg carried by an animated dinosaur that zigzags up the screen between the two
 * side edges, and handles the egg being shot. The constructor picks the color and the per-move
 * duration, attaches the actor to the given parent and schedules launch after 0.7 seconds. The
 * static hitCount links eggs: each hit shortens the moves of every egg built later, and a flight
 * that ends with the board's bonusTarget still set resets it to zero. onHit and the end of the
 * flight share that bonusTarget field on the board.
 */
package app.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.SkeletonActor;
import com.almevo.sdk.utils.SoundPlayer;

import app.gameplay.GameController;

// Groups the animated image and hit mechanics
public class EggActor extends ScaledActor {
    public int variant; // the egg color

    Image image;
    /**
     * Horizontal scale sign for the dino; it starts at -1 and changes sign after each move.
     */
    int direction = -1;
    /**
     * Once true, act advances actions at double speed, so the rest of the flight plays twice as
     * fast.
     */
    boolean hit;

    SkeletonActor dinoAnimation;

    // Duration of each move
    float duration;
    public static int spawnCount;
    public static int hitCount;

    public EggActor(float startDelay, Group parent) {
        super(0, 0);
        // The color is one above the controller's color count, clamped to 0..12, and it also picks
        // the image region name.
        variant = GameController.getInstance().colorCount + 1;
        variant = MathUtils.clamp(variant, 0, 12);
        image = BaseGame.asset().img().region("e" + variant).build();
        addActor(image);

        image.setSize(Egg.eggWidth, Egg.eggHeight);
        image.setPosition(0, -40, Align.top);
        float speedBonus = 0;
        switch (GameController.difficulty) {
            case NORMAL:
                speedBonus = 0.075f;
                break;
            case PRO:
                speedBonus = 0.05f;
                break;
            default:
                speedBonus = 0.1f;
                break;

        }
        duration = startDelay;
        // Each earlier hit subtracts the difficulty's bonus: startDelay 1.0 on NORMAL after 4 hits
        // gives 1.0 - 0.075*4 = 0.7; after 10 hits it would be 0.25, which the floor below raises
        // to 0.4.
        duration = startDelay - speedBonus * hitCount;
        if (duration < 0.4f) {
            duration = 0.4f;
        }
        hit = false;
        dinoAnimation = new SkeletonActor("dino_2");
        dinoAnimation.changeAnimation("animation", true);
        addActor(dinoAnimation);
        parent.addActor(this);
        SoundPlayer.playSound("whirleysiren");
        addAction(Actions.delay(0.7f, Actions.run(this::launch)));
        spawnCount++;
    }

    @Override
    public void act(float delta) {
        super.act(hit ? delta * 2 : delta);
        dinoAnimation.setPosition(getX(), getY());
    }

    public void flip() {
        direction *= -1;
        dinoAnimation.setScale(direction, 1f);
    }

    public Vector2 getCenter() {
        return localToStageCoordinates(new Vector2(image.getX(Align.center), image.getY(Align.center)));
    }

    public void launch() {
        setScaleX(1);
        // Seven waypoints alternate between x = 60 and 60 from the right edge, climbing 300 units
        // each from 900 below the vertical center to 900 above it.
        Vector2[] positions = {
                new Vector2(60, BaseGame.getWorldHeight() / 2 - 900),
                new Vector2(BaseGame.getWorldWidth() - 60, BaseGame.getWorldHeight() / 2 - 600),
                new Vector2(60, BaseGame.getWorldHeight() / 2 - 300),
                new Vector2(BaseGame.getWorldWidth() - 60, BaseGame.getWorldHeight() / 2),
                new Vector2(60, BaseGame.getWorldHeight() / 2 + 300),
                new Vector2(BaseGame.getWorldWidth() - 60, BaseGame.getWorldHeight() / 2 + 600),
                new Vector2(60, BaseGame.getWorldHeight() / 2 + 900)
        };

        setPosition(positions[0].x, positions[0].y);

        // SequenceAction subclasses ParallelAction, so the six moves run one after another, each
        // followed by a flip.
        ParallelAction seq = new SequenceAction();
        for (int i = 1; i < positions.length; i++) {
            seq.addAction(Actions.sequence(Actions.moveTo(positions[i].x, positions[i].y, duration), Actions.run(this::flip)));
        }
        seq.addAction(Actions.run(() -> {
            // A bonusTarget still set at the end means the egg was never hit, since onHit clears it;
            // only then is a color added and hitCount reset.
            if (EggBoard.getInstance().bonusTarget != null) {
                GameController.getInstance().addColor();
                hitCount = 0;
            }
            EggBoard.getInstance().bonusTarget = null;
            remove();
        }));
        addAction(seq);
    }

    public void onHit() {
        // Clearing the bonusTarget here keeps the end of the flight from adding a color.
        EggBoard.getInstance().bonusTarget = null;
        image.remove();
        Egg.spawnEffect(variant, getCenter());
        SoundPlayer.playSound("whirleyHit");
        SoundPlayer.playSound("egg_break");
        // Raises the shared count that later eggs use to shorten their moves.
        hitCount++;
        hit = true;
    }
}
