package com.melnobex.Worms2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite cut from one or more strips of equal frames: drawn at its anchor,
 * mirrored, animated by time, hit-tested, and, for the particles, a pool of
 * animation slots that each play on their own.
 */
public class Collidable {
	public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;

	public static final int ANCHOR_CENTER = Graphics.VCENTER | Graphics.HCENTER;

	public static final int ANCHOR_BOTTOM = Graphics.BOTTOM | Graphics.HCENTER;

	public static final int PLAY_LOOP = 0;

	// plays the frames once, then stays on the last one and sets finished
	public static final int PLAY_ONCE = 1;

	public int height;

	// a sprite placed at or past this x is not drawn (0: no limit)
	public int clipWidth;

	public boolean finished;

	Image[] strips;

	int framesPerStrip;

	int frameCount;

	int frameWidth;

	int x;

	int y;

	// x is the middle and y the top by default: a worm's foot is y + height
	int anchor = Graphics.TOP | Graphics.HCENTER;

	int mode = PLAY_LOOP;

	int frameDelay;

	int collisionSize;

	int direction;

	int frame;

	int rotationFrame;

	// the animation slots: when each started, whether it ended, which are taken
	long[] startTime = new long[1];

	boolean[] ended = new boolean[1];

	boolean[] used;

	int slot;

	/**
	 * One strip, so frame numbers run from 0 to frames - 1.
	 */
	public Collidable(final String path, final int frames) throws IOException {
		this(new String[] { path }, frames);
	}

	public Collidable(final String[] paths, final int framesPerStrip) throws IOException {
		this.strips = new Image[paths.length];
		for (int i = 0; i < paths.length; ++i) {
			this.strips[i] = Image.createImage(paths[i]);
		}
		this.framesPerStrip = framesPerStrip;
		// Frames are numbered through the strips in order: with 2 strips of 4, frame 5 is the
		// second frame of strip 1.
		this.frameCount = paths.length * framesPerStrip;
		// Every strip is taken to be the size of the first: a 96-pixel strip of 4 frames gives
		// frameWidth 24.
		this.frameWidth = this.strips[0].getWidth() / framesPerStrip;
		this.height = this.strips[0].getHeight();
		this.restart();
	}

	/**
	 * Must come before acquire or release, since used has no array until then. It drops every
	 * slot's timing.
	 */
	public void allocate(final int slots) {
		this.startTime = new long[slots];
		this.ended = new boolean[slots];
		this.used = new boolean[slots];
		this.slot = 0;
	}

	// a free slot, played from its start, or -1 when every slot is taken
	public int acquire() {
		for (int i = 0; i < this.used.length; ++i) {
			if (!this.used[i]) {
				this.used[i] = true;
				// Select before restart, because restart stamps whichever slot is selected.
				this.select(i);
				this.restart();
				return i;
			}
		}
		return -1;
	}

	public void release(final int slot) {
		if (slot >= 0 && slot < this.used.length) {
			this.used[slot] = false;
		}
	}

	public void select(final int slot) {
		if (slot >= 0 && slot < this.startTime.length) {
			this.slot = slot;
		}
		// An out-of-range slot keeps the old selection. Either way, finished is refreshed for the
		// selected slot.
		this.shownFrame();
	}

	public void restart() {
		this.startTime[this.slot] = System.currentTimeMillis();
		this.ended[this.slot] = false;
		this.finished = false;
	}

	public void setFrame(final int frame) {
		this.frame = frame;
	}

	public int getFrame() {
		return this.frame;
	}

	public void resetFrame(final int frame) {
		this.frame = frame;
		this.rotationFrame = 0;
		this.restart();
	}

	// the aiming frame: 270 degrees (straight up) is the first, 90 (straight down) the last
	public void setRotation(final int degrees) {
		// Negative degrees normalise too: -90 becomes 270.
		final int angle = (degrees % 360 + 360) % 360;
		// The left half folds onto the right: 180 gives 90, as 0 does, so fromUp stays in 0..180.
		final int fromUp = angle >= 270 ? angle - 270 : (angle <= 90 ? angle + 90 : 270 - angle);
		// Dividing by 181, not 180, keeps 180 below frameCount. With 16 frames, 0 degrees gives
		// 90*16/181 = 7 and 90 degrees gives 15.
		this.rotationFrame = fromUp * this.frameCount / 181;
	}

	// 1 draws the frames mirrored (facing left)
	public void setDirection(final int direction) {
		this.direction = direction;
	}

	public void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public void setAnchor(final int anchor) {
		this.anchor = anchor;
	}

	public void setPlayMode(final int mode) {
		this.mode = mode;
	}

	// milliseconds each frame is shown; 0 shows the chosen frame only
	public void setFrameDelay(final int delay) {
		this.frameDelay = delay;
	}

	// the side of the square hit box around the frame's middle; 0 is the frame itself
	public void setCollisionSize(final int size) {
		this.collisionSize = size;
	}

	public int getWidth() {
		return this.frameWidth;
	}

	int shownFrame() {
		long shown = this.frame + this.rotationFrame;
		if (this.frameDelay > 0) {
			// One frame passes per frameDelay ms since the slot started: 250 ms at 100 ms a frame
			// adds 2.
			shown += (System.currentTimeMillis() - this.startTime[this.slot]) / this.frameDelay;
			if (this.mode == PLAY_ONCE && shown >= this.frameCount) {
				this.ended[this.slot] = true;
			}
		}
		// finished follows the selected slot, so it only means something after select or draw of
		// that slot.
		this.finished = this.ended[this.slot];
		if (this.finished) {
			// Once ended, the slot shows the last frame until restart clears ended.
			return this.frameCount - 1;
		}
		// Loop mode wraps: with 8 frames, shown 10 draws frame 2.
		return (int) (shown % this.frameCount);
	}

	public void draw(final Graphics g) {
		if (this.clipWidth > 0 && this.x >= this.clipWidth) {
			return;
		}
		final int shown = this.shownFrame();
		// shown / framesPerStrip picks the strip, and the remainder picks the frame within it.
		g.drawRegion(this.strips[shown / this.framesPerStrip], shown % this.framesPerStrip * this.frameWidth, 0,
				this.frameWidth, this.height, this.direction == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
				this.x, this.y, this.anchor);
	}

	// whether the screen point lies in the hit box (every caller asks for the box, not the pixels)
	public boolean collides(final int px, final int py, final boolean exact) {
		int left = this.x;
		// HCENTER moves the box left by half a frame; otherwise x is the left edge.
		if ((this.anchor & Graphics.HCENTER) != 0) {
			left -= this.frameWidth >> 1;
		}
		int top = this.y;
		if ((this.anchor & Graphics.VCENTER) != 0) {
			top -= this.height >> 1;
		} else if ((this.anchor & Graphics.BOTTOM) != 0) {
			top -= this.height;
		}
		final int width = this.collisionSize > 0 ? this.collisionSize : this.frameWidth;
		final int tall = this.collisionSize > 0 ? this.collisionSize : this.height;
		// A smaller box is centred in the frame: a 24x30 frame with size 10 starts 7 right and 10
		// down.
		left += (this.frameWidth - width) >> 1;
		top += (this.height - tall) >> 1;
		// The right and bottom edges are exclusive.
		return px >= left && px < left + width && py >= top && py < top + tall;
	}
}
