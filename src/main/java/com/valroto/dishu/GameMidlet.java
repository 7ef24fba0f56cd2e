/*
 * Sets up and starts the game. The first startApp fills in the shared Game settings, creates the
 * canvas, installs a GameScreen scene and runs the canvas on its own thread. Later calls only put
 * the canvas back on the display.
 */
package com.valroto.dishu;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Draw;
import unnamed.Game;
import unnamed.GameCanvas;
import unnamed.Log;

public class GameMidlet extends MIDlet
{
	/**
	 * Set by init, so quit works only after the first startApp has run.
	 */
	private static GameMidlet instance;
	private static GameCanvas canvas;
	private Game game;

	public void init()
	{
	    Log.setLevel(1);
		instance = this;
		game = Game.getInstance();
		game.setScreenWidth(320);
		game.setScreenHeight(240);
		game.setFullScreen(false);
		game.setMidlet(this);
		game.setSoundEnabled(false);
		game.setFrameDelay(80);
		game.setVibrationEnabled(false);
		game.setSplashTime(200);
		game.setMoreGamesUrl("http://g.10086.cn/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID");
		game.setHelpText(
                        "游戏操作:\n" +
                        "2键或向上键：上\n" +
                        "8键或向下键：下\n" +
                        "6键或向右键：右\n" +
                        "4键或想左键：左\n" +
                        "游戏中：\n" +
                        "1、2、3、4、5、6、7、8、9键操控锤子砸向不同洞里面出来的老鼠。\n" +
                        "左软键：菜单\n" +
                        "右软键：返回");
		game.setAboutText("发行商：示例出品方。\n客服电话：000-00000000");
		game.setStoreName("cajksdfkjas");
		game.setMode(0);
		game.setStyle(Draw.style);
	}

	public void pauseApp()
	{
		if(canvas != null)
			canvas.setPaused(true);
	}

	public void startApp()
	{
		// canvas stays null until the first start, so setup runs once; a resume after pauseApp
		// goes straight to showing the canvas.
		if(canvas == null)
		{
			init();
			canvas = new GameCanvas(this);
			GameCanvas.setScene(new GameScreen());
			(new Thread(canvas)).start();
		}
		try
		{
			Display.getDisplay(this).setCurrent(canvas);
		}
		catch(Exception exception)
		{
			System.out.println((new StringBuffer()).append("Exception ").append(exception).toString());
		}
	}

	/**
	 * Static, so screens can exit without a MIDlet reference; destroyApp does nothing here before
	 * notifyDestroyed ends the application.
	 */
	public static void quit()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

    public void destroyApp(boolean flag)
    {
    }

	public static GameCanvas getCanvas()
	{
		return canvas;
	}
}
