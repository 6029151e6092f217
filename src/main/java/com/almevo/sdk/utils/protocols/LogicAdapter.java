package com.almevo.sdk.utils.protocols;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.almevo.sdk.utils.component.LogicGroup;

/**
 * Logic with empty callbacks; subclasses override only the ones they need.
 */
public class LogicAdapter implements Logic {
    @Override
    public void init(LogicGroup group) {

    }

    @Override
    public void enterStage(Group parent) {

    }

    @Override
    public void act(float delta) {

    }

    @Override
    public String handleEvent(Actor from, String action, int param, Object data) {
        // The default reply is an empty string, not null.
        return "";
    }

    /**
     * Adds a click listener that forwards clicks on the actor to the handler.
     *
     * @param actor    button or other actor typically
     * @param action   any strings you like to differ one from the other...
     * @param intParam int parameter
     * @param objParam object, also can be null
     * @param handler  handler receiving the click
     */
    public <T extends Actor> void addClick(T actor, String action, int intParam, Object objParam, EventHandler handler) {
        // Each call adds one more listener, so calling it twice on one actor fires the handler
        // twice per click.
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The handler runs at once and before the base ClickListener bookkeeping; there is
                // no touch lock or delay as in ActorBuilder.
                handler.handleEvent(actor, action, intParam, objParam);
                super.clicked(event, x, y);
            }
        });
    }
}
