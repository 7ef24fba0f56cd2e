/*
 * Holds shared position and message data and the routine that draws the backdrop behind overlays.
 * The static block builds the message array when the class loads.
 */
package com.valroto.dishu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.Game;

public class Texts
{
	/**
	 * Ten x,y pairs, one per level index 0 to 9.
	 */
	static final int levelPositions[][] = {
		{ 208, 199 },
		{ 149, 183 },
		{ 193, 156 },
		{ 132, 137 },
		{ 91, 130 },
		{ 147, 108 },
		{ 107, 72 },
		{ 187, 51 },
		{ 280, 43 },
		{ 248, 28 }
	};
	public static final String[] messages;

	static
	{
		String[] tutorialTexts = new String[]
		{
                      "可恶的老鼠，到处都是，我来教大家如何消灭他们吧！老鼠们都很狡猾，他们会从不同的洞里面窜出来，这个时候是消灭他们的最好时机。",
                      "咳！~爷爷还是让我来介绍操作方法吧！大家可以在老鼠露出头来的时候，按“1、2、3、4、5、6、7、8、9”键，用锤子消灭他们。有时候洞中会出现不少谷物和垃圾，大家要分清楚哦，不然要吃苦头的。"
		};
		messages = new String[]
		{
                      "东汉末年，战乱四起，连年征战使得民不聊生。",
                      "这年爆发了百年一遇的大旱，庄家颗粒无收，人们背井离乡，鼠患成灾。。。",
                      "农夫们纷纷拿起武器，和这些可恶的老鼠来了一场激烈的战争，让这些偷吃贼无处藏身。。。"
		};
		String[] tipTexts = new String[]
		{
                      "这个是你的手",
                      "当兔子把嘴巴张开的时候，把能量萝卜扔过去！",
                      "注意您的剩余的萝卜数量",
                      "您本关需要让仍中5个兔子奔月，已经成功让4个兔子奔月了。",
                      "会有一些特殊的道具，扔中后会有意想不到的效果哦！",
                      "扔中它们会有不同的分数获得,但也可能会减少哦！",
                      "打中闭着嘴的兔子，就失误一次，会掉血哦 ！"
		};
	}

	public static void drawBackground(Graphics g)
	{
		Image img = Draw.getImage("/tmbg.png");
		// Tiles the image down the left edge until the screen height is covered. For example, a
		// 64-pixel tile on a 240-pixel screen is drawn at y 0, 64, 128 and 192.
		for(int i = 0; i < Game.getInstance().getScreenHeight(); i += img.getHeight())
			Draw.drawImage(g,img, 0, i, 0);
	}
}
