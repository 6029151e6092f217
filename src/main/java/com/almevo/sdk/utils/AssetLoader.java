/*
 * Wraps a libGDX AssetManager: it queues the assets listed in the internal file assets.txt, then
 * builds name-keyed caches of atlas regions, bitmap fonts and particle pools once loading is done.
 * The expected order is load(flipY), then update() each frame until it returns true (progress()
 * gives the fraction), then cache(). After that, getTG, getBMFont and getPEP read the caches.
 * getMusic, getSound, getLevelData and getSkeletonData instead load on demand with a blocking
 * finishLoading. The yDown flag set by load is shared: it flips font glyphs at load time and atlas
 * regions in cache(). The class also serves as the AssetAdapter handed to the UI builder
 * factories.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonValue;
import com.almevo.game.eggmodel.LevelModel;
import com.almevo.sdk.extend.protocols.IPlat;
import com.almevo.sdk.utils.builders.AssetAdapter;
import com.almevo.sdk.utils.builders.ButtonBuilder;
import com.almevo.sdk.utils.builders.ButtonBuilder2;
import com.almevo.sdk.utils.builders.CheckBoxBuilder;
import com.almevo.sdk.utils.builders.GridBuilder;
import com.almevo.sdk.utils.builders.HorizontalGroupBuilder;
import com.almevo.sdk.utils.builders.ImageBuilder;
import com.almevo.sdk.utils.builders.LabelBuilder;
import com.almevo.sdk.utils.builders.ComponentBuilder;
import com.almevo.sdk.utils.builders.ParticleBuilder;
import com.almevo.sdk.utils.builders.ProgressBarBuilder;
import com.almevo.sdk.utils.builders.ProgressRingBuilder;
import com.almevo.sdk.utils.builders.ScrollPaneBuilder;
import com.almevo.sdk.utils.builders.TextButtonBuilder;
import com.almevo.sdk.utils.builders.VerticalGroupBuilder;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.IdentifiedGroup;
import com.almevo.sdk.utils.component.widget.ShaderImage;
import com.almevo.sdk.utils.protocols.LoaderHook;
import com.almevo.sdk.utils.protocols.SettingAdapter;
import com.almevo.sdk.utils.loaders.DecodingTextureLoader;
import com.almevo.sdk.utils.loaders.ShaderLoader;
import app.game.LevelModelLoader;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.utils.SkeletonDataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetLoader implements AssetAdapter {
    public static final String PRIMARY_FONT = "primary_font";
    public static final String UNICODE_FONT = "arial_unicode";

    public final IPlat platform;
    /**
     * Each folder prefix doubles as a category name once its slash is stripped, so "textureAtlas/"
     * is matched against the "textureAtlas" part of an assets.txt line.
     */
    private final String atlasPath = "textureAtlas/";
    private final String animPath = "animation/";
    private final String soundPath = "sound/";
    private final String musicPath = "music/";
    private final String particlePath = "particle/";
    private final String bitmapFontPath = "bitmapFont/";
    private final String i18nPath = "i18n/";
    private final String jsonPath = "json/";
    private final String spinePath = "spine/";
    private final String levelPath = "level/";
    private final String shaderPath = "shader/";

    private final AssetManager assetManager;
    /**
     * Keyed by bare region name across all atlases, so a region name repeated in a later atlas
     * replaces the earlier entry.
     */
    private final Map<String, TextureRegion> textureRegionCache;
    /**
     * Keyed by the font file name up to its first dot, for example "title.fnt" becomes "title".
     */
    private final Map<String, BitmapFont> bitmapFontCache;
    private final Map<String, ParticleEffectPool> particlePoolCache;
    private List<Object> freeType;
    /**
     * Looked up by get(Class, String); a class with no registered hook makes get throw
     * NullPointerException.
     */
    private final HashMap<Class<?>, LoaderHook<?>> hooks;
    /**
     * Maps each category to the file names recorded for it in load(); cache() reads the atlas,
     * font and particle lists from here.
     */
    private final Map<String, Array<String>> resourceCache;
    private final SettingAdapter settingAdapter;

    /**
     * Set by load(flipY) and read later by cache(), so both calls see the same orientation.
     */
    private boolean yDown = false;

    /**
     * AssetManager returns null for an object it does not manage, and unload(Object) relies on
     * that to skip such objects.
     */
    public String getAssetKey(Object asset){
        return assetManager.getAssetFileName(asset);
    }

    public String getPrimaryFontKey(){
        return PRIMARY_FONT;
    }

    /**
     * The custom loaders are registered before any load call, so every queued ShaderProgram,
     * SkeletonData and LevelModel uses them.
     */
    public AssetLoader(IPlat platObj, SettingAdapter adapter){
        this.platform = platObj;
        assetManager = new AssetManager();
        textureRegionCache = new HashMap<>();
        bitmapFontCache = new HashMap<>();
        particlePoolCache = new HashMap<>();
        freeType = new ArrayList<>();
        hooks = new HashMap<>();
        resourceCache = new HashMap<>();
        settingAdapter = adapter;

        assetManager.setLoader(ShaderProgram.class, new ShaderLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(LevelModel.class, new LevelModelLoader(new InternalFileHandleResolver()));

        // On non-WebGL backends every Texture, including atlas pages queued as atlas dependencies,
        // goes through DecodingTextureLoader; WebGL keeps the default loader.
        if (Gdx.app.getType() != Application.ApplicationType.WebGL)
            assetManager.setLoader(Texture.class, new DecodingTextureLoader(new InternalFileHandleResolver()));
    }

    private void load(String fileName, Class type, AssetLoaderParameters parameter){
        assetManager.load(fileName, type, parameter);
    }

    /**
     * Each line of assets.txt is split at ':' into category and file name. The first branch whose
     * keyword the category contains wins. Sound and music lines are only handed to SoundPlayer and
     * queue nothing. For example, "bitmapFont:title.fnt" queues "bitmapFont/title.fnt" with linear
     * filtering and flip set to flipY.
     */
    public void load(boolean flipY){
        yDown = flipY;
        String data = Gdx.files.internal("assets.txt").readString();

        // each line has the form "<category>:<file>"
        String[] listFile = data.split("\r?\n");
        for (String path : listFile){

            AssetLoaderParameters parameter = null;
            Class cls = null;
            String[] arr = path.split(":");
            String category = arr[0];
            Array<String> list = resourceCache.get(category);
            if (list == null){
                list = new Array<String>();
            }
            path = arr[1];
            String dirName = "";

            if (arr[0].contains(atlasPath.replace("/" , ""))){
                cls = TextureAtlas.class;
                dirName = atlasPath;
            }else if (arr[0].contains(soundPath.replace("/" , ""))){
                SoundPlayer.initSound(path);
            }else if (arr[0].contains(musicPath.replace("/" , ""))){
                SoundPlayer.initMusic(path);
            }else if (arr[0].contains(particlePath.replace("/" , ""))){
                // A particle line naming an atlas is recorded under the textureAtlas category, but
                // dirName is then overwritten with particlePath. So "particle:fx.atlas" queues
                // "particle/fx.atlas" as a TextureAtlas.
                if (path.contains("atlas")){
                    cls = TextureAtlas.class;
                    dirName = atlasPath;
                    category = atlasPath.replace("/", "");
                    list = resourceCache.get(category);
                    if (list == null){
                        list = new Array<String>();
                    }
                }else {
                    cls = ParticleEffect.class;
                }
                // Every particle effect takes its images from textureAtlas/particle.atlas, which
                // AssetManager loads as a dependency.
                ParticleEffectLoader.ParticleEffectParameter parrams = new ParticleEffectLoader.ParticleEffectParameter();
                parrams.atlasFile = atlasPath + "particle.atlas";
                parameter = parrams;
                dirName = particlePath;
            }else if (arr[0].contains(bitmapFontPath.replace("/" , ""))){
                cls = BitmapFont.class;
                BitmapFontLoader.BitmapFontParameter parrams = new BitmapFontLoader.BitmapFontParameter();
                parrams.flip = yDown;
                parrams.magFilter = Texture.TextureFilter.Linear;
                parrams.minFilter = Texture.TextureFilter.Linear;
                parameter = parrams;
                dirName = bitmapFontPath;
            }else if (arr[0].contains(i18nPath.replace("/" , ""))){
                cls = I18NBundle.class;
                // I18NBundle loading takes the base name and adds locale suffixes and the
                // extension itself, so "strings.properties" becomes "i18n/strings".
                path = arr[1].replace(".properties", "");
                dirName = i18nPath;
            }else if (arr[0].contains(shaderPath.replace("/" , ""))) {
                cls = ShaderProgram.class;
                dirName = shaderPath;
                // The trailing slash makes the queued key equal to the one getShaderProgram
                // builds, "shader/<key>/".
                path += "/";
            }

            // Every line is recorded under its category, including sound, music and unmatched
            // lines; only those that set a class are queued.
            list.add(path);
            resourceCache.put(category, list);
            if (cls != null)
                load(dirName + path.trim(), cls, parameter);
        }

        // This skeleton is queued on every load, whether or not assets.txt lists it.
        loadSkeletonData("dino_2");
    }

    public float progress(){
        return assetManager.getProgress();
    }

    public void unload(String fileName){
        assetManager.unload(fileName);
    }

    public void unload(Object asset) {
        String fileName = getAssetKey(asset);
        if (fileName != null)
            unload(fileName);
    }

    /**
     * Blocks for at most 16 ms per call, about one frame at 60 fps, and returns true once the
     * queue is empty.
     */
    public boolean update(){
        return assetManager.update(16);
    }

    public void addFTSpec(List<Object> mFreeTypeSpecs) {
        this.freeType = mFreeTypeSpecs;
    }

    /**
     * Must run after update() has returned true, since AssetManager.get throws for assets not yet
     * loaded. assets.txt must also list at least one textureAtlas, bitmapFont and particle entry,
     * or the lookups below return null and the loops throw.
     */
    public void cache(){
        Array<String> resList = resourceCache.get(atlasPath.replace("/", ""));
        for (String atlasName : resList){
            TextureAtlas atlas = assetManager.get(atlasPath + atlasName, TextureAtlas.class);
            Array<TextureAtlas.AtlasRegion> regions = atlas.getRegions();
            for (TextureAtlas.AtlasRegion ar : regions) {
                // findRegion returns the first region with that name, so indexed frames sharing a
                // name all map to the first one.
                TextureAtlas.AtlasRegion reg = atlas.findRegion(ar.name);
                reg.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // The atlas's own region objects are flipped in place, so every user of the atlas
                // sees the flip.
                reg.flip(false, yDown);
                textureRegionCache.put(ar.name, reg);
            }
        }

        resList = resourceCache.get(bitmapFontPath.replace("/", ""));
        for (String fontName : resList){
            BitmapFont bm = assetManager.get(bitmapFontPath + fontName, BitmapFont.class);
            for (int i = 0; i < bm.getRegions().size; i++){
                bm.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            String[] arr = fontName.split("\\.");
            bitmapFontCache.put(arr[0], bm);
        }
        resList = resourceCache.get(particlePath.replace("/", ""));
        for (String pe : resList){
            ParticleEffect particleEffect = assetManager.get(particlePath + pe, ParticleEffect.class);
            String[] arr = pe.split("\\.");
            // Each pool starts with room for 4 effects and keeps at most 10 freed ones; the key is
            // the file name before the first dot.
            particlePoolCache.put(arr[0], new ParticleEffectPool(particleEffect, 4, 10));
        }
    }

    /**
     * Throws with the region name rather than returning null, so a misspelled name fails at the
     * call site.
     */
    public TextureRegion getTG(String regionName){
        TextureRegion region = textureRegionCache.get(regionName);
        if (region == null)
            throw new NullPointerException("region " + regionName + " is null");
        return region;
    }

    /**
     * Returns a copy, so the caller can flip or resize it without changing the shared cached
     * region.
     */
    public TextureRegion getNewTG(String regionName){
        TextureRegion reg = textureRegionCache.get(regionName);
        return new TextureRegion(reg);
    }

    public TextureRegionDrawable getNewDrawable(TextureRegion tregion){
        return new TextureRegionDrawable(tregion);
    }

    public Image getNewImage(TextureRegion tregion){
        return new Image(tregion);
    }

    @Override
    public BitmapFont bmFont(String bitmapFontName){
        return getBMFont(bitmapFontName);
    }

    public BitmapFont getPrimaryFont(){
        return getBMFont(getPrimaryFontKey());
    }

    public I18NBundle getI18NBundle(String key){
        return assetManager.get(i18nPath + key, I18NBundle.class);
    }

    public String getI18Format(I18NBundle bundle, String key, Object obj){
        return bundle.format(key, obj);
    }

    public ParticleEffect getParticleEffect(String key){
        // The key has no extension; "fire" is read from "particle/fire.p".
        return assetManager.get(particlePath + key + ".p");
    }

    /**
     * Returns null for names that cache() did not pool.
     */
    public ParticleEffectPool getPEP(String key){
        return particlePoolCache.get(key);
    }

    public JsonValue getJsonConfig(String key){
        return assetManager.get(jsonPath + key + ".json", JsonValue.class);
    }

    /**
     * In Howler mode nothing is queued, so getSound then finds nothing loaded and returns null.
     */
    private void loadSound(String key){
        if (SoundPlayer.isHowler){
            SoundPlayer.initSound(key);
        } else {
            String path = soundPath + key;
            load(path, Sound.class, null);
        }
    }

    public String loadLevelData(String key){
        String path = levelPath + key;
        load(path, LevelModel.class, null);
        return path;
    }

    /**
     * On a miss this queues the level, blocks in finishLoading until the whole queue is done, and
     * reads it again; it returns null if loading still produced nothing.
     */
    public LevelModel getLevelData(String key){
        String path = levelPath + key;
        LevelModel rs = (LevelModel) getRes(path, LevelModel.class);
        if (rs == null){
            loadLevelData(key);
            assetManager.finishLoading();
            rs = (LevelModel) getRes(path, LevelModel.class);
            if (rs != null)
                return rs;
            else
                return null;
        }else
            return rs;
    }

    /**
     * Returns the key alone in Howler mode and the queued path otherwise.
     */
    public String loadMusic(String key){
        if (SoundPlayer.isHowler){
            SoundPlayer.initMusic(key);
            return key;
        }else {
            String path = musicPath + key;
            load(path, Music.class, null);
            return path;
        }
    }

    /**
     * A miss triggers a blocking finishLoading, which also completes every other queued asset.
     */
    public Music getMusic(String key){
        String path = musicPath + key;
        Music music = (Music) getRes(path, Music.class);
        if (music == null){
            loadMusic(key);
            assetManager.finishLoading();
            music = (Music) getRes(path, Music.class);
        }
        return music;
    }

    public Sound getSound(String key){
        String path = soundPath + key;
        Sound sound = (Sound) getRes(path, Sound.class);
        if (sound == null){
            loadSound(key);
            assetManager.finishLoading();
            sound = (Sound) getRes(path, Sound.class);
        }
        return sound;
    }

    /**
     * The skeleton JSON and its atlas share the key: "dino_2" uses spine/dino_2.json and
     * spine/dino_2.atlas.
     */
    public String loadSkeletonData(String key){
        String path = spinePath + key + ".json";
        SkeletonDataLoader.SkeletonDataParameter param = new SkeletonDataLoader.SkeletonDataParameter(spinePath + key + ".atlas");
        load(path, SkeletonData.class, param);
        return path;
    }

    public SkeletonData getSkeletonData(String key){
        String path = spinePath + key + ".json";
        SkeletonData skeletonData = (SkeletonData) getRes(path, SkeletonData.class);
        if (skeletonData == null){
            loadSkeletonData(key);
            assetManager.finishLoading();
            skeletonData = (SkeletonData) getRes(path, SkeletonData.class);
            if (skeletonData != null)
                return skeletonData;
            else
                return null;
        }else {
            return skeletonData;
        }
    }

    /**
     * The texture must already be loaded. Frames are taken row by row: a 512x256 sheet with
     * columns 4 and rows 2 gives eight 128x128 frames. Integer division drops any leftover edge
     * pixels.
     */
    public Animation<TextureRegion> getAnim(String animName, int columns, int rows, float duration) {
        Texture animTexture = assetManager.get(animPath + animName + ".png", Texture.class);
        TextureRegion[][] tmp = TextureRegion.split(animTexture, animTexture.getWidth() / columns, animTexture.getHeight() / rows);
        TextureRegion[] allFrames = new TextureRegion[columns * rows];
        int index = 0;
        for (int x = 0; x < rows; x++)
            for (int y = 0; y < columns; y++)
                allFrames[index++] = tmp[x][y];
        return new Animation<TextureRegion>(duration, allFrames);
    }

    public <T> T get(Class<T> clazz, String fileName){
        LoaderHook hook = hooks.get(clazz);
        return (T) hook.get(fileName);
    }

    /**
     * Returns null rather than throwing when the asset is not loaded; the on-demand getters use
     * this to decide whether to load.
     */
    public Object getRes(String path, Class cls){
        if (!assetManager.isLoaded(path, cls)){
            return null;
        }
        return assetManager.get(path, cls);
    }

    private BitmapFont getFTFont(String fontStyleName) {
        return assetManager.get(fontStyleName + ".ttf");
    }

    /**
     * Returns null for a name not built by cache().
     */
    public BitmapFont getBMFont(String fontPack) {
        return bitmapFontCache.get(fontPack);
    }

    public ShaderProgram getShaderProgram(String key){
        return assetManager.get(shaderPath +key + "/", ShaderProgram.class);
    }

    public <T> void addHook(Class<T> clazz, LoaderHook<T> loaderHook) {
        hooks.put(clazz, loaderHook);
    }

    /**
     * These factories pass this loader, and for lbl and jkBtn also the settingAdapter, so the
     * built widgets can look up regions and fonts by name.
     */
    public LabelBuilder lbl(){
        return LabelBuilder.newBuilder(this, settingAdapter);
    }

    public ScrollPaneBuilder sp(){
        return ScrollPaneBuilder.newBuilder(this);
    }

    public ImageBuilder img() {
        return ImageBuilder.newBuilder(this);
    }

    public ButtonBuilder btn() {
        return ButtonBuilder.newBuilder(this);
    }

    public ProgressBarBuilder prog(){
        return ProgressBarBuilder.newBuilder(this);
    }

    public ProgressRingBuilder progV(){
        return ProgressRingBuilder.newBuilder(this);
    }

    public TextButtonBuilder textBtn(){
        return TextButtonBuilder.newBuilder(this);
    }

    public CheckBoxBuilder chkBtn(){
        return CheckBoxBuilder.newBuilder(this);
    }

    public ButtonBuilder2 jkBtn(){
        return ButtonBuilder2.newBuilder(this, settingAdapter);
    }

    public ParticleBuilder po(){
        return ParticleBuilder.newBuilder(this);
    }

    public HorizontalGroupBuilder horizonGroup() {
        return HorizontalGroupBuilder.newBuilder(this);
    }

    public VerticalGroupBuilder verticalGroup() {
        return VerticalGroupBuilder.newBuilder(this);
    }

    public ShaderImage.Builder shaderImg(){
        return ShaderImage.Builder.newBuilder();
    }

    public ComponentBuilder mapGroup(){
        return ComponentBuilder.newBuilder(this);
    }

    public GridBuilder dtoGrid(){
        return new GridBuilder();
    }

    public IdentifiedGroup dtoGroup(float prefWidth, float prefHeight){
        return new IdentifiedGroup(prefWidth, prefHeight);
    }

    public AlignedGroup alignGroup(float prefWidth, float prefHeight){
        return new AlignedGroup(prefWidth, prefHeight);
    }


    /**
     * The AssetAdapter methods go through getTG, so an unknown texture name throws instead of
     * yielding null.
     */
    @Override
    public TextureRegion tg(String textureName) {
        return getTG(textureName);
    }

    @Override
    public Drawable tgDrawable(String textureName) {
        return new TextureRegionDrawable(getTG(textureName));
    }

    @Override
    public NinePatch ninePatch(String textureName, int pixelLeft, int pixelRight, int pixelTop, int pixelBottom) {
        return new NinePatch(getTG(textureName), pixelLeft, pixelRight, pixelTop, pixelBottom);
    }

    @Override
    public BitmapFont primaryFont() {
        return getPrimaryFont();
    }

    /**
     * An unknown name makes getPEP return null, and the obtain call then throws
     * NullPointerException.
     */
    @Override
    public ParticleEffectPool.PooledEffect pe(String particleName) {
        return getPEP(particleName).obtain();
    }
}
