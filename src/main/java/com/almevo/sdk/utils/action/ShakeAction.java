/*
 * A timed action that jitters its actor randomly around where it stood when the action began, then
 * puts it back there on the final update.
 */
package com.almevo.sdk.utils.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class ShakeAction extends TemporalAction {
	
	private float originX;
	private float originY;
	private float fluctuation;
	private Actor actor;
	
	public static ShakeAction shakeAction(float duration, float fluctuation, Interpolation interpolation) {
		ShakeAction action = Actions.action(ShakeAction.class);
		// Called before setting values because Actions.action can return a pooled instance that
		// still holds old state.
		action.reset();
		action.fluctuation = fluctuation;
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}
	
	@Override
	protected void begin() {
		// The origin is read when the action first runs, not when it is made, so the shake is
		// centred on the actor's position at that moment.
		super.begin();
		originX = getActor().getX();
		originY = getActor().getY();
		actor = getActor();
	}
	
	@Override
	protected void update(float progress) {
		float x = MathUtils.random(-fluctuation, fluctuation);
		float y = MathUtils.random(-fluctuation, fluctuation);
		actor.setPosition(originX + x, originY + y);
		// TemporalAction sends the interpolated progress, so the origin is restored only when the
		// interpolation maps the end to exactly 1.
		if (progress == 1) {
			actor.setPosition(originX, originY);
		}
	}
}
