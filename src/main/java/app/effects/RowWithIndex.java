/*
 * Pairs an egg row with a slot index and tests whether that slot is free.
 */
package app.effects;

import app.board.EggRow;

public class RowWithIndex {
    public EggRow rowView;
    public int index;

    public RowWithIndex(EggRow rowView, int index) {
        this.rowView = rowView;
        this.index = index;
    }
    
    public boolean isSlotEmpty() {
        // The bounds are checked before the array access, so an index of -1 or one past the end
        // yields false rather than an exception.
        return index >= 0 && index < rowView.eggs.length && rowView.eggs[index] == null;
    }

    @Override
    public String toString() {
        return "RowWithIndex{" + "rowView=" + rowView.getRowIndex() + ", index=" + index + '}';
    }
}
