/*
 * Lays out actors in a scene2d Table as a grid and keeps a map from each actor's own id to the
 * actor, so cells can later be found or removed by id. The nCol value picks the layout on each
 * add: above 1 a new row starts after every nCol-th entry, 1 puts each actor on its own row, and 0
 * keeps all actors in one row. After each add or removal the table resizes to its preferred size.
 * Id-path queries look up the first id here and hand the rest of the path to a LogicGroup found
 * under it.
 */
package com.almevo.sdk.utils.component;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.IntMap;
import com.almevo.sdk.utils.protocols.Identifier;
import com.almevo.sdk.utils.protocols.Indexer;

import java.util.List;

public class GridTable<A extends Actor & Identifier>
        extends Table implements Indexer {

    /**
     * Keyed by id(); its size also drives the row breaks, so a duplicate id replaces the old entry
     * and does not count toward the next row.
     */
    IntMap<A> indexer = new IntMap<>();

    int nCol;
    float pad;

    public GridTable(int nCol, float pad) {
        super();
        this.nCol = nCol;
        this.pad = pad;
    }

    @Override
    public <T extends Actor> T query(int id, Class<T> ofActor) {
        return (T) indexer.get(id);
    }

    public void addGrid(A actor) {
        if (actor != null) {
            if (nCol > 1) {
                super.add(actor).pad(pad);
                indexer.put(actor.id(), actor);

                // Example with nCol = 3: after the third and sixth entries size is 3 and 6, so
                // row() ends the row there.
                if (indexer.size % nCol == 0)
                    this.row();
            } else if (nCol == 1){
                super.add(actor).padTop(pad).row();
                indexer.put(actor.id(), actor);
            } else if (nCol == 0){
                super.add(actor).padRight(pad).padLeft(pad);
                indexer.put(actor.id(), actor);
            }
        }

        // Runs even for a null actor or a negative nCol, where nothing was added.
        this.setSize(getPrefWidth(), getPrefHeight());
    }

    public void addGrid(A actor, int colSpan){
        if (actor != null){
            if (nCol > 1){
                super.add(actor).colspan(colSpan).pad(pad);
                indexer.put(actor.id(), actor);

                if (indexer.size % nCol == 0)
                    this.row();
            } else if (nCol == 1) {
                super.add(actor).colspan(colSpan).padTop(pad).row();
                indexer.put(actor.id(), actor);
            } else if (nCol == 0) {
                super.add(actor).colspan(colSpan).padRight(pad).padLeft(pad);
                indexer.put(actor.id(), actor);
            }
        }
        this.setSize(getPrefWidth(), getPrefHeight());
    }

    public void rmGrid(int id){
        Actor actor = indexer.get(id);

        if (actor != null){
            // Ids not in the map change nothing apart from the resize below.
            indexer.remove(id);
            super.removeActor(actor);
        }

        this.setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public <T extends Actor> T query(List<Integer> id, Class<T> ofActor) {
        if (id != null) {
            if (id.size() == 0) return null;
            else if (id.size() == 1) {
                return this.query(id.get(0), ofActor);
            } else {
                // Example: path [5, 2] finds actor 5 here and asks it for 2; if actor 5 is not a
                // LogicGroup the result is null. A null or empty path also gives null.
                A first = indexer.get(id.get(0));
                return first instanceof LogicGroup ? ((LogicGroup) first).query(id.subList(1, id.size()), ofActor) : null;
            }
        }

        return null;
    }

    public <T extends Actor> T query(int id){
        return (T) indexer.get(id);
    }

    public Actor query(List<Integer> id){
        if (id != null) {
            if (id.size() == 0) return null;
            else if (id.size() == 1) {
                return this.query(id.get(0));
            } else {
                A first = indexer.get(id.get(0));
                return first instanceof LogicGroup ? ((LogicGroup) first).query(id.subList(1, id.size())) : null;
            }
        }

        return null;
    }
}
