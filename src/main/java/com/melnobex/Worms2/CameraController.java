/*
 * Moves the shared camera position in GameConfig.cameraX and cameraY once per update call, in one
 * of two modes. In follow mode the view is placed on GameConfig.currentActor, with a horizontal
 * look-ahead that eases toward the side the actor faces or aims. In manual mode the view either
 * stays where snapTo put it or steps toward a target set by setTargetWithSpeed until it arrives. A
 * shake started by shake is applied on top in either mode, after the position is chosen. follow
 * and followEntity switch to follow mode, while snapTo and setTargetWithSpeed switch to manual.
 */
package com.melnobex.Worms2;

public class CameraController {
    // True while the camera is driven manually instead of tracking the current actor
    boolean manual = false;
    boolean shakeRequested = false;
    boolean moving = false;
    int prevX = 0;
    int prevY = 0;
    int prevTarget = 0;
    int prevMode = 0;
    int targetX = 0;
    int targetY = 0;
    int speedX = 0;
    int speedY = 0;
    int shakeX = 0;
    int shakeY = 0;
    /**
     * Counts down by one per tick from 10000, but the shake normally ends much earlier, when
     * shakeX and shakeY both reach zero.
     */
    int shakeTime = 0;
    boolean shaking = false;
    // Per-tick easing steps for the horizontal look-ahead offset
    int[] swingTable = {16, 12, 10, 8, 7, 6, 5, 4, 3, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Consecutive ticks the look-ahead has moved right or left. Each one indexes swingTable, is
     * capped at 40 and resets to 0 when the other direction starts, so a turn restarts at the
     * largest step of 16.
     */
    int rightTicks = 0;
    int leftTicks = 0;
    int angle = -1;
    int swingLimit = 0;

    public CameraController() {}

    /**
     * Only stores the four values into GameConfig and raises shakeRequested; it neither starts a
     * shake nor moves the camera.
     */
    public void setCameraState(int windX, int windY, int wormX, int wormY) {
        shakeRequested = true;
        GameConfig.windX = windX;
        GameConfig.windY = windY;
        GameConfig.wormX = wormX;
        GameConfig.wormY = wormY;
    }

    // Target coordinates are converted to the view's top-left corner
    public void setTargetWithSpeed(int x, int y, int speedX, int speedY) {
        this.targetX = x - 66;
        this.targetY = y - 88;
        this.speedX = speedX;
        this.speedY = speedY;
        this.moving = true;
        this.manual = true;
    }

    public boolean isMoving() {
        return this.moving;
    }

    /**
     * Unlike setTargetWithSpeed the jump is immediate, and the view then stays fixed until follow
     * mode is restored or a pan runs.
     */
    public void snapTo(int x, int y) {
        GameConfig.cameraX = x - 66;
        GameConfig.cameraY = y - 88;
        this.manual = true;
    }

    public void shake(int dx, int dy) {
        this.shakeX = Math.abs(dx);
        this.shakeY = Math.abs(dy);
        this.shakeTime = 10000;
        this.shaking = true;
    }

    public void follow(Actor actor) {
        GameConfig.currentActor = actor;
        this.manual = false;
    }

    public void followEntity(int id) {
        GameConfig.currentActor = GameConfig.actorManager.findActorById(id);
        this.manual = false;
    }

    public void update() {
        if (!this.manual) {
            try {
                // A null current actor makes this throw, and the early return then skips the
                // look-ahead and the shake for this tick. The look-ahead added here is last tick's
                // value, so the changes below show on the next call.
                GameConfig.cameraX = GameConfig.currentActor.getPosX() - 66 + GameConfig.lookAhead;
                GameConfig.cameraY = GameConfig.currentActor.getPosY() - 88;
            } catch (Exception e) {
                System.out.println("Error: " + GameConfig.currentActor);
                return;
            }
            try {
                this.angle = GameConfig.currentActor.getFacingAngle();
                // A negative angle means no aim, so the look-ahead follows getFacing and grows by
                // swingTable steps up to ±40. Starting from 0 with facing 0 it goes 16, 28, 38,
                // then 46, which is clamped to 40.
                if (this.angle < 0) {
                    if (GameConfig.currentActor.getTeamId() < 59908 || GameConfig.currentActor.getTeamId() > 59912) {
                        if (GameConfig.currentActor.getFacing() == 0) {
                            GameConfig.lookAhead += swingTable[rightTicks]; rightTicks++; leftTicks = 0; if (rightTicks > 40) rightTicks = 40;
                            if (GameConfig.lookAhead > 40) { GameConfig.lookAhead = 40; }
                        } else {
                            GameConfig.lookAhead -= swingTable[leftTicks]; rightTicks = 0; leftTicks++; if (leftTicks > 40) leftTicks = 40;
                            if (GameConfig.lookAhead < -40) { GameConfig.lookAhead = -40; }
                        }
                    } else {
                        // For team ids in this range the look-ahead drifts back toward 0 by 2 per
                        // tick instead of swinging.
                        if (GameConfig.lookAhead < 0) { GameConfig.lookAhead += 2; }
                        if (GameConfig.lookAhead > 0) { GameConfig.lookAhead -= 2; }
                    }
                } else if (this.angle >= 270 || this.angle <= 90) {
                    // Aim within 90 degrees of 0 swings right, with a limit of 45 at angle 0 that
                    // shrinks toward 0 at 90 and 270. Angle 30 gives 45 - 15 = 30, and angle 300
                    // gives 30 >> 1 = 15.
                    if (this.angle <= 90) { this.swingLimit = 45 - (this.angle >> 1); } else { this.swingLimit = (this.angle - 270) >> 1; }
                    GameConfig.lookAhead += swingTable[rightTicks]; rightTicks++; leftTicks = 0; if (rightTicks > 40) rightTicks = 40;
                    if (GameConfig.lookAhead > this.swingLimit) { GameConfig.lookAhead = this.swingLimit; }
                } else {
                    // Angles from 91 to 269 swing left with the mirrored limit: angle 200 gives 45
                    // - 10 = 35, and angle 120 gives 30 >> 1 = 15.
                    if (this.angle >= 180) { this.swingLimit = 45 - ((this.angle - 180) >> 1); } else { this.swingLimit = (this.angle - 90) >> 1; }
                    GameConfig.lookAhead -= swingTable[leftTicks]; rightTicks = 0; leftTicks++; if (leftTicks > 40) leftTicks = 40;
                    if (GameConfig.lookAhead < -this.swingLimit) { GameConfig.lookAhead = -this.swingLimit; }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.moving) {
            // Each axis steps by its speed and snaps to the target once it is less than one step
            // away. For example, cameraX 100, target 75 and speed 10 go 90, 80, then 75. moving
            // clears only when both axes match.
            if (this.targetX < GameConfig.cameraX) {
                GameConfig.cameraX -= this.speedX;
                if (Math.abs(this.targetX - GameConfig.cameraX) < this.speedX) { GameConfig.cameraX = this.targetX; }
            } else if (this.targetX > GameConfig.cameraX) {
                GameConfig.cameraX += this.speedX;
                if (Math.abs(this.targetX - GameConfig.cameraX) < this.speedX) { GameConfig.cameraX = this.targetX; }
            }
            if (this.targetY < GameConfig.cameraY) {
                GameConfig.cameraY -= this.speedY;
                if (Math.abs(this.targetY - GameConfig.cameraY) < this.speedY) { GameConfig.cameraY = this.targetY; }
            } else if (this.targetY > GameConfig.cameraY) {
                GameConfig.cameraY += this.speedY;
                if (Math.abs(this.targetY - GameConfig.cameraY) < this.speedY) { GameConfig.cameraY = this.targetY; }
            }
            if (this.targetX == GameConfig.cameraX && this.targetY == GameConfig.cameraY) {
                this.moving = false;
            }
        }
        if (this.shaking) {
            // Even and odd ticks push in opposite directions, and the amplitude drops by one after
            // each odd tick, so each pair cancels. shake(3, 2) ends after six ticks with the
            // camera back where it started.
            if ((this.shakeTime & 1) == 0) { GameConfig.cameraX += this.shakeX; GameConfig.cameraY -= this.shakeY; }
            else { GameConfig.cameraX -= this.shakeX; GameConfig.cameraY += this.shakeY; if (this.shakeX > 0) { this.shakeX--; } if (this.shakeY > 0) { this.shakeY--; } }
            this.shakeTime--;
            if (this.shakeTime < 0) { this.shaking = false; }
            if (this.shakeX == 0 && this.shakeY == 0) { this.shaking = false; }
        }
    }
}
