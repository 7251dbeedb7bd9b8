package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

public class ParticleSystem {
    // Each row: [type, x, y, vx, vy, age, sprite instance]
    public int[][] particles;
    public int count;
    Graphics graphics;
    int spawnCounter;
    int frameCount;
    boolean debug;
    int smokeCounter;
    int index;
    int spare;
    int[] scratch;
    int hitCount;

    public ParticleSystem() {
        this.spawnCounter = 0;
        this.debug = false;
        this.frameCount = 0;
        this.count = 0;
        this.smokeCounter = 0;
        this.spare = 0;
        this.scratch = new int[3072];
        Game.arrowSprite.allocate(48);
        Game.pointerSprite.allocate(48);
        Game.iconSprite.allocate(48);
        Game.barSprite.allocate(48);
        this.particles = new int[48][7];
    }

    // Only particles near the camera are spawned
    public boolean spawn(int type, int x, int y, int vx, int vy) {
        if (Math.abs(x - Game.cameraY) > 132 || Math.abs(y - Game.mouseX) > 176) {
            return false;
        }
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
            this.particles[this.count][6] = Game.pointerSprite.acquire();
            if (this.particles[this.count][6] == -1) {
                System.out.println("Fizzle!");
                return false;
            }
            this.particles[this.count][0] = 32;
            Game.pointerSprite.select(this.particles[this.count][6]);
            this.particles[this.count][5] = 0;
            Game.pointerSprite.setAnimation(HitArea.animation);
            Game.pointerSprite.restart();
            this.count++;
        } else if (type == 1) {
            this.particles[this.count][0] = 1;
            this.particles[this.count][1] = x;
            this.particles[this.count][2] = y;
            this.particles[this.count][3] = vx;
            this.particles[this.count][4] = vy;
            this.particles[this.count][5] = 0;
            this.particles[this.count][6] = Game.barSprite.acquire();
            if (this.particles[this.count][6] == -1) {
                System.out.println("Fizzle!");
                return false;
            }
            this.particles[this.count][0] = 1;
            Game.barSprite.select(this.particles[this.count][6]);
            this.particles[this.count][5] = 0;
            Game.barSprite.setAnimation(HitArea.animation);
            Game.barSprite.restart();
            this.count++;
        } else if (type == 33) {
            this.particles[this.count][0] = 33;
            this.particles[this.count][1] = x;
            this.particles[this.count][2] = y;
            this.particles[this.count][3] = 0;
            this.particles[this.count][4] = 0;
            this.particles[this.count][5] = 0;
            this.particles[this.count][6] = Game.iconSprite.acquire();
            if (this.particles[this.count][6] == -1) {
                System.out.println("Fizzle!");
                return false;
            }
            this.particles[this.count][0] = 33;
            Game.pointerSprite.select(this.particles[this.count][6]);
            this.particles[this.count][5] = 0;
            Game.pointerSprite.setAnimation(HitArea.animation);
            Game.pointerSprite.restart();
            Game.pointerSprite.select(this.particles[this.count][6]);
            this.count++;
        }
        return true;
    }

    private void removeParticle(int idx) {
        int[][] buf = new int[48][7];
        if (idx == this.count - 1) {
            System.arraycopy(this.particles, 0, buf, 0, this.count - 1);
        } else if (idx > 0) {
            System.arraycopy(this.particles, 0, buf, 0, idx);
            System.arraycopy(this.particles, idx + 1, buf, idx, (this.count - idx) - 1);
        } else if (this.count == 1) {
            System.arraycopy(this.particles, 0, buf, 0, 1);
        } else {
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
            if (this.particles[this.index][0] <= 0 || this.particles[this.index][0] >= 32) {
                if (this.particles[this.index][0] == 32) {
                    Game.pointerSprite.select(this.particles[this.index][6]);
                    this.particles[this.index][5]++;
                    if (!Game.pointerSprite.finished && this.particles[this.index][5] <= 15) {
                        this.index++;
                        continue;
                    } else {
                        Game.pointerSprite.release(this.particles[this.index][6]);
                        removeParticle(this.index);
                        continue;
                    }
                } else if (this.particles[this.index][0] == 33) {
                    this.particles[this.index][1] += this.particles[this.index][3];
                    this.particles[this.index][2] += this.particles[this.index][4];
                    Game.iconSprite.select(this.particles[this.index][6]);
                    this.particles[this.index][5]++;
                    if (!Game.iconSprite.finished && this.particles[this.index][5] <= 15) {
                        this.index++;
                        continue;
                    } else {
                        Game.iconSprite.release(this.particles[this.index][6]);
                        removeParticle(this.index);
                        continue;
                    }
                } else {
                    Game.arrowSprite.select(this.particles[this.index][6]);
                    this.particles[this.index][5]++;
                    if (!Game.arrowSprite.finished && this.particles[this.index][5] <= 10) {
                        this.index++;
                        continue;
                    } else {
                        Game.arrowSprite.release(this.particles[this.index][6]);
                        removeParticle(this.index);
                        continue;
                    }
                }
            } else {
                this.particles[this.index][1] += this.particles[this.index][3];
                this.particles[this.index][2] += this.particles[this.index][4];
                if (this.particles[this.index][0] < 3) {
                    this.particles[this.index][4]++;
                }
                this.particles[this.index][5]++;
                if (this.particles[this.index][0] == 1) {
                    this.smokeCounter++;
                    if (this.smokeCounter == 2) {
                        Game.menu.spawn(33, this.particles[this.index][1], this.particles[this.index][2], 0, 0);
                        this.smokeCounter = 0;
                    }
                }
                if (isBlocked(this.particles[this.index][1], this.particles[this.index][2])) {
                    if (this.particles[this.index][0] == 1) {
                        Game.barSprite.release(this.particles[this.index][6]);
                    }
                    if (this.particles[this.index][0] != 2 && this.particles[this.index][0] != 6) {
                        removeParticle(this.index);
                    } else {
                        // Bouncing particles paint a mark into both halves of the level buffer
                        Game.menu.spawn(33, this.particles[this.index][1], this.particles[this.index][2], 0, 0);
                        this.graphics = Game.screenBufferA.getGraphics();
                        this.graphics.setColor(0, 128, 255);
                        this.graphics.fillArc(this.particles[this.index][1] - 6, this.particles[this.index][2] - 6, 12, 12, 0, 360);
                        this.graphics = Game.screenBufferB.getGraphics();
                        this.graphics.setColor(0, 128, 255);
                        this.graphics.fillArc((this.particles[this.index][1] - 6) - 256, this.particles[this.index][2] - 6, 12, 12, 0, 360);
                        if (this.particles[this.index][0] == 2) {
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
                    }
                } else if (this.particles[this.index][5] > 60) {
                    removeParticle(this.index);
                } else {
                    this.index++;
                }
            }
        }
    }

    public void render(Graphics graphics, int cx, int cy) {
        if (Game.isNetwork && this.count == 0) {
            Game.isDead = true;
            reset();
        }
        this.index = 0;
        while (this.index < this.count) {
            if (this.particles[this.index][0] > 0 && this.particles[this.index][0] < 32) {
                switch (this.particles[this.index][0]) {
                    case 1:
                        Game.barSprite.select(this.particles[this.index][6]);
                        Game.barSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        Game.barSprite.paint(graphics);
                        break;
                    case 2:
                        graphics.drawImage(Game.backImage, (this.particles[this.index][1] - cx) - 4, (this.particles[this.index][2] - cy) - 4, 20);
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        graphics.drawImage(Game.backImage, (this.particles[this.index][1] - cx) - 4, (this.particles[this.index][2] - cy) - 4, 20);
                        break;
                    case 15:
                        Game.dotSprite.setFrame(0);
                        Game.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        Game.dotSprite.paint(graphics);
                        break;
                    case 17:
                        Game.dotSprite.setFrame(1);
                        if (this.particles[this.index][3] < 0) {
                            Game.dotSprite.setFlip(1);
                        } else {
                            Game.dotSprite.setFlip(0);
                        }
                        Game.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        Game.dotSprite.paint(graphics);
                        break;
                    case 19:
                        Game.dotSprite.setFrame(2);
                        if (this.particles[this.index][3] < 0) {
                            Game.dotSprite.setFlip(1);
                        } else {
                            Game.dotSprite.setFlip(0);
                        }
                        Game.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        Game.dotSprite.paint(graphics);
                        break;
                    case 21:
                        Game.dotSprite.setFrame(3);
                        if (this.particles[this.index][3] < 0) {
                            Game.dotSprite.setFlip(1);
                        } else {
                            Game.dotSprite.setFlip(0);
                        }
                        Game.dotSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                        Game.dotSprite.paint(graphics);
                        break;
                }
            } else if (this.particles[this.index][0] == 0) {
                Game.arrowSprite.select(this.particles[this.index][6]);
                Game.arrowSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                Game.arrowSprite.paint(graphics);
                Game.arrowSprite.select(this.particles[this.index][6]);
            } else if (this.particles[this.index][0] == 32) {
                Game.pointerSprite.select(this.particles[this.index][6]);
                Game.pointerSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                Game.pointerSprite.paint(graphics);
                Game.pointerSprite.select(this.particles[this.index][6]);
            } else if (this.particles[this.index][0] == 33) {
                Game.iconSprite.select(this.particles[this.index][6]);
                Game.iconSprite.setPosition(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy);
                Game.iconSprite.paint(graphics);
                Game.iconSprite.select(this.particles[this.index][6]);
            }
            this.index++;
        }
    }

    public boolean isBlocked(int x, int y) {
        return Game.isDarkPixel(x, y);
    }

    // Turns every moving particle inside the area (except the given type) into a type 0 puff
    public int collide(HitArea mapGen, int cx, int cy, int type) {
        this.hitCount = 0;
        this.index = 0;
        while (this.index < this.count) {
            if (this.particles[this.index][0] > 0
                    && this.particles[this.index][0] < 32
                    && this.particles[this.index][0] != type) {
                if (mapGen.contains(this.particles[this.index][1] - cx, this.particles[this.index][2] - cy, false)) {
                    this.hitCount++;
                    if (this.particles[this.index][0] == 1) {
                        Game.barSprite.release(this.particles[this.index][6]);
                    }
                    this.particles[this.index][6] = Game.arrowSprite.acquire();
                    if (this.particles[this.index][6] == -1) {
                        this.particles[this.index][5] = 30;
                    } else {
                        this.particles[this.index][0] = 0;
                        Game.arrowSprite.select(this.particles[this.index][6]);
                        this.particles[this.index][5] = 0;
                        Game.arrowSprite.setAnimation(HitArea.animation);
                        Game.arrowSprite.restart();
                    }
                }
            }
            this.index++;
        }
        return this.hitCount;
    }

    public void emitSparks(int x, int y) {
        spawn(1, x, y - 8, -4 + Game.random(4), -6 - Game.random(6));
        spawn(1, x, y - 8, 2 - Game.random(4), -6 - Game.random(6));
        spawn(1, x, y - 8, 4 - Game.random(4), -6 - Game.random(6));
        GameHooks.unusedHook();
    }

    public void emitDebris(int x, int y) {
        spawn(2, x, y - Game.random(8), -1 + Game.random(2), -1);
        spawn(2, x, y - Game.random(8), 1 - Game.random(2), -1);
        spawn(2, x, y - Game.random(8), -3 + Game.random(4), -2);
        spawn(2, x, y - Game.random(8), 3 - Game.random(4), -2);
        spawn(2, x, y - Game.random(8), -1 + Game.random(2), -1);
        spawn(2, x, y - Game.random(8), 1 - Game.random(2), -1);
        spawn(2, x, y - Game.random(8), -3 + Game.random(4), -2);
        spawn(2, x, y - Game.random(8), 3 - Game.random(4), -2);
    }

    public void emitDust(int x, int y, int vx, int vy) {
        spawn(6, x, y, vx, vy - Game.random(8));
        spawn(6, x, y, vx, vy - Game.random(8));
        spawn(6, x, y, vx, vy - Game.random(8));
        spawn(6, x, y, vx, vy - Game.random(8));
        spawn(6, x, y, vx, vy + Game.random(8));
        spawn(6, x, y, vx, vy + Game.random(8));
        spawn(6, x, y, vx, vy + Game.random(8));
        spawn(6, x, y, vx, vy + Game.random(8));
        spawn(6, x, y, vx >> 1, vy - Game.random(8));
        spawn(6, x, y, vx >> 1, vy - Game.random(8));
        spawn(6, x, y, vx >> 1, vy - Game.random(8));
        spawn(6, x, y, vx >> 1, vy - Game.random(8));
        spawn(6, x, y, vx >> 1, vy + Game.random(8));
        spawn(6, x, y, vx >> 1, vy + Game.random(8));
        spawn(6, x, y, vx >> 1, vy + Game.random(8));
        spawn(6, x, y, vx >> 1, vy + Game.random(8));
    }

    public void emitTrail(int x, int y) {
        spawn(1, x, y - 8, 2 - Game.random(4), -6 - Game.random(6));
        spawn(1, x, y - 8, 8 - Game.random(4), -6 - Game.random(6));
    }

    public void reset() {
        this.particles = new int[48][7];
        this.count = 0;
        Game.iconSprite.allocate(48);
        Game.barSprite.allocate(48);
    }
}
