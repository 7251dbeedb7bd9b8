package com.melnobex.Worms2;

import javax.microedition.media.Manager;

/**
 * Plays the burst of a worm or a shot on the phone's tone generator.
 */
public class FontHandler {
	public void playSound(byte sound) {
		try {
			// Plays MIDI note 40 + sound for 120 ms at volume 80. A failing tone is dropped.
			Manager.playTone(40 + sound, 120, 80);
		} catch (Exception ex) {
		}
	}

	// tones end by themselves: nothing is left playing into the next level
	public void reset() {
	}
}
