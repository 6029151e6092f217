/*
 * A duration-based path action that gets instances from its own private pool. obtain configures an
 * instance, and free must send it back to that same pool. Each update places the actor at the
 * interpolated spline point and turns it to face along the curve.
 */
package com.almevo.sdk.utils.action;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Pool;

public class PathActionV2  extends TemporalAction implements Pool.Poolable {
	
	/**
	 * Clears the scratch vectors before TemporalAction resets its timing state, so a reused
	 * instance starts out clean.
	 */
	@Override
	public void reset() {
		der.set(0, 0);
		out.set(0, 0);
		super.reset();
	}
	/**
	 * A pool kept apart from the one behind Actions.action, so instances must go back through
	 * free, not another pool.
	 */
	private static final Pool<PathActionV2> actionPool = new Pool<PathActionV2>() {
		@Override
		protected PathActionV2 newObject() {
			return new PathActionV2();
		}
	};

	public static void free(PathActionV2 pathAction) {
		actionPool.free(pathAction);
	}
	
	private final CatmullRomSpline<Vector2> path = new CatmullRomSpline<Vector2>();
	private final Vector2 der = new Vector2();
	private final Vector2 out = new Vector2();
	
	/**
	 * Interpolation, duration and control points are all set on every obtain, so earlier settings
	 * from a pooled instance do not carry over. The spline keeps the array it is given.
	 */
	public static PathActionV2 obtain(final Vector2[] pathPoints, float duration, Interpolation interpolation) {
		PathActionV2 pathAction = actionPool.obtain();
		pathAction.setInterpolation(interpolation);
		pathAction.setDuration(duration);
		pathAction.path.set(pathPoints, false);
		return pathAction;
	}
	
	//Important use pathpool to create this object	
	@Override
	protected void update(float percent) {
		path.derivativeAt(der, percent);
		path.valueAt(out, percent);
		actor.setPosition(out.x, out.y);
		actor.setRotation(der.angleDeg() - 120);
	}
	
}
