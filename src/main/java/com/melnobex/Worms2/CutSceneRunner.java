package com.melnobex.Worms2;

public class CutSceneRunner {
    public boolean finished = true;
    int stepIndex = -1;
    // Each step: [command, delay before the next step, arguments...]
    int[][] script;
    long lastStepTime;
    long stepDelay;
    long now;
    boolean focusPending = false;

    public CutSceneRunner() {
    }

    public void update() {
        now = System.currentTimeMillis();
        if (now - lastStepTime >= stepDelay) {
            if (++stepIndex == script.length) {
                finished = true;
                System.out.println("cut scene SCENE COMPLETE");
                return;
            }

            stepDelay = script[stepIndex][1];

            switch (script[stepIndex][0]) {
                case 0: spawnEntity(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4], script[stepIndex][5], script[stepIndex][6]); break;
                case 1: moveEntity(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4]); break;
                case 2: actEntity(script[stepIndex][2], script[stepIndex][3]); break;
                case 3: focusCamera(script[stepIndex][2], script[stepIndex][3]); break;
                case 4: panCamera(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4], script[stepIndex][5]); break;
                case 5: GameConfig.gameState.enableControl(); break;
                case 6: GameConfig.gameState.disableControl(); GameConfig.gameState.setState(0); break;
                case 7: GameConfig.resourceLoader.showMessage(GameConfig.soundNames[script[stepIndex][2]], script[stepIndex][2]); focusPending = true; break;
                case 8: focusPending = false; break;
                case 9: GameConfig.renderer.shake(script[stepIndex][2], script[stepIndex][3]); break;
                case 10: GameConfig.menu.spawn(script[stepIndex][2], script[stepIndex][3], script[stepIndex][4], script[stepIndex][5], script[stepIndex][6]); break;
                case 11: GameConfig.tileData[script[stepIndex][2]][script[stepIndex][3]] = (short) script[stepIndex][4]; break;
            }

            lastStepTime = now;
        }

        if (focusPending) {
            GameConfig.resourceLoader.needsRedraw = true;
        }
    }

    public void finish() {
        finished = true;
    }

    // x == -1 follows the entity whose id is passed as y
    private void focusCamera(int x, int y) {
        if (x == -1) {
            GameConfig.renderer.followEntity(y);
        } else {
            GameConfig.renderer.snapTo(x, y);
        }
        System.out.println("cut scene FOCUS CAMERA");
    }

    private void panCamera(int x, int y, int speedX, int speedY) {
        GameConfig.renderer.setTargetWithSpeed(x, y, speedX, speedY);
        System.out.println("cut scene PAN CAMERA");
    }

    public void spawnEntity(int kind, int x, int y, int entityId, int value) {
        GameConfig.inputHandler.spawn(kind, x, y, entityId, value);
        System.out.println("cut scene SPAWN ENTITY " + entityId + " at " + x + "," + y);
    }

    private void moveEntity(int entityId, int x, int y) {
        GameConfig.inputHandler.findActorById(entityId).moveTo(x, y);
        System.out.println("cut scene MOVE ENTITY " + entityId + " to " + x + "," + y);
    }

    private void actEntity(int entityId, int action) {
        GameConfig.inputHandler.findActorById(entityId).setState(action);
        System.out.println("cut scene ACTION ENTITY " + entityId + " do " + action);
    }
}
