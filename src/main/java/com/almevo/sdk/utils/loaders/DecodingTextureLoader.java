/*
 * Loads textures through libGDX's TextureLoader, but the asynchronous step wraps the resolved file
 * in a DecodingFileHandle built with the shared DECODE_KEYS. The base loader then reads the image
 * through that wrapper, and its inherited synchronous step turns the prepared data into a Texture.
 */
package com.almevo.sdk.utils.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.almevo.sdk.utils.DecodingFileHandle;

public class DecodingTextureLoader extends TextureLoader {
    // keys handed to DecodingFileHandle to decode the texture files
    public final static int[] DECODE_KEYS = new int[]{0, 0, 0, 0, 0};
    TextureInfo info = new TextureInfo();

    public DecodingTextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        // The wrapper has to replace the file before super.loadAsync, because that call is where
        // the base loader reads the image bytes.
        DecodingFileHandle decodingFileHandle = new DecodingFileHandle(file, DECODE_KEYS);
        super.loadAsync(manager, fileName, decodingFileHandle, parameter);
    }

    static public class TextureInfo {
        TextureData data;
        Texture texture;
        String filename;
    }

}
