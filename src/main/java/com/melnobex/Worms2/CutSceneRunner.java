/*
 * Plays a scripted sequence one row at a time. Each update call runs the next row of script once
 * the previous row's delay in milliseconds has passed, and dispatches on the row's command number
 * to actor, camera, particle, message and tile operations through GameConfig. script must be
 * assigned before update is called. finished turns true on the call after the last row has run.
 */
package com.melnobex.Worms2;

public class CutSceneRunner {
    public boolean finished = true;
    /**
     * Starts at -1 so that the first pre-increment in update selects row 0.
     */
    int stepIndex = -1;
    // Each step: [command, delay before the next step, arguments...]
    int[][] script;
    /**
     * Starts at 0 and stepDelay starts at 0, so the first update runs row 0 at once.
     */
    long lastStepTime;
    long stepDelay;
    long now;
    /**
     * While true, every update flags the terrain renderer for a redraw. Command 7 sets it and
     * command 8 clears it.
     */
    boolean focusPending = false;

    public CutSceneRunner() {
    }

    public void update() {
        now = System.currentTimeMillis();
        if (now - lastStepTime >= stepDelay) {
            // Reaching the end only sets finished; no command runs on that call.
            if (++stepIndex == script.length) {
                finished = true;
                System.out.println("cut scene SCENE COMPLETE");
                return;
            }

            // Read before the dispatch, so row i's delay is the wait between running row i and
            // running row i+1. Unknown command numbers just wait out their delay.
            stepDelay = script[stepIndex][1];

            switch (script[stepIndex][0]) {
                case 0: spawnEntity(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4], script[stepIndex][5], script[stepIndex][6]); break;
                case 1: moveEntity(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4]); break;
                case 2: actEntity(script[stepIndex][2], script[stepIndex][3]); break;
                case 3: focusCamera(script[stepIndex][2], script[stepIndex][3]); break;
                case 4: panCamera(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4], script[stepIndex][5]); break;
                case 5: GameConfig.currentActor.enableControl(); break;
                case 6: GameConfig.currentActor.disableControl(); GameConfig.currentActor.setState(0); break;
                // The same argument both picks the name from soundNames and is passed on as the
                // second argument.
                case 7: GameConfig.terrainRenderer.showMessage(GameConfig.soundNames[script[stepIndex][2]], script[stepIndex][2]); focusPending = true; break;
                case 8: focusPending = false; break;
                case 9: GameConfig.camera.shake(script[stepIndex][2], script[stepIndex][3]); break;
                case 10: GameConfig.particles.spawn(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4], script[stepIndex][5], script[stepIndex][6]); break;
                // Writes the fourth value, narrowed to short, into tileData at the two given
                // indices.
                case 11: GameConfig.tileData[script[stepIndex][2]][script[stepIndex][3]] = (short) script[stepIndex][4]; break;
            }

            // Timed from when this step actually ran, so a late update pushes every later step
            // back by the same amount.
            lastStepTime = now;
        }

        if (focusPending) {
            GameConfig.terrainRenderer.needsRedraw = true;
        }
    }

    public void finish() {
        finished = true;
    }

    // x == -1 follows the entity whose id is passed as y
    private void focusCamera(int x, int y) {
        if (x == -1) {
            GameConfig.camera.followEntity(y);
        } else {
            GameConfig.camera.snapTo(x, y);
        }
        System.out.println("cut scene FOCUS CAMERA");
    }

    private void panCamera(int x, int y, int speedX, int speedY) {
        GameConfig.camera.setTargetWithSpeed(x, y, speedX, speedY);
        System.out.println("cut scene PAN CAMERA");
    }

    public void spawnEntity(int kind, int x, int y, int entityId, int value) {
        GameConfig.actorManager.spawn(kind, x, y, entityId, value);
        System.out.println("cut scene SPAWN ENTITY " + entityId + " at " + x + "," + y);
    }

    private void moveEntity(int entityId, int x, int y) {
        GameConfig.actorManager.findActorById(entityId).moveTo(x, y);
        System.out.println("cut scene MOVE ENTITY " + entityId + " to " + x + "," + y);
    }

    private void actEntity(int entityId, int action) {
        GameConfig.actorManager.findActorById(entityId).setState(action);
        System.out.println("cut scene ACTION ENTITY " + entityId + " do " + action);
    }
}
