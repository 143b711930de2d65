package app.core;

/**
 * Start-up hooks that run before the canvas exists. The canvas resets its own state, so there
 * is nothing to do here.
 */
public class Engine
{
    public static void init()
    {
    }

    public static void reset()
    {
    }
}
