/*
 * Keeps the live actor list (at most 32 entries) and a pool of ten Worm objects. Spawn types 0,
 * 10, 11 and 12 draw from that pool, while types 1 to 4 get a new object each time. spawnByType
 * picks a sprite set from GameConfig for the type, and spawnActor then obtains the actor, places
 * it and appends it. The update, force, draw and hit-test passes walk entries 0 to actorCount-1
 * and skip actors that report not alive. Every loop here uses the shared loopIndex field as its
 * counter, so none of these methods may be called from inside another's loop.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

public class ActorManager {
	/**
	 * Entries below this index are always non-null, because a spawn that fails never increments
	 * it.
	 */
	int actorCount;

	int loopIndex;

	/**
	 * Fixed capacity of 32; spawnActor refuses further spawns once it is full, until clearActors
	 * starts a new array.
	 */
	Actor[] actors;

	/**
	 * Ten Worms created once in the constructor and reused; allocActor reinitialises one through
	 * onHit before handing it out.
	 */
	Actor[] pool;

	/**
	 * Parallel to pool: true while that Worm is handed out. Only clearActors sets entries back to
	 * false.
	 */
	boolean[] inUse;

	/**
	 * Low eight bits of the last requested type, recorded even when the spawn is then refused.
	 */
	int lastType;

	/**
	 * Scratch for collideAt: the count it returns.
	 */
	int hitCount;

	Collidable hitTarget;

	public ActorManager() {
		this.actorCount = 0;
		this.loopIndex = 0;
		this.pool = new Actor[10];
		this.inUse = new boolean[10];
		this.hitCount = 0;
		this.actors = new Actor[32];
		this.loopIndex = 0;
		while (this.loopIndex < 10) {
			this.pool[this.loopIndex] = new Worm();
			this.inUse[this.loopIndex] = false;
			++this.loopIndex;
		}
	}

	/**
	 * Returns false in three cases: the list already holds 32 actors, the type is not one of 0-4
	 * or 10-12, or place throws. For an unknown type the slot stays null, the place call throws
	 * and the exception is caught. Only on success does actorCount grow.
	 */
	public boolean spawnActor(final Collidable[] sprites, final int type,
			final int x, final int y, final int weight, final int power,
			final int layer) {
		try {
			this.lastType = (type & 0xFF);
			if (this.actorCount >= 32) {
				return false;
			}
			// Cleared so that an unknown type reaches place with null and fails, rather than
			// re-placing an entry left behind by an earlier spawn whose place threw.
			this.actors[this.actorCount] = null;
			switch (type) {
			default:
				break;
			case 0:
				this.actors[this.actorCount] = this.allocActor(0);
				break;
			case 1:
				this.actors[this.actorCount] = new IntroScene();
				break;
			case 2:
				this.actors[this.actorCount] = new Projectile();
				break;
			case 3:
			case 4: {
				this.actors[this.actorCount] = new Projectile2();
				break;
			}
			case 10:
				this.actors[this.actorCount] = this.allocActor(10);
				break;
			case 11:
				this.actors[this.actorCount] = this.allocActor(11);
				break;
			case 12:
				this.actors[this.actorCount] = this.allocActor(12);
				break;
			}
			this.actors[this.actorCount].place(sprites, x, y, type, weight, power, layer);
			++this.actorCount;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Chooses the sprite array passed on to place. Types 0 and 12 each use one fixed nine-sprite
	 * set, 2 uses just the mine sprite, 1 an empty array, and 3 and 4 null. Types 10 and 11 pick
	 * one of three sets from GameConfig.muted and scrollX. For 10: muted with scrollX 1 gives the
	 * flag/crate set, muted otherwise the panel set, and unmuted the aim set. For 11 the same
	 * three cases give the panel, aim and flag/crate sets. Any other type returns false without
	 * spawning.
	 */
	public boolean spawnByType(final int type, final int x, final int y,
			final int weight, final int power, final int layer) {
		this.lastType = (type & 0xFF);
		switch (type) {
		case 0:
			return this.spawnActor(new Collidable[] { GameConfig.aimSprite,
					GameConfig.jumpSprite, GameConfig.fireSprite, GameConfig.ropeSprite, GameConfig.bazookaSprite,
					GameConfig.grenadeSprite, GameConfig.mineSprite, GameConfig.dynamiteSprite,
					GameConfig.sheepSprite }, type, x, y, weight, power, layer);
		case 1:
			return this.spawnActor(new Collidable[0], type, x, y, weight, power, layer);
		case 2:
			return this
					.spawnActor(new Collidable[] { GameConfig.mineSprite }, type, x, y,
							weight, power, layer);
		case 3:
			return this.spawnActor(null, type, x, y, weight, power, layer);
		case 4:
			return this.spawnActor(null, type, x, y, weight, power, layer);
		case 10:
			if (GameConfig.muted) {
				if (GameConfig.scrollX == 1) {
					return this.spawnActor(
							new Collidable[] { GameConfig.flagSprite, GameConfig.crateSprite,
									GameConfig.fireSprite, GameConfig.ropeSprite,
									GameConfig.bazookaSprite, GameConfig.menuSprite,
									GameConfig.mineSprite, GameConfig.dynamiteSprite,
									GameConfig.airstrikeSprite }, type, x, y, weight, power, layer);
				}
				return this.spawnActor(
						new Collidable[] { GameConfig.panelSprite, GameConfig.scrollSprite,
								GameConfig.fireSprite, GameConfig.ropeSprite, GameConfig.bazookaSprite,
								GameConfig.titleSprite, GameConfig.mineSprite, GameConfig.dynamiteSprite,
								GameConfig.holySprite }, type, x, y, weight, power, layer);
			} else {
				return this.spawnActor(new Collidable[] { GameConfig.aimSprite,
						GameConfig.jumpSprite, GameConfig.fireSprite, GameConfig.ropeSprite,
						GameConfig.bazookaSprite, GameConfig.grenadeSprite, GameConfig.mineSprite,
						GameConfig.dynamiteSprite, GameConfig.sheepSprite }, type, x, y, weight, power,
						layer);
			}
		case 11:
			if (GameConfig.muted) {
				if (GameConfig.scrollX == 1) {
					return this.spawnActor(
							new Collidable[] { GameConfig.panelSprite, GameConfig.scrollSprite,
									GameConfig.fireSprite, GameConfig.ropeSprite,
									GameConfig.bazookaSprite, GameConfig.titleSprite,
									GameConfig.mineSprite, GameConfig.dynamiteSprite,
									GameConfig.holySprite }, type, x, y, weight, power, layer);
				}
				return this.spawnActor(new Collidable[] { GameConfig.aimSprite,
						GameConfig.jumpSprite, GameConfig.fireSprite, GameConfig.ropeSprite,
						GameConfig.bazookaSprite, GameConfig.grenadeSprite, GameConfig.mineSprite,
						GameConfig.dynamiteSprite, GameConfig.sheepSprite }, type, x, y, weight, power,
						layer);
			} else {
				return this.spawnActor(new Collidable[] { GameConfig.flagSprite,
						GameConfig.crateSprite, GameConfig.fireSprite, GameConfig.ropeSprite,
						GameConfig.bazookaSprite, GameConfig.menuSprite, GameConfig.mineSprite,
						GameConfig.dynamiteSprite, GameConfig.airstrikeSprite }, type, x, y, weight,
						power, layer);
			}
		case 12:
			return this.spawnActor(
					new Collidable[] { GameConfig.panelSprite, GameConfig.scrollSprite,
							GameConfig.fireSprite, GameConfig.ropeSprite, GameConfig.bazookaSprite,
							GameConfig.titleSprite, GameConfig.mineSprite, GameConfig.dynamiteSprite,
							GameConfig.holySprite }, type, x, y, weight, power, layer);
		default:
			return false;
		}
	}

	/**
	 * Same as spawnByType with layer 0.
	 */
	public boolean spawn(final int type, final int x, final int y, final int weight,
			final int power) {
		return this.spawnByType(type, x, y, weight, power, 0);
	}

	public void updateActors() {
		this.loopIndex = 0;
		while (this.loopIndex < this.actorCount) {
			if (this.actors[this.loopIndex].isAlive()) {
				this.actors[this.loopIndex].update();
			}
			++this.loopIndex;
		}
	}

	/**
	 * Passes the blast origin and force to each alive actor's applyImpulse; each actor works out
	 * its own push from its distance to the origin.
	 */
	public void applyForce(final int originX, final int originY, final int force) {
		this.loopIndex = 0;
		while (this.loopIndex < this.actorCount) {
			if (this.actors[this.loopIndex].isAlive()) {
				this.actors[this.loopIndex].applyImpulse(originX, originY, force);
			}
			++this.loopIndex;
		}
	}

	public void drawActors(final Graphics g, final int offsetX, final int offsetY) {
		this.loopIndex = 0;
		while (this.loopIndex < this.actorCount) {
			if (this.actors[this.loopIndex].isAlive()) {
				this.actors[this.loopIndex].drawAt(g, offsetX, offsetY);
			}
			++this.loopIndex;
		}
	}

	/**
	 * Counts alive actors hit at (px, py), considering only those whose getOwnerId is positive and
	 * not 2. An actor with a current sprite is tested through that sprite's collides call. One
	 * without falls back to its own checkHit, which for Projectile2 also sets GameConfig hit
	 * flags. An exception from one actor is logged and the loop moves on to the next.
	 */
	public int collideAt(final int px, final int py) {
		this.hitCount = 0;
		this.loopIndex = 0;
		while (this.loopIndex < this.actorCount) {
			if (this.actors[this.loopIndex].isAlive()
					&& this.actors[this.loopIndex].getOwnerId() != 2
					&& this.actors[this.loopIndex].getOwnerId() > 0) {
				try {
					this.hitTarget = this.actors[this.loopIndex]
							.getCurrentSprite();
					if (this.hitTarget != null) {
						if ((this.hitTarget.collides(px, py, false))) {
							++this.hitCount;
						}
					} else if (this.actors[this.loopIndex].checkHit(px, py)) {
						++this.hitCount;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			++this.loopIndex;
		}
		return this.hitCount;
	}

	/**
	 * Returns the first actor, alive or not, whose getTeamId equals id, or null if none does; for
	 * Projectile2 that id is the weight given at spawn.
	 */
	public Actor findActorById(final int id) {
		this.loopIndex = 0;
		while (this.loopIndex < this.actorCount) {
			if (id == this.actors[this.loopIndex].getTeamId()) {
				return this.actors[this.loopIndex];
			}
			++this.loopIndex;
		}
		return null;
	}

	/**
	 * Each reset failure is swallowed so the remaining actors are still released. Afterwards a new
	 * empty array and a fully free pool let later spawns start again from slot 0 and pool slot 0.
	 */
	public void clearActors() {
		try {
			this.loopIndex = 0;
			while (this.loopIndex < this.actorCount) {
				try {
					this.actors[this.loopIndex].reset();
				} catch (Exception ex) {
				}
				this.actors[this.loopIndex] = null;
				++this.loopIndex;
			}
		} catch (Exception ex2) {
		}
		this.actors = new Actor[32];
		this.actorCount = 0;
		for (int i = 0; i < this.inUse.length; ++i) {
			this.inUse[i] = false;
		}
	}

	/**
	 * Hands out the first free pooled Worm after reinitialising it with onHit(type, slotIndex, 0),
	 * so the pool slot index is the id that onHit receives.
	 */
	public Actor allocActor(final int type) {
		this.loopIndex = 0;
		while (this.loopIndex < 10) {
			if (!this.inUse[this.loopIndex]) {
				this.pool[this.loopIndex].onHit(type, this.loopIndex, 0);
				this.inUse[this.loopIndex] = true;
				return this.pool[this.loopIndex];
			}
			++this.loopIndex;
		}
		// every pooled actor is in use: reuse the first one
		this.pool[0].onHit(type, 0, 0);
		this.inUse[0] = true;
		return this.pool[0];
	}
}
