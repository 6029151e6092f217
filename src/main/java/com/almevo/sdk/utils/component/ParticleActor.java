/*
 * Wraps a pooled particle effect as a scene2d actor: each frame the effect follows the actor's
 * position and advances by delta scaled by speed, and once it completes the actor runs its
 * follow-up effect tag through EffectManager and removes itself, which frees the effect back to
 * its pool. setPep must be called before the actor acts or draws.
 */
package com.almevo.sdk.utils.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.almevo.eggmodel.effects.EffectManager;

public class ParticleActor extends Actor {
    public ParticleEffectPool.PooledEffect pep;
    /**
     * Starts at 0, so the effect does not advance until setSpeed is called.
     */
    public float speed;

    private String afterEff;

    public ParticleActor(){

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        pep.setPosition(getX(), getY());
        pep.update(delta * speed);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (!pep.isComplete()) {
            pep.draw(batch);
        } else if (afterEff != null){
            EffectManager.handleEffect(afterEff);
        }

        if (pep.isComplete()){
            this.remove();
        }
    }

    public void setPep(ParticleEffectPool.PooledEffect pep) {
        this.pep = pep;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean remove() {
        pep.free();
        return super.remove();
    }

    public void scaleEff(float x, float y){
        pep.scaleEffect(x, y);
    }

    public void setAfterEff(String afterEff) {
        this.afterEff = afterEff;
    }
}
