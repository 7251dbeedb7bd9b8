/*
 * Keeps the game's shared state in static fields that other classes in the package read and write
 * directly: localized strings, images and sprites, key flags, camera and world sizes, turn flags,
 * numeric tables, and the vertex, face and color tables of small 3D models. Loading the class runs
 * the field initializers from top to bottom. That builds the helper objects, two 255 by 160
 * off-screen images, the shared Random and a pixel scratch array. randomInt turns the shared
 * Random into a value below a bound, and isDarkPixel samples one pixel from whichever off-screen
 * image covers the given x and tests its color. There are no getters or setters, so every caller
 * works on the same single copy of each value.
 */
package com.melnobex.Worms2;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Has no instance fields. Every member is static, so all callers share one copy of each value for
 * as long as the class stays loaded.
 */
public class GameConfig {
    //######################
    //# Sound/Music
    //######################
    public static Player musicPlayer;

    //######################
    //# Text
    //######################
    public static String introText;
    /**
     * These strings and string arrays have no initializer and hold null until assigned, so any
     * drawing or measuring of text has to come after they are filled in.
     */
    public static String dialogText;
    public static String buttonText;
    public static String[] nameList;
    /**
     * An array of arrays, so each row can have its own length. Nothing in this class fixes the row
     * count or width, and the same holds for messageTable.
     */
    public static String[][] nameTable;
    public static String helpText;
    public static String scoreText;
    public static String timeText;
    public static String winText;
    public static String loseText;

    public static String menuText;
    public static String pauseText;
    public static String soundText;
    public static String langText;
    public static String exitText;
    public static String startText;
    public static String levelText;
    public static String playerText;
    public static String wormText;
    public static String teamText;

    public static String weaponText;
    public static String mapText;
    public static String[] weaponNames;
    public static String[] teamNames;
    public static String[] mapNames;
    public static String[] levelNames;
    public static String creditsText;
    public static String optionsText;
    public static String hudText;
    public static String saveText;
    public static String errorText;
    public static String urlText;
    public static String versionText;
    public static String fileText;
    public static String[][] messageTable;
    public static String[] messageList;

    //######################
    //# Game Data
    //######################
    public static short[][] tileData = new short[256][64];
    /**
     * Starts at -1 instead of Java's default 0, so a read before any assignment gets -1 rather
     * than a value that could pass as a stored zero.
     */
    public static int levelResult = -1;
    public static int difficulty = 1;
    public static String[] soundNames;
    /**
     * Ordinary mutable ints rather than constants, so each comparison against them uses whatever
     * value is current when it runs.
     */
    public static int keyUp = 105;
    public static int keyDown = 106;
    /**
     * Two rows, each starting as {0, -10}. The rows are separate arrays, so writing
     * cameraOffsets[1][1] leaves cameraOffsets[0][1] at -10.
     */
    public static int[][] cameraOffsets = {{0, -10}, {0, -10}};
    public static int gravity = -6;

    /**
     * -1 matches no array index, so using it as an index before a real selection is stored throws
     * ArrayIndexOutOfBoundsException instead of picking the first entry.
     */
    public static int selectedWorm = -1;
    /**
     * The sprite and image fields from here on have no initializer and are null until assigned;
     * drawing any of them earlier throws NullPointerException.
     */
    public static Collidable leftButtonSprite;
    public static Collidable rightButtonSprite;
    public static Image logoImage;
    public static Image wormImage;
    public static Image bannerImage;
    public static Image buttonImage;
    public static Image iconImage;
    public static Collidable aimSprite;
    public static Collidable jumpSprite;
    public static Collidable fireSprite;
    public static Collidable ropeSprite;
    public static Collidable bazookaSprite;
    public static Collidable grenadeSprite;
    public static Collidable mineSprite;
    public static Collidable dynamiteSprite;
    public static Collidable sheepSprite;
    public static Collidable airstrikeSprite;
    public static Collidable holySprite;
    public static Collidable cursorSprite;
    public static Collidable flagSprite;
    public static Collidable crateSprite;
    public static Collidable menuSprite;
    public static Collidable panelSprite;
    public static Collidable scrollSprite;
    public static Collidable titleSprite;
    public static Collidable infoSprite;
    public static Collidable helpSprite;
    public static Collidable okSprite;
    public static Collidable cancelSprite;
    public static Image backImage;
    public static Image frameImage;
    public static Image splashImage;
    public static Image cursorImage;
    public static Image tileImage;
    public static Collidable barSprite;
    public static Collidable dotSprite;
    public static Collidable arrowSprite;
    public static Collidable pointerSprite;
    public static Collidable iconSprite;
    public static Collidable smokeSprite;
    public static Collidable fireballSprite;

    public static int hudWeapon;
    public static int hudAmmo;
    public static Image shadowImage;
    public static Image flagImage;
    public static Image grassImage;
    public static Image rockImage;
    public static Image skyImage;
    public static Image waterImage;
    public static Image mudImage;
    public static long startTime;
    /**
     * 0 until assigned, which read as a packed 0xRRGGBB color is black.
     */
    public static int highlightColor;

    /**
     * playerCount and teamCount, declared further down, both start at 2 but are separate fields;
     * changing one leaves the other as it was.
     */
    public static int playerCount = 2;
    /**
     * Three rows of six ints; cloudStats below has one row and stageBounds has eight rows of the
     * same six-column shape. Each row is its own array, so changing a cell in one row touches no
     * other row or table.
     */
    public static int[][] weaponStats = {{1319, 0, 3, 1087596557, 24840, 0},
            {2353, 0, 5, 845138726, 31922, 0},
            {529, 0, 4, 1752623751, 9407, 25089}};
    /**
     * Its single row equals stageBounds[0] in every column except the fifth, which is 19360 here
     * and 27377 there.
     */
    public static int[][] cloudStats = {{130, 0, 4, 1375082271, 19360, 11031}};
    /**
     * Eight rows. Rows 5 and 6 are equal in the first five columns and differ only in the sixth
     * (54262 against 11260), so an edit to the shared columns must be made in both rows to keep
     * them equal.
     */
    public static int[][] stageBounds = {{130, 0, 4, 1375082271, 27377, 11031},
            {29, 0, 4, 1198434422, 24572, 17303},
            {29, 0, 4, 1496311186, 37101, 19682},
            {29, 0, 3, 1239998622, 32239, 42609},
            {0, 0, 6, 685809294, 10000, 50306},
            {0, 0, 4, 1527484336, 30971, 54262},
            {0, 0, 4, 1527484336, 30971, 11260},
            {0, 0, 4, 1246925989, 30971, 55623}};
    /**
     * Eight rows of four ints, the same row count as stageBounds, so an index from 0 to 7 is in
     * range for both tables while 8 is in range for neither.
     */
    public static int[][] terrainStats = {{375, 320, 260, 140}, {250, 350, 420, 60}, {225, 300, 400, 60},
            {125, 190, 250, 50}, {300, 350, 200, 75}, {250, 300, 375, 105},
            {200, 300, 350, 50}, {105, 250, 320, 25}};
    public static int menuSelection;
    /**
     * The booleans in this block all start false by Java default, and no method in this class sets
     * or resets them.
     */
    public static boolean targetHit;
    public static boolean targetFellOut;
    public static boolean clockStopped;
    public static int practiceLevel;
    public static boolean vibrate;
    public static boolean fullScreen;
    public static int scrollX;
    public static Collidable bubbleSprite;
    /**
     * Null until assigned, so their lengths are not known here; any index into them depends on how
     * many images the assigned arrays hold.
     */
    public static Image[] frameImages;
    public static Image[] wormImages;
    public static Image[] explosionImages;
    public static Image cloudImage;
    public static Image bunkerBackImage;
    public static Image bunkerFrontImage;
    public static boolean isPlaying;
    public static boolean bunkerHit;
    public static int bunkerX;
    public static int bunkerY;
    public static boolean muted;
    public static int teamCount = 2;
    public static Image hudImage;
    public static Image fontImage;
    public static Image mapImage;
    public static Image previewImage;
    public static Image timerImage;

    public static int lastEvent = 0;
    /**
     * The only flag in this group that starts true; lastEvent and lastKey start at 0.
     */
    public static boolean showHud = true;
    public static int lastKey = 0;

    /**
     * screenWidth (160) is a separate value from bufferWidth (255) and bufferHeight (160), so
     * changing it resizes neither off-screen image.
     */
    public static int screenWidth = 160;
    public static int horizonY = 100;
    public static int cameraLimit = 200;
    /**
     * The key flags and keyMask are package-private, so only classes in com.melnobex.Worms2 can
     * read or set them. They all start released, as false and 0.
     */
    static boolean leftPressed = false;
    static boolean rightPressed = false;
    static boolean upPressed = false;
    static boolean downPressed = false;
    static boolean firePressed = false;
    static boolean showWormPressed = false;
    static boolean lookLeftPressed = false;
    static boolean lookRightPressed = false;
    static boolean previousWeaponPressed = false;
    static boolean nextWeaponPressed = false;
    static boolean backPressed = false;
    static boolean softRightPressed = false;
    static boolean softLeftPressed = false;
    static int keyMask = 0;
    static int tileSize = 24;
    static int cameraX = 0;
    static int cameraY = 0;
    static int lookAhead = 0;
    static int fireCount = 0;
    static int mapWidth = 256;
    static int mapHeight = 256;
    /**
     * Computed once at class load: 256 * 24 = 6144 for both width and height. Later changes to
     * mapWidth, mapHeight or tileSize leave worldWidth and worldHeight at 6144 unless something
     * recomputes them. Because the references are class-qualified, Java would still compile them
     * if the three source fields moved below these lines, but those fields would then still be 0
     * and both products would be 0, so the source fields must stay declared above.
     */
    static int worldWidth = GameConfig.mapWidth * GameConfig.tileSize;
    static int worldHeight = GameConfig.mapHeight * GameConfig.tileSize;
    /**
     * windX and windY start at 0 and are distinct from the wind field declared later; updating one
     * leaves the others unchanged.
     */
    static int windX = 0;
    static int windY = 0;
    static int wormX = 0;
    static int wormY = 0;
    static int totalSlots;
    static int seaLevel;
    static boolean showBunkerFront;
    static boolean cinematic;
    /**
     * Null until assigned, so any code that dereferences it must run only after an actor has been
     * stored.
     */
    static Actor currentActor;
    static int timeLimit = 250000;

    static int scale = 512;
    static boolean ammoSpent = false;
    static int gravityStep;
    static int spacing = 8;
    /**
     * Colors are packed as 0xRRGGBB ints; for example, 0x20C020 has red 0x20, green 0xC0 and blue
     * 0x20.
     */
    static int colorGreen = 0x20C020;
    static int colorOlive = 0x808000;
    static int colorYellow = 0xffff00;
    static int colorDarkYellow = 0xC0C000;
    /**
     * Written without leading zeros: 0x80FF is 0x0080FF, with red 0, green 0x80 and blue 0xFF.
     * isDarkPixel answers false for a pixel of this color.
     */
    static int skyColor = 0x80FF;
    /**
     * Three shades with equal red and green and zero blue, running from 0x90 (edgeBottomColor)
     * through 0xB0 (edgeTopColor) to 0xCC (edgeColor).
     */
    static int edgeTopColor = 0xB0B000;
    static int edgeColor = 0xCCCC00;
    static int edgeBottomColor = 0x909000;
    /**
     * Null until assigned; its row count and width are whatever the stored array has.
     */
    static int[][] palette;

    /**
     * The shot, dynamite, turn and health-counting flags start false; no method in this class
     * reads them or enforces an order among them.
     */
    public static boolean shotFired;
    public static boolean shotInFlight;
    public static boolean shotLanded;
    public static boolean dynamitePlaced = false;

    public static boolean turnDone = false;
    public static boolean healthCounting = false;

    public static int wind;
    public static boolean highlightOn = false;
    //######################
    //# Helper Classes
    //######################
    public static ActorManager actorManager = new ActorManager();
    /**
     * The helpers are built in field order during class loading: actorManager, camera, fontHandler
     * and terrainRenderer here, then the two images, then painter, while cutScene, random and
     * pixelBuffer come much later. A constructor in this group that reads GameConfig fields
     * declared further down would still see them as null or 0, including the model tables, random
     * and pixelBuffer.
     */
    public static CameraController camera = new CameraController();
    /**
     * Unlike the helpers around it, particles has no initializer and is null until assigned.
     */
    public static ParticleSystem particles;
    public static FontHandler fontHandler = new FontHandler();
    public static TerrainRenderer terrainRenderer = new TerrainRenderer();
    /**
     * Read only once, when the two images below are created, so assigning new values later does
     * not resize screenBufferA or screenBufferB. isDarkPixel splits on the literals 254 and 255
     * rather than on bufferWidth, so the two must be changed together.
     */
    public static int bufferWidth = 255;
    public static int bufferHeight = 160;
    /**
     * Two side-by-side mutable images that together cover x from 0 to 509. A holds columns 0 to
     * 254 and B holds what would be columns 255 to 509, each 160 rows tall. Image.createImage(int,
     * int) returns a mutable image whose pixels start white, and it runs as soon as GameConfig is
     * first loaded.
     */
    public static Image screenBufferA = Image.createImage(bufferWidth, bufferHeight);
    public static Image screenBufferB = Image.createImage(bufferWidth, bufferHeight);
    public static Painter painter = new Painter();

    // 3D models: vertex lists and face lists, each ended by a {32767, 32767, 32767} row
    static short[][] wormVertices = {
            {-8240, -360, 330},
            {-8547, 868, 637},
            {-8854, -53, 330},
            {7734, -975, 330},
            {8041, -53, 330},
            {7119, 868, 1252},
            {5276, -1896, 330},
            {1590, 868, 1252},
            {-8547, 868, -283},
            {7119, 868, -591},
            {1590, 868, -591},
            {32767, 32767, 32767}
    };
    /**
     * Each face row holds three indices into the same model's vertex table followed by two zeros;
     * wormFaces uses only 0 to 10, matching the eleven rows before the 32767 row of wormVertices.
     * The terminating row has three entries, not five, so a reader must stop at it before touching
     * column 3 or 4, or it throws ArrayIndexOutOfBoundsException.
     */
    static short[][] wormFaces = {
            //Faces
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 6, 7, 0, 0},
            {0, 7, 1, 0, 0},
            {6, 3, 7, 0, 0},
            {3, 5, 7, 0, 0},
            {1, 8, 2, 0, 0},
            {5, 4, 9, 0, 0},
            {1, 7, 8, 0, 0},
            {7, 10, 8, 0, 0},
            {7, 5, 9, 0, 0},
            {7, 9, 10, 0, 0},
            {8, 0, 2, 0, 0},
            {9, 4, 3, 0, 0},
            {8, 10, 6, 0, 0},
            {8, 6, 0, 0, 0},
            {10, 9, 6, 0, 0},
            {9, 3, 6, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * Five real vertices, indices 0 to 4, used by ropeFaces. A new vertex has to go before the
     * 32767 row so that a walk up to that row still reaches it.
     */
    static short[][] ropeVertices = {
            {5874, 1921, 529},
            {2593, 2009, 1911},
            {6082, 1965, 11972},
            {2517, 2009, 14353},
            {-335, 1877, 10206},
            {32767, 32767, 32767}
    };
    /**
     * The same three index rows as bazookaFaces, in the same order.
     */
    static short[][] ropeFaces = {
            {0, 1, 2, 0, 0},
            {3, 2, 1, 0, 0},
            {4, 3, 1, 0, 0},
            {32767, 32767, 32767}
    };
    static short[][] mineVertices = {
            {-5897, -53, 913},
            {-8509, -53, 836},
            {-9627, -53, 4821},
            {-6676, 0, 3411},
            {32767, 32767, 32767}
    };
    /**
     * Two triangles sharing the edge from vertex 0 to vertex 2, which together cover all four
     * points of mineVertices; crateFaces uses the same index rows.
     */
    static short[][] mineFaces = {
            {0, 1, 2, 0, 0},
            {3, 0, 2, 0, 0},
            {32767, 32767, 32767}
    };
    static short[][] sheepVertices = {
            {6082, 1965, -11465},
            {2593, 2009, -1404},
            {5874, 1921, -21},
            {2517, 2009, -13845},
            {-335, 1877, -9698},
            {32767, 32767, 32767}
    };
    static short[][] sheepFaces = {
            {0, 1, 2, 0, 0},
            {1, 0, 3, 0, 0},
            {1, 3, 4, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * The rope points shifted by about +219 in x and -3598 in y with z unchanged; for example,
     * {5874, 1921, 529} in ropeVertices becomes {6093, -1677, 529} here.
     */
    static short[][] bazookaVertices = {
            {6093, -1677, 529},
            {2813, -1589, 1911},
            {6302, -1633, 11972},
            {2736, -1589, 14353},
            {-116, -1721, 10206},
            {32767, 32767, 32767}
    };
    static short[][] bazookaFaces = {
            {0, 1, 2, 0, 0},
            {3, 2, 1, 0, 0},
            {4, 3, 1, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * The sheep points under the same shift that takes rope to bazooka: {6082, 1965, -11465}
     * becomes {6302, -1633, -11465}. grenadeFaces repeats sheepFaces row for row.
     */
    static short[][] grenadeVertices = {
            {6302, -1633, -11465},
            {2813, -1589, -1404},
            {6093, -1677, -21},
            {2736, -1589, -13845},
            {-116, -1721, -9698},
            {32767, 32767, 32767}
    };
    static short[][] grenadeFaces = {
            {0, 1, 2, 0, 0},
            {1, 0, 3, 0, 0},
            {1, 3, 4, 0, 0},
            {32767, 32767, 32767}
    };
    static short[][] crateVertices = {
            {-9797, -53, -4467},
            {-8509, -53, -482},
            {-5897, -53, -559},
            {-6761, 0, -3074},
            {32767, 32767, 32767}
    };
    static short[][] crateFaces = {
            {0, 1, 2, 0, 0},
            {3, 0, 2, 0, 0},
            {32767, 32767, 32767}
    };
    static short[][] flagVertices = {
            {-9661, 4526, 310},
            {-8585, 882, 310},
            {-5974, 959, 310},
            {-7273, 3874, 170},
            {32767, 32767, 32767}
    };
    /**
     * Two triangles that meet along the edge between vertices 0 and 2, like mineFaces but with the
     * second one listed as {2, 3, 0}.
     */
    static short[][] flagFaces = {
            {0, 1, 2, 0, 0},
            {2, 3, 0, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * Eight entries alternating 0xFF0000 and 0xFFFFFF, so even indices give red and odd ones give
     * white; wormTeamShades pairs each with a darker value at the same index (0x700000 or
     * 0x707070). final fixes only the array reference, so elements can still be overwritten and
     * every reader would see the change.
     */
    static final int[] wormTeamColors = {0xFF0000, 0xFFFFFF, 0xFF0000, 0xFFFFFF,
            0xFF0000, 0xFFFFFF, 0xFF0000, 0xFFFFFF};
    static final int[] wormTeamShades = {0x700000, 0x707070, 0x700000, 0x707070,
            0x700000, 0x707070, 0x700000, 0x707070};
    /**
     * 56 vertices, 0 to 55, before the 32767 row. Several positions repeat; for example, rows 0
     * and 6 are both {2762, -3215, 0}, and faces refer to the copies as separate indices. Moving
     * one copy therefore does not move the faces that use the other.
     */
    static final short[][] terrainVertices = {
            {2762, -3215, 0},
            {1790, -3215, 2175},
            {170, -3215, 0},
            {980, -731, 0},
            {170, -731, 0},
            {656, -731, 1160},
            {2762, -3215, 0},
            {1790, -3215, 2175},
            {656, -731, 1160},
            {-396, -3215, 2755},
            {8, -731, 1450},
            {8, -731, 1450},
            {-396, -3215, 2755},
            {-2097, -3215, 1304},
            {-558, -731, 580},
            {-2097, -3215, 1304},
            {-558, -731, 580},
            {-2097, -3215, -1304},
            {-558, -731, -580},
            {-558, -731, -580},
            {-2097, -3215, -1304},
            {-396, -3215, -2755},
            {8, -731, -1450},
            {-396, -3215, -2755},
            {8, -731, -1450},
            {1790, -3215, -2175},
            {656, -731, -1160},
            {656, -731, -1160},
            {1790, -3215, -2175},
            {2762, -3215, 0},
            {980, -731, 0},
            {980, 2184, 0},
            {170, 4020, 0},
            {656, 2184, 1160},
            {980, -731, 0},
            {656, -731, 1160},
            {656, 2184, 1160},
            {-72, -731, 1450},
            {-72, 2184, 1450},
            {-72, 2184, 1450},
            {-72, -731, 1450},
            {-558, 2184, 580},
            {-558, -731, 580},
            {-558, 2184, 580},
            {-558, 2184, -580},
            {-558, 2184, -580},
            {-558, -731, -580},
            {-72, -731, -1450},
            {-72, 2184, -1450},
            {-72, -731, -1450},
            {-72, 2184, -1450},
            {656, 2184, -1160},
            {656, 2184, -1160},
            {656, -731, -1160},
            {980, -731, 0},
            {980, 2184, 0},
            {32767, 32767, 32767}
    };
    /**
     * 56 triangles that stay within indices 0 to 55. They form fans around vertex 2, vertex 4 and
     * vertex 32, for example {1, 9, 2}, {5, 4, 10} and {31, 32, 33}.
     */
    static final short[][] terrainFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {6, 3, 7, 0, 0},
            {3, 8, 7, 0, 0},
            {1, 9, 2, 0, 0},
            {5, 4, 10, 0, 0},
            {7, 8, 11, 0, 0},
            {7, 11, 12, 0, 0},
            {9, 13, 2, 0, 0},
            {10, 4, 14, 0, 0},
            {12, 11, 15, 0, 0},
            {11, 16, 15, 0, 0},
            {13, 17, 2, 0, 0},
            {14, 4, 18, 0, 0},
            {15, 16, 19, 0, 0},
            {15, 19, 20, 0, 0},
            {17, 21, 2, 0, 0},
            {18, 4, 22, 0, 0},
            {20, 19, 23, 0, 0},
            {19, 24, 23, 0, 0},
            {21, 25, 2, 0, 0},
            {22, 4, 26, 0, 0},
            {23, 24, 27, 0, 0},
            {23, 27, 28, 0, 0},
            {25, 0, 2, 0, 0},
            {26, 4, 3, 0, 0},
            {28, 27, 29, 0, 0},
            {27, 30, 29, 0, 0},
            {3, 5, 4, 0, 0},
            {31, 32, 33, 0, 0},
            {34, 31, 35, 0, 0},
            {31, 36, 35, 0, 0},
            {5, 37, 4, 0, 0},
            {33, 32, 38, 0, 0},
            {35, 36, 39, 0, 0},
            {35, 39, 40, 0, 0},
            {37, 14, 4, 0, 0},
            {38, 32, 41, 0, 0},
            {40, 39, 42, 0, 0},
            {39, 43, 42, 0, 0},
            {14, 18, 4, 0, 0},
            {41, 32, 44, 0, 0},
            {42, 43, 45, 0, 0},
            {42, 45, 46, 0, 0},
            {18, 47, 4, 0, 0},
            {44, 32, 48, 0, 0},
            {46, 45, 49, 0, 0},
            {45, 50, 49, 0, 0},
            {47, 26, 4, 0, 0},
            {48, 32, 51, 0, 0},
            {49, 50, 52, 0, 0},
            {49, 52, 53, 0, 0},
            {26, 3, 4, 0, 0},
            {51, 32, 31, 0, 0},
            {53, 52, 54, 0, 0},
            {52, 55, 54, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * Seventy-two packed colors with no terminating row, while terrainFaces has 56 triangles
     * before its 32767 row; an index into this list is bounded by its own length of 72.
     */
    static final int[] terrainColors = {
            0x884411, 0x664411, 0x884411, 0x664411,
            0x112296, 0x112296, 0x112288, 0x112277,
            0x884411, 0x664411, 0x884411, 0x664411,
            0x112296, 0x112296, 0x112288, 0x112277,
            0x884411, 0x664411, 0x112296, 0x112296,
            0x112288, 0x112277, 0x112296, 0x112296,
            0x112288, 0x112277, 0x884411, 0x664411,
            0x884411, 0x664411, 0x112296, 0x112296,
            0x112288, 0x112277, 0x884411, 0x664411,
            0x884411, 0x664411, 0x112296, 0x112296,
            0x112288, 0x112277, 0x884411, 0x664411,
            0x112296, 0x112296, 0x112288, 0x112277,
            0x112296, 0x112296, 0x112288, 0x112277,
            0x112277, 0x112296, 0x112296, 0x112288,
            0x112277, 0x884411, 0x664411, 0x112296,
            0x112296, 0x112288, 0x112277, 0x112296,
            0x112296, 0x112288, 0x112277, 0x112277,
            0x112296, 0x112296, 0x112288, 0x112277
    };
    /**
     * 28 vertices, 0 to 27. Rows 14, 15 and 16 repeat rows 3, 5 and 4, which gives the second half
     * of hillFaces its own copies of those points.
     */
    static final short[][] hillVertices = {
            {1090, -3600, 0},
            {545, -3600, 981},
            {0, -3600, 0},
            {1090, 1527, 0},
            {0, 1527, 0},
            {545, 1527, 981},
            {-545, -3600, 981},
            {-545, 1527, 981},
            {-1090, -3600, 0},
            {-1090, 1527, 0},
            {-545, -3600, -981},
            {-545, 1527, -981},
            {545, -3600, -981},
            {545, 1527, -981},
            {1090, 1527, 0},
            {545, 1527, 981},
            {0, 1527, 0},
            {763, 3709, 0},
            {0, 5236, 0},
            {327, 3709, 654},
            {-545, 1527, 981},
            {-327, 3709, 654},
            {-1090, 1527, 0},
            {-763, 3709, 0},
            {-545, 1527, -981},
            {-327, 3709, -654},
            {545, 1527, -981},
            {327, 3709, -654},
            {32767, 32767, 32767}
    };
    /**
     * 48 triangles. The second 24 repeat the first 24 with every index raised by 14; for example,
     * {0, 3, 1} becomes {14, 17, 15} and {1, 6, 2} becomes {15, 20, 16}. An edit to one half's
     * pattern has to be mirrored in the other to keep them alike.
     */
    static final short[][] hillFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 3, 1, 0, 0},
            {3, 5, 1, 0, 0},
            {1, 6, 2, 0, 0},
            {5, 4, 7, 0, 0},
            {1, 5, 7, 0, 0},
            {1, 7, 6, 0, 0},
            {6, 8, 2, 0, 0},
            {7, 4, 9, 0, 0},
            {6, 7, 8, 0, 0},
            {7, 9, 8, 0, 0},
            {8, 10, 2, 0, 0},
            {9, 4, 11, 0, 0},
            {8, 9, 11, 0, 0},
            {8, 11, 10, 0, 0},
            {10, 12, 2, 0, 0},
            {11, 4, 13, 0, 0},
            {10, 11, 12, 0, 0},
            {11, 13, 12, 0, 0},
            {12, 0, 2, 0, 0},
            {13, 4, 3, 0, 0},
            {12, 13, 3, 0, 0},
            {12, 3, 0, 0, 0},
            {14, 15, 16, 0, 0},
            {17, 18, 19, 0, 0},
            {14, 17, 15, 0, 0},
            {17, 19, 15, 0, 0},
            {15, 20, 16, 0, 0},
            {19, 18, 21, 0, 0},
            {15, 19, 21, 0, 0},
            {15, 21, 20, 0, 0},
            {20, 22, 16, 0, 0},
            {21, 18, 23, 0, 0},
            {20, 21, 22, 0, 0},
            {21, 23, 22, 0, 0},
            {22, 24, 16, 0, 0},
            {23, 18, 25, 0, 0},
            {22, 23, 25, 0, 0},
            {22, 25, 24, 0, 0},
            {24, 26, 16, 0, 0},
            {25, 18, 27, 0, 0},
            {24, 25, 26, 0, 0},
            {25, 27, 26, 0, 0},
            {26, 14, 16, 0, 0},
            {27, 18, 17, 0, 0},
            {26, 27, 17, 0, 0},
            {26, 17, 14, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * 49 values. The first 25 alternate between 0x3333-based shades and 0x333300, with the 25th
     * being 0x333355, and the last 24 are all 0x960000.
     */
    static final int[] hillColors = {
            0x333355, 0x333300, 0x333375, 0x333300,
            0x333355, 0x333300, 0x333355, 0x333300,
            0x333375, 0x333300, 0x333355, 0x333300,
            0x333375, 0x333300, 0x333355, 0x333300,
            0x333355, 0x333300, 0x333375, 0x333300,
            0x333355, 0x333300, 0x333375, 0x333300,
            0x333355, 0x960000, 0x960000, 0x960000,
            0x960000, 0x960000, 0x960000, 0x960000,
            0x960000, 0x960000, 0x960000, 0x960000,
            0x960000, 0x960000, 0x960000, 0x960000,
            0x960000, 0x960000, 0x960000, 0x960000,
            0x960000, 0x960000, 0x960000, 0x960000,
            0x960000
    };
    /**
     * 30 vertices, 0 to 29. Points 0 to 13 make one closed shape, and points 14 to 21 and 22 to 29
     * make two eight-corner solids, matching the groups in cloudFaces.
     */
    static final short[][] cloudVertices = {
            {0, -3008, 0},
            {1561, -2145, 0},
            {0, -2145, 1561},
            {0, 2033, 0},
            {0, 2021, 1249},
            {1249, 2021, 0},
            {-1561, -2145, 0},
            {-1249, 2021, 0},
            {0, -2145, -1561},
            {0, 2021, -1249},
            {2208, -64, 0},
            {0, -64, 2208},
            {-2208, -64, 0},
            {0, -64, -2208},
            {-464, 2428, 457},
            {-464, 1991, 457},
            {464, 2428, 457},
            {464, 1991, 457},
            {464, 2428, -471},
            {464, 1991, -471},
            {-464, 2428, -471},
            {-464, 1991, -471},
            {256, 2560, 256},
            {512, 2304, 256},
            {1792, 2816, 256},
            {1792, 2560, 256},
            {1792, 2816, -256},
            {1792, 2560, -256},
            {256, 2560, -256},
            {256, 2304, -256},
            {32767, 32767, 32767}
    };
    /**
     * 48 triangles in three groups that never share indices: 24 over vertices 0 to 13, then 12
     * over 14 to 21, and 12 over 22 to 29.
     */
    static final short[][] cloudFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 2, 6, 0, 0},
            {3, 7, 4, 0, 0},
            {0, 6, 8, 0, 0},
            {3, 9, 7, 0, 0},
            {0, 8, 1, 0, 0},
            {3, 5, 9, 0, 0},
            {1, 10, 11, 0, 0},
            {1, 11, 2, 0, 0},
            {2, 11, 6, 0, 0},
            {11, 12, 6, 0, 0},
            {6, 12, 13, 0, 0},
            {6, 13, 8, 0, 0},
            {8, 13, 1, 0, 0},
            {13, 10, 1, 0, 0},
            {10, 5, 11, 0, 0},
            {5, 4, 11, 0, 0},
            {11, 4, 7, 0, 0},
            {11, 7, 12, 0, 0},
            {12, 7, 13, 0, 0},
            {7, 9, 13, 0, 0},
            {13, 9, 5, 0, 0},
            {13, 5, 10, 0, 0},
            {14, 15, 16, 0, 0},
            {15, 17, 16, 0, 0},
            {16, 17, 18, 0, 0},
            {17, 19, 18, 0, 0},
            {18, 19, 20, 0, 0},
            {19, 21, 20, 0, 0},
            {20, 21, 14, 0, 0},
            {21, 15, 14, 0, 0},
            {20, 14, 18, 0, 0},
            {14, 16, 18, 0, 0},
            {15, 21, 17, 0, 0},
            {21, 19, 17, 0, 0},
            {22, 23, 24, 0, 0},
            {23, 25, 24, 0, 0},
            {24, 25, 26, 0, 0},
            {25, 27, 26, 0, 0},
            {26, 27, 28, 0, 0},
            {27, 29, 28, 0, 0},
            {28, 29, 22, 0, 0},
            {29, 23, 22, 0, 0},
            {28, 22, 26, 0, 0},
            {22, 24, 26, 0, 0},
            {23, 29, 25, 0, 0},
            {29, 27, 25, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * 53 packed colors with no terminating row, against the 48 triangles in cloudFaces.
     */
    static final int[] cloudColors = {
            0x115511, 0x116500, 0x115511, 0x116500,
            0x115511, 0x116500, 0x115511, 0x116500,
            0x115511, 0x116500, 0x114411, 0x116500,
            0x114411, 0x116500, 0x114411, 0x117500,
            0x114411, 0x117500, 0x114411, 0x117500,
            0x113311, 0x117500, 0x113311, 0x117500,
            0x113311, 0x117500, 0x113311, 0x117500,
            0x113311, 0x117500, 0x007500, 0x000000,
            0x007500, 0x000000, 0x007500, 0x000000,
            0x007500, 0x000000, 0x007500, 0x000000,
            0x007500, 0x000000, 0x007500, 0x007500,
            0x750000, 0x750000, 0x007500, 0x007500,
            0x750000, 0x750000, 0x007500, 0x007500,
            0x750000
    };
    static final short[][] rockVertices = {
            {727, -2304, 0},
            {14, -2304, 981},
            {-304, -2304, 0},
            {727, 1776, 0},
            {-304, 4360, 22},
            {14, 1776, 981},
            {727, -264, 0},
            {14, -264, 1802},
            {-1139, -2304, 606},
            {-1139, 1776, 606},
            {-1139, -264, 606},
            {-1139, -2304, -606},
            {-1139, 1776, -606},
            {-1139, -264, -606},
            {14, -2304, -981},
            {14, 1776, -981},
            {14, -254, -1786},
            {32767, 32767, 32767}
    };
    /**
     * 30 triangles. The first twelve rows match the first twelve of wormFaces, and the rest bring
     * in vertices 11 to 16 of the 17 in rockVertices.
     */
    static final short[][] rockFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 6, 7, 0, 0},
            {0, 7, 1, 0, 0},
            {6, 3, 7, 0, 0},
            {3, 5, 7, 0, 0},
            {1, 8, 2, 0, 0},
            {5, 4, 9, 0, 0},
            {1, 7, 8, 0, 0},
            {7, 10, 8, 0, 0},
            {7, 5, 9, 0, 0},
            {7, 9, 10, 0, 0},
            {8, 11, 2, 0, 0},
            {9, 4, 12, 0, 0},
            {8, 10, 13, 0, 0},
            {8, 13, 11, 0, 0},
            {10, 9, 13, 0, 0},
            {9, 12, 13, 0, 0},
            {11, 14, 2, 0, 0},
            {12, 4, 15, 0, 0},
            {11, 13, 14, 0, 0},
            {13, 16, 14, 0, 0},
            {13, 12, 15, 0, 0},
            {13, 15, 16, 0, 0},
            {14, 0, 2, 0, 0},
            {15, 4, 3, 0, 0},
            {14, 16, 6, 0, 0},
            {14, 6, 0, 0, 0},
            {16, 15, 6, 0, 0},
            {15, 3, 6, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * 32 colors that repeat the same four-value run eight times.
     */
    static final int[] rockColors = {
            0x448096, 0x336096, 0x224076, 0x112066,
            0x448096, 0x336096, 0x224076, 0x112066,
            0x448096, 0x336096, 0x224076, 0x112066,
            0x448096, 0x336096, 0x224076, 0x112066,
            0x448096, 0x336096, 0x224076, 0x112066,
            0x448096, 0x336096, 0x224076, 0x112066,
            0x448096, 0x336096, 0x224076, 0x112066,
            0x448096, 0x336096, 0x224076, 0x112066
    };
    /**
     * Five vertices: two apexes, vertex 0 at y -1472 and vertex 3 at y 1600, around a ring made of
     * vertices 1, 2 and 4.
     */
    static final short[][] arrowVertices = {
            {0, -1472, 0},
            {1536, 64, 0},
            {-768, 64, 1330},
            {0, 1600, 0},
            {-768, 64, -1330},
            {32767, 32767, 32767}
    };
    /**
     * Six triangles, three meeting at vertex 0 and three at vertex 3, each using two neighbors
     * from the ring 1, 2, 4, so the shape closes into a double pyramid.
     */
    static final short[][] arrowFaces = {
            {0, 1, 2, 0, 0},
            {3, 2, 1, 0, 0},
            {0, 2, 4, 0, 0},
            {3, 4, 2, 0, 0},
            {0, 4, 1, 0, 0},
            {3, 1, 4, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * Eight colors alternating 0x960000 and 0x966600.
     */
    static final int[] arrowColors = {
            0x960000, 0x966600, 0x960000, 0x966600,
            0x960000, 0x966600, 0x960000, 0x966600
    };
    /**
     * 64 colors. A 16-value run of paired entries repeats four times, so entry i equals entry i +
     * 16 for i from 0 to 47.
     */
    static final int[] waterColors = {
            0x009600, 0x009600, 0x000096, 0x000096,
            0x960000, 0x960000, 0x969600, 0x969600,
            0x960096, 0x960096, 0x009696, 0x009696,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x009600, 0x009600, 0x000096, 0x000096,
            0x960000, 0x960000, 0x969600, 0x969600,
            0x960096, 0x960096, 0x009696, 0x009696,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x009600, 0x009600, 0x000096, 0x000096,
            0x960000, 0x960000, 0x969600, 0x969600,
            0x960096, 0x960096, 0x009696, 0x009696,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x009600, 0x009600, 0x000096, 0x000096,
            0x960000, 0x960000, 0x969600, 0x969600,
            0x960096, 0x960096, 0x009696, 0x009696,
            0x969696, 0x969696, 0x000000, 0x000000
    };
    /**
     * 26 vertices, 0 to 25, and bubbleFaces refers to every one of them.
     */
    static final short[][] bubbleVertices = {
            {1981, 224, -3392},
            {1584, -782, -3245},
            {0, -32, -3392},
            {1981, 107, 3200},
            {0, -32, 3200},
            {1584, -1312, 2742},
            {1934, 130, -1194},
            {1584, -1696, -1249},
            {1911, 84, 1002},
            {1584, -1751, 892},
            {-1584, -672, -3209},
            {-1584, -1257, 2724},
            {-1584, -1806, -1231},
            {-1584, -1751, 892},
            {-2213, 130, -3392},
            {-2120, 270, 3200},
            {-2190, 177, -1194},
            {-2120, 270, 1002},
            {-901, 2364, -2532},
            {-1584, 1925, 1865},
            {-1114, 2711, -1301},
            {-1584, 2711, 1002},
            {773, 2382, -2553},
            {1584, 1870, 1901},
            {794, 2693, -1423},
            {1584, 2711, 1002},
            {32767, 32767, 32767}
    };
    /**
     * 48 triangles. Vertex 2 and vertex 4 are the shared corners of two six-triangle fans, {0, 1,
     * 2} through {22, 0, 2} and {3, 4, 5} through {23, 4, 3}.
     */
    static final short[][] bubbleFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 6, 1, 0, 0},
            {6, 7, 1, 0, 0},
            {6, 8, 9, 0, 0},
            {6, 9, 7, 0, 0},
            {8, 3, 9, 0, 0},
            {3, 5, 9, 0, 0},
            {1, 10, 2, 0, 0},
            {5, 4, 11, 0, 0},
            {1, 7, 12, 0, 0},
            {1, 12, 10, 0, 0},
            {7, 9, 12, 0, 0},
            {9, 13, 12, 0, 0},
            {9, 5, 11, 0, 0},
            {9, 11, 13, 0, 0},
            {10, 14, 2, 0, 0},
            {11, 4, 15, 0, 0},
            {10, 12, 14, 0, 0},
            {12, 16, 14, 0, 0},
            {12, 13, 17, 0, 0},
            {12, 17, 16, 0, 0},
            {13, 11, 17, 0, 0},
            {11, 15, 17, 0, 0},
            {14, 18, 2, 0, 0},
            {15, 4, 19, 0, 0},
            {14, 16, 20, 0, 0},
            {14, 20, 18, 0, 0},
            {16, 17, 20, 0, 0},
            {17, 21, 20, 0, 0},
            {17, 15, 19, 0, 0},
            {17, 19, 21, 0, 0},
            {18, 22, 2, 0, 0},
            {19, 4, 23, 0, 0},
            {18, 20, 22, 0, 0},
            {20, 24, 22, 0, 0},
            {20, 21, 25, 0, 0},
            {20, 25, 24, 0, 0},
            {21, 19, 25, 0, 0},
            {19, 23, 25, 0, 0},
            {22, 0, 2, 0, 0},
            {23, 4, 3, 0, 0},
            {22, 24, 6, 0, 0},
            {22, 6, 0, 0, 0},
            {24, 25, 6, 0, 0},
            {25, 8, 6, 0, 0},
            {25, 23, 3, 0, 0},
            {25, 3, 8, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * Eight vertices, 0 to 7. The smoke, explosion and holy vertex tables below also have eight
     * each and pair with the same face pattern.
     */
    static final short[][] fireVertices = {
            {1706, -3899, -2563},
            {1171, -3952, -2259},
            {1349, -3899, -2563},
            {1706, -837, -2023},
            {1349, -837, -2023},
            {1171, -895, -1905},
            {1171, -3845, -2867},
            {1171, -855, -2135},
            {32767, 32767, 32767}
    };
    /**
     * fireFaces, smokeFaces, explosionFaces and holyFaces hold the same twelve index rows, so the
     * four models differ only in their vertex tables. Each list is its own array, so changing one
     * leaves the other three unchanged.
     */
    static final short[][] fireFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 3, 1, 0, 0},
            {3, 5, 1, 0, 0},
            {1, 6, 2, 0, 0},
            {5, 4, 7, 0, 0},
            {1, 5, 7, 0, 0},
            {1, 7, 6, 0, 0},
            {6, 0, 2, 0, 0},
            {7, 4, 3, 0, 0},
            {6, 7, 0, 0, 0},
            {7, 3, 0, 0, 0},
            {32767, 32767, 32767}
    };
    static final short[][] smokeVertices = {
            {1706, -3889, 2621},
            {1171, -3809, 2919},
            {1349, -3889, 2621},
            {1706, -886, 1817},
            {1349, -886, 1817},
            {1171, -889, 1948},
            {1171, -3969, 2323},
            {1171, -949, 1722},
            {32767, 32767, 32767}
    };
    static final short[][] smokeFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 3, 1, 0, 0},
            {3, 5, 1, 0, 0},
            {1, 6, 2, 0, 0},
            {5, 4, 7, 0, 0},
            {1, 5, 7, 0, 0},
            {1, 7, 6, 0, 0},
            {6, 0, 2, 0, 0},
            {7, 4, 3, 0, 0},
            {6, 7, 0, 0, 0},
            {7, 3, 0, 0, 0},
            {32767, 32767, 32767}
    };
    static final short[][] explosionVertices = {
            {-1016, -3884, -2219},
            {-1551, -3964, -1920},
            {-1373, -3884, -2219},
            {-1016, -882, -1414},
            {-1373, -882, -1414},
            {-1551, -950, -1302},
            {-1551, -3804, -2517},
            {-1551, -889, -1528},
            {32767, 32767, 32767}
    };
    static final short[][] explosionFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 3, 1, 0, 0},
            {3, 5, 1, 0, 0},
            {1, 6, 2, 0, 0},
            {5, 4, 7, 0, 0},
            {1, 5, 7, 0, 0},
            {1, 7, 6, 0, 0},
            {6, 0, 2, 0, 0},
            {7, 4, 3, 0, 0},
            {6, 7, 0, 0, 0},
            {7, 3, 0, 0, 0},
            {32767, 32767, 32767}
    };
    static final short[][] holyVertices = {
            {-1016, -3933, 1923},
            {-1551, -3879, 2227},
            {-1373, -3933, 1923},
            {-1016, -871, 1383},
            {-1373, -871, 1383},
            {-1551, -886, 1513},
            {-1551, -3986, 1619},
            {-1551, -926, 1283},
            {32767, 32767, 32767}
    };
    static final short[][] holyFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 3, 1, 0, 0},
            {3, 5, 1, 0, 0},
            {1, 6, 2, 0, 0},
            {5, 4, 7, 0, 0},
            {1, 5, 7, 0, 0},
            {1, 7, 6, 0, 0},
            {6, 0, 2, 0, 0},
            {7, 4, 3, 0, 0},
            {6, 7, 0, 0, 0},
            {7, 3, 0, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * 11 vertices, 0 to 10, the same count as wormVertices, which lets crosshairFaces use the
     * worm's index rows.
     */
    static final short[][] crosshairVertices = {
            {0, 2788, 1892},
            {12, 2706, 1014},
            {-744, 2164, 1673},
            {-232, 3546, 3885},
            {-349, 2929, 4800},
            {245, 2492, 4269},
            {0, 3190, 2879},
            {1478, 615, 2879},
            {-1548, 583, 3044},
            {-989, 2445, 4745},
            {-989, 1586, 3446},
            {32767, 32767, 32767}
    };
    /**
     * The same 18 triangles as wormFaces, row for row.
     */
    static final short[][] crosshairFaces = {
            {0, 1, 2, 0, 0},
            {3, 4, 5, 0, 0},
            {0, 6, 7, 0, 0},
            {0, 7, 1, 0, 0},
            {6, 3, 7, 0, 0},
            {3, 5, 7, 0, 0},
            {1, 8, 2, 0, 0},
            {5, 4, 9, 0, 0},
            {1, 7, 8, 0, 0},
            {7, 10, 8, 0, 0},
            {7, 5, 9, 0, 0},
            {7, 9, 10, 0, 0},
            {8, 0, 2, 0, 0},
            {9, 4, 3, 0, 0},
            {8, 10, 6, 0, 0},
            {8, 6, 0, 0, 0},
            {10, 9, 6, 0, 0},
            {9, 3, 6, 0, 0},
            {32767, 32767, 32767}
    };
    /**
     * 70 values in alternating pairs of 0x969696 and 0x000000; skyTint holds exactly the same 70
     * values in a separate array.
     */
    static final int[] waterTint = {
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696
    };
    /**
     * 66 values alternating 0x969696 and 0x000000 one at a time, so even indices hold 0x969696 and
     * odd ones hold 0.
     */
    static final int[] sandTint = {
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000, 0x969696, 0x000000,
            0x969696, 0x000000
    };
    static final int[] skyTint = {
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696, 0x000000, 0x000000,
            0x969696, 0x969696
    };
    /**
     * 68 values repeating the run 0x969696, 0x646464, 0x323232, 0x646464 seventeen times.
     */
    static final int[] crossTint = {
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464,
            0x969696, 0x646464, 0x323232, 0x646464
    };
    /**
     * Created after every model table above is set, so its constructor sees those arrays filled;
     * random and pixelBuffer below are still null at that moment.
     */
    public static CutSceneRunner cutScene = new CutSceneRunner();

    /**
     * One Random shared by all callers and created with the default constructor, so its sequence
     * differs between runs; randomInt is the reader in this class.
     */
    static Random random = new Random();

    /**
     * 3072 ints. isDarkPixel writes and reads only index 0, and because the array is shared, calls
     * to it that overlap in time would use the same slot.
     */
    static int[] pixelBuffer = new int[32 * 32 * 3];

    /*######################
      Helper utility functions
      ######################*/
    public static int randomInt(int maxVal) {
        // nextInt() can return any int, negative ones included, and Java's % keeps the sign of the
        // left operand, so val lies between -(maxVal - 1) and maxVal - 1. A maxVal of 0 throws
        // ArithmeticException here.
        int val = random.nextInt() % maxVal;
        // Moves a negative remainder into range. For maxVal 5, a draw of -7 gives -7 % 5 = -2, and
        // adding 5 yields 3.
        if (val < 0) val += maxVal;
        // For any positive maxVal the result is between 0 and maxVal - 1; for example,
        // randomInt(6) returns 0 to 5.
        return val;
    }


    /**
     * x chooses the image: 0 to 254 reads screenBufferA at x, and 255 and above reads
     * screenBufferB at x - 255, so x 300 reads column 45 of B. y is used unchanged in both cases.
     */
    public static boolean isDarkPixel(int _x, int _y) {
        try {
            // getRGB with offset 0, scan length 4 and a 1 by 1 area writes a single ARGB int into
            // pixelBuffer[0]; the scan length only has to be at least the width of 1.
            if (_x > 254)
                screenBufferB.getRGB(pixelBuffer, 0, 4, _x - 255, _y, 1, 1);
            else
                screenBufferA.getRGB(pixelBuffer, 0, 4, _x, _y, 1, 1);

            // Unpacks red, green and blue from the ARGB value and returns false only when red is
            // below 0x20, green is above 0x78 and blue is above 0xC0. skyColor 0x0080FF passes all
            // three tests (0 < 0x20, 0x80 > 0x78, 0xFF > 0xC0) and gives false, while white, as a
            // fresh image starts, has red 0xFF and gives true.
            if (((pixelBuffer[0] >> 16 & 0xFF) < 0x20) && ((pixelBuffer[0] >> 8 & 0xFF) > 0x78) && ((pixelBuffer[0] & 0xFF) > 0xC0))
                return false;
            else
                return true;
        } catch (Exception ex) {
        }
        // Reached only when getRGB throws, for example for a negative coordinate, a y of 160 or
        // more, or an x of 510 or more. Any point outside the two images therefore also counts as
        // false.
        return false;
    }
}
