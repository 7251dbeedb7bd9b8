package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

/**
 * One thing of a level that ActorManager keeps: a worm, a projectile, a target
 * or bunker, or the air strike. A member a kind of actor has no use for keeps
 * the neutral default written here.
 */
public abstract class Actor {

	/**
	 * Puts the actor into the level at x, y. Kinds that ignore some of the arguments are still
	 * passed all of them.
	 */
	public abstract void place(Collidable[] sprites, int x, int y, int type,
			int id, int power, int layer);

	public abstract void update();

	public abstract void drawAt(Graphics g, int offsetX, int offsetY);

	public abstract boolean isAlive();

	public abstract int getPosX();

	public abstract int getPosY();

	/** The id given to spawn, which ActorManager.findActorById looks for. */
	public abstract int getTeamId();

	/** The type given to spawn. */
	public int getOwnerId() {
		return 0;
	}

	/**
	 * This is separate from isAlive. This default never reports death, so only an actor that
	 * overrides it can be dead here.
	 */
	public boolean isDead() {
		return false;
	}

	public int getFacing() {
		return 0;
	}

	public int getFacingAngle() {
		// -1 is not an angle: it stands for an actor that does not aim.
		return -1;
	}

	public Collidable getCurrentSprite() {
		return null;
	}

	public boolean checkHit(int px, int py) {
		return false;
	}

	public void applyImpulse(int originX, int originY, int force) {
	}

	public void onHit(int type, int index, int extra) {
	}

	public void reset() {
	}

	public void enableControl() {
	}

	public void disableControl() {
	}

	/**
	 * The default refuses with false, as do setPowerLevel and moveTo below, so a caller can tell
	 * whether the actor took the change.
	 */
	public boolean setState(int state) {
		return false;
	}

	public boolean setPowerLevel(int level) {
		return false;
	}

	public boolean moveTo(int x, int y) {
		return false;
	}

	public void launch(int x, int y, int vx, int vy) {
	}

	public void selectWeapon(byte type) {
	}

	public void setAmmo(int[] ammo, boolean limited) {
	}

	public void setFacing(int dir) {
	}

	public void setFrozen(boolean frozen) {
	}

	public void setOwnerId(int id) {
	}

	public void setSkin(String name) {
	}
}
