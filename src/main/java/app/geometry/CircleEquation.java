/*
 * Holds a circle as x² + y² + coeffA·x + coeffB·y + coeffC = 0.
 */
package app.geometry;

import com.badlogic.gdx.math.Vector2;

public class CircleEquation {
    public float coeffA, coeffB, coeffC;

    public CircleEquation(float coeffA, float coeffB, float coeffC) {
        this.coeffA = coeffA;
        this.coeffB = coeffB;
        this.coeffC = coeffC;
    }

    public static CircleEquation fromCircle(Vector2 center, float radius) {
        // Expands (x - cx)² + (y - cy)² = r²; centre (1, 2) with radius 3 gives -2, -4, -4.
        return new CircleEquation(-2 * center.x, -2 * center.y, center.x * center.x + center.y * center.y - radius * radius);
    }
}
