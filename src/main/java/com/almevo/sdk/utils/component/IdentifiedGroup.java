/*
 * A LogicGroup carrying an int id, as GridTable needs for its keys; the two-argument constructor
 * leaves id at 0.
 */
package com.almevo.sdk.utils.component;

import com.almevo.sdk.utils.protocols.Identifier;

public class IdentifiedGroup extends LogicGroup implements Identifier {

    public int id;

    public IdentifiedGroup(float width, float height) {
        super(width, height);
    }

    public IdentifiedGroup(int id, float width, float height) {
        super(width, height);
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }
}
