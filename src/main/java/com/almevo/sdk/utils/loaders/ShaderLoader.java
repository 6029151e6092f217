/*
 * Loads a ShaderProgram as an AssetManager asset from two internal files named by the asset name
 * plus "vertex.glsl" and "fragment.glsl". loadAsync reads both sources into instance fields, and
 * loadSync compiles them. The two calls must run in that order for each asset, and the fields are
 * shared between them. Before compiling, a precision header is added to the fragment source.
 */
package com.almevo.sdk.utils.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

public class ShaderLoader extends AsynchronousAssetLoader<ShaderProgram, ShaderLoader.ShaderParameters> {

    private static final String TAG = "ShaderLoader";

    public static class ShaderParameters extends AssetLoaderParameters<ShaderProgram> {
    }

    private String vertex;
    private String fragment;

    public ShaderLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * On GL ES the header sets float precision to mediump and defines LOWP as lowp. On desktop GL,
     * LOWP expands to nothing, so the same shader text compiles on both.
     */
    protected String prependPrecision(String source) {
        return "#ifdef GL_ES\n" +
                "#define LOWP lowp\n" +
                "precision mediump float;\n" +
                "#else\n" +
                "#define LOWP \n" +
                "#endif\n" + source;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ShaderParameters parameter) {

        // Read the shader sources into strings
        FileHandle vert = Gdx.files.internal(fileName+"vertex.glsl");
        FileHandle frag = Gdx.files.internal(fileName+"fragment.glsl");
        // Clearing first stops a previously loaded shader's sources from carrying over when either
        // file is missing.
        vertex = fragment = null;
        if (vert.exists() && frag.exists()) {
            vertex = vert.readString();
            fragment = frag.readString();
        }
    }

    @Override
    public ShaderProgram loadSync(AssetManager manager, String fileName, FileHandle file, ShaderParameters parameter) {
        // This is a static flag on ShaderProgram, so it applies to every program. In pedantic
        // mode, setting a uniform the shader lacks throws instead of being ignored.
        ShaderProgram.pedantic = true;

        // Compile the shader program from the sources read previously
        String vsrc = vertex;
        String fsrc = fragment;
        fsrc = prependPrecision(fsrc);

        ShaderProgram shaderProgram = new ShaderProgram(vsrc, fsrc);
        // A failed compile does not throw. The uncompiled program is returned, and the log and
        // both sources go to the error output.
        if (shaderProgram.isCompiled() == false) {
            Gdx.app.error(TAG, "Error during shader compilation: " + shaderProgram.getLog());
            Gdx.app.error(TAG, "VertexShader used:");
            Gdx.app.error(TAG, vsrc);
            Gdx.app.error(TAG, "FragmentShader used:");
            Gdx.app.error(TAG, fsrc);
        } else {
            Gdx.app.log(TAG, "Shader '" + fileName + "' loaded successfully");
        }

        return shaderProgram;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ShaderParameters parameter) {
        return null;
    }
}
