/*
 * Keeps up to 48 short-lived effect particles in a packed array: update moves them, render draws
 * them and collide lets an explosion convert them. Column 0 decides behaviour. Types 1 to 31 move
 * by their velocity each tick, and types 1 and 2 also fall. Types 2 and 6 bounce off blocked
 * pixels and paint a mark, while the other moving types die on contact. Types 0, 1, 32 and 33 hold
 * a slot from a shared GameConfig sprite pool, which is released when the particle goes. Live
 * particles occupy rows 0 to count-1, and removing one shifts the later rows down. render also
 * ends the turn once a landed shot has no particles left.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

public class ParticleSystem {
    // Each row: [type, x, y, vx, vy, age, sprite instance]
    public int[][] particles;
    /**
     * Number of live rows; rows from count onward are not live.
     */
    public int count;
    /**
     * Reused for painting bounce marks into the two screen buffers.
     */
    Graphics graphics;
    int spawnCounter;
    int frameCount;
    boolean debug;
    /**
     * Shared by all type-1 particles, so the puff rate counts every type-1 update together rather
     * than each particle separately.
     */
    int smokeCounter;
    /**
     * Loop cursor shared by update, render and collide; each of them resets it to 0 before its
     * loop.
     */
    int index;
    int spare;
    int[] scratch;
    /**
     * Result of the latest collide call.
     */
    int hitCount;

    public ParticleSystem() {
        this.spawnCounter = 0;
        this.debug = false;
        this.frameCount = 0;
        this.count = 0;
        this.smokeCounter = 0;
        this.spare = 0;
        this.scratch = new int[3072];
        // Each pool gets 48 slots, the same as the list capacity.
        GameConfig.arrowSprite.allocate(48);
        GameConfig.pointerSprite.allocate(48);
        GameConfig.iconSprite.allocate(48);
        GameConfig.barSprite.allocate(48);
        this.particles = new int[48][7];
    }

    // Only particles near the camera are spawned
    public boolean spawn(int type, int x, int y, int vx, int vy) {
        // cameraX and cameraY are the view's top-left corner, so the accepted window is 132 px
        // either side of that corner horizontally and 176 px vertically. With cameraX 500, x from
        // 368 to 632 passes.
        if (Math.abs(x - GameConfig.cameraX) > 132 || Math.abs(y - GameConfig.cameraY) > 176) {
            return false;
        }
        // A full list drops the particle and returns false; the emit methods below ignore that
        // result.
        if (this.count >= 48) {
            return false;
        } else if (type > 1 && type < 32) {
            this.particles[this.count][0] = type;
            this.particles[this.count][1] = x;
            this.particles[this.count][2] = y;
            this.particles[this.count][3] = vx;
            this.particles[this.count][4] = vy;
            this.particles[this.count][5] = 0;
            this.particles[this.count][6] = 0;
            this.count++;
        } else if (type == 32) {
            this.particles[this.count][0] = 32;
            this.particles[this.count][1] = x;
            this.particles[this.count][2] = y;
            this.particles[this.count][3] = 0;
            this.particles[this.count][4] = 0;
            this.particles[this.count][5] = 0;
            // A result of -1 is treated as no free slot. The row is left half-written and count is
            // not advanced, so the next spawn overwrites it.
            this.particles[this.count][6] = GameConfig.pointerSprite.acquire();
            if (this.particles[this.count][6] == -1) {
                System.out.println("Fizzle!");
                return false;
            }
            this.particles[this.count][0] = 32;
            // Selects the new slot on the shared sprite so the play mode and restart act on it.
            // The particle is removed in update when the animation ends or its age passes 15.
            GameConfig.pointerSprite.select(this.particles[this.count][6]);
            this.particles[this.count][5] = 0;
            GameConfig.pointerSprite.setPlayMode(Collidable.PLAY_ONCE);
            GameConfig.pointerSprite.restart();
            this.count++;
        } else if (type == 1) {
            // Type 1 moves and falls like the sprite-less types but also holds a bar sprite slot,
            // which must be released whenever it is removed.
            this.particles[this.count][0] = 1;
            this.particles[this.count][1] = x;
            this.particles[this.count][2] = y;
            this.particles[this.count][3] = vx;
            this.particles[this.count][4] = vy;
            this.particles[this.count][5] = 0;
            this.particles[this.count][6] = GameConfig.barSprite.acquire();
            if (this.particles[this.count][6] == -1) {
                System.out.println("Fizzle!");
                return false;
            }
            this.particles[this.count][0] = 1;
            GameConfig.barSprite.select(this.particles[this.count][6]);
            this.particles[this.count][5] = 0;
            GameConfig.barSprite.setPlayMode(Collidable.PLAY_ONCE);
            GameConfig.barSprite.restart();
            this.count++;
        } else if (type == 33) {
            // Type 33 is a puff from the icon pool; spawn gives it zero velocity.
            this.particles[this.count][0] = 33;
            this.particles[this.count][1] = x;
            this.particles[this.count][2] = y;
            this.particles[this.count][3] = 0;
            this.particles[this.count][4] = 0;
            this.particles[this.count][5] = 0;
            this.particles[this.count][6] = GameConfig.iconSprite.acquire();
            if (this.particles[this.count][6] == -1) {
                System.out.println("Fizzle!");
                return false;
            }
            this.particles[this.count][0] = 33;
            GameConfig.iconSprite.select(this.particles[this.count][6]);
            this.particles[this.count][5] = 0;
            GameConfig.iconSprite.setPlayMode(Collidable.PLAY_ONCE);
            GameConfig.iconSprite.restart();
            GameConfig.iconSprite.select(this.particles[this.count][6]);
            this.count++;
        }
        // Types outside 1 to 33, including 0, reach here without adding a row and still return
        // true.
        return true;
    }

    /**
     * Rebuilds the list in a fresh 48-row array with row idx left out and the rows after it moved
     * up by one; arraycopy copies row references, not contents. For example, count 5 and idx 2
     * copy rows 0 and 1, then rows 3 and 4 into rows 2 and 3, leaving count 4. Sprite slots are
     * not released here, and callers must not advance their cursor, because the next particle now
     * sits at idx.
     */
    private void removeParticle(int idx) {
        int[][] buf = new int[48][7];
        if (idx == this.count - 1) {
            System.arraycopy(this.particles, 0, buf, 0, this.count - 1);
        } else if (idx > 0) {
            System.arraycopy(this.particles, 0, buf, 0, idx);
            System.arraycopy(this.particles, idx + 1, buf, idx, (this.count - idx) - 1);
        } else if (this.count == 1) {
            // Removing the only row copies it across, but count drops to 0, so it is no longer
            // live.
            System.arraycopy(this.particles, 0, buf, 0, 1);
        } else {
            // idx 0 with more rows: every later row shifts down by one.
            System.arraycopy(this.particles, idx + 1, buf, idx, (this.count - idx) - 1);
        }
        this.particles = buf;
        this.count--;
    }

    public void update() {
        try {
            this.frameCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.index = 0;
        while (this.index < this.count) {
            if (this.debug) {
                System.out.println("Processing particle: " + this.index + " of type: " + this.particles[this.index][0]);
                System.out.println("Particle list pointer: " + this.count);
            }
            // Types outside 1 to 31 only age. Types 32 and 33 last until their animation finishes
            // or their age passes 15. Any other type here, such as 0 from collide, uses the arrow
            // pool with an age limit of 10.
            if (this.particles[this.index][0] <= 0 || this.particles[this.index][0] >= 32) {
                if (this.particles[this.index][0] == 32) {
                    GameConfig.pointerSprite.select(this.particles[this.index][6]);
                    this.particles[this.index][5]++;
                    // finished is read right after selecting this particle's slot.
                    if (!GameConfig.pointerSprite.finished && this.particles[this.index][5] <= 15) {
                        this.index++;
                        continue;
                    } else {
                        GameConfig.pointerSprite.release(this.particles[this.index][6]);
                        removeParticle(this.index);
                        continue;
                    }
                } else if (this.particles[this.index][0] == 33) {
                    // Moves by the stored velocity, which spawn sets to 0 for this type.
                    this.particles[this.index][1] += this.particles[this.index][3];
                    this.particles[this.index][2] += this.particles[this.index][4];
                    GameConfig.iconSprite.select(this.particles[this.index][6]);
                    this.particles[this.index][5]++;
                    if (!GameConfig.iconSprite.finished && this.particles[this.index][5] <= 15) {
                        this.index++;
                        continue;
                    } else {
                        GameConfig.iconSprite.release(this.particles[this.index][6]);
                        removeParticle(this.index);
                        continue;
                    }
                } else {
                    GameConfig.arrowSprite.select(this.particles[this.index][6]);
                    this.particles[this.index][5]++;
                    if (!GameConfig.arrowSprite.finished && this.particles[this.index][5] <= 10) {
                        this.index++;
                        continue;
                    } else {
                        GameConfig.arrowSprite.release(this.particles[this.index][6]);
                        removeParticle(this.index);
                        continue;
                    }
                }
            } else {
                this.particles[this.index][1] += this.particles[this.index][3];
                this.particles[this.index][2] += this.particles[this.index][4];
                // Only types 1 and 2 feel gravity, with vy growing by 1 per tick, so an initial -6
                // reaches 0 after six ticks.
                if (this.particles[this.index][0] < 3) {
                    this.particles[this.index][4]++;
                }
                this.particles[this.index][5]++;
                // A type 33 puff is dropped at the particle's position every second time this
                // branch runs, counted across all type-1 particles.
                if (this.particles[this.index][0] == 1) {
                    this.smokeCounter++;
                    if (this.smokeCounter == 2) {
                        GameConfig.particles.spawn(33, this.particles[this.index][1], this.particles[this.index][2], 0, 0);
                        this.smokeCounter = 0;
                    }
                }
                // Hit test at the new position: types 2 and 6 survive and bounce, while every
                // other moving type is removed.
                if (isBlocked(this.particles[this.index][1], this.particles[this.index][2])) {
                    if (this.particles[this.index][0] == 1) {
                        // Released before removal because removeParticle does not touch the sprite
                        // pools.
                        GameConfig.barSprite.release(this.particles[this.index][6]);
                    }
                    if (this.particles[this.index][0] != 2 && this.particles[this.index][0] != 6) {
                        removeParticle(this.index);
                    } else {
                        // Bouncing particles paint a mark into both halves of the level buffer
                        GameConfig.particles.spawn(33, this.particles[this.index][1], this.particles[this.index][2], 0, 0);
                        this.graphics = GameConfig.screenBufferA.getGraphics();
                        this.graphics.setColor(0, 128, 255);
                        this.graphics.fillArc(this.particles[this.index][1] - 6, this.particles[this.index][2] - 6, 12, 12, 0, 360);
                        this.graphics = GameConfig.screenBufferB.getGraphics();
                        this.graphics.setColor(0, 128, 255);
                        // Subtracting 256 from x places the same mark in the second buffer's own
                        // coordinates.
                        this.graphics.fillArc((this.particles[this.index][1] - 6) - 256, this.particles[this.index][2] - 6, 12, 12, 0, 360);
                        if (this.particles[this.index][0] == 2) {
                            // Type 2 flips vy when moving down and otherwise flips vx, then both
                            // velocities are clamped to ±6. For example, vx 3 and vy 9 become vx 3
                            // and vy -6.
                            if (this.particles[this.index][4] > 0) {
                                this.particles[this.index][4] = -this.particles[this.index][4];
                            } else {
                                this.particles[this.index][3] = -this.particles[this.index][3];
                            }
                            if (this.particles[this.index][4] > 6) {
                                this.particles[this.index][4] = 6;
                            }
                            if (this.particles[this.index][4] < -6) {
                                this.particles[this.index][4] = -6;
                            }
                            if (this.particles[this.index][3] > 6) {
                                this.particles[this.index][3] = 6;
                            }
                            if (this.particles[this.index][3] < -6) {
                                this.particles[this.index][3] = -6;
                            }
                        } else {
                            // Type 6 only turns a downward vy upward and clamps vy to ±6; vx is
                            // left unchanged.
                            if (this.particles[this.index][4] > 0) {
                                this.particles[this.index][4] = -this.particles[this.index][4];
                            }
                            if (this.particles[this.index][4] > 6) {
                                this.particles[this.index][4] = 6;
                            }
                            if (this.particles[this.index][4] < -6) {
                                this.particles[this.index][4] = -6;
                            }
                        }
                        // On ticks when it is blocked, a bouncing particle skips the age check
                        // below.
                        this.index++;
                    }
                } else if (this.particles[this.index][5] > 60) {
                    if (this.particles[this.index][0] == 1) {
                        GameConfig.barSprite.release(this.particles[this.index][6]);
                    }
                    removeParticle(this.index);
                } else {
                    this.index++;
                }
            }
        }
    }

    /**
     * Draws every live particle at its position minus (cx, cy).
     */
    public void render(Graphics graphics, int cx, int cy) {
        // This runs before drawing, so the turn ends on the first render after a landed shot's
        // last particle is gone.
        if (GameConfig.shotLanded && this.count == 0) {
            GameConfig.turnDone = true;
            reset();
        }
        this.index = 0;
        while (this.index < this.count) {
            // Types without a case here (3 to 10, 16, 18, 20 and 22 to 31) draw nothing.
            if (this.particles[this.index][0] > 0 && this.particles[this.index][0] < 32) {
                switch (this.particles[this.index][0]) {
                    case 1:
                        GameConfig.barSprite.select(this.particles[this.index][6]);
                        GameConfig.barSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        GameConfig.barSprite.draw(graphics);
                        break;
                    case 2:
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left
                        // corner sits 4 px up and to the left of the particle.
                        graphics.drawImage(GameConfig.backImage, (this.particles[this.index][1] - cx) - 4, (this.particles[this.index][2] - cy) - 4, 20);
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        graphics.drawImage(GameConfig.backImage, (this.particles[this.index][1] - cx) - 4, (this.particles[this.index][2] - cy) - 4, 20);
                        break;
                    case 15:
                        GameConfig.dotSprite.setFrame(0);
                        GameConfig.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        GameConfig.dotSprite.draw(graphics);
                        break;
                    case 17:
                        GameConfig.dotSprite.setFrame(1);
                        // Direction 1 when vx is negative, 0 otherwise.
                        if (this.particles[this.index][3] < 0) {
                            GameConfig.dotSprite.setDirection(1);
                        } else {
                            GameConfig.dotSprite.setDirection(0);
                        }
                        GameConfig.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        GameConfig.dotSprite.draw(graphics);
                        break;
                    case 19:
                        GameConfig.dotSprite.setFrame(2);
                        if (this.particles[this.index][3] < 0) {
                            GameConfig.dotSprite.setDirection(1);
                        } else {
                            GameConfig.dotSprite.setDirection(0);
                        }
                        GameConfig.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        GameConfig.dotSprite.draw(graphics);
                        break;
                    case 21:
                        GameConfig.dotSprite.setFrame(3);
                        if (this.particles[this.index][3] < 0) {
                            GameConfig.dotSprite.setDirection(1);
                        } else {
                            GameConfig.dotSprite.setDirection(0);
                        }
                        GameConfig.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        GameConfig.dotSprite.draw(graphics);
                        break;
                }
            } else if (this.particles[this.index][0] == 0) {
                // Type 0 puffs draw from the arrow pool. Negative types match no branch and are
                // not drawn.
                GameConfig.arrowSprite.select(this.particles[this.index][6]);
                GameConfig.arrowSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                GameConfig.arrowSprite.draw(graphics);
                GameConfig.arrowSprite.select(this.particles[this.index][6]);
            } else if (this.particles[this.index][0] == 32) {
                GameConfig.pointerSprite.select(this.particles[this.index][6]);
                GameConfig.pointerSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                GameConfig.pointerSprite.draw(graphics);
                GameConfig.pointerSprite.select(this.particles[this.index][6]);
            } else if (this.particles[this.index][0] == 33) {
                GameConfig.iconSprite.select(this.particles[this.index][6]);
                GameConfig.iconSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                GameConfig.iconSprite.draw(graphics);
                GameConfig.iconSprite.select(this.particles[this.index][6]);
            }
            this.index++;
        }
    }

    public boolean isBlocked(int x, int y) {
        return GameConfig.isDarkPixel(x, y);
    }

    // Turns every moving particle inside the area (except the given type) into a type 0 puff
    public int collide(Collidable mapGen, int cx, int cy, int type) {
        this.hitCount = 0;
        this.index = 0;
        while (this.index < this.count) {
            if (this.particles[this.index][0] > 0
                    && this.particles[this.index][0] < 32
                    && this.particles[this.index][0] != type) {
                // Positions are passed to collides as offsets from (cx, cy).
                if (mapGen.collides(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy, false)) {
                    this.hitCount++;
                    final int slot = GameConfig.arrowSprite.acquire();
                    if (slot == -1) {
                        // With no free arrow slot the particle keeps its type, but its age is set
                        // to 30, so a type that expires past 60 is gone after 31 more unblocked
                        // ticks.
                        this.particles[this.index][5] = 30;
                    } else {
                        if (this.particles[this.index][0] == 1) {
                            // A type 1 gives back its bar slot before switching to an arrow slot,
                            // so that slot is not lost from the bar pool.
                            GameConfig.barSprite.release(this.particles[this.index][6]);
                        }
                        this.particles[this.index][6] = slot;
                        this.particles[this.index][0] = 0;
                        GameConfig.arrowSprite.select(this.particles[this.index][6]);
                        this.particles[this.index][5] = 0;
                        GameConfig.arrowSprite.setPlayMode(Collidable.PLAY_ONCE);
                        GameConfig.arrowSprite.restart();
                    }
                }
            }
            this.index++;
        }
        // The count also includes hits that could not be converted for lack of an arrow slot.
        return this.hitCount;
    }

    public void emitSparks(int x, int y) {
        // Three type 1 particles start 8 px above (x, y), each with a random upward speed. The
        // distance and capacity checks in spawn can refuse any of them.
        spawn(1, x, y - 8, -4 + GameConfig.randomInt(4), -6 - GameConfig.randomInt(6));
        spawn(1, x, y - 8, 2 - GameConfig.randomInt(4), -6 - GameConfig.randomInt(6));
        spawn(1, x, y - 8, 4 - GameConfig.randomInt(4), -6 - GameConfig.randomInt(6));
        GameHooks.unusedHook();
    }

    public void emitDebris(int x, int y) {
        // Eight type 2 particles, which fall and bounce, start at a random height above y in
        // mirrored pairs of small horizontal speeds.
        spawn(2, x, y - GameConfig.randomInt(8), -1 + GameConfig.randomInt(2), -1);
        spawn(2, x, y - GameConfig.randomInt(8), 1 - GameConfig.randomInt(2), -1);
        spawn(2, x, y - GameConfig.randomInt(8), -3 + GameConfig.randomInt(4), -2);
        spawn(2, x, y - GameConfig.randomInt(8), 3 - GameConfig.randomInt(4), -2);
        spawn(2, x, y - GameConfig.randomInt(8), -1 + GameConfig.randomInt(2), -1);
        spawn(2, x, y - GameConfig.randomInt(8), 1 - GameConfig.randomInt(2), -1);
        spawn(2, x, y - GameConfig.randomInt(8), -3 + GameConfig.randomInt(4), -2);
        spawn(2, x, y - GameConfig.randomInt(8), 3 - GameConfig.randomInt(4), -2);
    }

    public void emitDust(int x, int y, int vx, int vy) {
        // Sixteen type 6 particles: eight keep vx and eight have it halved by an arithmetic shift
        // (vx -5 gives -3). In each group of eight, four are nudged up and four down by a random
        // amount. One burst can take a third of the 48-row list.
        spawn(6, x, y, vx, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx, vy + GameConfig.randomInt(8));
        spawn(6, x, y, vx, vy + GameConfig.randomInt(8));
        spawn(6, x, y, vx, vy + GameConfig.randomInt(8));
        spawn(6, x, y, vx, vy + GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy - GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy + GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy + GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy + GameConfig.randomInt(8));
        spawn(6, x, y, vx >> 1, vy + GameConfig.randomInt(8));
    }

    public void emitTrail(int x, int y) {
        // Two type 1 particles like those of emitSparks, with the second given a larger rightward
        // vx.
        spawn(1, x, y - 8, 2 - GameConfig.randomInt(4), -6 - GameConfig.randomInt(6));
        spawn(1, x, y - 8, 8 - GameConfig.randomInt(4), -6 - GameConfig.randomInt(6));
    }

    public void reset() {
        // Clears the list by replacing the array and re-allocates only the icon and bar pools.
        this.particles = new int[48][7];
        this.count = 0;
        GameConfig.iconSprite.allocate(48);
        GameConfig.barSprite.allocate(48);
    }
}
