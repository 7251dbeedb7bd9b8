/*
 * Models a map object that sits on the terrain until an explosion pushes it; spawn type 3 draws as
 * a bunker and type 4 as a bubble sprite. place drops it onto solid ground. applyImpulse from a
 * blast lowers health, sets a velocity and starts it moving, and update then applies gravity,
 * lands it on dark pixels and bounces it until slow. checkHit tests a screen-space box around it
 * and raises GameConfig.bunkerHit or GameConfig.targetHit. Once targetHit is set, isBlocked stops
 * finding ground, so a moving object falls until its y passes GameConfig.screenWidth and it is
 * marked not alive with GameConfig.targetFellOut set.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

public class Projectile2 extends Actor {
	final int bunkerKind;

	final int targetKind;

	boolean dead;

	String label;

	int health;

	int energy;

	boolean alive;

	boolean falling;

	boolean airborne;

	boolean sleeping;

	boolean fired;

	boolean settled;

	int x;

	int y;

	int kind;

	int power;

	int weight;

	int screenX;

	int screenY;

	int prevX;

	int prevY;

	int layer;

	boolean moving;

	int velX;

	int velY;

	boolean controlled;

	int frames;

	int bounceCount;

	/**
	 * Scratch for applyImpulse: the 16.16 factor of force over squared distance, and the offsets
	 * from the blast origin.
	 */
	long scale;

	long dx;

	long dy;

	/**
	 * Screen-space hit box built by checkHit. It keeps its initial zeros for kinds other than 3
	 * and 4, and no point can satisfy those strict tests.
	 */
	int hitTop;

	int hitLeft;

	int hitBottom;

	int hitRight;

	public Projectile2() {
		this.bunkerKind = 3;
		this.targetKind = 4;
		this.dead = false;
		this.health = 100;
		this.energy = 100;
		this.alive = true;
		this.falling = false;
		this.airborne = false;
		this.sleeping = false;
		this.fired = false;
		this.settled = false;
		this.x = 0;
		this.y = 0;
		this.kind = 0;
		this.power = 0;
		this.weight = 0;
		this.screenX = 0;
		this.screenY = 0;
		this.prevX = 0;
		this.prevY = 0;
		this.moving = false;
		this.velX = 0;
		this.velY = 0;
		this.frames = 0;
		this.bounceCount = 0;
		this.scale = 0L;
		this.dx = 0L;
		this.dy = 0L;
	}

	/**
	 * Expects GameConfig.targetHit to be false, otherwise isBlocked never reports ground and the
	 * first loop does not end. Example: with solid ground from y 57 down and a start at y 0, the
	 * object steps down to y 60, then climbs back to 56, the first free pixel.
	 */
	public void place(final Collidable[] sprites, final int x, final int y,
			final int kind, final int weight, final int power,
			final int layer) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.power = power;
		this.weight = weight;
		this.layer = layer;
		// drop down until the ground is hit, then step back up out of it
		while (!this.isBlocked()) {
			this.y += 10;
		}
		while (this.isBlocked()) {
			this.y--;
		}
	}

	public void update() {
		switch (this.kind) {
		default: {
			if (this.y > GameConfig.screenWidth) {
				this.alive = false;
				GameConfig.targetFellOut = true;
			}
			// Gravity adds 1 to velY each frame, up to 8, and the object falls velY+1 pixels. On
			// landing both speeds are halved and velY is turned upward. A landing at 8 bounces
			// back at -4, while one at 3 becomes -1 and stops.
			if (this.moving) {
				this.velY++;
				if (this.velY > 8) {
					this.velY = 8;
				}
				// horizontal velocity is not applied while falling
				this.y += this.velY;
				++this.y;
				if (!this.isBlocked()) {
					break;
				}
				while (this.isBlocked()) {
					--this.y;
				}
				this.velY >>= 1;
				this.velX >>= 1;
				if (this.velY > 0) {
					this.velY = -this.velY;
				}
				if (this.velY > -2 && this.velY < 2) {
					this.moving = false;
				}
				break;
			}
			break;
		}
		}
	}

	/**
	 * A dark pixel at the object's position counts as solid ground.
	 */
	public boolean isBlocked() {
		if (GameConfig.targetHit) {
			return false;
		}
		return GameConfig.isDarkPixel(this.x, this.y);
	}

	public void drawAt(final Graphics g, final int offsetX, final int offsetY) {
		this.screenX = this.x - GameConfig.cameraX;
		this.screenY = this.y - GameConfig.cameraY;
		if (this.screenX < -14 || this.screenX > 146) {
			return;
		}
		if (this.screenY < -25 || this.screenY > 201) {
			return;
		}
		switch (this.kind) {
		// Only the back image is drawn here. The front's position and showBunkerFront are left in
		// GameConfig for another pass to draw. Anchor 17 (HCENTER|TOP) centres the image on x, and
		// bunkerY puts the front's bottom 3 px below the object's y.
		case 3: {
			GameConfig.showBunkerFront = true;
			GameConfig.bunkerX = this.screenX;
			GameConfig.bunkerY = this.screenY - GameConfig.bunkerFrontImage.getHeight() + 3;
			g.drawImage(GameConfig.bunkerBackImage, this.screenX, GameConfig.bunkerY + 8, 17);
			break;
		}
		case 4: {
			GameConfig.bubbleSprite.setPosition(this.screenX, this.screenY);
			GameConfig.bubbleSprite.draw(g);
			break;
		}
		}
	}

	public boolean isAlive() {
		return this.alive;
	}

	public boolean isDead() {
		return this.dead;
	}

	public int getPosX() {
		return this.x;
	}

	public int getPosY() {
		return this.y;
	}

	/**
	 * Returns weight, which ActorManager.findActorById matches against.
	 */
	public int getTeamId() {
		return this.weight;
	}

	public int getPower() {
		return this.power;
	}

	public void setPower(final int power) {
		this.power = power;
	}

	public void setSkin(final String label) {
		this.label = label;
	}

	public void enableControl() {
		this.controlled = true;
	}

	public void disableControl() {
		this.controlled = false;
	}

	public boolean hitTestAt(final int px, final int py) {
		return true;
	}

	public boolean acceptsInput(final int key) {
		return true;
	}

	public void onHit(final int type, final int id, final int extra) {
	}

	/**
	 * Each velocity component is about force divided by distance along that axis; the vertical one
	 * is always made upward, then clamped to ±4 across and -8 up, and the first step is applied at
	 * once. Example: a blast 10 px to the left at the same height with force 400 gives dx 10, dy 0
	 * and scale 400*65536/100 = 262144. Health then loses 256, velX is 40 clamped to 4, and velY
	 * is 0.
	 */
	public void applyImpulse(final int originX, final int originY, final int force) {
		this.dx = this.x - originX;
		this.dy = originY - this.y;
		this.scale = ((long) force << 16) / Math.max(1, this.dx * this.dx + this.dy * this.dy);
		this.health = (int) (this.health - (this.scale >> 10));
		this.velX = (int) (this.dx * this.scale >> 16);
		this.velY = (int) (this.dy * this.scale >> 16);
		if (this.velY > 0) {
			this.velY = -this.velY;
		}
		if (this.velX > 4) {
			this.velX = 4;
		}
		if (this.velY < -8) {
			this.velY = -8;
		}
		if (this.velX < -4) {
			this.velX = -4;
		}
		this.x += this.velX;
		this.y += this.velY;
		this.moving = true;
	}

	/**
	 * Returns kind, so ActorManager.collideAt includes these objects (kinds 3 and 4).
	 */
	public int getOwnerId() {
		return this.kind;
	}

	/**
	 * px and py are screen coordinates, since the box subtracts the camera position. The bunker
	 * box spans the front image's width centred on x and its height above y. The bubble box spans
	 * x-15 to x+10 and y-10 to y+10. Box edges do not count as hits.
	 */
	public boolean checkHit(final int px, final int py) {
		switch (this.kind) {
		case 3: {
			this.hitTop = this.y - GameConfig.cameraY - GameConfig.bunkerFrontImage.getHeight();
			this.hitBottom = this.y - GameConfig.cameraY;
			this.hitLeft = this.x - GameConfig.cameraX - (GameConfig.bunkerFrontImage.getWidth() >> 1);
			this.hitRight = this.x - GameConfig.cameraX + (GameConfig.bunkerFrontImage.getWidth() >> 1);
			break;
		}
		case 4: {
			this.hitTop = this.y - GameConfig.cameraY - 10;
			this.hitBottom = this.y - GameConfig.cameraY + 10;
			this.hitLeft = this.x - GameConfig.cameraX - 15;
			this.hitRight = this.x - GameConfig.cameraX + 10;
			break;
		}
		}
		if (px < this.hitRight && px > this.hitLeft && py < this.hitBottom
				&& py > this.hitTop) {
			switch (this.kind) {
			default: {
				return true;
			}
			case 3: {
				GameConfig.bunkerHit = true;
				return true;
			}
			case 4: {
				GameConfig.targetHit = true;
				return true;
			}
			}
		}
		return false;
	}
}
