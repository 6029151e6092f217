/*
 * Runs the play area: rowsPanel holds the EggRow rows, with rows index 0 at the bottom and each
 * appended row one eggHeight above the top, while effectGroup holds falling eggs and the bonus
 * target. The constructor stores the static instance that Egg and isFullRow reach, then start or
 * loadLevel builds the rows. enterPlaying slides them in and switches to PLAYING. From then on act
 * calls updatePlaying each frame: fail warning, scrolling, reward or failure after two seconds of
 * danger, victory, and mode-specific scrolling, hints and stars. placeEgg turns a landing position
 * into a row and slot and, for an occupied slot, falls back to the nearest free neighbor.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.game.eggmodel.LevelModel;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ShakeActionForever;
import com.almevo.sdk.utils.component.LogicGroup;

import app.effects.RowWithIndex;
import app.gameplay.GameController;

public class EggBoard extends ScaledActor {

    private static EggBoard instance;

    /**
     * Bottom row first; insertRowBelow shifts every other row's index up by one.
     */
    public Array<EggRow> rows = new Array<>();
    Image footImage = null;

    /**
     * Seconds since the last classic hint; updateClassicHint compares it to classicInterval.
     */
    float classicTimer = 0f;
    float classicInterval = 15f;

    public LogicGroup rowsPanel;
    Group effectGroup;

    /**
     * Pixels the panel moves down per frame, since scrollDown applies it once per act with no
     * delta.
     */
    public float scrollSpeed;
    /**
     * Row count last seen by adjustForRemovedRows, so it can tell how many rows came or went.
     */
    public int rowCount;
    public Image ropeImage;
    public EggActor bonusTarget;
    public float adventureTime;
    Image handIcon;

    public static int classicRewardCount = 0;
    public static int adventureRewardCount = 0;
    /**
     * LevelStartPopup's +5 eggs: the first time the rows reach the line, the board slides up at
     * once, as a revival does.
     */
    public static boolean boosted;

    public EggBoard(GameStage stage) {
        super(BaseGame.getWorldWidth(), BaseGame.getWorldHeight());

        // Set first, because isFullRow and the egg code reach the board through getInstance.
        instance = this;

        // Both groups span the whole board; effectGroup is added after rowsPanel, so scene2d draws
        // its contents above the rows.
        rowsPanel = new ScaledActor(getWidth(), getHeight());
        effectGroup = new ScaledActor(getWidth(), getHeight());
        addActor(rowsPanel, 0, 0, Align.center);
        addActor(effectGroup);

        initRope();

        // Created after instance is set.
        new BoardLayout();

        stage.eggLayer.addActor(this);
        stage.eggBoard = this;
        // Input is disabled for the board and everything in it.
        setTouchable(Touchable.disabled);
        adventureTime = 0;
    }

    /**
     * Full rows hold columnCount eggs and the others hold one fewer. This needs at least one
     * row, since isFullRow reads rows.get(0).
     */
    public static int rowWidth(int lineNum) {
        // With columnCount 8, full rows hold 8 eggs and the others 7.
        return isFullRow(lineNum) ? GameController.columnCount : (GameController.columnCount - 1);
    }

    private boolean isLevelFinished() {
        // Logic to detect clear state
        if (GameController.gameMode == GameController.GameMode.CLASSIC) {
            return false;
        }
        // Non-classic modes end once at most one row is left, such as the hidden top row.
        return rows.size <= 1;
    }

    private void scrollDown() {
        // Negative y moves the whole stack down toward the rope.
        rowsPanel.moveBy(0, -this.scrollSpeed);
    }

    private void keepRowAboveScreen() {
        if (rows.isEmpty()) return;

        EggRow lastRow = rows.peek();
        Vector2 stagePos = rowsPanel.localToStageCoordinates(new Vector2(lastRow.getX(), lastRow.getY()));

        // Once the top row sinks to within one egg of the screen top, another row is added above
        // it, so the stack never shows a gap at the top.
        if (stagePos.y <= BaseGame.getWorldHeight() + Egg.eggHeight) {
            appendRow();
        }
    }

    private void checkVideoReward() {
        // shiftTimer passes two seconds only after two unbroken seconds of danger, since
        // updateFailWarning resets it whenever the board is safe.
        if (isRewardTimeReady()) {
            // A pending boost is spent here instead of a video or a failure: the flag is cleared
            // and the board slides up.
            if (boosted) {
                boosted = false;
                GameController.getInstance().slideBoard(900);
                return;
            }
            if (GameController.gameMode == GameController.GameMode.CLASSIC) {
                // Each mode offers its video only while its static counter is 0, and only when the
                // platform has one ready; otherwise the level fails.
                if (classicRewardCount == 0) {
                    if (BaseGame.platform().isVideoRewardReady()) {
                        GameController.getInstance().setPaused(true);
                        EffectManager.handleEffect("406," + GameController.currentLevel + ",0,1");
                        classicRewardCount++;
                        return;
                    }
                }
            } else {
                if (adventureRewardCount == 0) {
                    if (BaseGame.platform().isVideoRewardReady()) {
                        GameController.getInstance().setPaused(true);
                        EffectManager.handleEffect("406," + GameController.currentLevel + ",0,1");
                        adventureRewardCount++;
                        return;
                    }
                }
            }
            GameController.getInstance().handleFailure();
        }
    }

    private void updateScrollSpeed() {
        // Scrolling already happened this frame, so the speed chosen here applies from the next
        // frame.
        this.scrollSpeed = GameController.levelModel.speed;
        if (rows.isEmpty()) return;

        EggRow firstRow = rows.first();
        Vector2 stagePos = rowsPanel.localToStageCoordinates(new Vector2(firstRow.getX(), firstRow.getY()));

        // While the bottom row is more than 200 above mid-screen, the stack closes in at 3 px per
        // frame instead of the level speed.
        if (stagePos.y > (BaseGame.getWorldHeight() / 2f) + 200f) {
            this.scrollSpeed = 3f;
        }
    }

    private void updateSlowScroll() {
        // Classic crawls at 0.2 px per frame and uses 1 px while the bottom row is far above the
        // middle.
        this.scrollSpeed = 0.2f;
        if (rows.isEmpty()) return;

        EggRow firstRow = rows.first();
        Vector2 stagePos = rowsPanel.localToStageCoordinates(new Vector2(firstRow.getX(), firstRow.getY()));

        if (stagePos.y > (BaseGame.getWorldHeight() / 2f) + 200f) {
            this.scrollSpeed = 1f;
        }
    }

    private void updateFailWarning() {
        if (isGameOver()) {
            startWarning();
            GameController.shiftTimer += Gdx.graphics.getDeltaTime();
        } else {
            // stopWarning clears every action on rowsPanel and restores full alpha, and it runs on
            // every safe frame.
            GameController.shiftTimer = 0;
            stopWarning();
        }
    }

    private void checkVictory() {
        if (isLevelFinished()) {
            // Leaving PLAYING stops updatePlaying on the following frames; the board's own actions
            // are cleared before the delayed completion is queued.
            GameController.getInstance().state = GameController.GameState.END;
            SoundPlayer.playSound("victory");
            clearActions();
            GameStage.getInstance().dino.changeAnimation("happy2", "happy", true);
            addAction(Actions.delay(2f, Actions.run(() -> GameController.getInstance().handleLevelComplete())));
        }
    }

    private void initRope() {
        ropeImage = GameStage.getInstance().ropeImage;
        ropeImage.setTouchable(Touchable.disabled);
        // isGameOver compares rows against this image's top edge.
        ropeImage.setY(320, Align.center);
    }

    public static RowWithIndex findNearestSlot(Array<RowWithIndex> items, Vector2 dst) {
        if (items == null || items.size == 0) return null;
        RowWithIndex nearest = null;
        // Slots further than 10000 are never chosen, and on a tie the earlier candidate wins.
        float minDistance = 10000f;
        for (RowWithIndex item : items) {
            float rowY = item.rowView.getStageY();
            // Distance runs from the slot's stage position (slotX for the column, the row's stage
            // y) to dst.
            float rowX = EggRow.slotX(item.index, item.rowView.eggs.length);
            float distance = new Vector2(rowX, rowY).dst(dst);
            if (distance < minDistance) {
                nearest = item;
                minDistance = distance;
            }
        }
        return nearest;
    }

    public static EggBoard getInstance() {
        return instance;
    }

    /**
     * Parity is taken against row 0. When row 0 has an odd count, even line numbers are full.
     * Math.abs lets negative line numbers keep alternating.
     */
    public static boolean isFullRow(int lineNum) {
        // Example: a row 0 with an odd count makes line -3 short, since abs gives 3 and odd lines
        // are short.
        boolean firstRowShort = !getInstance().rows.get(0).hasOddCount();
        return (Math.abs(lineNum) % 2 == 0) ? !firstRowShort : firstRowShort;
    }

    public void start() {
        // Load Level
        loadLevel(LevelModel.getLevelData(GameController.currentLevel));

        // Players whose profile tutorial flag is false get a hand icon placed 100 below screen
        // centre, fading every 0.8 seconds and swaying 100 px right and back over 2 seconds.
        if (!BaseGame.session().profile.tutorial) {
            handIcon = BaseGame.asset()
                    .img()
                    .region("icon_hand")
                    .parent(this, -20f, -80f, Align.center)
                    .build();
            handIcon.setPosition(BaseGame.getWorldWidth() / 2f, BaseGame.getWorldHeight() / 2f - 100, Align.center);
            handIcon.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.4f), Actions.fadeOut(0.4f))));
            handIcon.addAction(
                    Actions.forever(Actions.sequence(Actions.moveBy(100, 0, 1, Interpolation.smooth),
                            Actions.moveBy(-100, 0, 1, Interpolation.smooth))));
        }
    }

    public void loadLevel(LevelModel level) {
        GameController.levelModel = level;
        // Randomizes the model's egg types before the rows are read, so setType gets the
        // randomized values.
        level.randomEggType();
        for (int i = level.rows.size - 1; i >= 0; i--) {
            int[] iRow = level.rows.get(i);
            // Built bottom-up: the level's last row becomes board row 0 at that row's exact
            // length, and each earlier row is stacked above it with appendRow's alternating width.
            // Each level row must fit the row built for it.
            EggRow rowView = i == level.rows.size - 1 ? addRowOfSize(iRow.length)
                    : appendRow();
            for (int j = 0; j < iRow.length; j++) {
                int eType = iRow[j];
                if (eType == -1) {
                    // -1 empties the slot, which relies on each new row already holding an egg in
                    // every slot.
                    rowView.eggs[j].removeFromRow();
                    continue;
                }
                rowView.eggs[j].setType(eType);
            }
        }

        // A full-width top row whose eggs are hidden and typed -1; findSlotCandidates never offers
        // the topmost row.
        EggRow lastRow = appendRowWithSpecial();
        for (int i = 0; i < lastRow.eggs.length; i++) {
            Egg egg = lastRow.eggs[i];
            egg.eggType = -1;
            egg.setVisible(false);
        }

        // Includes the hidden top row.
        rowCount = this.rows.size;
        addFootDecor();
    }

    public void enterPlaying() {
        float targetY = GameController.gameMode == GameController.GameMode.CLASSIC ? 200 : 0;
        // Starts one screen height up and glides to y 200 in classic or 0 otherwise over 2
        // seconds; updatePlaying stays idle until the sequence sets PLAYING.
        rowsPanel.setY(BaseGame.getWorldHeight());
        rowsPanel.addAction(Actions.sequence(Actions.moveTo(rowsPanel.getX(), targetY, 2f), Actions.run(() -> {
            GameController.getInstance().state = GameController.GameState.PLAYING;
        })));
    }

    EggRow insertRowBelow() {
        EggRow row = new EggRow(rows.first());
        rows.insert(0, row);
        EggRow prevRow = this.rows.get(1);
        rowsPanel.addActor(row, 0, 0, Align.center);
        // One eggHeight below the former bottom row, now at index 1.
        row.setY(prevRow.getY() - Egg.eggHeight);
        return row;
    }

    Egg pickRandomEgg() {
        EggRow row = this.rows.random();
        if (row != null) {
            // Either random pick can be null: no rows, or an empty slot in the chosen row.
            return Array.with(row.eggs).random();
        }
        return null;
    }

    public void adjustForRemovedRows() {
        // TIME mode only. The panel moves by the change in row count: rowCount 10 and 8 rows left
        // gives diff -2, so the panel moves down 2 × 72 = 144.
        if (GameController.gameMode != GameController.GameMode.TIME)
            return;
        int diff = this.rowCount - this.rows.size;
        diff *= -1;
        this.rowCount = rows.size;
        if (diff == 0)
            return;
        rowsPanel.moveBy(0, diff * Egg.eggHeight);
    }

    public void scrollAndThen(Action action) {
        // The foot is built on demand, so this works before loadLevel has run.
        if (footImage == null) {
            addFootDecor();
        }
        Vector2 footBottom = new Vector2(footImage.getX(Align.center), footImage.getY(Align.bottom));
        Vector2 pos = rowsPanel.localToStageCoordinates(footBottom);
        // Moves the panel down by the foot's stage height with a bounce over 1 second, then runs
        // the given action.
        rowsPanel.addAction(Actions.sequence(Actions.moveBy(0, -pos.y, 1f, Interpolation.bounceOut), action));
    }

    Action warningAction;

    public void startWarning() {
        // The guard keeps the sound and blink from restarting on every dangerous frame.
        if (warningAction != null)
            return;
        SoundPlayer.playSound("warning");
        warningAction = Actions.forever(Actions.sequence(Actions.alpha(0, 0.1f), Actions.alpha(1, 0.1f)));
        rowsPanel.addAction(warningAction);
    }

    public void stopWarning() {
        warningAction = null;
        rowsPanel.clearActions();
        rowsPanel.getColor().a = 1;
    }

    void updatePlaying() {
        if (GameController.getInstance().state != GameController.GameState.PLAYING)
            return;

        // Warning runs before scrolling, so danger is judged on the previous frame's position.
        updateFailWarning();
        scrollDown();
        checkVideoReward();
        checkVictory();

        // Modes
        if (GameController.gameMode == GameController.GameMode.CLASSIC) {
            keepRowAboveScreen();
            updateSlowScroll();
        } else if (GameController.gameMode == GameController.GameMode.ADVENTURE) {
            updateScrollSpeed();
        }

        if (GameController.gameMode == GameController.GameMode.ADVENTURE) {
            adventureTime += Gdx.graphics.getDeltaTime();
            GameStage.getInstance().setStars(GameController.getInstance().calculateStars(adventureTime));
        }

        if (GameController.gameMode == GameController.GameMode.CLASSIC) {
            updateClassicHint();
        }
    }

    void updateClassicHint() {
        classicTimer += Gdx.graphics.getDeltaTime();
        // The timer resets only when an egg was found, so a null pick retries on the next frame.
        if (classicTimer > classicInterval) {
            Egg item = pickRandomEgg();
            if (item != null) {
                item.setShaking(true);
                classicTimer = 0;
            }
        }
    }

    @Override
    public void act(float delta) {
        updatePlaying();
        // Accrues on every frame, in any state.
        GameController.elapsedTime += delta;
        super.act(delta);
    }

    public boolean placeEgg(Egg egg) {
        float bottomY = rows.first().getStageY();
        // The row is picked by height above the bottom row: 150 above gives round(150 / 72) = 2,
        // so row 2.
        float diffY = egg.getY(Align.center) - bottomY;
        int lineNum = Math.round(diffY / Egg.eggHeight);
        EggRow row;
        if (lineNum >= 0) {
            // Landing above the top clamps to the top row; landing below the bottom adds a new
            // bottom row.
            if (lineNum >= rows.size) {
                lineNum = rows.size - 1;
            }
            row = this.rows.get(lineNum);
        } else {
            row = insertRowBelow();
        }
        // The slot is the rounded distance from slot 0 in egg widths: 160 px right of slot 0 gives
        // round(160 / 63) = 3, then it is clamped into the row.
        int index = Math.round((egg.getX(Align.center) - EggRow.slotX(0, row.eggs.length))
                / Egg.eggWidth);
        if (index < 0)
            index = 0;
        else if (index >= row.eggs.length)
            index = row.eggs.length - 1;

        // For an occupied slot, a new bottom row is inserted first so slots below the hit egg can
        // be candidates. It is removed again when the nearest free slot lies elsewhere or there is
        // none.
        if (row.eggs[index] != null) {
            EggRow newRow = insertRowBelow();
            Array<RowWithIndex> candidates = findSlotCandidates(row.eggs[index]);
            RowWithIndex nearest = findNearestSlot(candidates, egg.getStageCenter());
            if (nearest != null) {
                if (nearest.rowView != newRow) {
                    newRow.removeSelf();
                }
                row = nearest.rowView;
                index = nearest.index;
            } else {
                newRow.removeSelf();
            }
        }

        // A slot still occupied means no free neighbor was found, so the egg is not placed.
        if (row.eggs[index] != null) {
            return false;
        }

        // Placement, score, next egg, bonus target, footstep and TIME-mode row shift run in this
        // order.
        row.placeEgg(egg, index);
        GameController.getInstance().landEgg(egg);
        GameController.getInstance().loadNextEgg();

        maybeSpawnBonusTarget();
        onFootstep();
        adjustForRemovedRows();
        SoundPlayer.playSound("bubble_bounce");
        return true;
    }

    EggRow appendRowWithSpecial() {
        EggRow topRow = rows.peek();
        // Always columnCount wide, whatever the row below holds.
        EggRow row = new EggRow(GameController.columnCount);
        this.rows.add(row);
        rowsPanel.addActor(row, 0, 0, Align.center);
        row.setY(topRow.getY() + Egg.eggHeight);
        return row;
    }

    /**
     * The ropeImage field keeps the rope used by isGameOver. The bgtop
     * image is centered on the highest row, and the foot sits on its top edge.
     */
    void addFootDecor() {
        Image topImage = BaseGame.asset()
                .img()
                .region("bgtop")
                .parent(rowsPanel, 0, 0, Align.center)
                .build();
        // Each call builds new images; loadLevel calls it after the hidden top row exists.
        topImage.setY(rows.peek().getY(), Align.center);

        this.footImage = BaseGame.asset()
                .img()
                .region("play_dinofoot")
                .parent(rowsPanel, 0, 0, Align.center)
                .build();

        footImage.setY(topImage.getY(Align.top), Align.bottom);
    }

    EggRow appendRow() {
        EggRow top = rows.peek();
        // Widths alternate: if getMaxColumnIndex() returns 7 and columnCount is 8, a top of 7 gets
        // 8 and any other width gets 7.
        int count = top.eggs.length == GameController.getMaxColumnIndex()
                ? GameController.columnCount
                : GameController.getMaxColumnIndex();
        EggRow row = new EggRow(count);
        this.rows.add(row);
        rowsPanel.addActor(row, 0, 0, Align.center);
        row.setY(top.getY() + Egg.eggHeight);
        return row;
    }

    /**
     * Classic only. One bonus target is allowed per scoreBase × max(colorCount, 4) points: NORMAL with 5
     * colors needs 12500, so 30000 points allow 2. A new one appears only while none is on the
     * board.
     */
    void maybeSpawnBonusTarget() {
        if (GameController.gameMode != GameController.GameMode.CLASSIC)
            return;

        int scoreBase;
        switch (GameController.difficulty) {
            case NORMAL:
                scoreBase = 2500;
                break;
            case PRO:
                scoreBase = 3000;
                break;
            default:
                // Any other difficulty uses 2000; with 3 colors the floor of 4 applies, so each
                // target needs 8000 points.
                scoreBase = 2000;
        }
        int scoreRequired = scoreBase * Math.max(GameController.getInstance().colorCount, 4);
        int spawningCount = GameController.score / scoreRequired;

        // EggActor.spawnCount is compared against how many targets the score allows.
        if (EggActor.spawnCount >= spawningCount) {
            return;
        }
        if (bonusTarget != null)
            return;
        bonusTarget = new EggActor(1f, effectGroup);
    }

    public void onFootstep() {
        // Goes on only in MAP mode, or in ADVENTURE while the scroll speed is 0.
        if (GameController.gameMode != GameController.GameMode.MAP
                && (GameController.gameMode != GameController.GameMode.ADVENTURE || scrollSpeed != 0f))
            return;
        GameController.getInstance().streak++;
        // The ninth step in a streak starts an endless stage shake; the tenth wraps the streak to
        // 0, moves the stack down one egg and clears the stage's actions, which ends the shake.
        if (GameController.getInstance().streak == 9) {
            System.out.println("vibrate foot");
            GameStage.getInstance().addAction(ShakeActionForever.shakeAction(3));
        }
        GameController.getInstance().streak %= 10;
        if (GameController.getInstance().streak == 0) {
            rowsPanel.moveBy(0, -Egg.eggHeight);
            SoundPlayer.playSound("footfall");
            GameStage.getInstance().clearActions();
        }

        // When we have too many rows, we need reposition
        float topY = rows.first().getStageY();
        float maxY = BaseGame.getWorldHeight() - 160 - Egg.eggHeight;
        // If the bottom row rises past maxY, the panel moves down by the excess: with a 1280 world
        // height, maxY is 1048, so a row at 1100 moves it down 52.
        if (topY > maxY) {
            rowsPanel.moveBy(0, -Math.abs(topY - maxY));
        }
    }

    public Array<Egg> getAllEggs() {
        Array<Egg> array = new Array<>();
        for (int i = 0; i < rows.size; i++) {
            for (int j = 0; j < rows.get(i).eggs.length; j++) {
                Egg egg = rows.get(i).eggs[j];
                if (egg != null)
                    array.add(egg);
            }
        }
        return array;
    }

    Array<RowWithIndex> findSlotCandidates(Egg egg) {
        Array<RowWithIndex> items = new Array<>();
        // Neighbors are the left and right slots in the same row plus two slots each in the rows
        // below and above; indices like -1 or past the row end are passed to isSlotEmpty as they
        // are.
        int index = egg.row.indexOf(egg);
        int nextIndex, frontIndex;

        RowWithIndex rowItem1 = new RowWithIndex(egg.row, index - 1);
        if (rowItem1.isSlotEmpty())
            items.add(rowItem1);

        RowWithIndex rowItem2 = new RowWithIndex(egg.row, index + 1);
        if (rowItem2.isSlotEmpty())
            items.add(rowItem2);

        int rowIndex = egg.row.getRowIndex();
        // Full rows sit half a slot left of their neighbors: from slot 3 a full row looks at 2 and
        // 3, a short row at 3 and 4.
        if (egg.row.eggs.length == GameController.columnCount) {
            frontIndex = index - 1;
            nextIndex = index;
        } else {
            frontIndex = index;
            nextIndex = index + 1;
        }

        if (rowIndex > 0) {
            EggRow row2 = this.rows.get(rowIndex - 1);
            RowWithIndex rowItem3 = new RowWithIndex(row2, frontIndex);
            if (rowItem3.isSlotEmpty())
                items.add(rowItem3);
            RowWithIndex rowItem4 = new RowWithIndex(row2, nextIndex);
            if (rowItem4.isSlotEmpty())
                items.add(rowItem4);
        }

        // The row above is used only when it is not the topmost row, so the hidden top row is
        // never offered.
        if (rowIndex <= rows.size - 3) {
            EggRow row = rows.get(rowIndex + 1);
            RowWithIndex rowItem3 = new RowWithIndex(row, frontIndex);
            if (rowItem3.isSlotEmpty())
                items.add(rowItem3);
            RowWithIndex rowItem4 = new RowWithIndex(row, nextIndex);
            if (rowItem4.isSlotEmpty())
                items.add(rowItem4);
        }
        return items;
    }

    EggRow addRowOfSize(int count) {
        // No y is set; callers place it only as the first row.
        EggRow row = new EggRow(count);
        this.rows.add(row);
        rowsPanel.addActor(row, 0, 0, Align.center);
        return row;
    }

    public void initRows() {
        // One row plus 12 appended gives 13 rows, widths alternating upward.
        addRowFromState();
        for (int i = 0; i < 12; i++) {
            appendRow();
        }
    }

    private void addRowFromState() {
        addRowOfSize(GameController.getMaxColumnIndex());
    }

    boolean isGameOver() {
        EggRow row = null;
        for (int i = 0; i < rows.size; i++) {
            // Scans from the bottom for the lowest row holding any egg; a board with no eggs is
            // never over.
            if (!rows.get(i).isEmpty()) {
                row = rows.get(i);
                break;
            }
        }
        if (row == null) {
            System.out.println("row null!");
            return false;
        }
        Vector2 pos = rowsPanel.localToStageCoordinates(new Vector2(row.getX(), row.getY()));
        float minRowY = pos.y;
        float boundLine = ropeImage.getY(Align.top);
        // Over when that row's lower half reaches the rope top: with the rope top at 340, a row at
        // 376 gives 376 - 36 = 340, which counts.
        return minRowY - Egg.eggHeight / 2f <= boundLine;
    }

    boolean isRewardTimeReady() {
        return GameController.shiftTimer > 2;
    }
}
