import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All enemy types share one static image set and are drawn and animated by the same default
 * branches.
 */
public class EnemySprite extends Sprite {


	/*
	 * The following code provides support for the Enemy Sprites for Ganjaman's
	 * Quest. When the sprites are created the initial position, bounding box and
	 * images are set.
	 */
	
	// enemy types
	public byte type = 1;
	
	public static Image images[];				// the images that make up the sprite
	protected byte animDelay = 3;
	protected byte range = 10;
	protected byte radius = 5;
	protected byte moveHeight = 5;
	protected byte speed = 4;
	
	// reference for the canvas
	private GameCanvas canvas;
	
	// the way it turns at a wall: 0 clockwise, 1 counter-clockwise
   	public byte turnDirection = 0;
   	
   	public byte subState = 0;
    
    /*  creates an enemy Sprite for Ganjaman. sets the initial position in the
    	map, size, type and the way it turns
    */
    public EnemySprite(int x, int y,                                // location
	       int width, int height,                                       // width and height of frame
	       int facing,
	       boolean flipped,
	       int rangeX, int rangeY, int minX, int minY,
	       int speedX, int speedY,
	       byte type,                                                   // the sprite type
	       byte turnDirection,                                           // way to turn at walls
	       GameCanvas canvas                                             // the canvas
	       ) {
      // The static images array is passed as it stands when the constructor runs, so loadImages()
      // should be called before any enemy is built.
      super(images, x, y, width, height,                      // super
	        facing, flipped, speedX, speedY, rangeX, rangeY, minX, minY);    // set properties

	this.canvas = canvas;                                   // canvas
	this.type = type;                                       // enemy type
	this.turnDirection = turnDirection;                     // way to turn at walls
    }
    
    // load the Enemy sprites images
    public static void loadImages() throws IOException {
    		try {
    			images = new Image[3];
    			// load the images for ganjaman, explosion and jail
                if (images[0] == null) images[0] = Image.createImage("/enemy_ganjaman.png");
                if (images[1] == null) images[1] = Image.createImage("/explosion.png");
                if (images[2] == null) images[2] = Image.createImage("/jailed.png");
    		} catch (Exception e) { System.out.println("Error in Enemy initResources : " + e); }
    }	
    
	   // draws the region (cx, cy) of the image at (x, y), clipped to width x height
	   public void drawClip(int x, int y, int width, int height, int cx, int cy, Image image, Graphics g){
	       try{
		   g.setClip(x, y, width, height);
		   // The sheet is shifted up and left by (cx, cy), so the clipped window shows the region
		   // starting there. With cx=65 and cy=12, the image is drawn at (x-65, y-12) and sheet
		   // pixel (65,12) lands on (x, y).
		   g.drawImage(image, x - cx, y - cy, Graphics.TOP | Graphics.LEFT);
		   // The clip is reset to the full screen so later drawing in this frame is not cut to the
		   // enemy's box.
		   g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	       }catch (Exception e){
		   canvas.showError("Error Enemy Image drawClip::" + e.toString(), true);
	       }
	   }
    
    /* draws the enemy in the display buffer depending on
    	 * the hero's phase, the action and the facing
    	 */
    public boolean draw(Graphics g){
    	boolean returnValue = true;
	try{
	    if (!outOfBounds){
	    switch (type){
	    default:
		// In hero phases 9 and 10, the walk frames come from the sheet's second row (cy=12).
		// Actions 13 to 30 draw the jail sequence.
		if ((canvas.hero.phase == 10) ||
		    (canvas.hero.phase == 9)){
		    switch (action){
		    case 2:
		    case 3:
		    case 4:
		    case 5:
			switch (facing){
			case 1:
			    drawClip(x, y, 12, 12, 65, 12, images[0], g);
			    break;
			case 2:
			    drawClip(x, y, 12, 12, 39, 12, images[0], g);
			    break;
			case 3:
			    drawClip(x, y, 12, 12, 13, 12, images[0], g);
			    break;
			default:
			    drawClip(x, y, 12, 12, 91, 12, images[0], g);
			    break;
			}
			break;
		    case 13:
			// Each jail frame is centred on (x, y) by offsetting half its size. A 62x49 frame is
			// drawn from (x-31, y-25).
			drawClip(x - 7, y - 6, 15, 13, 0, 37, images[2], g);
			break;
		    case 14:
			drawClip(x - 7, y - 6, 15, 13, 0, 37, images[2], g);
			break;
		    case 15:
			drawClip(x - 11, y - 9, 23, 19, 16, 31, images[2], g);
			break;
		    case 16:
			drawClip(x - 11, y - 9, 23, 19, 16, 31, images[2], g);
			break;
		    case 17:
			drawClip(x - 17, y - 15, 35, 29, 40, 21, images[2], g);
			break;
		    case 18:
			drawClip(x - 17, y - 15, 35, 29, 40, 21, images[2], g);
			break;
		    case 19:
			drawClip(x - 31, y - 25, 62, 49, 76, 1, images[2], g);
			break;
		    case 20:
			drawClip(x - 31, y - 25, 62, 49, 76, 1, images[2], g);
			break;
		    case 21:
			drawClip(x - 31, y - 25, 62, 49, 76, 1, images[2], g);
			break;
		    case 22:
		    case 23:
		    case 24:
		    case 25:
		    case 26:
		    case 27:
		    case 28:
		    case 29:
		    case 30:
			drawClip(x - 30, y - 25, 61, 50, 139, 0, images[2], g);
			break;
		    default:
			switch (facing){
			case 1:
			    drawClip(x, y, 12, 12, 52, 0, images[0], g);
			    break;
			case 2:
			    drawClip(x, y, 12, 12, 26, 0, images[0], g);
			    break;
			case 3:
			    drawClip(x, y, 12, 12, 0, 0, images[0], g);
			    break;
			default:
			    drawClip(x, y, 12, 12, 78, 0, images[0], g);
			    break;
			}
			break;
		    }
		} else {
		switch (action){
		case 2:
		case 3:
		case 4:
		case 5:
		    switch (facing){
		    case 1:
			drawClip(x, y, 12, 12, 65, 0, images[0], g);
			break;
		    case 2:
			drawClip(x, y, 12, 12, 39, 0, images[0], g);
			break;
		    case 3:
			drawClip(x, y, 12, 12, 13, 0, images[0], g);
			break;
		    default:
			drawClip(x, y, 12, 12, 91, 0, images[0], g);
		    }
		    break;
		case 20:
		    switch (facing){
		    case 0:
			drawClip(x, y, 12, 12+2, 12, 0, images[1], g);
			break;
		    case 1:
			drawClip(x, y, 12, 12+2, 12, 0, images[1], g);
			break;
		    case 2:
			drawClip(x, y, 12, 12+2, 12, 0, images[1], g);
			break;
		    case 3:
			drawClip(x, y, 12, 12+2, 12, 0, images[1], g);
			break;
		    }
		    break;
		case 21:
		    switch (facing){
		    case 0:
			drawClip(x, y, 12, 12+2, 28, 0, images[1], g);
			break;
		    case 1:
			drawClip(x, y, 12, 12+2, 28, 0, images[1], g);
			break;
		    case 2:
			drawClip(x, y, 12, 12+2, 28, 0, images[1], g);
			break;
		    case 3:
			drawClip(x, y, 12, 12+2, 28, 0, images[1], g);
			break;
		    }
		    break;
		case 22:
		    switch (facing){
		    case 0:
			drawClip(x, y, 12+5, 12+2, 43, 0, images[1], g);
			break;
		    case 1:
			drawClip(x, y, 12+5, 12+2, 43, 0, images[1], g);
			break;
		    case 2:
			drawClip(x, y, 12+5, 12+2, 43, 0, images[1], g);
			break;
		    case 3:
			drawClip(x, y, 12+5, 12+2, 43, 0, images[1], g);
			break;
		    }
		    break;
		case 23:
		    switch (facing){
		    case 0:
			drawClip(x, y, 12+3, 12+2, 76, 0, images[1], g);
			break;
		    case 1:
			drawClip(x, y, 12+3, 12+2, 76, 0, images[1], g);
			break;
		    case 2:
			drawClip(x, y, 12+3, 12+2, 76, 0, images[1], g);
			break;
		    case 3:
			drawClip(x, y, 12+3, 12+2, 76, 0, images[1], g);
			break;
		    }
		    break;
		case 24:
		    switch (facing){
		    case 0:
			drawClip(x, y, 12+1, 12+2, 109, 0, images[1], g);
			break;
		    case 1:
			drawClip(x, y, 12+1, 12+2, 109, 0, images[1], g);
			break;
		    case 2:
			drawClip(x, y, 12+1, 12+2, 109, 0, images[1], g);
			break;
		    case 3:
			drawClip(x, y, 12+1, 12+2, 109, 0, images[1], g);
			break;
		    }
		    break;
		default:
		    switch (facing){
		    case 1:
			drawClip(x, y, 12, 12, 52, 0, images[0], g);
			break;
		    case 2:
			drawClip(x, y, 12, 12, 26, 0, images[0], g);
			break;
		    case 3:
			drawClip(x, y, 12, 12, 0, 0, images[0], g);
			break;
		    default:
			drawClip(x, y, 12, 12, 78, 0, images[0], g);
		    }
		    break;
		}
		}
		break;
	    }
	}
	}catch (Exception e){
	    canvas.showError("Exception : Error in Enemy draw()::" + e.toString(),
			     true);
	    returnValue = false;
	}
	// Runs after every draw, even a failed one, so each draw advances the animation one step.
	update();
	return returnValue;
    }


    /* 
	 * Advances the enemy's animation and marks it out of bounds once the
	 * animation has finished.
	 */

    public boolean update(){
    	
    	boolean returnValue = false;
    	
    	try {
    		// While the start screen shows, the animation is frozen but the call still reports
    		// success.
    		if (!canvas.startScreenActive) {
    			switch (type) {
    				default:
    					// advance the animation frame
    					action ++;
    					if ((canvas.hero.phase == 10) || (canvas.hero.phase == 9)) {
    						// The jail sequence ends after action 30. Walking wraps on 5 or 6, so
    						// it loops through actions 0 to 4.
    						if (action > 30) 
    							outOfBounds = true;
    						else if ((action == 5) || (action == 6))
    							action = 0;
    					} else {
    						
    						// The explosion ends after action 24, and the sprite is then flagged
    						// out of bounds. Walking here wraps only on 6, so it loops through 0
    						// to 5.
    						if (action > 24) 
    							outOfBounds = true;
    						else if (action == 6)
    							action = 0;
    						
    					}
						// The base sprite update runs after the action has been advanced.
						super.update();	// default for sprite
    					
    					break;
    			}
 
    		}
    		returnValue = true;
    	} catch (Exception e) { returnValue = false; System.out.println("Error in update : " + e.toString()); }
    	
    	return returnValue;
    }

}
