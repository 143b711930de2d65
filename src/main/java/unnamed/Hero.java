/*
 * Draws a sprite by clipping 9- or 10-pixel-wide frames out of a hero sheet, and in state 9 a
 * torch sheet, then moves it through Sprite.update. draw picks the sheet column from facing and
 * the row from state: row 0 for states 0 to 7, row 14 for states 9 and 10. It also advances phase,
 * so repeated calls alternate frames. States 1 and 2 leave themselves after one or two draws,
 * reading and sometimes clearing heroDirection on the canvas. loadImages must run before
 * construction, because the constructor passes the static array to Sprite.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends Sprite
{

    /**
     * The owning canvas: draw reads and resets its heroDirection, update checks its inMenu, and
     * errors go to its reportError.
     */
    private GanjamanCanvas game;

    /**
     * Shared by every Hero: index 0 is the hero sheet and index 1 the torch sheet, which only
     * state 9 draws.
     */
    public static Image [] images;

    /**
     * x and y anchor each frame, which draw places at x + 1, and at y - 2 for the 9-pixel-wide
     * facings. The bound values feed the out-of-bounds test in Sprite.update.
     */
    public Hero(int x, int y,
            int width, int height, int direction,
            boolean paused,
            int boundWidth, int boundHeight,
            int boundX, int boundY,
            GanjamanCanvas callerCanvas)
    {


        // The speed starts at 0, 0, so the hero moves only after setSpeed.
        super(images, x, y, width, height,
                direction, paused,
                0, 0,
                boundWidth, boundHeight,
                boundX, boundY);

        this.game = callerCanvas;
        // Starts in state 7, which draws the first column for the facing and keeps phase at 0
        // until another state is set.
        this.state = 7;

    }

    // load all images
    public static void loadImages() throws IOException
    {
        // Each call allocates a new array, so both images are loaded again; heroes built earlier
        // keep the old array in frames, while draw reads the new one.
        try
        {
            images = new Image[2];

                
            if (images[0] == null) {
                images[0] = Image.createImage("/hero_ganjaman.png");
            }

            if (images[1] == null) {
                images[1] = Image.createImage("/torch.png");
            }
               
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so a failed load leaves that slot and the
            // ones after it null. draw then passes null to drawFrame, which reports the failure
            // through the canvas.
            System.out.println("Error in Hero Image Creation :" + e.toString());
        }
       
    }

    /**
     * Draws the current frame, then always calls update, so each draw also moves the sprite one
     * step. It returns false only when the drawing code itself threw.
     */
    public boolean draw(Graphics g)
    {

        boolean success = true;
        
        try {

            // facing picks the column pair: 0 and 20 for facing 1, 40 and 51 for facing 2, 62 and
            // 73 for facing 3, and 10 and 30 for any other value. The second of each pair is used
            // when phase is 1, or 1 or 3 in state 9.
            switch (state)
            {
                // Alternates the two columns on every call: phase 0 draws the first column and
                // sets 1, and phase 1 draws the second and sets 0.
                case 0:
                    switch (phase) {
                        case 1:
                            switch (facing) {
                                case 1:
                                    // Facing 1 and the default facing are drawn 9 wide and 2
                                    // pixels higher; facings 2 and 3 are 10 wide and drawn at y.
                                    drawFrame(x + 1, y - 2, 9, 14, 20, 0, images[0], g);
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 51, 0, images[0], g);
                                    break;

                                case 3:
                                    drawFrame(x + 1, y, 10, 14, 73, 0, images[0], g);
                                    break;

                                default:
                                    drawFrame(x + 1, y - 2, 9, 14, 30, 0, images[0], g);
                            }

                            phase = 0;

                            break;

                        default:
                            switch (facing) {
                                case 1:
                                    drawFrame(x + 1, y - 2, 9, 14, 0, 0, images[0], g);
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 40, 0, images[0], g);
                                    break;

                                case 3:
                                    drawFrame(x + 1, y, 10, 14, 62, 0, images[0], g);
                                    break;

                                default:
                                    drawFrame(x + 1, y - 2, 9, 14, 10, 0, images[0], g);
                            }

                            phase = 1;

                            break;
                    }

                    break;

                // Draws one frame and leaves this state at once. If heroDirection is anything but
                // 0, 5 or 6, the state becomes 0; otherwise heroDirection is zeroed and the state
                // becomes 7. For example, heroDirection 5 yields state 7 with heroDirection 0.
                // Phase is untouched.
                case 1:

                    switch (facing)
                    {
                        case 1:
                            drawFrame(x + 1, y - 2, 9, 14, 0, 0, images[0], g);

                            if ((game.heroDirection != 0) &&
                                    (game.heroDirection != 5) &&
                                    (game.heroDirection != 6))
                            {
                                state = 0;
                            } else
                            {
                                // Clearing heroDirection here means a 5 or 6 on the canvas is
                                // consumed by a single state-1 draw.
                                game.heroDirection = 0;
                                state = 7;
                            }
                            break;

                        case 2:
                            drawFrame(x + 1, y, 10, 14, 40, 0, images[0], g);
                            if ((game.heroDirection != 0) &&
                                    (game.heroDirection != 5) &&
                                    (game.heroDirection != 6))
                            {
                                state = 0;
                            } else
                            {
                                game.heroDirection = 0;
                                state = 7;
                            }
                            break;

                        case 3:
                            drawFrame(x + 1, y, 10, 14, 62, 0, images[0], g);
                            if ((game.heroDirection != 0) &&
                                    (game.heroDirection != 5) &&
                                    (game.heroDirection != 6))
                            {
                                state = 0;
                            } else
                            {
                                game.heroDirection = 0;
                                state = 7;
                            }
                            break;

                        default:
                            drawFrame(x + 1, y - 2, 9, 14, 10, 0, images[0], g);
                            if ((game.heroDirection != 0) &&
                                    (game.heroDirection != 5) &&
                                    (game.heroDirection != 6))
                            {
                                state = 0;
                            } else
                            {
                                game.heroDirection = 0;
                                state = 7;
                            }

                            break;
                    }

                    break;

                // Works like state 0, but drawing the phase-1 frame also sets state 0. Entered at
                // phase 0 it lasts two draws; entered at phase 1 it lasts one.
                case 2:
                    switch (phase) {
                        case 1:
                            switch (facing) {
                                case 1:
                                    drawFrame(x + 1, y - 2, 9, 14, 20, 0, images[0], g);
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 51, 0, images[0], g);
                                    break;

                                case 3:
                                    drawFrame(x + 1, y, 10, 14, 73, 0, images[0], g);
                                    break;

                                default:
                                    drawFrame(x + 1, y - 2, 9, 14, 30, 0, images[0], g);
                            }

                            phase = 0;
                            // The following draw continues in state 0 with phase 0.
                            state = 0;

                            break;

                        default:
                            switch (facing) {
                                case 1:
                                    drawFrame(x + 1, y - 2, 9, 14, 0, 0, images[0], g);
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 40, 0, images[0], g);
                                    break;

                                case 3:
                                    drawFrame(x + 1, y, 10, 14, 62, 0, images[0], g);
                                    break;

                                default:
                                    drawFrame(x + 1, y - 2, 9, 14, 10, 0, images[0], g);
                            }

                            phase = 1;

                            break;
                    }

                    break;

                // Draws the first column without touching phase, so a later return to an
                // alternating state resumes from wherever phase was left.
                case 5:
                    switch (facing)
                    {
                        case 1:
                            drawFrame(x + 1, y - 2, 9, 14, 0, 0, images[0], g);
                            break;

                        case 2:
                            drawFrame(x + 1, y, 10, 14, 40, 0, images[0], g);
                            break;

                        case 3:
                            drawFrame(x + 1, y, 10, 14, 62, 0, images[0], g);
                            break;

                        default:
                            drawFrame(x + 1, y - 2, 9, 14, 10, 0, images[0], g);
                    }

                    break;

                case 6:
                    // The two columns alternate on each draw, as in states 0 and 2.
                    switch (phase) {
                        case 1:
                            switch (facing) {
                                case 1:
                                    drawFrame(x + 1, y - 2, 9, 14, 20, 0, images[0], g);
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 51, 0, images[0], g);
                                    break;

                                case 3:
                                    drawFrame(x + 1, y, 10, 14, 73, 0, images[0], g);
                                    break;

                                default:
                                    drawFrame(x + 1, y - 2, 9, 14, 30, 0, images[0], g);
                            }

                            phase = 0;

                            break;

                        default:
                            switch (facing) {
                                case 1:
                                    drawFrame(x + 1, y - 2, 9, 14, 0, 0, images[0], g);
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 40, 0, images[0], g);
                                    break;

                                case 3:
                                    drawFrame(x + 1, y, 10, 14, 62, 0, images[0], g);
                                    break;

                                default:
                                    drawFrame(x + 1, y - 2, 9, 14, 10, 0, images[0], g);
                            }

                            phase = 1;

                            break;
                    }

                    break;

                case 7:
                    switch (facing)
                    {
                        case 1:
                            drawFrame(x + 1, y - 2, 9, 14, 0, 0, images[0], g);
                            break;

                        case 2:
                            drawFrame(x + 1, y, 10, 14, 40, 0, images[0], g);
                            break;

                        case 3:
                            drawFrame(x + 1, y, 10, 14, 62, 0, images[0], g);
                            break;

                        default:
                            drawFrame(x + 1, y - 2, 9, 14, 10, 0, images[0], g);
                    }

                    // Unlike state 5, resets phase, so an alternating state entered next starts
                    // from the first column.
                    phase = 0;

                    break;

                // Draws face frames from row 14 of the hero sheet plus a torch from images[1]. The
                // torch is placed left of the sprite for facing 1 (x - 18), right for the default
                // facing (x + 10), below for facing 2 (y + 12) and above for facing 3 (y - 19).
                case 9:
                    g.setColor(0, 20, 255);

                    // Phase runs 0, 1, 3 and then repeats. Phase 1 falls into case 2, so one call
                    // draws both frames and ends at 3, and case 2 is otherwise reached only if
                    // phase already holds 2.
                    switch (phase) {

                        case 1:
                            switch (facing)
                            {
                                case 1:
                                    drawFrame(x - 18, y + 2, 19, 5, 21, 10, images[1], g); // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 20, 14, images[0], g); // draw face
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 51, 14, images[0], g);  // draw face
                                    // Facing 2 draws the face before the torch and facing 3 draws
                                    // the torch first; where the two overlap, the later one covers
                                    // the earlier.
                                    drawFrame(x + 4, y + 12, 5, 19, 77, 3, images[1], g); // draw torch vertical
                                    break;

                                case 3:
                                    drawFrame(x + 5, y - 19, 5, 19, 51, 3, images[1], g); // draw torch vertical
                                    drawFrame(x + 1, y, 10, 14, 73, 14, images[0], g); // draw face
                                    break;

                                default:
                                    drawFrame(x + 10, y + 2, 19, 5, 0, 10, images[1], g);  // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 30, 14, images[0], g);  // draw face
                            }

                            phase = 2;

                            // falls through: the next frame is drawn too

                        case 2:
                            switch (facing) {
                                case 1:
                                    // The phase-2 torch is 9 pixels thick instead of 5, cut from
                                    // sheet row 16 when horizontal and from columns 83 and 57 when
                                    // vertical.
                                    drawFrame(x - 18, y + 2, 19, 9, 21, 16, images[1], g); // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 0, 14, images[0], g); // draw face
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 40, 14, images[0], g);  // draw face
                                    drawFrame(x + 4, y + 12, 9, 19, 83, 3, images[1], g); // draw torch vertical
                                    break;

                                case 3:
                                    drawFrame(x + 5, y - 19, 9, 19, 57, 3, images[1], g); // draw torch vertical
                                    drawFrame(x + 1, y, 10, 14, 62, 14, images[0], g);  // draw face
                                    break;

                                default:
                                    drawFrame(x + 10, y + 2, 19, 9, 0, 16, images[1], g); // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 10, 14, images[0], g);  // draw face
                            }

                            phase = 3;

                            break;

                        case 3:
                            switch (facing)
                            {
                                case 1:
                                    drawFrame(x - 18, y + 2, 19, 5, 21, 10, images[1], g); // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 20, 14, images[0], g); // draw face
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 51, 14, images[0], g);  // draw face
                                    drawFrame(x + 4, y + 12, 5, 19, 77, 3, images[1], g); // draw torch vertical
                                    break;

                                case 3:
                                    drawFrame(x + 5, y - 19, 5, 19, 51, 3, images[1], g); // draw torch vertical
                                    drawFrame(x + 1, y, 10, 14, 73, 14, images[0], g); // draw face
                                    break;

                                default:
                                    drawFrame(x + 10, y + 2, 19, 5, 0, 10, images[1], g);  // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 30, 14, images[0], g);  // draw face
                            }

                            // Repeats the phase-1 frames, but ends at phase 0 instead of falling
                            // through.
                            phase = 0;

                            break;

                        default:
                            switch (facing) {
                                case 1:
                                    // The phase-0 torch is also 9 thick but is cut from sheet row
                                    // 0 (columns 67 and 41 when vertical). It is drawn 3 pixels
                                    // higher when horizontal, and 7 pixels further left when
                                    // vertical, than in phase 1.
                                    drawFrame(x - 18, y - 3, 19, 9, 21, 0, images[1], g); // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 0, 14, images[0], g); // draw face
                                    break;

                                case 2:
                                    drawFrame(x + 1, y, 10, 14, 40, 14, images[0], g);  // draw face
                                    drawFrame(x - 3, y + 12, 9, 19, 67, 3, images[1], g); // draw torch vertical
                                    break;

                                case 3:
                                    drawFrame(x - 2, y - 19, 9, 19, 41, 3, images[1], g); // draw torch vertical
                                    drawFrame(x + 1, y, 10, 14, 62, 14, images[0], g);  // draw face
                                    break;

                                default:
                                    drawFrame(x + 10, y - 3, 19, 9, 0, 0, images[1], g); // draw torch
                                    drawFrame(x + 1, y - 2, 9, 14, 10, 14, images[0], g);  // draw face
                            }

                            phase = 1;

                            break;
                    }

                    break;

                // Uses the same row-14 faces as state 9 without the torch, and resets phase, so a
                // switch back to state 9 starts at phase 0.
                case 10:
                    g.setColor(0, 20, 255);

                    switch (facing)
                    {
                        case 1:
                            drawFrame(x + 1, y - 2, 9, 14, 0, 14, images[0], g);
                            break;

                        case 2:
                            drawFrame(x + 1, y, 10, 14, 40, 14, images[0], g);
                            break;

                        case 3:
                            drawFrame(x + 1, y, 10, 14, 62, 14, images[0], g);
                            break;
                        default:
                            drawFrame(x + 1, y - 2, 9, 14, 10, 14, images[0], g);
                    }

                    phase = 0;

                    break;

                // Any other state draws nothing, yet the update call below still moves the sprite.
                default:
                    break;

            }

        } catch (Exception e) {
            // Reached, for example, when images is still null, since drawFrame catches its own
            // exceptions; the rest of this state's frames and phase change are skipped.
            game.reportError("Error in Hero Draw  : " + e.toString(), true);
            success = false;
        }

        // Runs even after a failed draw, so movement does not depend on the frame appearing.
        update();

        return success;
    }

    // draws the part of the image at (moveLeft, moveUp) into the given rectangle
    public void drawFrame(int left, int top,
            int width, int height,
            int moveLeft, int moveUp,
            Image image, Graphics g )
    {

        try {
            // Example: drawFrame(x + 1, y, 10, 14, 40, 0, ...) places the sheet at (x - 39, y) and
            // clips to a 10×14 box at (x + 1, y), so only sheet columns 40–49 and rows 0–13
            // appear.
            g.setClip(left, top, width, height);
            g.drawImage(image,
                    left - moveLeft,
                    top - moveUp,
                    Graphics.LEFT | Graphics.TOP);

            // Restores a full-screen clip so the next drawing on g is not limited to this frame's
            // rectangle.
            g.setClip(0, 0, GanjamanCanvas.screenWidth, GanjamanCanvas.screenHeight);

        } catch (Exception e) {
            // Errors are reported per frame and swallowed, so draw goes on to its next frame and
            // its phase change.
            game.reportError("Error in Hero clipImage::" + e.toString(),true);
        }

    }


 
    
    /**
     * Overrides Sprite.update so nothing moves while the canvas is in its menu; it still returns
     * true in that case.
     */
    public boolean update()
    {
        boolean success = false;

        try {

            if (!game.inMenu) {
                super.update();
            }

            success = true;

        } catch (Exception e) {
            // Any exception is printed and update returns false, a result that draw ignores.
            System.out.println("Err in Hero Update : " + e);
        }
        return success;
    }

    

}
