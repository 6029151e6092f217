/*
 * Builds a ParticleActor around a pooled particle effect fetched by key, with a playback speed, a
 * follow-up effect key and the scale kept by ActorBuilder. key must be called after newBuilder
 * because it fetches the effect from the adapter at once. build applies every setting, then runs
 * the optional post-processor on the finished actor.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.almevo.sdk.utils.CreationCounter;
import com.almevo.sdk.utils.component.ParticleActor;

public class ParticleBuilder extends ActorBuilder<ParticleActor> {
    private static final ParticleBuilder inst = new ParticleBuilder();

    /**
     * Stays null until key is called; a reset never fetches an effect.
     */
    private ParticleEffectPool.PooledEffect pooledEffect;
    private float speed;
    private String afterEff;
    private float motionScale;
    private String key;

    private ParticleBuilder() {
    }

    public static ParticleBuilder newBuilder(AssetAdapter adapter) {
        inst.adapter = adapter;
        inst.commonReset();
        return inst;
    }

    /**
     * Stored only as a key; ParticleActor receives it as given.
     */
    public ParticleBuilder afterEff(String key) {
        inst.afterEff = key;
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        inst.pooledEffect = null;
        inst.speed = 1f;
        inst.afterEff = null;
        inst.motionScale = 1f;
        inst.key = "";
    }

    public ParticleBuilder key(String key) {
        inst.key = key;
        inst.pooledEffect = inst.adapter.pe(key);
        return inst;
    }

    public ParticleBuilder motionScale(float motionScale) {
        inst.motionScale = motionScale;
        return inst;
    }

    public ParticleBuilder speed(float speed) {
        inst.speed = speed;
        return inst;
    }

    @Override
    public ParticleActor build() {
        ParticleActor actor = new ParticleActor();
        internalBuild(actor);

        // The post-processor sees the actor after the effect, speed and scale are all in place.
        if (postProcessing != null) {
            postProcessing.process(actor);
        }

        return actor;
    }

    @Override
    protected void internalBuild(ParticleActor actor) {
        super.internalBuild(actor);
        actor.setPep(pooledEffect);
        actor.setSpeed(speed);
        actor.setAfterEff(afterEff);
        // The effect scale comes from the sx and sy scale fields kept by ActorBuilder.
        actor.scaleEff(sx, sy);

        // Record which pooled effect instance was handed out for this key
        CreationCounter.put(key, System.identityHashCode(pooledEffect));
    }
}
