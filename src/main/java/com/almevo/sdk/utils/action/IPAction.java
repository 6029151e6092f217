/*
 * Pooled scene2d action that sets the actor's position each frame from the closed-form
 * constant-acceleration formula, and removes the actor when it ends.
 */
package com.almevo.sdk.utils.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Throw under constant acceleration: from (x, y) with velocity (vx, vy) and acceleration
 * (ax, ay), e.g. ay -500 for gravity. The actor is removed when the time is up.
 */
public class IPAction extends TemporalAction {

    private float x, y, vx, vy, ax, ay;

    public static Action obtain(float x, float y, float vx, float vy, float duration, float ax, float ay) {
        // Taken from the Actions pool, so every field is set here on each obtain.
        IPAction action = Actions.action(IPAction.class);
        action.x = x;
        action.y = y;
        action.vx = vx;
        action.vy = vy;
        action.ax = ax;
        action.ay = ay;
        action.setDuration(duration);
        return action;
    }

    @Override
    protected void update(float percent) {
        // Elapsed seconds; with no interpolation set, percent grows linearly.
        float t = percent * getDuration();
        // With vy 300, ay -500 and t 1, y ends 300 - 250 = 50 above the start.
        actor.setPosition(x + vx * t + ax * t * t / 2, y + vy * t + ay * t * t / 2);
    }

    @Override
    protected void end() {
        actor.remove();
    }
}
