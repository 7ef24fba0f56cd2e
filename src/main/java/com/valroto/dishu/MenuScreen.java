/*
 * Base for scenes that lay a message box over the screen, drawn on a banner with soft-key labels.
 * showMessage loads text into the panel and stores a choice code. While that code is zero or more,
 * paintMenu draws the backdrop from Texts.drawBackground, the banner, the text and the keys.
 * closeMessage sets the code back to -1 and clears the panel. Subclasses supply tick, drawScreen
 * and handleKeys.
 */
package com.valroto.dishu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Device;
import unnamed.Draw;
import unnamed.Game;
import unnamed.Scene;

public abstract class MenuScreen extends Scene
{
	protected int screenWidth = Game.getInstance().getScreenWidth();
	protected int screenHeight = Game.getInstance().getScreenHeight();
        public Device textPanel = new Device();
	protected byte state = 0;
	/**
	 * -1 means no message is open; any other value both shows the message and picks which soft
	 * keys appear.
	 */
	private int choice = -1;

	protected final void showMessage(String str, int choice)
	{
		// Text wraps to screenWidth - 20, matching the 10-pixel left position paintMenu uses, and
		// to the banner height minus 30.
		textPanel.setText(str, game.getFont(), 0, 0,
                                screenWidth - 20,
                                Draw.getImage("/banner.png").getHeight()
                                - 30, 0);
		textPanel.setLineSpacing(2);
		textPanel.setColor(0);
		this.choice = choice;
	}

	protected final void paintMenu(Graphics g) {
		if(choice >= 0) {
			Texts.drawBackground(g);
                        int offsetY=screenHeight - Draw.getImage("/banner.png").getHeight()-26;
			Draw.drawImage(g, Draw.getImage("/banner.png"),
			game.getCenterX(),offsetY, Graphics.HCENTER | Graphics.TOP);
			textPanel.setColor(0xffffff);
			textPanel.setPosition(10,offsetY+20);
			textPanel.paint(g);
			// Choice 1 shows only label 0 on the left; every other choice shows labels 3 and 4.
			if(choice == 1)
				drawSoftKeys(g, (byte)0, (byte)-1);
			else
				drawSoftKeys(g, (byte)3, (byte)4);
		}
	}

	public final int getChoice() {
		return choice;
	}

	public final void closeMessage() {
		choice = -1;
		textPanel.clear();
	}

	public final void drawSoftKeys(Graphics g, byte leftLabel, byte rightLabel)
	{
            Image labels;
	    int labelWidth =(labels = Draw.getImage("/bu.png")).getWidth();
	    // the label strip holds nine labels stacked vertically
	    int labelHeight = labels.getHeight() / 9;
	    // Distance from the bottom that centres a label inside the button image. For example, a
	    // 30-pixel button and a 16-pixel label give 16 + 7 = 23, so the label spans from 23 to 7
	    // pixels above the bottom.
	    int labelOffset=labelHeight + (Draw.getImage("/bt.png").getHeight() - labelHeight) / 2;
	    int gap=5;
            if(game.isSoftKeysSwapped())
	    {
		byte swap=leftLabel;
		leftLabel = rightLabel;
		rightLabel = swap;
	    }
	    if(leftLabel != -1) {
	    Draw.drawImage(g, Draw.getImage("/bt.png"), 0, screenHeight,
		Graphics.BOTTOM | Graphics.LEFT);
            Draw.drawRegion(g, Draw.getImage("/bu.png"), 0, labelHeight * leftLabel,
                                                      labelWidth, labelHeight, 0,
                                                      gap,
                                                      screenHeight - labelOffset,
                                                      Graphics.TOP |
                                                      Graphics.LEFT);
            }
	    if(rightLabel != -1) {
            Draw.drawImage(g, Draw.getImage("/bt.png"), screenWidth, screenHeight,
                   Graphics.BOTTOM | Graphics.RIGHT);
            Draw.drawRegion(g, Draw.getImage("/bu.png"), 0, labelHeight * rightLabel,
                                                      labelWidth, labelHeight, 0,
                                                      screenWidth - gap-labelWidth,
                                                      screenHeight - labelOffset,
                                                      Graphics.TOP | Graphics.LEFT);
            }
	}

	public abstract void tick();

	public abstract void drawScreen(Graphics g);

	public abstract void handleKeys(int keycode);
}
