/*
 * Builds and updates a scrolling level map. A "roll" event adds level buttons in batches of 24,
 * eight per map page, each at a fixed spot on its page. Buttons are indexed on their page by level
 * number, and pages are indexed in the grid by page number; "unlock" and "change_star" use both to
 * find a button again. enterStage refreshes the total star count and scrolls toward the current
 * level. The other events play a sound and then change screen or hand the level to the effect
 * system. "roll" must have reached a level before "unlock" or "change_star" can touch it.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.composite.Level;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.IdGrid;
import com.almevo.sdk.utils.component.IdentifiedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

public class LevelSelectScreen extends BaseScreen {
    ScrollPane scrollPane;
    IdGrid levelGrid;
    IdentifiedGroup currentPage;
    PressButton starCountButton;

    /**
     * Number of buttons roll creates in all; roll reports "done" once rolledCount reaches it.
     */
    int levelCount = Level.maxLevel;
    /**
     * Levels built so far; the next roll starts at rolledCount + 1.
     */
    int rolledCount = 0;
    int columnCount = 8;
    /**
     * Spot of each button on its page, indexed by column minus one, so both arrays need
     * columnCount entries. The button is placed 80 left of the x value and 60 above the y value.
     */
    int[] columnOffsetsX = new int[]{40, 379, 29, 409, 20, 397, 66, 367};
    int[] rowOffsetsY = new int[]{17, 190, 376, 572, 719, 817, 976, 1104};

    public LevelSelectScreen(GameStage stage, AssetLoader assets, Session session) {
        super(stage, assets, session);
    }

    private void addLevelButton(int levelId, int col) {
        final IdentifiedGroup button = builder.dtoGroup(129, 130);
        button.id = levelId;

        // Indexing by levelId lets pageGroup.query(level) find this button later.
        currentPage.addActor(button, columnOffsetsX[col - 1] - 80, rowOffsetsY[col - 1] + 60, Align.bottomLeft);
        currentPage.index(levelId, button);

        // Child indices are 1 for the open frame, 2 for the lock frame, 3 for the number label and
        // 4 to 6 for the stars; unlock and change_star rely on them.
        Image frameLv = builder.img().region("lv_frame").parent(button, 0, 0, Align.bottomLeft)
                .scale(0.8f, 0.8f).idx(1)
                .build();
        Image frameLock = builder.img().region("lv_frame_lock").parent(button, 0, 0, Align.bottomLeft)
                .scale(0.8f, 0.8f).idx(2)
                .build();

        Label levelLabel = builder.lbl().font("primary_font").fontScale(1.2f)
                .locale(false).text(levelId + "").visible(false)
                .parent(button, 0, 10, Align.center).idx(3)
                .build();

        int[] offsetStarX = new int[]{-40, 0, 40};
        int[] offsetStarY = new int[]{0, -20, 0};

        for (int i = 0; i < 3; i++) {
            builder.img().region("lv_star" + (i + 1)).parent(button, offsetStarX[i], offsetStarY[i], Align.center | Align.top).visible(false).idx(i + 4).build();
        }

        // Only levels up to curLevel are opened and made clickable; the rest keep the lock frame
        // and get no click. With 2 stars, stars 1 and 2 keep their own regions and star 3 is shown
        // with lv_star_off.
        if (levelId <= session.level.curLevel) {
            frameLv.setVisible(true);
            frameLock.setVisible(false);
            levelLabel.setVisible(true);

            int star = session.level.getStar(levelId);
            for (int i = 0; i < star; i++) {
                button.<Image>query(i + 4).setVisible(true);
            }
            for (int i = 0; i < 3; i++) {
                if (i + 1 <= star) {
                    button.<Image>query(i + 4).setVisible(true);
                } else {
                    button.<Image>query(i + 4).setVisible(true);
                    button.<Image>query(i + 4).setDrawable(builder.tgDrawable("lv_star_off"));
                }
            }

            button.addClick(this, "level_select", levelId, null);
        }
    }

    private void setStarImage(int level, int star) {
        Image icon = rootGroup.<LogicGroup>query(1).<LogicGroup>query(level).query(3);
        icon.setDrawable(builder.tgDrawable("lv_" + star + "_star"));
    }

    @Override
    public void enterStage(Group oldGroup) {
        // Runs only when arriving from another group. The star total covers levels 1 to curLevel.
        // The scroll is set to (curLevel - 7) / levelCount, floored at 0: curLevel 3 gives 0, and
        // curLevel 27 with levelCount 200 gives 0.1.
        if (oldGroup != null) {
            int totalStar = 0;
            for (int i = 0; i < session.level.curLevel; i++) {
                totalStar += session.level.getStar(i + 1);
            }
            starCountButton.setText(totalStar + "");
            float perc = (session.level.curLevel - 7) / (float) levelCount;
            if (perc < 0) {
                perc = 0;
            }
            scrollPane.setScrollPercentY(perc);
        }
    }

    @Override
    public String handleEvent(Actor source, String eventName, int value, Object eventData) {
        if (eventName.equals("level_select")) {
            SoundPlayer.playSound("common_button");
            // LevelStartPopup shows the goal and starts the level.
            EffectManager.handleEffect("409," + value + ",0,0");
            return "ok";
        }
        if ("play".equals(eventName)) {
            SoundPlayer.playSound("common_button");
            // The scroll is reset to the middle, and updateVisualScroll applies it at once instead
            // of animating, before the screen changes.
            scrollPane.setScrollPercentY(0.5f);
            scrollPane.updateVisualScroll();
            stage.curScreen.changeScreen(ScreenContext.inst("play", "", session.level.curLevel, 0, true), "play");
            return "ok";
        }
        if (eventName.equals("set_star")) {
            // eventData must be an Integer star count, or the cast throws.
            setStarImage(value, (Integer) eventData);
        }
        if (eventName.equals("back")) {
            SoundPlayer.playSound("common_button");
            scrollPane.setScrollPercentY(0.5f);
            scrollPane.updateVisualScroll();
            stage.curScreen.changeScreen(ScreenContext.inst("level", "", 0, 0, null), "welcome");
            return "ok";
        }

        if (eventName.equals("roll")) {
            // adds the next batch of level buttons, opening a new page every columnCount levels
            int start = rolledCount;
            currentPage = null;
            // Builds up to columnCount * 3 = 24 levels. currentPage is null on the first pass, so
            // every roll opens a new page. Because each full roll adds 24 levels, a multiple of 8,
            // every roll starts on a page boundary.
            for (int i = 0, col = 1; i < columnCount * 3; i++) {
                int level = start + i + 1;
                if (currentPage == null || col > columnCount) {
                    currentPage = builder.dtoGroup(stage.getWidth(), stage.getHeight());
                    // Integer division gives the page: level 8 is 7/8 + 1 = 1, and level 9 is 8/8
                    // + 1 = 2. Math.floor receives an integer and has nothing left to round.
                    int page = (int) Math.floor((level - 1) / columnCount + 1);
                    currentPage.id = page;
                    levelGrid.addGrid(currentPage);

                    currentPage.setZIndex(0);

                    Image background = builder.img().region("bg_map")
                            .parent(currentPage, 0, 117, Align.bottomLeft)
                            .build();

                    currentPage.setSize(background.getWidth(), background.getHeight());
                    // The page is flipped vertically, and so is the scroll pane in init; the two
                    // flips cancel for the page's contents.
                    currentPage.setScaleY(-1);
                    currentPage.setOrigin(Align.center);
                    if (col > columnCount) {
                        col = 1;
                    }
                }
                addLevelButton(level, col);
                col++;
                rolledCount += 1;
                // Stops as soon as the last level is built, even mid-batch, and scrolls to the
                // middle.
                if (rolledCount == levelCount) {
                    scrollPane.setScrollPercentY(0.5f);
                    scrollPane.layout();
                    return "done";
                }
            }
            return "ok";
        }

        if (eventName.equals("unlock")) {
            // Uses the same page formula as roll. A level whose page or button has not been rolled
            // yet yields "invalid_level".
            int page = (int) Math.floor((value - 1) / columnCount + 1);
            int level = value;
            LogicGroup pageGroup = levelGrid.query(page);
            if (pageGroup == null) {
                return "invalid_level";
            }

            LogicGroup levelItem = pageGroup.query(level);
            if (levelItem == null) {
                return "invalid_level";
            }

            // Opens the button: it adds the click handler, shows the open frame instead of the
            // lock, shows the number, and shows all three stars as off until change_star sets
            // them.
            levelItem.addClick(this, "level_select", level, null);

            levelItem.<Image>query(1).setVisible(true);
            levelItem.<Image>query(2).setVisible(false);
            levelItem.query(3).setVisible(true);
            for (int i = 0; i < 3; i++) {
                levelItem.<Image>query(i + 4).setVisible(true);
                levelItem.<Image>query(i + 4).setDrawable(builder.tgDrawable("lv_star_off"));
            }
            return "ok";
        }

        if (eventName.equals("change_star")) {
            int level = value;
            // Compares against the star count still stored in the session, so this must run before
            // the session records the new value; a result not above the stored one changes
            // nothing. Going from 1 to 3 stars, all three get their own lv_star regions.
            int star_before = session.level.getStar(level);
            int star_after = (Integer) eventData;
            if (star_after <= star_before) {
                return "ok";
            }

            int page = (int) Math.floor((level - 1) / columnCount + 1);
            LogicGroup pageGroup = levelGrid.query(page);
            if (pageGroup == null) {
                return "invalid_level";
            }

            LogicGroup levelItem = pageGroup.query(level);
            if (levelItem == null) {
                return "invalid_level";
            }

            for (int i = 0; i < star_after; i++) {
                levelItem.query(i + 4).setVisible(true);
            }
            for (int i = 0; i < 3; i++) {
                if (i + 1 <= star_after) {
                    levelItem.<Image>query(i + 4).setVisible(true);
                    levelItem.<Image>query(i + 4).setDrawable(builder.tgDrawable("lv_star" + (i + 1)));
                } else {
                    levelItem.<Image>query(i + 4).setVisible(true);
                }
            }
            return "ok";
        }

        if (eventName.equals("locale_change")) {
            String key = session.setting.getI18nKey();
            bundle = builder.getI18NBundle(key);
        }

        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(stage.getWidth(), stage.getHeight());
        root.setTransform(false);

        levelGrid = builder.dtoGrid().col(1).pad(-1).build();
        levelGrid.padTop(100);

        AlignedGroup alignGroup = builder.alignGroup(stage.getWidth(), stage.getHeight());

        scrollPane = builder.sp().table(levelGrid).disableScroll(true, false)
                .size(alignGroup.getWidth(), alignGroup.getHeight())
                .parent(alignGroup, 0, 0, Align.center)
                .build();

        scrollPane.setScaleY(-1);
        scrollPane.setOrigin(Align.center);

        root.addActor(alignGroup, 0, 0, Align.center | Align.bottom);

        // Registers the grid under index 1 on the root, so setStarImage can reach it through
        // rootGroup.query(1).
        root.index(1, levelGrid);

        // The overlay is not touchable, so touches reach the map beneath it.
        builder.img().region("level_top_overlay").touchable(false).parent(root, 0, 0, Align.center | Align.top).build();

        builder.jkBtn().bg("back_btn").click(this, "back", 0, 0)
                .origin(Align.center)
                .parent(rootGroup, 30, 20, Align.topLeft)
                .build();

        Label starCountLabel = builder.lbl().text("0").locale(false).build();
        // Display only: not touchable, and its text is set by enterStage.
        starCountButton = builder.jkBtn().bg("star_frm").lbl(starCountLabel).lblPos(10, 10, Align.center)
                .touchable(false)
                .parent(rootGroup, 17, 22, Align.topRight).idx(1)
                .build();
    }
}
