/*
 * Fixes the grid's cell type to IdentifiedGroup, keyed by its id field.
 */
package com.almevo.sdk.utils.component;

public class IdGrid extends GridTable<IdentifiedGroup> {
    public IdGrid(int nCol, float pad) {
        super(nCol, pad);
    }
}
