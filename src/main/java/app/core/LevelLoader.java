package app.core;

/**
 * Loads a level or a stage. The canvas builds its levels from LevelData itself, so a level needs
 * nothing here. Stage 4 is where the MIDlet hands control back after destroyApp: it ends the
 * MIDlet, once however often it is asked for.
 */
public class LevelLoader
{
    private static boolean destroyed = false;

    public static void load(int n, int speed, boolean stage)
    {
        if (stage && n == 4 && !destroyed) {
            destroyed = true;
            GameManager.midlet.notifyDestroyed();
        }
    }
}
