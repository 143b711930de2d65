/*
 * Draws and moves the player sprite. loadImages fills the shared heroImages array with a character
 * sheet and a torch sheet. Each draw call picks sheet regions from phase, action and facing,
 * copies them through drawClipped, then calls update, so the hero moves once per drawn frame. The
 * action field steps through the frames on each call. Phase 1 reads and resets the canvas's
 * heroMoveDirection, so this sprite and the canvas share that movement state. loadImages must run
 * before draw, or draw reports an error through the canvas and returns false.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends Sprite {
	/**
	 * Index 0 holds the character sheet and index 1 the torch sheet; all Hero instances share
	 * them, and draw reads them directly.
	 */
	public static Image[] heroImages;

	private GameCanvas game;
	
	public Hero(int x,int y,int offsetX,int offsetY,int facing,boolean flipped,
			int rangeX,int rangeY,int minX,int minY,GameCanvas pagame){
		// Velocity is fixed at zero, and the superclass receives whatever heroImages holds at this
		// moment.
		super(heroImages,x,y,offsetX,offsetY,facing,flipped,0,0,rangeX,rangeY,minX,minY );
				
		game=pagame;
		
		// Starts in phase 7, the standing pose, which draw keeps without changing phase.
		this.phase=7;
	}
	
	/**
	 * Every call makes a new two-slot array, so images loaded earlier are dropped. Failures are
	 * printed, not thrown, and a failed first load skips the second, leaving null slots that make
	 * later draws fail.
	 */
	public static void loadImages()throws IOException{
		try{
			heroImages=new Image[2];
			if(heroImages[0]==null){
				heroImages[0]=Image.createImage("/hero_ganjaman.png");
			}
			if(heroImages[1]==null){
				heroImages[1]=Image.createImage("/torch.png");
			}
		}catch(Exception e){
			System.out.println("Error in Hero Image Creation :"+e.toString());
		}
	}
	
	/**
	 * Returns false only when the drawing switch throws. Phases with no case here, such as 3, 4 or
	 * 8, draw nothing but still move the sprite.
	 */
	public boolean draw(Graphics g){
		boolean didit=true;
		try{
			
			switch(phase){
			case 0:
				// Walking: action alternates between 0 and 1 on each call, showing two frames per
				// facing. Any action other than 1 counts as the first frame.
				switch(action){
				default:
					switch(facing){
					// Frames sit side by side on row 0 of the sheet. Left uses columns 0 and 20
					// and right uses 10 and 30, both 9 wide. Down uses 40 and 51 and up uses 62
					// and 73, both 10 wide. Side views are drawn 2 pixels higher.
					case 1: drawClipped(x+1,y-2,9,14,0,0,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,40,0,heroImages[0],g); break; // down
					case 3: drawClipped(x+1,y,10,14,62,0,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,10,0,heroImages[0],g); // right
					}
					action=1;
				break;
				case 1:
					switch(facing){
					case 1: drawClipped(x+1,y-2,9,14,20,0,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,51,0,heroImages[0],g); break; // down
					case 3: drawClipped(x+1,y,10,14,73,0,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,30,0,heroImages[0],g); // right
					}
					action=0;
					break;
				}
				break;
			case 1: // stand
				switch(facing){
				case 1:
					drawClipped(x+1,y-2,9,14,0,0,heroImages[0],g); // left
					// After one standing frame the next phase comes from the canvas. Move
					// direction 0, 5 or 6 is set to 0 and the hero settles into phase 7; any other
					// value starts the walk in phase 0.
					if((game.heroMoveDirection==0)
					|| (game.heroMoveDirection==5)
					|| (game.heroMoveDirection==6)){
						game.heroMoveDirection=0;
						phase=7;
					}else{
						phase=0;
					}
					break; 
				case 2: 
					drawClipped(x+1,y,10,14,40,0,heroImages[0],g); // down
					if((game.heroMoveDirection==0)
					|| (game.heroMoveDirection==5)
					|| (game.heroMoveDirection==6)){
						game.heroMoveDirection=0;
						phase=7;
					}else{
						phase=0;
					}
					break; 
				case 3: 
					drawClipped(x+1,y,10,14,62,0,heroImages[0],g); // up
					if((game.heroMoveDirection==0)
					|| (game.heroMoveDirection==5)
					|| (game.heroMoveDirection==6)){
						game.heroMoveDirection=0;
						phase=7;
					}else{
						phase=0;
					}
					break; 
				default: 
					drawClipped(x+1,y-2,9,14,10,0,heroImages[0],g); // right
					if((game.heroMoveDirection==0)
					|| (game.heroMoveDirection==5)
					|| (game.heroMoveDirection==6)){
						game.heroMoveDirection=0;
						phase=7;
					}else{
						phase=0;
					}
				}					
					
			break;
			case 5:
				// Shows the first standing frame and leaves action and phase untouched, so it
				// repeats until phase is set from outside this method.
				switch(facing){
				case 1: drawClipped(x+1,y-2,9,14,0,0,heroImages[0],g); break; // left
				case 2: drawClipped(x+1,y,10,14,40,0,heroImages[0],g); break; // down
				case 3: drawClipped(x+1,y,10,14,62,0,heroImages[0],g); break; // up
				default: drawClipped(x+1,y-2,9,14,10,0,heroImages[0],g); // right
				}
				break;
			case 6:
				// Same two-frame cycle as phase 0, with no change of phase.
				switch(action){
				default:
					switch(facing){
					case 1: drawClipped(x+1,y-2,9,14,0,0,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,40,0,heroImages[0],g); break; // down
					case 3: drawClipped(x+1,y,10,14,62,0,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,10,0,heroImages[0],g); // right
					}
					action=1;
				break;
				case 1:
					switch(facing){
					case 1: drawClipped(x+1,y-2,9,14,20,0,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,51,0,heroImages[0],g); break; // down
					case 3: drawClipped(x+1,y,10,14,73,0,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,30,0,heroImages[0],g); // right
					}
					action=0;
					break;
				}
				break;
			case 7: // stand
				switch(action){
				
				default:
					switch(facing){
					case 1: drawClipped(x+1,y-2,9,14,0,0,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,40,0,heroImages[0],g); break; // down
					case 3: drawClipped(x+1,y,10,14,62,0,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,10,0,heroImages[0],g); // right
					}
					// Resetting action to 0 makes a later animated phase start on its first frame.
					action=0;
				break;
				}
				break;
			case 9: // torch in hand
				// The colour stays set on g after draw returns; drawImage does not use it.
				g.setColor(0,20,255);
				// Torch cycle. Action 0 or any unlisted value draws the opening frame and moves to
				// 1. Action 1 draws its frame, falls through to draw the case 2 frame over it, and
				// ends at 3. Action 3 repeats the case 1 frames and returns to 0, so one cycle
				// takes three calls. The hero comes from row 14; the torch is 19 by 5 or 9 pixels
				// sideways and 5 or 9 by 19 vertically.
				switch(action){
				case 1:
					switch(facing){
					// What is drawn later covers what was drawn earlier. The torch goes under the
					// hero except when he faces down, where it is drawn over him.
					case 1: drawClipped(x-18,y+2,19,5,21,10,heroImages[1],g);
						drawClipped(x+1,y-2,9,14,20,14,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,51,14,heroImages[0],g); 
						drawClipped(x+4,y+12,5,19,77,3,heroImages[1],g); 
						break; // down
					case 3: drawClipped(x+5,y-19,5,19,51,3,heroImages[1],g); 
						drawClipped(x+1,y,10,14,73,14,heroImages[0],g); break; // up
					default: drawClipped(x+10,y+2,19,5,0,10,heroImages[1],g); // right
						drawClipped(x+1,y-2,9,14,30,14,heroImages[0],g); 
					}
					action=2;
					// falls through to the next frame
				case 2: 
					switch(facing){
					case 1: drawClipped(x-18,y+2,19,9,21,16,heroImages[1],g);
						drawClipped(x+1,y-2,9,14,0,14,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,40,14,heroImages[0],g); 
						drawClipped(x+4,y+12,9,19,83,3,heroImages[1],g); 
						break; // down
					case 3: drawClipped(x+5,y-19,9,19,57,3,heroImages[1],g); 
						drawClipped(x+1,y,10,14,62,14,heroImages[0],g); break; // up
					default: drawClipped(x+10,y+2,19,9,0,16,heroImages[1],g); // right
						drawClipped(x+1,y-2,9,14,10,14,heroImages[0],g); 
					}
					action=3;
					break;
				case 3: 
					switch(facing){
					case 1: drawClipped(x-18,y+2,19,5,21,10,heroImages[1],g);
						drawClipped(x+1,y-2,9,14,20,14,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,51,14,heroImages[0],g); 
						drawClipped(x+4,y+12,5,19,77,3,heroImages[1],g); 
						break; // down
					case 3: drawClipped(x+5,y-19,5,19,51,3,heroImages[1],g); 
						drawClipped(x+1,y,10,14,73,14,heroImages[0],g); break; // up
					default: drawClipped(x+10,y+2,19,5,0,10,heroImages[1],g); // right
						drawClipped(x+1,y-2,9,14,30,14,heroImages[0],g); 
					}
					action=0;
					break;
				
				default:
					switch(facing){
					case 1: drawClipped(x-18,y-3,19,9,21,0,heroImages[1],g);
						drawClipped(x+1,y-2,9,14,0,14,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,40,14,heroImages[0],g); 
						drawClipped(x-3,y+12,9,19,67,3,heroImages[1],g); 
						break; // down
					case 3: drawClipped(x-2,y-19,9,19,41,3,heroImages[1],g); 
						drawClipped(x+1,y,10,14,62,14,heroImages[0],g); break; // up
					default: drawClipped(x+10,y-3,19,9,0,0,heroImages[1],g); // right
						drawClipped(x+1,y-2,9,14,10,14,heroImages[0],g); 
					}
					action=1;
					break;
				}
				break;
			
			
			// Same standing frames as phase 7, but taken from row 14, the row phase 9 uses; no
			// torch image is drawn.
			case 10: //draw standing
				g.setColor(0,20,255);
				switch(action){
				
				default:
					switch(facing){
					case 1: drawClipped(x+1,y-2,9,14,0,14,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,40,14,heroImages[0],g); 
						break; // down
					case 3: drawClipped(x+1,y,10,14,62,14,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,10,14,heroImages[0],g); // right
					}
					action=0;
					break;
				}
				break;
					
			// Plays the two walking frames once, then hands over to phase 0 with action 0, which
			// restarts the walk cycle there.
			case 2:
				switch(action){
				default:
					switch(facing){
					case 1: drawClipped(x+1,y-2,9,14,0,0,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,40,0,heroImages[0],g); break; // down
					case 3: drawClipped(x+1,y,10,14,62,0,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,10,0,heroImages[0],g); // right
					}
					action=1;
				break;
				case 1:
					switch(facing){
					case 1: drawClipped(x+1,y-2,9,14,20,0,heroImages[0],g); break; // left
					case 2: drawClipped(x+1,y,10,14,51,0,heroImages[0],g); break; // down
					case 3: drawClipped(x+1,y,10,14,73,0,heroImages[0],g); break; // up
					default: drawClipped(x+1,y-2,9,14,30,0,heroImages[0],g); // right
					}
					action=0;
					phase=0;
					break;
				}
				break;
			
			}
			
		}catch(Exception e){
			game.showError("Error in Hero Draw  : "+e.toString(),true);
			didit=false;
		}
		// Runs outside the try block, so the position still advances when drawing failed.
		update();	
		
		return(didit);
	}
	
	/**
	 * Clips to the screen rectangle at (x, y) and draws the whole image shifted left and up by the
	 * offsets, so only the sheet region at (offsetX, offsetY) of that size shows. Example: with x
	 * 50, offsetX 20 and width 9, the image lands at 30, so sheet columns 20 to 28 appear on
	 * screen columns 50 to 58.
	 */
	public void  drawClipped(int x,int y,int width,int height,int offsetX,int offsetY,Image img,Graphics g){
		try{
				g.setClip(x,y,width,height);
				g.drawImage(img,x-offsetX,y-offsetY, Graphics.LEFT | Graphics.TOP );
				// Restores a full-screen clip so later drawing on g is not confined to this frame.
				g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
		}catch(Exception e){
			game.showError("Error in Hero clipImage::"+e.toString(),true);
		}
	}
	public boolean update(){
		boolean didit=false;
		try{
			
			// While the start screen is active the hero is drawn but not moved or bounds-checked.
			if(!game.startScreenActive) {
				super.update();
			}
			    
			
			didit=true;
		}catch(Exception e){
			System.out.println("Err in Hero Update : "+e);
		}
		return(didit);
	}
	
}
