/*
 * Holds two endpoints, such as the pair of points where a line crosses a circle.
 */
package app.geometry;

import com.badlogic.gdx.math.Vector2;

public class Segment {
    public Vector2 start, end;

    public Segment(Vector2 start, Vector2 end) {
        this.start = start;
        this.end = end;
    }

    public Vector2 nearerEnd(Vector2 target) {
        // On a tie the end point is returned.
        return start.dst(target) < end.dst(target) ? start : end;
    }

    /**
     * Builds new vectors, so the original segment is left unchanged.
     */
    public Segment shiftX(float deltaX) {
        return new Segment(
            new Vector2(start.x + deltaX, start.y),
            new Vector2(end.x + deltaX, end.y)
        );
    }

    @Override
    public String toString() {
        return "p1: " + start + ", " + "p2:  " + end;
    }
}
