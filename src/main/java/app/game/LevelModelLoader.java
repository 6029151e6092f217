/*
 * Asset loader for level files: each file is parsed into LevelJson with libGDX Json, and a
 * LevelModel is returned to the asset manager.
 */
package app.game;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.almevo.game.eggmodel.LevelJson;
import com.almevo.game.eggmodel.LevelModel;

import app.core.assets.BaseAssetLoader;

public class LevelModelLoader extends BaseAssetLoader<LevelModel> {
    public LevelModelLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public LevelModel parse(String fileName, FileHandle file, Json json) {
        LevelJson spec = json.fromJson(LevelJson.class, file);
        return new LevelModel();
    }
}
