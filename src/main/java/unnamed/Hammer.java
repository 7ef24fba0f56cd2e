/*
 * Animates the hammer sprite. At rest it sits centred, 50 pixels above PlayScreen.screenBottom.
 * strike() moves it onto a GameData hole, and each later draw call advances a counter that picks
 * the frame until it returns to rest.
 */
package unnamed;

import com.valroto.dishu.PlayScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hammer
{
	private byte state = 0;
	
	private int x;
	private int y;
	private int posIndex = 0;
	private int counter = 0;
	private boolean finished = false;

	public Hammer(PlayScreen game)
	{
		reset();
	}

	public final void reset()
	{
		x = (	PlayScreen.screenWidth>>1);
		centerPosition();
		
		setState((byte) 0);
	}

	private void centerPosition()
	{	
		
		x =  PlayScreen.screenWidth / 2;
		y = ( PlayScreen.screenBottom) - 50;
	}

	public final void draw(Graphics g)
	{
		switch (state)
		{
			case 0 :
				break;
				
			case 1:
				// Halves the distance to the hole each call, e.g. x 160 toward 49 becomes 104.
				x=(x+GameData.holePositions[posIndex][0])>>1;
				y=(y+GameData.holePositions[posIndex][1])>>1;
				break;
				
			case 2:
				// Trace after a strike: counter 1 draws the raised frame, 2 and 3 draw frame 1,
				// and 4 resets to rest and draws there.
				counter++;
				if (counter>3)
				{
					setState((byte) 0);
				}
				break;

			default:
				break;
		}
		
		Image iChuiZi= Draw.getImage("/chuizi.png");
		int height=iChuiZi.getHeight();
		int swidth = iChuiZi.getWidth();
		// Frame n of the sheet starts at n*width.
		int width =	swidth/3;//图片按宽度分为3帧
		
		switch (state)
		{
			case 0 :
				{
					// draw relative to centre point
					Draw.drawRegion(g, iChuiZi, 0,0, width, height, 0, x, y+Draw.random(0,1), Graphics.TOP | Graphics.HCENTER);
				}
				break;
			
			case 1 :
				setState((byte) 2);
				return;
				
			case 2 :
				if (counter<2)
				{
					Draw.drawRegion(g, iChuiZi, 0,0, width, height, 0, x+10, y+Draw.random(0,1), Graphics.BOTTOM | Graphics.HCENTER);
					return;
				}
				if (finished)
				{
					Draw.drawRegion(g, iChuiZi, width,0, width, height, 0, x+10, y+Draw.random(0,1), Graphics.BOTTOM | Graphics.HCENTER);
					return;
				}
				Draw.drawRegion(g, iChuiZi, width+width,0, width, height, 0, x+10, y+Draw.random(0,1), Graphics.BOTTOM | Graphics.HCENTER);
				return;

			default:
				break;
		}
	}

	public final void strike(int posIndex)
	{
		// Ignored unless at rest; posIndex must be 0 to 8.
		if (state==0)
		{
			this.posIndex=posIndex;	
			setState((byte) 2);			
		}
			
		
		
	}	
	
	private void setState(byte state)
	{
		this.state = state;
		
		switch (this.state)
		{
			case 0:
				centerPosition();
				break;
			case 1:
				counter=0;
				break;
			case 2:
				x=GameData.holePositions[posIndex][0];
				y=GameData.holePositions[posIndex][1];
				counter=0;
				break;
			default:
				break;
		}
		
		finished = true;


	}

	

	public final void setFinished(boolean b)
	{
		finished = true;
	}

}
