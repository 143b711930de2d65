/*
 * Draws and advances one projectile sprite of five kinds, taking its frames from three sprite
 * sheets held in a static array that all instances share. The constructor hands Sprite whatever
 * that array holds at that moment, so an instance built before loadImages runs passes null to
 * Sprite; draw itself always reads the current static array. Each draw call picks a frame from the
 * kind, phase and facing, clips the Graphics to that frame through drawClipped, resizes width and
 * height for flight frames, and then calls update. update does nothing while the canvas reports
 * inMenu. Otherwise, once animating is set, it stops the sprite and steps phase through the impact
 * frames 2 to 6, then sets the inherited outOfBounds flag. The rope kind draws a red line from its
 * launch point to its current position instead of a flight frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * phase serves two roles here: 0 and 1 are flight frames, 2 to 6 are impact frames, and 7 is
 * reached only when the impact sequence ends, where no frame is drawn.
 */
public class Harpoon extends Sprite {

    /**
     * Used to report errors in draw and drawClipped and for the inMenu check in update.
     */
    private GanjamanCanvas canvas;
    /**
     * Launch point, copied from the constructor's x and y. Only the rope kind reads it, as the
     * fixed end of its line.
     */
    public int startX = 0, startY = 0;
    /**
     * The initializer value 1 for weaponType is always overwritten by the constructor's type
     * argument.
     */
    public byte weaponType = 1, ammo = 0;
    /**
     * Public and set from outside the class to start the impact sequence. update clears it once
     * phase passes 6.
     */
    public boolean animating = false;
    /**
     * Shared by every instance. draw uses slot 0 (gun_bullet.png) for harpoon flight frames, slot
     * 1 (explosion.png) for impact frames of every kind, and slot 2 (bullets.png) for the flight
     * frames of the three bullet kinds.
     */
    public static Image[] images;

    /**
     * Stores the launch point, canvas and kind. Position, size, speed, facing and phase are
     * inherited fields that draw and update read.
     */
    public Harpoon(int x, int y, int width, int height, int facing,
            boolean paused, int boundWidth, int boundHeight, int speedX, int speedY,
            byte type, GanjamanCanvas canvas) {
        // Sprite receives the static images array as it is at this moment. The bounds are
        // passed in a different order than in this constructor's own parameter list.
        super(images, x, y, width, height, facing, paused, speedX, speedY,
                boundWidth, boundHeight, 0, 0);
        startX = x;
        this.canvas = canvas;
        startY = y;
        // The type argument picks the projectile drawn: 0 harpoon, 1 rope, 2 hook bullet, 3 rifle
        // bullet, 4 sniper bullet. Any other value draws nothing, but the sprite still updates.
        weaponType = type;
    }

    /**
     * Assigns a fresh three-slot array before loading, so every slot is null when tested and every
     * call loads all three sheets again. Any failure, including a missing resource, is caught and
     * printed, so no exception leaves the method despite its throws clause. Slots not yet loaded
     * stay null, and later draws from them fail inside drawClipped and are reported there.
     */
    public static void loadImages() throws IOException {
        try {
            images = new Image[3];
            if (images[0] == null) {
                images[0] = Image.createImage("/gun_bullet.png");
            }
            if (images[1] == null) {
                images[1] = Image.createImage("/explosion.png");
            }
            if (images[2] == null) {
                images[2] = Image.createImage("/bullets.png");
            }
        } catch (Exception err) {
            // Output goes only to standard out; the canvas is not told, and the caller cannot see
            // that loading failed.
            System.out.println("Error in Enemy initResources : " + err);
        }
    }

    /**
     * Draws one frame chosen by weaponType for the projectile kind, phase for the frame (0 and 1 in
     * flight, 2 to 6 impact) and facing (0 to 3). It sets width and height to match the flight frame drawn,
     * then advances the sprite. It returns false only when drawing threw.
     */
    public boolean draw(Graphics g) {
        // Stays true unless the switch below throws. Errors inside drawClipped are caught there
        // and do not change it, so draw returns false mainly for failures raised while building
        // arguments, such as images still being null.
        boolean success = true;
        try {
            switch (weaponType) {
                case 0: //harpoon
                    // This 8 by 8 size stays in force during impact phases 2 to 6, and for a
                    // facing outside 0 to 3, because only flight frames with a known facing
                    // overwrite it.
                    width = 8;
                    height = 8;
                    // A phase outside 0 to 6 matches no case and draws nothing. One such value is
                    // phase 7, which update leaves at the end of the impact sequence.
                    switch (phase) {
                        case 0: //draw closed harpoon
                            switch (facing) {
                                case 0:
                                    width = 9;
                                    height = 6;
                                    // drawClipped(x, y + 2, 9, 6, 2, 2) clips to a 9 by 6 box at
                                    // (x, y + 2) and draws the sheet at (x - 2, y). Sheet pixels 2
                                    // to 10 across and 2 to 7 down therefore show inside the box.
                                    drawClipped(x, y + 2, 9, 6, 2, 2, images[0], g);
                                    break;
                                case 1:
                                    width = 9;
                                    height = 6;
                                    drawClipped(x, y + 2, 9, 6, 10, 2, images[0], g);
                                    break;
                                case 2:
                                    width = 6;
                                    height = 10;
                                    drawClipped(x + 2, y, 6, 10, 27, 0, images[0], g);
                                    break;
                                case 3:
                                    width = 6;
                                    height = 10;
                                    drawClipped(x + 2, y, 6, 10, 20, 0, images[0], g);
                                    break;
                            }
                            // Flight frames alternate: phase 0 draws the closed harpoon and sets
                            // 1, and phase 1 draws the second frame and sets 0, so successive
                            // draws switch between the two. The bullet kinds do not toggle, and if
                            // animating is set, the update call that follows turns either value
                            // into 2.
                            phase = 1;
                            break;
                        case 1:
                            switch (facing) {
                                case 0:
                                    width = 9;
                                    height = 6;
                                    drawClipped(x, y + 2, 9, 6, 34, 2, images[0], g);
                                    break;
                                case 1:
                                    width = 9;
                                    height = 6;
                                    drawClipped(x, y + 2, 9, 6, 43, 2, images[0], g);
                                    break;
                                case 2:
                                    width = 6;
                                    height = 10;
                                    drawClipped(x + 2, y, 6, 10, 59, 0, images[0], g);
                                    break;
                                case 3:
                                    width = 6;
                                    height = 10;
                                    drawClipped(x + 2, y, 6, 10, 53, 0, images[0], g);
                                    break;
                            }
                            // This toggle back to 0 runs even when facing matched no case and
                            // nothing was drawn.
                            phase = 0;
                            break;
                        // The impact frames for phases 2 to 6 are identical for all five kinds.
                        // They come from the explosion sheet at columns 12, 28, 43, 76 and 109,
                        // with widths 12, 12, 17, 15 and 13 and height 14.
                        case 2: //harpoon impact phase 1
                            switch (facing) {
                                case 0:
                                    // Facing 0 and 1 place the first two impact frames at x, while
                                    // facing 2 and 3 shift them one pixel right. width and height
                                    // keep the 8 by 8 value set above rather than the 12 by 14
                                    // frame size.
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 3: //phase 2
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 4: //phase 3
                            switch (facing) {
                                case 0:
                                    // The wider frames from this phase on are raised 2 pixels for
                                    // facing 0 and 1, and moved 2 pixels left for facing 2 and 3.
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 5: //phase 4
                            switch (facing) {
                                case 0:
                                    // The frame is 15 wide starting at sheet column 76, so it
                                    // covers columns 76 to 90.
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 6: //phase 5
                            switch (facing) {
                                case 0:
                                    // This is the last frame drawn. The update call at the end of
                                    // draw then moves phase from 6 to 7 and ends the sequence.
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                            }
                            break;
                    }
                    break;
                case 1: //rope
                    // Width and height are reset on each draw, so the sums below never accumulate: facing 0
                    // gives width = 2 + speedX and facing 1 gives width = 2 - speedX. With speedX 4,
                    // facing 0 gives 6; facing 1 gives 6 when speedX is -4.
                    width = 2;
                    height = 2;
                    switch (phase) {
                        case 0:
                        case 1:
                            // The colour stays set on g after draw returns, so later drawing with
                            // this Graphics is also red unless it sets its own colour.
                            g.setColor(255, 0, 0);
                            switch (facing) {
                                case 0:
                                    width = width + speedX;
                                    height = 2;
                                    // No clip is set for the line; it relies on drawClipped having
                                    // reset the clip to the full screen after its last use. The
                                    // line grows as x and y move away from the fixed start point.
                                    g.drawLine(startX, startY, x, y);
                                    break;
                                case 1:
                                    width = width - speedX;
                                    height = 2;
                                    g.drawLine(startX, startY, x, y);
                                    break;
                                case 2:
                                    width = 2;
                                    // The vertical facings mirror the horizontal sums: facing 2
                                    // gives height 2 + speedY and facing 3 gives 2 - speedY. With
                                    // speedY -3, facing 3 gives 5.
                                    height = height + speedY;
                                    g.drawLine(startX, startY, x, y);
                                    break;
                                case 3:
                                    width = 2;
                                    height = height - speedY;
                                    g.drawLine(startX, startY, x, y);
                                    break;
                            }
                            break;
                        case 2: //harpoon impact phase 1
                            switch (facing) {
                                case 0:
                                    // From phase 2 on, the rope's line is no longer drawn; only
                                    // the impact frame at x and y appears.
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 3: //phase 2
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 4: //phase 3
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 5: //phase 4
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 6: //phase 5
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                            }
                            break;
                    }
                    break;
                case 2: //hook bullet
                    width = 8;
                    height = 8;
                    switch (phase) {
                        // Bullet flight frames come from the bullets sheet. Phases 0 and 1 share
                        // one frame here, and these are the only phases that set width and height for this
                        // kind.
                        case 0:
                        case 1:
                            switch (facing) {
                                case 0:
                                    width = 9;
                                    height = 3;
                                    // drawClipped(x, y + 3, 9, 3, 15, 7) draws the bullets sheet
                                    // at (x - 15, y - 4), so sheet columns 15 to 23 and rows 7 to
                                    // 9 fill x to x + 8 and y + 3 to y + 5. The 9 by 3 size is
                                    // stored from x and y, while the picture sits 3 pixels lower.
                                    drawClipped(x, y + 3, 9, 3, 15, 7, images[2], g);
                                    break;
                                case 1:
                                    width = 9;
                                    height = 3;
                                    drawClipped(x, y + 3, 9, 3, 6, 7, images[2], g);
                                    break;
                                case 2:
                                    width = 3;
                                    height = 9;
                                    // Vertical hook frames are 3 by 9 and placed 2 pixels right of
                                    // x, starting at sheet row 1.
                                    drawClipped(x + 2, y, 3, 9, 3, 1, images[2], g);
                                    break;
                                case 3:
                                    width = 3;
                                    height = 9;
                                    drawClipped(x + 2, y, 3, 9, 0, 1, images[2], g);
                                    break;
                            }
                            break;
                        case 2: //harpoon impact phase 1
                            switch (facing) {
                                case 0:
                                    // The hook bullet uses the same explosion frames and
                                    // placements as the harpoon.
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 3: //phase 2
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 4: //phase 3
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 5: //phase 4
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 6: //phase 5
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                            }
                            break;
                    }
                    break;
                case 3: //rifle bullet
                    // The rifle bullet also falls back to 8 by 8 for impact phases and for an
                    // unknown facing.
                    width = 8;
                    height = 8;
                    switch (phase) {
                        case 0:
                        case 1:
                            switch (facing) {
                                case 0:
                                    width = 8;
                                    height = 3;
                                    // The rifle frame is one pixel shorter than the hook's: 8 by 3
                                    // from sheet column 38, drawn at (x - 38, y - 4).
                                    drawClipped(x, y + 3, 8, 3, 38, 7, images[2], g);
                                    break;
                                case 1:
                                    width = 8;
                                    height = 3;
                                    drawClipped(x, y + 3, 8, 3, 30, 7, images[2], g);
                                    break;
                                case 2:
                                    width = 3;
                                    height = 8;
                                    // The vertical rifle frames start at sheet row 2 and are 8
                                    // high, placed 2 pixels right of x.
                                    drawClipped(x + 2, y, 3, 8, 27, 2, images[2], g);
                                    break;
                                case 3:
                                    width = 3;
                                    height = 8;
                                    drawClipped(x + 2, y, 3, 8, 24, 2, images[2], g);
                                    break;
                            }
                            break;
                        case 2: //harpoon impact phase 1
                            switch (facing) {
                                case 0:
                                    // The rifle impact sequence is the same as for every other
                                    // kind.
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 3: //phase 2
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 4: //phase 3
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 5: //phase 4
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 6: //phase 5
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                            }
                            break;
                    }
                    break;
                case 4: //sniper bullet
                    width = 8;
                    height = 8;
                    switch (phase) {
                        case 0:
                        case 1:
                            switch (facing) {
                                case 0:
                                    width = 10;
                                    height = 3;
                                    // The sniper frame is the longest flight frame: 10 by 3 from
                                    // sheet column 62, so it covers columns 62 to 71.
                                    drawClipped(x, y + 3, 10, 3, 62, 7, images[2], g);
                                    break;
                                case 1:
                                    width = 10;
                                    height = 3;
                                    drawClipped(x, y + 3, 10, 3, 52, 7, images[2], g);
                                    break;
                                case 2:
                                    width = 3;
                                    height = 10;
                                    // Vertical sniper frames sit 3 pixels right of x, one more
                                    // than the other bullet kinds, and are 10 high, which matches
                                    // the height set just above.
                                    drawClipped(x + 3, y, 3, 10, 48, 0, images[2], g);
                                    break;
                                case 3:
                                    width = 3;
                                    height = 10;
                                    drawClipped(x + 3, y, 3, 10, 45, 0, images[2], g);
                                    break;
                            }
                            break;
                        case 2: //harpoon impact phase 1
                            switch (facing) {
                                case 0:
                                    // The sniper impact starts here with the same first explosion
                                    // frame as the other kinds.
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 12, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 3: //phase 2
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x + 1, y, 12, 14, 28, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 4: //phase 3
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 17, 14, 43, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 5: //phase 4
                            switch (facing) {
                                case 0:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 15, 14, 76, 0, images[1], g);
                                    break;
                            }
                            break;
                        case 6: //phase 5
                            switch (facing) {
                                case 0:
                                    // The final sniper impact frame matches the harpoon's phase 6
                                    // placement.
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 1:
                                    drawClipped(x, y - 2, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 2:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                                case 3:
                                    drawClipped(x - 2, y, 13, 14, 109, 0, images[1], g);
                                    break;
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception err) {
            // Only failures that escape drawClipped reach this catch; the message goes to the
            // canvas's reportError.
            canvas.reportError("Error in Harpoon Draw  : " + err.toString(), true);
            success = false;
        }
        // update runs even after a failed draw, so the sprite still moves and the impact phase
        // still advances. Its own return value is ignored here.
        update();
        return success;
    }

    /**
     * Shows the part of img whose top-left corner is (posX, posY) at screen point (clipX, clipY),
     * sized clipW by clipH. For example, clipX 40, posX 12 and clipW 12 draw the sheet at 28, so
     * sheet columns 12 to 23 appear at 40 to 51.
     */
    public void drawClipped(int clipX, int clipY, int clipW, int clipH,
            int posX, int posY, Image img, Graphics g) {
        try {
            g.setClip(clipX, clipY, clipW, clipH);
            // Offsetting the whole sheet by the frame position and relying on the clip avoids
            // creating a sub-image for each frame.
            g.drawImage(img, clipX - posX, clipY - posY, Graphics.LEFT
                    | Graphics.TOP);
            // The clip is restored to the full screen so that later drawing, including the rope's
            // line, is not limited to this frame. If drawImage throws, this step is skipped.
            g.setClip(0, 0, GanjamanCanvas.screenWidth,
                    GanjamanCanvas.screenHeight);
        } catch (Exception err) {
            // The error is reported through the canvas rather than thrown, so draw's own success
            // flag is not affected.
            canvas.reportError("Error in Bubble clipImage::" + err.toString(),
                    true);
        }
    }

    /**
     * Returns false only when an exception was thrown and printed. While the canvas is in a menu
     * it changes nothing and still returns true. draw calls this method on every frame.
     */
    public boolean update() {
        boolean success = false;
        try {
            if (!canvas.inMenu) {
                // With animating set, each call advances one impact frame, so the sequence is five
                // frames long, one per draw.
                if (animating) { //step through the impact frames
                    // Raising 0 to 1 before the increment means the sequence always starts at
                    // phase 2, whichever flight frame was showing. Trace: phase 0 becomes 1 and
                    // then 2; phase 1 becomes 2.
                    if (phase == 0) {
                        phase = 1;
                    }
                    phase++;
                    // Speed is set to zero on every step, so the sprite stays at its impact point
                    // even if something restores its speed between calls.
                    setSpeed(0, 0);
                    // After phase 6 is drawn, the increment gives 7. This sets outOfBounds and
                    // clears animating, so phase stays at 7, and any later draw shows nothing.
                    if (phase > 6) {
                        outOfBounds = true;
                        animating = false;
                    }
                }
                // The inherited update still runs during the impact sequence, but with zero speed.
                super.update();
            }//if not in menu
            success = true;
        } catch (Exception err) {
            // Failures are printed to standard out and are not passed to the canvas, unlike those
            // in draw.
            System.out.println("Err in Bubble Update : " + err);
        }
        return success;
    }
}
