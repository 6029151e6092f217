/*
 * LogicGroup sized at construction; GameStage uses it as its static UI layer.
 */
package com.almevo.sdk.extend;

import com.almevo.sdk.utils.component.LogicGroup;

public class StaticUiRoot extends LogicGroup {

    public StaticUiRoot(float w, float h) {
        super(w, h);
    }
}
