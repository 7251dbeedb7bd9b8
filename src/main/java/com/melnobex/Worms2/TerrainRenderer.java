/*
 * Draws two things: a word-wrapped message panel kept in static state, and a procedural terrain
 * surface. Each column's terrain height comes from hash-based value noise in 16.16 fixed point,
 * summed over octaves by fractalNoise. That height is scaled by an amplitude tapered near the
 * ends, and drawTerrainWithPeaks also pins it to flat plateaus. Per column only the sky from row 0
 * down to the surface and a few trim pixels are painted, so everything below stays as it was in
 * the target. Columns 0 to 254 go to g and columns from 255 on go to g2 shifted left by 255,
 * matching drawFrame, which blits screenBufferB 255 px right of screenBufferA.
 */
package com.melnobex.Worms2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TerrainRenderer {
	/**
	 * Set by callers; the overlay pass draws the message box only once per true value and then
	 * clears the flag.
	 */
	public boolean needsRedraw;

	public static String[] messageLines;

	/**
	 * menuFont height cached by updateFontHeight and used for the band height; the row spacing
	 * reads the font directly.
	 */
	static int fontHeight;

	static int messageTimeout;

	/**
	 * When true, an unbreakable word is cut every 8 characters without a hyphen; when false, every
	 * 16 characters with "-" appended.
	 */
	public static boolean wrapLongWords;

	/**
	 * Noise, blend and loop scratch kept in fields, so one instance must not run two of these
	 * computations at once.
	 */
	long hashState;

	long tableIndex;

	long blend;

	long mix;

	long intPart;

	long fracPart;

	long noiseLow;

	long noiseHigh;

	long sum;

	long gainBase;

	long octaves;

	long freq;

	long octaveWeight;

	long octave;

	int pixelX;

	int columnY;

	/**
	 * 16.16 multiplier on the noise height, where 65536 means full height. It is set only inside
	 * the edge ranges, so middle columns keep the last value set, and it carries over between
	 * calls.
	 */
	int amplitude;

	long sample;

	/**
	 * Octave count for fractalNoise, copied from the draw call's baseline argument.
	 */
	int baseline;

	/**
	 * Per-octave weight base, set to the draw call's gain >> 8.
	 */
	int halfRate;

	int scaleFactor;

	boolean useLinear;

	int index;

	int delta;

	int edgeIndex;

	int edgeWeight;

	/**
	 * Surface row at each peak centre; the array has eight entries, so at most eight peaks are
	 * supported.
	 */
	int[] peakRows;

	public TerrainRenderer() {
		this.needsRedraw = false;
		this.amplitude = 65536;
		this.scaleFactor = 9;
		this.useLinear = true;
		this.peakRows = new int[8];
		this.updateFontHeight();
	}

	/**
	 * With overlay set, it draws the message box at y 10, but only when needsRedraw is set.
	 * Otherwise it clips to 132x176 and draws the two terrain buffers shifted by the camera;
	 * anchor 20 is TOP|LEFT.
	 */
	public void drawFrame(final Graphics g, final int offsetX, final int offsetY,
			final boolean overlay) {
		if (overlay) {
			if (this.needsRedraw) {
				drawMessageBox(g, 10);
				this.needsRedraw = false;
			}
		} else {
			g.setClip(0, 0, 132, 176);
			g.drawImage(GameConfig.screenBufferA, -GameConfig.cameraX, -GameConfig.cameraY, 20);
			g.drawImage(GameConfig.screenBufferB, -GameConfig.cameraX + 255, -GameConfig.cameraY, 20);
		}
	}

	/**
	 * Needs MenuScreen.menuFont to be set already, since the constructor calls it.
	 */
	public void updateFontHeight() {
		fontHeight = MenuScreen.menuFont.getHeight();
	}

	/**
	 * Leaves needsRedraw as it is, so the new lines appear only once a caller sets that flag.
	 */
	public void showMessage(final String messageText, final int messageTimeout) {
		wrapMessage(messageText);
		TerrainRenderer.messageTimeout = messageTimeout;
	}

	/**
	 * The clip cuts off the bottom GameConfig.lastEvent pixels. Each line gets a filled band
	 * fontHeight+2 high and is drawn twice: black one pixel left and down, then white. Anchor 17
	 * (HCENTER|TOP) centres the text at x 66, the middle of the 8..124 band. A frame then goes
	 * round all rows, top and left in one colour, bottom and right in another. If messageLines is
	 * null, reading its length for bottom throws first and the catch ends the call.
	 */
	public static void drawMessageBox(final Graphics g, int _y) {
		try {
			g.setClip(0, 0, 132, 176 - GameConfig.lastEvent);
			final int left = 8;
			final int right = left + 116;
			final int y = _y;
			final int bottom = y
					+ messageLines.length * (MenuScreen.menuFont.getHeight() + 2) - 1;
			if (messageLines == null) {
				return;
			}
			for (int i = 0; i < messageLines.length; ++i) {
				g.setColor(25, 25, 75);
				g.fillRect(8, _y, 116, TerrainRenderer.fontHeight + 2);
				g.setColor(0, 0, 0);
				g.drawString(TerrainRenderer.messageLines[i], 65, _y + 1, 17);
				g.setColor(255, 255, 255);
				g.drawString(TerrainRenderer.messageLines[i], 66, _y, 17);
				_y += MenuScreen.menuFont.getHeight() + 2;
			}
			g.setColor(6710920);
			g.drawLine(left, y, right, y);
			g.drawLine(left, y, left, bottom);
			g.setColor(10066363);
			g.drawLine(left, bottom, right, bottom);
			g.drawLine(right, y, right, bottom);
		} catch (Exception ex) {
		}
	}

	/**
	 * Breaks lines at an 88 px width measured with menuFont, at the last space seen, and always at
	 * a '*', which is dropped just as the space is. The first character of each line is not
	 * measured, because pos starts one past lineStart. Example: "a*b" gives the lines "a" and "b".
	 * On an exception, such as a null s, the text is printed and messageLines is left unchanged.
	 */
	public static void wrapMessage(final String s) {
		try {
			final Vector vector = new Vector();
			int lineEnd = 0;
			final int length = s.length();
			// lineEnd carries over as lineStart-1. After the scan it exceeds lineStart only if a
			// space, a '*' or the end of the text was found.
			for (int lineStart = 0; lineStart < length; lineStart = lineEnd + 1) {
				int width = 0;
				int pos = lineStart + 1;
				while (true) {
					if (pos == length) {
						lineEnd = pos;
						break;
					}
					final char ch = s.charAt(pos);
					width += MenuScreen.menuFont.charWidth(ch);
					if (ch == ' ') {
						// remember the last space as a possible break point
						lineEnd = pos;
					} else {
						if (ch == '*') {
							lineEnd = pos;
							break;
						}
						if (width > 88) {
							break;
						}
					}
					++pos;
				}
				// No break point fits within the width, so the word is cut at a fixed length.
				if (lineEnd <= lineStart) {
					if (TerrainRenderer.wrapLongWords) {
						lineEnd = Math.min(lineStart + 8, length);
						vector.addElement(s.substring(lineStart, lineEnd));
					} else {
						lineEnd = Math.min(lineStart + 16, length);
						vector.addElement(new StringBuffer().append(
								s.substring(lineStart, lineEnd)).append("-").toString());
					}
					// a split word goes on from the split, not after it
					--lineEnd;
				} else {
					vector.addElement(s.substring(lineStart, lineEnd));
				}
			}
			final int size = vector.size();
			TerrainRenderer.messageLines = new String[size];
			for (int i = 0; i < size; ++i) {
				TerrainRenderer.messageLines[i] = (String) vector.elementAt(i);
			}
		} catch (Exception ex) {
			System.out.println(s);
		}
	}

	/**
	 * Mixes the input with a shifted copy of itself and a cubic polynomial. Masking to 31 bits and
	 * shifting right by 18 leaves a value from 0 to 8191.
	 */
	public long hash(final long hashState) {
		this.hashState = hashState;
		this.hashState = (this.hashState << 13 ^ this.hashState);
		this.hashState = ((this.hashState
				* (this.hashState * this.hashState * 15731L + 789221L) + 1376312589L) & 0x7FFFFFFF) >> 18;
		return this.hashState;
	}

	/**
	 * t is a 16.16 fraction: t 0 gives from and t 65536 gives to. Example: from 1000, to 3000 and
	 * t 32768 give 2000.
	 */
	public long lerp(final long from, final long to, final long t) {
		this.mix = from * (65536L - t) + to * t;
		return this.mix >> 16;
	}

	/**
	 * t>>7 maps a fraction 0..65535 to table entries 0..511. The weight derived from
	 * Painter.cosTable then takes t's place in the same weighted mix that lerp uses.
	 */
	public long interpolate(final long from, final long to, final long t) {
		this.tableIndex = t >> 7;
		this.blend = (65536 - (Painter.cosTable[(int) this.tableIndex] << 1) >> 1);
		this.mix = from * (65536L - this.blend) + to * this.blend;
		return (int) (this.mix >> 16);
	}

	public long noise(final long x) {
		return this.hash(x);
	}

	/**
	 * x is 16.16: the integer part picks two neighbouring lattice values from noise, and the low
	 * 16 bits blend between them.
	 */
	public long smoothNoise(final long x) {
		this.intPart = x >> 16;
		this.fracPart = (x & 0xFFFF);
		this.noiseLow = this.noise(this.intPart);
		this.noiseHigh = this.noise(this.intPart + 1L);
		if (this.useLinear) {
			return this.interpolate(this.noiseLow, this.noiseHigh,
					this.fracPart);
		}
		return this.lerp(this.noiseLow, this.noiseHigh, this.fracPart);
	}

	/**
	 * Octave k (1..baseline) samples at x*2k with weight halfRate*k, and the sum is shifted back
	 * by 16. Example: baseline 2 and halfRate 4 give (4*smoothNoise(2x) + 8*smoothNoise(4x)) >>
	 * 16; baseline 0 gives 0.
	 */
	public long fractalNoise(final long x) {
		this.sum = 0L;
		this.gainBase = this.halfRate;
		this.octaves = this.baseline;
		for (this.octave = 1L; this.octave <= this.octaves; ++this.octave) {
			this.freq = this.octave << 1;
			this.octaveWeight = this.gainBase * this.octave;
			this.sum += this.smoothNoise(x * this.freq) * this.octaveWeight;
		}
		return (int) (this.sum >> 16);
	}

	/**
	 * Higher noise means a higher surface, because the row is originY + height minus the scaled
	 * sample.
	 */
	public void drawTerrainProfile(final Graphics g, final Graphics g2,
			final int offsetX, final int originY, final int width, final int height,
			final int baseline, final int gain, final int frequency, final int seed,
			final boolean linear, final int edgeMode) {
		this.baseline = baseline;
		this.halfRate = gain >> 8;
		this.scaleFactor = frequency * 2;
		this.useLinear = linear;
		for (this.pixelX = 0; this.pixelX < width; ++this.pixelX) {
			// Edge taper: mode 0 covers 32 columns at each end with table indices stepping by 4
			// (256 at column 0 down to 132). Mode 1 covers 16 columns, stepping by 8. Mode 2
			// covers 64 columns, stepping by 4 down to index 4. Any other mode leaves amplitude
			// unchanged.
			switch (edgeMode) {
			case 0: {
				if (this.pixelX < 32) {
					this.amplitude = Painter.cosTable[
							256 - (this.pixelX << 2)] << 1;
				}
				if (this.pixelX > width - 32) {
					this.amplitude = Painter.cosTable[
							256 - (width - this.pixelX << 2)] << 1;
					break;
				}
				break;
			}
			case 1: {
				if (this.pixelX < 16) {
					this.amplitude = Painter.cosTable[
							256 - (this.pixelX << 3)] << 1;
				}
				if (this.pixelX > width - 16) {
					this.amplitude = Painter.cosTable[
							256 - (width - this.pixelX << 3)] << 1;
					break;
				}
				break;
			}
			case 2: {
				if (this.pixelX < 64) {
					this.amplitude = Painter.cosTable[
							256 - (this.pixelX << 2)] << 1;
				}
				if (this.pixelX > width - 64) {
					this.amplitude = Painter.cosTable[
							256 - (width - this.pixelX << 2)] << 1;
				}
				break;
			}
			}
			// The column plus offsetX, times scaleFactor and shifted right 16 in int arithmetic,
			// then plus seed and times height, becomes the 16.16 noise position; the noise result
			// is shifted right 15.
			this.sample = this
					.fractalNoise((long) (((this.pixelX + offsetX) * this.scaleFactor >> 16) + seed)
							* height) >> 15;
			this.sample = this.sample * this.amplitude >> 16;
			this.sample = originY + height - this.sample;
			this.columnY = (int) this.sample;
			// Columns from 255 on belong to the second buffer.
			if (this.pixelX >= 255) {
				g2.setColor(GameConfig.skyColor);
				g2.drawLine(this.pixelX - 255, 0, this.pixelX - 255,
						this.columnY);
				// Trim by GameConfig.teamCount: 3 draws none, and 2 draws one edgeColor pixel at
				// the surface. 1 gives edgeTopColor above the surface and edgeColor on it and two
				// rows below. Any other value gives edgeTopColor, edgeColor and edgeBottomColor on
				// three rows.
				if (GameConfig.teamCount == 3) {
					continue;
				}
				if (GameConfig.teamCount == 2) {
					g2.setColor(GameConfig.edgeColor);
					g2.drawLine(this.pixelX - 255, this.columnY,
							this.pixelX - 255, this.columnY);
				} else {
					g2.setColor(GameConfig.edgeTopColor);
					g2.drawLine(this.pixelX - 255, this.columnY - 1,
							this.pixelX - 255, this.columnY - 1);
					g2.setColor(GameConfig.edgeColor);
					g2.drawLine(this.pixelX - 255, this.columnY,
							this.pixelX - 255, this.columnY);
					g2.setColor(GameConfig.edgeBottomColor);
					g2.drawLine(this.pixelX - 255, this.columnY + 1,
							this.pixelX - 255, this.columnY + 1);
					if (GameConfig.teamCount == 1) {
						g2.setColor(GameConfig.edgeColor);
						g2.drawLine(this.pixelX - 255, this.columnY,
								this.pixelX - 255, this.columnY + 2);
					}
				}
			} else {
				g.setColor(GameConfig.skyColor);
				g.drawLine(this.pixelX, 0, this.pixelX, this.columnY);
				if (GameConfig.teamCount == 3) {
					continue;
				}
				if (GameConfig.teamCount == 2) {
					g.setColor(GameConfig.edgeColor);
					g.drawLine(this.pixelX, this.columnY, this.pixelX,
							this.columnY);
				} else {
					g.setColor(GameConfig.edgeTopColor);
					g.drawLine(this.pixelX, this.columnY - 1, this.pixelX,
							this.columnY - 1);
					g.setColor(GameConfig.edgeColor);
					g.drawLine(this.pixelX, this.columnY, this.pixelX,
							this.columnY);
					g.setColor(GameConfig.edgeBottomColor);
					g.drawLine(this.pixelX, this.columnY + 1, this.pixelX,
							this.columnY + 1);
					if (GameConfig.teamCount != 1) {
						continue;
					}
					g.setColor(GameConfig.edgeColor);
					g.drawLine(this.pixelX, this.columnY,
							this.pixelX, this.columnY + 2);
				}
			}
		}
	}

	/**
	 * Works like drawTerrainProfile, but first records the untapered surface row at each peak
	 * centre. peakX may hold at most eight entries, and peakHalfWidth needs at least as many.
	 */
	public void drawTerrainWithPeaks(final int[] peakX, final int[] peakHalfWidth,
			final Graphics g, final Graphics g2, final int offsetX, final int originY,
			final int width, final int height, final int baseline, final int gain,
			final int frequency, final int seed, final boolean linear, final int edgeMode) {
		this.baseline = baseline;
		this.halfRate = gain >> 8;
		this.scaleFactor = frequency * 2;
		this.useLinear = linear;
		for (this.index = 0; this.index < peakX.length; ++this.index) {
			this.sample = this.fractalNoise((long) (((peakX[this.index] + offsetX)
					* this.scaleFactor >> 16) + seed)
					* height) >> 15;
			this.sample = originY + height - this.sample;
			this.columnY = (int) this.sample;
			this.peakRows[this.index] = this.columnY;
		}
		for (this.pixelX = 0; this.pixelX < width; ++this.pixelX) {
			switch (edgeMode) {
			case 0: {
				if (this.pixelX < 32) {
					this.amplitude = Painter.cosTable[
							256 - (this.pixelX << 2)] << 1;
				}
				if (this.pixelX > width - 32) {
					this.amplitude = Painter.cosTable[
							256 - (width - this.pixelX << 2)] << 1;
					break;
				}
				break;
			}
			case 1: {
				if (this.pixelX < 16) {
					this.amplitude = Painter.cosTable[
							256 - (this.pixelX << 3)] << 1;
				}
				if (this.pixelX > width - 16) {
					this.amplitude = Painter.cosTable[
							256 - (width - this.pixelX << 3)] << 1;
					break;
				}
				break;
			}
			case 2: {
				if (this.pixelX < 64) {
					this.amplitude = Painter.cosTable[
							256 - (this.pixelX << 2)] << 1;
				}
				if (this.pixelX > width - 64) {
					this.amplitude = Painter.cosTable[
							256 - (width - this.pixelX << 2)] << 1;
				}
				break;
			}
			}
			this.sample = this
					.fractalNoise((long) (((this.pixelX + offsetX) * this.scaleFactor >> 16) + seed)
							* height) >> 15;
			this.sample = this.sample * this.amplitude >> 16;
			this.sample = originY + height - this.sample;
			this.columnY = (int) this.sample;
			// Peaks are applied in order, each working on the row the earlier ones left. Inside a
			// peak's half-width the row is pinned to that peak's row. In the 32 columns just
			// outside, it is pulled toward that row by a weight from Painter.sinTable, clamped at
			// 0.
			for (this.index = 0; this.index < peakX.length; ++this.index) {
				if (this.pixelX > peakX[this.index] - peakHalfWidth[this.index] - 32
						&& this.pixelX < peakX[this.index]
								+ peakHalfWidth[this.index] + 32) {
					if (this.pixelX > peakX[this.index]
							- peakHalfWidth[this.index]
							&& this.pixelX < peakX[this.index]
									+ peakHalfWidth[this.index]) {
						this.columnY = this.peakRows[this.index];
					} else {
						if (this.pixelX > peakX[this.index]
								- peakHalfWidth[this.index] - 32
								&& this.pixelX < peakX[this.index]
										+ peakHalfWidth[this.index]) {
							// At distance d (0..31) from the plateau edge, edgeIndex is 33-d, so
							// the table index runs from 264 at the edge down to 16.
							this.edgeIndex = 33
									- (peakX[this.index] - peakHalfWidth[this.index] - this.pixelX);
							this.edgeWeight = Painter.sinTable[
									this.edgeIndex << 3] << 1;
							if (this.edgeWeight < 0) {
								this.edgeWeight = 0;
							}
							this.delta = this.columnY - this.peakRows[this.index];
							this.columnY -= this.delta * this.edgeWeight >> 16;
						}
						if (this.pixelX >= peakX[this.index]
								+ peakHalfWidth[this.index]
								&& this.pixelX < peakX[this.index]
										+ peakHalfWidth[this.index] + 32) {
							this.edgeIndex = 33
									- (this.pixelX - (peakX[this.index] + peakHalfWidth[this.index]));
							this.edgeWeight = Painter.sinTable[
									this.edgeIndex << 3] << 1;
							if (this.edgeWeight < 0) {
								this.edgeWeight = 0;
							}
							this.delta = this.columnY - this.peakRows[this.index];
							this.columnY -= this.delta * this.edgeWeight >> 16;
						}
					}
				}
			}
			if (this.pixelX >= 255) {
				g2.setColor(GameConfig.skyColor);
				g2.drawLine(this.pixelX - 255, 0, this.pixelX - 255,
						this.columnY);
				if (GameConfig.teamCount == 3) {
					continue;
				}
				if (GameConfig.teamCount == 2) {
					g2.setColor(GameConfig.edgeColor);
					g2.drawLine(this.pixelX - 255, this.columnY,
							this.pixelX - 255, this.columnY);
				} else {
					g2.setColor(GameConfig.edgeTopColor);
					g2.drawLine(this.pixelX - 255, this.columnY - 1,
							this.pixelX - 255, this.columnY - 1);
					g2.setColor(GameConfig.edgeColor);
					g2.drawLine(this.pixelX - 255, this.columnY,
							this.pixelX - 255, this.columnY);
					g2.setColor(GameConfig.edgeBottomColor);
					g2.drawLine(this.pixelX - 255, this.columnY + 1,
							this.pixelX - 255, this.columnY + 1);
					if (GameConfig.teamCount == 1) {
						g2.setColor(GameConfig.edgeColor);
						g2.drawLine(this.pixelX - 255, this.columnY,
								this.pixelX - 255, this.columnY + 2);
					}
				}
			} else {
				g.setColor(GameConfig.skyColor);
				g.drawLine(this.pixelX, 0, this.pixelX, this.columnY);
				if (GameConfig.teamCount == 3) {
					continue;
				}
				if (GameConfig.teamCount == 2) {
					g.setColor(GameConfig.edgeColor);
					g.drawLine(this.pixelX, this.columnY, this.pixelX,
							this.columnY);
				} else {
					g.setColor(GameConfig.edgeTopColor);
					g.drawLine(this.pixelX, this.columnY - 1, this.pixelX,
							this.columnY - 1);
					g.setColor(GameConfig.edgeColor);
					g.drawLine(this.pixelX, this.columnY, this.pixelX,
							this.columnY);
					g.setColor(GameConfig.edgeBottomColor);
					g.drawLine(this.pixelX, this.columnY + 1, this.pixelX,
							this.columnY + 1);
					if (GameConfig.teamCount != 1) {
						continue;
					}
					g.setColor(GameConfig.edgeColor);
					g.drawLine(this.pixelX, this.columnY,
							this.pixelX, this.columnY + 2);
				}
			}
		}
	}

	static {
		TerrainRenderer.messageTimeout = 17555;
		TerrainRenderer.wrapLongWords = false;
	}
}
