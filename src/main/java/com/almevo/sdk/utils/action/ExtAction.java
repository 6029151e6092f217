/*
 * Factory helpers for scene2d actions. event takes an EventAction from the Actions pool and fills
 * in every field. The numbered parallel and sequence methods give a fixed number of arguments to
 * the varargs Actions calls.
 */
package com.almevo.sdk.utils.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.almevo.sdk.utils.protocols.EventHandler;

public class ExtAction {
	/**
	 * The int objArg is boxed into an Integer and stored in the Object field.
	 */
	public static EventAction event(EventHandler handler, float after, String data, int intArg, int objArg) {
		EventAction action = Actions.action(EventAction.class);
		action.handler = handler; 
		action.after = after;
		action.action = data;
		action.intArg = intArg;
		action.objArg = objArg;
		// The timer must be cleared here because Actions.action may hand back a reused instance
		// with an old elapsed time.
		action.acc = 0;
		return action;
	}
	
	/**
	 * Each parallelN and sequenceN passes exactly N actions. A parallel group ends when all its
	 * children finish; a sequence runs them one after another.
	 */
	public static Action parallel1(Action action1) {
		return Actions.parallel(action1);
	}
	
	public static Action parallel2(Action action1, Action action2) {
		return Actions.parallel(action1, action2);
	}
	
	public static Action parallel3(Action action1, Action action2, Action action3) {
		return Actions.parallel(action1, action2, action3);
	}
	
	public static Action parallel4(Action action1, Action action2, Action action3, Action action4) {
		return Actions.parallel(action1, action2, action3, action4);
	}
	
	public static Action parallel5(Action action1, Action action2, Action action3, Action action4, Action action5) {
		return Actions.parallel(action1, action2, action3, action4, action5);
	}
	
	public static Action parallel6(Action action1, Action action2, Action action3, Action action4, Action action5, Action action6) {
		return Actions.parallel(action1, action2, action3, action4, action5, action6);
	}
	
	public static Action sequence1(Action action1) {
		return Actions.sequence(action1);
	}
	
	public static Action sequence2(Action action1, Action action2) {
		return Actions.sequence(action1, action2);
	}
	
	public static Action sequence3(Action action1, Action action2, Action action3) {
		return Actions.sequence(action1, action2, action3);
	}
	
	public static Action sequence4(Action action1, Action action2, Action action3, Action action4) {
		return Actions.sequence(action1, action2, action3, action4);
	}
	
	public static Action sequence5(Action action1, Action action2, Action action3, Action action4, Action action5) {
		return Actions.sequence(action1, action2, action3, action4, action5);
	}
	
	public static Action sequence6(Action action1, Action action2, Action action3, Action action4, Action action5, Action action6) {
		return Actions.sequence(action1, action2, action3, action4, action5, action6);
	}
	
}
