/*
 * Computes an aim path that bounces between the board's side walls, with the algebra helpers it
 * needs. collectBounces starts traceBounces at a point and angle; each step records the point,
 * intersects its line with both walls and recurses from a hit with the angle mirrored. Wall
 * positions and stop heights come from the static GameController.shooterEggs and
 * BoardLayout.instance, which must be set first.
 */
package app.geometry;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.board.BoardLayout;
import app.board.Egg;
import app.gameplay.GameController;

public class TrajectoryMath {
    public static Vector2 solve2x2(
        float a1, float b1, float c1,
        float a2, float b2, float c2) {
        // Cramer's rule for a1·x + b1·y = c1 and a2·x + b2·y = c2: x + y = 3 and x - y = 1 give d
        // = -2 and (2, 1); a zero d gives null.
        float d = a1 * b2 - a2 * b1;
        float x = c1 * b2 - b1 * c2;
        float y = a1 * c2 - a2 * c1;
        return d == 0 ? null : new Vector2(x / d, y / d);
    }

    public static Array<Vector2> collectBounces(Vector2 p0, float angle) {
        Array<Vector2> result = new Array<>();
        TrajectoryMath.traceBounces(result, p0, angle, 0,
            GameController.shooterEggs[0].getStageCenter().y - (Egg.eggHeight / 2),
            5 * 1024
        );
        return result;
    }

    public static Vector2 intersectLines(Line L1, Line L2) {
        return TrajectoryMath.solve2x2(L1.slope, -1, -L1.intercept, L2.slope, -1, -L2.intercept);
    }

    public static Segment intersectLineCircle(Line L, CircleEquation C) {
        // Substituting y = m·x + k into the circle gives (1 + m²)x² + (A + 2mk + mB)x + (k² + Bk +
        // C) = 0, whose leading term is at least 1.
        Vector2 xs = solveQuadratic(1 + L.slope * L.slope, C.coeffA + 2 * L.slope * L.intercept + L.slope * C.coeffB, L.intercept * L.intercept + C.coeffB * L.intercept + C.coeffC);
        if (xs == null) {
            return null;
        }
        return new Segment(
            new Vector2(xs.x, L.slope * xs.x + L.intercept),
            new Vector2(xs.y, L.slope * xs.y + L.intercept)
        );
    }

    static Vector2 solveQuadratic(float a, float b, float c) {
        // a * x * x + b * x + c = 0
        float delta = b * b - 4 * a * c;
        if (delta < 0) {
            return null;
        }
        float x1, x2;
        if (delta == 0) {
            x1 = x2 = -b / (2 * a);
        } else {
            float s = (float) Math.sqrt(delta);
            x1 = (-b + s) / (2 * a);
            x2 = (-b - s) / (2 * a);
        }

        return new Vector2(x1, x2);
    }

    public static void traceBounces(Array<Vector2> intersections, Vector2 point, float angle, int direction, float yThreshold, float anyThreshold) {
        // && binds before ||: stop once the first shooter egg exists and the point is at or below
        // yThreshold, or once more than two points exist and the point is above anyThreshold.
        if (GameController.shooterEggs != null && GameController.shooterEggs[0] != null && point.y <= yThreshold || point.y > anyThreshold && intersections.size > 2) {
            return;
        }
        if (intersections.size > 10) {
            return;
        }
        if (intersections.size > 2 && point.y > 640) {
            return;
        }
        // Nudges near-vertical angles to 89.5 or 90.5, on the side aimed at, so the slope stays
        // finite and the line still meets a wall.
        if (angle < 90.5f && angle > 89.5f) {
            angle = (angle > 90 ? 90.5f : 89.5f);
        }
        intersections.add(point);

        // trace ball from head (point)

        Line leftWall = Line.fromAngle(new Vector2(BoardLayout.instance.leftBound + Egg.eggWidth / 2, 0), 90);
        Line rightWall = Line.fromAngle(new Vector2(BoardLayout.instance.rightBound - Egg.eggWidth / 2, 0), 90);

        Line L = Line.fromAngle(point, angle);

        Vector2 leftHit = TrajectoryMath.intersectLines(L, leftWall);
        Vector2 rightHit = TrajectoryMath.intersectLines(L, rightWall);


        // The first call, direction 0, follows both walls into the same list, right chain first;
        // later calls pass -1 or 1 so they only head for the opposite wall, with 60° mirrored to
        // 120°.
        if (direction != -1 && rightHit != null) {
            traceBounces(intersections, rightHit, 180 - angle, -1, yThreshold, anyThreshold);
        }
        if (direction != 1 && leftHit != null) {
            traceBounces(intersections, leftHit, 180 - angle, 1, yThreshold, anyThreshold);
        }
    }

}
