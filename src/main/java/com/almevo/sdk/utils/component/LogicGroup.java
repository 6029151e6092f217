/*
 * A group that pairs a map of int ids to actors with two optional Logic objects. Each frame act
 * runs uiLogic, then logic, then the children; attaching to a parent calls enterStage on both, and
 * handleEvent passes events to uiLogic alone. The id map is filled through index or the map from
 * getIndexer and is separate from the child list, so entries are removed with rmIndex. Path
 * queries follow ids through nested LogicGroups and GridTables, and addClick wires click listeners
 * that hand clicks to an EventHandler.
 */
package com.almevo.sdk.utils.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.IntMap;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.protocols.EventHandler;
import com.almevo.sdk.utils.protocols.Indexer;
import com.almevo.sdk.utils.protocols.Logic;

import java.util.List;

@SuppressWarnings("unchecked")
public class LogicGroup extends AlignedGroup implements Indexer, EventHandler {

    /**
     * A UI LOGIC specifically design for UI
     */
    public Logic uiLogic;
    public Logic logic;
    public IntMap<Actor> indexer;

    public LogicGroup(float width, float height) {
        setSize(width, height);

        this.indexer = new IntMap<>();
    }

    public LogicGroup(float width, float height, Logic uiLogic) {
        this(width, height);

        this.uiLogic = uiLogic;
        // The size and id map are already set up when init sees the group.
        this.uiLogic.init(this);
    }

    public LogicGroup(String gridTag, GameStage world, AssetLoader assetLoader, Session model) {
        this.indexer = new IntMap<>();

        if (uiLogic != null) {
            this.uiLogic.init(this);
        }
    }

    public void attachUILogic(Logic logic) {
        // Only stores the Logic; unlike attachLogic it does not call init.
        this.uiLogic = logic;
    }

    public void attachLogic(Logic logic) {
        this.logic = logic;
        // init runs right away with this group.
        logic.init(this);
    }

    public IntMap<Actor> getIndexer() {
        return this.indexer;
    }

    public void index(int id, Actor actor) {
        this.indexer.put(id, actor);
    }

    @Override
    public <T extends Actor> T query(int id, Class<T> ofActor) {
        return (T) this.indexer.get(id);
    }

    public <T extends Actor> T query(int id) {
        return (T) this.indexer.get(id);
    }

    @Override
    public <T extends Actor> T query(List<Integer> id, Class<T> ofActor) {
        if (id != null) {
            if (id.size() == 0) return null;
            else if (id.size() == 1) {
                return this.query(id.get(0), ofActor);
            } else {
                // Example: [3, 8, 1] takes actor 3 here and asks it for [8, 1]; a missing actor 3,
                // or one that is neither a LogicGroup nor a GridTable, ends the walk with null.
                Actor first = this.indexer.get(id.get(0));
                LogicGroup container = first instanceof LogicGroup ? (LogicGroup) first : null;
                GridTable table = first instanceof GridTable ? (GridTable) first : null;

                if (container != null) {
                    return container.query(id.subList(1, id.size()), ofActor);
                } else if (table != null) {
                    return (T) table.query(id.subList(1, id.size()), ofActor);
                }
            }
        }

        return null;
    }

    public Actor query(List<Integer> id) {
        if (id != null) {
            if (id.size() == 0) return null;
            else if (id.size() == 1) {
                return this.query(id.get(0));
            } else {
                // Same walk as above without the type hint.
                Actor first = this.indexer.get(id.get(0));
                LogicGroup container = first instanceof LogicGroup ? (LogicGroup) first : null;
                GridTable table = first instanceof GridTable ? (GridTable) first : null;

                if (container != null) {
                    return container.query(id.subList(1, id.size()));
                } else if (table != null) {
                    return table.query(id.subList(1, id.size()));
                }
            }
        }

        return null;
    }

    public void rmIndex(int id){
        this.indexer.remove(id);
    }

    @Override
    public void act(float delta) {
        // Order: UI logic, game logic, then super.act for children and actions, so children see
        // state the logics set this frame.
        if (uiLogic != null) {
            uiLogic.act(delta);
        }

        if (logic != null) {
            logic.act(delta);
        }

        super.act(delta);
    }

    /**
     * Forwards the event to the UI logic; returns "" if there is none.
     * @param actor actor the event comes from
     * @param handlerTag event tag
     * @param handlerInst event instruction
     * @param messenger attached object
     * @return handler instructions
     */
    @Override
    public String handleEvent(Actor actor, String handlerTag, int handlerInst, Object messenger) {
        return (uiLogic != null)? uiLogic.handleEvent(actor, handlerTag, handlerInst, messenger) : "";
    }

    @Override
    protected void setParent(Group parent) {
        // The parent is set before the Logic objects are told, and scene2d also calls this with
        // null when the group is removed, so enterStage then receives null.
        super.setParent(parent);

        if (uiLogic != null) {
            uiLogic.enterStage(parent);
        }

        if (logic != null) {
            logic.enterStage(parent);
        }
    }

    public void addClick(Actor actor, EventHandler handler, String handlerTag, int handlerInst, Object messenger){
        actor.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // The handler's returned string is dropped; exceptions are caught and only
                    // their message is logged, so a failing handler does not end input handling,
                    // and super.clicked still runs.
                    handler.handleEvent(actor, handlerTag, handlerInst, messenger);
                } catch (Exception e) {
                    Gdx.app.log("handler", e.getMessage());
                }

                super.clicked(event, x, y);
            }
        });
    }

    public void addClick(EventHandler handler, String handlerTag, int handlerInst, Object messenger){
        // Listens on the group itself and reports this group as the source actor.
        this.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    handler.handleEvent(LogicGroup.this, handlerTag, handlerInst, messenger);
                } catch (Exception e) {
                    Gdx.app.log("handler", e.getMessage());
                }

                super.clicked(event, x, y);
            }
        });
    }
}
