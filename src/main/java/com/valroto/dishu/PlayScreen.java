/*
 * Runs one round of the hole-hitting play: it spawns things into holes, times the round, handles
 * hole keys and draws the field and the HUD. The owning GameScreen calls startLevel, then update
 * each tick and renderScene each frame, and passes keys to onKeyPressed. update first runs a
 * 40-tick countdown, then spawns on a timer and counts down seconds. When time runs out or the
 * hammers are used up, the score goes to HighScores, a result code is set on the owner and the
 * owner moves to state 21.
 */
package com.valroto.dishu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.Entity;
import unnamed.Game;
import unnamed.GameData;
import unnamed.Hammer;
import unnamed.Item;
import unnamed.Rabbit;

public class PlayScreen implements GameData
{
	private GameScreen owner;
	/**
	 * Holes used per level index, from 6 up to 9. levelTimes gives the seconds for each level; its
	 * last entry, index 10, is the untimed level chosen by setTimed(false).
	 */
	private static int[] holeCounts =
                new int[]{
        6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9,
	}, levelTimes = new int[]
	{
		180, 200, 220, 240, 250, //required play time
		250, 260, 270, 280, 290,
		9999999
	};
        public static boolean torchLit = false;
        private int torchTimer = 0;
	private static int barHeight = 24;
	private byte level = 0;
	private int hammersLeft = 3;
	private Game engine = Game.getInstance();
	public static final int screenWidth = Game.getInstance().getScreenWidth();
	/**
	 * Computed once when the class loads, from the initial barHeight of 24.
	 */
	public static final int screenBottom = Game.getInstance().getScreenHeight() - barHeight;
	private Entity[] objects = null;
	private int timeLeft = 0;
	private int score = 0;
	private Hammer hammer = null;
	private byte state = 0;
	private boolean timed = true;
	/**
	 * Runs from 0 to 39 during the start countdown and is -1 once play is running.
	 */
	private int countdown = 0;

	private long lastSpawnTime = 0;
	private long lastSecondTime = 0;

	public final void startLevel() {
		if (hammer == null) {
			hammer = new Hammer(this);
   		} else {
			hammer.reset();
                }
		// One slot per hole of this level; empty slots are null.
		objects = new Entity[holeCounts[level]];
	    score = 0;
		torchTimer = 0;
        torchLit = false;
		countdown = 0;
		setState((byte) 0);
		hammersLeft = 3;
		timeLeft = levelTimes[level];
	}

	public final void setLevel(byte newLevel) {
		level = newLevel;
	}

	public final byte getLevel() {
		return level;
	}

	public final void renderScene(Graphics g)
	{
		Draw.drawImage(g, Draw.getImage("/screen0.png"), 0, 0, 0);
                for (int i = 0; i < holeCounts[level]; i++) {
                    Draw.drawImage(g, Draw.getImage("/dong0.png"),
                                           GameData.holePositions[i][0],
                                           GameData.holePositions[i][1],
                                           Graphics.HCENTER | Graphics.VCENTER);
                }
		if(objects != null)
			for(int i = 0; i < objects.length; i++)
				if(objects[i] != null)
					objects[i].draw(g);
                if (torchLit)
                {
                    Image image = Draw.getImage("/bings.png");
                    int frameWidth = image.getWidth() >> 1;
                    int frameHeight = image.getHeight();
                    System.out.println("fireTime=" + torchTimer);
                    // torchTimer / 2 % 2 switches between the two frames every two ticks; the
                    // bottom copy uses the opposite frame, so the two flicker out of step.
                    Draw.drawRegion(g, image, ( torchTimer / 2 % 2) * frameWidth, 0, frameWidth, frameHeight, 0, 0, 0, 0);
                    Draw.drawRegion(g, image, ( 1 - torchTimer / 2 % 2) * frameWidth, 0, frameWidth, frameHeight, 1, 0, engine.getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
		hammer.draw(g);
		Draw.drawImage(g, Draw.getImage("/barbg.png"), engine.getCenterX(), engine.getScreenHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                if(state == 0 && timed)
                {
                    // Share of time left in percent. For example, 90 of 180 seconds gives 50, so
                    // the filled lower half is drawn at half width over the empty upper half.
                    int progress = timeLeft * 100 / levelTimes[level];
                    int startY = screenBottom;
                    Image image = Draw.getImage("/life.png");
                    // upper half is the empty bar, lower half the filled one
                    int halfHeight = image.getHeight() / 2;
                    int fullWidth = image.getWidth();
                    int barX = Game.getInstance().getScreenWidth() - fullWidth >> 1;
                    Draw.drawRegion(g, image, 0, 0, fullWidth, halfHeight, 0, barX, startY, 0);
                    int filled = fullWidth * progress / 100;
                    if (filled > fullWidth)
                        filled = fullWidth;
                    else
                    if (filled < 0)
                        filled = 0;
                    Draw.drawRegion(g, image, 0, halfHeight, filled, halfHeight, 0, barX, startY, 0);
                }
		drawHud(g);
		// The countdown overlay shows only when no message or help page is open.
		if(owner.getChoice() == -1 && owner.helpIndex == -1 && countdown >= 0)
		{
			Texts.drawBackground(g);
			if(countdown < 30)
			{
				Image image = Draw.getImage("/num123.png");
			    int digitWidth = image.getWidth() / 3;
			    int digitHeight = image.getHeight();
				// countdown / 10 picks one of three digit frames: ticks 0-9 give frame 0, 10-19
				// frame 1 and 20-29 frame 2. Ticks 30-39 show the start image.
				Draw.drawRegion(g, image, (countdown / 10) * digitWidth,0,
			       digitWidth , digitHeight, 0, engine.getCenterX(),
			       engine.getCenterY(), Graphics.VCENTER|Graphics.HCENTER);
                        }
			else
                        {
			Draw.drawImage(g,
					   Draw.getImage("/start.png"),
			       engine.getCenterX(), engine.getCenterY(),
			       Graphics.VCENTER|Graphics.HCENTER);
		    }
		}
	}

	public final void update()
	{
		if(countdown != -1)
		{
			// Counts 0 to 39, then sets -1. The early return means nothing spawns and the clock
			// does not run during the countdown.
			if(++countdown > 39)
				countdown = -1;
			return;
		}
                if (torchLit)
                {
                    torchTimer--;
                    if (torchTimer <= 0)  setTorchLit(false);
                }

		long curTime = System.currentTimeMillis();
		// The spawn interval shrinks by 20 ms per level, e.g. 1500 ms at level 0 and 1400 ms at
		// level 5.
		if(curTime - lastSpawnTime >= 1500 - level * 20)
		{
			lastSpawnTime = curTime;
			if(objects != null)
			{
				// spawn into the first free hole, starting from a random one
				for(int hole = Draw.random(0, objects.length - 1), i = 0; ++i < objects.length;)
				{
					// A slot is free when it is empty or its entity is no longer alive; if the
					// scan finds none, nothing spawns this interval.
					if(objects[hole] == null || !objects[hole].isAlive())
					{
						int roll = Draw.random(0, 99);
						Entity spawned;
						// Thresholds grow with level. At level 0, rolls below 5 give item 6, below
						// 11 item 5, below 18 item 3, and the rest a Rabbit.
						if(roll < 5 + level)
							spawned = new Item((byte) 6, hole);
						else if(roll < 5 + level + (6 + level))
							spawned = new Item((byte) 5, hole);
						else if(roll < 5 + level + (6 + level) + (7 + level))
							spawned = new Item((byte) 3, hole);
						else
							spawned = new Rabbit(hole);
						objects[hole] = spawned;
						break;
					}
					hole = (hole + 1) % objects.length;
				}

			}
		}
		// timeLeft drops by one per elapsed second of clock time, and only while timed and above
		// zero.
		if(timed && timeLeft > 0 && curTime - lastSecondTime >= 1000L)
		{
			lastSecondTime = curTime;
			timeLeft--;
                        System.out.println("gameTime="+timeLeft);
                        if(timeLeft<=0)
                        {
                            boolean pass=false;
                            // Ending below the level's pass score gives result 2 and a failed
                            // record; otherwise the result is 1 and a pass is recorded.
                            if(HighScores.passScores[level] > score)
                            {
                                owner.setResult(2);
                            }
                            else
                            {
                                pass=true;
                                owner.setResult(1);
                            }
                            HighScores.getInstance().recordScore(level,pass,score);
                            owner.setState((byte)21);
                        }
		}
	}

	private void drawHud(Graphics g) {
                Image image = Draw.getImage("/fbg.png");
                int scoreWidth = image.getWidth();
                int scoreX = engine.getScreenWidth() - scoreWidth - 10;
		Draw.drawImage(g, image, scoreX, 0, 0);
                Draw.drawNumber(g, Draw.getImage("/num2.png"), false, score, scoreX+scoreWidth-10, 10, Graphics.TOP | Graphics.RIGHT);
                Draw.drawImage(g, Draw.getImage("/tuzbg.png"), 10, 0, 0);
                // The icon strip holds two frames side by side: the left one is drawn for each
                // remaining hammer, the right one for each lost hammer.
                int frameWidth = (image = Draw.getImage("/xiaocz.png")).getWidth()/2;
                int frameHeight = image.getHeight();
                int gaps=2;
                int startX=10+5;
                int startY=0+5;
                for(int i = 0; i < 3; i++) {
                    if(i < hammersLeft)
                    {
                        Draw.drawRegion(g, image, 0, 0, frameWidth, frameHeight, 0, startX, startY, 0);
                    }
                    else
                    {
                        Draw.drawRegion(g, image, frameWidth, 0, frameWidth, frameHeight, 0, startX, startY, 0);
                    }
                    // Icons sit frameWidth + 2 apart, starting 15 pixels from the left and 5 from
                    // the top.
                    startX+=frameWidth+gaps;
                }

        }

        public final void onKeyPressed(int keycode)
	{
                // key bits select holes 0..8
                int index=-1;
                // Each key code is a single bit, and the hole index is that bit's position minus
                // one. For example, 16 is bit 4 and selects hole 3.
                switch(keycode)
                {
                   case 2:   index = 0; break;
                   case 4:   index = 1; break;
                   case 8:   index = 2; break;
                   case 16:  index = 3; break;
                   case 32:  index = 4; break;
                   case 64:  index = 5; break;
                   case 128: index = 6; break;
                   case 256: index = 7; break;
                   case 512: index = 8; break;
                   default:  break;
                }
                if(index != -1) {
		hammer.strike(index);
		// Levels have 6 to 9 holes, so keys for holes beyond objects.length swing the hammer but
		// hit nothing.
		if(index < objects.length && objects[index] != null)
		{
			// Kind 1 scores 8 when its trigger returns a positive value; other kinds act on the
			// trigger result codes below.
			if(objects[index].getKind() == 1)
			{
                                if(objects[index].trigger()>0)
                                {
				    addScore(8);
				    return;
                                }
			}
			else
                        {
                            switch(objects[index].trigger())
			    {
				// Code 3 costs a hammer. Losing the last one records a failed score and ends the
				// round with result 2 when timed, or 3 when untimed.
				case 3:
				    hammer.setFinished(true);
				    if(--hammersLeft <= 0)
				    {
					if(timed)
					{
					    HighScores.getInstance().recordScore(level,false,score);
					    owner.setResult(2);
					}
					else
					{
					    HighScores.getInstance().recordScore(level,false,score);
					    owner.setResult(3);
					}
                                        owner.setState((byte)21);
					return;
                                    }
			            break;
				case 5:
				    // Code 5 fills every empty or dead hole with a Rabbit and lights the torch for
				    // 30 ticks.
				    for(int i = 0; i < objects.length; i++)
					if(objects[i] == null || !objects[i].isAlive())
						objects[i] = new Rabbit(i);
				    setTorchLit(true);
				    break;
			        case 6:
				    addScore(40);
				    return;
			        default:
				    break;
                            }
			}
		}
                }
	}

	private void setTorchLit(boolean newValue) {
		if (newValue) {
			torchLit = true;
			// Counted down once per update after the countdown, so the torch lasts 30 ticks.
			torchTimer = 30;
		} else {
			torchLit = false;
			torchTimer = 0;
		}
	}

	private void addScore(int scoreAdjustment) {
		score += scoreAdjustment;
		if (score < 0) {
			score = 0;
		}
	}

	public final byte getState() {
		return state;
	}

	private void setState(byte newState) {
		state = newState;
		switch (state) {
			case 1:
				// Reaching state 1 advances the level, except at the last index of
				// GameData.frameDurations, where it switches to state 3 instead.
				if (level == GameData.frameDurations.length - 1)
					setState((byte) 3);
		                else
			        level++;
			         break;
			case 2:
			case 3:
				break;
			default:
				break;
		}
	}

	public final int getScore() {
		return score;
	}

	/**
	 * Returns true if the level is timed.
	 * @return True with a time limit, false without one.
	 */
	public final boolean isTimed() {
		return timed;
	}

	/**
	 * Switching timing off also moves play to level 10.
	 */
	public final void setTimed(boolean isTimed) {
		timed = isTimed;
		if (!isTimed) {
			level = 10;
		}
	}

	public PlayScreen(GameScreen owner)
	{
		// The owner supplies getChoice, helpIndex, setResult and setState, which are used for
		// overlays and for ending the round.
		this.owner = owner;
                barHeight = Draw.getImage("/barbg.png").getHeight();
	}
}
