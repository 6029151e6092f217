/*
 * Holds one horizontal row of eggs on the board, placing each slot one egg width apart from the
 * board's left bound. Rows with exactly columnCount slots start at the bound, and other rows are
 * shifted half an egg to the right. Index and neighbour lookups search the shared EggBoard row
 * list, so they reflect the row's current position in that list, and removeSelf takes the row out
 * of both the scene and the list.
 */
package app.board;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseGame;

import app.gameplay.GameController;

public class EggRow extends ScaledActor {
    public Egg[] eggs;
    public EggRow(int size) {
        super(BaseGame.getWorldWidth(), 0);
        eggs = new Egg[size];
        for (int i = 0; i < eggs.length; i++) {
            Egg egg = Egg.createInRow(this);
            addActor(egg);
            egg.setPosition(slotX(i, size), 0, Align.center);
            eggs[i] = egg;
        }
    }

    // Rows shorter than the full column count are shifted by half an egg
    public static float slotX(int i, int size) {
        // Example with left bound L and egg width w: slot 0 of a full row is centred at L + w/2,
        // and slot 0 of a shorter row at L + w.
        return size == GameController.columnCount
                ? BoardLayout.instance.leftBound + Egg.eggWidth / 2f + i * Egg.eggWidth
                : (BoardLayout.instance.leftBound + Egg.eggWidth / 2f + i * Egg.eggWidth + Egg.eggWidth / 2f);
    }

    public EggRow(EggRow another) {
        super(BaseGame.getWorldWidth(), 0);
        // Only the size is taken from the source row: a full-width source gives getMaxColumnIndex
        // slots, and any other size gives columnCount. All slots start null until placeEgg fills
        // them.
        eggs = new Egg[another.eggs.length == GameController.columnCount ? GameController.getMaxColumnIndex() : GameController.columnCount];
    }

    public void placeEgg(Egg egg, int i) {
        eggs[i] = egg;
        // The egg's back-reference is set here, and its x comes from this row's length, so the
        // half-egg shift follows the size of this row.
        egg.row = this;
        addActor(egg);
        egg.setPosition(slotX(i, eggs.length), 0, Align.center);
    }

    public boolean isEmpty() {
        for (Egg egg : eggs) {
            if (egg != null) return false;
        }
        return true;
    }

    public int indexOf(Egg egg) {
        for (int i = 0; i < eggs.length; i++) {
            if (eggs[i] == egg) return i;
        }
        // -1 means the egg is not in any slot, which includes a null argument when every slot is
        // filled.
        return -1;
    }

    public int getRowIndex() {
        return EggBoard.getInstance().rows.indexOf(this, false);
    }

    public EggRow getPrevRow() {
        // If the row is not in the list, indexOf gives -1, idx becomes -2, and null is returned.
        int idx = EggBoard.getInstance().rows.indexOf(this, false) - 1;
        if (idx < 0) return null;
        return EggBoard.getInstance().rows.get(idx);
    }

    public EggRow getNextRow() {
        int idx = EggBoard.getInstance().rows.indexOf(this, false) + 1;
        if (idx >= EggBoard.getInstance().rows.size) return null;
        return EggBoard.getInstance().rows.get(idx);
    }

    public float getStageY() {
        Vector2 point = EggBoard.getInstance().rowsPanel.localToStageCoordinates(new Vector2(getX(), getY()));
        return point.y;
    }

    public boolean hasOddCount() {
        return eggs.length % 2 == 1;
    }

    public void removeSelf() {
        remove();
        // Both steps are needed: remove() detaches the actor from the scene, and removeValue drops
        // it from the board list that the index lookups search.
        EggBoard.getInstance().rows.removeValue(this, false);
    }
}
