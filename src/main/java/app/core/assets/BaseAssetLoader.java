/*
 * Asset-manager loader base: loadAsync runs the subclass's parse on the file and keeps the result,
 * then loadSync hands that same object back. The two calls must come in that order for one file,
 * because the result lives in a single field shared by every file this loader handles.
 */
package app.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

/**
 * Loads a JSON file into T off the render thread; subclasses say how in parse.
 */
public abstract class BaseAssetLoader<T> extends AsynchronousAssetLoader<T, BaseAssetLoader.Parameters<T>> {
    /**
     * One Json instance is reused by every parse call.
     */
    private final Json json = new Json();
    private T asset;

    public static class Parameters<T> extends AssetLoaderParameters<T> {
    }

    public BaseAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public abstract T parse(String fileName, FileHandle file, Json json);

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, Parameters<T> parameter) {
        asset = parse(fileName, file, json);
    }

    @Override
    public T loadSync(AssetManager manager, String fileName, FileHandle file, Parameters<T> parameter) {
        return asset;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters<T> parameter) {
        // Null tells the asset manager the file has no dependencies to load first.
        return null;
    }
}
