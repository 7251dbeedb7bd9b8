/*
 * Runs a worm actor's turn logic and drawing. Each update() fills the same movement, aim, fire and
 * weapon-switch flags, from the keys for a player-controlled worm or from an automatic
 * aim-and-fire routine when frozen. It then moves the worm, settles it onto terrain, charges and
 * fires the chosen weapon, and clears the flags. drawAt() renders the sprite, charge trail, weapon
 * sprite, health label and weapon overlays from the same position and facing fields. Health drops
 * through applyTerrainDamage and applyImpulse. place() must run first, because every collision and
 * draw indexes its sprite array by animState.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

public class Worm extends Actor
{

	/**
	 * Fixes tuning constants and starting state. Weapon ids 0 to 9 index ammoCounts, where -1
	 * means unlimited: fire() only decrements positive counts, and a count of 0 blocks firing.
	 */
	public Worm()
	{
		bodyWidth = 8;
		stepHeight = 6;
		climbSpeed = 2;
		animState = 0;
		fallCount = 0;
		walkSpeed = 2;
		jumpPower = 3;
		fireDelay = 4;
		aimSpeed = 5;
		aimLimit = 6;
		stunFrames = 7;
		deathAnim = 8;
		teamIndex = 1;
		turnState = 1;
		maxTurnTime = GameConfig.scale;
		dead = false;
		fallStep = 8;
		targetIndex = -1;
		sightRange = 10;
		lastPosY = 0;
		launchCount = 0;
		health = 100;
		displayHealth = 100;
		flashFrames = 20;
		fallDamageTable = new int[] {
			18, 17, 16, 13, 9, 7, 6, 5, 4, 3,
			3, 2, 2, 2, 2, 2
		};
		windCounter = 0;
		landed = false;
		needsRedraw = true;
		alive = true;
		hasFired = false;
		jumping = false;
		controlled = false;
		exploding = false;
		deathTimer = 0;
		moveLeft = false;
		moveRight = false;
		aimUp = false;
		aimDown = false;
		charging = false;
		nextWeapon = false;
		previousWeapon = false;
		chargeActive = false;
		releaseCharge = false;
		hitFlag = false;
		mode = 0;
		facingAngle = -1;
		aimPower = 10;
		posX = 0;
		posY = 0;
		ownerId = 0;
		facing = 0;
		teamId = 0;
		screenX = 0;
		screenY = 0;
		startX = 0;
		startY = 0;
		targetX = -1;
		targetY = -1;
		idle = true;
		aimCharge = 0;
		aimTimer = 0;
		visible = true;
		wasCharging = false;
		maxPower = 256;
		ageTicks = 0;
		damageTaken = 0;
		powerLevel = 0;
		ammoCount = 0;
		chargeLevel = 0;
		knockedBack = false;
		knockX = 0;
		knockY = 0;
		aimTargetAngle = -1;
		chargeMax = 19;
		scanIndex = 0;
		// Starts larger than any horizontal gap the scan in update() measures, so the first
		// qualifying opponent replaces it.
		closestDist = 0x5f5e100;
		index = 0;
		spawnIndex = 0;
		prevTick = 0;
		projVx = 0;
		projVy = 0;
		knockImpulse = 0L;
		dxTarget = 0L;
		dyTarget = 0L;
		frozen = false;
		weaponBazooka = 0;
		weaponMortar = 1;
		weaponGrenade = 2;
		weaponCluster = 3;
		weaponMissile = 4;
		weaponShotgun = 5;
		weaponDynamite = 6;
		weaponAirStrike = 7;
		weaponBouncyBomb = 8;
		weaponFirework = 9;
		ammoCounts = new int[] {-1, 2, 3, 1, 1, 3, 2, 1, 1, 1};
	}

	/**
	 * Binds the sprite set and spawn point and saves each sprite's current frame in spriteFrames,
	 * so later draws can restore it. It then drops the worm onto the ground below the spawn point.
	 * Facing 1 means left (angle 180); any other value means right (angle 0).
	 */
	public void place(Collidable aobj[], int x, int y, int id, int team, int dir, int deathSound)
	{
		sprites = aobj;
		posX = x;
		posY = y;
		startX = posX;
		startY = posY;
		ownerId = id;
		facing = dir;
		if (facing == 1)
		{
			facingAngle = 180;
		}
		else
		{
			facingAngle = 0;
		}
		teamId = team;
		spriteFrames = new int[sprites.length];
		for (int i = 0; i < sprites.length; i++)
		{
			spriteFrames[i] = sprites[i].getFrame();
		}
		explosionType = deathSound;
		// Coarse drop in steps of stepHeight (6) until the foot point is inside terrain. This can
		// overshoot by up to 5 pixels.
		for (; !isSolid(); posY += stepHeight)
		{
		}
		// Climbs back one pixel at a time until the foot point is clear, leaving the worm resting
		// on the surface.
		for (; isSolid(); posY--)
		{
		}
	}

	/**
	 * Places the current sprite in screen space and asks the particle system for the damage it
	 * takes, passing aimPower. A worm that is not the current actor loses twice that damage unless
	 * bunkerHit is set: a damage of 7 costs 14 health. The current worm is only damaged when
	 * ownerId exceeds 255, and its health is mirrored into GameConfig.horizonY.
	 */
	public void applyTerrainDamage()
	{
		screenX = posX - GameConfig.cameraX;
		screenY = posY - GameConfig.cameraY;
		sprites[animState].setFrame(spriteFrames[animState]);
		sprites[animState].setDirection(facing);
		sprites[animState].setPosition(screenX, screenY);
		lastDamage = GameConfig.particles.collide(sprites[animState], GameConfig.cameraX, GameConfig.cameraY, aimPower);
		if (GameConfig.currentActor != this)
		{
			if (!GameConfig.bunkerHit)
			{
				health -= lastDamage << 1;
			}
		}
		else
		{
			if (ownerId > 255 && !GameConfig.bunkerHit)
			{
				health -= lastDamage << 1;
			}
			GameConfig.horizonY = health;
		}
	}

	public void update()
	{
		ageTicks++;
		if (alive && !dead)
		{
			// The shown health moves one point per update toward the real value. A drop from 100
			// to 86 takes 14 updates, and healthCounting stays set while it counts.
			if (displayHealth < health)
			{
				displayHealth++;
				GameConfig.healthCounting = true;
			}
			else
			if (displayHealth > health)
			{
				displayHealth--;
				GameConfig.healthCounting = true;
			}
		}
		applyTerrainDamage();
		// Falling below this limit counts as leaving the map. The actor slot is freed and the turn
		// ends.
		if (posY > GameConfig.screenWidth)
		{
			alive = false;
			GameConfig.actorManager.inUse[index] = false;
			GameConfig.turnDone = true;
			GameConfig.healthCounting = false;
			GameConfig.clockStopped = true;
		}
		// Runs once per life, because it sets dead, until onHit clears it. On the first pass it
		// spawns two effects, at the sprite top and at the feet. It also starts deathTimer at 100,
		// which drawAt reads, and plays explosionType. The early return stops all movement for
		// that update.
		if (health <= 0 && !dead)
		{
			dead = true;
			GameConfig.healthCounting = false;
			GameConfig.clockStopped = true;
			if (exploding)
			{
				if (ownerId >= 256)
				{
					if (deathTimer < 0)
					{
						exploding = false;
						health = 100;
					}
					else
					{
						deathTimer--;
					}
				}
			}
			else
			{
				GameConfig.particles.spawn(32, posX, posY - sprites[animState].height, 0, 0);
				GameConfig.particles.spawn(32, posX, posY, 0, 0);
				exploding = true;
				deathTimer = 100;
				GameConfig.fontHandler.playSound((byte) explosionType);
			}
			return;
		}
		// Pose 5 is the aiming pose and persists across updates. Any other pose drops back to pose
		// 1 and is re-chosen by the input handling below.
		if (animState != 5)
		{
			animState = 1;
		}
		// Knockback flight, suspended in fullScreen. knockY gains 1 per update as gravity, capped
		// at 8, and the worm is probed 2 pixels lower for ground.
		if (knockedBack && !GameConfig.fullScreen)
		{
			knockY++;
			if (knockY > 8)
			{
				knockY = 8;
			}
			posX += knockX;
			posY += knockY;
			animState = 8;
			posY += 2;
			// On contact the worm bounces: a hit while still rising reverses knockX, and both
			// velocities are then halved, with knockY turned upward. A landing at knockY 8
			// rebounds at -4, and flight ends once knockY is between -1 and 1. The shift rounds
			// toward negative values, so a knockX of -1 stays -1 while 1 becomes 0.
			if (isSolid())
			{
				if (knockY < 0)
				{
					knockX = -knockX;
					posX += knockX;
				}
				for (; isSolid(); posY--)
				{
				}
				needsRedraw = true;
				knockY >>= 1;
				knockX >>= 1;
				if (knockY > 0)
				{
					knockY = -knockY;
				}
				if (knockY > -2 && knockY < 2)
				{
					knockedBack = false;
				}
			}
		}
		// Only the current actor, while alive, reads input or the automatic routine and can move,
		// aim or fire.
		if (this != GameConfig.currentActor || dead)
		{
			return;
		}
		// Automatic control. All inputs are cleared first, then at most one action is chosen per
		// update. Within 70 pixels to the right of the last column position, the worm walks: left
		// if that column has focus, otherwise right. stuckCount counts updates in which the
		// previous step made no progress, and after 5 of them it stops walking.
		if (frozen)
		{
			moveLeft = false;
			moveRight = false;
			aimUp = false;
			aimDown = false;
			charging = false;
			if (stuckCount < 5 && posX - MenuScreen.columnPositions[MenuScreen.columnPositions.length - 1] > 0 && posX - MenuScreen.columnPositions[MenuScreen.columnPositions.length - 1] < 70)
			{
				if (MenuScreen.focusColumn == MenuScreen.columnPositions.length - 1)
				{
					moveLeft = true;
					turnedAround = true;
				}
				else
				{
					moveRight = true;
					turnedAround = true;
				}
				if (moveRight && lastX >= posX || moveLeft && lastX <= posX)
				{
					stuckCount++;
				}
				else
				{
					stuckCount = 0;
				}
				lastX = posX;
			}
			else
			{
				// Once past the walking phase, the worm faces left once before planning a shot.
				if (turnedAround)
				{
					facing = 1;
					facingAngle = 180;
					turnedAround = false;
				}
				// With no target angle, the worm picks the nearest living opponent that has an
				// ownerId of 10 to 12, a different owner and a different team. closestDist keeps
				// the signed gap posX minus target, and wind stretches it by wind/2^20. A positive
				// gap (target to the left) gives 225 + 45 - 4*(gap/36) below 360. For example, a
				// gap of 100 gives 225 + 45 - 8 = 262, and a gap of -100 gives 315 - 37 = 278.
				if (aimTargetAngle < 0)
				{
					for (scanIndex = 0; scanIndex < GameConfig.actorManager.actorCount; scanIndex++)
					{
						if (GameConfig.actorManager.actors[scanIndex].isAlive() && GameConfig.actorManager.actors[scanIndex].getOwnerId() > 9 && GameConfig.actorManager.actors[scanIndex].getOwnerId() < 13 && GameConfig.actorManager.actors[scanIndex].getOwnerId() != ownerId && GameConfig.actorManager.actors[scanIndex].getTeamId() != teamId && Math.abs(posX - GameConfig.actorManager.actors[scanIndex].getPosX()) < Math.abs(closestDist) && GameConfig.actorManager.actors[scanIndex].isAlive())
						{
							closestDist = posX - GameConfig.actorManager.actors[scanIndex].getPosX();
						}
					}

					windTerm = GameConfig.wind;
					closestDist += (closestDist * windTerm) >> 20;
					if (closestDist > 0)
					{
						aimTargetAngle = 225;
						if (closestDist < 360)
						{
							aimTargetAngle += 45 - ((closestDist / 36) << 2);
						}
					}
					else
					{
						aimTargetAngle = 315;
						if (-closestDist < 360)
						{
							aimTargetAngle -= 45 - ((-closestDist / 36) << 2);
						}
					}
					// the computer player picks a random weapon
					weaponType = (byte) GameConfig.randomInt(8);
					// Weapons with no ammo, and the three that skip aiming and charging (see the
					// firing step below), fall back to weapon 0.
					if (ammoCounts[weaponType] == 0)
					{
						weaponType = 0;
					}
					if (weaponType == weaponShotgun || weaponType == weaponDynamite || weaponType == weaponAirStrike)
					{
						weaponType = 0;
					}
					if (!GameConfig.shotFired)
					{
						GameConfig.hudWeapon = weaponType;
						GameConfig.hudAmmo = ammoCounts[weaponType];
					}
				}
				else
				if (facingAngle - aimTargetAngle < -2)
				{
					aimUp = true;
				}
				else
				if (facingAngle - aimTargetAngle > 2)
				{
					aimDown = true;
				}
				else
				if (chargeLevel < chargeMax)
				{
					charging = true;
				}
				else
				{
					aimTargetAngle = -1;
					closestDist = 0x5f5e100;
					animState = 1;
				}
			}
		}
		else
		if (controlled)
		{
			if (GameConfig.fullScreen)
			{
				moveLeft = false;
				moveRight = false;
			}
			else
			{
				moveLeft = GameConfig.leftPressed;
				moveRight = GameConfig.rightPressed;
			}
			aimUp = GameConfig.upPressed;
			aimDown = GameConfig.downPressed;
			charging = GameConfig.firePressed;
			nextWeapon = GameConfig.nextWeaponPressed;
			previousWeapon = GameConfig.previousWeaponPressed;
		}
		// Walks one pixel. If the foot point lands in terrain, the worm tries standing 8 pixels
		// higher, and if that is also solid both changes are undone.
		if (moveLeft)
		{
			animState = 0;
			facing = 1;
			facingAngle = 180;
			posX--;
			if (isHeadBlocked())
			{
				posY -= 8;
				if (isHeadBlocked())
				{
					posX++;
					posY += 8;
				}
			}
		}
		if (moveRight)
		{
			animState = 0;
			facing = 0;
			facingAngle = 0;
			posX++;
			if (isHeadBlocked())
			{
				posY -= 8;
				if (isHeadBlocked())
				{
					posX--;
					posY += 8;
				}
			}
		}
		// Aim turns 4 degrees per update, mirrored by facing: for the same key, facing right
		// subtracts and facing left adds. The three unaimed weapons ignore aim keys.
		if (aimUp && weaponType != weaponShotgun && weaponType != weaponDynamite && weaponType != weaponAirStrike)
		{
			animState = 5;
			if (facing == 0)
			{
				facingAngle -= 4;
			}
			else
			{
				facingAngle += 4;
			}
			if (facingAngle < 0)
			{
				facingAngle = 359;
			}
			if (facingAngle > 359)
			{
				facingAngle = 0;
			}
			aimDirty = true;
		}
		else
		if (aimDown && weaponType != weaponShotgun && weaponType != weaponDynamite && weaponType != weaponAirStrike)
		{
			animState = 5;
			if (facing == 0)
			{
				facingAngle += 4;
			}
			else
			{
				facingAngle -= 4;
			}
			if (facingAngle > 359)
			{
				facingAngle = 0;
			}
			if (facingAngle < 0)
			{
				facingAngle = 359;
			}
			aimDirty = true;
		}
		else
		if (aimDirty && !aimDown && !aimUp)
		{
			if (facingAngle < 270 && facingAngle > 90)
			{
				facing = 1;
			}
			else
			{
				facing = 0;
			}
			aimDirty = false;
		}
		if (animState == 5)
		{
			sprites[animState].setFrame(spriteFrames[animState]);
			sprites[animState].setRotation(facingAngle);
			sprites[animState].setFrame(spriteFrames[animState]);
		}
		// Gravity: the worm drops stepHeight each update and climbs back out of any terrain, so
		// with no ground it falls 6 pixels per update.
		posY += stepHeight;
		if (isSolid())
		{
			for (; isSolid(); posY--)
			{
			}
			needsRedraw = true;
		}
		wasCharging = false;
		// Firing is allowed in the aiming pose, or with one of the three unaimed weapons. It also
		// needs no shot yet this turn and ammo that is positive or -1.
		if (charging && (animState == 5 || weaponType == weaponShotgun || weaponType == weaponDynamite || weaponType == weaponAirStrike) && !GameConfig.shotFired && (ammoCounts[weaponType] > 0 || ammoCounts[weaponType] == -1))
		{
			// Unaimed weapons fire level with zero charge. Dynamite also sets dynamitePlaced,
			// which blocks weapon switching.
			if (weaponType == weaponShotgun || weaponType == weaponDynamite || weaponType == weaponAirStrike)
			{
				if (weaponType == weaponDynamite)
				{
					GameConfig.dynamitePlaced = true;
				}
				if (facing == 0)
				{
					facingAngle = 0;
				}
				else
				{
					facingAngle = 180;
				}
				chargeLevel = 0;
			}
			else
			{
				// Gains 2 per held update, capped at 20, and the decrement below takes 1, so
				// holding settles at 19. Released at 19, the shot fires at 18.
				chargeLevel += 2;
				if (chargeLevel > 20)
				{
					chargeLevel = 20;
				}
				wasCharging = true;
				if (facingAngle < 270 && facingAngle > 90)
				{
					facing = 1;
				}
				else
				{
					facing = 0;
				}
			}
			chargeActive = true;
		}
		else
		{
			// The first update after fire is let go sets releaseCharge, which fires later in this
			// same update.
			if (chargeActive)
			{
				releaseCharge = true;
			}
			chargeActive = false;
		}
		chargeLevel--;
		if (chargeLevel < 0)
		{
			chargeLevel = 0;
		}
		if (releaseCharge && !GameConfig.shotFired)
		{
			if (weaponType == weaponShotgun)
			{
				// Shotgun always fires at full power 20.
				chargeLevel = 20;
			}
			fire(facingAngle, chargeLevel, 0);
		}
		// weaponSwitched makes switching edge-triggered, so holding the key changes the weapon
		// once. The cycle wraps both ways over all 10 entries.
		if (nextWeapon || previousWeapon)
		{
			if (!weaponSwitched && !GameConfig.dynamitePlaced)
			{
				weaponSwitched = true;
				if (nextWeapon)
				{
					weaponType++;
					if (weaponType >= ammoCounts.length)
					{
						weaponType = 0;
					}
				}
				else
				{
					weaponType--;
					if (weaponType < 0)
					{
						weaponType = (byte) (ammoCounts.length - 1);
					}
				}
				GameScreen.nameFadeIndex = 0;
				GameConfig.actorManager.findActorById(59908).setPowerLevel(weaponType);
				GameConfig.hudWeapon = weaponType;
				GameConfig.hudAmmo = ammoCounts[weaponType];
				animState = 1;
			}
		}
		else
		if (weaponSwitched)
		{
			weaponSwitched = false;
		}
		// Flags are cleared so each update acts only on freshly supplied input.
		moveLeft = false;
		moveRight = false;
		aimUp = false;
		aimDown = false;
		charging = false;
		nextWeapon = false;
		previousWeapon = false;
	}

	/**
	 * Tests the foot point (posX, posY plus the current sprite's height) for terrain via
	 * GameConfig.isDarkPixel.
	 */
	public boolean isHeadBlocked()
	{
		return GameConfig.isDarkPixel(posX, posY + sprites[animState].height);
	}

	/**
	 * Uses the same foot-point test; the settling loops in place() and update() rely on it.
	 */
	public boolean isSolid()
	{
		return GameConfig.isDarkPixel(posX, posY + sprites[animState].height);
	}

	/**
	 * Draws nothing outside a -14..146 by -14..190 screen window. A dead worm uses pose
	 * deathAnim-1, moved 8 pixels down. In the aiming pose the weapon sprite is drawn. Otherwise,
	 * for a living worm, a health label shows: health and the current worm's name when highlightOn
	 * is set; displayHealth while it counts; then displayHealth for flashFrames (20) more frames.
	 * Weapon overlays follow, and the HUD is synced until a shot is fired.
	 */
	public void drawAt(Graphics g, int arg1, int arg2)
	{
		screenX = posX - GameConfig.cameraX;
		screenY = posY - GameConfig.cameraY;
		if (dead)
		{
			animState = deathAnim - 1;
			screenY += 8;
		}
		if (screenX < -14 || screenX > 146)
		{
			return;
		}
		if (screenY < -14 || screenY > 190)
		{
			return;
		}
		if (chargeActive)
		{
			drawCharge(g, facingAngle, chargeLevel << 1, 0);
		}
		if (animState == 5)
		{
			sprites[animState].setFrame(spriteFrames[animState]);
			sprites[animState].setRotation(facingAngle);
			sprites[animState].setFrame(spriteFrames[animState]);
		}
		sprites[animState].setFrame(spriteFrames[animState]);
		sprites[animState].setDirection(facing);
		sprites[animState].setPosition(screenX, screenY);
		// While exploding, the sprite is drawn only when deathTimer is even.
		if (exploding)
		{
			if ((deathTimer & 1) == 0)
			{
				sprites[animState].draw(g);
			}
		}
		else
		{
			sprites[animState].draw(g);
		}
		sprites[animState].setFrame(spriteFrames[animState]);
		// drawWeaponSprite overwrites screenX and screenY, and the overlays below then use those
		// values.
		if (animState == 5)
		{
			drawWeaponSprite(g, facingAngle, 40, 0);
		}
		else
		if (health > 0)
		{
			if (GameConfig.highlightOn)
			{
				g.setColor(GameConfig.highlightColor);
				g.drawImage(GameConfig.tileImage, screenX - 15, screenY - 30, 20);
				GameScreen.drawNumber(g, health, 3, screenX - 3, screenY - 30);
				if (GameConfig.currentActor == this)
				{
					g.drawString(name, screenX, screenY - 45, 17);
				}
			}
			else
			if (displayHealth != health)
			{
				g.setColor(GameScreen.colorTable[0]);
				g.drawImage(GameConfig.tileImage, screenX - 15, screenY - 30, 20);
				GameScreen.drawNumber(g, displayHealth, 3, screenX - 3, screenY - 30);
				flashCounter = 0;
			}
			else
			if (flashCounter < flashFrames)
			{
				g.setColor(GameScreen.colorTable[0]);
				g.drawImage(GameConfig.tileImage, screenX - 15, screenY - 30, 20);
				GameScreen.drawNumber(g, displayHealth, 3, screenX - 3, screenY - 30);
				flashCounter++;
			}
		}
		if (weaponType == weaponShotgun && animState != deathAnim - 1 && ammoCounts[weaponShotgun] != 0)
		{
			GameConfig.infoSprite.setDirection(facing);
			if (facing == 0)
			{
				GameConfig.infoSprite.setPosition(screenX + 9, screenY + 6);
			}
			else
			{
				GameConfig.infoSprite.setPosition(screenX - 9, screenY + 6);
			}
			GameConfig.infoSprite.draw(g);
		}
		if (weaponType == weaponDynamite && animState != deathAnim - 1 && ammoCounts[weaponDynamite] != 0 && !GameConfig.dynamitePlaced)
		{
			GameConfig.helpSprite.setDirection(facing);
			if (facing == 0)
			{
				GameConfig.helpSprite.setPosition(screenX + 14, screenY + 6);
			}
			else
			{
				GameConfig.helpSprite.setPosition(screenX - 14, screenY + 6);
			}
			GameConfig.helpSprite.draw(g);
		}
		if (weaponType == weaponAirStrike && animState != deathAnim - 1 && ammoCounts[weaponAirStrike] != 0)
		{
			GameConfig.okSprite.setDirection(facing);
			if (facing == 0)
			{
				GameConfig.okSprite.setPosition(screenX + 14, screenY + 6);
			}
			else
			{
				GameConfig.okSprite.setPosition(screenX - 14, screenY + 6);
			}
			GameConfig.okSprite.draw(g);
		}
		if (GameConfig.currentActor == this && !GameConfig.shotFired)
		{
			GameConfig.hudWeapon = weaponType;
			GameConfig.hudAmmo = ammoCounts[weaponType];
		}
	}

	public boolean isAlive()
	{
		return alive;
	}

	public boolean isDead()
	{
		return dead;
	}

	public int getPosX()
	{
		return posX;
	}

	public int getPosY()
	{
		return posY;
	}

	public int getTeamId()
	{
		return teamId;
	}

	public int getFacing()
	{
		return facing;
	}

	public void setFacing(int dir)
	{
		facing = dir;
		if (facing == 1)
		{
			facingAngle = 180;
		}
		else
		{
			facingAngle = 0;
		}
	}

	public void setSkin(String nm)
	{
		name = nm;
	}

	public void enableControl()
	{
		controlled = true;
	}

	public void disableControl()
	{
		controlled = false;
	}

	public boolean moveTo(int dx, int dy)
	{
		targetX = dx;
		targetY = dy;
		idle = false;
		return true;
	}

	public boolean setState(int state)
	{
		visible = false;
		animState = state;
		chargeActive = false;
		stuckCount = 0;
		return true;
	}

	public int getFacingAngle()
	{
		return facingAngle;
	}

	public boolean setPowerLevel(int level)
	{
		powerLevel = level;
		System.out.println(" Power level is now: " + powerLevel);
		return true;
	}

	/**
	 * Positions the sprite at the worm's current screen location before returning, so collision
	 * tests see where it is now.
	 */
	public Collidable getCurrentSprite()
	{
		screenX = posX - GameConfig.cameraX;
		screenY = posY - GameConfig.cameraY;
		sprites[animState].setFrame(spriteFrames[animState]);
		sprites[animState].setDirection(facing);
		sprites[animState].setPosition(screenX, screenY);
		return sprites[animState];
	}

	public void setAimPower(int level)
	{
		aimPower = level;
	}

	/**
	 * Marks the turn's shot as fired, which stops further charging and HUD updates. It also uses
	 * up one round of a finite weapon. With limitedAmmo, all entries are summed (including -1
	 * entries) and ammoSpent is set when the total is at most zero.
	 */
	public void fire(int angle, int power, int perpPower)
	{
		GameConfig.shotFired = true;
		releaseCharge = false;
		if (ammoCounts[weaponType] > 0)
		{
			ammoCounts[weaponType]--;
			if (limitedAmmo)
			{
				int rem = 0;
				for (int i = 0; i < ammoCounts.length; i++)
				{
					rem += ammoCounts[i];
				}
				if (rem <= 0)
				{
					GameConfig.ammoSpent = true;
				}
			}
		}
		if (weaponType == weaponAirStrike)
		{
			// roundOver allows only one air strike spawn, at the camera target.
			if (!GameScreen.roundOver)
			{
				GameConfig.actorManager.spawn(1, GameScreen.cameraTarget, GameScreen.cameraTargetY, weaponAirStrike, 0);
				GameScreen.roundOver = true;
			}
		}
		else
		{
			GameConfig.actorManager.findActorById(59908).setPowerLevel(weaponType);
			// rotate (power, perpPower) by the angle, kept unscaled for the projectile
			projVx = (power * Painter.cosTable[(angle * 186413) >> 16]) - (perpPower * Painter.sinTable[(angle * 186413) >> 16]);
			projVy = (power * Painter.sinTable[(angle * 186413) >> 16]) + (perpPower * Painter.cosTable[(angle * 186413) >> 16]);
			// Dynamite is launched 15 pixels ahead on the facing side. Other weapons launch from
			// the worm, with three particle puffs, two of them with randomly offset velocities.
			if (weaponType == weaponDynamite)
			{
				if (facing == 0)
				{
					GameConfig.actorManager.findActorById(59908).launch(posX + 15, posY, projVx, projVy);
				}
				else
				{
					GameConfig.actorManager.findActorById(59908).launch(posX - 15, posY, projVx, projVy);
				}
			}
			else
			{
				GameConfig.actorManager.findActorById(59908).launch(posX, posY, projVx, projVy);
				GameConfig.particles.spawn(33, posX, posY, projVx, projVy);
				GameConfig.particles.spawn(33, posX, posY, (projVx + GameConfig.randomInt(8)) - 4, (projVy + GameConfig.randomInt(8)) - 4);
				GameConfig.particles.spawn(33, posX, posY, (projVx + GameConfig.randomInt(12)) - 4, (projVy + GameConfig.randomInt(12)) - 4);
			}
			animState = 1;
		}
	}

	/**
	 * Rotates (power, perpPower) by angle with the lookup tables, shifted down 15 bits. It then
	 * walks a dotted trail in 16.16 fixed point, each step being velocity*3277/65536, about a
	 * twentieth of it. It draws chargeLevel dots, each one pixel wider than the last, with green
	 * rising 12 per dot: dot 10 is colour (255, 120, 0).
	 */
	public void drawCharge(Graphics g, int angle, int power, int perpPower)
	{
		projVx = ((power * Painter.cosTable[(angle * 186413) >> 16]) - (perpPower * Painter.sinTable[(angle * 186413) >> 16])) >> 15;
		projVy = ((power * Painter.sinTable[(angle * 186413) >> 16]) + (perpPower * Painter.cosTable[(angle * 186413) >> 16])) >> 15;
		trailX = screenX;
		trailY = screenY;
		trailStepX = projVx * 3277;
		trailStepY = projVy * 3277;
		trailX <<= 16;
		trailY <<= 16;
		for (trailIdx = 0; trailIdx < chargeLevel; trailIdx++)
		{
			trailSize = trailIdx;
			g.setColor(255, (trailIdx << 3) + (trailIdx << 2), 0);
			g.fillArc((trailX >> 16) - (trailSize >> 1), (trailY >> 16) - (trailSize >> 1), trailSize, trailSize, 0, 359);
			trailX += trailStepX;
			trailY += trailStepY;
		}

	}

	/**
	 * Draws sprite 6 at offset pixels along angle from the worm (40 from drawAt), and leaves
	 * screenX and screenY at that point.
	 */
	public void drawWeaponSprite(Graphics g, int angle, int offset, int perpPower)
	{
		projVx = ((offset * Painter.cosTable[(angle * 186413) >> 16]) - (perpPower * Painter.sinTable[(angle * 186413) >> 16])) >> 15;
		projVy = ((offset * Painter.sinTable[(angle * 186413) >> 16]) + (perpPower * Painter.cosTable[(angle * 186413) >> 16])) >> 15;
		screenX = (posX + projVx) - GameConfig.cameraX;
		screenY = (posY + projVy) - GameConfig.cameraY;
		sprites[6].setDirection(facing);
		sprites[6].setPosition(screenX, screenY);
		sprites[6].draw(g);
	}

	/**
	 * Ignores negative force. Impulse is force*2^32 divided by the squared distance (at least 1).
	 * Health drops by impulse>>26 unless bunkerHit or vibrate is set. Example: a gap of (6, 8) and
	 * force 100 give d² = 100 and impulse 2^32, costing 64 health, with a push of (6, 8) clamped
	 * to (4, -8). knockY is always made upward, and knockX is limited to ±4.
	 */
	public void applyImpulse(int x, int y, int force)
	{
		if (force < 0)
		{
			return;
		}
		dxTarget = posX - x;
		dyTarget = y - posY;
		knockImpulse = ((long) force << 32) / Math.max(1, dxTarget * dxTarget + dyTarget * dyTarget);
		if (!GameConfig.bunkerHit && !GameConfig.vibrate)
		{
			health -= (knockImpulse >> 26);
		}
		knockX = (int) ((dxTarget * knockImpulse) >> 32);
		knockY = (int) ((dyTarget * knockImpulse) >> 32);
		if (knockY > 0)
		{
			knockY = -knockY;
		}
		if (knockX > 4)
		{
			knockX = 4;
		}
		if (knockY < -8)
		{
			knockY = -8;
		}
		if (knockX < -4)
		{
			knockX = -4;
		}
		posX += knockX;
		posY += knockY;
		knockedBack = true;
	}

	public int getOwnerId()
	{
		return ownerId;
	}

	/**
	 * Clearing aimTargetAngle makes the automatic routine re-plan its shot on the next update.
	 */
	public void setFrozen(boolean state)
	{
		frozen = state;
		aimTargetAngle = -1;
	}

	/**
	 * Copies newAmmo entry by entry, so it needs at least as many entries as ammoCounts (10).
	 * Clears ammoSpent for the new allotment.
	 */
	public void setAmmo(int newAmmo[], boolean limited)
	{
		limitedAmmo = limited;
		GameConfig.ammoSpent = false;
		for (int i = 0; i < ammoCounts.length; i++)
		{
			ammoCounts[i] = newAmmo[i];
		}

	}

	public void selectWeapon(byte type)
	{
		weaponType = type;
	}

	public void setOwnerId(int id)
	{
		ownerId = id;
	}

	/**
	 * Restores every sprite to its saved frame and marks the worm as not alive.
	 */
	public void reset()
	{
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i].resetFrame(spriteFrames[i]);
		}

		alive = false;
	}

	/**
	 * Revives the worm for reuse: stores its slot indices (index is the slot freed when it leaves
	 * the map), restores full health and clears death, knockback and charge state.
	 */
	public void onHit(int spawnIndex, int index, int idx)
	{
		this.spawnIndex = spawnIndex;
		this.index = index;
		alive = true;
		hasFired = false;
		exploding = false;
		deathTimer = 0;
		dead = false;
		wasCharging = false;
		knockedBack = false;
		health = 100;
		selectWeapon((byte) 0);
	}

	final int bodyWidth;
	final int stepHeight;
	final int climbSpeed;
	/**
	 * Index into sprites. Pose 5 is aiming, deathAnim-1 is the dead pose, and sprite 6 is the
	 * weapon drawn while aiming.
	 */
	int animState;
	final int fallCount;
	final int walkSpeed;
	final int jumpPower;
	final int fireDelay;
	final int aimSpeed;
	final int aimLimit;
	final int stunFrames;
	final int deathAnim;
	final int teamIndex;
	int turnState;
	int maxTurnTime;
	boolean dead;
	String name;
	int fallStep;
	int targetIndex;
	int sightRange;
	int lastPosY;
	int launchCount;
	int health;
	int displayHealth;
	int flashCounter;
	int flashFrames;
	int fallDamageTable[];
	int windCounter;
	boolean landed;
	boolean needsRedraw;
	boolean alive;
	boolean hasFired;
	boolean jumping;
	boolean controlled;
	boolean exploding;
	/**
	 * Starts at 100 on death; drawAt tests its low bit.
	 */
	int deathTimer;
	boolean moveLeft;
	boolean moveRight;
	boolean aimUp;
	boolean aimDown;
	boolean charging;
	boolean nextWeapon;
	boolean previousWeapon;
	boolean chargeActive;
	boolean releaseCharge;
	boolean hitFlag;
	int mode;
	int facingAngle;
	int aimPower;
	int posX;
	int posY;
	int ownerId;
	int facing;
	int teamId;
	int screenX;
	int screenY;
	int startX;
	int startY;
	int targetX;
	int targetY;
	boolean idle;
	int aimCharge;
	int aimTimer;
	boolean visible;
	boolean wasCharging;
	int maxPower;
	int ageTicks;
	int explosionType;
	int damageTaken;
	int powerLevel;
	int ammoCount;
	/**
	 * Charge power, 0 to 20, lost at 1 per update when not held.
	 */
	int chargeLevel;
	boolean knockedBack;
	int knockX;
	int knockY;
	/**
	 * Target aim in degrees for the automatic routine; -1 means no plan yet.
	 */
	int aimTargetAngle;
	int chargeMax;
	int scanIndex;
	int closestDist;
	int index;
	int spawnIndex;
	public Collidable sprites[];
	int lastDamage;
	int windTerm;
	int prevTick;
	int projVx;
	int projVy;
	int trailX;
	int trailY;
	int trailStepX;
	int trailStepY;
	int trailIdx;
	int trailSize;
	long knockImpulse;
	long dxTarget;
	long dyTarget;
	boolean frozen;
	private byte weaponType;
	private final byte weaponBazooka;
	private final byte weaponMortar;
	private final byte weaponGrenade;
	private final byte weaponCluster;
	private final byte weaponMissile;
	private final byte weaponShotgun;
	private final byte weaponDynamite;
	private final byte weaponAirStrike;
	private final byte weaponBouncyBomb;
	private final byte weaponFirework;
	boolean weaponSwitched;
	private int ammoCounts[];
	private boolean limitedAmmo;
	/**
	 * Frames saved by place(); draws and collision checks restore them before use.
	 */
	int spriteFrames[];
	int stuckCount;
	int lastX;
	boolean aimDirty;
	boolean turnedAround;



}
