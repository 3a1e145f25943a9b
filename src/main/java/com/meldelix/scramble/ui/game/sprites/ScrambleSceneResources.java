/*
 * Loads the texture regions and fonts a game scene draws, all inside the constructor, so an
 * instance is ready to use as soon as it is built. Three texture packs from the spritesheets
 * folder (board, language-specific board words, inspiration) supply most regions by numeric index,
 * while a few standalone images each get their own bitmap atlas. The background comes from a
 * themed daily challenge file, a custom file, a daily challenge asset or a per-round asset. The
 * private constructBackgroundTexture overloads turn a file or asset into a region and return null
 * on failure. Fonts are then created on separate textures and pre-rendered with only the
 * characters each will show, such as the letters on the current board tiles, and the nested
 * TextureLoader loads one extra pack per call for the freeze, mega freeze and vision backgrounds.
 */
package com.meldelix.scramble.ui.game.sprites;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BitmapAtlas;
import com.meldelix.scramble.AssetBitmapSources;
import com.meldelix.scramble.BitmapSource;
import com.meldelix.scramble.BitmapTexture;
import com.meldelix.scramble.FileBitmapSources;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.FontFactory;
import com.meldelix.scramble.FontManager;
import com.meldelix.scramble.GameTextures;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Texture;
import com.meldelix.scramble.TextureAtlasSource;
import com.meldelix.scramble.TextureAtlasSourceListener;
import com.meldelix.scramble.TextureManager;
import com.meldelix.scramble.TextureOptions;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TextureRegionFactory;
import com.meldelix.scramble.TexturePack;
import com.meldelix.scramble.TexturePackLoader;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.themes.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

/**
 * Holds all pre-created resources used by a {@link ScrambleScene}.
 */
public class ScrambleSceneResources
{
    /* STATIC */

    public static final String LOG_TAG = ScrambleSceneResources.class.getSimpleName();

    /** The path for spritesheet textures. */
    private static final String SPRITESHEETS_PATH = "spritesheets/";

    /**
     * Pack descriptor names passed to a TexturePackLoader whose base path is SPRITESHEETS_PATH, so
     * they are looked up inside that folder.
     */
    private static final String BOARD_XML = "Board.xml";
    private static final String INSPIRATION_XML = "Inspiration.xml";
    
    /**
     * English board words pack, used when the UI language is null or "en", and again as the
     * fallback when the language-specific pack comes back null.
     */
    private static final String BOARD_WORDS_XML = "BoardWords.xml";
    /**
     * Format pattern that takes the language code, so "fr" gives "BoardWords_fr.xml".
     */
    private static final String BOARD_WORDS_LANG_XML = "BoardWords_%s.xml";

    /**
     * Standalone images loaded from the assets root, after the constructor clears the factory's
     * asset base path, each into its own atlas rather than from a pack.
     */
    private static final String FTUE_HAND_PNG = "ftue_swipe_hand.png";
    private static final String DC_PROGRESS_BAR_BG_LEFT = "img_dc_white_left.png";
    private static final String DC_PROGRESS_BAR_BG_RIGHT = "img_dc_white_right.png";
    private static final String DC_PROGRESS_BAR_BG_CENTER = "img_dc_white_center.png";
    private static final String DC_PROGRESS_BAR_FG_LEFT = "img_dc_yellow_left.png";
    private static final String DC_PROGRESS_BAR_FG_RIGHT = "img_dc_yellow_right.png";
    private static final String DC_PROGRESS_BAR_FG_CENTER = "img_dc_yellow_center.png";
    /**
     * Single image holding all clock frames as a vertical strip, cut into 1 column by 20 rows in
     * the constructor.
     */
    private static final String CLOCK_TILED_PNG = "clock_tiled.png";
    
    /**
     * Filled only for round 0 of a tournament or daily challenge game, with board words region 14
     * first and region 13 second; in every other case it stays empty.
     */
    public final List<TextureRegion> mRoundStartSequentialMessageTextureRegions = new ArrayList<TextureRegion>();
    
    /**
     * Each entry is a three-frame tiled region built on the board pack texture; the constructor
     * fills seven boost types.
     */
    public final Map<BoostType, TiledTextureRegion> mBoostTiledTextureRegions = new HashMap<BoostType, TiledTextureRegion>();
    /**
     * Twenty-frame region cut from CLOCK_TILED_PNG in its own 51×1260 atlas.
     */
    public final TiledTextureRegion mClockTiledTextureRegion;

    public final TextureRegion mHeaderBackgroundTextureRegion;
    public final TextureRegion mTimerTextureRegion;
    public final TextureRegion mTimerFrozenTextureRegion;
    public final TextureRegion mScoreFireParticleTextureRegion;
    public final TextureRegion mPauseButtonNormalTextureRegion;
    public final TextureRegion mPauseButtonPressedTextureRegion;
    public final TextureRegion mSkipButtonNormalTextureRegion;

	/**
	 * The bezel and the three spelled-word frame pieces use ids supplied by the board type, so
	 * each board type can pick different regions from the same board pack.
	 */
	public final TextureRegion mWordAreaBezelTextureRegion;
	public final TextureRegion mWordAreaLeftWordFrameTextureRegion;
	public final TextureRegion mWordAreaCenterWordFrameTextureRegion;
	public final TextureRegion mWordAreaRightWordFrameTextureRegion;
	public final TiledTextureRegion mWordCancelTextureRegion;
	public final TiledTextureRegion mWordAcceptTextureRegion;
	public final TextureRegion mPointsBadgeTextureRegion;

	/**
	 * These come from the board words pack, so they follow the UI language chosen in the
	 * constructor.
	 */
	public final TextureRegion mRoundStartMessageTextureRegion;
	public final TextureRegion mRoundEndMessageTextureRegion;
	public final TiledTextureRegion mCongratulatoryWordTiledTextureRegion;

	public final TextureRegion mSpecialTileTextureRegion;
	/**
	 * Letter frames come from the board pack and bonus frames from the board words pack, with the
	 * board type choosing which regions make up each set.
	 */
	public final TiledTextureRegion mLetterTiledTextureRegion;
	public final TiledTextureRegion mBonusTiledTextureRegion;

	public final TextureRegion mHorizontalConnectorTextureRegion;
	public final TextureRegion mVerticalConnectorTextureRegion;
	public final TextureRegion mTopLeftBottomRightConnectorTextureRegion;
	public final TextureRegion mTopRightBottomleftConnectorTextureRegion;

	/**
	 * The bonus particle, hint particle and vision comet share board region 8 with the score fire
	 * particle.
	 */
	public final TextureRegion mBonusFireParticleTextureRegion;
	public final TextureRegion mHintFireParticleTextureRegion;
	public final TextureRegion mMegaHintFireParticleTextureRegion;
	public final TextureRegion mVisionCometTextureRegion;
	public final TextureRegion mVisionCrystalBallTextureRegion;
	public final TextureRegion mVisionStatusIconTextureRegion;
	public final TextureRegion mVisionCongratsTextureRegion;

	public final TextureRegion mBoostUsesBadgeBackgroundTextureRegion;

	public final TextureRegion mFreezeBurstParticleTextureRegion;
	public final TextureRegion mFreezeSteadyParticleTextureRegion;
	public final TextureRegion mFtueHandTextureRegion;
	/**
	 * Left, center and right pieces come from the white images; together they are 7 + 19 + 7 = 33
	 * pixels wide and 41 tall.
	 */
	public final TextureRegion mDCProgressBarLeft;
	public final TextureRegion mDCProgressBarCenter;
	public final TextureRegion mDCProgressBarRight;
	public final TextureRegion mDailyChallengeCompleteFireParticleTextureRegion;
	/**
	 * Set once by the background rules in the constructor; it can still be null if the default
	 * round asset also fails, because constructBackgroundTexture swallows load errors.
	 */
	public final TextureRegion mBackgroundTextureRegion;
	public final TextureRegion mFreezeBackgroundTextureRegion;
	public final TextureRegion mMegaFreezeBackgroundTextureRegion;
	public final TextureRegion mVisionBackgroundTextureRegion;
	public final TextureRegion mMegaInspireBackgroundTextureRegion;
	public final TextureRegion mLighteningTextureRegion;
	public final TextureRegion mHintConnectorDialogalTextureRegion;
	public final TextureRegion mHintConnectorVerticalTextureRegion;
	/**
	 * Taken from the inspiration pack at indices 0, 1 and 2.
	 */
	public final TextureRegion mMegaLightningTextureRegion1;
	public final TextureRegion mMegaLightningTextureRegion2;
	public final TextureRegion mMegaLightningTextureRegion3;
	public final TextureRegion mMegaHintConnectorDialogalTextureRegion;
	public final TextureRegion mMegaHintConnectorVerticalTextureRegion;

	/**
	 * Every font is drawn on its own texture, and its glyph set is prepared at the end of the
	 * constructor.
	 */
	public final SceneFont mTimerFont;
	public final SceneFont mHeaderScoreFont;
	public final SceneFont mWordFont;
	public final SceneFont mDialogFont;
	public final SceneFont mVisionFont;
	public final SceneFont mVisionNumberFont;

	public final SceneFont mScoreBadgeFont;
	public final SceneFont mLetterFont;
	public final SceneFont mValueFont;
	public final SceneFont mBoostUsesNumberFont;

    /**
     * Initializes all resources used by the {@link ScrambleScene}.
     * 
     * @param context Current context.
     * 
     * @param textureManager Texture manager to hold loaded textures.
     * 
	 * @param fontManager Font manager to hold loaded fonts.
     * 
     * @param themeName Current theme name.
     * 
     * @param customBackgroundPath Custom background image path (external storage) or null if round type background should be used.
     * 
     * @param uiLanguage UI language used to pick the board words texture pack.
     * 
     * @throws TexturePackParseException
     */
    public ScrambleSceneResources(Context context, TextureManager textureManager, FontManager fontManager,  
    		int roundNum, BoardTile[] boardTiles, boolean isDailyChallengeLevel, String themeName, String customBackgroundPath, String uiLanguage, BoardType boardType) throws TexturePackParseException
    {

    	// One AssetManager is shared by the pack loader, the fonts and TextureLoader.
    	AssetManager assetManager = context.getAssets();
    	
		// Create Texture packer loader
		TexturePackLoader texturePackLoader = new TexturePackLoader(textureManager, SPRITESHEETS_PATH);
		
		// Load Board XML
		TexturePack texturePack = texturePackLoader.loadTexturePack(assetManager, BOARD_XML);
        // The pack's texture is handed to the texture manager before any of its regions are used;
        // regions are then looked up by index through getGameTextures.
        textureManager.loadTexture(texturePack.getTexture());
        GameTextures gameTextures = texturePack.getGameTextures();
        
        // Load Board Words XML based on language
        String boardWordsPackName = BOARD_WORDS_XML;
        // equalsIgnoreCase means "EN" also keeps the default pack; any other non-null code, such
        // as "de", selects "BoardWords_de.xml".
        if( uiLanguage != null && !"en".equalsIgnoreCase(uiLanguage) )
        {
        	boardWordsPackName = String.format(BOARD_WORDS_LANG_XML, uiLanguage);
        }
         
		// Load texture pack for word board
		TexturePack boardWordTexturePack = texturePackLoader.loadTexturePack(assetManager, boardWordsPackName );
		
		// If language not found, load English
		if( boardWordTexturePack == null )
		{
			// Runs when loadTexturePack returned null for the language-specific name, so the
			// English pack is loaded in its place.
			boardWordTexturePack = texturePackLoader.loadTexturePack(assetManager, BOARD_WORDS_XML );
		}
		
		// This texture, not the main board texture, backs every region read from
		// boardWordsGameTextures and the two tiled regions built on
		// boardWordTexturePack.getTexture().
		textureManager.loadTexture(boardWordTexturePack.getTexture());
		GameTextures boardWordsGameTextures = boardWordTexturePack.getGameTextures();
        
		
		// Load Inspiration XML
		TexturePack inspirationTexturePack = texturePackLoader.loadTexturePack(assetManager, INSPIRATION_XML );
		
		// Loaded here so the three mega lightning regions read from this pack further down can
		// render.
		textureManager.loadTexture(inspirationTexturePack.getTexture());
		GameTextures inspirationGameTextures = inspirationTexturePack.getGameTextures();
        
		// Clears the asset base path so the standalone images loaded below are found at the assets
		// root rather than under any earlier base path.
		TextureRegionFactory.setAssetBasePath("");
        
        // One column by 20 rows gives 20 frames; if the image fills the 51×1260 atlas, each frame
        // is 51 × (1260 / 20) = 51×63 pixels.
        int cols = 1;
        int rows = 20;
        
        BitmapAtlas bitmapAtlas = new BitmapAtlas(textureManager, 51, 1260, TextureOptions.STANDARD);
        // The region is placed at 0,0 on the atlas first, and the load call that follows uploads
        // the atlas with the image on it.
        mClockTiledTextureRegion = TextureRegionFactory.createTiledFromAsset(bitmapAtlas, context, CLOCK_TILED_PNG, 0, 0, cols, rows);
        bitmapAtlas.load();
        
        // Numeric indices into the board pack; what each index holds is fixed by Board.xml, so
        // changing the pack means checking every index here.
        this.mHeaderBackgroundTextureRegion = gameTextures.getTextureRegion(14);

        this.mTimerTextureRegion = gameTextures.getTextureRegion(6);
        this.mTimerFrozenTextureRegion = gameTextures.getTextureRegion(7);
        this.mScoreFireParticleTextureRegion = gameTextures.getTextureRegion(8);

        this.mPauseButtonNormalTextureRegion = gameTextures.getTextureRegion(25);
        this.mPauseButtonPressedTextureRegion = gameTextures.getTextureRegion(26);

        this.mSkipButtonNormalTextureRegion = gameTextures.getTextureRegion(30);

        this.mWordAreaBezelTextureRegion = gameTextures.getTextureRegion(boardType.getWordBezelId());
        this.mWordAreaLeftWordFrameTextureRegion = gameTextures.getTextureRegion(boardType.getSpelledWordFrameLeftId());
        this.mWordAreaCenterWordFrameTextureRegion = gameTextures.getTextureRegion(boardType.getSpelledWordFrameCenterId());
        this.mWordAreaRightWordFrameTextureRegion = gameTextures.getTextureRegion(boardType.getSpelledWordFrameRightId());
		
        // Two-frame tiled regions: frame 0 is region 94 and frame 1 is region 95 (90 and 91 for
        // accept); they are built on the board pack texture because both frames live in it.
        this.mWordCancelTextureRegion = new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(94), gameTextures.getTextureRegion(95) });
        this.mWordAcceptTextureRegion = new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(90), gameTextures.getTextureRegion(91) });

        this.mPointsBadgeTextureRegion = gameTextures.getTextureRegion(96);
        
        // Create "round start message" list for sequential message animation if needed
        int currentMessageTextureId = 9;
        // May be null; it is only used in the round 0 branch, after a null check.
        GameManager currentGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        // Round 1 uses region 10 and round 2 uses region 11.
        if( roundNum == 1 )
        {
        	currentMessageTextureId = 10;
        }
        else if( roundNum == 2 )
        {
        	currentMessageTextureId = 11;
        }
        // Tournament or daily challenge games also get the sequential round start messages
        else if( roundNum == 0 && 
        		(currentGameManager != null && (currentGameManager.isTournamentGame() || currentGameManager.isDailyChallenge())) )
		{
        	// The regions are added in the order 14 then 13, and the list keeps that order for the
        	// sequential messages.
        	mRoundStartSequentialMessageTextureRegions.add(boardWordsGameTextures.getTextureRegion(14));
        	mRoundStartSequentialMessageTextureRegions.add(boardWordsGameTextures.getTextureRegion(13));
		}
        
        // A round 0 tournament game gets the sequential list above and also this single region 9.
        this.mRoundStartMessageTextureRegion = boardWordsGameTextures.getTextureRegion(currentMessageTextureId);
        this.mRoundEndMessageTextureRegion = boardWordsGameTextures.getTextureRegion(12);
        
        // Six frames in index order, so frame i is board words region 15 + i, from 15 through 20.
        List<TextureRegion> congratulatoryTextureRegions = new ArrayList<TextureRegion>();
        congratulatoryTextureRegions.add(boardWordsGameTextures.getTextureRegion(15));        
        congratulatoryTextureRegions.add(boardWordsGameTextures.getTextureRegion(16));        
        congratulatoryTextureRegions.add(boardWordsGameTextures.getTextureRegion(17));   
        congratulatoryTextureRegions.add(boardWordsGameTextures.getTextureRegion(18));  
        congratulatoryTextureRegions.add(boardWordsGameTextures.getTextureRegion(19));   
        congratulatoryTextureRegions.add(boardWordsGameTextures.getTextureRegion(20));   
        // toArray with a zero-length array returns an array sized to the list, here six frames.
        this.mCongratulatoryWordTiledTextureRegion = new TiledTextureRegion(boardWordTexturePack.getTexture(), congratulatoryTextureRegions.toArray(new TextureRegion[0]) );

        this.mSpecialTileTextureRegion = gameTextures.getTextureRegion(boardType.getSpecialTileId());

        // The tiled region is paired with the pack texture that the board type's regions come
        // from: board pack for letters, board words pack for multipliers.
        this.mLetterTiledTextureRegion = new TiledTextureRegion(texturePack.getTexture(), boardType.getLetterTextureRegions(gameTextures));
        this.mBonusTiledTextureRegion = new TiledTextureRegion(boardWordTexturePack.getTexture(), boardType.getMultiplierTextureRegions(boardWordsGameTextures));

        this.mHorizontalConnectorTextureRegion = gameTextures.getTextureRegion(53);
        this.mVerticalConnectorTextureRegion = gameTextures.getTextureRegion(56);
        this.mTopLeftBottomRightConnectorTextureRegion = gameTextures.getTextureRegion(54);
        this.mTopRightBottomleftConnectorTextureRegion = gameTextures.getTextureRegion(55);

        // Bonus will use generic fire particle
        this.mBonusFireParticleTextureRegion = gameTextures.getTextureRegion(8);
        
        // Hint will use generic fire particle
        this.mHintFireParticleTextureRegion = gameTextures.getTextureRegion(8);
        
        // Mega Hint uses its own fire particle
        this.mMegaHintFireParticleTextureRegion = gameTextures.getTextureRegion(37);
        
        // Vision comet will have same texture as bonus particle.
        this.mVisionCometTextureRegion = gameTextures.getTextureRegion(8);
        this.mVisionCrystalBallTextureRegion = gameTextures.getTextureRegion(86);
        this.mVisionStatusIconTextureRegion = gameTextures.getTextureRegion(85);
        // Index 0 of the board words pack, so the vision congratulation image follows the UI
        // language.
        this.mVisionCongratsTextureRegion = boardWordsGameTextures.getTextureRegion(0);

        // Each boost gets three frames, added as region 9, then 11, then 10, so frame 1 is region
        // 11 and frame 2 is region 10 rather than following index order; the other boosts use the
        // same pattern.
        mBoostTiledTextureRegions.put(BoostType.Freeze, new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(9), gameTextures.getTextureRegion(11), gameTextures.getTextureRegion(10) }));
        mBoostTiledTextureRegions.put(BoostType.MegaFreeze, new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(19),
        		gameTextures.getTextureRegion(21), gameTextures.getTextureRegion(20) }));
        mBoostTiledTextureRegions.put(BoostType.Inspiration, new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(15),
        		gameTextures.getTextureRegion(17), gameTextures.getTextureRegion(16) })); 
        mBoostTiledTextureRegions.put(BoostType.MegaInspire, new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(22),
        		gameTextures.getTextureRegion(24), gameTextures.getTextureRegion(23) }));
        
        mBoostTiledTextureRegions.put(BoostType.Spin,
        		new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(27),
        		gameTextures.getTextureRegion(29), gameTextures.getTextureRegion(28) }));
        mBoostTiledTextureRegions.put(BoostType.Vision,
        		new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(82),
        		gameTextures.getTextureRegion(84), gameTextures.getTextureRegion(83) }));
        // Same three-frame layout with regions 87, 89 and 88, built on the board pack texture.
        mBoostTiledTextureRegions.put(BoostType.WatchToEarn,
        		new TiledTextureRegion(texturePack.getTexture(), new TextureRegion[]{ gameTextures.getTextureRegion(87),
        		gameTextures.getTextureRegion(89), gameTextures.getTextureRegion(88) }));
        
        this.mBoostUsesBadgeBackgroundTextureRegion = gameTextures.getTextureRegion(5);
        
        this.mFreezeBurstParticleTextureRegion = gameTextures.getTextureRegion(13);
        this.mFreezeSteadyParticleTextureRegion = gameTextures.getTextureRegion(12);
      
        // RGBA_8888 atlas sized 177×218 to hold the hand image at 0,0.
        bitmapAtlas = new BitmapAtlas(textureManager, 177, 218, BitmapTextureFormat.RGBA_8888, TextureOptions.STANDARD);
        mFtueHandTextureRegion = TextureRegionFactory.createFromAsset(bitmapAtlas, context, FTUE_HAND_PNG, 0, 0);
        bitmapAtlas.load();

        // Each progress bar piece gets its own atlas sized to that piece and is uploaded right
        // after its region is placed.
        bitmapAtlas = new BitmapAtlas(textureManager, 7, 41, BitmapTextureFormat.RGBA_8888, TextureOptions.STANDARD);
        mDCProgressBarLeft = TextureRegionFactory.createFromAsset(bitmapAtlas, context, DC_PROGRESS_BAR_BG_LEFT, 0, 0);
        bitmapAtlas.load();
        
        bitmapAtlas = new BitmapAtlas(textureManager, 19, 41, BitmapTextureFormat.RGBA_8888, TextureOptions.STANDARD);
        mDCProgressBarCenter = TextureRegionFactory.createFromAsset(bitmapAtlas, context, DC_PROGRESS_BAR_BG_CENTER, 0, 0);
        bitmapAtlas.load();

        bitmapAtlas = new BitmapAtlas(textureManager, 7, 41, BitmapTextureFormat.RGBA_8888, TextureOptions.STANDARD);
        mDCProgressBarRight = TextureRegionFactory.createFromAsset(bitmapAtlas, context, DC_PROGRESS_BAR_BG_RIGHT, 0, 0);
        bitmapAtlas.load();
        
        // Region 8 is the same particle region used for the score, bonus, hint and vision comet.
        mDailyChallengeCompleteFireParticleTextureRegion = gameTextures.getTextureRegion(8);
        
        // Holds the result of the file or daily challenge attempts; null means the default round
        // background is still needed.
        TextureRegion backgroundTextureRegion = null;
        
        File backgroundFile = null;
        
        // The daily challenge branch runs only when no custom path is given, so a custom
        // background takes priority on daily challenge levels.
        if( isDailyChallengeLevel && TextUtils.isEmpty(customBackgroundPath) )
        {
        	// Check for themed daily challenge background image first
        	String themedFilename = ThemeManager.getThemedDailyChallengeBackgroundFilename(themeName, "gameboard");
        	// An empty themed filename leaves backgroundFile null, which sends control to the
        	// daily challenge asset below.
        	backgroundFile = TextUtils.isEmpty(themedFilename) ? null : AndroidUtils.getFile(context, themedFilename);
        	
        	// Set custom daily challenge background if from themed filename and exists
        	if( backgroundFile != null && backgroundFile.exists() )
        	{
        		 // Returns null if the file can't be decoded or loaded, leaving the later checks
        		 // to decide the background.
        		 backgroundTextureRegion = constructBackgroundTexture(textureManager, backgroundFile);
        	}
        	// Otherwise, use daily challenge background from assets 
        	else
        	{
        		// Set generic daily challenge background (return value checked below for constructing default background)
        		backgroundTextureRegion = constructBackgroundTexture(textureManager, boardType.getDcBackgroundAssetPath(), context);
        	}
        }
        // If there is a custom background path, use it
        else if( !TextUtils.isEmpty(customBackgroundPath) )
        {
        	// Only resolves the file; the region is built by the check below, and only if the file
        	// exists.
        	backgroundFile = AndroidUtils.getFile(context, customBackgroundPath);
        }
        
        // If we didn't get a custom background, and there is a background file, construct it and use it as the background image
        if( backgroundTextureRegion == null && backgroundFile != null && backgroundFile.exists() )
        {
        	backgroundTextureRegion = constructBackgroundTexture(textureManager, backgroundFile);
        }
        
        // If no texture region yet (not custom or daily challenge), use default round background from assets
        mBackgroundTextureRegion = backgroundTextureRegion != null ? backgroundTextureRegion : constructBackgroundTexture(textureManager, boardType.getRoundBackgroundAssetPath(roundNum + 1), context);
        // One loader shares the texture manager, asset manager and pack loader for the three
        // background packs that follow.
        TextureLoader textureLoader = new TextureLoader(textureManager, assetManager, texturePackLoader);
        // Each call loads a whole pack named by the board type and returns one region from it; a
        // parse error propagates out of the constructor.
        mFreezeBackgroundTextureRegion = textureLoader.load(boardType.getFrozenBackgroundXml(), boardType.getFrozenBackgroundId());
        mMegaFreezeBackgroundTextureRegion = textureLoader.load(boardType.getMegaFreezeBackgroundXml(), boardType.getMegaFreezeBackgroundId());
        mVisionBackgroundTextureRegion = textureLoader.load(boardType.getVisionBackgroundXml(), boardType.getVisionBackgroundId());
        
        // Mega inspire background is the round background asset for round index 3
        BitmapAtlas megaInspireAtlas = new BitmapAtlas(textureManager, 720, 1184, BitmapTextureFormat.RGBA_8888, TextureOptions.STANDARD);
        // The atlas is loaded here, before the region is created on it.
        megaInspireAtlas.load();
        mMegaInspireBackgroundTextureRegion =TextureRegionFactory.createFromAsset(megaInspireAtlas, context, boardType.getRoundBackgroundAssetPath(3), 0, 0);
        // Lightning and hint connector regions come from the board pack.
        mLighteningTextureRegion = gameTextures.getTextureRegion(18);
        mHintConnectorDialogalTextureRegion = gameTextures.getTextureRegion(52);
        mHintConnectorVerticalTextureRegion = gameTextures.getTextureRegion(51);
        
        mMegaLightningTextureRegion1 = inspirationGameTextures.getTextureRegion(0);
        mMegaLightningTextureRegion2 = inspirationGameTextures.getTextureRegion(1);
        mMegaLightningTextureRegion3 = inspirationGameTextures.getTextureRegion(2);
        
        // Mega hint connectors are board pack regions 1 and 3.
        mMegaHintConnectorDialogalTextureRegion = gameTextures.getTextureRegion(1);
        mMegaHintConnectorVerticalTextureRegion = gameTextures.getTextureRegion(3);
        
        //TODO: Use paint measure text to set sizes
        BitmapTexture scoreTimerAtlasTexture500x52 = new BitmapTexture(textureManager, 500, 52, TextureOptions.STANDARD);
        BitmapTexture scoreHdrAtlasTexture550x66 = new BitmapTexture(textureManager, 550, 66, TextureOptions.STANDARD);
        BitmapTexture scoreTimerAtlasTexture600x42 = new BitmapTexture(textureManager, 600, 42, TextureOptions.STANDARD);
        BitmapTexture dialogAtlasTexture = new BitmapTexture(textureManager, 1200, 84, TextureOptions.STANDARD);
        BitmapTexture visionAtlasTexture = new BitmapTexture(textureManager, 700, 32, TextureOptions.STANDARD);
        BitmapTexture visionNumberAtlasTexture = new BitmapTexture(textureManager, 500, 66, TextureOptions.STANDARD);        
        BitmapTexture scoreAreaAtlasTexture = new BitmapTexture(textureManager, 800, 32, TextureOptions.STANDARD);
        BitmapTexture tileAtlasTexture = new BitmapTexture(textureManager, 512, 256, TextureOptions.STANDARD);
        BitmapTexture valueAtlasTexture = new BitmapTexture(textureManager, 175, 24, TextureOptions.STANDARD);
        BitmapTexture boostUsesAtlasTexture = new BitmapTexture(textureManager, 202, 25, TextureOptions.STANDARD);
        
        
        // Each font pairs its texture with a font file from assets, a size (64 here), a boolean
        // flag and a color; the same flag is passed to every font.
        this.mTimerFont = FontFactory.createFont(
        		fontManager, 
        		scoreTimerAtlasTexture500x52, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		64, 
        		true, 
        		android.graphics.Color.WHITE
    	);
        
        this.mHeaderScoreFont = FontFactory.createFont(
        		fontManager, 
        		scoreHdrAtlasTexture550x66, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		84, 
        		true, 
        		android.graphics.Color.WHITE
    	);

        this.mWordFont = FontFactory.createFont(
        		fontManager, 
        		scoreTimerAtlasTexture600x42, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		50, 
        		true, 
        		android.graphics.Color.WHITE
    	);
        
        this.mDialogFont = FontFactory.createFont(
        		fontManager, 
        		dialogAtlasTexture, 
        		assetManager, 
        		"MuseoSansRounded-500.otf",            
        		24, 
        		true, 
        		android.graphics.Color.BLACK
    	);

        this.mVisionFont = FontFactory.createFont(
        		fontManager, 
        		visionAtlasTexture, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		32, 
        		true, 
        		android.graphics.Color.WHITE
    	);
        
        // The only font with a custom color, built with argb so alpha is 255 and the color opaque.
        this.mVisionNumberFont = FontFactory.createFont(
        		fontManager, 
        		visionNumberAtlasTexture, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		50, 
        		true, 
        		android.graphics.Color.argb(255, 135, 165, 255)
    	);
        
        this.mScoreBadgeFont = FontFactory.createFont(
        		fontManager, 
        		scoreAreaAtlasTexture, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		32, 
        		true, 
        		android.graphics.Color.WHITE
    	);

        this.mLetterFont = FontFactory.createFont(
        		fontManager, 
        		tileAtlasTexture, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		96, 
        		true, 
        		android.graphics.Color.WHITE
    	);

        this.mValueFont = FontFactory.createFont(
        		fontManager, 
        		valueAtlasTexture, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		26, 
        		true, 
        		android.graphics.Color.WHITE
    	);
        
        this.mBoostUsesNumberFont = FontFactory.createFont(
        		fontManager, 
        		boostUsesAtlasTexture, 
        		assetManager, 
        		"MuseoSansRounded-700.otf",            
        		29, 
        		true, 
        		android.graphics.Color.WHITE
    	);
        
        // digitLetters feeds the header score, vision number, value and boost uses fonts;
        // timeLetters adds ':' for the timer.
        char[] digitLetters = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};      
        char[] timeLetters = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':'};
        StringBuilder lettersSB = new StringBuilder();

        // Joins the tile letters, upper-cased with Locale.US so results don't depend on the device
        // locale; duplicate letters are kept, and an empty board gives an empty character set.
        for( int i = 0; i < boardTiles.length; i++ )
        {
        	lettersSB.append(boardTiles[i].mScrambleLetter.mLetter.toUpperCase(Locale.US));
        }

        // A tile's letter is a String, so one tile can add more than one character here.
        String allLetters = lettersSB.toString();
        char[] tileLetters = allLetters.toCharArray();
        // Score badge set: the 26 capital letters, a slash, ten digits and a space.
        char[] scoreBadgeLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ/1234567890 ".toCharArray();

        // Every font has prepareForText called before prepareLetters, so its characters are set up
        // after the text preparation step.
        this.mTimerFont.prepareForText();
        this.mTimerFont.prepareLetters(timeLetters);

        this.mHeaderScoreFont.prepareForText();
        this.mHeaderScoreFont.prepareLetters(digitLetters);

        this.mWordFont.prepareForText();
        this.mWordFont.prepareLetters(tileLetters);
        
        // The dialog font is prepared for text but gets no preset character set.
        this.mDialogFont.prepareForText();
        
        this.mVisionFont.prepareForText();
        // Vision text shares the board's tile letters with the word and letter fonts.
        this.mVisionFont.prepareLetters(tileLetters);
                
        this.mVisionNumberFont.prepareForText();
        this.mVisionNumberFont.prepareLetters(digitLetters);
        
        this.mScoreBadgeFont.prepareForText();
        this.mScoreBadgeFont.prepareLetters(scoreBadgeLetters);
 
        this.mLetterFont.prepareForText();
        this.mLetterFont.prepareLetters(tileLetters);
    
        this.mValueFont.prepareForText();
        this.mValueFont.prepareLetters(digitLetters);
        
        this.mBoostUsesNumberFont.prepareForText();
        this.mBoostUsesNumberFont.prepareLetters(digitLetters);
    }




	/**
	 * Constructs background texture from file (used for custom backgrounds and daily challenge backgrounds if set) in external storage.
	 * 
	 * @param textureManager Texture manager used to load texture.
	 * 
	 * @param backgroundFile Background file (used to construct texture region) - must exist!
	 * 
	 * @return Background texture region (or null if file invalid, doesn't exist or can't be loaded).
	 */
	private TextureRegion constructBackgroundTexture(TextureManager textureManager, File backgroundFile)
	{
		// Wraps the file in a bitmap source and hands it to the shared overload, which does the
		// sizing and error handling.
		return constructBackgroundTexture(textureManager, FileBitmapSources.create(backgroundFile));
	}
	
	/**
	 * Constructs background texture from an image in assets.
	 * 
	 * @param textureManager Texture manager used to load texture.
	 * 
	 * @param imagePath Background file path in assets (used to construct texture region) - must exist!
	 * 
	 * @param context Current context.
	 * 
	 * @return Background texture region (or null if file invalid, doesn't exist or can't be loaded).
	 */
	private TextureRegion constructBackgroundTexture(TextureManager textureManager, String imagePath, Context context)
	{
		// Wraps the asset path in a bitmap source read through the context's AssetManager, then
		// uses the shared overload.
		return constructBackgroundTexture(textureManager, AssetBitmapSources.create(context.getAssets(), imagePath));
	}
	
	/**
	 * Constructs background texture from bitmap source (from file or asset).
	 * 
	 * @param textureManager Texture manager used to load texture.
	 * 
	 * @param source Bitmap source to construct texture region.
	 * 
	 * @return Background texture region (or null if file invalid, doesn't exist or can't be loaded).
	 */
	private TextureRegion constructBackgroundTexture(TextureManager textureManager, BitmapSource source)
	{
		// Stays null if anything inside the try throws.
		TextureRegion backgroundTexture = null;
		
		try
		{
			// The atlas is sized exactly to the source, so a 1080×1920 image gets a 1080×1920
			// atlas, and the image is placed at 0,0.
			backgroundTexture = TextureRegionFactory.createFromSource(loadBitmapTextureAtlas(textureManager, source.getWidth(), source.getHeight()), source, 0, 0);
		}
		catch (Exception e) 
		{
			// Ignore - background can't be loaded - custom background image is bad
		}
		
		// A null result tells the constructor to try the next background option.
		return backgroundTexture;
	}
	
	/**
     *
     * A eager loading version of the created texture atlas
     *
     * @param m texture manager the atlas belongs to
     * @param width of the atlas
     * @param height of the atlas
     * @return the loaded atlas
     */
    private BitmapAtlas loadBitmapTextureAtlas(TextureManager m, int width, int height) {

        // RGBA_8888 gives full color with alpha for backgrounds and images of any size.
        BitmapAtlas bitmapTextureAtlas = new BitmapAtlas(m, width, height, BitmapTextureFormat.RGBA_8888, TextureOptions.STANDARD);
        // All four listener callbacks are empty, so neither a load success nor a load error is
        // reported from here.
        bitmapTextureAtlas.setTextureAtlasSourceListener(new TextureAtlasSourceListener<BitmapSource>() {
            @Override
            public void onTextureAtlasSourceLoaded(final TextureAtlasSource<BitmapSource> pTextureAtlasSource, final BitmapSource pSource) {}

            @Override
            public void onTextureAtlasSourceLoadExeption(final TextureAtlasSource<BitmapSource> pTextureAtlasSource, final BitmapSource pSource, final Throwable pThrowable) {}

            @Override
            public void onLoadedToHardware(Texture texture) {

            }

            @Override
            public void onUnloadedFromHardware(Texture texture) {

            }
        });
        // The atlas is loaded at once, so callers place their source on an atlas that is already
        // loaded.
        bitmapTextureAtlas.load();
        return bitmapTextureAtlas;
    }

    /**
     * Holds the managers and pack loader so that each extra background pack can be loaded with a
     * single call.
     */
    static class TextureLoader
    {
    	
    	private final TextureManager mTextureManager;
    	private final AssetManager mAssetManager;
    	private final TexturePackLoader mTexturePackLoader;
    	
    	public TextureLoader(TextureManager textureManager, AssetManager assetManager, TexturePackLoader texturePackLoader)
    	{
    		mTextureManager = textureManager;
    		mAssetManager = assetManager;
    		mTexturePackLoader = texturePackLoader;
    	}
    	
    	/**
    	 * Loads the pack named by xmlFile, registers its texture and returns the region at
    	 * gameTextureId; each call loads a new pack, even for a name loaded before.
    	 */
    	public TextureRegion load(String xmlFile, int gameTextureId) throws TexturePackParseException
    	{
    		TexturePack freezeTexturePack = mTexturePackLoader.loadTexturePack(mAssetManager, xmlFile);
    		mTextureManager.loadTexture(freezeTexturePack.getTexture());
    		return freezeTexturePack.getGameTextures().getTextureRegion(gameTextureId);
    	}
    }
}
