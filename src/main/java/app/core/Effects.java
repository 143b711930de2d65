package app.core;

/**
 * Start-up hook that runs before the canvas exists. The canvas loads its own sounds, so there is
 * nothing to load here.
 */
public class Effects
{
    public static void load(int count)
    {
    }
}
