package com.almevo.sdk.utils.component;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Group that places children against its own width and height using AL flags.
 */
public class AlignedGroup extends Group {

    public AlignedGroup(){}

    public AlignedGroup(float width, float height){
        setSize(width, height);
    }

    /**
     * set Actor position inside this group, put alignment in int align (biased)
     * @param x spacing x
     * @param y spacing y
     * @param align biased alignment
     * @param actor actor
     */
    protected void align(float x, float y, int align, Actor actor){
        // Flags apply in order c, l, t, b, r, and later ones override earlier ones. For ct (3),
        // center gives y = height/2 + y, then top replaces it with height - y. With no flag set,
        // the position stays 0,0.
        float xx = 0, yy = 0;
        int alignment = 0;
        if ((align & AL.c) == AL.c){
            xx = getWidth() / 2 + x;
            yy = getHeight() / 2 + y;

            alignment |= AL.c;
        }
        if ((align & AL.l) == AL.l){
            xx = x;

            alignment |= AL.l;
        }
        if ((align & AL.t) == AL.t){
            yy = getHeight() - y;

            alignment |= AL.t;
        }
        if ((align & AL.b) == AL.b){
            yy = y;

            alignment |= AL.b;
        }
        if ((align & AL.r) == AL.r){
            xx = getWidth() - x;

            alignment |= AL.r;

        }

        if (actor instanceof Label){
            ((Label) actor).setAlignment(alignment);
        }

        // align also picks the anchor on the actor itself, so with r the actor's right edge sits x
        // inside the group's right edge.
        actor.setPosition(xx,yy, align);
    }


    public void addActor(Actor actor, float x, float y, int align){
        this.addActor(actor);
        this.align(x, y, align, actor);
    }

}
