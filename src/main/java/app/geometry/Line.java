/*
 * Stores a line as y = slope·x + intercept, built from a point and an angle or from two points.
 */
package app.geometry;

import com.badlogic.gdx.math.Vector2;

public class Line {
    public float slope, intercept;

    public Line(float slope, float intercept) {
        this.slope = slope;
        this.intercept = intercept;
    }

    public static Line fromAngle(Vector2 A, float angleInDeg) {
        float slope = (float) Math.tan((float) Math.toRadians(angleInDeg));
        return new Line(slope, A.y - slope * A.x);
    }

    public static Line throughPoints(Vector2 A, Vector2 B) {
        // Solves slope·x + intercept = y at both points; needs A.x different from B.x, since the
        // determinant is A.x - B.x.
        Vector2 vec2 = TrajectoryMath.solve2x2(A.x, 1f, A.y, B.x, 1f, B.y);
        return new Line(vec2.x, vec2.y);
    }

    @Override
    public String toString() {
        return "y = " + slope + "x + " + intercept;
    }
}
