/*
 * Loads the game's images, animated sprites and localized strings into static fields of GameConfig
 * and MenuScreen, one numbered group per call to loadNextStep, so a caller can redraw a progress
 * display between calls. Each call runs the group for the current step, appends the step number to
 * progressLog (and to errorLog if the group threw), sets progress and advances step until all
 * fifty groups have run and finished is set. The last two steps call loadLanguageChunk, which
 * reads one language file in two sequential halves through a stream held in instance fields, so
 * the first half must run before the second.
 */
package com.melnobex.Worms2;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;

/**
 * Keeps its position in step and chunk, so one instance must be used for the whole load, while the
 * loading guard and both logs are static and shared by every instance.
 */
public class AssetLoader {
	
	public boolean paused = false;
	/**
	 * Becomes true once step reaches totalSteps; callers can poll it to know when to stop calling
	 * loadNextStep.
	 */
	public boolean finished = false;
	
	/**
	 * Set from the step just run, times two, so it goes 0, 2, 4 up to 98 on the last call.
	 */
	public int progress;
	
	/**
	 * Re-entry guard: while one call is inside loadNextStep, any other call returns at once
	 * without loading anything.
	 */
	public static boolean loading = false;
	
	/**
	 * Colon-separated numbers of the steps whose loads threw; for example, failures in steps 3 and
	 * 17 leave ":3:17".
	 */
	public static String errorLog = "";
	/**
	 * Step numbers appended with no separator, so after steps 0 to 11 it reads "01234567891011".
	 */
	public static String progressLog = "";
	
	/**
	 * Index of the next group to load, from 0 up to totalSteps.
	 */
	private int step = 0;
	/**
	 * Matches the switch cases 0 to 49; finished is only set when step reaches this value, so a
	 * new case needs this raised as well.
	 */
	private final int totalSteps = 50;
	private final int batchSize = 10;
	
	/**
	 * Opened by the first language chunk and read again by the second, which also closes the data
	 * stream.
	 */
	InputStream langStream;
	InputStreamReader langReader;
	DataInputStream langData;
    /**
     * Selects which half of the language file loadLanguageChunk reads next: 0, then 1, and 2 once
     * both are done.
     */
    int chunk = 0;
    	
    //Loads one group of resources per call, so progress can be shown between steps
	public void loadNextStep() {
		// The flag is set before the finished check, so the guard is in place for the whole
		// switch.
		if (loading)
			return;
		loading = true;
		if (finished)
			return;
		// Each case sets only static fields, so the order of cases matters only where a later step
		// writes into an array that an earlier step created.
		switch (step) {
		case 0:
		// Each step has its own try, so a missing resource leaves this group's remaining fields
		// unset and logs the step number, but loading still goes on with the next step.
		try {
             GameConfig.skyImage = Image.createImage("/thqsplash.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 1:
		try {
             GameConfig.waterImage = Image.createImage("/team17.png");
             GameConfig.mudImage = Image.createImage("/splashSIEMENS.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 2:
		try {
             MenuScreen.backgroundImage = Image.createImage("/logoWorm.png");
             MenuScreen.spriteSheet = Image.createImage("/logo_wormeye.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 3:
		try {
			// The setters configure the sprite just built; if the constructor throws, they are
			// skipped together with the rest of this step.
			GameConfig.aimSprite = new Collidable("/ss_Worms2Running.png", 3);
             GameConfig.aimSprite.setFrameDelay(35);
             GameConfig.aimSprite.setAnchor(Collidable.ANCHOR_TOP_LEFT);
             GameConfig.aimSprite.setPlayMode(Collidable.PLAY_LOOP);
             GameConfig.aimSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 4:
		try {
			GameConfig.flagSprite = new Collidable("/ss_Worms2Running_ninja.png", 3);
             GameConfig.flagSprite.setFrameDelay(35);
             GameConfig.flagSprite.setAnchor(Collidable.ANCHOR_TOP_LEFT);
             GameConfig.flagSprite.setPlayMode(Collidable.PLAY_LOOP);
             GameConfig.flagSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 5:
		try {
			GameConfig.panelSprite = new Collidable("/ss_Worms2Running_SplinterCell.png", 3);
             GameConfig.panelSprite.setFrameDelay(35);
             GameConfig.panelSprite.setAnchor(Collidable.ANCHOR_TOP_LEFT);
             GameConfig.panelSprite.setPlayMode(Collidable.PLAY_LOOP);
             GameConfig.panelSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 6:
		try {
			GameConfig.jumpSprite = new Collidable("/sf_Worms2Standing.png", 1);
            GameConfig.jumpSprite.setCollisionSize(32);
             
            GameConfig.crateSprite = new Collidable("/sf_Worms2Standing_ninja.png", 1);
            GameConfig.crateSprite.setCollisionSize(32);
             
            GameConfig.scrollSprite = new Collidable("/sf_Worms2Standing_SplinterCell.png", 1);
            GameConfig.scrollSprite.setCollisionSize(32);
             
            GameConfig.fireSprite = new Collidable("/sf_Worms2Jumping.png", 1);
            GameConfig.fireSprite.setCollisionSize(32);
             
            GameConfig.ropeSprite = new Collidable("/sf_Worms2Crouching.png", 1);
            GameConfig.ropeSprite.setCollisionSize(32);
             
            GameConfig.bazookaSprite = new Collidable("/sf_Worms2Jetpack.png", 3);
            GameConfig.bazookaSprite.setCollisionSize(32);
            GameConfig.bazookaSprite.setFrameDelay(50);
            GameConfig.bazookaSprite.setAnchor(Collidable.ANCHOR_TOP_LEFT);
            GameConfig.bazookaSprite.setPlayMode(Collidable.PLAY_LOOP);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 7:
		try {
			// This constructor form takes several image paths for one sprite instead of a single
			// file.
			GameConfig.grenadeSprite = new Collidable(new String[]{"/ss_Worms2CircleShootStrip1.png", "/ss_Worms2CircleShootStrip2.png", 
       		 "/ss_Worms2CircleShootStrip3.png"}, 6);
             GameConfig.grenadeSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 8:
		try {
             GameConfig.menuSprite = new Collidable(new String[]{"/ss_Worms2CircleShoot_ninjaStrip1.png", "/ss_Worms2CircleShoot_ninjaStrip2.png", 
       		 "/ss_Worms2CircleShoot_ninjaStrip3.png"}, 6);
             GameConfig.menuSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 9:
		try {
			GameConfig.titleSprite = new Collidable(new String[]{"/ss_Worms2CircleShoot_SplinterCellStrip1.png", "/ss_Worms2CircleShoot_SplinterCellStrip2.png", 
	       		 "/ss_Worms2CircleShoot_SplinterCellStrip3.png"}, 6);
             GameConfig.titleSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 10:
		try {
             GameConfig.mineSprite = new Collidable("/crosshair_strip.png", 1);
             GameConfig.mineSprite.setAnchor(Collidable.ANCHOR_CENTER);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 11:
		try {
			GameConfig.arrowSprite = new Collidable("/ssBoomSmall.png", 5);
            GameConfig.arrowSprite.setFrameDelay(25);
             
			GameConfig.pointerSprite = new Collidable(new String[]{
            		"/ss_BoomStrip1.png", "/ss_BoomStrip2.png"}, 6);
             GameConfig.pointerSprite.setFrameDelay(25);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 12:
		try {
			GameConfig.iconSprite = new Collidable(new String[]{
            		"/SMOKEbig_PART1.png", "/SMOKEbig_PART2.png"}, 7);
             GameConfig.iconSprite.setFrameDelay(25);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 13:
		try {
			// A separate Collidable built from the same file as arrowSprite in step 11, with a
			// frame delay of 100 instead of 25.
			GameConfig.smokeSprite = new Collidable("/ssBoomSmall.png", 5);
            GameConfig.smokeSprite.setFrameDelay(100);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 14:
		try {
			GameConfig.backImage = Image.createImage("/good_particle_gfx.png");
			GameConfig.frameImage = Image.createImage("/evil_particle_gfx.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 15:
		try {
			GameConfig.fireballSprite = new Collidable(
            		new String[]{
            				"/ss_WeaponIconsStrip1.png", "/ss_WeaponIconsStrip2.png"}, 5);
            GameConfig.fireballSprite.setAnchor(Collidable.ANCHOR_CENTER);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 16:
		try {
			GameConfig.splashImage = Image.createImage("/sf_waterBG.png");
			GameConfig.cursorImage = Image.createImage("/sf_waterFG.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 17:
		try {
			GameConfig.barSprite = new Collidable(
            		new String[]{
            				"/ss_DebrisStrip1.png", "/ss_DebrisStrip2.png"}, 5);
             GameConfig.barSprite.setFrameDelay(300);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 18:
		try {
			// Built like an asset so that its construction cost also falls in its own progress
			// step.
			GameConfig.particles = new ParticleSystem();
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 19:
		try {
			GameConfig.dynamiteSprite = new Collidable("/sf_rip.png", 1);
            GameConfig.dynamiteSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 20:
		try {
			GameConfig.hudImage = Image.createImage("/hudWindsock.png");
			GameConfig.fontImage = Image.createImage("/hudTimer.png");
			GameConfig.tileImage = Image.createImage("/medic.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 21:
		try {
			GameConfig.leftButtonSprite = new Collidable("/campaignIcons.png", 7);
            GameConfig.leftButtonSprite.setAnchor(Collidable.ANCHOR_CENTER);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 22:
		try {
			GameConfig.rightButtonSprite = new Collidable("/campaignPlayModes.png", 5);
            GameConfig.rightButtonSprite.setAnchor(Collidable.ANCHOR_CENTER);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 23:
		try {
			GameConfig.logoImage = Image.createImage("/campaignBackdrop.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 24:
		try {
			GameConfig.shadowImage = Image.createImage("/arrow.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 25:
		try {
			GameConfig.infoSprite = new Collidable("/sf_weapon_Shotgun.png", 1);
            GameConfig.infoSprite.setAnchor(Collidable.ANCHOR_CENTER);
             
            GameConfig.helpSprite = new Collidable("/sf_weapon_Dynamite.png", 1);
            GameConfig.helpSprite.setAnchor(Collidable.ANCHOR_CENTER);
             
            GameConfig.cancelSprite = new Collidable("/ss_weapon_Dynamite.png", 3);
            GameConfig.cancelSprite.setAnchor(Collidable.ANCHOR_BOTTOM);
             
            GameConfig.okSprite = new Collidable("/sf_weapon_Airstrike.png", 1);
            GameConfig.okSprite.setAnchor(Collidable.ANCHOR_CENTER);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 26:
		try {
			GameConfig.dotSprite = new Collidable("/ss_Worms2Laser.png", 4);
            GameConfig.dotSprite.setAnchor(Collidable.ANCHOR_CENTER);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 27:
		try {
			GameConfig.timerImage = Image.createImage("/numbers.png");
			GameConfig.previewImage = Image.createImage("/check.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 28:
		try {
			GameConfig.bunkerBackImage = Image.createImage("/bunker_bg.png");
			GameConfig.bunkerFrontImage = Image.createImage("/bunker_fg.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 29:
		try {
			GameConfig.flagImage = Image.createImage("/cloud_01.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 30:
		try {
			GameConfig.grassImage = Image.createImage("/cloud_02.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 31:
		try {
			GameConfig.rockImage = Image.createImage("/cloud_03.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 32:
		try {
			// The array is created here but filled over steps 32 to 34, so steps 33 and 34 depend
			// on this step having run.
			GameConfig.frameImages = new Image[6];
             
            GameConfig.frameImages[0] = Image.createImage("/texture_GRASS.png");
            GameConfig.frameImages[1] = Image.createImage("/texture_SAND.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 33:
		try {
             // Writes into the array created in step 32; if that array is missing, the write
             // throws and this step is logged in errorLog.
             GameConfig.frameImages[2] = Image.createImage("/texture_ROCKS.png");
             GameConfig.frameImages[3] = Image.createImage("/texture_MAGMA.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 34:
		try {
			GameConfig.frameImages[4] = Image.createImage("/texture_JUNGLE.png");
            GameConfig.frameImages[5] = Image.createImage("/texture_MEADOW.png");
             
            // Six rows of three colour values each, built after the last texture load, so it is
            // left unset if either texture in this step fails.
            GameConfig.palette = new int[][]{
                    {0x309010, 0x50B020, 0x107000},
                    {0xB0B000, 0xCCCC00, 0x909000},
                    {0x914F25, 0xB16F45, 0x712F05},
                    {0xD1380D, 0xF1582D, 0xA11800},
                    {0x31A900, 0x51C910, 0x117900},
                    {0x60A200, 0x80C210, 0x408200}};
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 35:
		try {
			// Both arrays are created here and filled in steps 36 and 37; if the first image
			// fails, explosionImages is never created and the writes to it in those steps throw
			// and are logged too.
			GameConfig.wormImages = new Image[6];
             
            GameConfig.wormImages[0] = Image.createImage("/scenery_GRASS.png");
            GameConfig.wormImages[1] = Image.createImage("/scenery_SAND.png");
             
            GameConfig.explosionImages = new Image[6];
            GameConfig.explosionImages[0] = Image.createImage("/scenery_GRASS_small.png");
            GameConfig.explosionImages[1] = Image.createImage("/scenery_SAND_small.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 36:
		try {
			GameConfig.wormImages[2] = Image.createImage("/scenery_ROCKS.png");
            GameConfig.wormImages[3] = Image.createImage("/scenery_MAGMA.png");
             
            GameConfig.explosionImages[2] = Image.createImage("/scenery_ROCKS_small.png");
            GameConfig.explosionImages[3] = Image.createImage("/scenery_MAGMA_small.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 37:
		try {
			GameConfig.wormImages[4] = Image.createImage("/scenery_JUNGLE.png");
            GameConfig.wormImages[5] = Image.createImage("/scenery_MEADOW.png");
             
            GameConfig.explosionImages[4] = Image.createImage("/scenery_JUNGLE_small.png");
            GameConfig.explosionImages[5] = Image.createImage("/scenery_MEADOW_small.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 38:
			// Steps 38 to 40 load nothing but still log and advance, so they count toward progress
			// like the others.
			progressLog+=""+step;
			break;
		case 39:
			progressLog+=""+step;
			break;
		case 40:
			progressLog+=""+step;
			break;
		case 41:
			try {
			// Assigned first in the block, so it is set even if the sprite load below throws.
			MenuScreen.menuTopY = 46;
			 
            GameConfig.cursorSprite = new Collidable("/ss_Worms2Biggles.png", 3);
            GameConfig.cursorSprite.setFrameDelay(150);
			} catch (Exception e) {errorLog+=":"+step;}
			progressLog+=""+step;
			break;
		case 42:
		try {
			GameConfig.sheepSprite = new Collidable("/sf_Worms2Recoil.png", 1);
            GameConfig.sheepSprite.setFrameDelay(75);
            GameConfig.sheepSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 43:
		try {
			GameConfig.airstrikeSprite = new Collidable("/sf_Worms2Recoil_ninja.png", 1);
            GameConfig.airstrikeSprite.setFrameDelay(75);
            GameConfig.airstrikeSprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 44:
		try {
			GameConfig.holySprite = new Collidable("/sf_Worms2Recoil_SplinterCell.png", 1);
            GameConfig.holySprite.setFrameDelay(75);
            GameConfig.holySprite.setCollisionSize(32);
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 45:
		try {
			GameConfig.bubbleSprite = new Collidable("/ss_UnluckyWorm.png", 3);
			GameConfig.bubbleSprite.setFrameDelay(250);
            GameConfig.buttonImage = Image.createImage("/scrollU.png");
            GameConfig.iconImage = Image.createImage("/scrollL.png");
		} catch (Exception e) {errorLog+=":"+step;}
		progressLog+=""+step;
		break;
		case 46:
			try {
			GameConfig.wormImage = Image.createImage("/debriefBackdropWIN.png");
			GameConfig.bannerImage = Image.createImage("/debriefBackdropLOSE.png");
        		} catch (Exception e) {errorLog+=":"+step;}
			progressLog+=""+step;
			break;
		case 47:
			try {
			GameConfig.cloudImage = Image.createImage("/sf_DemolitionPylon.png");
			} catch (Exception e) {errorLog+=":"+step;}
			progressLog+=""+step;
			break;
		case 48:
			try {
				// loadLanguageChunk catches its own exceptions, so steps 48 and 49 never reach
				// errorLog; the first call reads chunk 0 and the second chunk 1.
				loadLanguageChunk();
			} catch (Exception e) {errorLog+=":"+step;}
			progressLog+=""+step;
			break;
		case 49:
			try {
				loadLanguageChunk();
			} catch (Exception e) {errorLog+=":"+step;}
			progressLog+=""+step;
			break;
		}
		try {
			// Uses step before the increment below, so step 0 gives 0 and step 49 gives 98.
			progress = step*2;
		} catch (Exception e) {
			
		}
		// Pre-increment: after step 49 runs, step becomes 50, which equals totalSteps and marks
		// the load finished.
		if (++step == totalSteps)
			finished = true;
		// Cleared only here, after the step has fully run, so the next call may proceed.
		loading = false;
	}
	
	//Reads the language file in two parts, one per call
	public void loadLanguageChunk() {
        String lang;
        
		try {
			// A chunk value of 2 or more matches no case, so further calls do nothing.
			switch (chunk) {
			case 0:
				// A non-null dialogText replaces introText before it is used to pick the language
				// file.
				if (GameConfig.dialogText != null)
					GameConfig.introText = GameConfig.dialogText;
	        	// A null code or either English variant maps to "/lang/en.lng"; any other code is
	        	// used as the file name, so "de" gives "/lang/de.lng".
	        	if (GameConfig.introText == null || (GameConfig.introText.equals("en-GB") ||
	        			GameConfig.introText.equals("en-US")))
	        		lang = "/lang/en.lng";
	        	else {
	        		lang = "/lang/"+GameConfig.introText+".lng";
					// Turns on long-word wrapping for the two Chinese codes only; nothing here
					// turns it off again.
					if (GameConfig.introText.equals("zh") 
							|| GameConfig.introText.equals("zh-tw"))
					TerrainRenderer.wrapLongWords = true;
	        	}
	        	System.out.println("FILE: "+lang);
	        	try {
					// If opening the chosen file or building its readers throws, the English file
					// is opened instead.
					langStream = getClass().getResourceAsStream(lang);
		            langReader = new InputStreamReader(langStream);
		            langData = new DataInputStream(langStream);
	        	} catch (Exception e) {
	        		langStream = getClass().getResourceAsStream("/lang/en.lng");
	                langReader = new InputStreamReader(langStream);
	                langData = new DataInputStream(langStream);
	        	}
	        	
				// The file holds strings in a fixed order with no keys, and array initializers run
				// left to right, so each entry takes the next string; adding or moving a read
				// shifts every later field.
				GameConfig.nameList = new String[] {langData.readUTF(),
										langData.readUTF(),
										langData.readUTF(),
										langData.readUTF(),
										langData.readUTF(),
										langData.readUTF(),
										langData.readUTF(),
										langData.readUTF(),
										langData.readUTF(),
										langData.readUTF()};
				GameConfig.nameTable = (new String[][]{{langData.readUTF(), langData.readUTF(), langData.readUTF()},
				        {langData.readUTF(), langData.readUTF(), langData.readUTF()},
				        {langData.readUTF(), langData.readUTF(), langData.readUTF()}
				    });
					// Seventeen single strings follow the 10 names and the 3-by-3 table, still in
					// file order.
					GameConfig.helpText = langData.readUTF();
					GameConfig.scoreText = langData.readUTF();
					GameConfig.timeText = langData.readUTF();
					GameConfig.winText = langData.readUTF();
					GameConfig.loseText = langData.readUTF();
					GameConfig.menuText = langData.readUTF();
					GameConfig.pauseText = langData.readUTF();
					GameConfig.soundText = langData.readUTF();
					GameConfig.langText = langData.readUTF();
					GameConfig.exitText = langData.readUTF();
					GameConfig.startText = langData.readUTF();
					GameConfig.levelText = langData.readUTF();
					GameConfig.playerText = langData.readUTF();
					GameConfig.wormText = langData.readUTF();
					GameConfig.teamText = langData.readUTF();
					GameConfig.weaponText = langData.readUTF();
					GameConfig.mapText = langData.readUTF();
					GameConfig.weaponNames = (new String[]{langData.readUTF(), langData.readUTF(),
					langData.readUTF()});
					GameConfig.teamNames = (new String[]{langData.readUTF(), langData.readUTF(), langData.readUTF(),  langData.readUTF(),
					langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(),
					langData.readUTF(), langData.readUTF(), langData.readUTF()});
					GameConfig.mapNames = (new String[]{langData.readUTF(), langData.readUTF(), langData.readUTF()});
					GameConfig.levelNames = (new String[]{langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()});
					// The string read from the file gets fixed text and GameConfig.buttonText
					// appended after it.
					GameConfig.creditsText = langData.readUTF() + "* *V" + GameConfig.buttonText +"*08.09.2004";
					GameConfig.saveText = langData.readUTF();
					GameConfig.urlText = langData.readUTF();
					GameConfig.versionText = langData.readUTF();
					GameConfig.errorText = langData.readUTF();
				// Advanced only after every read above succeeds; if one throws, chunk stays 0 and
				// the next call tries chunk 0 again, reopening the file.
				chunk++;
				break;
			case 1:
				// Reads 73 strings in file order into 23 rows of varying length; rows 16 and 22
				// hold an empty string and read nothing, so they do not move the stream.
				GameConfig.messageTable = new String[][] {
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF()},
			        {
			            ""},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
			        {
			            langData.readUTF(), langData.readUTF(), langData.readUTF(), langData.readUTF()},
					{""}
			    };
				// Row 6 is cut from six entries to four, keeping indexes 0, 2, 4 and 5; all six
				// were still read, so the stream stays aligned with the file.
				GameConfig.messageTable[6] = (new String[]{GameConfig.messageTable[6][0], GameConfig.messageTable[6][2], GameConfig.messageTable[6][4], GameConfig.messageTable[6][5]});
				// Row 9 is cut from five entries to four, keeping indexes 0, 1, 3 and 4, with
				// index 2 read but dropped.
				GameConfig.messageTable[9] = (new String[]{GameConfig.messageTable[9][0], GameConfig.messageTable[9][1], GameConfig.messageTable[9][3], GameConfig.messageTable[9][4]});
				// The last five strings of the file, read after the full message table.
				GameConfig.messageList = new String[] {
			        langData.readUTF(),
			        langData.readUTF(),
			        langData.readUTF(),
			        langData.readUTF(),
			        langData.readUTF()};
				// Closed once both halves are read; nothing here reopens it, so a later chunk 1
				// run has no stream to read.
				langData.close();
				// Moves chunk to 2, after which calls match no case.
				chunk++;
				break;
			}
		} catch (Exception e) {System.out.println("CHNK "+chunk); e.printStackTrace();}
	}
}
