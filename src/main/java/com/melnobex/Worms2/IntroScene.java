/*
 * Runs a scripted air strike in which a plane flies in from the left toward a target point,
 * releases a bomb near it, and the bomb falls until it reaches a dark terrain pixel, where it cuts
 * a crater and starts the impact effects. place() seeds the flight through launch() and makes this
 * object the current actor. update() moves the plane and bomb once per tick and switches from
 * state 0 to 1, while drawAt() eases the rotation angles, performs the switch from state 1 to 2,
 * and renders through the shared painter. Painter flags, camera, terrain buffers and turn flags
 * are all shared GameConfig state written from here.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Graphics;

public class IntroScene extends Actor {
  Graphics canvasGraphics;
  int frameCounter = 0;
  final int stateOff = 0;
  final int stateOn = 1;
  int size = 64;
  /**
   * Computed once at construction; the shift divides by 4, so a screen width of 240 gives 60.
   */
  int quarterWidth = GameConfig.screenWidth >> 2;
  int counter = 0;
  int delay;
  boolean triggered = false;
  int duration = 60;
  int fixedX;
  int fixedY;
  int speedLimit = 6;
  int radius = 12;
  boolean finished = false;
  boolean paused = false;
  boolean hidden = false;
  boolean locked = false;
  boolean flippedX = false;
  boolean flippedY = false;
  boolean looping = false;
  boolean alive = true;
  int spin = 0;
  int posX = 0;
  int posY = 0;
  int kind = 0;
  int width = 0;
  int height = 0;
  int screenX = 0;
  int screenY = 0;
  int targetX = -1;
  int targetY = -1;
  boolean enabled = true;
  int score = 0;
  int frame = 0;
  int owner;
  // 0: flying in, 1: approaching the target, 2: bomb released
  int state = 0;
  /**
   * World position of the plane; launch() starts it at (-100, 0).
   */
  int planeX;
  int planeY;
  /**
   * Horizontal speed stays 4 per tick in every state, while speedY is steered toward cruiseY at
   * the end of update().
   */
  int speedX = 4;
  int speedY = 0;
  /**
   * Only meaningful after drawAt() switches to state 2 and places the bomb 30 pixels ahead of the
   * plane.
   */
  int bombX;
  int bombY;
  int bombSpeedX = 4;
  int bombSpeedY = 0;
  int range;
  /**
   * Altitude the plane steers toward: -80 from launch(), targetY in state 1, and -100 after
   * release so the plane climbs away.
   */
  int cruiseY;
  int bombSpin = 0;
  Actor previousActor;
  /**
   * Angles fed to the painter rotations; each is pushed by a speed that is clamped to plus or
   * minus 4 and that leans toward the matching *Target value.
   */
  int pitch = 0;
  int yaw = 0;
  int roll = 0;
  int yawTarget = 4;
  int pitchTarget = 4;
  int rollTarget = 0;
  int yawSpeed = 0;
  int pitchSpeed = 0;
  int rollSpeed = 0;
  int timer = 0;
  boolean ready = true;

  /**
   * launch() runs first to set the target and the flight start; posX/posY get a temporary offset
   * that update() overwrites with the plane position on its first active tick; note that height
   * comes before width in the parameters.
   */
  public void place(Collidable[] colliders, int x, int y, int kind, int height, int width, int owner) {
    launch(x, y);
    this.posX = x - 350;
    this.posY = y - 80;
    this.kind = kind;
    this.width = width;
    this.height = height;
    this.owner = owner;
    // The active actor is saved before this object replaces it, so the camera can follow it again
    // when the scene ends.
    this.previousActor = GameConfig.currentActor;
    GameConfig.currentActor = this;
    this.delay = 0;
  }

  public void update() {
    if (!this.alive) {
      return;
    }

    // Checked before the countdown, so a delay of exactly 1 ends the scene instead of counting
    // down to 0 and resuming the flight.
    if (this.delay == 1) {
      // Hand control back to the actor that was active before the scene
      this.alive = false;
      GameConfig.camera.follow(this.previousActor);
      GameConfig.turnDone = true;
      GameConfig.cinematic = false;
      return;
    }

    // Any larger delay freezes the scene, losing one per tick.
    if (this.delay > 0) {
      --this.delay;
      return;
    }

    // posX holds the previous tick's plane position; with targetX 400 the plane starts at -100
    // moving 4 per tick, so posX reaches 204 after 76 ticks and the switch happens on tick 77.
    if (this.posX > this.targetX - 200 && this.state == 0) {
      this.state = 1;
      // The plane now descends toward the target height, and the new angle targets drive the turn
      // animation in drawAt().
      this.cruiseY = this.targetY;
      this.yawTarget = -128;
      this.pitchTarget = 32;
      this.rollTarget = 32;
    }

    switch (this.state) {
      case 0:
        this.planeX += this.speedX;
        this.planeY += this.speedY;
        // Only downward speed is capped at 1 here; upward speed has no cap in update().
        if (this.speedY > 1) {
          this.speedY = 1;
        }
        break;
      case 1:
        this.planeX += this.speedX;
        this.planeY += this.speedY;
        if (this.speedY > 1) {
          this.speedY = 1;
        }
        break;
      case 2:
        // Gravity adds 1 per tick to bombSpeedY, capped at 6 below; bombSpeedX starts at 1 on
        // release, so the bomb drifts forward 1 pixel per tick while the plane moves 4.
        this.bombSpeedY++;
        this.bombX += this.bombSpeedX;
        this.bombY += this.bombSpeedY;
        this.planeX += this.speedX;
        this.planeY += this.speedY;
        if (this.speedY > 1) {
          this.speedY = 1;
        }

        if (GameConfig.isDarkPixel(this.bombX, this.bombY)) {
          // Punch a crater into both halves of the terrain buffer
          if (this.bombX > 231) {
            this.canvasGraphics = GameConfig.screenBufferB.getGraphics();
            this.canvasGraphics.setColor(0, 128, 255);
            this.canvasGraphics.fillArc(this.bombX - 24 - 255, this.bombY - 24, 48, 48, 0, 360);
          }

          if (this.bombX < 279) {
            this.canvasGraphics = GameConfig.screenBufferA.getGraphics();
            this.canvasGraphics.setColor(0, 128, 255);
            this.canvasGraphics.fillArc(this.bombX - 24, this.bombY - 24, 48, 48, 0, 360);
          }

          // Clearing alive ends both update() and drawAt() from the next call onward; the flags,
          // particles, camera snap and force all use the impact point.
          GameConfig.shotLanded = true;
          this.alive = false;
          GameConfig.particles.spawn(32, this.bombX, this.bombY, 0, 0);
          GameConfig.particles.emitDebris(this.bombX, this.bombY);
          GameConfig.camera.snapTo(this.bombX, this.bombY);
          GameConfig.actorManager.applyForce(this.bombX, this.bombY, 250);
        }
        break;
      default:
        break;
    }

    // Mirroring the plane keeps the getters and the state checks on the plane, not the bomb.
    this.posX = this.planeX;
    this.posY = this.planeY;
    // Past x 700 the scene ends, even if a released bomb has not landed yet.
    if (this.planeX > 700) {
      this.alive = false;
    }

    // speedY changes by 1 per tick toward cruiseY, so with the downward cap the plane sinks at
    // most 1 pixel per tick.
    if (this.planeY < this.cruiseY) {
      this.speedY++;
    }

    if (this.planeY > this.cruiseY) {
      this.speedY--;
    }

    // These caps apply after movement, so they limit the next tick's step.
    if (this.bombSpeedY > 6) {
      this.bombSpeedY = 6;
    }

    if (this.bombSpeedX > 4) {
      this.bombSpeedX = 4;
    }
  }

  /**
   * Drawing also advances the animation: angles change once per call, and the release into state 2
   * happens here rather than in update(); screen positions come from world positions minus the
   * camera offsets.
   */
  public void drawAt(Graphics graphics, int x, int y) {
    if (!this.alive) {
      return;
    }

    switch (this.state) {
      case 0:
        // Wobble around randomly chosen target angles
        if (this.yawTarget > 0) {
          if (this.yaw > this.yawTarget) {
            this.yawTarget = -5 + (GameConfig.randomInt(2) - 4);
          }
        } else if (this.yaw < this.yawTarget) {
          this.yawTarget = 5 + (GameConfig.randomInt(2) - 4);
        }

        if (this.yawTarget < 0) {
          --this.yawSpeed;
        } else {
          ++this.yawSpeed;
        }

        if (this.pitchTarget > 0) {
          if (this.pitch > this.pitchTarget) {
            this.pitchTarget = -5 + (GameConfig.randomInt(2) - 4);
          }
        } else if (this.pitch < this.pitchTarget) {
          this.pitchTarget = 5 + (GameConfig.randomInt(2) - 4);
        }

        if (this.pitchTarget < 0) {
          --this.pitchSpeed;
        } else {
          ++this.pitchSpeed;
        }

        if (this.rollTarget > 0) {
          if (this.roll > this.rollTarget) {
            this.rollTarget = GameConfig.randomInt(2) - 4;
          }
        } else if (this.roll < this.rollTarget) {
          this.rollTarget = GameConfig.randomInt(2) - 4;
        }

        if (this.rollTarget < 0) {
          --this.rollSpeed;
        } else {
          ++this.rollSpeed;
        }

        // Clamping keeps each angle change to at most 4 units per frame.
        if (this.pitchSpeed > 4) {
          this.pitchSpeed = 4;
        }

        if (this.yawSpeed > 4) {
          this.yawSpeed = 4;
        }

        if (this.rollSpeed > 4) {
          this.rollSpeed = 4;
        }

        if (this.pitchSpeed < -4) {
          this.pitchSpeed = -4;
        }

        if (this.yawSpeed < -4) {
          this.yawSpeed = -4;
        }

        if (this.rollSpeed < -4) {
          this.rollSpeed = -4;
        }

        this.yaw += this.yawSpeed;
        this.pitch += this.pitchSpeed;
        this.roll += this.pitchSpeed;
        break;
      case 1:
        // With targetX 400 the release happens once posX passes 350; the bomb starts 30 pixels
        // ahead of the plane with speed (1, 1), and cruiseY -100 sends the plane upward.
        if (this.posX > this.targetX - 50) {
          // Release the bomb
          this.state = 2;
          this.cruiseY = -100;
          this.yawTarget = 64;
          this.pitchTarget = -32;
          this.rollTarget = -128;
          GameConfig.camera.setTargetWithSpeed(this.targetX, this.targetY, 4, 5);
          this.bombX = this.planeX + 30;
          this.bombY = this.planeY;
          this.bombSpeedX = 1;
          this.bombSpeedY = 1;
        }

        // From state 1 on, the speeds chase fixed targets set at the transition instead of random
        // ones.
        if (this.yawTarget < this.yaw) {
          --this.yawSpeed;
        } else {
          ++this.yawSpeed;
        }

        if (this.pitchTarget < this.pitch) {
          --this.pitchSpeed;
        } else {
          ++this.pitchSpeed;
        }

        if (this.rollTarget < this.roll) {
          --this.rollSpeed;
        } else {
          ++this.rollSpeed;
        }

        if (this.pitchSpeed > 4) {
          this.pitchSpeed = 4;
        }

        if (this.yawSpeed > 4) {
          this.yawSpeed = 4;
        }

        if (this.rollSpeed > 4) {
          this.rollSpeed = 4;
        }

        if (this.pitchSpeed < -4) {
          this.pitchSpeed = -4;
        }

        if (this.yawSpeed < -4) {
          this.yawSpeed = -4;
        }

        if (this.rollSpeed < -4) {
          this.rollSpeed = -4;
        }

        this.yaw += this.yawSpeed;
        this.pitch += this.pitchSpeed;
        this.roll += this.pitchSpeed;
        break;
      case 2:
        if (this.yawTarget < this.yaw) {
          --this.yawSpeed;
        } else {
          ++this.yawSpeed;
        }

        if (this.pitchTarget < this.pitch) {
          --this.pitchSpeed;
        } else {
          ++this.pitchSpeed;
        }

        if (this.rollTarget < this.roll) {
          --this.rollSpeed;
        } else {
          ++this.rollSpeed;
        }

        if (this.pitchSpeed > 4) {
          this.pitchSpeed = 4;
        }

        if (this.yawSpeed > 4) {
          this.yawSpeed = 4;
        }

        if (this.rollSpeed > 4) {
          this.rollSpeed = 4;
        }

        if (this.pitchSpeed < -4) {
          this.pitchSpeed = -4;
        }

        if (this.yawSpeed < -4) {
          this.yawSpeed = -4;
        }

        if (this.rollSpeed < -4) {
          this.rollSpeed = -4;
        }

        this.yaw += this.yawSpeed;
        this.pitch += this.pitchSpeed;
        this.roll += this.pitchSpeed;
        // Draw the falling, spinning bomb
        Painter.perspective = true;
        GameConfig.painter.scale = 750;
        this.screenX = this.bombX - GameConfig.cameraX;
        this.screenY = this.bombY - GameConfig.cameraY;
        GameConfig.painter.originX = this.screenX;
        GameConfig.painter.originY = this.screenY;
        GameConfig.painter.resetMatrix();
        GameConfig.painter.rotateX((short) -128);
        GameConfig.painter.rotateY((short) this.bombSpin);
        this.bombSpin += 16;
        GameConfig.painter.updateMatrix();
        GameConfig.painter.detail = 16;
        GameConfig.painter.drawMesh(GameConfig.terrainVertices, GameConfig.terrainFaces, GameConfig.terrainColors, graphics);
        break;
      default:
        break;
    }

    // The plane is drawn in every state, without perspective at scale 500, with its origin 30
    // pixels right of its screen position.
    Painter.perspective = false;
    GameConfig.painter.scale = 500;
    this.screenX = this.planeX - GameConfig.cameraX;
    this.screenY = this.planeY - GameConfig.cameraY;
    GameConfig.painter.originX = this.screenX + 30;
    GameConfig.painter.originY = this.screenY;
    GameConfig.painter.resetMatrix();
    GameConfig.painter.rotateZ((short) (512 - this.yaw));
    GameConfig.painter.rotateY((short) this.pitch);
    GameConfig.painter.rotateX((short) this.roll);
    // The matrix is built in order (reset, three rotations, translate, then updateMatrix) before
    // any mesh is drawn.
    GameConfig.painter.translate(0, 2560, -16384);
    GameConfig.painter.updateMatrix();
    GameConfig.painter.detail = 16;
    // The part order depends on which way the plane faces
    if (this.yaw > 0) {
      drawLayersA(graphics, this.screenX + 32, this.screenY - 2);
    } else {
      drawLayersB(graphics, this.screenX + 32, this.screenY - 2);
    }

    // The painter is left with perspective on and scale 750 for whatever draws next.
    Painter.perspective = true;
    GameConfig.painter.scale = 750;
  }

  public boolean isAlive() {
    return this.alive;
  }

  public int getPosX() {
    return this.posX;
  }

  public int getPosY() {
    return this.posY;
  }

  /**
   * Returns the height value stored by place().
   */
  public int getTeamId() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public void pause() {
    this.paused = true;
  }

  public void resume() {
    this.paused = false;
  }

  /**
   * Always returns true; state, angles and bomb fields are not reset, so reusing the object
   * continues from its last state.
   */
  public boolean launch(int targetX, int targetY) {
    this.targetX = targetX;
    this.targetY = targetY;
    this.range = 500;
    this.cruiseY = -80;
    this.planeX = -100;
    this.planeY = 0;
    return true;
  }

  /**
   * Returns false for every value, and onEvent ignores all input.
   */
  public boolean canHandle(int value) {
    return false;
  }

  public void onEvent(int type, int x, int y) {
  }

  /**
   * Draws every part with the matrix already built by drawAt(); later meshes cover earlier ones,
   * backface culling is on only for the worm mesh, and it is left enabled on exit.
   */
  public static void drawLayersA(Graphics graphics, int x, int y) {
    GameConfig.painter.detail = 16;
    Painter.cullBackfaces = false;
    GameConfig.painter.drawMesh(GameConfig.sheepVertices, GameConfig.sheepFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.painter.drawMesh(GameConfig.grenadeVertices, GameConfig.grenadeFaces, GameConfig.wormTeamShades, graphics);
    GameConfig.painter.drawMesh(GameConfig.crateVertices, GameConfig.crateFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.cursorSprite.setFrame(0);
    GameConfig.cursorSprite.setPosition(x, y);
    GameConfig.cursorSprite.draw(graphics);
    Painter.cullBackfaces = true;
    GameConfig.painter.drawMesh(GameConfig.wormVertices, GameConfig.wormFaces, GameConfig.terrainColors, graphics);
    Painter.cullBackfaces = false;
    GameConfig.painter.drawMesh(GameConfig.ropeVertices, GameConfig.ropeFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.painter.drawMesh(GameConfig.mineVertices, GameConfig.mineFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.painter.drawMesh(GameConfig.bazookaVertices, GameConfig.bazookaFaces, GameConfig.wormTeamShades, graphics);
    GameConfig.painter.drawMesh(GameConfig.flagVertices, GameConfig.flagFaces, GameConfig.wormTeamColors, graphics);
    Painter.cullBackfaces = true;
  }

  /**
   * Same parts and cursor sprite as drawLayersA, but grenade comes before sheep and bazooka and
   * rope swap places, so different parts end up in front.
   */
  public static void drawLayersB(Graphics graphics, int x, int y) {
    GameConfig.painter.detail = 16;
    Painter.cullBackfaces = false;
    GameConfig.painter.drawMesh(GameConfig.grenadeVertices, GameConfig.grenadeFaces, GameConfig.wormTeamShades, graphics);
    GameConfig.painter.drawMesh(GameConfig.sheepVertices, GameConfig.sheepFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.painter.drawMesh(GameConfig.crateVertices, GameConfig.crateFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.cursorSprite.setFrame(0);
    GameConfig.cursorSprite.setPosition(x, y);
    GameConfig.cursorSprite.draw(graphics);
    Painter.cullBackfaces = true;
    GameConfig.painter.drawMesh(GameConfig.wormVertices, GameConfig.wormFaces, GameConfig.terrainColors, graphics);
    Painter.cullBackfaces = false;
    GameConfig.painter.drawMesh(GameConfig.bazookaVertices, GameConfig.bazookaFaces, GameConfig.wormTeamShades, graphics);
    GameConfig.painter.drawMesh(GameConfig.mineVertices, GameConfig.mineFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.painter.drawMesh(GameConfig.ropeVertices, GameConfig.ropeFaces, GameConfig.wormTeamColors, graphics);
    GameConfig.painter.drawMesh(GameConfig.flagVertices, GameConfig.flagFaces, GameConfig.wormTeamColors, graphics);
    Painter.cullBackfaces = true;
  }
}
