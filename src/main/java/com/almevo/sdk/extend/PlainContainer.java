/*
 * A LogicGroup of the given width and height with no behaviour of its own.
 */
package com.almevo.sdk.extend;

import com.almevo.sdk.utils.component.LogicGroup;

public class PlainContainer extends LogicGroup {
    public PlainContainer(float w, float h) {
        super(w,h);
    }
}
