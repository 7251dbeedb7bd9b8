/*
 * Starts the MIDlet once and drives the one shared MenuScreen through keys and direct field
 * changes, so each test sets screenState and menuIndex before pressing. Saved options are checked
 * in the Worms2Settings record store.
 */
package com.melnobex.Worms2;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.melnobex.Worms2.Phone.*;
import static org.junit.Assert.*;

/** Start, menus, options, help and about. */
public class MenuTest {
	static MenuScreen menu;

	@BeforeClass
	public static void startMidlet() {
		start();
		menu = GameScreen.menuScreen;
	}

	@Test
	public void startLoadsEveryResourceAndShowsTheMainMenu() {
		assertEquals("", AssetLoader.errorLog);
		// After start the error log is empty and loading progress stops at 98.
		assertEquals(98, GameScreen.loader.progress);
		assertEquals(0, menu.screenState);
		assertEquals("Quick game", GameConfig.messageTable[0][1]);
		assertEquals(5, GameConfig.messageList.length);
	}

	@Test
	public void menusWrapOpenAndGoBack() {
		menu.screenState = 0;
		menu.menuIndex = 1;
		press(UP);
		// Main-menu items run from 1 to 6: UP from 1 wraps to 6, and DOWN from 6 goes back to 1.
		assertEquals(6, menu.menuIndex);
		press(DOWN);
		assertEquals(1, menu.menuIndex);
		// every item of the main menu but Exit opens a screen with a title, and back returns to it
		for (int item = 1; item <= 5; item++) {
			menu.screenState = 0;
			menu.menuIndex = (byte) item;
			press(FIRE);
			assertNotEquals(0, menu.screenState);
			assertNotNull(GameConfig.messageTable[menu.screenState][0]);
			press(BACK);
			assertEquals(0, menu.screenState);
			assertEquals(item, menu.menuIndex);
		}
		// RIGHT selects as FIRE does, LEFT goes back
		menu.menuIndex = 1;
		press(DOWN, RIGHT);
		assertEquals(3, menu.screenState);
		press(LEFT);
		assertEquals(0, menu.screenState);
	}

	@Test
	public void backLeadsEachMenuToItsParent() {
		// Each row holds a screen, the screen goBack leads to, and the item it selects: back from
		// 2 shows screen 19 with item 1.
		int[][] backs = { { 1, 0, 1 }, { 2, 19, 1 }, { 3, 0, 2 }, { 4, 1, 2 }, { 5, 0, 4 }, { 8, 0, 6 },
				{ 11, 4, 1 }, { 17, 0, 2 }, { 18, 17, 2 }, { 19, 3, 1 }, { 100, 4, 1 } };
		for (int[] back : backs) {
			menu.screenState = (byte) back[0];
			menu.goBack();
			assertEquals("back from " + back[0], back[1], menu.screenState);
			assertEquals("item after " + back[0], back[2], menu.menuIndex);
		}
	}

	@Test
	public void optionsAreSavedAndReadBackAtTheNextStart() throws Exception {
		menu.screenState = 0;
		menu.menuIndex = 3;
		press(FIRE);
		assertEquals(6, menu.screenState);
		byte difficulty = menu.difficulty;
		press(FIRE); // music off
		press(DOWN, FIRE); // backlight off
		press(DOWN, FIRE); // next difficulty
		// Difficulty cycles through 0, 1 and 2, so from 2 the next one is 0.
		assertEquals((difficulty + 1) % 3, menu.difficulty);
		press(BACK);
		assertEquals(0, menu.screenState);
		RecordStore store = RecordStore.openRecordStore("Worms2Settings", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		// Bytes 0 and 3 of record 1 read 0 after the two toggles, and byte 4 holds the difficulty,
		// which a new MenuScreen reads back.
		assertEquals(0, record[0]);
		assertEquals(0, record[3]);
		assertEquals(menu.difficulty, record[4]);
		assertEquals(menu.difficulty, new MenuScreen(132, 176).difficulty);
	}

	@Test
	public void helpAndAboutPagesScrollAndGoBack() {
		menu.screenState = 0;
		menu.menuIndex = 4;
		press(FIRE, FIRE);
		// Item 4 and then FIRE twice opens page 10, which is longer than its visible rows, so DOWN
		// scrolls by one and shows the up arrow.
		assertEquals(10, menu.screenState);
		assertTrue(menu.itemCount > menu.visibleRows);
		press(DOWN);
		assertEquals(1, menu.listOffset);
		assertTrue(menu.showUpArrow);
		press(UP);
		assertEquals(0, menu.listOffset);
		press(BACK);
		assertEquals(5, menu.screenState);
		// BACK twice returns to the main menu, then item 5 opens about page 7; FIRE there returns
		// to the menu.
		press(BACK, DOWN, FIRE);
		assertEquals(7, menu.screenState);
		assertEquals(GameConfig.creditsText.length() > 0, menu.itemCount > 0);
		press(FIRE);
		assertEquals(0, menu.screenState);
	}

	@Test
	public void wrapMessageBreaksAtStarsSpacesAndLongWords() {
		TerrainRenderer.wrapMessage("Team 1*Press fire");
		// A star forces a line break; other lines must fit in 96 pixels of menuFont, and a longer
		// word is cut after 16 letters with a hyphen.
		assertArrayEquals(new String[] { "Team 1", "Press fire" }, TerrainRenderer.messageLines);
		TerrainRenderer.wrapMessage("one two three four five six seven eight");
		for (String line : TerrainRenderer.messageLines) {
			assertTrue(line, MenuScreen.menuFont.stringWidth(line) <= 96);
		}
		TerrainRenderer.wrapMessage("abcdefghijklmnopqrstuvwxyzabcdefghijklmnop");
		assertEquals("abcdefghijklmnop-", TerrainRenderer.messageLines[0]);
	}
}
