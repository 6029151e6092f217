/*
 * A pooled scene2d action that adds up frame time and makes a single handleEvent call once its
 * delay has passed. It passes along the actor and the stored arguments, then ends.
 */
package com.almevo.sdk.utils.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.almevo.sdk.utils.protocols.EventHandler;

public class EventAction extends Action{

	float acc;
	float after;
	EventHandler handler;
	String action;
	int intArg;
	Object objArg;

	public boolean act(float delta) {
		acc += delta;
		// Strictly greater than, so with after = 0 it still fires on the first frame whose delta
		// is positive.
		if(acc > after) {
			handler.handleEvent(actor, action, intArg, objArg);
			return true;
		}
		
		return false;
	}

}
