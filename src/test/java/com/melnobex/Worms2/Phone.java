package com.melnobex.Worms2;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Runs Worms2Midlet in MicroEmulator's headless mode on the phone's stand-in device and presses its keys. */
final class Phone {
	static final int UP = -59;
	static final int DOWN = -60;
	static final int LEFT = -61;
	static final int RIGHT = -62;
	static final int FIRE = -26;
	static final int SOFT_LEFT = -12;
	static final int SOFT_RIGHT = -4;
	static final int BACK = -1;

	static GameScreen canvas;

	/** Starts the MIDlet once in this JVM and waits for the main menu. */
	static GameScreen start() {
		// The static canvas makes the MIDlet launch only once per JVM; later calls just wait for
		// the menu again.
		if (canvas == null) {
			Headless.main(new String[] { "--usesystemclassloader", "--device", "device/siemens/device.xml",
					"com.melnobex.Worms2.Worms2Midlet" });
			canvas = Worms2Midlet.gameCanvas;
		}
		waitFor(() -> GameScreen.state == 1 && GameScreen.loader.finished, 30000);
		return canvas;
	}

	static void press(int... keys) {
		for (int key : keys) {
			// Each key is held 3 frames, then released for 2, so the next press registers
			// separately.
			hold(key, 3);
		}
	}

	static void hold(int key, int frames) {
		canvas.keyPressed(key);
		frames(frames);
		canvas.keyReleased(key);
		frames(2);
	}

	static void frames(int n) {
		try {
			// Each frame adds 20 ms of slack to the game's interval; at 50 ms, frames(3) sleeps
			// 210 ms.
			Thread.sleep(n * (GameScreen.menuScreen.frameIntervalMs + 20));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			// Checked before each sleep, so an already-true condition returns at once.
			assertTrue("timed out in state " + GameScreen.state + "/" + GameScreen.menuScreen.screenState, System.currentTimeMillis() < end);
			frames(1);
		}
	}

	/** Back to the main menu the way a player goes: pause and quit a level, OK a debrief, back out of menus. */
	static void backToMenu() {
		MenuScreen menu = GameScreen.menuScreen;
		// Capped at 12 steps so an unexpected screen cannot loop forever; the final wait then
		// fails.
		for (int tries = 0; tries < 12 && !(GameScreen.state == 1 && menu.screenState == 0); tries++) {
			if (GameScreen.state != 1) {
				// after a turn or a level starts, a released key unlocks the next press
				press(SOFT_LEFT);
			} else if (menu.screenState == 9) {
				menu.menuIndex = 3;
				press(FIRE);
			} else if (menu.screenState == 101) {
				frames(12);
				press(FIRE);
			} else {
				press(BACK);
			}
		}
		waitFor(() -> GameScreen.state == 1 && menu.screenState == 0, 3000);
	}

	/** From the main menu: quick game, the mode at this item, the first team look; waits for "team 1". */
	static void startQuickGame(int item) {
		backToMenu();
		GameScreen.menuScreen.menuIndex = 1;
		press(FIRE);
		// The item is 1-based: item 1 presses no DOWN.
		for (int i = 1; i < item; i++) {
			press(DOWN);
		}
		press(FIRE, FIRE);
		waitFor(() -> GameScreen.state == 4, 10000);
	}
}
