package app.core;

/**
 * Start-up hook that runs before the canvas exists. The canvas loads its own images, so there is
 * nothing to load here.
 */
public class Resources
{
    public static void load(int count)
    {
    }
}
