/*
 * Starts the MIDlet once; each test enters a mode through startQuickGame, or through backToMenu
 * and menu keys. It then checks the mode's end rules by setting GameConfig flags and calling
 * GameScreen.checkGameOver. Each debrief is closed the same way: wait for state 1 with screen 101,
 * let twelve frames pass, press FIRE. Challenge progress is read back from the Worms2Campaign
 * record store.
 */
package com.melnobex.Worms2;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.melnobex.Worms2.Phone.*;
import static org.junit.Assert.*;

/** Game modes, challenge map, campaign, pause; and the end rules they rest on. */
public class ModesTest {
	static MenuScreen menu;

	@BeforeClass
	public static void startMidlet() {
		start();
		menu = GameScreen.menuScreen;
	}

	@Test
	public void theTimedMatchHasOneClockForTheWholeMatch() {
		startQuickGame(3);
		// Mode 3 gives a time of 120, and advanceTurn keeps turnElapsed; at 121 the match ends
		// with levelResult 0.
		assertEquals(120, GameScreen.turnTime);
		press(FIRE);
		frames(25);
		int elapsed = GameScreen.turnElapsed;
		assertTrue(elapsed > 0);
		GameScreen.advanceTurn();
		assertTrue("not restarted with the turn", GameScreen.turnElapsed >= elapsed);
		GameScreen.turnElapsed = 121;
		assertTrue(GameScreen.checkGameOver());
		assertEquals(0, GameConfig.levelResult);
	}

	@Test
	public void targetPracticeEndsOnAHitOrWhenTheShotsAreSpent() {
		startQuickGame(4);
		waitFor(() -> GameScreen.state == 4, 15000);
		Worm worm = (Worm) GameConfig.actorManager.findActorById(GameScreen.wormIds[0][0]);
		// In mode 4 the worm stands at x equal to totalSlots and stays there while LEFT is held;
		// it has 3 shots.
		assertEquals(GameConfig.totalSlots, worm.posX);
		press(FIRE);
		hold(LEFT, 5);
		assertEquals("the worm stands still", GameConfig.totalSlots, worm.posX);
		assertEquals(3, GameConfig.hudAmmo);
		assertFalse(GameScreen.checkGameOver());
		GameConfig.targetFellOut = true; // the hit target has fallen out of the level
		assertTrue(GameScreen.checkGameOver());
		GameConfig.targetFellOut = false;
		GameConfig.ammoSpent = true; // every shot spent
		assertTrue(GameScreen.checkGameOver());
		// Either a fallen target or spent shots ends the level; here result 1 follows.
		assertEquals(1, GameConfig.levelResult);
	}

	@Test
	public void theHitTargetFallsAndTheNextLevelStarts() {
		startQuickGame(4);
		waitFor(() -> GameScreen.state == 4, 15000);
		Projectile2 target = (Projectile2) GameConfig.actorManager.findActorById(0xFACE);
		press(FIRE);
		int difficulty = GameConfig.practiceLevel;
		// a shot hits the target and its burst throws the target out of the level
		assertEquals(1, GameConfig.actorManager.collideAt(target.x - GameConfig.cameraX, target.y - GameConfig.cameraY - 1));
		// Two bursts of force 100, one on the target and one 4 pixels below, throw it out; the
		// next level has practiceLevel one higher.
		GameConfig.actorManager.applyForce(target.x, target.y, 100); // a burst right on the target
		GameConfig.actorManager.applyForce(target.x, target.y + 4, 100);
		waitFor(() -> !target.alive, 5000);
		assertTrue(GameScreen.checkGameOver());
		waitFor(() -> GameScreen.state == 1 && menu.screenState == 101, 5000);
		frames(12);
		press(FIRE);
		waitFor(() -> GameScreen.state == 5 || GameScreen.state == 4, 10000);
		assertEquals(difficulty + 1, GameConfig.practiceLevel);
	}

	@Test
	public void theSeaRisesEverySecondInRisingWater() {
		startQuickGame(5);
		press(FIRE);
		int sea = GameConfig.seaLevel;
		frames(40);
		// Y grows downward, so a rising sea means seaLevel shrinks, here by at least 2 over 40
		// frames.
		assertTrue(GameConfig.seaLevel <= sea - 2);
	}

	@Test
	public void demolitionGivesTenSticksAndRunningOutLoses() {
		backToMenu();
		menu.menuIndex = 2;
		press(FIRE, FIRE); // campaign, two players
		assertEquals(19, menu.screenState);
		// Campaign for two players opens screen 19, where three DOWNs pick level kind 5. That kind
		// gives weapon 6 with 10 sticks, and running out gives result 0.
		press(DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> GameScreen.state == 4, 10000);
		assertEquals(5, menu.levelKind);
		press(FIRE);
		assertEquals(6, GameConfig.hudWeapon);
		assertEquals(10, GameConfig.hudAmmo);
		assertFalse(GameScreen.checkGameOver());
		GameConfig.ammoSpent = true;
		assertTrue(GameScreen.checkGameOver());
		assertEquals(0, GameConfig.levelResult);
	}

	@Test
	public void aWonChallengeIsMarkedSavedAndOpensTheNextRow() throws Exception {
		backToMenu();
		press(FIRE, DOWN, FIRE, FIRE); // quick game, challenges, map
		assertEquals(100, menu.screenState);
		press(RIGHT);
		assertEquals(1, menu.cursorCol);
		press(FIRE);
		// The map is screen 100; the cell at row 0, column 1 opens screen 13 and takes that cell's
		// value as the level kind.
		assertEquals(13, menu.screenState);
		assertEquals(menu.cellValues[0][1], menu.levelKind);
		press(FIRE);
		waitFor(() -> GameScreen.state == 4, 10000);
		// the challenge is won: every other challenge of the first row too
		for (int col = 0; col < 5; col++) {
			// 3 marks the cell being played and 1 the others. After the debrief the played cell
			// holds the difficulty, cell 1,0 turns 3, and bytes 3 and 11 of the store record match
			// them.
			menu.cellStates[0][col] = col == 1 ? 3 : 1;
		}
		GameConfig.levelResult = 1;
		waitFor(() -> GameScreen.state == 1 && menu.screenState == 101, 5000);
		frames(12);
		press(FIRE);
		assertEquals(100, menu.screenState);
		assertEquals(GameConfig.difficulty, menu.cellStates[0][1]);
		assertEquals("the next row opens", 3, menu.cellStates[1][0]);
		RecordStore store = RecordStore.openRecordStore("Worms2Campaign", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(GameConfig.difficulty, record[3]);
		assertEquals(3, record[11]);
		// reset progress closes every row but the first
		press(BACK);
		// Reset progress, on screen 4, puts cell 0,1 back to 3 and cell 1,0 to 55.
		press(DOWN, FIRE, FIRE);
		assertEquals(4, menu.screenState);
		assertEquals(3, menu.cellStates[0][1]);
		assertEquals(55, menu.cellStates[1][0]);
	}

	@Test
	public void aCompletedMapShowsTheFireworks() {
		backToMenu();
		// Every cell is set to 1 except the played one at 3, then the debrief is won. FIRE shows
		// the map with mapComplete set and particles, and a reset clears mapComplete.
		for (int row = 0; row < menu.cellStates.length; row++) {
			for (int col = 0; col < menu.cellStates[row].length; col++) {
				menu.cellStates[row][col] = 1;
			}
		}
		menu.cellStates[0][0] = 3;
		menu.cursorRow = 0;
		menu.cursorCol = 0;
		menu.levelKind = (byte) menu.cellValues[0][0];
		GameConfig.levelResult = 1;
		menu.screenState = 101; // the last challenge is won
		frames(2);
		press(FIRE);
		assertEquals(100, menu.screenState);
		assertTrue(menu.mapComplete);
		waitFor(() -> GameConfig.particles.count > 0, 5000);
		press(BACK, DOWN, FIRE, FIRE); // reset progress
		assertFalse(menu.mapComplete);
	}

	@Test
	public void theCampaignTakesItsCustomChoicesIntoTheLevel() {
		backToMenu();
		menu.menuIndex = 2;
		press(FIRE, DOWN, FIRE); // campaign, three players
		press(FIRE, DOWN, FIRE); // deathmatch, two worms a team
		assertEquals(20, menu.screenState);
		press(DOWN, FIRE); // low gravity
		// Low gravity is chosen on custom screen 20; the level then has 3 teams of 2 worms and
		// backdrop 1.
		assertEquals(1, GameConfig.playerCount);
		press(DOWN, FIRE, DOWN, FIRE); // another terrain and backdrop
		press(UP, UP, UP, FIRE);
		waitFor(() -> GameScreen.state == 4, 10000);
		assertEquals(3, GameScreen.teamCount);
		assertEquals(2, GameScreen.wormsPerTeam);
		assertEquals(1, menu.backdropChoice);
	}

	@Test
	public void campaignTargetPracticePassesFromPlayerToPlayer() {
		backToMenu();
		menu.menuIndex = 2;
		press(FIRE, FIRE); // campaign, two players
		press(DOWN, DOWN, FIRE); // target practice
		waitFor(() -> GameScreen.state == 4, 15000);
		// The players take turns by slot: slot 1 first, slot 2 after the first debrief, and the
		// second debrief leads to menu 0.
		assertEquals(1, menu.currentSlot);
		GameConfig.ammoSpent = true; // player 1 spent every shot
		GameConfig.levelResult = 1;
		waitFor(() -> GameScreen.state == 1 && menu.screenState == 101, 5000);
		frames(12);
		press(FIRE);
		assertEquals(2, menu.currentSlot);
		waitFor(() -> GameScreen.state == 4, 15000);
		GameConfig.levelResult = 1;
		waitFor(() -> GameScreen.state == 1 && menu.screenState == 101, 5000);
		frames(12);
		press(FIRE);
		assertEquals("the last debrief leads to the menu", 0, menu.screenState);
	}

	@Test
	public void pauseResumesOpensOptionsAndQuits() {
		startQuickGame(1);
		press(FIRE);
		press(SOFT_LEFT);
		assertEquals(1, GameScreen.state);
		// SOFT_LEFT pauses into state 1 with screen 9, and hideNotify also gives state 1. FIRE
		// resumes state 2, DOWN and FIRE open options screen 6, and BACK returns to 9.
		assertEquals(9, menu.screenState);
		press(FIRE);
		assertEquals(2, GameScreen.state);
		canvas.hideNotify();
		assertEquals(1, GameScreen.state);
		canvas.showNotify();
		press(DOWN, FIRE);
		assertEquals(6, menu.screenState);
		press(BACK);
		assertEquals(9, menu.screenState);
		press(UP, FIRE);
		assertEquals(2, GameScreen.state);
		press(SOFT_RIGHT);
		assertEquals(9, menu.screenState);
		frames(5);
		press(DOWN, DOWN);
		// SOFT_RIGHT also opens screen 9, where item 3 leads to the main menu within three
		// seconds.
		assertEquals(3, menu.menuIndex);
		press(FIRE);
		waitFor(() -> menu.screenState == 0, 3000);
	}
}
