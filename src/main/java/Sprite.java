/*
 * Holds a sprite's position, velocity, animation fields and limits. Each update stops the sprite
 * if it lies outside the limits, then adds the velocity to the position.
 */
import javax.microedition.lcdui.Image;

public class Sprite {
	protected Image[] frames;
	protected int x;
	protected int y;
	
	protected int offsetX;
	protected int offsetY;
	public byte action;
	
	
	public int phase;
	public int facing;
	
    protected int velocityX;
	protected int velocityY;
	
	protected int minX;
	protected int minY;
	
	protected int rangeX;
	protected int rangeY;
	
	
	/**
	 * Set when a bounds check fails; Sprite never clears it.
	 */
	protected boolean outOfBounds=false;
	
	
	public boolean done=false;
	
	
	public Sprite(){
	}
	
	public Sprite(Image[] paframes, int paX,int paY,int paoffsetX,
			int paoffsetY,int pafacing,boolean paflipped,
			int pavelocityX,int pavelocityY,int parangeX,int parangeY,int paminX,int paminY){
		
		frames=paframes;
		
		offsetX=paoffsetX;
		offsetY=paoffsetY;
		facing=pafacing;
		
		minX=paminX;
		minY=paminY;
		rangeX=parangeX;
		rangeY=parangeY;
		setVelocity(pavelocityX,pavelocityY);
		setPosition(paX, paY);	

	}
	
	public void setVelocity(int pavelocityX,int pavelocityY){
		velocityX=pavelocityX;
		velocityY=pavelocityY;
	}

	public void setPosition(int pax,int pay){
		x=pax; y=pay; 
	}

	/**
	 * Limits are checked before moving, so a sprite can end up one step past them. With minX 0,
	 * rangeX 100, x 100 and velocityX 5, the check passes and x becomes 105. The next call sees
	 * 105 above 100, zeroes the velocity, and x stays 105.
	 */
	public boolean update(){
		boolean didit=false;
		
		try{
			
			// x limits
			if (((x+offsetX)<minX) || (x>(minX+rangeX))) {
				setVelocity(0,0);
				outOfBounds=true;
			}
			// y limits
			if (((y+offsetY)<minY) || (y>(minY+rangeY))) {
				setVelocity(0,0);
				outOfBounds=true;
			}
					
			//now redo the x and y
			setPosition(x+velocityX,
					 y+velocityY);
			
			didit=true;
		}catch(Exception e){
			System.out.println("Err in Sprite Update :"+e);
		}
		return(didit);
	}
}
