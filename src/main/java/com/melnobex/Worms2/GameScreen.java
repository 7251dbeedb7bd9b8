/*
 * Runs a turn-based worm battle on a MIDP GameCanvas, with a worker thread that repaints at a
 * fixed interval so that all game logic runs inside paint(). The static byte state picks each
 * frame's work: 0 loads assets behind a timed splash, 1 hands input and drawing to the menu, 4
 * waits for fire before a turn, 2 plays the turn, and 5 pans the camera before the first turn. Key
 * callbacks only set GameConfig flags and keyMask bits, which the per-frame code reads and clears.
 * startLevel must run before states 2, 4 or 5, because it fills the worm ID tables that the turn
 * code (resetTurn, checkTurnEnd, advanceTurn, checkGameOver) reads. Most fields are static and
 * shared with the menu and GameConfig.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {
	public boolean running = false;
	public static AssetLoader loader = new AssetLoader();
	public static MenuScreen menuScreen = new MenuScreen(132, 176);
	/**
	 * Selects the branch in paint(): 0 loading, 1 menu, 2 turn in play, 4 awaiting fire, 5 opening
	 * camera pan; other values draw nothing.
	 */
	public static byte state = 0;
    /**
     * Data for the state 5 pan: loadTicks counts its frames, wormX/wormY are the pan target and
     * focusWormId is the actor followed once the pan ends.
     */
    static int loadTicks, wormX, wormY, focusWormId;
    /**
     * Works as a one-shot input latch: handlers set it after acting on a key, and a key release or
     * resetInput clears it, so holding a key acts only once.
     */
    static boolean paused = false;
    private boolean loadDone;
    int loadProgress;
    /**
     * Splash timeline in milliseconds after GameConfig.startTime; the progress bar only appears
     * after loadEndDelay.
     */
    private int loadStartDelay = 2500;
    private int loadFadeDelay  = 5000;
    private int loadEndDelay   = 7500;
    
    /*The Swaying Mechanism*/
    static boolean turnStarted;
    boolean dirty;
    /**
     * Limits on GameConfig.cameraX beyond which the look keys stop adding sway.
     */
    final int minOffset = -32;
    final int maxOffset = 410;
    /**
     * Index into swayTable; 7 is the rest position because swayTable[7] is 0.
     */
    static int swayIndex = 7;
    /**
     * Per-frame sway steps from -7 to 7 pixels; each frame paint() adds the entry at swayIndex to
     * swayAccum, which drawGame adds to cameraX.
     */
    int[] swayTable =	new int[] {-7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7};
    /*Accumulator of offset in x co-ordinates*/
    static int swayAccum = 0;
    final int layerCount = 6;
    int[][] cloudPos = new int[layerCount][2];
    int[] cloudSpeed = new int[layerCount];

    final int[] waveTable =	new int[] { 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
					2, 2, 1, 0, -1, -2, -3, -2, -1, 0 
    };
    /** Index into colorTable for the fading team name*/
    public static int nameFadeIndex;

    final int waterLevel = 152;
    final int skyHeight =  41;
    final int groundLevel= 158;
    final int edgeMargin = 2;
    final int tileSize = 8;
    
    int hudDamage;
    int hudLimit=100;
    
    /**
     * Shared scratch values for drawNumber; as static fields they persist between calls, so
     * digitWidth keeps the clip width from the previous digit.
     */
    public static int digitScale, digitValue, remainder, digitWidth;
    public static int digitHeight=9;
    
    /**
     * Drives the marker drawn above the active worm; bobIndex walks bobTable while bobbing is
     * true.
     */
    static boolean bobbing;
    static int bobX, bobY, bobIndex;
    /**
     * Vertical lift of the marker in pixels for each frame, repeating a 1 to 7 rise and fall.
     */
    static final int[] bobTable= new int[]{1,2,3,5,7,5,3,2,1,2,3,5,7,5,3,2,1,2,3,5,7,5,3,2,
    	1,2,3,5,7,5,3,2,1,2,3,5,7,5,3,2,1,2,3,5,7,5,3,2,
    	1,2,3,5,7,5,3,2,1,2,3,5,7,5,3,2};
    /** Fading colour sequence for the team name and the HUD highlight*/
    public static final int[] colorTable= new int[] { 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,
	0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,
	0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,
	0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,
	0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,
	0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,
	0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,
	0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA, 0xD8D8AA,

	0xC8C8BB, 0xC8C8BB, 0xC8C8BB, 0xC8C8BB,
	0xB8C8BB, 0xB8C8BB, 0xB8C8BB, 0xB8C8BB,
	0xA8B8CC, 0xA8B8CC, 0xA8B8CC, 0xA8B8CC,
	0x98B8CC, 0x98B8CC, 0x98B8CC, 0x98B8CC,
	0x8890DD, 0x8890DD, 0x8890DD, 0x8890DD,
	0x6890DD, 0x6890DD, 0x6890DD, 0x6890DD,
	0x4890EE, 0x4890EE, 0x4890EE, 0x4890EE,
	0x2890EE, 0x2890EE, 0x2890EE, 0x2890EE, 0x0090FF
    };
    /**
     * Index into colorTable for the HUD highlight; resetTurn and a release of key 0 reset it to 0.
     */
    static int colorIndex;
    
    
    private static int lastKeys;
    /**The current action*/
    int gameAction;
    /**The current keycode*/
    int keyCode;
    /**
     * Used by startLevel as the base for the team start x positions, not for drawing.
     */
    public static int screenHeight = 510;
    /** Turn time limit in seconds*/
    public static int turnTime;
    /** Dimension of teams array*/
    public static int teamCount;
    /** Worms per team*/
    public static int wormsPerTeam;
    /** Worm ID Lookup table*/
    public static int[][] wormIds;
    /**
     * Holds the 0 or 1 chosen for each team in startLevel; advanceTurn passes it to setFacing when
     * a worm's turn ends.
     */
    public static int[] teamWorms;
    /**
     * For each team, which worm index gets its next turn; advanceTurn advances and wraps it.
     */
    public static int[] teamTurnIndex;
    public static int currentTeam;
    public static int currentWorm;
    public static long turnLimitMs=30000;
    public static long turnStartTime;
    public static int turnElapsed;
    public static boolean autoMove;
    public static int cameraTarget;
    public static int cameraTargetY;
    public static boolean roundOver;
    static int wormSeed;
    static int wormPosX;
    static int wormStartX;
    static int wormStartY;
    static Actor activeWorm;
    static int aliveCount;
    static int lastAliveTeam;
    static boolean teamAlive;
    static int teamIndex;
    /**
     * teamIndex and wormIndex are static loop counters shared by startLevel, advanceTurn and
     * checkGameOver, so a call to checkGameOver inside one of those loops would overwrite them.
     */
    static int wormIndex;
    static boolean gameOver;
    static Actor candidateWorm;
    int cloudScrollX = 0;
    int cloudScrollY = 0;
    
    /**
     * Vertical wobble of the first wave strip, one row per windBand (0 to 4); rows differ in
     * length, so waveIndex must be reset whenever windBand changes.
     */
    final int[][] waveOffsets = new int[][] {
	new int[] {0, 0, 0},
	new int[] {-1, -1, -1},
	new int[] {-2, -2, -2},
	new int[] {0, 1, 1, 0, -1, -1},
	new int[] {0, 1, 2, 2, 1, 0, -1, -1}
    };

    /**
     * Wobble for the second wave strip, indexed by windBand and layerIndex in the same way as
     * waveOffsets.
     */
    final int[][] layerOffsets = new int[][] {
	new int[] {0, 0, 0},
	new int[] {0, 0, 0},
	new int[] {0, 0, 0},
	new int[] {2, 4, 5, 5, 4, 2, 0, -2, -3, -3, -2, 0},
	new int[] {2, 4, 5, 5, 5, 4, 2, 0, -2, -3, -3, -3, -2, 0}
    };
    
    static int waveIndex=0;
    static int layerIndex=0;
    /**
     * Wind strength bucket from 0 to 4, set in resetTurn and used as the row into waveOffsets and
     * layerOffsets.
     */
    static int windBand;
    int layerLoop;
    int cloudIndex = 0;
    int cloudCount = 0;
    final int seaLevel = 60+10;
    final int tileCount = 10;
    final int gameMode=1500;
    final int worldWidth = 1000;
    boolean firstFrame = true;
    
    /*The Wind Mechanism*/
    /** Initial cloud layer positions*/
    static int[][] windLayers= new int[][] { {0, 0}, {0, 0}, {0, 0} };
    /**
     * Extra pixels per frame added to windStep for each of the three drifting layers, so the
     * layers move at different speeds.
     */
    static int[] windSpeedStep= new int[] { 2, 0, 1 };
    static boolean windRight;
    static int windStep;
    /**
     * Signed wind value; resetTurn doubles it, and drawHud then uses it as the wind bar length in
     * pixels from x=66.
     */
    static int windForce;
    
    public GameScreen() {
	// Passing false keeps normal key events, so keyPressed and keyReleased are delivered.
	super(false);
    }

    /** Clears all input flags when the canvas becomes visible again*/
    public void showNotify() {
	// Clearing these here stops a key released while the canvas was hidden from staying logically
	// pressed.
	GameConfig.backPressed = false;
	GameConfig.softRightPressed = false;
	GameConfig.upPressed = false;
	GameConfig.downPressed = false;
	GameConfig.leftPressed = false;
	GameConfig.rightPressed = false;
	GameConfig.firePressed = false;
	GameConfig.showWormPressed = false;
	GameConfig.lookLeftPressed = false;
	GameConfig.lookRightPressed = false;
	GameConfig.previousWeaponPressed = false;
	GameConfig.nextWeaponPressed = false;
	GameConfig.keyMask=0;
	paused = false;
	Worms2Midlet.paused=false;
    }
    
    /** Pauses the game and switches to the pause menu when the canvas is hidden*/
    public void hideNotify() {
	Worms2Midlet.paused=true;
	// Only gameplay states are paused: the state is saved in returnTrack so the pause menu
	// (screenState 9) can resume it, while the loading and menu states stay as they are.
	if((state!=1) && (state!=0)) {
	    menuScreen.returnTrack = state;
	    state = 1;
	    menuScreen.screenState=9;
	}
	paused = true;
    }
    
    /**
     * Sets running before the thread starts, because run() only loops while it is true.
     */
    public void start2() {
	running = true;
	new Thread(this).start();
    }
    
    /**
     * Resets to the loading state and registers this canvas with the menu before the first frame.
     */
    public void run() {
	state = 0;
	init();
	menuScreen.setHost(this);
	//Main loop
	while (running) {
	    // While the midlet is paused no frames are drawn, and since logic runs in paint(), the
	    // game also stops advancing.
	    if (!Worms2Midlet.paused) {
		 //The host paints the canvas through paint(g) on every flush, so one frame is one repaint
		 repaint();
		 // Waits for paint() to finish, so one loop pass is exactly one logic step plus one frame.
		 serviceRepaints();
	    }
	    //The phone's screen paced the frames; the host does not
	    try {
		// The sleep length is read every pass, so the menu can change the frame rate while
		// running.
		Thread.sleep(menuScreen.frameIntervalMs);
	    } catch (InterruptedException e) {
	    }

	}
    }

    public void paint(Graphics g) {
    	switch(state) {
	case 0:
	    // loading screen
	    loader.loadNextStep();
	    // Leaves only after both the splash timeline ended (loadDone) and the loader finished; the
	    // splash images are dropped first so their memory can be reclaimed.
	    if (loadDone && loader.finished) {
		GameConfig.mudImage=null;
		GameConfig.waterImage=null;
		GameConfig.skyImage= null;
		System.gc();
		state = 1;
	    }
	    drawLoadProgress(g, loader.progress);
	    break;
	case 1:
	    // The menu reads the flags once and resetInput then clears them, so each key press acts on
	    // a single frame.
	    processInput();
	    resetInput();
	    menuScreen.paint(g);
	    break;

	case 2:
	    // Checks for the end of the turn before updating, so advanceTurn can change state before
	    // this frame is drawn.
	    checkTurnEnd();
	    updateGame();
	    drawGame(g);
	    break;

	case 4:
	    //Waits for the player to start the next turn
	    updateGame();
	    // startTurn moves to state 2 only on a fire press made while the latch is open.
	    startTurn();
	    // The terrain is marked for a full redraw each waiting frame, since the preview image is
	    // drawn over it.
	    GameConfig.terrainRenderer.needsRedraw=true;
	    drawGame(g);
	    // Centred horizontally on the 132-pixel screen at x=66 and aligned to the bottom edge.
	    g.drawImage(GameConfig.previewImage, 66, 176-GameConfig.previewImage.getHeight(), Graphics.TOP|Graphics.HCENTER);
	    break;
	case 5:
	    updateGame();
	    drawGame(g);
	    // On frame 20 the camera starts moving to the first worm; from then on, once the camera
	    // stops, it follows that worm and play waits for fire.
	    switch(loadTicks){
	    case 20:
	    	GameConfig.camera.setTargetWithSpeed(wormX, wormY, 3, 3);
	    	break;
	    default:
	    	if((loadTicks>20) && !GameConfig.camera.isMoving()) {
	    		GameConfig.camera.followEntity(focusWormId);
	    		state = 4;
	    	}
	    	break;
	    }
	    loadTicks++;
	    
	    break;

	default:
	    break;
	}

    	// Look keys push the view sideways only during play states; the sway survives into later
    	// frames through swayAccum.
    	if((state==4)||(state==2)){
		    if(GameConfig.lookRightPressed){
		    		// At the right limit the index snaps back to rest and nothing is added that
		    		// frame; the index is capped at the last entry, so the push grows to at most 7
		    		// pixels per frame.
		    		if(GameConfig.cameraX<maxOffset){
		    			if(++swayIndex>=swayTable.length){
		    				swayIndex--;
		    			}
		    			swayAccum+=swayTable[swayIndex];
		    		}else{
		    			swayIndex=7;
		    		}
		    }else if(GameConfig.lookLeftPressed){
		    		if(GameConfig.cameraX>minOffset){
		    			if(--swayIndex<0){
		    				swayIndex=0;
		    			}
		    			swayAccum+=swayTable[swayIndex];
		    		}else{
		    			swayIndex=7;
		    		}
		    }else{
				//Ease the sway back towards rest

				if(swayAccum>0){
					if(swayAccum<15){
						if(swayIndex<6){
							swayIndex++;
						}
					}else{
						if(--swayIndex<0){
		    				swayIndex=0;
		    			}
					}
				}else if(swayAccum<0){
					if(swayAccum>-15){
						if(swayIndex>8){
							swayIndex--;
						}
					}else{
						if(++swayIndex>=swayTable.length){
		    				swayIndex--;
		    			}
					}
				}else{ 
	    			// Exactly at rest, both the index and the offset are reset, so the added value
	    			// is 0.
	    			swayIndex=7;
	    			swayAccum=0;
				}
				swayAccum+=swayTable[swayIndex];
		    }
	    }
    }

    /**
     * Updates actors, the menu, the turn timer and the clouds,
     * and switches to the menu when the level has ended or the game is paused.
     */
    private void updateGame() {
    		try{
			// The cut scene is updated only until it reports finished.
			if(!GameConfig.cutScene.finished){
	    		GameConfig.cutScene.update();
	    	}
	    	GameConfig.actorManager.updateActors();
	    	GameConfig.particles.update();
	    	//The level has ended
	    	if(GameConfig.levelResult>-1){
	    		state=1;
    			menuScreen.screenState=101;
    			paused = true;
	    		try{
	    			System.gc();
	    			Thread.yield();
	    			Thread.sleep(500);
	    		}catch(Exception e){
	    			
	    		}
	    	}
			
			// Either soft key opens the pause menu and saves the current state for resuming;
			// paused blocks this from firing again until the key is released.
			if( (GameConfig.softRightPressed || GameConfig.softLeftPressed) && !paused) {
			    menuScreen.returnTrack = state;
			    state = 1;
			    menuScreen.screenState=9;
			    paused = true;
			}
			
			// Advances the clock once per elapsed second. With turnTime 30 (per-turn mode) it
			// counts only until a shot is fired; other limits apply to the whole level and keep
			// counting.
			if(((turnTime!=30)&&System.currentTimeMillis()-turnStartTime>1000) ||
					(System.currentTimeMillis()-turnStartTime>1000 && !GameConfig.shotFired)){
				
				// Restarts the one-second window from now, so a late frame delays later ticks
				// rather than catching up.
				turnStartTime=System.currentTimeMillis();
				
				if(!GameConfig.clockStopped){
					//Count the elapsed time
					turnElapsed++;
					if(menuScreen.levelKind==4){
						// In level kind 4 the sea line moves up one pixel for each second of play.
						GameConfig.seaLevel--;
					}
					if(turnElapsed>turnTime){
						// Once the clock passes turnTime, checkGameOver ends time-limited levels
						// with result 0.
						checkGameOver();
					} 	
				}
			}
			moveClouds();
			onFrame();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
	}

	public void stop() {
	running = false;
    }

    /**
     * Start the current worm's turn
     */
    public void startTurn() {
	// Needs both an open latch and a fire press; clearing firePressed and closing the latch keeps
	// the same press from also acting in state 2.
	if(!paused && GameConfig.firePressed) {
	    resetTurn();
	    state=2;
	    turnStarted=true;
	    paused = true;
	    GameConfig.firePressed = false;
	}
    }


    public void processInput() {
    	// Handles at most one key per frame, in the order shown, and closes the latch after each
    	// action.
    	if(!paused){
			if(GameConfig.upPressed) {
			    paused = true;
			    menuScreen.previousOption();
			} else if(GameConfig.downPressed) {
			    paused = true;
			    menuScreen.nextOption();
			} else if(GameConfig.rightPressed) {
			    // In screenState 8, right, soft right and fire stop the loop and quit the midlet,
			    // then still forward the key to the menu.
			    if(menuScreen.screenState==8) {
					stop();
					Worms2Midlet.instance.quit();
			    }
			    menuScreen.onSelectKey();
			    paused = true;
			} else if(GameConfig.softLeftPressed) {
			    // Soft left on the main screen (screenState 0) switches to screenState 8 without
			    // closing the latch; elsewhere it goes back one screen.
			    if(menuScreen.screenState==0) {
			    	menuScreen.screenState=8;
			    } else {
			    	menuScreen.goBack();
			    	paused = true;
			    }
			} else if(GameConfig.leftPressed) {
			    menuScreen.onBackKey();
			    paused = true;
			} else if(GameConfig.backPressed) {
			    menuScreen.goBack();
			    paused = true;
			} else if(GameConfig.softRightPressed) {
			    if(menuScreen.screenState==8) {
			    	stop();
			    	Worms2Midlet.instance.quit();
			    }
			    menuScreen.activateSelection();
			    paused = true;
			} else if(GameConfig.firePressed) {
			    if(menuScreen.screenState==8) {
			    	stop();
			    	Worms2Midlet.instance.quit();
			    }
			    menuScreen.activateSelection();
			    paused = true;
			}
	}
    }

    public void drawLoadProgress(Graphics g, int progress){
	try{
	    // A startTime of 0 means the splash has not begun; the first call records the current
	    // time.
	    if(GameConfig.startTime==0){GameConfig.startTime=System.currentTimeMillis();}
	    if(System.currentTimeMillis()-GameConfig.startTime>loadEndDelay){
		loadDone=true;
		
		// The bar is redrawn only when the progress value changes. It fills a rounded bar of width
		// progress inside a 104-pixel outline, drawn over the menu background and first cloud
		// positions.
		if(loadProgress!=progress) {
		    g.drawImage(MenuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		    g.drawImage(MenuScreen.spriteSheet, MenuScreen.cloudPositionsA[0][0], MenuScreen.cloudPositionsA[0][1], Graphics.TOP | Graphics.LEFT);
		    g.drawImage(MenuScreen.spriteSheet, MenuScreen.cloudPositionsB[0][0], MenuScreen.cloudPositionsB[0][1], Graphics.TOP | Graphics.LEFT);
		    
		    g.setColor(75, 75, 255);
		    g.fillRoundRect(16, 156, progress, 10, 8, 8);
		    g.setColor(255, 75, 75);
		    g.drawRoundRect(14, 154, 104, 14, 8, 8);
		    loadProgress=progress;
		}
	    }
	    else if(System.currentTimeMillis()-GameConfig.startTime>loadFadeDelay && System.currentTimeMillis()-GameConfig.startTime<loadEndDelay){
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 132, 176);
		g.drawImage(GameConfig.mudImage, 66, 88-(GameConfig.mudImage.getHeight()>>1), Graphics.TOP|Graphics.HCENTER);
	    }
	    else if(System.currentTimeMillis()-GameConfig.startTime>loadStartDelay && System.currentTimeMillis()-GameConfig.startTime<loadFadeDelay){
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 132, 176);
		g.drawImage(GameConfig.waterImage, 66, 88-(GameConfig.waterImage.getHeight()>>1), Graphics.TOP|Graphics.HCENTER);
	    }else if(System.currentTimeMillis()-GameConfig.startTime<loadStartDelay){
		
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 132, 176);
		g.drawImage(GameConfig.skyImage, 66, 88-(GameConfig.skyImage.getHeight()>>1), Graphics.TOP|Graphics.HCENTER);
	    }
	}catch(Exception e){
	    System.out.println("Exception during renderLoadProgress()");
	}
    }

    
    public void drawGame(Graphics g) {
    		try{
    			// Fills the whole screen with sky blue first, so any area no layer covers stays
    			// sky.
    			g.setColor(0, 128, 255);
    			g.fillRect(0, 0, 132, 176);
    			
    			GameConfig.camera.update();
    			// The sway is added after the camera update, so it shifts everything drawn this
    			// frame without changing the camera's own target.
    			GameConfig.cameraX+=swayAccum;
    			//Draw the terrain
    			GameConfig.terrainRenderer.drawFrame(g, GameConfig.cameraX, GameConfig.cameraY, false);	
    		
    			g.setClip(0, 0, 132, 176);
    			drawSea(g);
			// The bottom GameConfig.lastEvent rows are clipped out for actors, particles and
			// clouds, so that strip is drawn only by the later layers.
			g.setClip(0, 0, 132, 176-GameConfig.lastEvent);
			GameConfig.actorManager.drawActors(g, GameConfig.cameraX, GameConfig.cameraY);
			
			/*The bunker's front goes over the actors*/
			if(GameConfig.showBunkerFront){
				g.drawImage(GameConfig.bunkerFrontImage, GameConfig.bunkerX, GameConfig.bunkerY,
					Graphics.TOP|Graphics.HCENTER);
				// The flag is cleared after drawing, so the bunker front appears only in frames
				// where it was set again.
				GameConfig.showBunkerFront=false;
			}
			
					g.setClip(0, 0, 132, 176-GameConfig.lastEvent);
				GameConfig.particles.render(g, GameConfig.cameraX, GameConfig.cameraY);
					
					g.setClip(0, 0, 132, 176-GameConfig.lastEvent);
					drawClouds(g);
					g.setClip(0, 0, 132, 176-GameConfig.lastEvent);
					drawOverlay(g);
					drawBackground(g);
					GameConfig.terrainRenderer.drawFrame(g, GameConfig.cameraX, GameConfig.cameraY, true);			    
				    
				    if(turnStarted) {
					drawHud(g);
				    }
				
			// dirty is true only when the previous frame failed partway.
			dirty= false;
    		}catch(Exception e){
    			dirty=true;
    			e.printStackTrace();
    		}
    }
    
    private void init() {
    
    }
    
    private void onFrame() {
    }

	private void drawOverlay(Graphics g) {
	}
     
    /**
     * Draw a number to the screen using the digit strip in GameConfig.fontImage.
     * @param g the Canvas Graphics context
     * @param number the actual number to draw
     * @param width the number of digits to draw
     * @param x the X to draw at
     * @param y the Y to draw at
     */
    public static void drawNumber(Graphics g, int number, int width, int x, int y) {
	int s;
	remainder=number;
	
	try{
	    // Sets the place value of the first digit: widths 1 to 5 give 1 to 10000, and any other
	    // width gives 100000.
	    switch(width) {
	    case 1:
	    	digitScale = 1; 
		break;
	    case 2:
	    	digitScale = 10; 
		break;
	    case 3:
	    	digitScale = 100; 
		break;
	    case 4:
	    	digitScale = 1000; 
		break;
	    case 5:
	    	digitScale = 10000; 
		break;
	    default:
	    	digitScale = 100000; 
	    	break; 
	    }
	
	    // Takes digits from the left by dividing by the place value; for example 57 at width 3
	    // gives 0, 5, 7 and draws 057. Every digit stays in 0 to 9 only if number is below the
	    // starting place value times 10.
	    for(s=0; s<width; s++) {
	    	digitValue = remainder / digitScale;
			if (x < 0) 
				x = 0;
			if (y < 0) 
				y = 0;
			// Near the right edge the clip narrows to the pixels left on the 132-wide screen;
			// otherwise each glyph is 6 pixels wide.
			if (x > 132 - digitWidth) {
				digitWidth = 132 - x;
			} else if (x < 131) {
				digitWidth = 6;
			} else 
				break;
	
			g.setClip(x, y ,digitWidth, digitHeight);
			// The font strip is shifted left by six pixels per digit value so that only the wanted
			// glyph falls inside the clip.
			g.drawImage(GameConfig.fontImage, x - (digitValue * 6), y, Graphics.LEFT | Graphics.TOP);
			remainder -= (digitValue * digitScale);
			digitScale /= 10;
			x += 6;
	    }
	    // Restores the full-screen clip that later drawing relies on.
	    g.setClip(0, 0, 132, 176);
	    
	}catch(Exception e){
	    
	}
    }
    
    private void drawHud(Graphics g) {
    g.setClip(0, 0, 132, 176);
    
    //Draw the gravity step if applicable
    if(menuScreen.levelKind==13) {
    	// In level kind 13 the remaining gravity steps are shown top right as yellow text with a
    	// black copy one pixel up and to the right as a shadow.
    	GameConfig.rightButtonSprite.setPosition(126-(GameConfig.rightButtonSprite.getWidth()>>1), 12);
		GameConfig.rightButtonSprite.draw(g);
		g.setColor(0, 0, 0);
		g.drawString(""+GameConfig.gravityStep, 117, 6,  Graphics.LEFT | Graphics.TOP);
	
		g.setColor(255, 255, 0);
		g.drawString(""+GameConfig.gravityStep, 116, 7,  Graphics.LEFT | Graphics.TOP);
    }
    
    	// The timer is shown for level-wide limits at all times, and in per-turn mode only until a
    	// shot is fired; once elapsed time reaches the limit it reads 000.
    	if(turnTime==30 && !GameConfig.shotFired ||
    			turnTime!=30){
		g.drawImage(GameConfig.timerImage, 3, 152, Graphics.LEFT|Graphics.TOP);
		
		g.setColor(10, 10, 50);
					
		if(turnTime-turnElapsed<1){
		    drawNumber(g, 0, 3, 9, 157);
		}else{
		    drawNumber(g, turnTime-turnElapsed, 3, 9, 157);
		}
    	}
		// The weapon panel, wind bar and weapon name are shown only before the shot.
		if(!GameConfig.shotFired){
			g.drawImage(GameConfig.hudImage, 35, 152, Graphics.TOP|Graphics.LEFT);
			
			g.setColor(200, 25, 25);
			//Wind bar
			if(windForce>0) {
			    g.fillRect(66, 158, windForce, 8);
			} else {
			    hudDamage=Math.abs(windForce);
			    g.fillRect(66-hudDamage, 158, hudDamage, 8);
			}
			GameConfig.fireballSprite.setFrame(GameConfig.hudWeapon);
			GameConfig.fireballSprite.setPosition(114, 162);
			GameConfig.fireballSprite.draw(g);
			
			if(GameConfig.hudAmmo>-1){
				// One- and two-digit ammo counts both end at x=126, since the two-digit form
				// starts six pixels further left.
				if(GameConfig.hudAmmo<10){
							drawNumber(g, GameConfig.hudAmmo, 1, 120, 154);
						}else{
							drawNumber(g, GameConfig.hudAmmo, 2, 114, 154);
						}
			}
			
			// The weapon name is drawn each frame until the index runs off colorTable: 40 frames
			// in the steady colour, then fading to blue, with a black copy one pixel up and left
			// as a shadow.
			if(++nameFadeIndex<colorTable.length){
			    g.setColor(0);
			    g.drawString(GameConfig.nameList[GameConfig.hudWeapon], 127, 137,  Graphics.TOP | Graphics.RIGHT);
			    g.setColor(colorTable[nameFadeIndex]);
			    g.drawString(GameConfig.nameList[GameConfig.hudWeapon], 128, 138,  Graphics.TOP | Graphics.RIGHT);
			}
			
			//Blink the preview image during the first seconds of the turn
			if(turnElapsed<5 && turnElapsed%2==0){
				g.drawImage(GameConfig.previewImage,
					    132-GameConfig.previewImage.getWidth(),
					    176-GameConfig.previewImage.getHeight(),
					    Graphics.TOP|Graphics.LEFT);
			}
			
		}
		
		
		// Steps the highlight through colorTable one entry per HUD frame, then turns it off.
		if(colorIndex>=colorTable.length){
		    GameConfig.highlightOn=false;
		}else{
		    GameConfig.highlightColor=colorTable[colorIndex++];
		    GameConfig.highlightOn=true;
		}
		
		//Bobbing marker above the active worm
		if(bobbing){
			// Converts world coordinates to screen coordinates; the marker sits 55 pixels above
			// the worm plus its current lift.
			bobX=activeWorm.getPosX()-GameConfig.cameraX;
			bobY=activeWorm.getPosY()-GameConfig.cameraY;
			g.drawImage(GameConfig.shadowImage, bobX, bobY-55-bobTable[bobIndex],
				    Graphics.TOP|Graphics.HCENTER);
			// One pass through bobTable ends the marker until a new turn or a release of key 0
			// starts it again.
			if(++bobIndex>=bobTable.length){
			    bobbing=false;
			    bobIndex=0;
			}
		}
    }
 
    protected void keyPressed(int keyCode) {
    	if(Worms2Midlet.paused) {return;}
			this.keyCode=keyCode;
		    gameAction = this.getGameAction(keyCode);
		    
		    // Records the mask as it was before this key changes it.
		    lastKeys=GameConfig.keyMask;
		    // Raw codes are matched first and the game action second, so one key can set two
		    // flags; for example a key mapped to FIRE and KEY_STAR both set firePressed.
		    switch(this.keyCode) {
			// This soft key sets a flag but no keyMask bit.
			case -12:
			//Left soft key
				GameConfig.softLeftPressed=true;
				break;
			case -4:
				GameConfig.softRightPressed = true;
				GameConfig.keyMask|=0x800;
				break;
			case -1:
				GameConfig.backPressed = true;
				GameConfig.keyMask|=0x400;
				break;
			case KEY_STAR:
				GameConfig.firePressed = true;
				GameConfig.keyMask|=0x10;
			    break;
			case KEY_NUM0:
				GameConfig.showWormPressed = true;
				GameConfig.keyMask|=0x200;
			    break;
			case KEY_NUM1:
				GameConfig.lookLeftPressed = true;
				GameConfig.keyMask|=0x20;
			    break;
			case KEY_NUM3:
				GameConfig.lookRightPressed = true;
				GameConfig.keyMask|=0x40;
			    break;
			case KEY_NUM7:
			    GameConfig.previousWeaponPressed=true;
				GameConfig.keyMask|=0x80;
			    break;
			case KEY_NUM9:
			    GameConfig.nextWeaponPressed=true;
				GameConfig.keyMask|=0x100;
			    break;
		default:
		    
		    break;
		}
	    // Mask bits: left 0x1, right 0x2, up 0x4, down 0x8, fire 0x10, look left 0x20, look right
	    // 0x40, previous weapon 0x80, next weapon 0x100, show worm 0x200, back 0x400, soft right
	    // 0x800.
	    switch(gameAction) {
	    case Canvas.UP:
		GameConfig.upPressed = true;
		GameConfig.keyMask|=0x4;
		break;
	    case Canvas.LEFT:
		GameConfig.leftPressed = true;
		GameConfig.keyMask|=0x1;
		break;
	    case Canvas.RIGHT:
		GameConfig.rightPressed = true;
		GameConfig.keyMask|=0x2;
		break;
	    case Canvas.DOWN:
		GameConfig.downPressed = true;
		GameConfig.keyMask|=0x8;
	    break;
	    case Canvas.FIRE:
		GameConfig.firePressed = true;
	    GameConfig.keyMask|=0x10;
	    break;
	    default:
	    break;
	    }
    }

    protected void keyReleased(int keyCode) {
    	if(Worms2Midlet.paused) {return;}
    	// Releases are ignored in the menu state, since the menu clears all flags every frame
    	// through resetInput.
    	if(state==1) { return; }
			this.keyCode=keyCode;
		    gameAction = this.getGameAction(keyCode);
		    
		    // Reopens the input latch, so the next press of any key can act again.
		    paused = false;
		    lastKeys=GameConfig.keyMask;
		    switch(this.keyCode) {
			case -12:
			    //Left soft key
			    GameConfig.softLeftPressed=false;
			    break;
			case -4:
			    GameConfig.softRightPressed=false;
			    GameConfig.keyMask&=~0x800;
			    break;
			case -1:
			    GameConfig.backPressed=false;
			    GameConfig.keyMask&=~0x400;
			    break;
			// KEY_POUND release also clears the fire flag and bit.
			case KEY_POUND:
			case KEY_STAR:
				GameConfig.firePressed = false;
		    		GameConfig.keyMask&=~0x10;
		    		break;
			case KEY_NUM0:
				//Restart the HUD highlight and the marker above the active worm
				colorIndex=0;
				GameConfig.highlightOn=true;
				bobIndex=0;
				bobbing=true;
				GameConfig.showWormPressed=false;
				GameConfig.keyMask&=~0x200;
				break;
			case KEY_NUM1:
			    GameConfig.lookLeftPressed = false;
			    GameConfig.keyMask&=~0x20;
			    break;
			case KEY_NUM3:
			    GameConfig.lookRightPressed = false;
			    GameConfig.keyMask&=~0x40;
			    break;
			case KEY_NUM7:
			    GameConfig.previousWeaponPressed = false;
			    GameConfig.keyMask&=~0x80;
			    break;
			case KEY_NUM9:
			    GameConfig.nextWeaponPressed = false;
			    GameConfig.keyMask&=~0x100;
			    break;
			default:
			    break;
			}
		    switch(gameAction) {
		    case Canvas.UP:
			GameConfig.upPressed = false;
			GameConfig.keyMask&=~0x4;
			break;
		    case Canvas.LEFT:
		    	GameConfig.leftPressed = false;
		    	// Left and right flip their bits with XOR instead of clearing them with AND NOT.
		    	GameConfig.keyMask^=0x1;
			break;
		    case Canvas.RIGHT:
		    	GameConfig.rightPressed = false;
		    	GameConfig.keyMask^=0x2;
		    	break;
		    case Canvas.DOWN:
		    	GameConfig.downPressed = false;
		    	GameConfig.keyMask&=~0x8;
		     break;
		    case Canvas.FIRE:
		    	GameConfig.firePressed = false;
		    	GameConfig.keyMask&=~0x10;
		    break;
		    default:
		    break;
		    }
    }
    
    /**
     * Reset all input flags. This stops actions "running on" if some keys have
     * a longer time till they send us a keyReleased(int)
     */
    public void resetInput() {
    	// Unlike showNotify, this also clears softLeftPressed.
    	GameConfig.backPressed=false;
    	GameConfig.softRightPressed = false;
    	GameConfig.softLeftPressed=false;
		GameConfig.upPressed = false;
		GameConfig.downPressed = false;
		GameConfig.leftPressed = false;
		GameConfig.rightPressed = false;
		GameConfig.firePressed = false;
		GameConfig.showWormPressed=false;
		GameConfig.lookLeftPressed=false;
		GameConfig.lookRightPressed=false;
    	GameConfig.previousWeaponPressed=false;
    	GameConfig.nextWeaponPressed=false;
		GameConfig.keyMask=0;
		paused = false;
    }
    
    /**
     * Configure team list and match settings.
     * 
     * @param defaultTeamCount
     * @param defaultWormCount
     */
    public static void startLevel(int defaultTeamCount, int defaultWormCount, boolean defaultAuto) {
	try {
		// Starts the level with no sway and a fresh clock.
		swayIndex=7;
		swayAccum=0;	
		turnElapsed=0;
	// Level kind 2 allows 120 seconds for the whole level, and level kind 11 allows 210 minus 30
	// per cursor row (row 2 gives 150). All other kinds use 30, which marks per-turn timing
	// elsewhere in this class.
	if(menuScreen.levelKind==2){
		turnTime=120;
	}else if(menuScreen.levelKind==11){
		turnTime=210-(30*menuScreen.cursorRow);
	}else{
		turnTime=30;//seconds
	}
	if(menuScreen.levelKind==13){
		// Level kind 13 starts with 8 gravity steps plus 4 per cursor row; advanceTurn removes one
		// per turn and checkGameOver ends the level at 0.
		GameConfig.gravityStep=8+(4*menuScreen.cursorRow);
	}
	autoMove = defaultAuto;
	initWind();
	teamCount = defaultTeamCount;
	wormsPerTeam = defaultWormCount;
	// Worm actor IDs are given out one after another from this seed, team by team, and recorded in
	// wormIds for later lookup.
	wormSeed=828758;
	wormIds= new int[teamCount][wormsPerTeam];
	teamWorms= new int[teamCount];
	teamTurnIndex= new int[teamCount];
    for(teamIndex=0; teamIndex<teamCount; teamIndex++){
	teamTurnIndex[teamIndex] = 0;
	//Start position and facing of each team
	switch(teamIndex){
	case 0:
	case 3:
	    wormStartY = 0;
	    teamWorms[teamIndex] = wormStartY;
	    if(teamCount==2){
	    	wormStartX = 60;
	    }else{
	    	wormStartX = 30;
	    }
	    break;
	case 2:
	case 5:
	    wormStartY = 1;
	    teamWorms[teamIndex] = wormStartY;
	    wormStartX = (screenHeight >> 1) - 30;
	    break;
	default:
	    wormStartY = 1;
	    teamWorms[teamIndex] = wormStartY;
	    if(teamCount==2){
	    	wormStartX = screenHeight-150;
	    }else{
	    	wormStartX = screenHeight-120;
	    }
	    break;
	}
	for (wormIndex = 0; wormIndex < wormsPerTeam; wormIndex++) {
	    wormIds[teamIndex][wormIndex]= wormSeed;
	    //Stagger the team on X axis
	    wormPosX = wormStartX + (30 * wormIndex);
	    if(menuScreen.levelKind==3){
		wormPosX = GameConfig.totalSlots;
	    }
	    
	    // The actor type is 10 plus the team index, and the same value is set as the owner.
	    GameConfig.actorManager.spawnByType(10+teamIndex, wormPosX, 0, wormSeed , wormStartY, 0);
	    // The post-increment gives the next worm a new ID.
	    activeWorm = GameConfig.actorManager.findActorById(wormSeed++);
	    activeWorm.disableControl();
	    activeWorm.setOwnerId(10+teamIndex);
	    activeWorm.setSkin(GameConfig.nameTable[teamIndex][wormIndex]);
	    // With autoMove, every team after the first is frozen, and advanceTurn starts its turns
	    // without waiting for fire.
	    if(autoMove && teamIndex>0){
	    		activeWorm.setFrozen(true);
	    }else{
	    		activeWorm.setFrozen(false);
	    }
	    
	    
	    // Each ammo array has ten entries. The first worm gets a special loadout in level kinds
	    // 12, 3, 5 and 14; all other worms get the default.
	    if(menuScreen.levelKind==12 && teamIndex==0 && wormIndex==0){
	    	activeWorm.setAmmo(new int[]{12-(menuScreen.cursorRow*2),1, 0, 0, 0, 0, 0, 0, 0, 0 }, true);
	    	}else if(menuScreen.levelKind==3 && teamIndex==0 && wormIndex==0){
	    		activeWorm.setAmmo(new int[]{3 , 0, 0, 0, 0, 0, 0, 0, 0, 0 }, true);
	    	}else if(menuScreen.levelKind!=5 && menuScreen.levelKind!=14){
		activeWorm.setAmmo(new int[]{-1,2, 3, 1, 1, 3, 2, 1, 1, 1 }, true);
	    	}else if(teamIndex==0 && wormIndex==0){
	    		activeWorm.setAmmo(new int[]{0, 0, 0, 0, 0, 0, 10, 0, 0, 0 }, true);
	    		activeWorm.selectWeapon((byte) 6);
	    	}else{
		activeWorm.setAmmo(new int[]{-1,2, 3, 1, 1, 3, 2, 1, 1, 1 }, true);
	    	}
	}
    }
	cameraTarget=400;
	cameraTargetY=100;
	//Initialize first active team
	currentTeam=0;
	currentWorm=0;
	
	// Team 0, worm 0 always takes the first turn.
	activeWorm = GameConfig.actorManager.findActorById(wormIds[currentTeam][currentWorm]);
	GameConfig.camera.followEntity(wormIds[currentTeam][currentWorm]);
	GameConfig.shotFired=false;
	GameConfig.shotLanded=false; 
	GameConfig.turnDone=false;
	turnStarted=false;
	gameOver=false;
	roundOver=false;
	
	GameConfig.clockStopped=false;
	windBand=0;
			waveIndex=0;
		    layerIndex=0;
	// Closes the input latch, so the press that started the level cannot also start the first turn
	// until it is released.
	paused=true;
	if(menuScreen.levelKind==3 && menuScreen.campaignMode){
		GameConfig.terrainRenderer.showMessage(" * "+GameConfig.helpText+" "+menuScreen.currentSlot+"*"+GameConfig.scoreText+"* ", 555);
	}else{
		GameConfig.terrainRenderer.showMessage(" * "+GameConfig.helpText+" "+((currentTeam+1))+"*"+GameConfig.scoreText+"* ", 555);
	}
	// Level kind 3 opens with the camera pan in state 5 instead of going straight to the fire
	// prompt.
	if(menuScreen.levelKind==3){
		//Show a transition at the first worm before play starts
		GameConfig.camera.followEntity(0XFACE);
		wormX=activeWorm.getPosX();
		wormY=activeWorm.getPosY();
		focusWormId = wormIds[currentTeam][currentWorm];
		loadTicks=0;
		state=5;
		return;
	}
	state=4;
	
	} catch (Exception e) {
	    System.out.println("Initialise Gameplay Failure!");
	}
    }
 
    /**
     * Ends the turn when the active worm is done or the turn time ran out.
     */
    public static void checkTurnEnd() {
		// A finished turn advances only once no shot is in flight and no health count is running.
		if(GameConfig.turnDone && !GameConfig.shotInFlight && !GameConfig.healthCounting) {
				advanceTurn();
		}
	// Running out of time ends the turn only in per-turn mode and only before a shot.
	if(!GameConfig.shotFired) {
	    if(turnTime==30){
		if(turnElapsed>turnTime) {
		    advanceTurn();
		}
	    }
	}else{
	    // After a shot, the camera moves to a fixed target once per turn; gameOver acts as the
	    // latch and resetTurn clears it.
	    if(!gameOver && !GameConfig.dynamitePlaced && !roundOver){
	    	GameConfig.camera.followEntity(0XEA04);
		gameOver= true;
		bobbing=false;
	    }
	}
	// Cleared every call, so the code that counts health must set it again each frame to hold the
	// turn open.
	GameConfig.healthCounting=false;
    }
    
    
    /**
     * Move to the next team with a living worm, then to that team's next living worm,
     * and either start its turn directly or show the turn message.
     */
    public static void advanceTurn() {
    	boolean foundNextWorm=false;
    	boolean foundNextTeam=false;
    // The worm whose turn ends loses control and gets its team's facing value before the search
    // begins.
    activeWorm.disableControl();
	activeWorm.setState(1);	
    activeWorm.setFacing(teamWorms[currentTeam]);
    cameraTarget = activeWorm.getPosX();
    cameraTargetY=activeWorm.getPosY();
    if(menuScreen.levelKind==13){
    	GameConfig.gravityStep--;
    }
    
    roundOver =false;
    GameConfig.bunkerHit=false;
    
    //Find the next team that still has a living worm
    while(!foundNextTeam){
		// Checked before every step, so the search returns without choosing a worm once the level
		// has ended.
		if(checkGameOver()){
		    	return ;
		}
			currentTeam++;
			// Wrapping past the last team completes a round, and each team's next-worm index moves
			// forward by one modulo its size.
			if(currentTeam>=wormIds.length){
			   //A full round has passed: every team moves on to its next worm
			   for (teamIndex=0; teamIndex<teamCount; teamIndex++) {
				   teamTurnIndex[teamIndex]++;
				   if(teamTurnIndex[teamIndex]>=wormIds[teamIndex].length){
					   teamTurnIndex[teamIndex] = 0;
				   }
			   }
				currentTeam=0;
			}
			// A team qualifies if any of its worms is alive and not dead.
			for (wormIndex=0; wormIndex<wormsPerTeam; wormIndex++) {
				activeWorm = GameConfig.actorManager.findActorById(wormIds[currentTeam][wormIndex]);
			    if(activeWorm.isAlive() && !activeWorm.isDead()){
			    	foundNextTeam=true;
			    }
			}    
    }
    currentWorm = teamTurnIndex[currentTeam];
    // Searches from the team's saved index, wrapping around. For example, with three worms, index
    // 1 and worm 1 dead, worm 2 is chosen and saved as the new index.
    while(!foundNextWorm){
        	if(checkGameOver()){
	    	return ;
        	}
	    activeWorm = GameConfig.actorManager.findActorById(wormIds[currentTeam][currentWorm]);
	    if(activeWorm.isAlive() && !activeWorm.isDead()){
	    	foundNextWorm=true;
	    }else{
	    	currentWorm++;
	    	if(currentWorm>=wormIds[currentTeam].length){
	    		currentWorm=0;
	    	}
	    }
    }
    teamTurnIndex[currentTeam]=currentWorm;
    // Teams after the first in autoMove mode start playing at once; otherwise the turn message is
    // shown and state 4 waits for fire.
    if(autoMove && currentTeam>0){
    	resetTurn();
	    state=2;
	    turnStarted=true;
	    paused=false;
    }else{
    	if(menuScreen.levelKind==3 && menuScreen.campaignMode){
    		GameConfig.terrainRenderer.showMessage(" * "+GameConfig.helpText+" "+menuScreen.currentSlot+"*"+GameConfig.scoreText+"* ", 555);
    	}else{
    		GameConfig.terrainRenderer.showMessage(" * "+GameConfig.helpText+" "+(currentTeam+1)+"*"+GameConfig.scoreText+"* ", 555);
    	}
    	turnStarted=false;
	    state=4;
    }
	// Restarts the weapon-name fade for the new turn.
	nameFadeIndex=0;
	GameConfig.clockStopped=false;
    }
    
    /**
     * Gives control to the current worm and rolls a new wind for the turn.
     */
    public static void resetTurn() {
    	GameConfig.camera.followEntity(wormIds[currentTeam][currentWorm]);
    	activeWorm.enableControl();
    	// Only per-turn timing restarts the clock here; level-wide limits keep counting across
    	// turns.
    	if(turnTime==30){
			turnStartTime=System.currentTimeMillis();
			turnElapsed=0;
		}
    	GameConfig.shotFired=false;
    	GameConfig.shotLanded=false;
    	GameConfig.turnDone=false;
    	gameOver=false;
   
		// Sets wind to (r minus 12) times 8192 for the random value r, so windForce below is r
		// minus 12. For example r=17 gives force 5, band 2, doubled force 10, step 1, blowing
		// right; r=0 gives -12, band 4 after clamping, -24, step 2, blowing left.
		GameConfig.wind=(GameConfig.randomInt(24)<<13)-98304;
		windForce= GameConfig.wind>>13;
		int unsignedForce = Math.abs(windForce);
		windBand = unsignedForce >> 1;
		// Clamping keeps windBand a valid row of waveOffsets and layerOffsets, which have rows 0
		// to 4.
		if(windBand<0) {
		    windBand=0;
		} else if(windBand>4) {
		    windBand=4;
		}

		// Reset because the new band's rows may be shorter than the old index.
		waveIndex=0;
		layerIndex=0;
		
		windForce<<=1;
		
			    windStep = 1+(Math.abs(windForce)>>4);
			    if(windForce>0) {
				windRight = true;
			    } else {
				windRight = false;
			    }
			
		colorIndex=0;
		GameConfig.highlightOn=true;
		
		bobIndex=0;
		bobbing=true;
    }
    
    /**
     * Checks the level's end conditions and stores the result in GameConfig.levelResult.
     * 
     * @return true if the level has ended
     */
    public static boolean checkGameOver() {
    	aliveCount=0;
    	lastAliveTeam=-1;
    	// Checks run in this order, and the first match sets levelResult and ends the level:
    	// gravity steps used up win (1), the level clock ran out (0), and level kind 12 ammo spent
    	// (0).
    	if(menuScreen.levelKind==13 && GameConfig.gravityStep==0){
    		GameConfig.levelResult=1;
			return true;
    	}
    	if((turnTime!=30) && turnElapsed>turnTime){
			GameConfig.levelResult=0;
			return true;
		}
    	if(menuScreen.levelKind==12 && GameConfig.ammoSpent){
			GameConfig.levelResult=0;
			return true;
		}
    // Counts teams with at least one worm that is alive and not dead, and remembers the last such
    // team.
    for(teamIndex=0; teamIndex<teamCount; teamIndex++){
    	teamAlive=false;
    for (wormIndex=0; wormIndex<wormsPerTeam; wormIndex++) {
    	candidateWorm = GameConfig.actorManager.findActorById(wormIds[teamIndex][wormIndex]);
    	if(candidateWorm.isAlive() && !candidateWorm.isDead()) {
    	    teamAlive=true;
    	}
    }
    if(teamAlive) {
    	aliveCount++;
    	lastAliveTeam=teamIndex;
    	}
    }
	if(aliveCount==0){
		GameConfig.levelResult=0;
			return true;
		}
	// In level kind 3 the level goes on while any team lives, and ends with 1 once ammo is spent
	// or the target fell out.
	if(menuScreen.levelKind==3) {
	if(!GameConfig.ammoSpent && !GameConfig.targetFellOut){
		return false;
	}else{
		GameConfig.levelResult=1;
		return true;
	}
	}
    else {
	if(aliveCount==1){
		// Otherwise a single surviving team wins, with its number counted from 1.
		GameConfig.levelResult=lastAliveTeam+1;
		return true;
	}
	if(menuScreen.levelKind==14 || menuScreen.levelKind==5){
			if(GameConfig.ammoSpent){
				GameConfig.levelResult=0;
					return true;
			}
	}
    }
    return false;
    }
    
    public void drawBackground(Graphics g) {
	// Draws the sea only when its line falls within the 176-pixel view: a dark blue fill from 12
	// pixels below the line, then two wave strips.
	if(GameConfig.cameraY > GameConfig.seaLevel-176) {
		g.setColor(4, 2, 169);
		g.fillRect(0, GameConfig.seaLevel-GameConfig.cameraY+12, 132, 176);
		
    cloudScrollY++;
    if(cloudScrollY>132) {
	cloudScrollY-=132;
    }
    // Four tiles 66 pixels apart scrolling one pixel per frame with wrap at 132 keep the 132-pixel
    // width covered.
    for(layerLoop=0; layerLoop<4; layerLoop++) {
	g.drawImage(GameConfig.splashImage, (-cloudScrollY)+(layerLoop*66), GameConfig.seaLevel-GameConfig.cameraY+waveOffsets[windBand][waveIndex], Graphics.TOP|Graphics.LEFT);
    }
    waveIndex++;
    if(waveIndex>=waveOffsets[windBand].length) {
	waveIndex = 0;
    }
    
    //The second layer scrolls two pixels per frame
    cloudScrollX++;
    cloudScrollX++;
    if(cloudScrollX>132) {
	cloudScrollX-=132;
    }
		
		for(layerLoop=0; layerLoop<4; layerLoop++) {
	g.drawImage(GameConfig.cursorImage, (-cloudScrollX)+(layerLoop*66), GameConfig.seaLevel-GameConfig.cameraY+layerOffsets[windBand][layerIndex], Graphics.TOP|Graphics.LEFT);
    }
    layerIndex++;
    if(layerIndex>=layerOffsets[windBand].length) {
	layerIndex = 0;
    } 
	}
    }
    
    public void drawSea(Graphics g) {
	// When the camera sits above the world's top, the rows above y=0 are filled with sky blue.
	if(GameConfig.cameraY<=0){
			g.setColor(0, 128, 255);
			g.fillRect(0, 0, 132, Math.abs(GameConfig.cameraY));
	}	
    }
    public static void initWind(){
    // Each layer starts at a random x, at heights 0, -20 and -40.
    windLayers[0][0]=GameConfig.randomInt(600);
    windLayers[0][1]=0;
    windLayers[1][0]=GameConfig.randomInt(600);
    windLayers[1][1]=-20;
    windLayers[2][0]=GameConfig.randomInt(600);
    windLayers[2][1]=-40;
    }
    public void moveClouds() {
    	// Each layer moves by the turn's wind step plus its own extra speed, and wraps from past
    	// 800 back to -80 or from below -80 to 800, depending on direction.
    	for(int layer=0; layer<windLayers.length; layer++){
    		if(windRight) {
			windLayers[layer][0]+=windStep+windSpeedStep[layer];
			if(windLayers[layer][0]>800) {
		    windLayers[layer][0]= -80;
			}		
		    } else {
			windLayers[layer][0]-=windStep+windSpeedStep[layer];
			if(windLayers[layer][0]<-80) {
		    windLayers[layer][0]= 800;
			}
		    }
    	}
    }
    public void drawClouds(Graphics g) {
		    // Layer positions are world coordinates, so the camera offset, including sway, moves
		    // them on screen.
		    g.drawImage(GameConfig.flagImage, windLayers[0][0]-GameConfig.cameraX, windLayers[0][1]-GameConfig.cameraY,
			Graphics.TOP|Graphics.LEFT);
		    g.drawImage(GameConfig.grassImage, windLayers[1][0]-GameConfig.cameraX, windLayers[1][1]-GameConfig.cameraY,
			Graphics.TOP|Graphics.LEFT);
		    g.drawImage(GameConfig.rockImage, windLayers[2][0]-GameConfig.cameraX, windLayers[2][1]-GameConfig.cameraY,
			Graphics.TOP|Graphics.LEFT);
    }
}
