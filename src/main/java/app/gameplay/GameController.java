/*
 * Runs one play session of an egg-shooting puzzle on a staggered grid of EggRow rows. startGame
 * builds the board, sizes eggs from the column count and loads two shooter eggs. shoot flies the
 * front egg along the aim segments, and landEgg settles it by popping a colour match or a power-up
 * area, dropping groups no longer linked to the last row of EggBoard.rows and deleting empty rows.
 * Most session state (mode, level, score, column count, shooter eggs, canShoot) is static, so it
 * is shared through the class and not the instance. Completion and failure record stars, daily
 * quests and analytics on the session and platform objects, deferring their effects with delayed
 * stage actions.
 */
package app.gameplay;

import app.board.AimOverlay;
import app.board.BoardLayout;
import app.board.Egg;
import app.board.EggActor;
import app.board.EggBoard;
import app.board.EggRow;
import app.board.GameStage;
import app.board.ItemSlot;
import app.config.GameConfig;
import app.geometry.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.almevo.eggmodel.composite.Level;
import com.almevo.eggmodel.dto.DailyQuestDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.game.eggmodel.LevelModel;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.SoundPlayer;

public class GameController {
    public enum GameMode{
        CLASSIC,MAP,ADVENTURE,TIME,
    }
    public enum Difficulty{
        EASY,
        NORMAL,
        HARD,PRO
    }
    public enum GameState{
        START,
        PLAYING,
        END
    }
    /**
     * Static, yet startGame writes it through this, so the value is shared by every caller.
     */
    public static GameMode gameMode;
    public static Difficulty difficulty;
    /**
     * Index 0 is the egg in the cannon that shoot fires; index 1 waits below it and is promoted by
     * loadNextEgg. Each constructor call replaces this shared array.
     */
    public static Egg[] shooterEggs;
    /**
     * Gate for shoot: cleared when an egg is fired or the board is cleared, set again at the end
     * of the reload animation in animateShooters.
     */
    public static boolean canShoot;
    /**
     * Set by shoot; the landing callback reads it when the flight ends, not at launch.
     */
    public static Egg flyingEgg;
    /**
     * Set by initColumns; it drives the egg size in updateEggSize and the row-width test in
     * getNeighbors.
     */
    public static int columnCount;

    public GameState state;
    public ItemSlot activePowerUp;
    public static int currentLevel;
    public int streak;
    public static int score;
    public static LevelModel levelModel;
    public static float shiftTimer;
    /**
     * Upper bound for CLASSIC random colours, which pickNewEggColor draws from 1 to colorCount
     * inclusive; addColor raises it.
     */
    public int colorCount;
    /**
     * Last ratio computed by calculateStars, adventure time divided by the starting egg count.
     */
    public float fillRatio;
    /**
     * Eager single instance, though the constructor stays public.
     */
    private static final GameController instance=new GameController();

    public GameController() {
        shooterEggs = new Egg[2];
    }

    public static GameController getInstance() {
        return instance;
    }
    public void startGame(GameMode gameMode){
        // Session play counters are reset first; the shot and item counters this class increments
        // and the tracking methods read live there.
        BaseGame.session().playData.reset();
        state=GameState.START;
        setPaused(false);
        this.gameMode=gameMode;
        this.streak=0;
        // In CLASSIC this also writes the session score and daily quest, so gameMode has to be
        // assigned before it, as it is on the line above.
        this.updateScore(0);
        this.shiftTimer=0;
        this.fillRatio=0;
        elapsedTime=0;
        // Must run before updateEggSize, which divides the board range by columnCount.
        initColumns(gameMode);
        // Stops the old board's actions and empties the effect layer before the old board and
        // shooter eggs are removed.
        clearBoard();
        if(EggBoard.getInstance()!=null){
            EggBoard.getInstance().remove();
        }
        for(Egg shooter:shooterEggs){
            if(shooter!=null){
                shooter.remove();
            }
        }
        // The new board is not kept here; every later step reaches it through
        // EggBoard.getInstance().
        new EggBoard(GameStage.getInstance());
        if(activePowerUp!=null)
            activePowerUp.reset();
        updateEggSize();
        // Local copy that shadows the static field: it stays 0 for CLASSIC and takes the static
        // level otherwise, and that value goes into the first effect string below.
        int currentLevel=0;
        if(gameMode==GameMode.CLASSIC){
            // Four colours normally and three on EASY, so EASY draws shooter colours from 1 to 3.
            colorCount=4;
            if(difficulty==Difficulty.EASY){
                colorCount=3;
            }
            EggBoard.getInstance().initRows();
            EggActor.spawnCount=0;
            EggActor.hitCount=0;
        }else{
            EggBoard.getInstance().start();
            currentLevel=GameController.currentLevel;
            // Counted after start() fills the level, so calculateStars divides adventure time by
            // the level's starting egg total.
            initialEggCount=countEggs();
            EffectManager.handleEffect("404,0,0,0");
        }
        EffectManager.handleEffect("400,"+currentLevel+","+gameMode.ordinal()+",0");
        EffectManager.handleEffect("419,"+GameController.currentLevel+",0,0");

        // Runs after the board exists because it writes scrollSpeed onto it.
        updateSpeed();
        EggBoard.getInstance().enterPlaying();
        // Shooters are created only after the board and egg size are ready; canShoot is set right
        // after, even though the reload animation also sets it.
        initShooters();
        canShoot=true;
        AimOverlay.instance.reset();
        if(gameMode==GameMode.ADVENTURE){
            trackLevelStart();
        }else{
            trackEndlessStart();
        }
        EggBoard.classicRewardCount=0;
        EggBoard.adventureRewardCount=0;
        EggBoard.boosted=false;
        GameStage.getInstance().dino.changeAnimation("idle",true);
    }
    void initColumns(GameMode gameMode){
        if(gameMode==GameMode.CLASSIC){
            System.out.println("hard mode: "+difficulty.ordinal());
            columnCount = 7+(difficulty.ordinal()*2); // 7, 9, 11, 13
        }else{
            LevelModel levelData = LevelModel.getLevelData(GameController.currentLevel);
            int maxColumns = 0;
            for (int[] row : levelData.rows) {
                int count=0;
                for(int e:row){
                    if(e>=0)
                        count++;
                }
                maxColumns = Math.max(maxColumns, count);
            }
            // the column count follows the first row's length, rounded up to an odd number
            int length = levelData.rows.get(0).length;
            // Example: a first row of 8 entries gives 9 columns, a first row of 9 stays 9.
            if(length%2==0){
                length+=1;
                columnCount = length;
            }else{
                columnCount = length;
            }
        }
    }

    /**
     * Zeroes the board's adventureTime, which calculateStars later reads, and leaves shooting
     * disabled until a new game re-enables it.
     */
    public void clearBoard() {
        if(EggBoard.getInstance()!=null){
            EggBoard.getInstance().clearActions();
            EggBoard.getInstance().adventureTime=0;
        }
        GameStage.getInstance().effectLayer.clearChildren();
        GameStage.getInstance().reset();
        canShoot=false;
    }

    void fadeOutShooters() {
        // END is set before the fade so shoot refuses any touch during it; each shooter egg fades
        // for 0.5 s and then leaves its parent.
        state=GameState.END;
        for(Egg shooter:shooterEggs){
            if(shooter!=null)
                shooter.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
        }
    }

    public void setPaused(boolean paused) {
        GameStage.getInstance().setPaused(paused);
    }
    /**
     * The score field is set in every mode, but only CLASSIC updates the best score, session play
     * data, daily quest and effect. Example: best 900 and new 1000 raises best to 1000; new 800
     * leaves it.
     */
    public void updateScore(int newScore) {
        this.score = newScore;
        if (gameMode == GameMode.CLASSIC) {
            if(BaseGame.session().profile.bestScore < newScore)
                BaseGame.session().profile.bestScore = newScore;
            BaseGame.session().playData.score = newScore;
            BaseGame.session().dailyQuest.recordMissionIfValid(DailyQuestDto.ENDLESS_SCORE_IN_DAY, GameController.score);
            EffectManager.handleEffect("400,"+newScore+","+gameMode.ordinal()+",0");
        }
    }
    public static float elapsedTime;
    public void handleLevelComplete() {
        fadeOutShooters();
        // Stars come from the adventure time the board accumulated during the level.
        int stars=calculateStars(EggBoard.getInstance().adventureTime);
        // Keeps the star count between 1 and 3 before it is stored and passed on.
        if(stars>3)
            stars=3;
        else if(stars<1)
            stars=1;
        BaseGame.session().playData.numStar=stars;
        logLevelComplete();
        final int numStar=stars;
        // The rest runs 1.2 s later on the renderer's root, after the shooter fade has played.
        BaseGame.renderer().gameRoot.addAction(Actions.delay(1.2f,Actions.run(()->{
            // Past the last level only the closing effects fire; no stars or progress are written.
            if(currentLevel>=Level.maxLevel){
                EffectManager.handleEffect("413,0,0,0");
                EffectManager.handleEffect("415,1,0,0");
            }else{
                BaseGame.session().level.addAccStars(numStar);
                // The win quest counts only when the finished level is the player's current
                // frontier, not a replay.
                if(BaseGame.session().level.curLevel==currentLevel){
                    BaseGame.session().dailyQuest.recordMission(DailyQuestDto.WIN_LEVEL_IN_DAY,1);
                }
                if(!BaseGame.session().profile.tutorial){
                    EffectManager.handleEffect("425,"+numStar+",0,0");
                }else{
                    if(BaseGame.session().level.curLevel>=GameConfig.unlockEndlessLevel() &&!BaseGame.session().profile.endlessUnlocked){
                        BaseGame.session().profile.endlessUnlocked=true;
                        BaseGame.session().dailyQuest.recordMission(DailyQuestDto.UNLOCK_MODE_ENDLESS,1);
                        EffectManager.handleEffect("423,0,0,0");
                        EffectManager.handleEffect("424,"+numStar+",0,0");
                    }else{
                        // Old stars are read before updateStars overwrites them, so the quest gets
                        // only the gain: old 1 and new 3 records 2, a never-played level defaults
                        // to 0.
                        int oldStar=BaseGame.session().level.stars.get(currentLevel,0);
                        if(numStar>oldStar){
                            BaseGame.session().dailyQuest.recordMission(DailyQuestDto.COLLECT_STAR_IN_DAY,numStar-oldStar);
                        }
                        EffectManager.handleEffect("401,"+numStar+",0,"+score);
                    }
                }
                EffectManager.handleEffect("",411,currentLevel,numStar,0);
                ProgressStore.getInstance().updateStars(currentLevel,numStar);

                // Pre-increment advances the static level first, then compares: finishing level 5
                // with curLevel 5 gives 6, which is greater, so the unlock effect fires.
                if(++currentLevel>BaseGame.session().level.curLevel){
                    EffectManager.handleEffect("",410,currentLevel,0,0);
                }
                // Taking the maximum means replaying an older level never lowers saved progress.
                BaseGame.session().level.curLevel=Math.max(currentLevel,BaseGame.session().level.curLevel);
                BaseGame.syncSession();
            }
        })));
    }
    public void shoot() {
        AimOverlay aimOverlay=AimOverlay.instance;
        int numOfSeg=aimOverlay.segments.size;
        // Fires only with shooting allowed, an active aim, PLAYING state and at least one aim
        // segment; any other case just clears the aim.
        if (canShoot && aimOverlay.aiming && state == GameState.PLAYING && numOfSeg > 0) {

            Egg prjEgg = shooterEggs[0];
            flyingEgg=prjEgg;
            // The centre position is read before the egg is moved into the effect layer and
            // reapplied after, so the egg keeps its place on screen.
            Vector2 pos = com.almevo.sdk.extend.GameStage.absPos(prjEgg, Align.center);
            GameStage.getInstance().effectLayer.addActor(prjEgg);
            prjEgg.setPosition(pos.x, pos.y, Align.center);

            Segment firstSegment = AimOverlay.instance.segments.first();
            Vector2 dirVec = new Vector2(firstSegment.end.x - firstSegment.start.x,
                    firstSegment.end.y - firstSegment.start.y);
            // Only an upward first segment launches; a flat or downward aim is dropped.
            if (dirVec.y > 0) {
                canShoot=false;
                SoundPlayer.playSound("bubble_shoot");
                prjEgg.setVelocity(dirVec);
                AimOverlay.instance.reset();
                BaseGame.session().playData.num_shoot++;

                // One moveTo per segment plus a final placement step. With 3 segments, actions 0
                // and 1 go to the ends of segments 0 and 1, action 2 to the landing point, and
                // action 3 calls tryPlace.
                Action[] actions = new Action[numOfSeg+1];
                for (int i = 0; i < numOfSeg-1; i++) {
                    Segment seg = AimOverlay.instance.segments.get(i);

                    float dis = seg.start.dst(seg.end);
                    // Speed is 2000 units per second, so a 500-long segment takes 0.25 s; half the
                    // egg size is subtracted because moveTo targets the bottom-left corner.
                    float duration = (dis / 2000f);
                    actions[i] = Actions.moveTo(seg.end.x - prjEgg.getWidth() / 2, seg.end.y - prjEgg.getHeight() / 2, duration);

                }
                Segment seg = AimOverlay.instance.segments.peek();
                float duration = (seg.start.dst(seg.end) / 2000f);
                // The landing point is in rowsPanel coordinates and is converted to the effect
                // layer, where the egg now lives, at launch time.
                Vector2 landingPoint = EggBoard.getInstance().rowsPanel.localToActorCoordinates(GameStage.getInstance().effectLayer, AimOverlay.landingPoint);
                actions[actions.length-2] = Actions.moveTo(landingPoint.x - prjEgg.getWidth() / 2, landingPoint.y - prjEgg.getHeight() / 2, duration);
                // Reads the static flyingEgg when the sequence finishes.
                actions[actions.length-1] = Actions.run(() -> {
                    flyingEgg.tryPlace();
                });
                prjEgg.addAction(Actions.sequence(actions));
            }else{
                AimOverlay.instance.reset();
            }
        }else{
            AimOverlay.instance.reset();
        }
    }
    /**
     * Promotes the waiting egg to the cannon, needs shooterEggs[1] to be set (initShooters does
     * this) and creates a fresh waiting egg.
     */
    public void loadNextEgg() {
        shooterEggs[0] = shooterEggs[1];
        // Outside CLASSIC a colour no longer on the board is swapped for one that is.
        int validColor = pickBoardColor(shooterEggs[0].eggType);
        if (shooterEggs[0].eggType != validColor) {
            shooterEggs[0].setType(validColor);
        }
        shooterEggs[1] = Egg.createOnGroup(GameStage.getInstance().effectLayer);
        animateShooters();
    }
    void animateShooters(){
        GameStage.getInstance().cannon.attachEgg(shooterEggs[0]);
        shooterEggs[0].clearActions();
        shooterEggs[0].setSize(Egg.eggWidth, Egg.eggHeight);
        shooterEggs[0].setOrigin(Align.bottomLeft);
        // The egg starts at a 67-unit visual size and grows to full scale as it moves; with
        // eggWidth 100 the start scale is 0.67.
        shooterEggs[0].setScale(67 / Egg.eggWidth);
        shooterEggs[0].addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.moveToAligned(
                                        GameStage.getInstance().targetPos.x,
                                        GameStage.getInstance().targetPos.y, Align.center, .3f
                                ),
                                Actions.scaleTo(1, 1, .3f)
                        ),
                        Actions.run(() -> {
                            // Shooting is re-enabled only once the egg reaches the cannon; a
                            // finger still down re-aims at once.
                            canShoot = true;
                            if(Gdx.input.isTouched()){
                                AimOverlay.instance.aimAtTouch();
                            }
                        })
                )
        );
        // The waiting egg starts 250 below startPos, waits 0.3 s for the front egg to arrive, then
        // rises over 0.4 s.
        shooterEggs[1].setPosition(GameStage.getInstance().startPos.x, GameStage.getInstance().startPos.y);
        // Only reset Y position for animation
        shooterEggs[1].moveBy(0, -250);

        shooterEggs[1].addAction(Actions.delay(.3f,Actions.moveBy(0, 250, .4f)));
        shooterEggs[1].setSize(67,67);
        GameStage.getInstance().dino.changeAnimation("throw","idle",true);
    }
    public void addColor() {
        colorCount++;
    }
    /**
     * Creates both shooter eggs on the effect layer at startPos, then runs the same reload
     * animation as loadNextEgg.
     */
    void initShooters(){
        for(int i=0;i<shooterEggs.length;i++){
            Egg egg=Egg.createOnGroup(GameStage.getInstance().effectLayer);
            egg.setSize(67,67);
            egg.setOrigin(Align.center);
            GameStage.getInstance().effectLayer.addActor(egg);
            shooterEggs[i]=egg;
        }
        shooterEggs[0].setPosition(GameStage.getInstance().startPos.x,GameStage.getInstance().startPos.y,Align.center);
        shooterEggs[1].setPosition(GameStage.getInstance().startPos.x,GameStage.getInstance().startPos.y);
        // Only reset Y position for animation
        shooterEggs[1].moveBy(0, -50);
        animateShooters();
    }
    public void landEgg(final Egg landedEgg) {
        if (landedEgg == null) return;
        Array<Egg> connectedEggs = new Array<>();
        // With a power-up active, the item's cell area is taken whatever its colours, the item is
        // used up and no minimum count applies.
        boolean useItem = activePowerUp != null;
        if (useItem) {
            collectItemEggs(landedEgg,activePowerUp, connectedEggs);
            activePowerUp.use();
            EffectManager.handleEffect("417,1,0,0");
        } else {
            connectedEggs.add(landedEgg);
            collectSameType(landedEgg.eggType,landedEgg, connectedEggs);
        }
        // A plain shot needs 3 same-coloured eggs including the landed one: the landed egg with
        // one matching neighbour is 2, so nothing pops.
        if (connectedEggs.size < 3 && !useItem) return;
        // Floating groups are searched only after the matched eggs are popped, and empty rows are
        // removed last.
        popEggs(connectedEggs, false);
        dropFloatingEggs();
        removeEmptyRows();
    }
    /**
     * Depth-first flood fill over neighbours of any colour; the passed list doubles as the visited
     * set (compared by reference), and recursion depth grows with group size.
     */
    public static void collectConnected(Egg source, Array<Egg> neighbors) {
        Array<Egg> arr=getNeighbors(source);
        for(Egg egg:arr){
            if(!neighbors.contains(egg,true)){
                neighbors.add(egg);
                collectConnected(egg,neighbors);
            }
        }
    }
    /**
     * A group is anchored if any of its eggs sits in the last row of EggBoard.rows; an empty list
     * counts as floating.
     */
    public static boolean isFloating(Array<Egg> eggs){
        for(int i=0;i<eggs.size;i++){
            Egg egg=eggs.get(i);
            if(EggBoard.getInstance().rows.indexOf(egg.row,true)==EggBoard.getInstance().rows.size-1)
                return false;
        }
        return true;
    }
    /**
     * Each egg not yet seen seeds a flood fill of its whole connected group; groups without an
     * anchor are dropped, and every visited egg is marked so each group is tested once.
     */
    public void dropFloatingEggs() {
        Array<Egg> processedEggs = new Array<>();
        Array<Egg> floatingCandidates = new Array<>();
        for (EggRow row : EggBoard.getInstance().rows) {
            for (int j = 0; j < row.eggs.length; j++) {
                if (row.eggs[j] == null) continue;
                floatingCandidates.clear();
                Egg currentEgg = row.eggs[j];
                if (processedEggs.contains(currentEgg, true)) continue;
                floatingCandidates.add(currentEgg);
                collectConnected(currentEgg,floatingCandidates);
                if (isFloating(floatingCandidates)) {
                    popEggs(floatingCandidates, true);
                }
                processedEggs.addAll(floatingCandidates);
            }
        }
    }
    void popEggs(Array<Egg> eggs, boolean isFloating) {
        // Example: 7 eggs on CLASSIC HARD add 840; other modes pay 100 each, so 700. Dropped
        // floating eggs score too.
        int scorePerEgg = 100;
        if(gameMode== GameMode.CLASSIC){
            switch (GameController.difficulty){
                case NORMAL:
                    scorePerEgg=110;
                    break;
                case HARD:
                    scorePerEgg=120;
                    break;
                case PRO:
                    scorePerEgg=130;
                    break;
            }
        }
        updateScore(score + eggs.size * scorePerEgg);

        int particleCount = 0;
        for(Egg egg : eggs){
            // Matched eggs are destroyed and floating ones fall via dropEgg; the break sound plays
            // once per call, not per egg.
            if(!isFloating){
                if(particleCount >= 4) {
                    MathUtils.random(0, 3);
                }
                egg.destroy(true);
                particleCount++;
            }else{
                egg.dropEgg();
            }
        }

        // Add a single sound effect
        if(!isFloating) {
            SoundPlayer.playSound("egg_break");
        }
    }
    /**
     * Same flood fill as collectConnected but limited to one eggType; callers add the starting egg
     * themselves so it is counted once.
     */
    public void collectSameType(int type, Egg eggAt, Array<Egg> neighbors) {
        Array<Egg> arr=getNeighbors(eggAt);
        for(Egg egg:arr){
            if(egg.eggType==type&&!neighbors.contains(egg,true)){
                neighbors.add(egg);
                collectSameType(type,egg,neighbors);
            }
        }
    }
    public int pickNewEggColor() {
        // CLASSIC draws uniformly from 1 to colorCount inclusive: with 3 colours, 1, 2 or 3.
        if(gameMode==GameMode.CLASSIC){
            return MathUtils.random(1, colorCount);
        }else{
            // Other modes pick among colours still on the board, skipping empty cells and eggType
            // -1.
            Array<Integer> existingColors=new Array<>();
            for(EggRow row:EggBoard.getInstance().rows){
                for(int i=0;i<row.eggs.length;i++){
                    if(row.eggs[i]==null||row.eggs[i].eggType==-1)
                        continue;
                    if(!existingColors.contains(row.eggs[i].eggType,true)){
                        existingColors.add(row.eggs[i].eggType);
                    }
                }
            }
            // An empty board falls back to the level model's random egg.
            if(existingColors.size==0)
                return levelModel.getRandomEgg();
            return existingColors.random();
        }
    }
    // keeps the given color if it is still on the board, otherwise picks one that is
    public int pickBoardColor(int eggType) {
        // CLASSIC keeps every colour, since new colours there come from the fixed range.
        if(gameMode==GameMode.CLASSIC){
            return eggType;
        }
        Array<Integer> existingColors=new Array<>();
        for(EggRow row:EggBoard.getInstance().rows){
            for(int i=0;i<row.eggs.length;i++){
                if(row.eggs[i]==null||row.eggs[i].eggType==-1)
                    continue;
                if(!existingColors.contains(row.eggs[i].eggType,true)){
                    existingColors.add(row.eggs[i].eggType);
                }
            }
        }
        // An empty board leaves the colour unchanged.
        if(existingColors.size==0)
            return eggType;
        if(existingColors.contains(eggType,true))
            return eggType;
        return existingColors.random();
    }
    /**
     * Thresholds are scanned from the smaller: a ratio below 0.35 gives 3 stars, below 0.65 gives
     * 2, anything else 1. Example: time 20 over 50 eggs is 0.4, so 2 stars.
     */
    public int calculateStars(float time) {
        fillRatio = time / initialEggCount;
        // starThreshold = [0.65, 0.35]
        for (int i = starThresholds.length - 1; i >= 0; i--) {
            if (fillRatio < starThresholds[i]) {
                return i + 2;
            }
        }
        return 1;
    }
    /**
     * Counts every non-null cell in all rows, whatever its eggType.
     */
    int countEggs() {
        int count = 0;
        for (int i = 0; i < EggBoard.getInstance().rows.size; i++) {
            EggRow row = EggBoard.getInstance().rows.get(i);
            for (int j = 0; j < row.eggs.length; j++) {
                if (row.eggs[j] != null) count++;
            }
        }
        return count;
    }
    /**
     * Stored as float so calculateStars divides without integer truncation.
     */
    float initialEggCount;
    float[] starThresholds = new float[]{.65f, .35f};
    /**
     * CLASSIC scrolls at a fixed 0.2, ADVENTURE at the level's speed, and every other mode does
     * not scroll.
     */
    private void updateSpeed() {
        if(gameMode==GameMode.CLASSIC){
            EggBoard.getInstance().scrollSpeed=0.2f;
        }else if(gameMode==GameMode.ADVENTURE){
            EggBoard.getInstance().scrollSpeed=LevelModel.getLevelData(currentLevel).speed;
        }else{
            EggBoard.getInstance().scrollSpeed=0;
        }
    }
    public void removeEmptyRows() {
        // Walks from the end so that, if removeSelf takes a row out of the list, indexes still to
        // be visited are not shifted.
        for (int i = EggBoard.getInstance().rows.size - 1; i >= 0; i--) {
            EggRow row = EggBoard.getInstance().rows.get(i);
            if (row.isEmpty()) row.removeSelf();
        }
    }
    /**
     * Bounds use the row's own width from EggBoard.rowWidth; the last row of the list is never a
     * valid index here.
     */
    public boolean isValidPosition(int column, int row){
        int rowWidth = EggBoard.rowWidth(row);
        return column >= 0 && column < rowWidth && row >= 0  && row < EggBoard.getInstance().rows.size - 1;
    }
    /**
     * Returns null for an out-of-range cell or an empty one, so item areas may list cells off the
     * board.
     */
    public Egg getEggAtCell(int column, int row){
        if(!isValidPosition(column,row)){
            return null;
        }
        return EggBoard.getInstance().rows.get(row).eggs[column];
    }
    /**
     * Cells become eggs through getEggAtCell, so off-board cells drop out and duplicate cells are
     * filtered by egg.
     */
    private void collectItemEggs(Egg egg, ItemSlot item, Array<Egg> neighbors){
        // GridPosition takes (column, row). The column comes from egg.getColumnIndex() and the row
        // from the egg's row's getRowIndex().
        Array<GridPosition> toDestroy = getItemCells(item,new GridPosition(egg.getColumnIndex(), egg.row.getRowIndex()));
        for(GridPosition g: toDestroy){
            Egg e =  getEggAtCell(g.column, g.row);
            if(e != null && !neighbors.contains(e,false)){
                neighbors.add(e);
            }
        }
    }
    /**
     * Any other item type, CLOCK among them, yields an empty list, so landEgg pops nothing with
     * it.
     */
    public Array<GridPosition> getItemCells(ItemSlot item, GridPosition c){
        Array<GridPosition> itemCells = new Array<>();
        switch (item.type){
            case BOMB:
                 itemCells.addAll(getBombArea(c));
                 break;
            case LINE:
                itemCells.addAll(getLineArea(c));
                break;
            case RAINBOW:
                itemCells.addAll(getRainbowArea(c));
                break;
        }
        return itemCells;
    }
    /**
     * Column and row pair; equals compares both values.
     */
    static class GridPosition{
        public int column;
        public int row;
        
        GridPosition(int column, int row){
            this.column = column;
            this.row = row;
        }
        
        @Override
        public boolean equals(Object o) {
            return o instanceof GridPosition && column == ((GridPosition) o).column && row == ((GridPosition) o).row;
        }
    }
    /**
     * Covers 19 cells: five in the row, four in each adjacent row, three in each row two away.
     */
    Array<GridPosition> getBombArea(GridPosition c){
        Array<GridPosition> toDestroy = new Array<>();
        toDestroy.add(c);
        toDestroy.add(new GridPosition(c.column-1,c.row));
        toDestroy.add(new GridPosition(c.column-2,c.row));
        toDestroy.add(new GridPosition(c.column+1,c.row));
        toDestroy.add(new GridPosition(c.column+2,c.row));
        boolean isFull = EggBoard.isFullRow(c.row);
        int[] rows = {-1,1};
        for(int row: rows){
            int r = c.row + row;
            // shift is 0 on full rows and 1 otherwise. For column 5, adjacent rows take columns
            // 4 to 7 when short and 3 to 6 when full.
            int shift = (isFull ? 1 : 0) ^ 1;
            toDestroy.add(new GridPosition(c.column+shift,r));
            toDestroy.add(new GridPosition(c.column-1+shift,r));
            toDestroy.add(new GridPosition(c.column-2+shift,r));
            toDestroy.add(new GridPosition(c.column+1+shift,r));
            // Rows two away take columns c-1 to c+1 with no shift.
            int r2 = c.row+(2*row);
            toDestroy.add(new GridPosition(c.column,r2));
            toDestroy.add(new GridPosition(c.column-1,r2));
            toDestroy.add(new GridPosition(c.column+1,r2));
        }
        return toDestroy;
    }
    /**
     * The whole row plus the landing cell, which is thus listed twice; collectItemEggs keeps one.
     */
    public Array<GridPosition> getLineArea(GridPosition c){
        Array<GridPosition> toDestroy=new Array<>();
        toDestroy.add(c);
        for(int i=0;i<EggBoard.rowWidth(c.row);i++){
            toDestroy.add(new GridPosition(i, c.row));
        }
        return toDestroy;
    }
    /**
     * Seeds are eggs in the seven cells around the landing cell, skipping the last row; each seed
     * whose same-colour group has at least 2 eggs adds the whole group. Example: a red seed with
     * one red neighbour adds both.
     */
    Array<GridPosition> getRainbowArea(GridPosition c){
        Array<GridPosition> toDestroy = new Array<>();
        Array<Egg> seeds = new Array<>();
        Array<GridPosition> areaAroundRainbow = getAdjacentCells(c);
        for(int i=0;i< areaAroundRainbow.size;i++){
            GridPosition g=areaAroundRainbow.get(i);
            if(g.column<0||g.column>=EggBoard.rowWidth(g.row)||g.row<0||g.row>=EggBoard.getInstance().rows.size){
                continue;
            }
            Egg egg = EggBoard.getInstance().rows.get(g.row).eggs[g.column];
            if(egg != null && egg.row.getRowIndex()!=EggBoard.getInstance().rows.size-1){
                seeds.add(egg);
            }
        }
        Array<Egg> squadEggs = new Array<>();
        for(int i = 0; i < seeds.size; i++){
            Egg e = seeds.get(i);
            Array<Egg> neighbors=new Array<>();
            neighbors.add(e);
            collectSameType(e.eggType,e,neighbors);
            if (neighbors.size >= 2) {
                squadEggs.addAll(neighbors);
            }
        }
        // The landing cell itself is always destroyed.
        toDestroy.add(c);
        for(int i = 0; i < squadEggs.size; i++){
            Egg eggSquad = squadEggs.get(i);
            GridPosition g = new GridPosition(eggSquad.getColumnIndex(), eggSquad.row.getRowIndex());
            if(!toDestroy.contains(g,true)){
                toDestroy.add(g);
            }
        }
        return toDestroy;
    }
    /**
     * The landing cell, its left and right cells, and two cells in each adjacent row offset by the
     * same shift as getBombArea: 7 cells.
     */
    public Array<GridPosition> getAdjacentCells(GridPosition c) {
        Array<GridPosition> toDestroy = new Array<>();
        toDestroy.add(c);
        toDestroy.add(new GridPosition(c.column-1,c.row));
        toDestroy.add(new GridPosition(c.column+1,c.row));
        boolean isFull = EggBoard.isFullRow(c.row);
        int[] rows = {-1,1};
        for(int row: rows){
            int r = c.row + row;
            int shift = (isFull ? 1 : 0) ^ 1;
            toDestroy.add(new GridPosition(c.column+shift,r));
            toDestroy.add(new GridPosition(c.column-1+shift,r));
        }
        return toDestroy;
    }
    /**
     * Passing null clears the item; otherwise the type's use counter in play data is bumped for
     * the tracking maps.
     */
    public void setActivePowerUp(ItemSlot item) {
        activePowerUp=item;
        if(item==null)
            return;
        switch (item.type){
            case BOMB:
                BaseGame.session().playData.item_bomb++;
                break;
            case LINE:
                BaseGame.session().playData.item_line++;
                break;
            case RAINBOW:
                BaseGame.session().playData.item_color++;
                break;
            case CLOCK:
                BaseGame.session().playData.item_time++;
                break;
        }
    }

    public static int getMaxColumnIndex() {
        return columnCount-1;
    }
    /**
     * Collects up to six neighbours: left and right in the same row, and two each in the next and
     * previous rows.
     */
    public static Array<Egg> getNeighbors(Egg eggAt) {
        Array<Egg> neighbors = new Array<>();
        EggRow row =eggAt.row;
        int widthOfRow=row.eggs.length;
        int indexInRow=row.indexOf(eggAt);
        int matchInDif=0;
        // the index shared with the rows above and below depends on this row's width
        if(widthOfRow==getMaxColumnIndex()) {
            matchInDif=indexInRow;
        }else{
            matchInDif = indexInRow - 1;
        }

        // Either row may be missing; eggAt returns null then, and the candidate is skipped.
        EggRow upRow = eggAt.row.getNextRow();
        EggRow downRow = eggAt.row.getPrevRow();
        Object[][] neighborEggs = new Object[][]{{eggAt.row,indexInRow-1}, {eggAt.row,indexInRow+1}, {upRow,matchInDif}, {upRow,matchInDif+1}, {downRow,matchInDif}, {downRow,matchInDif+1}};
        for(int i=0;i<neighborEggs.length;i++){
            Object[] neighborObj=neighborEggs[i];
            Egg neighbor= eggAt((EggRow) neighborObj[0],(int)neighborObj[1]);
            if(neighbor!=null){
                neighbors.add(neighbor);
            }
        }
        return neighbors;
    }
    /**
     * Null for a missing row, an index outside the row or an empty cell.
     */
    public static Egg eggAt(EggRow row,int index){
        if (row == null) {
            return null;
        }else if(index<0) {
            return null;
        }else if(index>=row.eggs.length) {
            return null;
        }else if(row.eggs[index]==null){
            return null;
        }else{
            return row.eggs[index];
        }
    }

    /**
     * Stops scrolling and marks END so shots are refused while the rows panel moves by moveY over
     * 0.5 s.
     */
    public void slideBoard(int moveY){
        EggBoard.getInstance().scrollSpeed=0;
        state=GameState.END;
        EggBoard.getInstance().rowsPanel.clearActions();
        EggBoard.getInstance().rowsPanel.addAction(
                Actions.sequence(
                        Actions.moveBy(0, moveY,.5f),
                        new Action() {
                            // Returning true finishes the action in one step, restoring PLAYING
                            // and the fixed 0.2 scroll speed.
                            @Override
                            public boolean act(float delta) {
                                state = GameState.PLAYING;
                                EggBoard.getInstance().scrollSpeed=0.2f;
                                return true;
                            }
                        }
                )
        );
        // Reset at once, not when the slide ends.
        shiftTimer=0;
    }
    public void updateEggSize() {
        // Eggs are square and sized so columnCount of them span the range: range 700 with 7
        // columns gives 100.
        float range = BoardLayout.instance.getRange();
        Egg.eggWidth=range/GameController.columnCount;
        Egg.eggHeight=range/GameController.columnCount;
        System.out.println("egg size: "+Egg.eggWidth+"/"+Egg.eggHeight);
    }
    /**
     * Duration is elapsedTime truncated to int; the map reads levelModel, so it must be set for
     * the level.
     */
    private void logLevelComplete(){
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("level", currentLevel);
        map.put("duration", (int)elapsedTime);
        map.put("num_color", levelModel.count_egg_type);
        map.put("num_shoot",BaseGame.session().playData.num_shoot);
        map.put("itembomb",BaseGame.session().playData.item_bomb);
        map.put("itemline",BaseGame.session().playData.item_line);
        map.put("itemcolor",BaseGame.session().playData.item_color);
        map.put("itemtime",BaseGame.session().playData.item_time);
        map.put("revival",BaseGame.session().playData.revival);
        map.put("numStar",BaseGame.session().playData.numStar);
        map.put("stepDown",levelModel.step_down);
        BaseGame.platform().TrackLevelInfo("level_complete",map);
    }
    private void trackLevelFailed() {
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("level", currentLevel);
        map.put("duration", (int)elapsedTime);
        map.put("num_color", levelModel.count_egg_type);
        map.put("num_shoot", BaseGame.session().playData.num_shoot);
        map.put("itembomb", BaseGame.session().playData.item_bomb);
        map.put("itemline", BaseGame.session().playData.item_line);
        map.put("itemcolor", BaseGame.session().playData.item_color);
        map.put("itemtime", BaseGame.session().playData.item_time);
        map.put("revival", BaseGame.session().playData.revival);
        map.put("numStar", BaseGame.session().playData.numStar);
        map.put("stepDown",levelModel.step_down);
        BaseGame.platform().TrackLevelInfo("level_failed", map);
    }
    /**
     * Endless runs report difficulty and score instead of level data.
     */
    private void trackEndlessFailed() {
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("difficult", difficulty);
        map.put("duration", (int)elapsedTime);
        map.put("num_shoot", BaseGame.session().playData.num_shoot);
        map.put("itembomb", BaseGame.session().playData.item_bomb);
        map.put("itemline", BaseGame.session().playData.item_line);
        map.put("itemcolor", BaseGame.session().playData.item_color);
        map.put("itemtime", BaseGame.session().playData.item_time);
        map.put("revival", BaseGame.session().playData.revival);
        map.put("score", BaseGame.session().playData.score);
        BaseGame.platform().TrackLevelInfo("endless_failed", map);
    }
    private void trackLevelStart() {
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("level", currentLevel);
        map.put("num_color", levelModel.count_egg_type);
        map.put("stepDown",levelModel.step_down);
        System.out.println("level_start: "+map);
        BaseGame.platform().TrackLevelInfo("level_start", map);
    }
    private void trackEndlessStart() {
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("difficult", difficulty);
        BaseGame.platform().TrackLevelInfo("endless_start", map);
    }

    public void handleFailure() {
        // Plays the failure animation and sound, fades the shooters and stops the board warning;
        // only ADVENTURE and CLASSIC are tracked.
        GameStage.getInstance().dino.changeAnimation("sad",true);
        fadeOutShooters();
        SoundPlayer.playSound("footfall");
        EggBoard.getInstance().stopWarning();
        EggBoard.getInstance().scrollAndThen(Actions.run(()->{

        }));
        if(GameController.gameMode== GameController.GameMode.ADVENTURE){
            trackLevelFailed();
        }else if (GameController.gameMode == GameController.GameMode.CLASSIC) {
            trackEndlessFailed();
        }
        // The failure effect is posted 1.5 s later with the static current level.
        BaseGame.renderer().gameRoot.addAction(Actions.delay(1.5f,Actions.run(()->{
            EffectManager.handleEffect("402,"+ GameController.currentLevel +",0,0");
        })));
    }
}
