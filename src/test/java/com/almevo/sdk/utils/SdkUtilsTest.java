/*
 * Checks SDK helpers: ExtAction's six-action wrappers, path queries through LogicGroup, IdGrid and
 * IdentifiedGroup, the shared group, scroll-pane and button builders from the asset manager, and
 * PressButton's handling of a right-button press. The builder and button tests call
 * GameHarness.start and run on the render thread, because they use the game's assets. The first
 * two tests build plain objects and need no running game.
 */
package com.almevo.sdk.utils;

import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.IdGrid;
import com.almevo.sdk.utils.component.IdentifiedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

import org.junit.Test;

import java.util.Arrays;

import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static teldalia.desktop.GameHarness.onRender;

public class SdkUtilsTest {
    @Test
    public void sixActionWrappersHoldEachActionOnce() {
        // Each wrapper must yield a list of exactly six actions, so no argument is dropped or
        // added twice.
        assertEquals(6, ((ParallelAction) ExtAction.parallel6(Actions.delay(1), Actions.delay(1), Actions.delay(1),
                Actions.delay(1), Actions.delay(1), Actions.delay(1))).getActions().size);
        assertEquals(6, ((ParallelAction) ExtAction.sequence6(Actions.delay(1), Actions.delay(1), Actions.delay(1),
                Actions.delay(1), Actions.delay(1), Actions.delay(1))).getActions().size);
    }

    /**
     * A tree as the level map builds it: a grid of pages holding level buttons holding images.
     */
    @Test
    public void pathQueriesDescendThroughGroupsAndGridsAndStopAtAnUnknownOrPlainId() {
        // The button and frame are indexed twice: once inside the grid, and again straight on root
        // under ids 2 and 3, so several paths lead to the same actor.
        LogicGroup root = new LogicGroup(720, 1280);
        IdGrid grid = new IdGrid(1, 0);
        IdentifiedGroup page = new IdentifiedGroup(1, 720, 1280);
        IdentifiedGroup button = new IdentifiedGroup(7, 129, 130);
        Image frame = new Image();
        button.index(1, frame);
        page.index(7, button);
        grid.addGrid(page);
        root.index(1, grid);
        root.index(2, button);
        root.index(3, frame);

        // Path 1,1,7,1 goes from root id 1 (the grid) to page 1, button 7 and frame 1. The typed
        // and untyped queries must return the same frame.
        assertSame(frame, root.query(Arrays.asList(1, 1, 7, 1), Image.class));
        assertSame(frame, root.query(Arrays.asList(1, 1, 7, 1)));
        // Id 2 reaches the button directly, so only one more step, frame 1, is needed.
        assertSame(frame, root.query(Arrays.asList(2, 1)));
        // Id 3 is the frame itself, which has no indexed children, so asking one step further
        // gives null instead of the frame.
        assertNull(root.query(Arrays.asList(3, 1), Image.class));
        assertNull(root.query(Arrays.asList(3, 1)));
        // The grid has no page 9, so the walk stops there and returns null rather than throwing.
        assertNull(root.query(Arrays.asList(1, 9, 1), Image.class));
        assertNull(root.query(Arrays.asList(1, 9, 1)));
    }

    @Test
    public void theSharedBuildersStartEachBuildAfresh() throws Exception {
        GameHarness.start();
        onRender(() -> {
            // Each builder is used once with settings and then again bare. The bare build must not
            // inherit the earlier transform flag, size, background, scroll locks or label
            // position.
            BaseGame.asset().mapGroup().transform(false).size(100, 50).build();
            LogicGroup group = BaseGame.asset().mapGroup().build();
            // A bare mapGroup comes out with transform on and zero width.
            assertTrue(group.isTransform());
            assertEquals(0, group.getWidth(), 0);

            BaseGame.asset().sp().bg("com_btn_blue").disableScroll(true, true).build();
            ScrollPane pane = BaseGame.asset().sp().table(new Image()).build();
            assertNull(pane.getStyle().background);
            assertFalse(pane.isScrollingDisabledX() || pane.isScrollingDisabledY());

            BaseGame.asset().jkBtn().bg("com_btn_blue").lbl("A", 1).lblPos(40, 30, Align.center).build();
            PressButton button = BaseGame.asset().jkBtn().bg("com_btn_blue").lbl("B", 1).build();
            // With no lblPos, the label's centre x is 0, not the 40 that the previous build asked
            // for.
            assertEquals(0, button.getChild(1).getX(Align.center), 0);
        });
    }

    @Test
    public void aButtonPressedWithTheRightMouseButtonStaysTouchable() throws Exception {
        GameHarness.start();
        onRender(() -> {
            PressButton button = BaseGame.asset().jkBtn().bg("com_close").bgd("com_close_down").build();
            InputEvent press = new InputEvent();
            press.setType(InputEvent.Type.touchDown);
            press.setButton(Input.Buttons.RIGHT);
            // A right-button touchDown is fired straight at the button with no stage set. It must
            // leave the button touchable.
            button.fire(press);
            assertTrue(button.isTouchable());
        });
    }
}
