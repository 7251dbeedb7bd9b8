/*
 * Runs the game's menu system as a state machine keyed by screenState, where each numbered state
 * selects a row of GameConfig.messageTable that holds a title and items, and menuIndex is the
 * 1-based highlighted item. The key handlers nextOption, previousOption, onBackKey/goBack and
 * onSelectKey/activateSelection move the highlight, scroll wrapped text lists or move the cursor
 * on the campaign map, and switch states; paint then draws whatever screen the state names.
 * Choosing a game mode fills playerCount, teamSize, levelKind and the custom-map options, and
 * startLevel builds the two terrain buffers and calls GameScreen.startLevel. While screenState is
 * 99, input and painting here are ignored. The state 101 result panel feeds outcomes back: map
 * wins mark cells completed and unlock the row above, and practice runs advance a level or pass to
 * the next slot. Settings and map progress are kept in two record stores through the shared
 * recordStore handle.
 */
package com.melnobex.Worms2;

import com.siemens.mp.game.Light;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;

public class MenuScreen
{
  GameScreen host;
  
  /**
   * Which kind of level the next startLevel builds and which result text drawLevelPanel shows.
   * Values 1 to 5 come from the mode menus; 10 to 14 are copied from a campaign map cell's value.
   */
  public byte levelKind;

  /**
   * True after main menu item 2 and false after item 1. In campaign mode a levelKind 3 run is
   * played once per slot up to totalSlots, and the result panel texts differ.
   */
  boolean campaignMode;

  public final byte kindOne = 1;

  public final byte kindTwo = 2;

  public final byte kindThree = 3;

  public final byte kindFour = 4;

  public final byte kindFive = 5;

  public final byte kindSix = 6;

  public final byte kindTen = 10;

  public final byte kindEleven = 11;

  public final byte kindTwelve = 12;

  public final byte kindThirteen = 13;

  public final byte kindFourteen = 14;

  /**
   * Set by startLevel: true unless campaignMode is on or levelKind is 3. It is passed to
   * GameScreen.startLevel, and drawLevelPanel uses it to show the losing banner when levelResult
   * isn't 1.
   */
  boolean inBattle;

  /**
   * Raised by the custom setup screen (state 20, item 1) so startLevel uses backdropIndex and
   * themeIndex. startLevel clears it at its end, so a restart from the result panel picks a random
   * backdrop again.
   */
  boolean loadingLevel;

  /**
   * Index into GameConfig.mapNames, cycled on the setup screen. Values 0, 1 and 2 also set
   * GameConfig.playerCount to 2, 1 and 3.
   */
  int difficultyIndex = 0;

  /**
   * Index into GameConfig.levelNames. At 0 the terrain stays random; a higher value N makes
   * startLevel draw the terrain described by GameConfig.weaponStats[N - 1].
   */
  int themeIndex = 0;

  /**
   * Index into GameConfig.frameImages, used as the tiled backdrop only when loadingLevel is set.
   */
  int backdropIndex = 0;

  /**
   * Cursor on the campaign map; moveCursor keeps cursorCol within the length of row cursorRow.
   */
  int cursorRow = 0;

  int cursorCol = 0;

  /**
   * Per-cell state of a triangular map with rows of 5, 4, 3, 2 and 1 cells, where row 0 is drawn
   * lowest. 55 is locked, 3 is open, and 0 to 2 is completed, holding the GameConfig.difficulty
   * the cell was won on. Only cells below 55 can be chosen.
   */
  public int[][] cellStates = { { 3, 3, 3, 3, 3 }, { 55, 55, 55, 55 },
      { 55, 55, 55 }, { 55, 55 }, { 55 } };

  /**
   * Per-cell level kind, each 10 to 14. It picks the rightButtonSprite frame (value - 10) and the
   * briefing in GameConfig.messageList, and it becomes levelKind when the cell is chosen.
   */
  public int[][] cellValues = { { 14, 11, 13, 12, 10 }, { 13, 10, 11, 10 },
      { 10, 12, 10 }, { 14, 11 }, { 12 } };

  /**
   * Set by markMapComplete once the single top cell is completed. It switches the map title and
   * starts the spark effect.
   */
  boolean mapComplete;

  /**
   * Two bytes per map cell, value then state, in row-major order: 5 + 4 + 3 + 2 + 1 = 15 cells
   * give exactly 30 bytes.
   */
  private byte[] saveBuffer = new byte[30];

  private int saveOffset;

  /**
   * Writes cellValues and cellStates to the campaign record store as record 1, creating the record
   * on the first save. Errors are printed and the method returns.
   */
  private void saveProgress()
  {
    try
    {
      saveOffset = 0;
      // The byte cast keeps the low 8 bits. Every value used here (10 to 14, 0 to 3 and 55) fits
      // in a signed byte unchanged.
      for (int row = 0; row < cellValues.length; row++)
      {
        for (int col = 0; col < cellValues[row].length; col++)
        {
          saveBuffer[saveOffset++] = (byte) (cellValues[row][col] & 0xff);
          saveBuffer[saveOffset++] = (byte) (cellStates[row][col] & 0xff);
        }
      }
      recordStore = RecordStore.openRecordStore("Worms2Campaign", true);
      // An empty store gets its first record, which RMS numbers 1; after that, record 1 is
      // overwritten in place.
      if (recordStore.getNumRecords() == 0)
      {
        recordStore.addRecord(saveBuffer, 0, saveBuffer.length);
      } else
      {
        recordStore.setRecord(1, saveBuffer, 0, saveBuffer.length);
      }
      recordStore.closeRecordStore();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Restores the map from record 1. When the store is new or reading fails, the current arrays are
   * written as the save instead; after a successful read, unlocks and completion are recomputed.
   */
  private void loadProgress()
  {
    try
    {
      recordStore = RecordStore.openRecordStore("Worms2Campaign", true);
      // Fresh store: the field-initializer defaults are kept and persisted as the first record.
      if (recordStore.getNumRecords() == 0)
      {
        recordStore.closeRecordStore();
        saveProgress();
        return;
      }
      recordStore.getRecord(1, saveBuffer, 0);
      recordStore.closeRecordStore();
      saveOffset = 0;
      for (int row = 0; row < cellValues.length; row++)
      {
        for (int col = 0; col < cellValues[row].length; col++)
        {
          // Bytes come back signed, which changes nothing because every stored value is below 128.
          cellValues[row][col] = saveBuffer[saveOffset++];
          cellStates[row][col] = saveBuffer[saveOffset++];
        }
      }
      // Completion and row unlocking are not stored on their own; markMapComplete rebuilds
      // mapComplete and opens locked cells above any completed row.
      markMapComplete();
    } catch (Exception e)
    {
      // On any failure the store is overwritten with whatever the arrays hold at that moment.
      saveProgress();
      e.printStackTrace();
    }
  }

  /**
   * Starts a new map. Each cell gets a level value of GameConfig.randomInt(5) + 10, row 0 opens
   * and the other rows lock, then mapComplete is cleared and the result saved at once.
   */
  private void resetProgress()
  {
    for (int row = 0; row < cellValues.length; row++)
    {
      for (int col = 0; col < cellValues[row].length; col++)
      {
        cellValues[row][col] = GameConfig.randomInt(5) + 10;
        if (row == 0)
        {
          cellStates[row][col] = 3;
        } else
        {
          cellStates[row][col] = 55;
        }
      }
    }
    mapComplete = false;
    saveProgress();
  }

  /**
   * Walks the rows from bottom to top. A row counts as complete when none of its cells is 55 or 3,
   * and the locked cells of the row above a complete row are opened. mapComplete comes from the
   * last row only, the single top cell.
   */
  private void markMapComplete()
  {
    boolean topComplete = false;
    boolean allComplete = false;
    for (int row = 0; row < cellStates.length; row++)
    {
      // Reset for each row, so after the loop allComplete describes the top row alone.
      allComplete = true;
      for (int col = 0; col < cellStates[row].length; col++)
      {
        // topComplete still refers to the row below, because it is updated only after this row's
        // loop. Example: if every cell of row 0 is 0 to 2, row 1's 55 cells become 3 here.
        if ((topComplete) && (cellStates[row][col] == 55))
        {
          cellStates[row][col] = 3;
        }
        // A cell just opened is 3 and so keeps its row incomplete, which stops unlocking from
        // cascading more than one row per call.
        if ((cellStates[row][col] == 55) || (cellStates[row][col] == 3))
        {
          allComplete = false;
        }
      }
      if (allComplete)
      {
        topComplete = true;
      } else
      {
        topComplete = false;
      }
    }
    if (allComplete)
    {
      mapComplete = true;
      // On completion both terrain buffers are flooded with one flat colour.
      Graphics g = GameConfig.screenBufferA.getGraphics();
      g.setColor(0, 128, 255);
      g.fillRect(0, 0, GameConfig.screenBufferA.getWidth(),
          GameConfig.screenBufferA.getHeight());
      g = GameConfig.screenBufferB.getGraphics();
      g.setColor(0, 128, 255);
      g.fillRect(0, 0, GameConfig.screenBufferA.getWidth(),
          GameConfig.screenBufferA.getHeight());
    }
  }

  /**
   * Bottom y of the map; cellHeight and cellWidth are derived together with it on the first real
   * drawMap call.
   */
  int mapOriginY = 55;

  int cellHeight;

  int cellWidth;

  /**
   * Left x of the current row's first cell while drawMap runs.
   */
  int rowOffsetX;

  boolean needsRedraw = true;

  /**
   * False until the first drawMap call, which only sets it and draws nothing; the map is drawn
   * from the second call on.
   */
  boolean skipFirstFrame;

  int pendingChoice = 0;

  /**
   * Frames left until the next spark burst on the completed map. Starting at 0 makes the first
   * completed frame emit one.
   */
  int blinkCounter = 0;

  /**
   * Draws the map screen: the logo, a title, each cell as a level-value sprite with a state sprite
   * over it, the cursor beneath its cell, softkey labels, and sparks once the map is complete.
   */
  private void drawMap(Graphics g)
  {
    if (!skipFirstFrame)
    {
      skipFirstFrame = !skipFirstFrame;
      return;
    }
    // 55 marks a layout that has not been computed yet
    if (mapOriginY == 55)
    {
      // Example for a 132 x 176 screen: mapOriginY = 144, cellHeight = 144 / 5 = 28 and cellWidth
      // = (132 - 32) / 5 = 20. The sentinel is replaced only here, so this layout is computed
      // once.
      mapOriginY = screenHeight - 32;
      cellHeight = mapOriginY / cellStates.length;
      cellWidth = (screenWidth - 32) / cellStates[0].length;
    }
    g.drawImage(GameConfig.logoImage, 0, 0, 0);
    g.setColor(240, 240, 255);
    if (mapComplete)
    {
      // The title text depends on whether the whole map is finished.
      g.drawString(GameConfig.langText, screenWidth >> 1, 4, 17);
    } else
    {
      g.drawString(GameConfig.timeText, screenWidth >> 1, 4, 17);
    }
    for (int row = 0; row < cellStates.length; row++)
    {
      // Each row moves right by half a cell per row index, so a row with one fewer cell sits
      // centred over the gaps of the row below. With cellWidth 20, row 0 starts at x 26, row 1 at
      // 36 and row 4 at 66; row r is raised by cellHeight * r.
      rowOffsetX = (cellWidth >> 1) * row + (cellWidth >> 1) + 16;
      for (int col = 0; col < cellStates[row].length; col++)
      {
        // The cursor frame is drawn first so the cell's own sprites land on top of it.
        if ((row == cursorRow) && (col == cursorCol))
        {
          GameConfig.leftButtonSprite.setPosition(rowOffsetX + cellWidth
              * col, mapOriginY - cellHeight * row);
          GameConfig.leftButtonSprite.setFrame(5);
          GameConfig.leftButtonSprite.draw(g);
        }
        // Locked cells use frame 4; open or completed cells use their state, 0 to 3, directly as
        // the frame.
        if (cellStates[row][col] == 55)
        {
          GameConfig.leftButtonSprite.setFrame(4);
        } else
        {
          GameConfig.leftButtonSprite.setFrame(cellStates[row][col]);
        }
        // Values 10 to 14 map to frames 0 to 4.
        GameConfig.rightButtonSprite
            .setFrame(cellValues[row][col] - 10);
        GameConfig.rightButtonSprite.setPosition(rowOffsetX + cellWidth
            * col, mapOriginY - cellHeight * row);
        GameConfig.rightButtonSprite.draw(g);
        // Frames 0 to 3 are nudged 2 px right and 4 px down to sit inside the cell; the locked
        // frame covers the cell at its origin.
        if (GameConfig.leftButtonSprite.getFrame() < 4)
        {
          GameConfig.leftButtonSprite.setPosition(rowOffsetX
              + cellWidth * col + 2, mapOriginY - cellHeight * row + 4);
        } else
        {
          GameConfig.leftButtonSprite.setPosition(rowOffsetX
              + cellWidth * col, mapOriginY - cellHeight * row);
        }
        GameConfig.leftButtonSprite.draw(g);
      }
    }
    // Softkey labels appear only while the cursor is on a selectable cell.
    if (cellStates[cursorRow][cursorCol] != 55)
    {
      g.setColor(255, 255, 255);
      g.drawString(GameConfig.teamNames[6], screenWidth - 2,
          screenHeight - 15, 24);
      g.drawString(GameConfig.teamNames[7], 2, screenHeight - 15, 20);
    }
    if (mapComplete)
    {
      GameConfig.cameraX = 0;
      GameConfig.cameraY = 0;
      // A burst is emitted every 35 frames at a random point; the particles update and render on
      // every frame.
      blinkCounter--;
      if (blinkCounter <= 0)
      {
        blinkCounter = 35;
        GameConfig.particles.emitSparks(GameConfig.randomInt(screenWidth),
            GameConfig.randomInt(screenHeight));
      }
      GameConfig.particles.update();
      GameConfig.particles.render(g, 0, 0);
    }
    needsRedraw = false;
  }

  /**
   * Moves the map cursor: 1 is one row down the screen, 0 one row up, 2 left and 3 right. The
   * column is then clamped to the new row's length and a redraw is requested.
   */
  private void moveCursor(int direction)
  {
    try
    {
      switch (direction)
      {
      // Row 0 is the widest, lowest row. Stepping down onto a row also moves one column right, so
      // the cursor lands on the right-hand of the two cells below. Example: (1, 3) becomes (0, 4);
      // on row 0 neither value changes.
      case 1:
        cursorRow--;
        if (cursorRow < 0)
        {
          cursorRow = 0;
        } else
        {
          cursorCol++;
        }
        break;
      case 2:
        cursorCol--;
        break;
      case 3:
        cursorCol++;
        break;
      // Stepping up to a narrower row relies on the clamp below. Example: (0, 4) becomes (1, 3)
      // because row 1 has four cells; on the top row the row stays 4.
      case 0:
        cursorRow++;
        if (cursorRow >= cellStates.length)
        {
          cursorRow = cellStates.length - 1;
        }
        break;
      }
    } catch (Exception ex)
    {
    }
    // Left and right stop at the ends of the row instead of wrapping.
    if (cursorCol < 0)
    {
      cursorCol = 0;
    } else if (cursorCol >= cellStates[cursorRow].length)
    {
      cursorCol = (cellStates[cursorRow].length - 1);
    }
    needsRedraw = true;
  }

  /**
   * Difficulty from 0 to 2, cycled on the options screen and persisted as the fifth settings byte.
   * It is copied to GameConfig.difficulty when options are left or settings load, and it picks a
   * column of GameConfig.terrainStats for practice levels.
   */
  public byte difficulty = 1;

  public final byte kindZero = 0;

  public final byte kindOneAlt = 1;

  public final byte kindTwoAlt = 2;

  private int playerCount;

  private int teamSize;

  /**
   * Number of slots in a campaign practice run. It is taken from playerCount before startLevel
   * resets that value to 1.
   */
  int totalSlots;

  /**
   * 1-based slot now playing; its result goes to slotScores[currentSlot - 1].
   */
  int currentSlot;

  /**
   * Last practice level each slot cleared, with three entries, shown as a table after the final
   * slot.
   */
  int[] slotScores = new int[3];

  /**
   * Settings toggles, each stored by saveSettings as one byte, 1 or 0. soundEnabled is static and
   * so shared by all instances.
   */
  private boolean musicOn = true;

  private static boolean soundEnabled = true;

  private boolean hintsOn = true;

  private boolean lightOn = true;

  public byte menuStep = 1;

  public byte animFrames = 4;

  int screenWidth;

  int screenHeight;

  int centerX;

  /**
   * Four-frame strip: frames 0 and 1 are the on and off markers on the options screen, and frames
   * 2 and 3 are the scroll arrows.
   */
  Collidable optionsIcons;

  public static Image backgroundImage;

  public static Image spriteSheet;

  /**
   * Alternative x, y positions for spriteSheet. paint draws it at the entries of A and B that
   * share animIndex, which is chosen again at random every animDelayMs.
   */
  public static int[][] cloudPositionsA = { { 49, 89 }, { 54, 93 },
      { 56, 93 }, { 54, 98 } };

  public static int[][] cloudPositionsB = { { 67, 87 }, { 68, 91 },
      { 70, 88 }, { 68, 96 } };

  private int animIndex;

  private long animDelayMs = 800L;

  private long lastAnimTime;

  private final int lineHeight = 16;

  /**
   * MIDP system face, plain style, small size; its height sets the line spacing of text lists.
   */
  public static Font menuFont = Font.getFont(0, 0, 8);

  /**
   * Current screen. It selects GameConfig.messageTable[screenState] for the title (entry 0) and
   * the items. 99 means a level is running and this class ignores input and painting; 100 is the
   * map and 101 the result panel.
   */
  public byte screenState = 0;

  /**
   * 1-based highlighted item, kept between 1 and messageTable[screenState].length - 1 by
   * nextOption and previousOption.
   */
  public byte menuIndex = 1;

  public final byte stateZero = 0;

  public final byte stateOne = 1;

  public final byte stateTwo = 2;

  public final byte stateThree = 3;

  public final byte stateFour = 4;

  public final byte stateFive = 5;

  public final byte stateSix = 6;

  public final byte stateSeven = 7;

  public final byte stateEight = 8;

  public final byte stateNine = 9;

  public final byte stateTen = 10;

  public final byte stateEleven = 11;

  public final byte stateTwelve = 12;

  public final byte stateThirteen = 13;

  public final byte stateFourteen = 14;

  public final byte stateFifteen = 15;

  public final byte stateSixteen = 16;

  public final byte stateSeventeen = 17;

  public final byte stateEighteen = 18;

  public final byte stateNineteen = 19;

  public final byte stateTwenty = 20;

  public final byte stateTwentyOne = 21;

  public final byte stateTwentyTwo = 22;

  public final byte stateFifty = 50;

  public final byte stateFiftyOne = 51;

  public final byte stateFiftyTwo = 52;

  public final byte stateFiftyThree = 53;

  public final byte stateFiftyFour = 54;

  /**
   * The item of state 1 that led to state 21, restored by goBack.
   */
  private byte savedMenuIndex;

  public final byte stateNinetyEight = 98;

  public final byte stateNinetyNine = 99;

  public final byte stateOneHundred = 100;

  public final byte stateOneHundredOne = 101;

  public final byte stateOneHundredTen = 110;

  public final byte stateOneHundredEleven = 111;

  private final int cfgZero = 0;

  private final int cfgOne = 1;

  private final int cfgTwo = 2;

  private final int cfgThree = 3;

  private final int cfgFour = 4;

  private final int cfgFive = 5;

  private final int cfgSix = 6;

  private final int cfgSeven = 7;

  private final int cfgEight = 8;

  private final int cfgNine = 9;

  private final int cfgTen = 10;

  /**
   * Indexes into GameConfig.teamNames for the left and right softkey labels, set for each state by
   * updateInfoLabels.
   */
  private int infoLeftIndex = 0;

  private int infoRightIndex = 1;

  private byte lastScreenState = -56;

  /**
   * nextScreen is the state goBack returns to when leaving the options screen (0 from the main
   * menu). returnScreen and returnTrack restore screenState and GameScreen.state when the state 9
   * menu resumes play.
   */
  public byte nextScreen

  , returnScreen, returnTrack;

  /**
   * Title y; item i is drawn at menuTopY + i * lineHeight + 2.
   */
  public static int menuTopY = 65;

  private final int scrollRows = 5;

  private final int[] flashColors = { 8388608, 8388608, 8388608, 8388608,
      8388608, 8388608, 8388608, 8388608, 8388608, 9437184, 10485760,
      11534336, 12582912, 13631488, 14680064, 15728640, 15728640,
      15728640, 15728640, 14680064, 13631488, 12582912, 11534336,
      10485760, 9437184 };

  /**
   * Advances by one each time the highlighted item is painted and wraps after the 25th entry.
   */
  private int flashIndex = 0;

  /**
   * Time the background was last repainted. activateSelection zeroes it so the next paint redraws
   * at once.
   */
  long lastFrameTime;

  long frameIntervalMs = 50L;

  private int scrollSpeed = 10;

  int cursorFrame = 0;

  int textLineOffset;

  /**
   * Four diagonal one-pixel offsets. Drawing the shadow colour at each of them and the text colour
   * on top gives an outline.
   */
  int[][] shadowOffsets = { { -1, -1 }, { 1, -1 }, { -1, 1 }, { 1, 1 } };

  private final int colorDark = 2236996;

  private final int colorWhite = 16777215;

  private final int colorMidDark = 2228224;

  private final int colorLight = 16777028;

  private final int colorGrey = 68;

  private final int colorBright = 16777215;

  /**
   * Shared handle for both stores; each save or load opens and closes it within one call.
   */
  private RecordStore recordStore = null;

  /**
   * Settings layout: music, sound, hints and light as 1 or 0, then difficulty.
   */
  private byte[] settingsBuffer = new byte[5];

  int scrollStart = 0;

  int hoverIndex = 0;

  boolean dirty = false;

  /**
   * First wrapped line shown; listEnd is one past the last line shown and at most itemCount.
   */
  int listOffset;

  int listEnd;

  /**
   * visibleRows lines fit between listTop and listBottom; itemCount is the number of wrapped
   * lines.
   */
  int visibleRows;

  int itemCount;

  /**
   * Each line steps down by lineHeightPx + lineGap.
   */
  int lineHeightPx;

  int lineGap = 2;

  int listTop;

  int listBottom;

  /**
   * When set, drawList advances waveIndexA once per line and waveIndexB once per frame through
   * waveOffsets, both wrapping at its 20 entries.
   */
  boolean loopScroll;

  int[] waveOffsets = { 0, 2, 4, 5, 6, 7, 6, 5, 4, 2, 0, -2, -4, -5, -6,
      -7, -6, -5, -4, -2 };

  int waveIndexA;

  int waveIndexB;

  /**
   * Recomputed by drawList on each frame and drawn by paint. Screens that leave a list clear them
   * so stale arrows are not painted on the next screen.
   */
  boolean showUpArrow;

  boolean showDownArrow;

  /**
   * Scrollbar thumb length in pixels. scrollbarShort means the thumb moves 1 px per scrolled line
   * instead of 2.
   */
  int scrollbarLength;

  boolean scrollbarShort;

  public void setHost(GameScreen host)
  {
    this.host = host;
  }

  /**
   * Loads settings and then map progress before storing the screen size. Both loaders can call
   * markMapComplete, which paints GameConfig.screenBufferA and B when the map is complete. Any
   * exception is printed and skips the remaining steps, including the screen size and the icon
   * strip.
   */
  public MenuScreen(int w, int h)
  {
    try
    {
      loadSettings();
      loadProgress();
      loadProgress();
      screenWidth = w;
      screenHeight = h;
      centerX = (screenWidth >> 1);
      // Loads the four-frame icon strip from /options.png and sets it to loop.
      optionsIcons = new Collidable("/options.png", 4);
      optionsIcons.setPlayMode(Collidable.PLAY_LOOP);
      optionsIcons.clipWidth = 176;
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Down-key handler. It has no effect during play, on the result panel or in state 53. It moves
   * the map cursor down in state 100, scrolls the text-list states, and otherwise highlights the
   * next item.
   */
  public void nextOption()
  {
    if (!isInteractive())
    {
      return;
    }
    if ((screenState == 101) || (screenState == 53))
    {
      return;
    }
    if (screenState == 100)
    {
      moveCursor(1);
      return;
    }
    if ((screenState == 7) || (screenState == 13)
        || (screenState == 10) || (screenState == 50)
        || (screenState == 51) || (screenState == 52)
        || (screenState == 110) || (screenState == 111))
    {
      scrollListDown();
      return;
    }
    // Wraps past the last item back to 1, skipping the title at index 0. Example: a table row of
    // length 4 has items 1 to 3, and 3 + 1 = 4 becomes 1.
    menuIndex = (byte) (menuIndex + 1);
    if (menuIndex == GameConfig.messageTable[screenState].length)
    {
      menuIndex = 1;
    }
  }

  /**
   * Up-key counterpart of nextOption, with the same exceptions.
   */
  public void previousOption()
  {
    if (!isInteractive())
    {
      return;
    }
    if ((screenState == 101) || (screenState == 53))
    {
      return;
    }
    if (screenState == 100)
    {
      moveCursor(0);
      return;
    }
    if ((screenState == 7) || (screenState == 13)
        || (screenState == 10) || (screenState == 50)
        || (screenState == 51) || (screenState == 52)
        || (screenState == 110) || (screenState == 111))
    {
      scrollListUp();
      return;
    }
    // Wraps from item 1 to the last item, length - 1.
    menuIndex = (byte) (menuIndex - 1);
    if (menuIndex == 0)
    {
      menuIndex = (byte) (GameConfig.messageTable[screenState].length - 1);
    }
  }

  /**
   * On the map the back key moves the cursor left instead of leaving.
   */
  public void onBackKey()
  {
    if (screenState == 100)
    {
      moveCursor(2);
      return;
    }
    goBack();
  }

  /**
   * Returns from the current state to its parent and highlights the item that leads back here. It
   * does nothing in the main menu or during play, and states without a case stay as they are.
   */
  public void goBack()
  {
    if ((!isInteractive()) || (screenState == 0))
    {
      return;
    }
    switch (screenState)
    {
    case 1:
      screenState = 0;
      menuIndex = 1;
      break;
    case 2:
      screenState = 19;
      menuIndex = 1;
      break;
    case 3:
      screenState = 0;
      menuIndex = 2;
      break;
    case 4:
      screenState = 1;
      menuIndex = 2;
      break;
    case 5:
      screenState = 0;
      menuIndex = 4;
      break;
    // Leaving options commits difficulty to GameConfig and saves the settings. The highlight
    // returns to the item that opens options: 3 in the main menu and 2 in state 9.
    case 6:
      screenState = nextScreen;
      GameConfig.difficulty = difficulty;
      if (nextScreen == 0)
      {
        menuIndex = 3;
      } else
      {
        menuIndex = 2;
      }
      saveSettings();
      break;
    case 7:
      showUpArrow = false;
      showDownArrow = false;
      screenState = 0;
      menuIndex = 5;
      break;
    case 8:
      screenState = 0;
      menuIndex = 6;
      break;
    // Resumes play from state 9; the screen state and GameScreen.state come back from returnScreen
    // and returnTrack.
    case 9:
      GameConfig.showHud = true;
      GameConfig.firePressed = false;
      screenState = returnScreen;
      menuIndex = 1;
      GameScreen.state = returnTrack;
      break;
    // Goes back to state 1 with the item that opened this screen highlighted.
    case 21:
      screenState = 1;
      menuIndex = savedMenuIndex;
      break;
    // The team-size screen reopens with the chosen size highlighted, because state 2 set teamSize
    // to the item number.
    case 20:
      screenState = 2;
      menuIndex = (byte) teamSize;
      break;
    case 19:
      screenState = 3;
      menuIndex = 1;
      break;
    case 17:
      screenState = 0;
      menuIndex = 2;
      break;
    case 18:
      screenState = 17;
      menuIndex = 2;
      break;
    case 11:
      screenState = 4;
      menuIndex = 1;
      break;
    // Returns to state 5 without resetting menuIndex.
    case 10:
      showUpArrow = false;
      showDownArrow = false;
      screenState = 5;
      break;
    case 100:
      screenState = 4;
      menuIndex = 1;
      break;
    case 110:
    case 111:
      screenState = 18;
      menuIndex = 1;
      break;
    case 22:
      screenState = 18;
      menuIndex = 1;
      break;
    case 16:
      screenState = 2;
      menuIndex = 1;
      break;
    case 53:
      screenState = 9;
      menuIndex = 2;
      break;
    case 52:
      showUpArrow = false;
      showDownArrow = false;
      screenState = 5;
      menuIndex = 5;
      break;
    // Leaving a level briefing returns to the map.
    case 13:
      showUpArrow = false;
      showDownArrow = false;
      screenState = 100;
      menuIndex = 1;
    }
  }

  /**
   * On the map the select key moves the cursor right; everywhere else it activates the highlighted
   * item.
   */
  public void onSelectKey()
  {
    if (screenState == 100)
    {
      moveCursor(3);
      return;
    }
    activateSelection();
  }

  /**
   * Acts on the highlighted item of the current state, usually by moving to a new state and
   * resetting menuIndex. Some choices set up a game and call startLevel, after which screenState
   * is 99.
   */
  public void activateSelection()
  {
    if (!isInteractive())
    {
      return;
    }
    lastFrameTime = 0L;
    lastScreenState = screenState;
    if (screenState == 0)
    {
      // Main menu. Items 1 and 2 start non-campaign and campaign play, each with two players by
      // default. Item 3 opens options with nextScreen 0 so goBack returns here.
      if (menuIndex == 1)
      {
        screenState = 1;
        campaignMode = false;
        GameConfig.muted = false;
        GameConfig.playerCount = 2;
        menuIndex = 1;
      } else if (menuIndex == 2)
      {
        campaignMode = true;
        GameConfig.muted = false;
        GameConfig.playerCount = 2;
        screenState = 3;
        levelKind = 1;
        menuIndex = 1;
      } else if (menuIndex == 3)
      {
        nextScreen = 0;
        screenState = 6;
        menuIndex = 1;
      } else if (menuIndex == 4)
      {
        screenState = 5;
        menuIndex = 1;
      } else if (menuIndex == 5)
      {
        screenState = 7;
        menuIndex = 1;
        // Text screens load wrapped text into a list running from y 55 to y 159.
        setupList(GameConfig.creditsText, 55, 159, false);
      } else if (menuIndex == 6)
      {
        saveSettings();
        screenState = 8;
        menuIndex = 1;
      }
    } else if (screenState == 5)
    {
      // Info menu. Items 1 to 4 show a text list in state 10; item 5 starts a three-page chain of
      // states 50, 51 and 52, and each select moves to the next page.
      if (menuIndex == 1)
      {
        setupList(GameConfig.saveText, 55, 159, false);
        screenState = 10;
      } else if (menuIndex == 2)
      {
        setupList(GameConfig.urlText, 55, 159, false);
        screenState = 10;
      } else if (menuIndex == 3)
      {
        setupList(GameConfig.versionText, 55, 159, false);
        screenState = 10;
      } else if (menuIndex == 4)
      {
        setupList(GameConfig.errorText, 55, 159, false);
        screenState = 10;
      } else if (menuIndex == 5)
      {
        screenState = 50;
        showHelpText();
      }
      menuIndex = 1;
    } else if (screenState == 50)
    {
      screenState = 51;
      menuIndex = 1;
      setupList(GameConfig.hudText, 55, 159, false);
    } else if (screenState == 51)
    {
      screenState = 52;
      menuIndex = 1;
      setupList(GameConfig.fileText, 55, 159, false);
    } else if (screenState == 1)
    {
      if (menuIndex == 1)
      {
        // Items 1, 3, 4 and 5 each fix levelKind (1, 2, 3 and 4) and go to state 21;
        // savedMenuIndex lets goBack return to the same item.
        returnScreen = 99;
        nextScreen = 9;
        levelKind = 1;
        screenState = 21;
        savedMenuIndex = 1;
        menuIndex = 1;
      } else if (menuIndex == 2)
      {
        screenState = 4;
        menuIndex = 1;
      } else if (menuIndex == 3)
      {
        menuIndex = 1;
        returnScreen = 99;
        nextScreen = 9;
        levelKind = 2;
        screenState = 21;
        savedMenuIndex = 3;
        menuIndex = 1;
      } else if (menuIndex == 4)
      {
        // Kind 3 also clears the target flags and restarts practice at level 1.
        menuIndex = 1;
        returnScreen = 99;
        nextScreen = 9;
        levelKind = 3;
        GameConfig.targetHit = false;
        GameConfig.targetFellOut = false;
        GameConfig.practiceLevel = 1;
        screenState = 21;
        savedMenuIndex = 4;
        menuIndex = 1;
      } else if (menuIndex == 5)
      {
        menuIndex = 1;
        returnScreen = 99;
        nextScreen = 9;
        levelKind = 4;
        screenState = 21;
        savedMenuIndex = 5;
        menuIndex = 1;
      } else if (menuIndex == 6)
      {
        screenState = 20;
        menuIndex = 1;
      }
    } else if (screenState == 21)
    {
      // Items after the first raise GameConfig.muted and pass their offset in GameConfig.scrollX;
      // for example, item 3 gives scrollX 2. Item 1 leaves both unchanged.
      if (menuIndex > 1)
      {
        GameConfig.muted = true;
        GameConfig.scrollX = menuIndex - 1;
      }
      startLevel();
      menuIndex = 1;
      screenState = 99;
    } else if (screenState == 20)
    {
      if (menuIndex == 1)
      {
        // Starts the custom game with the chosen backdrop and theme; outside campaign mode the
        // kind is forced to 1.
        loadingLevel = true;
        returnScreen = 99;
        nextScreen = 9;
        if (!campaignMode)
        {
          levelKind = 1;
        }
        startLevel();
        screenState = 99;
      } else if (menuIndex == 2)
      {
        // Cycles through the map names and sets the player count for the first three indexes; any
        // further index keeps the previous count.
        difficultyIndex += 1;
        if (difficultyIndex >= GameConfig.mapNames.length)
        {
          difficultyIndex = 0;
        }
        if (difficultyIndex == 0)
        {
          GameConfig.playerCount = 2;
        } else if (difficultyIndex == 1)
        {
          GameConfig.playerCount = 1;
        } else if (difficultyIndex == 2)
        {
          GameConfig.playerCount = 3;
        }
      } else if (menuIndex == 3)
      {
        themeIndex += 1;
        if (themeIndex >= GameConfig.levelNames.length)
        {
          themeIndex = 0;
        }
      } else if (menuIndex == 4)
      {
        backdropIndex += 1;
        if (backdropIndex >= GameConfig.frameImages.length)
        {
          backdropIndex = 0;
        }
      }
    } else if (screenState == 17)
    {
      if (menuIndex == 1)
      {
        screenState = 3;
        levelKind = 1;
        menuIndex = 1;
      } else if (menuIndex == 2)
      {
        screenState = 18;
        menuIndex = 1;
      }
    } else if (screenState == 4)
    {
      if (menuIndex == 1)
      {
        screenState = 100;
        menuIndex = 1;
      } else if (menuIndex == 2)
      {
        screenState = 11;
        menuIndex = 1;
      }
    } else if (screenState == 11)
    {
      // Any activation on the confirmation screen regenerates and saves a new map.
      resetProgress();
      screenState = 4;
      menuIndex = 1;
    } else if (screenState == 100)
    {
      // Only open or completed cells start a level. Their value becomes levelKind and selects the
      // briefing shown in state 13; for example, value 12 uses GameConfig.messageList[2].
      // onSelectKey never reaches this branch, because on the map it moves the cursor.
      if (cellStates[cursorRow][cursorCol] < 55)
      {
        levelKind = (byte) cellValues[cursorRow][cursorCol];
        setupList(GameConfig.messageList[(levelKind - 10)], 55, 159,
            false);
        screenState = 13;
      }
    } else if (screenState == 6)
    {
      if (menuIndex == 1)
      {
        // The toggles take effect at once: the backlight here, and music on the next paint through
        // toggleMusic.
        musicOn = (!musicOn);
      } else if (menuIndex == 2)
      {
        lightOn = (!lightOn);
        setBacklight(lightOn);
      } else if (menuIndex == 3)
      {
        // Difficulty cycles 1, 2, 0, 1.
        difficulty = (byte) (difficulty + 1);
        if (difficulty > 2)
        {
          difficulty = 0;
        }
      }
    } else if (screenState == 2)
    {
      // The item number is the team size.
      teamSize = menuIndex;
      screenState = 20;
      menuIndex = 1;
    } else if (screenState == 3)
    {
      // Item N means N + 1 players, so item 1 gives two players.
      playerCount = menuIndex + 1;
      screenState = 19;
      menuIndex = 1;
    } else if (screenState == 19)
    {
      returnScreen = 99;
      nextScreen = 9;
      // Items 1 and 2 go on to the team-size choice with kinds 1 and 4. Items 3 and 4 start kinds
      // 3 and 5 straight away with one-member teams.
      if (menuIndex == 1)
      {
        levelKind = 1;
        screenState = 2;
        menuIndex = 1;
      } else if (menuIndex == 2)
      {
        levelKind = 4;
        screenState = 2;
        menuIndex = 1;
      } else if (menuIndex == 3)
      {
        levelKind = 3;
        GameConfig.practiceLevel = 1;
        // Slots run from 1 to the chosen player count; startLevel then sets playerCount to 1 for
        // each practice round.
        totalSlots = playerCount;
        currentSlot = 1;
        teamSize = 1;
        startLevel();
        screenState = 99;
        menuIndex = 1;
      } else if (menuIndex == 4)
      {
        levelKind = 5;
        teamSize = 1;
        startLevel();
        screenState = 99;
        menuIndex = 1;
      }
    } else if ((screenState == 7) || (screenState == 10)
        || (screenState == 52))
    {
      showUpArrow = false;
      showDownArrow = false;
      goBack();
    } else if (screenState == 15)
    {
      if (menuIndex == 1)
      {
        screenState = 0;
        menuIndex = 1;
      }
    } else if (screenState == 9)
    {
      if (menuIndex == 1)
      {
        // In-game menu: item 1 resumes, item 2 opens options, which goBack leaves for nextScreen,
        // and item 3 quits to the main menu.
        GameConfig.firePressed = false;
        GameConfig.showHud = true;
        screenState = returnScreen;
        menuIndex = 1;
        GameScreen.state = returnTrack;
      } else if (menuIndex == 2)
      {
        screenState = 6;
        menuIndex = 1;
      } else if (menuIndex == 3)
      {
        try
        {
          // Before quitting, garbage collection is requested and the thread pauses for half a
          // second; an interrupt is ignored.
          System.gc();
          Thread.yield();
          Thread.sleep(500L);
        } catch (Exception ex)
        {
        }
        screenState = 0;
        menuIndex = 1;
      }
    } else if (screenState == 53)
    {
      screenState = 9;
      menuIndex = 2;
    } else if (screenState == 101)
    {
      // Result panel, handled by level kind.
      if (levelKind >= 10)
      {
        if (GameConfig.levelResult == 1)
        {
          // A map win stores GameConfig.difficulty (0 to 2) as the cell state, which counts as
          // completed. Unlocks and mapComplete are then recomputed and the map is saved before the
          // map screen returns.
          cellStates[cursorRow][cursorCol] = GameConfig.difficulty;
          markMapComplete();
          saveProgress();
        }
        needsRedraw = true;
        screenState = 100;
        menuIndex = 1;
      } else if ((levelKind == 1) || (levelKind == 2)
          || (levelKind == 4) || (levelKind == 5))
      {
        screenState = 0;
        menuIndex = 1;
      } else if (levelKind == 3)
      {
        // Practice: a hit moves on to the next level in the same slot. A miss resets to level 1
        // and, in campaign mode, passes to the next slot until the last slot is done.
        if (GameConfig.targetHit)
        {
          if (campaignMode)
          {
            // The level just cleared is recorded before practiceLevel grows. Example: slot 2
            // clearing level 3 stores slotScores[1] = 3 and then plays level 4.
            slotScores[(currentSlot - 1)] = GameConfig.practiceLevel;
          }
          GameConfig.targetHit = false;
          GameConfig.targetFellOut = false;
          GameConfig.practiceLevel++;
          startLevel();
        } else
        {
          GameConfig.targetHit = false;
          GameConfig.targetFellOut = false;
          GameConfig.practiceLevel = 1;
          if (campaignMode)
          {
            if (currentSlot < totalSlots)
            {
              currentSlot += 1;
              startLevel();
            } else
            {
              screenState = 0;
              menuIndex = 1;
            }
          } else
          {
            screenState = 0;
            menuIndex = 1;
          }
        }
      }
    } else if (screenState == 13)
    {
      // Briefing confirmed: starts the map level chosen in state 100.
      showUpArrow = false;
      showDownArrow = false;
      returnScreen = 99;
      nextScreen = 9;
      startLevel();
      screenState = 99;
    }
  }

  /**
   * Only state 99, a running level, blocks menu input and painting.
   */
  private boolean isInteractive()
  {
    return screenState != 99;
  }

  /**
   * Chooses the softkey labels for the state. Most states show labels 1 and 2, and the setup
   * screen changes its right label depending on whether the start item is highlighted.
   */
  private void updateInfoLabels()
  {
    switch (screenState)
    {
    case 10:
    case 7:
      infoLeftIndex = 0;
      infoRightIndex = 3;
      break;
    case 50:
    case 51:
      infoLeftIndex = 0;
      infoRightIndex = 8;
      break;
    case 52:
      infoLeftIndex = 0;
      infoRightIndex = 3;
      break;
    case 20:
      infoLeftIndex = 0;
      if (menuIndex == 1)
      {
        infoRightIndex = 3;
      } else
      {
        infoRightIndex = 4;
      }
      break;
    case 8:
    case 11:
    case 12:
      infoLeftIndex = 10;
      infoRightIndex = 9;
      break;
    case 6:
      infoLeftIndex = 3;
      infoRightIndex = 4;
      break;
    case 13:
      infoLeftIndex = 1;
      infoRightIndex = 5;
      break;
    default:
      infoLeftIndex = 1;
      infoRightIndex = 2;
    }
  }

  /**
   * Draws the current menu. The result panel and the map have their own painters; other states get
   * the background, title and items, any text list, option values, scroll arrows and softkey
   * labels.
   */
  public void paint(Graphics g)
  {
    if (Worms2Midlet.paused)
    {
      return;
    }
    if (!isInteractive())
    {
      return;
    }
    g.setFont(menuFont);
    g.setClip(0, 0, screenWidth, screenHeight);
    if (screenState == 101)
    {
      drawLevelPanel(g);
      return;
    }
    if (screenState == 100)
    {
      drawMap(g);
      return;
    }
    // Music is brought in line with musicOn on each paint except in state 9.
    if (screenState != 9)
    {
      toggleMusic();
    }
    // The background is repainted at most every 50 ms; between repaints, the title and items are
    // drawn over the previous frame.
    if (System.currentTimeMillis() - lastFrameTime > frameIntervalMs)
    {
      lastFrameTime = System.currentTimeMillis();
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      try
      {
        g.drawImage(backgroundImage, 0, 0, 20);
        g.drawImage(spriteSheet, cloudPositionsA[animIndex][0],
            cloudPositionsA[animIndex][1], 20);
        g.drawImage(spriteSheet, cloudPositionsB[animIndex][0],
            cloudPositionsB[animIndex][1], 20);
        if (System.currentTimeMillis() - lastAnimTime > animDelayMs)
        {
          // A new random spriteSheet position is chosen every 800 ms.
          animIndex = GameConfig.randomInt(cloudPositionsA.length);
          lastAnimTime = System.currentTimeMillis();
        }
      } catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    try
    {
      // Only states with at least one item besides the title draw here. Exceptions, such as a
      // missing table row, are swallowed.
      if (GameConfig.messageTable[screenState].length > 1)
      {
        for (byte i = 0; i < GameConfig.messageTable[screenState].length; i = (byte) (i + 1))
        {
          if (i == 0)
          {
            drawOutlinedText(g,
                GameConfig.messageTable[screenState][0], menuTopY, 68,
                16777215, 11184861);
          } else if (i == menuIndex)
          {
            // The highlighted item uses the highlight colours and advances flashIndex.
            drawMenuItem(g,
                GameConfig.messageTable[screenState][i], menuTopY + i
                    * lineHeight, 2228224, 16777028,
                flashColors[(flashIndex++)]);
            if (flashIndex == flashColors.length)
            {
              flashIndex = 0;
            }
          } else
          {
            drawMenuItem(g,
                GameConfig.messageTable[screenState][i], menuTopY + i
                    * lineHeight, 2236996, 16777215, 5592405);
          }
        }
      }
    } catch (Exception ex)
    {
    }
    if ((screenState == 7) || (screenState == 13)
        || (screenState == 10) || (screenState == 50)
        || (screenState == 51) || (screenState == 52))
    {
      drawList(g);
    } else if (screenState == 53)
    {
      // State 53 draws only its title and items, with no option values, arrows or labels.
      return;
    }
    // The setup screen shows the current values right-aligned beside items 2, 3 and 4 (anchor 24
    // is TOP | RIGHT).
    if (screenState == 20)
    {
      g.setColor(255, 255, 255);
      g.drawString(GameConfig.mapNames[difficultyIndex], screenWidth - 5,
          menuTopY + 32 + 4, 24);
      g.drawString(GameConfig.levelNames[themeIndex], screenWidth - 5,
          menuTopY + 48 + 4, 24);
      g.drawImage(GameConfig.frameImages[backdropIndex], screenWidth - 5,
          menuTopY + 64 + 4, 24);
    } else if (screenState == 6)
    {
      // The options screen shows the music and light markers and the difficulty name beside items
      // 1 to 3.
      if (musicOn)
      {
        optionsIcons.setFrame(0);
      } else
      {
        optionsIcons.setFrame(1);
      }
      optionsIcons.setPosition(screenWidth - 8 - 5, menuTopY + 16 + 6);
      optionsIcons.draw(g);
      if (lightOn)
      {
        optionsIcons.setFrame(0);
      } else
      {
        optionsIcons.setFrame(1);
      }
      optionsIcons.setPosition(screenWidth - 8 - 5, menuTopY + 32 + 6);
      optionsIcons.draw(g);
      g.setColor(255, 255, 255);
      g.drawString(GameConfig.weaponNames[difficulty], screenWidth - 5,
          menuTopY + 48 + 4, 24);
    }
    g.setClip(0, 0, screenWidth, screenHeight);
    if (showUpArrow)
    {
      optionsIcons.setFrame(2);
      optionsIcons.setPosition((screenWidth >> 1) - 9, screenHeight - 8);
      optionsIcons.draw(g);
    }
    if (showDownArrow)
    {
      optionsIcons.setFrame(3);
      optionsIcons.setPosition((screenWidth >> 1) + 9, screenHeight - 8);
      optionsIcons.draw(g);
    }
    g.setColor(255, 255, 255);
    // The labels are chosen and drawn last, so they lie on top of everything else.
    updateInfoLabels();
    g.drawString(GameConfig.teamNames[infoRightIndex], screenWidth - 2,
        screenHeight - 15, 24);
    g.drawString(GameConfig.teamNames[infoLeftIndex], 2, screenHeight - 15,
        20);
  }

  /**
   * Draws one item 2 px below its slot. A message identical to the empty literal is skipped, and
   * drawing errors are printed.
   */
  private void drawMenuItem(Graphics g, String message, int y,
      int shadowColor, int textColor, int flashColor)
  {
    if (message == "")
    {
      return;
    }
    try
    {
      drawOutlinedText(g, message, y + 2, shadowColor, textColor,
          flashColor);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Draws left-aligned text at x 5 with a one-pixel outline in shadowColor, shifted down by
   * textLineOffset.
   */
  private void drawOutlinedText(Graphics g, String message, int y,
      int shadowColor, int textColor, int flashColor)
  {
    for (byte i = 0; i < shadowOffsets.length; i = (byte) (i + 1))
    {
      g.setColor(shadowColor);
      g.drawString(message, shadowOffsets[i][0] + 5,
          shadowOffsets[i][1] + (y + textLineOffset), 20);
    }
    g.setColor(textColor);
    g.drawString(message, 5, y + textLineOffset, 20);
  }

  /**
   * Writes the five settings bytes to record 1 of the settings store, creating the record when the
   * store is empty; errors are printed.
   */
  private void saveSettings()
  {
    try
    {
      if (musicOn)
      {
        settingsBuffer[0] = 1;
      } else
      {
        settingsBuffer[0] = 0;
      }
      if (soundEnabled)
      {
        settingsBuffer[1] = 1;
      } else
      {
        settingsBuffer[1] = 0;
      }
      if (hintsOn)
      {
        settingsBuffer[2] = 1;
      } else
      {
        settingsBuffer[2] = 0;
      }
      if (lightOn)
      {
        settingsBuffer[3] = 1;
      } else
      {
        settingsBuffer[3] = 0;
      }
      settingsBuffer[4] = difficulty;
      recordStore = RecordStore.openRecordStore("Worms2Settings", true);
      if (recordStore.getNumRecords() == 0)
      {
        recordStore.addRecord(settingsBuffer, 0, settingsBuffer.length);
      } else
      {
        recordStore.setRecord(1, settingsBuffer, 0,
            settingsBuffer.length);
      }
      recordStore.closeRecordStore();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Reads the settings record and applies it: music starts if it is on, the backlight follows
   * lightOn, and difficulty reaches GameConfig. A new store gets the current defaults instead, and
   * a failure overwrites the store with the current values.
   */
  private void loadSettings()
  {
    try
    {
      recordStore = RecordStore.openRecordStore("Worms2Settings", true);
      if (recordStore.getNumRecords() == 0)
      {
        recordStore.closeRecordStore();
        saveSettings();
        if (musicOn)
        {
          toggleMusic();
        }
        setBacklight(lightOn);
        return;
      }
      recordStore.getRecord(1, settingsBuffer, 0);
      recordStore.closeRecordStore();
      musicOn = (settingsBuffer[0] == 1);
      soundEnabled = (settingsBuffer[1] == 1);
      hintsOn = (settingsBuffer[2] == 1);
      lightOn = (settingsBuffer[3] == 1);
      difficulty = settingsBuffer[4];
      GameConfig.difficulty = difficulty;
      if (musicOn)
      {
        toggleMusic();
      }
      setBacklight(lightOn);
      // Also recomputes map completion, from whatever cellStates holds at this point, before
      // loadProgress runs.
      markMapComplete();
    } catch (Exception ex)
    {
      saveSettings();
    }
  }

  /**
   * Result panel after a level: a losing or winning backdrop, a title chosen by mode and kind, and
   * result lines centred on x 66 (anchor 17 is TOP | HCENTER).
   */
  public void drawLevelPanel(Graphics g)
  {
    // The losing backdrop shows when a map or battle level ended with a levelResult other than 1,
    // or when a practice shot missed.
    if ((((levelKind >= 10) && (GameConfig.levelResult != 1)) || ((levelKind == 3) && (!GameConfig.targetHit)))
        || ((inBattle) && (GameConfig.levelResult != 1)))
    {
      g.drawImage(GameConfig.bannerImage, 0, 0, 0);
    } else
    {
      g.drawImage(GameConfig.wormImage, 0, 0, 0);
    }
    g.setColor(100, 25, 0);
    // In campaign mode only kind 3 has its own title; the other kinds share one.
    if (campaignMode)
    {
      switch (levelKind)
      {
      case 3:
        g.drawString(GameConfig.winText, 66, 10, 17);
        break;
      default:
        g.drawString(GameConfig.loseText, 66, 10, 17);
      }
    } else
    {
      switch (levelKind)
      {
      case 1:
        g.drawString(GameConfig.menuText, 66, 8, 17);
        break;
      case 2:
        g.drawString(GameConfig.pauseText, 66, 8, 17);
        break;
      case 3:
        g.drawString(GameConfig.winText, 66, 8, 17);
        break;
      case 4:
        g.drawString(GameConfig.soundText, 66, 8, 17);
        break;
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
        g.drawString(GameConfig.timeText, 66, 8, 17);
      }
    }
    g.setColor(20, 20, 20);
    // Map levels show a win line and a sprite for levelResult 1, and a different line otherwise.
    if (levelKind >= 10)
    {
      if (GameConfig.levelResult == 1)
      {
        g.drawString(GameConfig.langText, 66, 80, 17);
        GameConfig.aimSprite.setPosition(66, 120);
        GameConfig.aimSprite.draw(g);
      } else
      {
        g.drawString(GameConfig.exitText, 66, 80, 17);
      }
    } else if (levelKind == 3)
    {
      // Practice hit: shows the slot (campaign only) and the level number just reached.
      if (GameConfig.targetHit)
      {
        if (campaignMode)
        {
          g.drawString(GameConfig.helpText + " " + currentSlot, 66,
              50, 17);
        }
        g.drawString(GameConfig.teamText, 66, 80, 17);
        g.drawString(GameConfig.weaponText + " " + GameConfig.practiceLevel,
            66, 100, 17);
        g.drawString(GameConfig.mapText, 66, 120, 17);
      } else if (campaignMode)
      {
        // After the last slot, a table lists each slot and its score, one row every 15 px from y
        // 40.
        if (currentSlot == totalSlots)
        {
          for (int i = 0; i < totalSlots; i++)
          {
            g.drawString(
                GameConfig.helpText + " " + (i + 1), 8,
                40 + 15 * i, 20);
            g.drawString(slotScores[i] + "", 124, 40 + 15 * i,
                24);
          }
        } else
        {
          g.drawString(GameConfig.helpText + " " + currentSlot, 66,
              50, 17);
          g.drawString(GameConfig.levelText, 66, 80, 17);
          g.drawString(GameConfig.weaponText + " "
              + (GameConfig.practiceLevel - 1), 66, 100, 17);
        }
      } else
      {
        // A miss reports practiceLevel - 1, the last level cleared.
        g.drawString(GameConfig.levelText, 66, 80, 17);
        g.drawString(GameConfig.weaponText + " "
            + (GameConfig.practiceLevel - 1), 66, 100, 17);
      }
    } else
    {
      // Battle kinds: levelResult 0 shows one line, and 1 to 3 show result lines plus a sprite
      // chosen by muted and scrollX. Other results draw no text here.
      switch (GameConfig.levelResult)
      {
      case 0:
        g.drawString(GameConfig.startText, 66, 40, 17);
        break;
      case 1:
        g.drawString(GameConfig.playerText, 66, 40, 17);
        g.drawString(GameConfig.helpText + " 1", 66, 60, 17);
        if (GameConfig.muted)
        {
          if (GameConfig.scrollX == 1)
          {
            GameConfig.flagSprite.setPosition(66, 90);
            GameConfig.flagSprite.draw(g);
          } else
          {
            GameConfig.panelSprite.setPosition(66, 90);
            GameConfig.panelSprite.draw(g);
          }
        } else
        {
          GameConfig.aimSprite.setPosition(66, 90);
          GameConfig.aimSprite.draw(g);
        }
        break;
      case 2:
        if (campaignMode)
        {
          g.drawString(GameConfig.playerText, 66, 40, 17);
          g.drawString(GameConfig.helpText + " 2", 66, 60, 17);
        } else
        {
          g.drawString(GameConfig.wormText, 66, 40, 17);
        }
        if (GameConfig.muted)
        {
          if (GameConfig.scrollX == 1)
          {
            GameConfig.panelSprite.setPosition(66, 90);
            GameConfig.panelSprite.draw(g);
          } else
          {
            GameConfig.aimSprite.setPosition(66, 90);
            GameConfig.aimSprite.draw(g);
          }
        } else
        {
          GameConfig.flagSprite.setPosition(66, 90);
          GameConfig.flagSprite.draw(g);
        }
        break;
      case 3:
        if (campaignMode)
        {
          g.drawString(GameConfig.playerText, 66, 40, 17);
          g.drawString(GameConfig.helpText + " 3", 66, 60, 17);
        } else
        {
          g.drawString(GameConfig.wormText, 66, 40, 17);
        }
        GameConfig.panelSprite.setPosition(66, 90);
        GameConfig.panelSprite.draw(g);
        break;
      }
    }
    g.setColor(255, 255, 255);
    g.drawString(GameConfig.teamNames[3], screenWidth - 2,
        screenHeight - 15, 24);
  }

  int textY;

  /**
   * Wraps text into TerrainRenderer.messageLines and sets up a scrolling list between y top and y
   * bottom, starting at the first line, with its scrollbar geometry. infinite turns on the
   * wave-index stepping in drawList.
   */
  public void setupList(String text, int top, int bottom, boolean infinite)
  {
    if (text == null)
    {
      text = "??";
    }
    // A string identical to the empty literal is not wrapped, so messageLines keeps its previous
    // content.
    if ((text != null) && (text != ""))
    {
      TerrainRenderer.wrapMessage(text);
    }
    itemCount = TerrainRenderer.messageLines.length;
    lineHeightPx = menuFont.getHeight();
    listTop = top;
    listBottom = bottom;
    loopScroll = infinite;
    waveIndexA = 0;
    waveIndexB = 0;
    // Example: top 55, bottom 159 and a 12 px font give 104 / 14 = 7 rows.
    visibleRows = ((listBottom - listTop) / (lineHeightPx + lineGap));
    listOffset = 0;
    clampListEnd(visibleRows);
    try
    {
      // The thumb normally moves 2 px per hidden line, so its length is the track minus twice the
      // hidden lines; if that would be shorter than visibleRows, it moves 1 px per line instead.
      // Example: a 104 px track with 7 rows and 20 lines gives 104 - 26 = 78, and at the last
      // offset, 13, the thumb spans 26 to 104.
      if (visibleRows > bottom - top - (itemCount - visibleRows << 1))
      {

        // Short-case example: 60 lines leave 53 hidden, 104 - 106 falls below 7, so the thumb is
        // 104 - 53 = 51 px and at offset 53 it reaches the bottom.
        scrollbarLength = (bottom - top - (itemCount - visibleRows));
        scrollbarShort = true;
      } else
      {

        // The shift applies after the subtraction, because << binds more loosely than -.
        scrollbarLength = (bottom - top - (itemCount - visibleRows << 1));
        scrollbarShort = false;
      }
    } catch (Exception ex)
    {
    }
  }

  /**
   * Accepts offsets from 0 to itemCount - visibleRows and ignores others, so scrolling stops at
   * both ends; listEnd is recomputed either way.
   */
  private void setListOffset(int offset)
  {
    if ((offset > -1) && (offset < itemCount - visibleRows + 1))
    {
      listOffset = offset;
    }
    clampListEnd(listOffset + visibleRows);
  }

  /**
   * listEnd becomes the smaller of end and itemCount, so a short text shows all its lines.
   */
  private void clampListEnd(int end)
  {
    if (end < itemCount)
    {
      listEnd = end;
    } else
    {
      listEnd = itemCount;
    }
  }

  /**
   * GameScreen.paused is raised on each scroll key, even when the offset did not change.
   */
  private void scrollListDown()
  {
    setListOffset(listOffset + 1);
    GameScreen.paused = true;
  }

  private void scrollListUp()
  {
    setListOffset(listOffset - 1);
    GameScreen.paused = true;
  }

  /**
   * Draws the list panel: a header image above listTop, a filled panel, a footer image at
   * listBottom, the visible lines in black and, when not all lines fit, a scrollbar on the right.
   */
  private void drawList(Graphics g)
  {
    showUpArrow = false;
    showDownArrow = false;
    if (listOffset != 0)
    {
      showUpArrow = true;
    }
    if (listOffset < itemCount - visibleRows)
    {
      showDownArrow = true;
    }
    textY = (listTop + 1);

    waveIndexA = waveIndexB;
    // The clip and the panel use a fixed 132 x 176 area rather than screenWidth and screenHeight.
    g.setClip(0, 0, 132, 176);
    g.drawImage(GameConfig.buttonImage, 0, listTop - 16, 20);
    g.setColor(238, 217, 41);
    g.fillRect(0, listTop, 132, listBottom - listTop);
    g.drawImage(GameConfig.iconImage, 0, listBottom, 20);
    g.setColor(0);
    // Lines step down by lineHeightPx + lineGap, starting at listTop + 1.
    for (int i = listOffset; i < listEnd; i++)
    {
      g.drawString(TerrainRenderer.messageLines[i], 4, textY, 20);
      textY += lineHeightPx + lineGap;
      if (loopScroll)
      {
        waveIndexA += 1;
        if (waveIndexA >= waveOffsets.length)
        {
          waveIndexA = 0;
        }
      }
    }
    if (loopScroll)
    {
      waveIndexB += 1;
      if (waveIndexB >= waveOffsets.length)
      {
        waveIndexB = 0;
      }
    }
    if (visibleRows < itemCount)
    {
      g.setColor(0, 0, 0);
      g.fillRect(screenWidth - 10, listTop - 1, 7, listBottom
          - listTop + 1);
      g.setColor(255, 255, 255);
      g.drawRect(screenWidth - 10, listTop - 1, 7,
          listBottom - listTop + 1);
      g.setColor(255, 255, 0);
      // The thumb offset matches the scale chosen in setupList: 1 or 2 px per scrolled line.
      if (scrollbarShort)
      {
        g.fillRect(screenWidth - 9, listTop + listOffset, 6,
            scrollbarLength);
      } else
      {
        g.fillRect(screenWidth - 9, listTop + (listOffset << 1), 6,
            scrollbarLength);
      }
    }
  }

  /**
   * Builds a level: resets the shared game systems, sets team counts and inBattle from
   * campaignMode and levelKind, tiles the backdrop into both terrain buffers, draws the terrain,
   * places objects, sets the camera and calls GameScreen.startLevel. Exceptions are printed and
   * can leave loadingLevel set.
   */
  private void startLevel()
  {
    try
    {
      GameConfig.levelResult = -1;
      GameConfig.particles.reset();
      GameConfig.actorManager.clearActors();
      GameConfig.cutScene.finish();
      GameConfig.fontHandler.reset();
      GameConfig.showHud = true;
      GameConfig.actorManager.spawn(2, 0, 0, 59908, 0);
      GameConfig.actorManager.spawn(2, 0, 0, 59909, 0);
      GameConfig.actorManager.spawn(2, 0, 0, 59910, 0);
      GameConfig.actorManager.spawn(2, 0, 0, 59911, 0);

      GameConfig.fullScreen = false;
      GameConfig.vibrate = false;
      // Campaign play and practice are not battles. Practice uses one player with one-member teams
      // and sets the fullScreen and vibrate flags.
      if ((campaignMode) || (levelKind == 3))
      {
        inBattle = false;
        if (levelKind == 3)
        {
          playerCount = 1;
          teamSize = 1;
          GameConfig.fullScreen = true;
          GameConfig.vibrate = true;
        }
      } else
      {
        // Battle kinds 1 and 2 use two teams of two, while 4 and 10 to 14 use two teams of one;
        // kind 13 also sets rightButtonSprite to frame 3. Kind 5 keeps the counts set before.
        inBattle = true;
        switch (levelKind)
        {
        case 1:
        case 2:
          playerCount = 2;
          teamSize = 2;
          break;
        case 4:
          playerCount = 2;
          teamSize = 1;
          break;
        case 10:
        case 11:
        case 12:
        case 14:
          playerCount = 2;
          teamSize = 1;
          break;
        case 13:
          GameConfig.rightButtonSprite.setFrame(3);
          playerCount = 2;
          teamSize = 1;
        }
      }
      GameConfig.seaLevel = (GameConfig.screenBufferA.getHeight() - 16);
      // The chosen backdrop is used only for a custom game; -1 asks fillBackgrounds for a random
      // one. This must run before layoutColumns and dropColumns, which read the backdropChoice set
      // here.
      if (loadingLevel)
      {
        fillBackgrounds(GameConfig.screenBufferA,
            GameConfig.screenBufferB, backdropIndex);
      } else
      {
        fillBackgrounds(GameConfig.screenBufferA,
            GameConfig.screenBufferB, -1);
      }
      // Practice picks a random stage, takes GameConfig.totalSlots from column 3 of its stats, and
      // draws terrain twice the buffer width across both buffers. The spawned actor's second value
      // comes from the stats column for the current difficulty.
      if (levelKind == 3)
      {
        chosenMapIndex = GameConfig.randomInt(
            GameConfig.stageBounds.length);
        GameConfig.totalSlots = GameConfig.terrainStats[chosenMapIndex][3];
        GameConfig.terrainRenderer.drawTerrainProfile(GameConfig.screenBufferA
            .getGraphics(),
            GameConfig.screenBufferB.getGraphics(),
            GameConfig.stageBounds[chosenMapIndex][0],
            GameConfig.stageBounds[chosenMapIndex][1],
            GameConfig.screenBufferA.getWidth() << 1,
            GameConfig.screenBufferA.getHeight(),
            GameConfig.stageBounds[chosenMapIndex][2],
            GameConfig.stageBounds[chosenMapIndex][3],
            GameConfig.stageBounds[chosenMapIndex][4],
            GameConfig.stageBounds[chosenMapIndex][5], true, 2);
        GameConfig.actorManager.spawnByType(4,
            GameConfig.terrainStats[chosenMapIndex][difficulty],
            0, 64206, 0, 0);
      } else if ((loadingLevel) && (themeIndex > 0))
      {
        // Custom theme N draws the terrain described by GameConfig.weaponStats[N - 1].
        GameConfig.terrainRenderer.drawTerrainProfile(
            GameConfig.screenBufferA.getGraphics(),
            GameConfig.screenBufferB.getGraphics(),
            GameConfig.weaponStats[(themeIndex - 1)][0],
            GameConfig.weaponStats[(themeIndex - 1)][1],
            GameConfig.screenBufferA.getWidth() << 1,
            GameConfig.screenBufferA.getHeight(),
            GameConfig.weaponStats[(themeIndex - 1)][2],
            GameConfig.weaponStats[(themeIndex - 1)][3],
            GameConfig.weaponStats[(themeIndex - 1)][4],
            GameConfig.weaponStats[(themeIndex - 1)][5], true, 2);
      } else
      {
        // Random terrain: the values passed to drawTerrainWithPeaks come from these bounds, with
        // randomInt offsets added to the lower ends.
        int spawnAttempts = 4;
        int spawnRadius = 7;
        int minX = 496700674;
        int maxX = 728149712;
        int midX = 7997;
        int midY = 16884;
        int spawnY;
        // Kinds 14 and 5 use a fixed value three quarters of the way from minX to maxX; the others
        // use a random offset above minX.
        if ((levelKind == 14) || (levelKind == 5))
        {
          spawnY = maxX - (maxX - minX >> 2);
        } else
        {
          spawnY = GameConfig.randomInt(maxX - minX) + minX;
        }
        // Columns are laid out before the terrain is drawn so their positions and widths can be
        // passed to drawTerrainWithPeaks. dropColumns runs afterwards because it probes the drawn
        // pixels.
        layoutColumns(3, backdropChoice);
        GameConfig.terrainRenderer.drawTerrainWithPeaks(
            columnPositions, columnWidths,
            GameConfig.screenBufferA.getGraphics(),
            GameConfig.screenBufferB.getGraphics(), 0, 0,
            GameConfig.screenBufferA.getWidth() << 1,
            GameConfig.screenBufferA.getHeight(),
            GameConfig.randomInt(spawnRadius - spawnAttempts)
                + spawnAttempts, spawnY, GameConfig.randomInt(midY
                - midX)
                + midX,
            GameConfig.randomInt(65535), true, 2);
        dropColumns(backdropChoice);
      }
      GameConfig.camera.setCameraState(1, 1, 552, 168);
      GameScreen.startLevel(playerCount, teamSize, inBattle);
      loadingLevel = false;
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Spreads count columns across the double-width terrain, one per equal tile with a random
   * offset. A randomly chosen focus column gets width 10 and the others half the width of the
   * chosen wormImages frame. Indexes 0 to 2 are read afterwards, so count must be at least 3.
   */
  public void layoutColumns(int count, int frameIndex)
  {
    if (count > 10)
    {
      count = 10;
    }
    // The focus index is drawn from the array length before any resize; with count 3 and arrays of
    // length 3, the two match.
    focusColumn = GameConfig.randomInt(columnPositions.length);
    if (columnPositions.length != count)
    {
      columnPositions = new int[count];
      columnWidths = new int[count];
    }
    // count + 2 tiles leave an empty tile at each end. Example: a 176 px buffer gives 352 / 5 =
    // 70, and column i starts at 70 * (i + 1) plus a random offset.
    tileWidth = ((GameConfig.screenBufferA.getWidth() << 1) / (count + 2));
    for (int i = 0; i < count; i++)
    {
      columnX = (tileWidth * (i + 1) + GameConfig.randomInt(tileWidth));
      columnXs[i] = columnX;
      columnPositions[i] = columnX;
      if (i == focusColumn)
      {
        columnWidths[i] = 10;
      } else
      {
        columnWidths[i] = (GameConfig.wormImages[frameIndex].getWidth() >> 1);
      }
    }
    // push the middle column away from its neighbours when they overlap
    if (Math.abs(
        columnPositions[0] - columnPositions[1]) < (columnWidths[0] << 1)
        + columnWidths[1])
    {
      // Example: with widths 10 and 20 at positions 100 and 120, the gap of 20 is below 2 * 10 +
      // 20 = 40, so column 1 moves to 160.
      columnPositions[1] += (columnWidths[0] << 1)
          + columnWidths[1];
    }
    // The right neighbour is checked against the column 1 position as already moved, and pushes it
    // back left by the same rule.
    if (Math.abs(
        columnPositions[2] - columnPositions[1]) < (columnWidths[2] << 1)
        + columnWidths[1])
    {
      columnPositions[1] -= (columnWidths[2] << 1)
          + columnWidths[1];
    }
  }

  /**
   * Places something on the terrain surface under each column in both buffers: a cloudImage for
   * kinds 14 and 5, an actor at the focus column, and otherwise a wormImages or explosionImages
   * frame chosen at random.
   */
  public void dropColumns(int frameIndex)
  {
    for (int i = 0; i < columnPositions.length; i++)
    {
      columnX = columnPositions[i];
      columnXs[i] = columnX;

      // step down until terrain is hit, then back up to its surface
      dropY = 0;
      while (!GameConfig.isDarkPixel(columnX, dropY))
      {
        dropY += 10;
      }
      // Example: with the top surface pixel at y 73, probes 0 to 70 are clear and 80 is dark, and
      // stepping up stops at 72. The drawing branches then add 1 and draw the image so it ends
      // just above y 73, centred on the column.
      while (GameConfig.isDarkPixel(columnX, dropY))
      {
        dropY -= 1;
      }
      if ((levelKind == 14) || (levelKind == 5))
      {
        // These kinds take this branch for each column, so no focus actor spawns; focusColumn is
        // reset to 0.
        focusColumn = 0;
        dropY += 1;
        drawTarget = GameConfig.screenBufferA.getGraphics();
        drawTarget.drawImage(GameConfig.cloudImage, columnX,
            dropY - GameConfig.cloudImage.getHeight(), 17);
        drawTarget = GameConfig.screenBufferB.getGraphics();
        // Buffer B holds the right half of the double-width terrain, so x is shifted left by A's
        // width. Drawing into both buffers lets an object that crosses the seam show in each.
        columnX -= GameConfig.screenBufferA.getWidth();
        drawTarget.drawImage(GameConfig.cloudImage, columnX,
            dropY - GameConfig.cloudImage.getHeight(), 17);
      } else if (i == focusColumn)
      {
        // The actor sits on the last clear pixel above the surface, without the +1 used for
        // images.
        GameConfig.actorManager.spawnByType(3, columnX,
            dropY, 543, 0, 0);
      } else if (GameConfig.randomInt(500) > 250)
      {
        // About half of the other columns get a wormImages frame and the rest an explosionImages
        // frame, both at backdropChoice's index.
        dropY += 1;
        drawTarget = GameConfig.screenBufferA.getGraphics();
        drawTarget.drawImage(GameConfig.wormImages[frameIndex],
            columnX, dropY
                - GameConfig.wormImages[frameIndex].getHeight(),
            17);
        drawTarget = GameConfig.screenBufferB.getGraphics();
        columnX -= GameConfig.screenBufferA.getWidth();
        drawTarget.drawImage(GameConfig.wormImages[frameIndex],
            columnX, dropY
                - GameConfig.wormImages[frameIndex].getHeight(),
            17);
      } else
      {
        dropY += 1;
        drawTarget = GameConfig.screenBufferA.getGraphics();
        drawTarget.drawImage(GameConfig.explosionImages[frameIndex],
            columnX, dropY
                - GameConfig.explosionImages[frameIndex].getHeight(),
            17);
        drawTarget = GameConfig.screenBufferB.getGraphics();
        columnX -= GameConfig.screenBufferA.getWidth();
        drawTarget.drawImage(GameConfig.explosionImages[frameIndex],
            columnX, dropY
                - GameConfig.explosionImages[frameIndex].getHeight(),
            17);
      }
    }
  }

  /**
   * Stage row used for the current practice level.
   */
  int chosenMapIndex;

  int tileWidth;

  /**
   * Selects a backdrop, at random when templateIndex is -1, sets the three edge colours from its
   * palette row, and tiles its frame image over the whole of both images starting at 0, 0.
   */
  public void fillBackgrounds(Image targetA, Image targetB, int templateIndex)
  {
    if (templateIndex == -1)
    {
      backdropChoice = GameConfig.randomInt(
          GameConfig.frameImages.length);
    } else
    {
      backdropChoice = templateIndex;
    }
    GameConfig.edgeTopColor = GameConfig.palette[backdropChoice][0];
    GameConfig.edgeColor = GameConfig.palette[backdropChoice][1];
    GameConfig.edgeBottomColor = GameConfig.palette[backdropChoice][2];
    int tileX = 0;
    Graphics g = targetA.getGraphics();
    // tileX is reset after each row so the next row starts at the left edge.
    for (int tileY = 0; tileY < targetA.getHeight(); tileY += GameConfig.frameImages[backdropChoice].getHeight())
    {
      for (; tileX < targetA.getWidth(); tileX += GameConfig.frameImages[backdropChoice].getWidth())
      {
        g.drawImage(GameConfig.frameImages[backdropChoice], tileX, tileY,
            20);
      }
      tileX = 0;
    }
    tileX = 0;
    g = targetB.getGraphics();
    for (int tileY = 0; tileY < targetB.getHeight(); tileY += GameConfig.frameImages[backdropChoice].getHeight())
    {
      for (; tileX < targetB.getWidth(); tileX += GameConfig.frameImages[backdropChoice].getWidth())
      {
        g.drawImage(GameConfig.frameImages[backdropChoice], tileX, tileY,
            20);
      }
      tileX = 0;
    }
  }

  /**
   * Scratch values shared by layoutColumns and dropColumns; after a draw, columnX is left shifted
   * into buffer B coordinates.
   */
  int columnX;

  int dropY;

  Graphics drawTarget;

  /**
   * Copy of each column's x, sized for the cap of 10 columns in layoutColumns.
   */
  int[] columnXs = new int[10];

  /**
   * Column x positions in double-width terrain coordinates; layoutColumns resizes it to count.
   */
  public static int[] columnPositions = new int[3];

  int[] columnWidths = new int[3];

  /**
   * The column given width 10, which dropColumns gives an actor instead of an image.
   */
  public static int focusColumn;

  /**
   * Backdrop index chosen by the last fillBackgrounds call; it also picks the image frame used for
   * the columns.
   */
  int backdropChoice;

  public void showHelpText()
  {
    setupList(GameConfig.optionsText, 55, 159, false);
  }

  /**
   * Whether playback was last started here; it lets toggleMusic return early when nothing needs to
   * change.
   */
  private boolean musicPlaying;

  /**
   * Brings playback in line with musicOn by starting or stopping it. On first use it creates a
   * MIDI player from /theme.mid that loops indefinitely (loop count -1). If the player cannot be
   * created, musicPlaying stays false and creation is tried again on the next call.
   */
  private void toggleMusic()
  {
    if ((musicPlaying) && (musicOn))
    {
      return;
    }
    if ((!musicPlaying) && (!musicOn))
    {
      return;
    }
    try
    {
      if (musicOn)
      {
        if (GameConfig.musicPlayer == null)
        {
          try
          {
            GameConfig.musicPlayer = Manager.createPlayer(getClass()
                .getResourceAsStream("/theme.mid"), "audio/midi");
            GameConfig.musicPlayer.realize();
            GameConfig.musicPlayer.setLoopCount(-1);
          } catch (MediaException me)
          {
          } catch (IOException me)
          {
          }
          if (GameConfig.musicPlayer == null)
          {
            return;
          }
        }
        GameConfig.musicPlayer.start();
        musicPlaying = true;
      } else
      {
        // Stopping is reached only with musicPlaying true, which is set only after a successful
        // start.
        GameConfig.musicPlayer.stop();
        musicPlaying = false;
      }
    } catch (MediaException me)
    {
    }
  }

  public static void idle()
  {
  }

  private static Light lightDevice;

  /**
   * Switches the backlight through com.siemens.mp.game.Light. A Light instance is created once
   * even though the switching calls are static, and failures are ignored.
   */
  public void setBacklight(boolean on)
  {
    if (lightDevice == null)
    {
      lightDevice = new Light();
    }
    if (on)
    {
      try
      {
        Light.setLightOn();
      } catch (Exception ex)
      {
      }
    } else
    {
      try
      {
        Light.setLightOff();
      } catch (Exception ex)
      {
      }
    }
  }
}
