/*
 * An Image that, while active, draws itself through its own ShaderProgram and then returns the
 * batch to its default shader; inactive, it draws like a plain Image. Instances come only from
 * Builder, which sets the drawable source, shader, uniform setter and active flag.
 */
package com.almevo.sdk.utils.component.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.almevo.sdk.utils.protocols.ApplyUniform;

public class ShaderImage extends Image {
    private boolean active;

    private ShaderProgram shader;
    private ApplyUniform uniform;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!active){
            super.draw(batch, parentAlpha);
        } else {
            // Ending flushes what is already queued, so earlier sprites keep the previous shader.
            batch.end();

            batch.setShader(shader);

            batch.begin();

            // Applied after begin, which binds the shader, so uniform values go to the program in
            // use.
            if (uniform != null){
                uniform.apply(shader);
            }

            super.draw(batch, parentAlpha);

            batch.end();

            // Ending again flushes this image with the custom shader; null restores the batch's
            // default shader, not any shader set before.
            batch.setShader(null);

            batch.begin();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private ShaderImage() {
        this.active = false;
    }

    private ShaderImage(TextureRegion region) {
        super(region);

        this.active = false;
    }

    private ShaderImage(NinePatch patch) {
        super(patch);

        this.active = false;
    }

    public static class Builder {
        TextureRegion region;
        NinePatch ninePatch;

        ShaderProgram shader;
        ApplyUniform uniform;

        boolean active;

        /**
         * newBuilder clears and returns this one shared instance each time, so one build chain
         * must finish before the next newBuilder call.
         */
        private static Builder inst = new Builder();

        private Builder(){
        }

        public static Builder newBuilder(){
            inst.region = null;
            inst.ninePatch = null;

            inst.shader = null;
            inst.uniform = null;

            inst.active = false;

            return inst;
        }

        public ShaderImage build(){
            ShaderImage si = null;

            if (region != null) {
               si = new ShaderImage(region);
            } else if (ninePatch != null){
                si = new ShaderImage(ninePatch);
            } else {
                // With neither source set the result is an inactive image with no drawable and no
                // shader.
                return new ShaderImage();
            }

            si.shader = this.shader;
            si.active = this.active;
            si.uniform = this.uniform;

            return si;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setNinePatch(NinePatch ninePatch) {
            // Region and nine-patch exclude each other; the last setter called wins.
            this.region = null;
            this.ninePatch = ninePatch;
            return this;
        }

        public Builder setRegion(TextureRegion region) {
            this.ninePatch = null;
            this.region = region;
            return this;
        }

        public Builder setShader(ShaderProgram shader) {
            this.shader = shader;
            return this;
        }

        public Builder setUniform(ApplyUniform uniform) {
            this.uniform = uniform;
            return this;
        }
    }
}
