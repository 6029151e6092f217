/*
 * Moves its actor along a Catmull-Rom spline at a roughly constant speed. The spline is
 * non-looping, so it needs at least four points, and the first and last points only shape the
 * curve. Each frame moves the spline parameter forward, places the actor, and can turn it to face
 * along the curve.
 */
package com.almevo.sdk.utils.action;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PathAction extends Action {

	private CatmullRomSpline<Vector2> path;
	private float speed;
	private float current;
	private Vector2 out;
	private Vector2 der;
	private boolean dir;
	
	public static PathAction init(Vector2[] pathPoints, float speed, boolean dir) {
		PathAction pathAction = Actions.action(PathAction.class);
		pathAction.path = new CatmullRomSpline<Vector2>(pathPoints, false);
		pathAction.speed = speed;
		pathAction.current = 0;
		pathAction.out = new Vector2(0, 0);
		pathAction.der = new Vector2(0, 0);
		pathAction.dir = dir;
		return pathAction;
	}
	
	@Override
	public boolean act(float delta) {
		path.derivativeAt(der, current);
		// Dividing by spanCount and by the length of the derivative turns speed into distance per
		// second along the curve, not parameter per second.
		current += delta * speed  / path.spanCount / der.len();
		
		// The action ends before placing the actor, so on the last frame the actor stays where it
		// was the frame before, not exactly at the end point.
		if(current >= 1) return true;
		
		path.valueAt(out, current);
		actor.setPosition(out.x, out.y);
		
		if(dir) {
			// The rotation follows the tangent angle minus a fixed 120 degrees.
			actor.setRotation(der.angleDeg() - 120);
		}
		return false;
	}

}
