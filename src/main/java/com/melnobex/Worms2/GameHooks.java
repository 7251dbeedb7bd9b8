package com.melnobex.Worms2;

/**
 * A hook the particle system calls after a burst of sparks; this game has nothing to do there.
 */
public class GameHooks {
	/**
	 * Empty, so calling it has no effect at any time.
	 */
	public static void unusedHook() {
	}
}
