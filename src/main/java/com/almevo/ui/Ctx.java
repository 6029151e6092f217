/*
 * Holds optional arguments for the next particle effect in one static instance. Callers start with
 * reset(), which returns that instance, and chain the instance setters. UIServices then reads the
 * values through the static getters of the same names when it builds the effect, and calls reset()
 * afterwards.
 */
package com.almevo.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.almevo.sdk.utils.builders.PostProcessor;
import com.almevo.sdk.utils.component.ParticleActor;

/**
 * Shared context arguments for the next effect; reset() restores the defaults.
 */
public class Ctx {
    /**
     * This is the only instance, and its values persist across calls until reset() runs. Before
     * the first reset, the string argument is null rather than empty.
     */
    private static final Ctx ctx = new Ctx();

    private PostProcessor<ParticleActor> postProcessing;
    private String strArg;
    private Action actArg;
    private Vector2 vecArg;

    public static Action act () {
        return ctx.actArg;
    }

    public static PostProcessor<ParticleActor> post() { return ctx.postProcessing; }

    public static Ctx reset () {
        ctx.vecArg = null;
        ctx.strArg = "";
        ctx.actArg = null;
        ctx.postProcessing = null;
        return ctx;
    }

    public static String str () {
        return ctx.strArg;
    }

    public static Vector2 vec () {
        return ctx.vecArg;
    }

    /**
     * Each setter returns this so that calls can be chained after reset().
     */
    public Ctx act (Action act) {
        this.actArg = act;
        return this;
    }

    public Ctx post(PostProcessor<ParticleActor> postProcessing) {
        this.postProcessing = postProcessing;
        return this;
    }

    public Ctx str (String str) {
        this.strArg = str;
        return this;
    }

    public Ctx vec (Vector2 vec) {
        this.vecArg = vec;
        return this;
    }
}
