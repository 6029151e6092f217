package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.almevo.sdk.extend.BaseGame;

import app.gameplay.GameController;
import app.geometry.CircleEquation;
import app.geometry.TrajectoryMath;
import app.geometry.Line;
import app.geometry.Segment;
import app.effects.RowWithIndex;

// Draws the aim line of the shooter egg and finds where it will land
public class AimOverlay extends ScaledActor {

    public static AimOverlay instance;
    static Vector2 origin;
    public static Vector2 landingPoint = new Vector2();

    // Last aim vector, relative to the cannon
    static Vector2 dragVector = new Vector2();
    float aimAngle;
    Array<EggRow> rows;
    public boolean aiming = false;
    Array<Vector2> path = new Array<>();  // holds the game motion path for shooter eggs
    public Array<Segment> segments = new Array<>(); // holds the visual path segments between waypoints
    ShapeRenderer shapeRenderer;
    Image marker; // shows where the shooter eggs will land


    public AimOverlay() {
        super(BaseGame.getWorldWidth(), BaseGame.getWorldHeight());
        instance = this;

        // used to draw the aim line
        shapeRenderer = new ShapeRenderer();

        // The overlay ignores touches so input reaches the actors below it.
        setTouchable(Touchable.disabled);

        // The marker starts hidden; landAt moves it to the snapped slot.
        marker = BaseGame.asset().img().region("e1")
                .origin(Align.center).visible(false)
                .build();

        finishAim(false);
    }

    private Vector2 snapToGrid(Vector2 point) {
        rows = EggBoard.getInstance().rows;

        // Find the row
        float startRowY = rows.first().getStageY();
        // Rounding picks the nearest row, so 130 above the first row with an egg height of 100
        // gives row 1; a negative index lands in a temporary row below index 0.
        int i = Math.round((point.y - startRowY) / Egg.eggHeight);
        EggRow row;
        if (i >= 0) {
            // Indices past the last row are clamped to the last row.
            i = i >= rows.size ? rows.size - 1 : i;
            row = rows.get(i);
        } else {
            // Temp out of bounds row, read for its slots only and dropped at once
            row = addRowBelow();
            rows.removeValue(row, true);
        }

        // Find the column index, clamped to the row
        int colIndex = Math.round((point.x - EggRow.slotX(0, row.eggs.length)) / Egg.eggWidth);
        if (colIndex < 0) {
            colIndex = 0;
        } else if (colIndex >= row.eggs.length) {
            colIndex = row.eggs.length - 1;
        }

        // If the slot is taken, look for the nearest free slot
        if (row.eggs[colIndex] != null) {
            // The nearest free slot may be on a new row, this is why we add the temp out of bounds row
            EggRow tempRow = addRowBelow();

            // Candidates come from around the occupied egg, and the one nearest the impact point
            // wins; on null, row and colIndex stay as they were, so the check below catches it.
            RowWithIndex nearest = EggBoard.findNearestSlot(
                    EggBoard.getInstance().findSlotCandidates(row.eggs[colIndex]),
                    point
            );

            // The preview only reads the slot, so the temp row is dropped whichever wins
            rows.removeValue(tempRow, true);
            if (nearest != null) {
                row = nearest.rowView;
                colIndex = nearest.index;
            }
        }


        // And finally, check that this spot is empty.
        if (row.eggs[colIndex] != null) {
            System.out.println("egg pos check: " + row.eggs[colIndex]);
            // Callers get Vector2.Zero when no free slot is found.
            return Vector2.Zero;
        }

        // Snapped position of the slot
        return new Vector2(EggRow.slotX(colIndex, row.eggs.length), row.getY());
    }

    // Build arrowhead in the direction of the last segment
    private Vector2[] buildArrowhead(float arrowWidth, float arrowLength) {
        Segment lastSegment = segments.peek();
        Vector2 direction = new Vector2(lastSegment.end.x - lastSegment.start.x, lastSegment.end.y - lastSegment.start.y);
        Vector2 tipPoint = new Vector2(lastSegment.end);

        // Calculate arrowhead.
        float w = (float) Math.sqrt(Math.pow(arrowWidth, 2) + Math.pow(arrowWidth, 2));
        direction.nor().scl(arrowLength);
        // The tip sits arrowLength beyond the end of the segment.
        tipPoint.add(direction);

        // Invert direction and wedge arrowhead pieces into place
        direction.scl(-1);
        // The arms point back from the tip at 30 degrees on each side of the reversed direction.
        Vector2 wedge1 = new Vector2(direction).rotateDeg(30).nor().scl(w);
        Vector2 wedgePoint1 = new Vector2(tipPoint.x + wedge1.x, tipPoint.y + wedge1.y);

        Vector2 wedge2 = new Vector2(direction).rotateDeg(-30).nor().scl(w);
        Vector2 wedgePoint2 = new Vector2(tipPoint.x + wedge2.x, tipPoint.y + wedge2.y);

        return new Vector2[]{tipPoint, wedgePoint1, wedgePoint2};
    }

    /* Create two triangles that fill the join of a bent line */
    public static Vector2[][] buildOffsetQuads(Vector2[] points, float offset) {
        // Rotation side depends on whether the line goes left
        boolean isPos = points[1].x < points[0].x;
        int dx = isPos ? 1 : -1;

        // Direction vectors
        Vector2 dir1 = new Vector2(points[1].x - points[0].x, points[1].y - points[0].y);
        Vector2 dir2 = new Vector2(points[2].x - points[1].x, points[2].y - points[1].y);

        // Compute offset points
        Vector2 offsetVector1 = new Vector2(dir1).rotateDeg(dx * 90).nor().scl(offset);
        Vector2 offsetVector2 = new Vector2(dir2).rotateDeg(dx * 90).nor().scl(offset);

        Vector2 point1 = new Vector2(points[1].x + offsetVector1.x, points[1].y + offsetVector1.y);
        Vector2 point2 = new Vector2(points[1].x + offsetVector2.x, points[1].y + offsetVector2.y);

        // Intersection of the two offset lines
        Line segmentA = Line.fromAngle(point1, dir1.angleDeg());
        Line segmentB = Line.fromAngle(point2, dir2.angleDeg());
        Vector2 innerEdgeOffset = TrajectoryMath.intersectLines(segmentA, segmentB);

        // The first triangle fills the wedge between the join point and the two offset points, and
        // the second extends it to where the offset edges meet.
        Vector2[] triangle1 = new Vector2[]{point1, point2, points[1]};
        Vector2[] triangle2 = new Vector2[]{point1, point2, innerEdgeOffset};
        return new Vector2[][]{triangle1, triangle2};
    }

    // Cut the length of the last segment, dropping segments that get too short
    private void trimLastSegment(float trimWidth) {
        if (segments.size == 0) {
            return;
        }

        Segment lastSegment = segments.peek();
        Vector2 direction = new Vector2(lastSegment.end.x - lastSegment.start.x, lastSegment.end.y - lastSegment.start.y);
        // The length is floored at 50, and reaching the floor means the segment is dropped; 80
        // long with a trim of 40 gives 50 and is removed, while 100 gives 60.
        float newlen = Math.max(direction.len() - trimWidth, 50);

        if (newlen == 50) {
            // Remove segment
            segments.removeValue(lastSegment, true);
            // Redo
            trimLastSegment(trimWidth);
        }

        // Scale end point, such that it will be as long as desired
        Vector2 vec = direction.nor().scl(newlen);
        lastSegment.end.set(lastSegment.start.x + vec.x, lastSegment.start.y + vec.y);
    }

    private void computePath(Vector2 start, float angle) {
        segments.clear();
        // A null origin, as left by reset, or a state other than PLAYING leaves segments empty,
        // which hides the aim line.
        if (start == null || GameController.getInstance().state != GameController.GameState.PLAYING) {
            return;
        }

        // Collect the bounce points of the path
        path = TrajectoryMath.collectBounces(start, angle);

        Array<Egg> possibleHits = EggBoard.getInstance().getAllEggs();

        // Walk the path segment by segment to find egg collisions
        for (int i = 0; i < path.size - 1; i++) {
            // Couple two points to form a segment
            Segment segment = new Segment(path.get(i), path.get(i + 1));
            // The segment is added before the collision check, so a hit only shortens it.
            segments.add(segment);

            // Find collisions for this portion
            Vector2 pathHit = findFirstHit(segment, possibleHits);
            if (pathHit != null) {
                // landAt always returns true, so the walk stops at the first hit and the rest of
                // the path is never added.
                segment.end = pathHit;
                if (landAt(pathHit)) {
                    return;
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The path is rebuilt every frame from the last origin and angle.
        computePath(origin, aimAngle);
    }

    Vector2 findFirstHit(Segment segment, Array<Egg> possibleHits) {
        Vector2 pathStart = segment.start;
        Vector2 bounce = null;
        for (Egg egg : possibleHits) {
            if (egg == null) {
                continue;
            }

            // Find bounce point
            Segment eggCell = hitEgg(segment, egg);
            if (eggCell == null) {
                continue;
            }
            // hitEgg returns a zero-length segment, so this is its single point.
            Vector2 impactPoint = eggCell.nearerEnd(pathStart);

            // Update closest impact point to path segments start
            if (bounce == null || pathStart.dst(bounce) > pathStart.dst(impactPoint)) {
                bounce = impactPoint;
            }
        }

        return bounce;
    }

    Segment circleHit(Segment segment, CircleEquation circle) {
        Line base = Line.throughPoints(segment.start, segment.end);
        return TrajectoryMath.intersectLineCircle(base, circle);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Actor nextEgg = GameController.shooterEggs[0];
        // Drawing happens only while aiming, with a path, and with the next shooter egg idle; the
        // batch is paused because ShapeRenderer runs its own begin and end.
        if (aiming && segments.size > 0 && nextEgg != null && !nextEgg.hasActions()) {
            batch.end();
            drawAimLine();
            batch.begin();
        }
    }

    // Returns a zero-length segment at the point where the path meets the egg, or null
    Segment hitEgg(Segment segment, Egg egg) {
        final float radius = Egg.getCollisionRadius();

        // The path itself and two copies shifted sideways by the radius
        Array<Segment> detectLines = new Array<>();
        // An egg counts as hit when any of the three lines crosses its circle, which covers the
        // width of the moving egg.
        detectLines.add(segment);
        detectLines.add(segment.shiftX(-radius));
        detectLines.add(segment.shiftX(radius));

        // Check the three lines against the egg circle
        Vector2 center = egg.getStageCenter();
        CircleEquation eggCircle = CircleEquation.fromCircle(center, Egg.getCollisionRadius());
        for (int i = 0; i < detectLines.size; i++) {
            Segment intersectedPoint = circleHit(detectLines.get(i), eggCircle);
            if (intersectedPoint != null) {
                Vector2 pathStart = segment.start;
                Vector2 pathEnd = segment.end;
                // Calculate collision point
                float normLength = new Vector2(center.x - pathStart.x, center.y - pathStart.y).len() - radius;
                Vector2 desc = new Vector2(pathEnd.x - pathStart.x, pathEnd.y - pathStart.y);
                Vector2 short_ = desc.nor().scl(normLength);
                Vector2 hit = new Vector2(pathStart.x + short_.x, pathStart.y + short_.y);
                return new Segment(hit, hit);
            }
        }

        return null;
    }

    boolean landAt(Vector2 impactPoint) {
        Vector2 landPoint = snapToGrid(impactPoint);
        marker.setPosition(landPoint.x, landPoint.y, Align.center);
        landingPoint.set(landPoint.x, landPoint.y);
        return true;
    }

    void drawAimLine() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(BaseGame.renderer().getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.RED);

        // End points of the segments, used to fill the joins
        Array<Vector2> segmentEnds = new Array<>();

        // Trim the last segment to make room for the arrowhead
        float trimWidth = 40;
        // computePath builds a new segments list on each act, so trimming here shapes what this
        // draw shows.
        trimLastSegment(trimWidth);
        // Draw arrowhead
        if (segments.size > 0) {
            // The arrowhead is built after trimming so it starts at the shortened end.
            Vector2[] triangles = buildArrowhead(40, 40);
            fillTriangle(triangles);
        }

        // Step through each segment drawing the line stroke
        for (int i = 0; i < segments.size; i++) {
            Vector2 pathStart = segments.get(i).start;
            Vector2 pathEnd = segments.get(i).end;
            // Stroke width 40 matches the half width of 20 used for the joins.
            shapeRenderer.rectLine(pathStart, pathEnd, 40);

            // Gather actual vertices of the line segments
            if (i == 0) {
                segmentEnds.add(pathStart);
            }
            segmentEnds.add(pathEnd);
        }

        // Stroke joins between line segments
        if (segmentEnds.size >= 3) {
            Vector2[] points = new Vector2[3];
            for (int i = 0; i < (segmentEnds.size - 2); i++) {
                // Fill the join for each triple of segment ends
                for (int p = 0; p < 3; p++) {
                    points[p] = segmentEnds.get(i + p);
                }

                // Half of the stroke width
                float offsetHalfWidth = 20;
                Vector2[][] triangles = buildOffsetQuads(points, offsetHalfWidth);
                for (Vector2[] tri : triangles) {
                    fillTriangle(tri);
                }
            }
        }

        shapeRenderer.end();
    }

    void fillTriangle(Vector2[] triangle) {
        shapeRenderer.triangle(
                triangle[0].x, triangle[0].y,
                triangle[1].x, triangle[1].y,
                triangle[2].x, triangle[2].y);
    }

    /**
     * Copies the first row and inserts the copy at index 0, one egg height below it; callers must
     * remove it when it is unused.
     */
    EggRow addRowBelow() {
        EggRow lastRow = rows.first();
        EggRow tempRow = new EggRow(lastRow);
        rows.insert(0, tempRow);
        tempRow.setPosition(0, lastRow.getY() - Egg.eggHeight);
        return tempRow;
    }

    public void reset() {
        // force keeps aimAt from calling reset again when the angle is out of range.
        aimAt(new Vector2(0, 0), true);
        path.clear();
        // A null origin stops computePath, hiding the line.
        origin = null;
        GameStage gameStage = GameStage.getInstance();
        gameStage.cannon.setAngle(90);
    }

    public void setDragVector(Vector2 stageVec) {
        dragVector.set(stageVec);
    }

    // Aim cannon to target
    public void aimAt(Vector2 target, boolean force) {
        // Without force, aiming is ignored while canShoot is false.
        if (!GameController.canShoot && !force) {
            return;
        }

        // Angle math
        CannonActor cannon = GameStage.getInstance().cannon;
        Vector2 cannonStagePos = GameStage.getInstance().cannonStagePos;
        Vector2 aimVector = new Vector2(
                target.x - cannonStagePos.x,
                target.y - cannonStagePos.y);
        final float aimDegree = aimVector.angleDeg();

        // Angle out of range: point the cannon straight up
        if (aimDegree < 20 || aimDegree > 160) {
            cannon.setAngle(90);
            aiming = false;

            // Forced calls come from reset, so skipping reset here avoids recursion.
            if (!force) {
                reset();
            }

            return;
        }

        // Aim cannon toward the clicked point
        aiming = true;
        cannon.setAngle(aimDegree);

        // where the projectile will start
        origin = GameController.shooterEggs[0].getStageCenter();
        aimAngle = aimDegree;

        setDragVector(aimVector);
    }

    public void aimAtTouch() {
        Vector2 pos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
        // Screen y grows downward, so input coordinates must be converted to stage space first.
        Vector2 stagePos = BaseGame.renderer().screenToStageCoordinates(pos);
        aimAt(stagePos, false);
    }

    public void finishAim(boolean merge) {
        // Empty rows are removed only when not merging and the board and its rows exist.
        if (!merge && EggBoard.getInstance() != null && EggBoard.getInstance().rows != null) {
            GameController.getInstance().removeEmptyRows();
        }
    }
}
