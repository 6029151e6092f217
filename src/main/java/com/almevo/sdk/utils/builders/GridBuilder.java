/*
 * Builds an IdGrid from the column count and padding given to col and pad, then applies the common
 * settings. Each GridBuilder is its own instance, reset once in its constructor; nCol and pad
 * start at 0.
 */
package com.almevo.sdk.utils.builders;

import com.almevo.sdk.utils.component.IdGrid;

public class GridBuilder extends TableBuilder<IdGrid> {
    private int nCol;
    private int pad;

    public GridBuilder() {
        super();
        commonReset();
    }

    public GridBuilder col(int nCol) {
        this.nCol = nCol;
        return this;
    }

    public GridBuilder pad(int pad) {
        this.pad = pad;
        return this;
    }

    @Override
    public IdGrid build() {
        IdGrid actor = new IdGrid(nCol, pad);
        this.internalBuild(actor);
        return actor;
    }


}
