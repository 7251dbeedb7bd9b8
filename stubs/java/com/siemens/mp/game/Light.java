// Stand-in for Siemens' com.siemens.mp.game.Light (the phone's backlight), which no registry serves.
// It only keeps the state the game asks for; there is no backlight to switch on a desktop.
package com.siemens.mp.game;

public class Light {
	private static boolean on = true;

	public Light() {
	}

	public static void setLightOn() {
		on = true;
	}

	public static void setLightOff() {
		on = false;
	}
}
