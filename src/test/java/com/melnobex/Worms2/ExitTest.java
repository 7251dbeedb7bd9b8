/*
 * Opens main-menu item 6 with FIRE, which shows confirm screen 8 while the canvas keeps running; a
 * second FIRE stops it within five seconds.
 */
package com.melnobex.Worms2;

import org.junit.Test;

import static com.melnobex.Worms2.Phone.*;
import static org.junit.Assert.*;

/** Exit asks first, then ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitAsksThenEndsTheMidlet() {
		GameScreen canvas = start();
		GameScreen.menuScreen.menuIndex = 6;
		press(FIRE);
		assertEquals(8, GameScreen.menuScreen.screenState);
		assertTrue(canvas.running);
		press(FIRE);
		waitFor(() -> !canvas.running, 5000);
	}
}
