/*
 * A LogicGroup whose logic reacts to a "remove_child" event by looking up the actor at the given
 * index in the indexer. It drops that index entry and detaches the actor from its parent. An index
 * with no actor changes nothing, and other event types are ignored. handleEvent returns "ok" in
 * every case.
 */
package com.almevo.sdk.extend;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.protocols.Logic;

public class IndexedContainer extends LogicGroup {
    public IndexedContainer(float w, float h) {
        super(w,h);
        uiLogic = new Logic() {
            @Override
            public  void act(float dt){
            }
            @Override
            public String handleEvent(Actor actor, String type, int index, Object obj) {
                if ("remove_child".equals(type)) {
                    Actor child = getIndexer().get(index);
                    if (child != null) {
                        getIndexer().remove(index);
                        child.remove();
                    }
                }
                return "ok";
            }

            @Override
            public void init(LogicGroup group) {

            }

                @Override
            public void enterStage(Group group) {

            }
        };
    }
}
