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
     * set Actor position inside this group, put alignment in int a (biased)
     * @param x spacing x
     * @param y spacing y
     * @param a biased alignment
     * @param actor actor
     */
    protected void align(float x, float y, int a, Actor actor){
        // Flags apply in order c, l, t, b, r, and later ones override earlier ones. For ct (3),
        // center gives y = height/2 + y, then top replaces it with height - y. With no flag set,
        // the position stays 0,0.
        float xx = 0, yy = 0;
        int alignment = 0;
        if ((a & AL.c) == AL.c){
            xx = getWidth() / 2 + x;
            yy = getHeight() / 2 + y;

            alignment |= AL.c;
        }
        if ((a & AL.l) == AL.l){
            xx = x;

            alignment |= AL.l;
        }
        if ((a & AL.t) == AL.t){
            yy = getHeight() - y;

            alignment |= AL.t;
        }
        if ((a & AL.b) == AL.b){
            yy = y;

            alignment |= AL.b;
        }
        if ((a & AL.r) == AL.r){
            xx = getWidth() - x;

            alignment |= AL.r;

        }

        if (actor instanceof Label){
            ((Label) actor).setAlignment(alignment);
        }

        // a also picks the anchor on the actor itself, so with r the actor's right edge sits x
        // inside the group's right edge.
        actor.setPosition(xx,yy, a);
    }


    public void addActor(Actor actor, float x, float y, int a){
        this.addActor(actor);
        this.align(x, y, a, actor);
    }

}
