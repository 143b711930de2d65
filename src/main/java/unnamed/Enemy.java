/*
 * Animates and draws one enemy on the game canvas. loadImages() fills a static array of three
 * sprite sheets, and the constructor hands that array to Sprite, so loadImages() must run before
 * any enemy is built. On every frame, draw() picks a region of one sheet from the hero's state,
 * the enemy's phase and its facing, and paints it through drawClip(). draw() then calls update(),
 * which advances phase, wraps it or marks the enemy out of bounds, and runs Sprite's own update.
 * Both draw() and update() read shared state from the canvas: canvas.hero.state chooses between
 * the two animation sets, and canvas.inMenu freezes the enemy.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents an enemy. A subclass of "Sprite".
 *
 * @see Sprite
 */
public class Enemy extends Sprite {

    // Enemy mode
    public byte mode = 1;
    // Images
    public static Image images[];
    /**
     * Default speed, in pixels.
     */
    public byte defaultSpeed = 3;
    /**
     * Damage.
     */
    public byte damage = 10;
    /**
     * Hit points of the enemy.
     */
    public byte hitPoints = 5;
    /**
     * Initial frame.
     */
    public byte startFrame = 5;
    /**
     * Max frames.
     */
    public byte maxFrame = 4;
    /**
     * Reference to the "GanjamanCanvas" object.
     */
    private GanjamanCanvas canvas;
    /**
     * Direction.
     */
    public byte direction = 0;
    /**
     * Image index.
     */
    public byte index = 0;

    /**
     * Constructor.
     *
     * @param x         Horizontal location, in pixels
     * @param y         Vertical location, in pixels
     * @param width     Width, in pixels
     * @param height    Height, in pixels.
     * @param facing      Walking direction: 0 left, 1 right, 2 down, 3 up.
     * @param paused      Passed on to Sprite as paused.
     * @param boundWidth  Width of the bounds box, in pixels.
     * @param boundHeight Height of the bounds box, in pixels.
     * @param boundX      Left edge of the bounds box, in pixels.
     * @param boundY      Top edge of the bounds box, in pixels.
     * @param speedX      Horizontal speed, in pixels.
     * @param speedY      Vertical speed, in pixels.
     * @param mode      Enemy mode.
     * @param direction Direction.
     * @param canvas    Reference to the "GanjamanCanvas" object.
     */
    public Enemy(int x, int y, int width, int height, int facing, boolean paused, int boundWidth, int boundHeight, int boundX, int boundY, int speedX, int speedY, byte mode, byte direction, GanjamanCanvas canvas) {

        // Sprite receives the static images array as it is at construction time, so loadImages()
        // must run first. Arguments go in Sprite's order (speedX, speedY before the bounds), which
        // differs from this constructor's own parameter order.
        super(images, x, y, width, height, facing, paused, speedX, speedY, boundWidth, boundHeight, boundX, boundY);

        // draw, update and drawClip all use this reference: draw and update read canvas.hero.state
        // and canvas.inMenu on every frame, and drawClip reports its errors through it.
        this.canvas = canvas;
        // Both draw and update switch on mode with only a default branch, so every mode value
        // currently takes the same path.
        this.mode = mode;
        this.width = width;
        this.height = height;
        // direction is stored apart from facing; draw chooses frames from facing, which Sprite
        // holds, and never reads this value.
        this.direction = direction;

    }

    /**
     * Initializes and loads the images.
     *
     * @throws IOException
     */
    public static void loadImages() throws IOException {

        // Any exception from createImage, including an IOException for a missing resource, is
        // caught and printed below, so the declared IOException never reaches the caller; loading
        // stops at the first failure, which leaves that slot and every later slot null.
        try {

            // Enemy
            images = new Image[3];

            if (images[0] == null) {

                // images[0] is the walking sheet: frames 12 px square, placed 13 px apart, with
                // row 0 at y 0 and a second row at y 12 that draw uses while the hero state is 9
                // or 10.
                images[0] = Image.createImage("/enemy_ganjaman.png");

            }

            // Explosion
            if (images[1] == null) {

                // images[1] holds explosion frames 14 px high that start at columns 12, 28, 43, 76
                // and 109; draw reads them for phases 20 to 24.
                images[1] = Image.createImage("/explosion.png");


            }

            if (images[2] == null) {

                // images[2] holds growing regions of 15x13, 23x19, 35x29, 62x49 and 61x50; draw
                // reads them for phases 13 to 30 while the hero state is 9 or 10.
                images[2] = Image.createImage("/jailed.png");

            }

        } catch (Exception ex) {
            // Because the error is printed and not thrown, startup goes on without the image, and
            // the fault appears later as a reported error when drawImage gets a null slot inside
            // drawClip.
            System.out.println("Error in Enemy initResources : " + ex);
        }

    }

    /**
     * Draws a clipped region of an image.
     *
     * @param x      Horizontal location, in pixels.
     * @param y      Vertical location, in pixels.
     * @param cliph  Clip width, in pixels.
     * @param clipv  Clip height, in pixels.
     * @param startx Horizontal start location, in pixels.
     * @param starty Vertical start location, in pixels.
     * @param front  Image Buffer.
     * @param gc     Graphics context.
     */
    public void drawClip(int x, int y, int cliph, int clipv, int startx, int starty, Image front, Graphics gc) {

        try {

            // Draws the current clipped rectangular buffer to the screen.
            gc.setClip(x, y, cliph, clipv);
            // Offsetting the image by the start point puts sheet pixel (startx, starty) at screen
            // point (x, y), and the clip set just before hides everything outside a cliph by clipv
            // window; e.g. drawClip(40, 30, 12, 12, 52, 0, ...) draws the sheet at (-12, 30) and
            // shows only its columns 52 to 63 at screen columns 40 to 51.
            gc.drawImage(front, x - startx, y - starty, Graphics.TOP | Graphics.LEFT);
            // Resets the clip to the full screen size held by GanjamanCanvas, so later drawing on
            // the same Graphics is not confined to this window; if drawImage throws, this line is
            // skipped and the narrow clip stays set.
            gc.setClip(0, 0, GanjamanCanvas.screenWidth, GanjamanCanvas.screenHeight);

        } catch (Exception ex) {
            // Because the error is caught here, draw() never sees it and keeps returning true even
            // when a frame fails to paint.
            canvas.reportError("Error Enemy Image drawClip::" + ex.toString(), true);
        }

    }

    /**
     * Draws the enemy.
     *
     * @param gc Graphics context.
     */
    public boolean draw(Graphics gc) {

        // success turns false only if this method's own try block throws.
        boolean success = true;

        try {

            // An enemy marked out of bounds draws nothing, but update() below still runs, so phase
            // keeps advancing.
            if (!outOfBounds) {

                switch (mode) {

                    default:

                        // Hero states 9 and 10 select the second animation set below; update()
                        // uses the same test, so the phases drawn here match the way update()
                        // wraps phase.
                        if ((canvas.hero.state != 10) && (canvas.hero.state != 9)) {

                            switch (phase) {

                                // Phases 0 and 1, and any phase not listed below, show the
                                // standing frame for facing: facing 1 reads column 52, 2 reads 26,
                                // 3 reads 0, and every other value, including 0, reads 78.
                                default:

                                    switch (facing) {

                                        case 1:
                                            drawClip(x, y, 12, 12, 52, 0, images[0], gc);
                                            break;
                                        case 2:
                                            drawClip(x, y, 12, 12, 26, 0, images[0], gc);
                                            break;
                                        case 3:
                                            drawClip(x, y, 12, 12, 0, 0, images[0], gc);
                                            break;
                                        default:
                                            drawClip(x, y, 12, 12, 78, 0, images[0], gc);
                                            break;
                                    }

                                    break;

                                case 2:
                                case 3:
                                case 4:
                                case 5:

                                    // Each walking frame sits 13 px right of the standing frame
                                    // for the same facing, e.g. facing 2 moves from column 26 to
                                    // 39; since update() wraps 6 back to 0, phases 0 and 1 stand
                                    // and phases 2 to 5 step.
                                    switch (facing) {

                                        case 1:
                                            drawClip(x, y, 12, 12, 65, 0, images[0], gc);
                                            break;
                                        case 2:
                                            drawClip(x, y, 12, 12, 39, 0, images[0], gc);
                                            break;
                                        case 3:
                                            drawClip(x, y, 12, 12, 13, 0, images[0], gc);
                                            break;
                                        default:
                                            drawClip(x, y, 12, 12, 91, 0, images[0], gc);
                                            break;
                                    }

                                    break;

                                // update() alone keeps phase in 0..5 in this branch, so phases 20
                                // to 24 play only if phase is set to them. update() then steps
                                // through 20 to 24; at 25, which exceeds 24, the enemy is marked
                                // out of bounds.
                                case 20:

                                    // Every facing from 0 to 3 shows the same explosion frame; a
                                    // facing outside that range matches no case, and nothing is
                                    // drawn for this phase.
                                    switch (facing) {

                                        case 0:
                                            drawClip(x, y, 12, 14, 12, 0, images[1], gc);
                                            break;
                                        case 1:
                                            drawClip(x, y, 12, 14, 12, 0, images[1], gc);
                                            break;
                                        case 2:
                                            drawClip(x, y, 12, 14, 12, 0, images[1], gc);
                                            break;
                                        case 3:
                                            drawClip(x, y, 12, 14, 12, 0, images[1], gc);
                                            break;
                                    }

                                    break;

                                case 21:

                                    switch (facing) {

                                        case 0:
                                            drawClip(x, y, 12, 14, 28, 0, images[1], gc);
                                            break;
                                        case 1:
                                            drawClip(x, y, 12, 14, 28, 0, images[1], gc);
                                            break;
                                        case 2:
                                            drawClip(x, y, 12, 14, 28, 0, images[1], gc);
                                            break;
                                        case 3:
                                            drawClip(x, y, 12, 14, 28, 0, images[1], gc);
                                            break;
                                    }

                                    break;

                                case 22:

                                    switch (facing) {

                                        case 0:
                                            // Frame widths for phases 20 to 24 are 12, 12, 17, 15
                                            // and 13, all drawn with their left edge at x, so the
                                            // wider frames reach further right.
                                            drawClip(x, y, 17, 14, 43, 0, images[1], gc);
                                            break;
                                        case 1:
                                            drawClip(x, y, 17, 14, 43, 0, images[1], gc);
                                            break;
                                        case 2:
                                            drawClip(x, y, 17, 14, 43, 0, images[1], gc);
                                            break;
                                        case 3:
                                            drawClip(x, y, 17, 14, 43, 0, images[1], gc);
                                            break;

                                    }

                                    break;

                                case 23:

                                    switch (facing) {

                                        case 0:
                                            drawClip(x, y, 15, 14, 76, 0, images[1], gc);
                                            break;
                                        case 1:
                                            drawClip(x, y, 15, 14, 76, 0, images[1], gc);
                                            break;
                                        case 2:
                                            drawClip(x, y, 15, 14, 76, 0, images[1], gc);
                                            break;
                                        case 3:
                                            drawClip(x, y, 15, 14, 76, 0, images[1], gc);
                                            break;
                                    }

                                    break;

                                case 24:

                                    switch (facing) {

                                        case 0:
                                            drawClip(x, y, 13, 14, 109, 0, images[1], gc);
                                            break;
                                        case 1:
                                            drawClip(x, y, 13, 14, 109, 0, images[1], gc);
                                            break;
                                        case 2:
                                            drawClip(x, y, 13, 14, 109, 0, images[1], gc);
                                            break;
                                        case 3:
                                            drawClip(x, y, 13, 14, 109, 0, images[1], gc);
                                            break;
                                    }

                                    break;

                            }

                        } else {

                            // In this branch update() resets phase to 0 when it reaches 5 or 6, so
                            // the normal cycle runs 0 to 4; phase 5 is drawn only if it is set
                            // from outside or left over from the other branch on the frame the
                            // hero state changes.
                            switch (this.phase) {

                                case 2:
                                case 3:
                                case 4:
                                case 5:

                                    // For phases 2 to 5 this shows row 12 of images[0], at the
                                    // same columns the walking frames use in row 0.
                                    switch (this.facing) {

                                        case 1:
                                            drawClip(this.x, y, 12, 12, 65, 12, images[0], gc);
                                            break;
                                        case 2:
                                            drawClip(this.x, y, 12, 12, 39, 12, images[0], gc);
                                            break;
                                        case 3:
                                            drawClip(this.x, y, 12, 12, 13, 12, images[0], gc);
                                            break;
                                        default:
                                            drawClip(this.x, y, 12, 12, 91, 12, images[0], gc);
                                            break;

                                    }

                                    break;

                                // Phases 0, 1 and 6 to 12 fall here and show the row 0 standing
                                // frames, the same ones used outside this branch.
                                default:

                                    switch (this.facing) {

                                        case 1:
                                            drawClip(this.x, y, 12, 12, 52, 0, images[0], gc);
                                            break;
                                        case 2:
                                            drawClip(this.x, y, 12, 12, 26, 0, images[0], gc);
                                            break;
                                        case 3:
                                            drawClip(this.x, y, 12, 12, 0, 0, images[0], gc);
                                            break;
                                        default:
                                            drawClip(this.x, y, 12, 12, 78, 0, images[0], gc);
                                            break;

                                    }

                                    break;

                                // Phases 13 to 30 show growing regions of images[2], each size
                                // held for two to nine phases; from 7 upward update() raises phase
                                // with no reset until it passes 30, so this sequence plays only if
                                // phase is set to 7 or more elsewhere.
                                case 13:
                                    // The draw point moves left and up by about half the region
                                    // size, 7 and 6 for a 15 by 13 region, which keeps the region
                                    // roughly centred on the enemy's x and y.
                                    drawClip(this.x - 7, y - 6, 15, 13, 0, 37, images[2], gc);
                                    break;
                                case 14:
                                    drawClip(this.x - 7, y - 6, 15, 13, 0, 37, images[2], gc);
                                    break;
                                case 15:
                                    drawClip(this.x - 11, y - 9, 23, 19, 16, 31, images[2], gc);
                                    break;
                                case 16:
                                    drawClip(this.x - 11, y - 9, 23, 19, 16, 31, images[2], gc);
                                    break;
                                case 17:
                                    drawClip(this.x - 17, y - 15, 35, 29, 40, 21, images[2], gc);
                                    break;
                                case 18:
                                    drawClip(this.x - 17, y - 15, 35, 29, 40, 21, images[2], gc);
                                    break;
                                case 19:
                                    // The same centring for the 62 by 49 region uses offsets of 31
                                    // and 25.
                                    drawClip(this.x - 31, y - 25, 62, 49, 76, 1, images[2], gc);
                                    break;
                                case 20:
                                    drawClip(this.x - 31, y - 25, 62, 49, 76, 1, images[2], gc);
                                    break;
                                case 21:
                                    drawClip(this.x - 31, y - 25, 62, 49, 76, 1, images[2], gc);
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

                                    // This last region, 61 by 50 from column 139, stays for phases
                                    // 22 to 30; at 31 update() sets outOfBounds and drawing stops.
                                    drawClip(this.x - 30, y - 25, 61, 50, 139, 0, images[2], gc);
                                    break;

                            }

                        }

                        break;

                } // switch

            }

        } catch (Exception ex) {

            // The catch covers only the drawing switch, so update() below still runs after a
            // failed draw.
            canvas.reportError("Exception : Error in Enemy draw()::" + ex.toString(), true);
            success = false;

        }

        // Each draw() call also advances one animation step and runs Sprite's update, so calling
        // update() separately for the same frame would advance phase twice.
        update();
        return success;

    }

    /**
     * Updates the location and frame.
     */
    public boolean update() {

        // success stays false only when an exception is caught; being in the menu still returns
        // true.
        boolean success = false;

        try {

            // While the canvas is in its menu, phase and Sprite's update are both skipped, so the
            // enemy is frozen.
            if (!canvas.inMenu) {

                switch (mode) {

                    default:

                        // Phase is raised before the wrap checks, so the tests below see the new
                        // value; e.g. in the normal branch 5 becomes 6 and is then reset to 0.
                        phase += 1;

                        if ((canvas.hero.state == 10) || (canvas.hero.state == 9)) {

                            // With the hero in state 9 or 10, phase 4 becomes 5 and wraps to 0,
                            // and a 5 left from the normal cycle becomes 6 and also wraps; from 7
                            // upward phase climbs to 31, and at that point the enemy is marked out
                            // of bounds.
                            if (phase > 30) {
                                outOfBounds = true;
                            } else if ((phase == 5) || (phase == 6)) {
                                phase = 0;
                            }


                        } else {

                            // Otherwise phase cycles from 0 to 5; a phase from 7 to 24 climbs
                            // without wrapping until 25 marks the enemy out of bounds, and on the
                            // way phases 7 to 19 show the standing frame.
                            if (phase > 24) {
                                outOfBounds = true;
                            } else if (phase == 6) {
                                phase = 0;
                            }

                        }

                        // Sprite's own update runs on every step, including the step that sets
                        // outOfBounds.
                        super.update();

                        break;

                }

                success = true;

            } else {
                success = true;
            }

        } catch (Exception ex) {
            // A failure is printed and leaves success false, though phase may already have
            // changed.
            System.out.println("Error in update : " + ex.toString());
        }

        return success;
    }
}
