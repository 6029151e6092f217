/*
 * An open-ended scene2d action that moves its actor to a random offset on each frame until stop is
 * called. On the next frame after stop, it puts the actor back where it stood on the first frame
 * and ends.
 */
package com.almevo.sdk.utils.action;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ShakeActionForever extends Action {
	
	private float originX;
	private float originY;
	private float fluctuation;
	private Actor actor;
	/**
	 * The origin is read lazily on the first act, since the actor is not attached yet when
	 * shakeAction runs.
	 */
	boolean init = false;
	boolean finish = false;
	
	private void init() {
		originX = getActor().getX();
		originY = getActor().getY();
		actor = getActor();
	}
	
	public static ShakeActionForever shakeAction(float fluctuation) {
		ShakeActionForever action = Actions.action(ShakeActionForever.class);
		action.reset();
		action.fluctuation = fluctuation;
		return action;
	}
	
	
	@Override
	public boolean act (float delta) {
		if(!init) {
			init();
			init = true;
		}
		
		float x = MathUtils.random(-fluctuation, fluctuation);
		float y = MathUtils.random(-fluctuation, fluctuation);
		actor.setPosition(originX + x, originY + y);
		
		// After stop, one more act call jitters the actor, then sets it back to the origin and
		// returns true so the action is removed.
		if (finish) {
			actor.setPosition(originX, originY);
			return true;
		}
		return false;
	}
	
	@Override
	public void reset() {
		// Clearing both flags lets a reused pooled instance read a fresh origin and shake again.
		init = false;
		finish = false;
		super.reset();
	}
	
	public void stop() { finish = true; }
}
