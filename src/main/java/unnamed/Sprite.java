/*
 * Holds a sprite's position, size, per-step speed and bounding rectangle. update tests the current
 * position against the bounds; when the sprite lies fully outside, it stops the sprite and sets
 * outOfBounds, then adds the speed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Sprite {

    public boolean paused = false;
    public byte phase;  // selects animation frame
    public int state; // animation state

    public int boundX,  boundY,  boundWidth,  boundHeight;
    public int x,  y; // position
    public int width,  height;
    public int speedX,  speedY; // Pixels / moveCycle
    public Image [] frames; // animation images
    public int facing; // direction
    public boolean outOfBounds = false;

    public Sprite()
    {
    }

    public Sprite(Image frames [], int x, int y,
            int width, int height, int facing,
            boolean paused,
            int speedX, int speedY,
            int boundWidth, int boundHeight,
            int boundX, int boundY)
    {


        this.frames = frames;
        this.width = width;
        this.height = height;
        this.facing = facing;
        this.boundX = boundX;
        this.boundY = boundY;
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;

        setSpeed(speedX, speedY);
        setPosition(x, y);
    }

    public void setSpeed(int speedX, int speedY)
    {
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }


    /**
     * The test uses the position before moving, and touching an edge counts as inside. Example:
     * with boundX 0, boundWidth 100, x 100 and speedX 2, the sprite moves to 102 and is stopped on
     * the next call.
     */
    public boolean update()
    {
        boolean success = false;

        try {

            int x = this.x;
            int y = this.y;

            if (((x + width) < boundX) || (x > (boundX + boundWidth))) {
                setSpeed(0, 0);
                outOfBounds = true;
            }

            if (((y + height) < boundY) || (y > (boundY + boundHeight))) {
                setSpeed(0, 0);
                outOfBounds = true;
            }

            // Also runs after a stop, with speed 0, so the position stays put; update sets
            // outOfBounds but does not clear it.
            setPosition(this.x + speedX, this.y + speedY);

            success = true;

        } catch (Exception e) {
            System.out.println("Err in Sprite Update :" + e);
        }

        return success;
    }
}
