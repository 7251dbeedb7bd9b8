package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

// Painter: small fixed-point 3D renderer drawing GameConfig's triangle meshes with Graphics.fillTriangle.
public class Painter {
	// 1024 steps to a turn, 1.0 = 32768, y down: cosTable[0] = 32768, sinTable[256] = 32768
	public static int[] cosTable = new int[1024];

	public static int[] sinTable = new int[1024];

	// divide by depth when set, otherwise project orthographically
	public static boolean perspective = true;

	// skip triangles that face away from the viewer
	public static boolean cullBackfaces = true;

	// screen position of the model's origin
	public int originX;

	public int originY;

	// camera distance: depth = (scale << 4) [+ z when perspective]; larger draws smaller
	public int scale = 750;

	// fixed-point shift applied to transformed coordinates; larger draws smaller
	public int detail = 16;

	public boolean rendering;

	public boolean pendingFlush;

	// matrix being built (row-major, 1.0 = 32768) and its translation in model units
	int[] matrix = new int[9];

	int moveX;

	int moveY;

	int moveZ;

	// finished transform used by drawMesh; translation pre-scaled by 32768
	int[] view = new int[9];

	int viewX;

	int viewY;

	int viewZ;

	// reusable buffers: projected points in 1/16 pixel relative to the origin, depths, sorted faces
	int[] pointX = new int[64];

	int[] pointY = new int[64];

	int[] pointZ = new int[64];

	int[] faceOrder = new int[64];

	int[] faceDepth = new int[64];

	static {
		// rotate (c, s) by 2*pi/1024 per step, both in 1 << 30 fixed point, over one quadrant
		long c = 1L << 30;
		long s = 0L;
		for (int i = 0; i <= 256; ++i) {
			// Adding 1 << 14 before the shift by 15 rounds the 1 << 30 value to the nearest 1 <<
			// 15 step.
			final int value = (int) ((s + (1L << 14)) >> 15);
			sinTable[i] = value;
			// One quadrant fills all four: sin(512 - i) = sin(i), the second half is negated, and
			// & 1023 wraps index 1024 to 0.
			sinTable[512 - i] = value;
			sinTable[(512 + i) & 1023] = -value;
			sinTable[(1024 - i) & 1023] = -value;
			// The constants are cos and sin of one step in 1 << 30 fixed point. next holds the new
			// c so that s is computed from the old one.
			final long next = (c * 1073721611L - s * 6588356L) >> 30;
			s = (s * 1073721611L + c * 6588356L) >> 30;
			c = next;
		}
		for (int i = 0; i < 1024; ++i) {
			// cos(i) = sin(i + 256), a quarter turn ahead.
			cosTable[i] = sinTable[(i + 256) & 1023];
		}
	}

	public Painter() {
		this.resetMatrix();
		this.updateMatrix();
	}

	// identity rotation, no translation
	public void resetMatrix() {
		for (int i = 0; i < 9; ++i) {
			// Indexes 0, 4 and 8 are the diagonal of the 3x3 row-major matrix.
			this.matrix[i] = (i % 4 == 0) ? 32768 : 0;
		}
		this.moveX = 0;
		this.moveY = 0;
		this.moveZ = 0;
	}

	// turns in the screen plane (x towards y): the heading of a projectile
	public void rotateX(final short angle) {
		this.rotate(0, 1, angle);
	}

	// turns about the vertical screen axis (z towards x)
	public void rotateY(final short angle) {
		this.rotate(2, 0, angle);
	}

	// turns about the horizontal screen axis (y towards z)
	public void rotateZ(final short angle) {
		this.rotate(1, 2, angle);
	}

	// matrix = matrix * R: the newest rotation is applied to the model first
	private void rotate(final int a, final int b, final short angle) {
		final int c = cosTable[angle & 1023];
		final int s = sinTable[angle & 1023];
		for (int row = 0; row < 9; row += 3) {
			final int ma = this.matrix[row + a];
			final int mb = this.matrix[row + b];
			// Each product of two 32768-scaled values is shifted back by 15 to stay at 1.0 =
			// 32768.
			this.matrix[row + a] = (ma * c + mb * s) >> 15;
			this.matrix[row + b] = (mb * c - ma * s) >> 15;
		}
	}

	// moves the rotated model in screen space (model units; +z is away from the viewer)
	public void translate(final int x, final int y, final int z) {
		this.moveX += x;
		this.moveY += y;
		this.moveZ += z;
	}

	// finishes the transform that drawMesh will use
	public void updateMatrix() {
		System.arraycopy(this.matrix, 0, this.view, 0, 9);
		// Pre-scaled by 32768 so it adds straight onto matrix * vertex before the shift by detail.
		this.viewX = this.moveX << 15;
		this.viewY = this.moveY << 15;
		this.viewZ = this.moveZ << 15;
	}

	public void drawMesh(final short[][] vertices, final short[][] faces, final int[] colours, final Graphics g) {
		int count = 0;
		// The vertex list ends at the first x of 32767 or at the array end. Faces end the same way
		// below.
		while (count < vertices.length && vertices[count][0] != 32767) {
			++count;
		}
		// Buffers only grow, so no allocation happens again once the largest mesh has been drawn.
		if (this.pointX.length < count) {
			this.pointX = new int[count];
			this.pointY = new int[count];
			this.pointZ = new int[count];
		}
		if (this.faceOrder.length < faces.length) {
			this.faceOrder = new int[faces.length];
			this.faceDepth = new int[faces.length];
		}
		final int[] m = this.view;
		final int[] px = this.pointX;
		final int[] py = this.pointY;
		final int[] pz = this.pointZ;
		for (int i = 0; i < count; ++i) {
			final short[] v = vertices[i];
			// With detail 16, identity and x 100: 100*32768 >> 16 = 50.
			final int x = (m[0] * v[0] + m[1] * v[1] + m[2] * v[2] + this.viewX) >> this.detail;
			final int y = (m[3] * v[0] + m[4] * v[1] + m[5] * v[2] + this.viewY) >> this.detail;
			final int z = (m[6] * v[0] + m[7] * v[1] + m[8] * v[2] + this.viewZ) >> this.detail;
			// The default depth is 750 << 4 = 12000. Perspective adds z, so farther points shrink.
			int depth = this.scale << 4;
			if (perspective) {
				depth += z;
			}
			// Clamped so points at or behind the camera neither divide by zero nor flip sign.
			if (depth < 64) {
				depth = 64;
			}
			// The result is in 1/16 pixel: x 50 at depth 12000 gives 50*640/12000 = 2.
			px[i] = x * 640 / depth;
			py[i] = y * 640 / depth;
			pz[i] = z;
		}
		// keep the visible faces, sorted farthest (largest z) first
		int drawn = 0;
		for (int f = 0; f < faces.length && faces[f][0] != 32767; ++f) {
			final int a = faces[f][0];
			final int b = faces[f][1];
			final int c = faces[f][2];
			// Faces whose projected cross product is zero or positive are skipped, degenerate ones
			// included.
			if (cullBackfaces && (px[b] - px[a]) * (py[c] - py[a]) - (py[b] - py[a]) * (px[c] - px[a]) >= 0) {
				continue;
			}
			// The sum stands for the depth; dividing by 3 is not needed just to compare.
			final int depth = pz[a] + pz[b] + pz[c];
			int j = drawn;
			// Insertion sort, largest first. Equal depths keep their face order.
			while (j > 0 && this.faceDepth[j - 1] < depth) {
				this.faceDepth[j] = this.faceDepth[j - 1];
				this.faceOrder[j] = this.faceOrder[j - 1];
				--j;
			}
			this.faceDepth[j] = depth;
			this.faceOrder[j] = f;
			++drawn;
		}
		for (int i = 0; i < drawn; ++i) {
			final int f = this.faceOrder[i];
			final short[] face = faces[f];
			// Colours repeat when there are fewer colours than faces.
			g.setColor(colours[f % colours.length]);
			// +8 >> 4 rounds 1/16 pixel to the nearest pixel: 24 becomes 2.
			g.fillTriangle(this.originX + ((px[face[0]] + 8) >> 4), this.originY + ((py[face[0]] + 8) >> 4),
					this.originX + ((px[face[1]] + 8) >> 4), this.originY + ((py[face[1]] + 8) >> 4),
					this.originX + ((px[face[2]] + 8) >> 4), this.originY + ((py[face[2]] + 8) >> 4));
		}
	}
}
