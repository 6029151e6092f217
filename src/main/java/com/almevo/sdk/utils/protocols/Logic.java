package com.almevo.sdk.utils.protocols;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.almevo.sdk.utils.component.LogicGroup;

/**
 * The most essential feature of interaction
 */
public interface Logic extends EventHandler {
    /**
     * Typically fetches the resources needed from {@literal group}
     */
    void init(LogicGroup group);


    /**
     * Called when the logic enters the stage.
     *
     * @param parent the calling group
     */
    void enterStage(Group parent);

    /**
     * @param delta elapsed time
     */
    void act(float delta);

}
