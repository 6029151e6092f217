/*
 * Declares no members; it only narrows the actor type to WidgetGroup.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

abstract class WidgetGroupBuilder<T extends WidgetGroup> extends GroupBuilder<T> {
}
