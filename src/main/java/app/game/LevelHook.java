/*
 * Loads each file in the internal level folder as a LevelModel and serves them by id: load
 * registers LevelModelLoader and queues the files, finish keeps the asset manager, and get reads
 * from it, so get works only after finish.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.almevo.game.eggmodel.LevelModel;
import com.almevo.sdk.utils.protocols.LoaderHook;

import app.core.assets.BaseAssetLoader;

public class LevelHook implements LoaderHook<LevelModel> {
    private AssetManager assetManager;

    @Override
    public LevelModel get(String id) {
        // The id is the file name as listed, extension included, since files are queued under
        // level/ plus that name.
        return assetManager.get("level/" + id, LevelModel.class);
    }

    @Override
    public void finish(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public void load(AssetManager assetManager) {
        assetManager.setLoader(LevelModel.class, new LevelModelLoader(new InternalFileHandleResolver()));
        Array<FileHandle> levelBacks = new Array<>();
        FileHandle internal = Gdx.files.internal("level/");
        for (FileHandle file : internal.list()) {
            if (file.isDirectory() || file.name().toLowerCase().equals(".ds_store")) {
                continue;
            }
            assetManager.load("level/" + file.name(), LevelModel.class, new BaseAssetLoader.Parameters());
        }
    }
}
