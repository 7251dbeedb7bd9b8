/*
 * Game entry point. The first startApp stores the version, locale and language override in
 * GameConfig, then shows and starts a full-screen GameScreen. Later startApp calls only clear
 * paused.
 */
package com.melnobex.Worms2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Worms2Midlet extends MIDlet
{
	public static Worms2Midlet instance;
	public static boolean paused;
	public static GameScreen gameCanvas;
	public static Display display;

	public Worms2Midlet()
	{
	}

	public void startApp()
	{
		if (instance == null)
		{
			GameConfig.buttonText = getAppProperty("MIDlet-Version");
			GameConfig.introText = System.getProperty("microedition.locale");
			GameConfig.dialogText = getAppProperty("language_override");
			System.out.println("READ IN: " + GameConfig.dialogText);
			// A missing version property gets a placeholder label.
			if (GameConfig.buttonText == null)
			{
				GameConfig.buttonText = "V?.??";
			}

			instance = this;

			gameCanvas = new GameScreen();

			display = Display.getDisplay(this);
			display.setCurrent(gameCanvas);
			gameCanvas.setFullScreenMode(true);
			gameCanvas.start2();
		}
		else
		{
			paused = false;
		}
	}

	public void pauseApp()
	{
		paused = true;
	}

	public void destroyApp(boolean flag)
	{
	}

	public void quit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
