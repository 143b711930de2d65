/*
 * MIDlet entry point: the constructor gets the Display and builds the GameCanvas, startApp shows
 * that canvas, and exitGame calls destroyApp before notifyDestroyed to end the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ganjaman extends MIDlet {
    public Display display;
    public GameCanvas canvas=null;
    
    
    public ganjaman() {
	display = Display.getDisplay(this);
	
	// Create the GameCanvas instance.
	canvas = new GameCanvas(this);
    }
    
    protected void startApp() {
	// set the current display to be the canvas  
	display.setCurrent(canvas);
    }
    
    protected void pauseApp() {
	
    }
    
    protected void destroyApp(boolean unconditional) {
	// Set the variables to null
	try {
	    canvas=null;
	    display=null;
	    
	} catch ( Exception e ) { 
	    canvas.showError("Exception in destroyApp"+  e.toString(),true); }
    }
    
    
    
    public boolean exitGame(){
	boolean returnValue = true;
	
	try {  
	    destroyApp(false);
	    
	    // Under MIDP this tells the platform that cleanup is already done, so it follows
	    // destroyApp.
	    notifyDestroyed();
	    
	} 
	catch ( Exception  e ) { 
	    canvas.showError("Exception in exiting the MIDlet"+  e.toString(), true);
	    returnValue = false;
	}
	return returnValue;
    }
}
