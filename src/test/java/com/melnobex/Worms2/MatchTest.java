/*
 * Starts the MIDlet once and a new quick game of mode 1 before each test, then plays it through
 * keys, waits and direct calls on the game's classes. Tests that set fields by hand first set
 * Worms2Midlet.paused and let two frames pass. They clear the flag in finally, so a failed
 * assertion does not leave the later tests paused.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.melnobex.Worms2.Phone.*;
import static org.junit.Assert.*;

/** A match, the computer team, every weapon; and the rules they rest on. */
public class MatchTest {
	@BeforeClass
	public static void startMidlet() {
		start();
	}

	@Before
	public void deathmatch() {
		startQuickGame(1);
	}

	static Worm worm(int team, int index) {
		// Team and index both count from 0; the cast fails with ClassCastException if the id names
		// another kind of actor.
		return (Worm) GameConfig.actorManager.findActorById(GameScreen.wormIds[team][index]);
	}

	static Projectile shell(int id) {
		return (Projectile) GameConfig.actorManager.findActorById(id);
	}

	static void kill(Worm worm) {
		// A push of force 10 from just below the worm; the tests that call this on both worms of a
		// team then expect that team to be out.
		worm.applyImpulse(worm.posX, worm.posY + 1, 10);
	}

	@Test
	public void aMatchIsPlayedToItsDebrief() {
		for (int team = 0; team < 2; team++) {
			for (int i = 0; i < 2; i++) {
				Worm worm = worm(team, i);
				// The foot is posY plus the height of the sprite for animState, so the pixel one
				// below it must be dark terrain.
				assertTrue("stands on the terrain", GameConfig.isDarkPixel(worm.posX, worm.posY + worm.sprites[worm.animState].height + 1));
				assertEquals(team, worm.facing);
			}
		}
		press(FIRE);
		assertEquals(2, GameScreen.state);
		Worm worm = worm(0, 0);
		int x = worm.posX;
		hold(RIGHT, 8);
		assertTrue("walks", worm.posX > x);
		int angle = worm.facingAngle;
		hold(UP, 4);
		assertNotEquals(angle, worm.facingAngle);
		// the other team is out: when this shot is over, the match ends
		kill(worm(1, 0));
		kill(worm(1, 1));
		hold(FIRE, 8);
		assertTrue("fired", GameConfig.shotFired);
		// State 1 with screen 101 is the debrief; levelResult 1 is team 0's win here, as 2 is team
		// 1's win in the computer test.
		waitFor(() -> GameScreen.state == 1 && GameScreen.menuScreen.screenState == 101, 30000);
		assertEquals(1, GameConfig.levelResult);
		frames(12);
		press(FIRE);
		assertEquals(0, GameScreen.menuScreen.screenState);
	}

	@Test
	public void theComputerTeamAimsAndFiresByItself() {
		press(FIRE);
		hold(UP, 3);
		hold(FIRE, 4);
		waitFor(() -> GameScreen.currentTeam == 1 && GameScreen.state == 2, 20000);
		// No key is pressed from here on: team 1's current worm is the current actor, and it fires
		// by itself.
		assertSame(worm(1, GameScreen.currentWorm), GameConfig.currentActor);
		// the other team is out: when the computer's shot is over, the match ends
		kill(worm(0, 0));
		kill(worm(0, 1));
		waitFor(() -> GameConfig.shotFired, 20000);
		waitFor(() -> GameScreen.menuScreen.screenState == 101, 30000);
		assertEquals(2, GameConfig.levelResult);
		press(FIRE);
	}

	static void chooseWeapon(int weapon) {
		while (GameConfig.hudWeapon != weapon) {
			// 57 is Canvas.KEY_NUM9, which moves one weapon forward on each press.
			press(57);
		}
	}

	@Test
	public void sevenAndNineSwitchTheWeaponRoundTheList() {
		press(FIRE);
		assertEquals(0, GameConfig.hudWeapon);
		press(55);
		// 55 is Canvas.KEY_NUM7, one step back: from weapon 0 it wraps to 9, and then two presses
		// of 9 go 9, 0, 1.
		assertEquals(9, GameConfig.hudWeapon);
		press(57, 57);
		assertEquals(1, GameConfig.hudWeapon);
		assertEquals(1, shell(59908).kind);
		assertEquals(2, GameConfig.hudAmmo);
	}

	@Test
	public void theClusterBombSplitsInFourAsItFalls() {
		press(FIRE);
		chooseWeapon(3);
		hold(UP, 12);
		hold(FIRE, 10);
		// The last of ids 59908 to 59911 turning kind 99 marks the split into four; 59909 and
		// 59910 must move differently.
		waitFor(() -> shell(59911).kind == 99, 10000);
		for (int id = 59908; id <= 59911; id++) {
			assertEquals(99, shell(id).kind);
		}
		assertTrue(shell(59909).velX != shell(59910).velX || shell(59909).velY != shell(59910).velY);
	}

	@Test
	public void dynamiteIsPlacedBesideTheWormAndBurstsLater() {
		press(FIRE);
		Worm worm = worm(0, 0);
		chooseWeapon(6);
		hold(FIRE, 2);
		Projectile stick = shell(59908);
		assertTrue(GameConfig.dynamitePlaced);
		assertEquals(6, stick.kind);
		// The stick lies 15 pixels ahead of the worm on the side it faces: posX + 15 for facing 0.
		assertEquals(worm.facing == 0 ? worm.posX + 15 : worm.posX - 15, stick.x);
		frames(20);
		assertTrue("still waiting", stick.active);
		waitFor(() -> !stick.active, 10000);
		assertFalse(GameConfig.dynamitePlaced);
	}

	@Test
	public void theAirStrikePlaneFliesInAndDropsItsBomb() {
		press(FIRE);
		chooseWeapon(7);
		hold(FIRE, 2);
		// Weapon 7 makes an IntroScene the current actor; it reaches state 2, dies, and the turn
		// then passes to team 1.
		assertTrue(GameConfig.currentActor instanceof IntroScene);
		IntroScene plane = (IntroScene) GameConfig.currentActor;
		waitFor(() -> plane.state == 2, 20000);
		waitFor(() -> !plane.alive, 10000);
		waitFor(() -> GameScreen.currentTeam == 1, 20000);
	}

	@Test
	public void firingSpendsLimitedAmmoUntilNoneIsLeft() {
		Worm worm = worm(0, 0);
		// One entry per weapon; with limited set, 2 shots of weapon 0 last for two fires, and the
		// second fire sets ammoSpent.
		worm.setAmmo(new int[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, true);
		worm.fire(300, 10, 0);
		assertFalse(GameConfig.ammoSpent);
		worm.fire(300, 10, 0);
		assertTrue("every shot is spent", GameConfig.ammoSpent);
	}

	@Test
	public void aBurstHurtsAndThrowsTheWormsNearItMost() {
		Worm near = worm(0, 0);
		Worm far = worm(0, 1);
		// Force 100 eight pixels left of the near worm: it loses more health than the far worm and
		// is thrown right. The same force right on a worm leaves it at or below 0 health.
		GameConfig.actorManager.applyForce(near.posX - 8, near.posY, 100);
		assertTrue(near.health < 100);
		assertTrue(near.health < far.health);
		assertTrue("thrown away from the burst", near.knockX > 0);
		GameConfig.actorManager.applyForce(far.posX, far.posY, 100);
		assertTrue("a burst right where a worm stands", far.health <= 0);
	}

	@Test
	public void theComputerAimsTowardsATargetOnEitherSide() {
		Worms2Midlet.paused = true;
		frames(2);
		try {
			Worm computer = worm(1, 0);
			GameConfig.wind = 0;
			GameConfig.currentActor = computer;
			computer.stuckCount = 5; // done walking: it aims from where it stands
			for (int side = -1; side <= 1; side += 2) {
				worm(0, 0).posX = computer.posX + side * 300;
				worm(0, 1).posX = computer.posX + side * 320;
				// Both targets sit 300 or 320 pixels to one side with no wind. Resetting
				// aimTargetAngle and closestDist makes each update aim anew. Since 270 is straight
				// up, a target on the left needs a smaller angle and one on the right a larger
				// one.
				computer.aimTargetAngle = -1;
				computer.closestDist = 0x5f5e100;
				computer.update();
				assertTrue("aims to side " + side + ": " + computer.aimTargetAngle,
						side < 0 ? computer.aimTargetAngle < 270 : computer.aimTargetAngle > 270);
			}
		} finally {
			Worms2Midlet.paused = false;
		}
	}

	static int particle(int type) {
		for (int i = 0; i < GameConfig.particles.count; i++) {
			if (GameConfig.particles.particles[i][0] == type) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void eachParticleMovesOnceAFrameAndKeepsItsOwnSprite() throws InterruptedException {
		Worms2Midlet.paused = true;
		frames(2);
		try {
			ParticleSystem particles = GameConfig.particles;
			int cx = GameConfig.cameraX;
			int cy = GameConfig.cameraY;
			// a smoke puff plays on a slot of its own, not on an explosion's
			particles.reset();
			particles.spawn(32, cx + 10, cy + 10, 0, 0);
			long[] explosions = GameConfig.pointerSprite.startTime.clone();
			// The 5 ms pause makes any restart of a pointerSprite slot show up as a changed start
			// time.
			Thread.sleep(5);
			particles.spawn(33, cx + 10, cy + 10, 0, 0);
			assertArrayEquals(explosions, GameConfig.pointerSprite.startTime);
			// a spark that flies out of the level gives its sprite back
			particles.reset();
			particles.spawn(1, cx, cy - 170, -40, 0);
			// Column 6 holds the spark's barSprite slot. The spark is spawned 170 pixels above the
			// camera, moving left; 62 updates later it is gone and its slot is free again.
			int slot = particles.particles[0][6];
			for (int i = 0; i < 62; i++) {
				particles.update();
			}
			assertEquals(-1, particle(1));
			assertFalse(GameConfig.barSprite.used[slot]);
			// dust that hits the ground bounces, and moves on only in the next frame
			particles.reset();
			int x = cx + 20;
			int y = cy + 175;
			while (y > cy && !GameConfig.isDarkPixel(x + 6, y)) {
				y--;
			}
			assertTrue("ground in sight", y > cy);
			particles.spawn(6, x, y, 6, 0);
			particles.update();
			int dust = particle(6);
			assertTrue("still in flight", dust >= 0);
			// The dust is spawned where the upward scan met ground, moving right at 6; column 1,
			// its x, reads x + 6 after one update.
			assertEquals(x + 6, particles.particles[dust][1]);
		} finally {
			Worms2Midlet.paused = false;
		}
	}

	@Test
	public void aTeamWhoseWormsAreDeadIsSkipped() {
		press(FIRE);
		kill(worm(1, 0));
		frames(2);
		// Dead worm 0 of team 1 is passed over, so the turn goes to its worm 1; once both are
		// dead, team 0 wins with result 1.
		GameScreen.advanceTurn();
		assertEquals(1, GameScreen.currentTeam);
		assertEquals(1, GameScreen.currentWorm);
		kill(worm(1, 1));
		frames(2);
		assertTrue(GameScreen.checkGameOver());
		assertEquals(1, GameConfig.levelResult);
	}

	@Test
	public void aShotHitsAWormWhereItStandsAndNotBesideIt() {
		Worm worm = worm(0, 0);
		int x = worm.posX - GameConfig.cameraX;
		int y = worm.posY - GameConfig.cameraY;
		// collideAt takes world minus camera coordinates: 4 pixels below the worm's position hits
		// (1), while 40 right and 40 up misses (0).
		assertEquals(1, GameConfig.actorManager.collideAt(x, y + 4));
		assertEquals(0, GameConfig.actorManager.collideAt(x + 40, y - 40));
	}

	@Test
	public void aShotLeavesTheWormTheWayItAimsFasterWithMoreCharge() {
		Worm worm = worm(0, 0);
		Projectile shell = shell(59908);
		// The angle comes first, in degrees, then the charge. At 270 the shot goes up almost
		// vertically, charge 20 is faster than charge 10, 0 goes right and 180 goes left.
		worm.fire(270, 10, 0);
		assertTrue("up", shell.velY < 0 && Math.abs(shell.velX) < -shell.velY / 10);
		int slow = shell.velY;
		worm.fire(270, 20, 0);
		assertTrue("faster", shell.velY < slow);
		worm.fire(0, 10, 0);
		assertTrue("right", shell.velX > 0 && Math.abs(shell.velY) < shell.velX / 10);
		worm.fire(180, 10, 0);
		assertTrue("left", shell.velX < 0);
	}

	@Test
	public void theTerrainFadesInAtTheLevelsEdges() {
		for (int y = 0; y < 150; y++) {
			assertFalse("air at the left edge", GameConfig.isDarkPixel(0, y));
		}
		boolean ground = false;
		for (int y = 0; y < 150; y++) {
			ground |= GameConfig.isDarkPixel(255, y);
		}
		assertTrue("ground in the middle", ground);
	}

	@Test
	public void thePainterFillsAMeshAroundItsOrigin() {
		// A new mutable MIDP image starts all white, so any non-white pixel was painted;
		// rotateX(256) is a quarter of Painter's 1024-step turn.
		Image image = Image.createImage(132, 176);
		Graphics g = image.getGraphics();
		GameConfig.painter.originX = 66;
		GameConfig.painter.originY = 88;
		GameConfig.painter.resetMatrix();
		GameConfig.painter.rotateX((short) 256);
		GameConfig.painter.updateMatrix();
		GameConfig.painter.drawMesh(GameConfig.wormVertices, GameConfig.wormFaces, GameConfig.terrainColors, g);
		int[] pixels = new int[132 * 176];
		image.getRGB(pixels, 0, 132, 0, 0, 132, 176);
		int painted = 0;
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0xFFFFFF) != 0xFFFFFF) {
				painted++;
				assertTrue("near the origin", Math.abs(i % 132 - 66) < 60 && Math.abs(i / 132 - 88) < 60);
			}
		}
		assertTrue(painted > 20);
	}
}
