package unnamed;

import app.core.GameManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * <p>Description: Main class for a game called Ganjaman. Extends MIDlet and sends the game to the display.</p>
 *
 * @see MIDlet
 */
public class ganjaman extends MIDlet {

    /**
     * Indicates if Ganjaman has been initialized.
     */
    private boolean initialized;
    /**
     * Display Context.
     */
    public Display display;
    /**
     * GanjamanCanvas display.
     */
    public GanjamanCanvas gameCanvas;

    /**
     * Initializes the GanjamanCanvas.
     */
    public void initialize() {

        gameCanvas = null;
        display = Display.getDisplay(this);
        gameCanvas = new GanjamanCanvas(this);

    }

    /**
     * Starts Ganjaman.
     */
    public void showGame() {

        // Only the first call builds the canvas; later calls show the same GanjamanCanvas again.
        if (!initialized) {
            initialized = true;
            initialize();
        }

        GameManager.show(gameCanvas);

    }

    /**
     * Pause.
     */
    public void pauseApp() {
    }

    /**
     * De-initializes Ganjaman.
     *
     * @param unconditional Whether to destroy the app.
     */
    public void destroyApp(boolean unconditional) {

        try {

            gameCanvas = null;
            display = null;

        } catch (Exception ex) {
            gameCanvas.reportError("Exception in destroyApp" + ex.toString(), true);
        }

        // Even a destroyed MIDlet hands control back to GameManager as stage 4.
        GameManager.loadStage(4);

    }

    /**
     * Exits Ganjaman.
     */
    public boolean exit() {

        boolean success = false;

        try {

            destroyApp(false);
            // destroyApp() has already called loadStage(4), so this path requests stage 4 twice.
            GameManager.loadStage(4);

            success = true;

        } catch (Exception ex) {
            gameCanvas.reportError("Exception in exiting the MIDlet" + ex.toString(), true);
        }

        return success;

    }

    /**
     * Starts Ganjaman.
     */
    public void startApp() {
        // startApp does not show the game itself; GameManager.instance decides what to launch.
        GameManager.instance.launch();
    }

    /**
     * Registers this MIDlet with the GameManager.
     */
    public ganjaman() {
        // This registers the MIDlet during construction so GameManager can reach it before
        // startApp runs.
        GameManager.midlet = this;
    }
}
