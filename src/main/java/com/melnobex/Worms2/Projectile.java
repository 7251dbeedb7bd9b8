package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

/**
 * A single projectile. Advances itself along a velocity vector each frame,
 * checks collisions with the terrain and other actors, emits trail effects
 * and, on impact, carves the terrain and pushes the actors around it.
 */
public class Projectile extends Actor {

	final int armTicks = 55;
	final int fullStrength = 100;
	int retargetInterval = GameConfig.scale; // ticks between distance checks against the current actor
	int graceTicks = 8;
	int targetId = -1;
	int bounceLimit = 10;
	int sinkCount = 0;
	int burnTicks = 0;
	int fuseTicks = 100; // the projectile is destroyed once this drops below zero
	int[] decayTable = { 18, 17, 16, 13, 9, 7, 6, 5, 4, 3, 3, 2, 2, 2, 2, 2 };
	int lifeCount = 0;

	boolean useGravity = false;
	boolean isFresh = true;
	int velX; // horizontal velocity, 16.16 fixed point
	int velY; // vertical velocity, 16.16 fixed point
	int kind;
	Graphics gfx;
	boolean active = false; // true while the projectile is in flight
	boolean hasHit = false;
	boolean hitOnce = false;
	boolean steering = false;
	boolean exploding = false; // true while playing the death explosion before respawn
	int respawnTicks = 0; // ticks left in the death explosion before the projectile respawns
	boolean gameLoaded = false;
	boolean introMode = false;
	boolean menuMode = false;
	boolean winMode = false;
	boolean splashMode = false;
	boolean holdFire = false;
	boolean wasDamaged = false;
	boolean hidden = false;
	int ownerIndex = 0;
	int id = -1;
	int count = 10;
	int x = 0; // world position in pixels
	int y = 0; // world position in pixels
	int xFixed = 0; // world position in 16.16 fixed point
	int yFixed = 0; // world position in 16.16 fixed point
	int edgeY = 0;
	int radius = 0;
	int power = 0;
	int relX = 0; // position relative to the view origin
	int relY = 0; // position relative to the view origin
	int startX = 0; // start X, used as the respawn point after a death explosion
	int startY = 0; // start Y, used as the respawn point after a death explosion
	int aimX = -1;
	int aimY = -1;
	boolean noAim = true;
	int kindFlag = 0;
	int kindValue = 0;
	boolean kindUnset = true; // true until setKind is called
	boolean pendingDrop = false;
	int unitScale = 256;
	int ticks; // ticks since launch, also reset by the periodic distance check
	int trailKind;
	int trailTicks = 0;
	int bounceCount = 0;
	int spinCount = 0;
	int trailCounter = 0; // counts up until the next trail particle spawn
	int sparkCount = 0;
	int variant = 0; // random mesh colour variant rolled in setState
	int drainRate;
	int wobble = 0;
	int[] palette = new int[3072];
	boolean touching = false; // set during collision detection when an actor is hit
	int phase = 0; // render-only spin phase, advances by 16 per frame
	int shade = 0; // rendered heading, eased toward shadeTarget each frame
	int shadeTarget = 0; // heading derived from the current velocity
	int ringCount = 0;
	int pulse = 0;
	int prevX; // x at end of previous tick
	int prevY; // y at end of previous tick
	boolean skipDraw = false;
	int[][] angleTable = new int[17][17]; // indexed by (vx >> 17) + 8 and (vy >> 17) + 8; maps a velocity to an angle

	/**
	 * Fills the velocity-to-angle lookup table.
	 */
	public Projectile() {
		// The constructor only fills angleTable. Every index 0..16 is set in both dimensions, so
		// any velocity inside launch's clamp has an entry.
		angleTable[0][0] = 127;
		angleTable[0][1] = 117;
		angleTable[0][2] = 104;
		angleTable[0][3] = 90;
		angleTable[0][4] = 75;
		angleTable[0][5] = 58;
		angleTable[0][6] = 39;
		angleTable[0][7] = 20;
		angleTable[0][8] = 0;
		angleTable[0][9] = 1002;
		angleTable[0][10] = 983;
		angleTable[0][11] = 964;
		angleTable[0][12] = 947;
		angleTable[0][13] = 932;
		angleTable[0][14] = 918;
		angleTable[0][15] = 905;
		angleTable[0][16] = 895;
		angleTable[1][0] = 138;
		angleTable[1][1] = 127;
		angleTable[1][2] = 115;
		angleTable[1][3] = 100;
		angleTable[1][4] = 84;
		angleTable[1][5] = 65;
		angleTable[1][6] = 45;
		angleTable[1][7] = 23;
		angleTable[1][8] = 0;
		angleTable[1][9] = 999;
		angleTable[1][10] = 977;
		angleTable[1][11] = 957;
		angleTable[1][12] = 938;
		angleTable[1][13] = 922;
		angleTable[1][14] = 907;
		angleTable[1][15] = 895;
		angleTable[1][16] = 884;
		angleTable[2][0] = 150;
		angleTable[2][1] = 140;
		angleTable[2][2] = 127;
		angleTable[2][3] = 113;
		angleTable[2][4] = 95;
		angleTable[2][5] = 75;
		angleTable[2][6] = 52;
		angleTable[2][7] = 26;
		angleTable[2][8] = 0;
		angleTable[2][9] = 996;
		angleTable[2][10] = 970;
		angleTable[2][11] = 947;
		angleTable[2][12] = 927;
		angleTable[2][13] = 909;
		angleTable[2][14] = 895;
		angleTable[2][15] = 882;
		angleTable[2][16] = 872;
		angleTable[3][0] = 164;
		angleTable[3][1] = 154;
		angleTable[3][2] = 142;
		angleTable[3][3] = 127;
		angleTable[3][4] = 109;
		angleTable[3][5] = 87;
		angleTable[3][6] = 61;
		angleTable[3][7] = 32;
		angleTable[3][8] = 0;
		angleTable[3][9] = 990;
		angleTable[3][10] = 961;
		angleTable[3][11] = 935;
		angleTable[3][12] = 913;
		angleTable[3][13] = 895;
		angleTable[3][14] = 880;
		angleTable[3][15] = 868;
		angleTable[3][16] = 858;
		angleTable[4][0] = 180;
		angleTable[4][1] = 171;
		angleTable[4][2] = 160;
		angleTable[4][3] = 145;
		angleTable[4][4] = 127;
		angleTable[4][5] = 104;
		angleTable[4][6] = 75;
		angleTable[4][7] = 39;
		angleTable[4][8] = 0;
		angleTable[4][9] = 983;
		angleTable[4][10] = 947;
		angleTable[4][11] = 918;
		angleTable[4][12] = 895;
		angleTable[4][13] = 877;
		angleTable[4][14] = 862;
		angleTable[4][15] = 851;
		angleTable[4][16] = 842;
		angleTable[5][0] = 197;
		angleTable[5][1] = 189;
		angleTable[5][2] = 180;
		angleTable[5][3] = 167;
		angleTable[5][4] = 150;
		angleTable[5][5] = 127;
		angleTable[5][6] = 95;
		angleTable[5][7] = 52;
		angleTable[5][8] = 0;
		angleTable[5][9] = 970;
		angleTable[5][10] = 927;
		angleTable[5][11] = 895;
		angleTable[5][12] = 872;
		angleTable[5][13] = 855;
		angleTable[5][14] = 842;
		angleTable[5][15] = 833;
		angleTable[5][16] = 825;
		angleTable[6][0] = 215;
		angleTable[6][1] = 210;
		angleTable[6][2] = 203;
		angleTable[6][3] = 193;
		angleTable[6][4] = 180;
		angleTable[6][5] = 160;
		angleTable[6][6] = 127;
		angleTable[6][7] = 75;
		angleTable[6][8] = 0;
		angleTable[6][9] = 947;
		angleTable[6][10] = 895;
		angleTable[6][11] = 862;
		angleTable[6][12] = 842;
		angleTable[6][13] = 829;
		angleTable[6][14] = 819;
		angleTable[6][15] = 812;
		angleTable[6][16] = 807;
		angleTable[7][0] = 235;
		angleTable[7][1] = 232;
		angleTable[7][2] = 228;
		angleTable[7][3] = 223;
		angleTable[7][4] = 215;
		angleTable[7][5] = 203;
		angleTable[7][6] = 180;
		angleTable[7][7] = 127;
		angleTable[7][8] = 0;
		angleTable[7][9] = 895;
		angleTable[7][10] = 842;
		angleTable[7][11] = 819;
		angleTable[7][12] = 807;
		angleTable[7][13] = 799;
		angleTable[7][14] = 794;
		angleTable[7][15] = 790;
		angleTable[7][16] = 787;
		angleTable[8][0] = 767;
		angleTable[8][1] = 767;
		angleTable[8][2] = 767;
		angleTable[8][3] = 767;
		angleTable[8][4] = 767;
		angleTable[8][5] = 767;
		angleTable[8][6] = 767;
		angleTable[8][7] = 767;
		angleTable[8][8] = 0;
		angleTable[8][9] = 255;
		angleTable[8][10] = 255;
		angleTable[8][11] = 255;
		angleTable[8][12] = 255;
		angleTable[8][13] = 255;
		angleTable[8][14] = 255;
		angleTable[8][15] = 255;
		angleTable[8][16] = 255;
		angleTable[9][0] = 787;
		angleTable[9][1] = 790;
		angleTable[9][2] = 794;
		angleTable[9][3] = 799;
		angleTable[9][4] = 807;
		angleTable[9][5] = 819;
		angleTable[9][6] = 842;
		angleTable[9][7] = 895;
		angleTable[9][8] = 0;
		angleTable[9][9] = 127;
		angleTable[9][10] = 180;
		angleTable[9][11] = 203;
		angleTable[9][12] = 215;
		angleTable[9][13] = 223;
		angleTable[9][14] = 228;
		angleTable[9][15] = 232;
		angleTable[9][16] = 235;
		angleTable[10][0] = 807;
		angleTable[10][1] = 812;
		angleTable[10][2] = 819;
		angleTable[10][3] = 829;
		angleTable[10][4] = 842;
		angleTable[10][5] = 862;
		angleTable[10][6] = 895;
		angleTable[10][7] = 947;
		angleTable[10][8] = 0;
		angleTable[10][9] = 75;
		angleTable[10][10] = 127;
		angleTable[10][11] = 160;
		angleTable[10][12] = 180;
		angleTable[10][13] = 193;
		angleTable[10][14] = 203;
		angleTable[10][15] = 210;
		angleTable[10][16] = 215;
		angleTable[11][0] = 825;
		angleTable[11][1] = 833;
		angleTable[11][2] = 842;
		angleTable[11][3] = 855;
		angleTable[11][4] = 872;
		angleTable[11][5] = 895;
		angleTable[11][6] = 927;
		angleTable[11][7] = 970;
		angleTable[11][8] = 0;
		angleTable[11][9] = 52;
		angleTable[11][10] = 95;
		angleTable[11][11] = 127;
		angleTable[11][12] = 150;
		angleTable[11][13] = 167;
		angleTable[11][14] = 180;
		angleTable[11][15] = 189;
		angleTable[11][16] = 197;
		angleTable[12][0] = 842;
		angleTable[12][1] = 851;
		angleTable[12][2] = 862;
		angleTable[12][3] = 877;
		angleTable[12][4] = 895;
		angleTable[12][5] = 918;
		angleTable[12][6] = 947;
		angleTable[12][7] = 983;
		angleTable[12][8] = 0;
		angleTable[12][9] = 39;
		angleTable[12][10] = 75;
		angleTable[12][11] = 104;
		angleTable[12][12] = 127;
		angleTable[12][13] = 145;
		angleTable[12][14] = 160;
		angleTable[12][15] = 171;
		angleTable[12][16] = 180;
		angleTable[13][0] = 858;
		angleTable[13][1] = 868;
		angleTable[13][2] = 880;
		angleTable[13][3] = 895;
		angleTable[13][4] = 913;
		angleTable[13][5] = 935;
		angleTable[13][6] = 961;
		angleTable[13][7] = 990;
		angleTable[13][8] = 0;
		angleTable[13][9] = 32;
		angleTable[13][10] = 61;
		angleTable[13][11] = 87;
		angleTable[13][12] = 109;
		angleTable[13][13] = 127;
		angleTable[13][14] = 142;
		angleTable[13][15] = 154;
		angleTable[13][16] = 164;
		angleTable[14][0] = 872;
		angleTable[14][1] = 882;
		angleTable[14][2] = 895;
		angleTable[14][3] = 909;
		angleTable[14][4] = 927;
		angleTable[14][5] = 947;
		angleTable[14][6] = 970;
		angleTable[14][7] = 996;
		angleTable[14][8] = 0;
		angleTable[14][9] = 26;
		angleTable[14][10] = 52;
		angleTable[14][11] = 75;
		angleTable[14][12] = 95;
		angleTable[14][13] = 113;
		angleTable[14][14] = 127;
		angleTable[14][15] = 140;
		angleTable[14][16] = 150;
		angleTable[15][0] = 884;
		angleTable[15][1] = 895;
		angleTable[15][2] = 907;
		angleTable[15][3] = 922;
		angleTable[15][4] = 938;
		angleTable[15][5] = 957;
		angleTable[15][6] = 977;
		angleTable[15][7] = 999;
		angleTable[15][8] = 0;
		angleTable[15][9] = 23;
		angleTable[15][10] = 45;
		angleTable[15][11] = 65;
		angleTable[15][12] = 84;
		angleTable[15][13] = 100;
		angleTable[15][14] = 115;
		angleTable[15][15] = 127;
		angleTable[15][16] = 138;
		angleTable[16][0] = 895;
		angleTable[16][1] = 905;
		angleTable[16][2] = 918;
		angleTable[16][3] = 932;
		angleTable[16][4] = 947;
		angleTable[16][5] = 964;
		angleTable[16][6] = 983;
		angleTable[16][7] = 1002;
		angleTable[16][8] = 0;
		angleTable[16][9] = 20;
		angleTable[16][10] = 39;
		angleTable[16][11] = 58;
		angleTable[16][12] = 75;
		angleTable[16][13] = 90;
		angleTable[16][14] = 104;
		angleTable[16][15] = 117;
		angleTable[16][16] = 127;
	}

	/**
	 * Places the projectile at its start point and records its parameters.
	 */
	public void place(Collidable[] world, int x, int y, int edgeY, int power, int radius, int trailKind) {
		this.x = x;
		this.y = y;
		this.prevX = x;
		this.prevY = y;
		this.startX = x;
		this.startY = y;
		this.edgeY = edgeY;
		this.radius = radius;
		this.power = power;
		this.trailKind = trailKind;
		this.ticks = 0;
	}

	/**
	 * Refreshes the view-relative position and drains the fuse.
	 */
	public void updateView() {
		// These overwrite the scratch values the distance check in update leaves behind.
		this.relX = this.x - GameConfig.cameraX;
		this.relY = this.y - GameConfig.cameraY;

		if (GameConfig.currentActor != this) {
			// A projectile that is not the current actor drains 16 times drainRate per tick.
			// drainRate 2 takes 32 off, so a fuse of 100 goes below zero on the 4th tick.
			this.fuseTicks = this.fuseTicks - (this.drainRate << 4);

		} else {

			// The current actor drains only while edgeY is 256 or more, by drainRate shifted by
			// difficulty. drainRate 1 at difficulty 2 costs 4 per tick, and a fuse of 100 goes
			// below zero on the 26th tick.
			if (this.edgeY > 255) {
				this.fuseTicks = this.fuseTicks - (this.drainRate << GameConfig.difficulty);

			}
			GameConfig.horizonY = this.fuseTicks; // mirror the fuse into the HUD
		}
	}

	/**
	 * Per-frame state machine. Once the fuse expires, plays the death explosion
	 * before respawning. Otherwise advances physics, checks for impact, and
	 * detonates on collision.
	 */
	public void update() {

		// ticks also drives the 5-tick collision grace, the 55-tick bounce timer and the 100-tick
		// delay of kind 6. The distance check below resets it to 0, so those thresholds are
		// reached only while retargetInterval (GameConfig.scale) exceeds them.
		this.ticks++;

		// periodically expire the projectile if it is too far from the current actor
		if (this.ticks > this.retargetInterval) {
			// relX and relY serve as scratch here. The distance is compared squared, so timeLimit
			// is a squared pixel distance: 30 px across and 40 down gives 900 + 1600 = 2500.
			this.relX = GameConfig.currentActor.getPosX();
			this.relY = GameConfig.currentActor.getPosY();
			this.relX = Math.abs(this.x - this.relX);
			this.relY = Math.abs(this.y - this.relY);
			this.relX = this.relX * this.relX;
			this.relY = this.relY * this.relY;

			if (this.relX + this.relY > GameConfig.timeLimit) {
				// -1 rather than 0 because expiry is tested with < 0.
				this.fuseTicks = -1;
			}
			this.ticks = 0;
		}

		// Must run after the distance check so relX and relY hold view-relative values again.
		this.updateView();

		// A projectile below y 200 ends the turn. This tests the previous tick's position; the
		// check after the switch tests the new one.
		if (this.y > 200) {
			this.active = false;
			GameConfig.turnDone = true;
			GameConfig.shotInFlight = false;
		}

		if (this.fuseTicks < 0) {
			// fuse expired: run the death explosion, then respawn
			if (this.exploding) {
				// Below edgeY 256 the projectile just stops once the explosion has started. From
				// 256 up it respawns at the start point.
				if (this.edgeY < 256) {
					this.active = false;
				} else if (this.respawnTicks < 0) {
					// respawnTicks counts 100 down to -1, so the respawn comes 102 ticks after the
					// explosion begins. Only position and fuse are reset; velocity is kept.
					this.x = this.startX;
					this.y = this.startY;
					this.xFixed = this.startX << 16;
					this.yFixed = this.startY << 16;
					this.exploding = false;
					this.fuseTicks = 100;
				} else {

					this.respawnTicks--;
				}
			} else {
				// Runs once per expiry, because exploding stays set until the respawn, so the
				// sound and bursts are not repeated.
				GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
				GameConfig.particles.spawn(32, this.x, this.y, 0, 0);

				this.exploding = true;
				this.respawnTicks = 100;
				GameConfig.shotInFlight = false;
				GameConfig.fontHandler.playSound((byte) this.trailKind);

			}

		}

		else {
			GameConfig.shotInFlight = true;

			if (this.steering) {
				// Mode flags follow the keys only while steering. Otherwise they are cleared every
				// tick, so key states never carry over.
				this.gameLoaded = GameConfig.leftPressed;
				this.introMode = GameConfig.rightPressed;
				this.menuMode = GameConfig.upPressed;
				this.winMode = GameConfig.downPressed;
				this.splashMode = GameConfig.firePressed;
			} else {
				this.gameLoaded = false;
				this.introMode = false;
				this.menuMode = false;
				this.winMode = false;
				this.splashMode = false;
				// noAim is set again only when both aim coordinates are negative, which they are
				// before any moveTo.
				if ((this.aimX < 0) && (this.aimY < 0)) {
					this.noAim = true;
				}
			}

			// every kind except 6 moves under gravity
			if (this.kind != 6) {
				// Gravity grows with playerCount: 4096 << 1 = 8192, or 1/8 px per tick per tick in
				// 16.16. The cap 1048576 is 16 px per tick.
				this.velY = this.velY + (4096 << GameConfig.playerCount);
				if (this.velY > 1048576) {
					this.velY = 1048576;
				} // vertical speed held at terminal velocity

				// Wind moves the position but is never added to velX, so it does not build up and
				// does not turn the rendered heading.
				this.xFixed = this.xFixed + (this.velX + GameConfig.wind);
				this.yFixed = this.yFixed + this.velY;

			}

			// save previous position for the trail
			this.prevX = this.x;
			this.prevY = this.y;

			this.x = this.xFixed >> 16; // unpack the fixed-point position into pixels
			this.y = this.yFixed >> 16;

			switch (this.kind) {
			case 6:
				// Kind 6 skips the motion step, so it stays where it was launched and goes off
				// once ticks passes 100.
				if (this.ticks > 100) {

					// clear a circle of terrain in whichever half-buffer the blast overlaps
					if (this.x > 239) {
						// The terrain is split into two buffers, with B starting at x 255. With
						// radius 16, a centre above 239 reaches B and one below 271 reaches A, so
						// a blast centred between 240 and 270 is cleared in both.
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16 - 255, this.y - 16, 32, 32, 0, 360);
					}

					if (this.x < 271) {
						this.gfx = GameConfig.screenBufferA.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16, this.y - 16, 32, 32, 0, 360);
					}

					GameConfig.shotLanded = true;

					this.active = false;
					GameConfig.dynamitePlaced = false;
					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
					GameConfig.particles.emitDebris(this.x, this.y);

					GameConfig.camera.shake(8, 8);
					GameConfig.actorManager.applyForce(this.x + 1, this.y + 1, 100);
				}

				break;

			case 5:
				// Kind 5 does no collision test and ends on its first tick, throwing dust 8 px
				// ahead in its direction of travel.
				if (this.velX > 0) {
					GameConfig.particles.emitDust(this.x + 8, this.y, 4, 0);
				} else {
					GameConfig.particles.emitDust(this.x - 8, this.y, -4, 0);
				}

				GameConfig.shotLanded = true;
				this.active = false;
				GameConfig.camera.shake(this.velX >> 16, this.velY >> 16);

				break;

			case 8:
				// bouncing projectile: reflect on contact, detonate after 55 ticks
				if (this.collides()) {

					// A hit while moving down reflects vertically, anything else reflects
					// horizontally. The fixed position is then stepped once with the new velocity
					// to leave the surface; x and y catch up only on the next tick.
					if (this.velY > 0) {
						this.velY = -this.velY;
						this.yFixed = this.yFixed + this.velY;

					} else {
						this.velX = -this.velX;
						this.xFixed = this.xFixed + this.velX;
					}
				}

				// Goes off on the 56th tick whether or not it is touching anything.
				if (this.ticks > 55) {

					// The 64-pixel blast has radius 32, so the buffer bounds widen to 223 and 287
					// (255 minus and plus 32).
					if (this.x > 223) {
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);

						this.gfx.fillArc(this.x - 32 - 255, this.y - 32, 64, 64, 0, 360);
					}

					if (this.x < 287) {
						this.gfx = GameConfig.screenBufferA.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 32, this.y - 32, 64, 64, 0, 360);
					}
					GameConfig.shotLanded = true;
					this.active = false;
					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
					GameConfig.particles.emitSparks(this.x, this.y);

					GameConfig.camera.shake(this.velX >> 16, this.velY >> 16);
					GameConfig.actorManager.applyForce(this.x, this.y, fullStrength * 2);
				}

				break;

			case 9:
				// trail smoke while rising
				if (this.velY < 0)
				{
					this.trailCounter++;

					if (this.trailCounter == 2) {
						// A trail puff every second tick while rising, placed behind prevX/prevY
						// by twice the per-tick velocity. velX 196608 (3 px per tick) >> 15 puts
						// it 6 px back.
						GameConfig.particles.spawn(33, this.prevX - (this.velX >> 15),
								this.prevY - (this.velY >> 15), 0, 0);
						this.trailCounter = 0;
					}
				}

				if (this.collides()) {

					if (this.x > 239) {
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16 - 255, this.y - 16, 32, 32, 0, 360);
					}

					if (this.x < 271) {
						this.gfx = GameConfig.screenBufferA.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16, this.y - 16, 32, 32, 0, 360);
					}

					GameConfig.shotLanded = true;

					this.active = false;
					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
					GameConfig.particles.emitDebris(this.x, this.y);

					GameConfig.camera.shake(this.velX >> 16, this.velY >> 16);
					GameConfig.actorManager.applyForce(this.x, this.y, fullStrength);
				}

				break;

			case 0:
				// trail smoke while rising
				if (this.velY < 0)
				{
					this.trailCounter++;

					if (this.trailCounter == 2) {
						GameConfig.particles.spawn(33, this.prevX - (this.velX >> 15),
								this.prevY - (this.velY >> 15), 0, 0);
						this.trailCounter = 0;
					}
				}

				if (this.collides()) {

					if (this.x > 239) {
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16 - 255, this.y - 16, 32, 32, 0, 360);
					}

					if (this.x < 271) {
						this.gfx = GameConfig.screenBufferA.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16, this.y - 16, 32, 32, 0, 360);
					}

					GameConfig.shotLanded = true;

					this.active = false;
					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
					GameConfig.particles.emitDebris(this.x, this.y);

					GameConfig.camera.shake(this.velX >> 16, this.velY >> 16);
					GameConfig.actorManager.applyForce(this.x, this.y, fullStrength);
				}

				break;

			case 99:
				// small fragment, spawned by kind 3
				if (this.collides()) {

					if (this.x > 239) {
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 8 - 255, this.y - 8, 16, 16, 0, 360);
					}

					if (this.x < 271) {
						this.gfx = GameConfig.screenBufferA.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 8, this.y - 8, 16, 16, 0, 360);
					}

					GameConfig.shotLanded = true;

					this.active = false;
					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);

					GameConfig.particles.emitTrail(this.x, this.y);

					// Shifting by 17 gives half the camera shake of the other kinds.
					GameConfig.camera.shake(this.velX >> 17, this.velY >> 17);
					GameConfig.actorManager.applyForce(this.x, this.y, fullStrength);
				}

				break;

			case 4:

				if (this.velY < 0) {
					this.trailCounter++;

					if (this.trailCounter == 2) {
						GameConfig.particles.spawn(33, this.prevX - (this.velX >> 15), this.prevY - (this.velY >> 15), 0, 0);
						this.trailCounter = 0;
					}
				}

				if (this.collides()) {

					if (this.x > 239) {
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16 - 255, this.y - 16, 32, 32, 0, 360);
					}

					if (this.x < 271) {

						this.gfx = GameConfig.screenBufferA.getGraphics();

						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 16, this.y - 16, 32, 32, 0, 360);
					}

					GameConfig.shotLanded = true;

					this.active = false;

					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
					GameConfig.particles.emitSparks(this.x, this.y);

					GameConfig.camera.shake(this.velX >> 16, this.velY >> 16);
					GameConfig.actorManager.applyForce(this.x, this.y, fullStrength);
				}

				break;

			case 2:
				// bouncing projectile: reflect on contact, detonate after 55 ticks

				if (this.collides()) {

					if (this.velY > 0) {
						this.velY = -this.velY;
						this.yFixed = this.yFixed + this.velY;

					} else {
						this.velX = -this.velX;
						this.xFixed = this.xFixed + this.velX;
					}
				}

				if (this.ticks > 55) {

					if (this.x > 223) {
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);

						this.gfx.fillArc(this.x - 32 - 255, this.y - 32, 64, 64, 0, 360);
					}

					if (this.x < 287) {
						this.gfx = GameConfig.screenBufferA.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 32, this.y - 32, 64, 64, 0, 360);
					}
					GameConfig.shotLanded = true;
					this.active = false;
					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
					GameConfig.particles.emitDebris(this.x, this.y);

					GameConfig.camera.shake(this.velX >> 16, this.velY >> 16);
					GameConfig.actorManager.applyForce(this.x, this.y, fullStrength * 2);
				}

				break;

			case 3:
				// once falling, split into four fragments with randomised velocities

				if (this.velY > 0) {

					// This triggers once velY turns positive, at the top of the arc. The first
					// fragment keeps this velocity, and the other three each get an offset from a
					// spread of 262144 centred on zero, where 131072 is 2 px per tick.
					GameConfig.actorManager.findActorById(59908).launch(this.x, this.y, this.velX, this.velY);

					GameConfig.actorManager.findActorById(59909).launch(this.x, this.y,
							this.velX + GameConfig.randomInt(262144) - 131072,
							this.velY + GameConfig.randomInt(262144) - 131072);
					GameConfig.actorManager.findActorById(59910).launch(this.x, this.y,
							this.velX + GameConfig.randomInt(262144) - 131072,
							this.velY + GameConfig.randomInt(262144) - 131072);
					GameConfig.actorManager.findActorById(59911).launch(this.x, this.y,
							this.velX + GameConfig.randomInt(262144) - 131072,
							this.velY + GameConfig.randomInt(262144) - 131072);

					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);

					// Kind 99 is set after launch. setState also rolls each fragment's colour
					// variant.
					GameConfig.actorManager.findActorById(59908).setState(99);
					GameConfig.actorManager.findActorById(59909).setState(99);
					GameConfig.actorManager.findActorById(59910).setState(99);
					GameConfig.actorManager.findActorById(59911).setState(99);
				}

				else {
					this.trailCounter++;
					if (this.trailCounter == 2) {
						GameConfig.particles.spawn(33, this.prevX - (this.velX >> 15), this.prevY - (this.velY >> 15), 0, 0);
						this.trailCounter = 0;
					}
				}

				break;

			case 1:

				if (this.collides()) {

					// Radius 24 gives buffer bounds of 255 minus and plus 24, which are 231 and
					// 279.
					if (this.x > 231) {
						this.gfx = GameConfig.screenBufferB.getGraphics();
						this.gfx.setColor(0, 128, 255);

						this.gfx.fillArc(this.x - 24 - 255, this.y - 24, 48, 48, 0, 360);
					}

					if (this.x < 279) {
						this.gfx = GameConfig.screenBufferA.getGraphics();
						this.gfx.setColor(0, 128, 255);
						this.gfx.fillArc(this.x - 24, this.y - 24, 48, 48, 0, 360);
					}

					GameConfig.shotLanded = true;
					this.active = false;
					GameConfig.particles.spawn(32, this.x, this.y, 0, 0);
					GameConfig.particles.emitDebris(this.x, this.y);

					GameConfig.camera.shake(this.velX >> 16, this.velY >> 16);
					GameConfig.actorManager.applyForce(this.x, this.y, fullStrength * 2);
				}

				break;

			default:
				break;

			} // end switch

			// This second check uses the new position, so falling past 200 ends the turn on the
			// same tick.
			if (this.y > 200) {
				GameConfig.turnDone = true;
				GameConfig.shotInFlight = false;

				this.active = false;
			}

			if (!this.active) {
				// This overrides the true set above for any case that deactivated this tick.
				GameConfig.shotInFlight = false;
			}
		}

		return;

	}

	/**
	 * Per-frame collision test against the terrain bitmap and, after the first
	 * few ticks, against other actors.
	 */
	public boolean collides() {

		this.touching = false;
		// For the first 5 ticks, counted from launch or from the last distance-check reset, only
		// terrain counts.
		if (this.ticks > 5)
		{

			// Kind 99 fragments never test actors, so the four fragments launched together cannot
			// hit one another.
			if (this.kind != 99) {

				// Actors are tested in view-relative coordinates and terrain in world coordinates.
				if (GameConfig.actorManager.collideAt(this.x - GameConfig.cameraX,
						this.y - GameConfig.cameraY) > 0) {
					this.touching = true;
				}

			}
		}

		return GameConfig.isDarkPixel(this.x, this.y) || this.touching;
	}

	/**
	 * 3D rendering pass. Orients the mesh along the flight direction and draws
	 * the model for the current kind.
	 */
	public void drawAt(Graphics graphics, int offsetX, int offsetY) {

		// Position is recomputed from the fixed-point values, so drawing includes any bounce step
		// taken after update unpacked them.
		this.x = this.xFixed >> 16;
		this.y = this.yFixed >> 16;

		GameConfig.painter.rendering = true;

		this.relX = this.x - GameConfig.cameraX;
		this.relY = this.y - GameConfig.cameraY;

		this.phase = this.phase + 16; // advance spin phase once per draw

		// Starting at 0 in steps of 16, the value 1024 wraps to 1.
		if (this.phase > 1023) {
			this.phase = this.phase - 1023;
		} // wrap phase rotation to one full cycle

		// heading from the velocity quadrant plus the lookup table
		if (this.velX > 0) {

			if (this.velY > 0) {
				// launch clamps each component to ±1048576, and 1048576 >> 17 = 8, so both indices
				// run 0..16. The shift is arithmetic: -65536 >> 17 is -1, which gives index 7.
				this.shadeTarget = 256 + this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			} else {
				this.shadeTarget = 0 + this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			}

		} else {

			if (this.velY > 0) {
				this.shadeTarget = 512 + this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			} else {
				this.shadeTarget = 768 + this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			}
		}

		// keep the heading between 0 and 1023
		if (this.shadeTarget > 1023) {
			this.shadeTarget = this.shadeTarget - 1023;
		}
		if (this.shadeTarget < 0) {
			this.shadeTarget = this.shadeTarget + 1023;
		}

		// ease the rendered heading toward the target
		if (this.shade > this.shadeTarget)
		{
			// The step is 2 << playerCount per frame, which is 4 with playerCount 1. It is not cut
			// at the target, so shade can swing one step either side of it.
			this.shade = this.shade - (2 << GameConfig.playerCount);
		}
		if (this.shade < this.shadeTarget)
		{
			this.shade = this.shade + (2 << GameConfig.playerCount);
		}

		if (this.shade > 1023) {
			this.shade = this.shade - 1023;
		}
		if (this.shade < 0) {
			this.shade = this.shade + 1023;
		}

		GameConfig.painter.originX = this.relX;
		GameConfig.painter.originY = this.relY;

		GameConfig.painter.pendingFlush = true;

		GameConfig.painter.resetMatrix();

		GameConfig.painter.rotateX((short) 512);
		GameConfig.painter.rotateX((short) this.shade);
		GameConfig.painter.rotateZ((short) this.phase);

		GameConfig.painter.updateMatrix();

		switch (this.kind) {
		case 0:
			GameConfig.painter.detail = 16;
			GameConfig.painter.drawMesh(GameConfig.hillVertices, GameConfig.hillFaces, GameConfig.hillColors, graphics);
			break;
		case 1:

			GameConfig.painter.detail = 17;

			GameConfig.painter.drawMesh(GameConfig.terrainVertices, GameConfig.terrainFaces, GameConfig.terrainColors, graphics);
			break;
		case 2:

			GameConfig.painter.detail = 16;
			GameConfig.painter.drawMesh(GameConfig.cloudVertices, GameConfig.cloudFaces, GameConfig.cloudColors, graphics);
			break;
		case 3:
			GameConfig.painter.detail = 18;
			GameConfig.painter.drawMesh(GameConfig.rockVertices, GameConfig.rockFaces, GameConfig.rockColors, graphics);
			break;
		case 4:

			GameConfig.painter.detail = 16;
			GameConfig.painter.drawMesh(GameConfig.hillVertices, GameConfig.hillFaces, GameConfig.hillColors, graphics);

			break;

		case 5:
			GameConfig.painter.detail = 16;
			GameConfig.painter.drawMesh(GameConfig.hillVertices, GameConfig.hillFaces, GameConfig.hillColors, graphics);

			break;

		case 6:

			GameConfig.cancelSprite.setPosition(this.relX, this.relY);
			GameConfig.cancelSprite.draw(graphics);

			break;

		case 8:
			GameConfig.painter.detail = 16;
			GameConfig.painter.drawMesh(GameConfig.cloudVertices, GameConfig.cloudFaces, GameConfig.cloudColors, graphics);
			break;

		case 9:

			if (this.variant == 0) {

				// painter.scale is shared painter state. Only variant 0 raises it, and both
				// variants leave it at 750 below.
				GameConfig.painter.scale = 1000;

				GameConfig.painter.detail = 16;

				// draw order of the two spinning parts depends on the phase
				if (this.phase < 512) {
					GameConfig.painter.drawMesh(GameConfig.crosshairVertices, GameConfig.crosshairFaces, GameConfig.crossTint, graphics);
					GameConfig.painter.drawMesh(GameConfig.bubbleVertices, GameConfig.bubbleFaces, GameConfig.crossTint, graphics);

				} else {
					GameConfig.painter.drawMesh(GameConfig.bubbleVertices, GameConfig.bubbleFaces, GameConfig.crossTint, graphics);
					GameConfig.painter.drawMesh(GameConfig.crosshairVertices, GameConfig.crosshairFaces, GameConfig.crossTint, graphics);

				}

				GameConfig.painter.drawMesh(GameConfig.fireVertices, GameConfig.fireFaces, GameConfig.waterTint, graphics);
				GameConfig.painter.drawMesh(GameConfig.smokeVertices, GameConfig.smokeFaces, GameConfig.waterTint, graphics);
				GameConfig.painter.drawMesh(GameConfig.explosionVertices, GameConfig.explosionFaces, GameConfig.waterTint, graphics);
				GameConfig.painter.drawMesh(GameConfig.holyVertices, GameConfig.holyFaces, GameConfig.waterTint, graphics);

			} else {

				GameConfig.painter.detail = 16;

				if (this.phase < 512) {
					GameConfig.painter.drawMesh(GameConfig.crosshairVertices, GameConfig.crosshairFaces, GameConfig.sandTint, graphics);
					GameConfig.painter.drawMesh(GameConfig.bubbleVertices, GameConfig.bubbleFaces, GameConfig.sandTint, graphics);

				} else {
					GameConfig.painter.drawMesh(GameConfig.bubbleVertices, GameConfig.bubbleFaces, GameConfig.sandTint, graphics);
					GameConfig.painter.drawMesh(GameConfig.crosshairVertices, GameConfig.crosshairFaces, GameConfig.sandTint, graphics);

				}

				GameConfig.painter.drawMesh(GameConfig.fireVertices, GameConfig.fireFaces, GameConfig.skyTint, graphics);
				GameConfig.painter.drawMesh(GameConfig.smokeVertices, GameConfig.smokeFaces, GameConfig.skyTint, graphics);
				GameConfig.painter.drawMesh(GameConfig.explosionVertices, GameConfig.explosionFaces, GameConfig.skyTint, graphics);
				GameConfig.painter.drawMesh(GameConfig.holyVertices, GameConfig.holyFaces, GameConfig.skyTint, graphics);

			}

			GameConfig.painter.scale = 750; // restore the default light level

			break;

		case 99:

			GameConfig.painter.detail = 15;
			GameConfig.painter.drawMesh(GameConfig.arrowVertices, GameConfig.arrowFaces, GameConfig.arrowColors, graphics);

			break;

		default:
			break;
		}

		return;

	}

	/**
	 * @returns {boolean} true while the projectile is in flight
	 */
	public boolean isAlive() {
		return this.active;
	}

	/**
	 * @returns {number} current x position in pixels
	 */
	public int getPosX() {
		return this.x;
	}

	/**
	 * @returns {number} current y position in pixels
	 */
	public int getPosY() {
		return this.y;
	}

	/**
	 * @returns {number} power value set in reset
	 */
	public int getTeamId() {
		return this.power;
	}

	/**
	 * @returns {number} radius value set in reset
	 */
	public int getRadius() {
		return this.radius;
	}

	/**
	 * @param {number}
	 *            v - new radius
	 */
	public void setRadius(int v) {
		this.radius = v;
	}

	/**
	 * Turns steering on; update then mirrors the global input mode flags.
	 */
	public void enableControl() {
		this.steering = true;
	}

	/**
	 * Turns steering off.
	 */
	public void disableControl() {
		this.steering = false;
	}

	/**
	 *
	 * @description Stores an aim point and clears the noAim flag
	 * @param {number}
	 *            tileX - aim x coordinate
	 * @param {number}
	 *            tileY - aim y coordinate
	 * @returns {boolean} always true
	 */
	public boolean moveTo(int tileX, int tileY) {

		this.aimX = tileX;
		this.aimY = tileY;
		this.noAim = false;
		return true;
	}

	/**
	 *
	 * @description Stores 0 or 1 in kindFlag and any other value in kindValue
	 * @param {number}
	 *            mode - value to store
	 * @returns {boolean} always true
	 */
	public boolean setKind(int mode) {
		this.kindUnset = false;
		// 0 and 1 go to kindFlag and anything else goes to kindValue. Either way kindUnset is
		// cleared.
		if ((mode == 0) || (mode == 1)) {
			this.kindFlag = mode;
		} else {
			this.kindValue = mode;
		}
		return true;
	}

	/**
	 * @returns {number} identifier of the projectile instance
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Sets the projectile kind and rolls a new random colour variant.
	 *
	 * @param {number}
	 *            str - new kind
	 * @returns {boolean} always true
	 */
	public boolean setState(int str) {
		this.kind = str;
		this.variant = GameConfig.randomInt(2);
		return true;
	}

	/**
	 * Sets the kind to the weapon that fires this projectile.
	 */
	public boolean setPowerLevel(int level) {
		return this.setState(level);
	}

	/**
	 * @param {number}
	 *            n - new counter value
	 */
	public void setCount(int n) {
		this.count = n;
	}

	/**
	 * Fires the projectile from a start point with the given velocity.
	 * 
	 * @param {number}
	 *            x - start x coordinate
	 * @param {number}
	 *            y - start y coordinate
	 * @param {number}
	 *            vx - horizontal velocity, 16.16 fixed point
	 * @param {number}
	 *            vy - vertical velocity, 16.16 fixed point
	 */
	public void launch(int x, int y, int vx, int vy) {

		this.x = x;
		this.y = y;
		this.prevX = this.x;
		this.prevY = this.y;

		this.xFixed = this.x << 16; // to 16.16 fixed point
		this.yFixed = this.y << 16;

		this.ticks = 0;

		// The clamps below keep the angleTable indices in 0..16 here and in drawAt. update caps
		// only a positive velY, since gravity makes it grow and a bounce only flips its sign.
		this.velX = vx;
		this.velY = vy;

		// clamp both velocity components
		if (this.velY > 1048576)
		{
			this.velY = 1048576;
		}
		if (this.velX > 1048576) {
			this.velX = 1048576;
		}
		if (this.velY < -1048576) {
			this.velY = -1048576;
		}
		if (this.velX < -1048576) {
			this.velX = -1048576;
		}

		// initial heading from the velocity quadrant plus the lookup table
		if (this.velX > 0) {

			if (this.velY > 0) {
				// Seeds shade directly from the launch velocity, so drawing does not ease in from
				// the previous flight's heading.
				this.shade = 256 - this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			} else {
				this.shade = 256 + this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			}
		} else {

			if (this.velY > 0) {
				this.shade = 768 - this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			} else {
				this.shade = 768 + this.angleTable[(this.velX >> 17) + 8][(this.velY >> 17) + 8];
			}
		}

		// isAlive reports this flag. update clears it on impact, on falling past y 200, and at
		// once for kind 5.
		this.active = true;
	}

}
