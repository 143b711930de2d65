/*
 * Draws the player figure from two shared sprite sheets, choosing a source cell from the current
 * state, facing and animation frame, then advances its animation through the superclass.
 * loadImages fills the static images array; the constructor hands that array's current value to
 * the superclass, while draw reads the static field directly. Each draw call selects cells, paints
 * them through drawClipped, which limits painting to one cell's rectangle and then restores a
 * full-screen clip, and finally calls update. Several states rewrite facing or state while
 * drawing, so consecutive draw calls step through a fixed sequence of poses. State 1 also reads
 * and clears the canvas's pendingAction.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HeroSprite extends AnimatedSprite {

    /**
     * Canvas that owns this sprite: draw reads and writes its pendingAction, update reads its
     * paused flag, and drawing errors are passed to its handleError.
     */
    private GanjamanCanvas game;

    /**
     * Shared by every HeroSprite. Slot 0 holds the hero_ganjaman.png sheet, whose cells sit in a
     * row at y 0 and a second row at y 13. Slot 1 holds torch.png, which is drawn only in state 9.
     */
    public static Image[] images;

    public HeroSprite(int posXp, int posYp, int w, int h, int delayTimer, boolean loop, int spaceBetweenFramesXp, int spaceBetweenFramesYp, int mapw, int maph, GanjamanCanvas game) {
        // images is read when this line runs, so the superclass receives null if loadImages has
        // not yet filled the array.
        super(images, posXp, posYp, w, h, delayTimer, loop, 0, 0, spaceBetweenFramesXp, spaceBetweenFramesYp, mapw, maph);
        this.game = game;
        // Start in state 7, which draws row 0 cells and sets facing to 0 on each draw.
        state = 7;
    }

    /**
     * Failures are caught and printed rather than thrown. If the first image fails, neither slot
     * is filled; if only the second fails, only slot 1 stays null. The problem then surfaces
     * later, as an exception inside draw that is reported through handleError.
     */
    public static void loadImages() throws IOException {
        try {
            // A new two-slot array is allocated on every call, so both null checks below pass and
            // both images are created again each time.
            images = new Image[2];
            if (images[0] == null) {
                images[0] = Image.createImage("/hero_ganjaman.png");
            }
            if (images[1] == null) {
                images[1] = Image.createImage("/torch.png");
            }
        } catch (Exception e) {
            System.out.println("Error in Hero Image Creation :" + e.toString());
        }
    }

    /**
     * Returns false only when an exception is thrown while drawing. update is called after the
     * switch in either case.
     */
    public boolean draw(Graphics pgrs) {
        boolean ok = true;
        try {
            // The label lets the facing branches of state 9 leave the whole switch, skipping the
            // shared pose that follows their inner switch.
            drawState:
            switch (state) {
                // State 0 flips facing on every draw. Facing 1 draws the cell at x 19, 50, 70 or
                // 29 and sets facing 0; any other facing draws x 0, 39, 60 or 10 and sets facing
                // 1. The two cell sets therefore alternate from one draw to the next.
                case 0:
                    switch (facing) {
                        case 1:
                            // frame values 1 to 3 each pick their own cell; any other value,
                            // including 0, falls to the default cell.
                            switch (frame) {
                                case 1:
                                    // Cells are 9 by 13 pixels and are drawn 2 pixels above posY.
                                    // In this state and in state 7, frame 1 with a facing other
                                    // than 1 uses an 8 by 12 cell instead.
                                    drawClipped(posX, posY - 2, 9, 13, 19, 0, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 50, 0, images[0], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX, posY - 2, 9, 13, 70, 0, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX, posY - 2, 9, 13, 29, 0, images[0], pgrs);
                                    break;
                            }
                            facing = 0;
                            break;
                        default:
                            switch (frame) {
                                case 1:
                                    drawClipped(posX, posY - 2, 8, 12, 0, 0, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 39, 0, images[0], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX, posY - 2, 9, 13, 60, 0, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX, posY - 2, 9, 13, 10, 0, images[0], pgrs);
                                    break;
                            }
                            facing = 1;
                            break;
                    }
                    break;
                // State 1 draws one cell and then leaves at once, with the same exit in every
                // frame case. If pendingAction is 0, 5 or 6, it is cleared to 0 and the sprite
                // goes to state 7; otherwise the sprite goes to state 0 and pendingAction is left
                // unchanged.
                case 1:
                    switch (frame) {
                        case 1:
                            drawClipped(posX, posY - 2, 9, 13, 0, 0, images[0], pgrs);
                            if (game.pendingAction == 0 || game.pendingAction == 5 || game.pendingAction == 6) {
                                game.pendingAction = 0;
                                state = 7;
                            } else {
                                state = 0;
                            }
                            break;
                        case 2:
                            drawClipped(posX, posY - 2, 9, 13, 39, 0, images[0], pgrs);
                            if (game.pendingAction == 0 || game.pendingAction == 5 || game.pendingAction == 6) {
                                game.pendingAction = 0;
                                state = 7;
                            } else {
                                state = 0;
                            }
                            break;
                        case 3:
                            drawClipped(posX, posY - 2, 9, 13, 60, 0, images[0], pgrs);
                            if (game.pendingAction == 0 || game.pendingAction == 5 || game.pendingAction == 6) {
                                game.pendingAction = 0;
                                state = 7;
                            } else {
                                state = 0;
                            }
                            break;
                        default:
                            drawClipped(posX, posY - 2, 9, 13, 9, 0, images[0], pgrs);
                            if (game.pendingAction == 0 || game.pendingAction == 5 || game.pendingAction == 6) {
                                game.pendingAction = 0;
                                state = 7;
                            } else {
                                state = 0;
                            }
                            break;
                    }
                    break;
                // State 2 draws the same cells as state 0 but switches to state 0 after drawing a
                // facing 1 cell. Starting from facing 0, the first draw shows an x 0/39/60/10 cell
                // and sets facing 1; the next shows an x 19/50/70/29 cell and moves to state 0
                // with facing 0.
                case 2:
                    switch (facing) {
                        case 1:
                            switch (frame) {
                                case 1:
                                    drawClipped(posX, posY - 2, 9, 13, 19, 0, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 50, 0, images[0], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX, posY - 2, 9, 13, 70, 0, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX, posY - 2, 9, 13, 29, 0, images[0], pgrs);
                                    break;
                            }
                            facing = 0;
                            state = 0;
                            break;
                        default:
                            switch (frame) {
                                case 1:
                                    drawClipped(posX, posY - 2, 8, 12, 0, 0, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 39, 0, images[0], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX, posY - 2, 9, 13, 60, 0, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX, posY - 2, 9, 13, 10, 0, images[0], pgrs);
                                    break;
                            }
                            facing = 1;
                            break;
                    }
                    break;
                // State 5 draws a row 0 cell without changing facing or state, so it repeats until
                // other code changes state.
                case 5:
                    switch (frame) {
                        case 1:
                            drawClipped(posX, posY - 2, 9, 13, 0, 0, images[0], pgrs);
                            break;
                        case 2:
                            drawClipped(posX, posY - 2, 9, 13, 39, 0, images[0], pgrs);
                            break;
                        case 3:
                            drawClipped(posX, posY - 2, 9, 13, 60, 0, images[0], pgrs);
                            break;
                        default:
                            drawClipped(posX, posY - 2, 9, 13, 9, 0, images[0], pgrs);
                            break;
                    }
                    break;
                // Both branches of state 6 set facing to 1, so after at most one draw it keeps
                // showing the x 19/50/70/29 cells.
                case 6:
                    switch (facing) {
                        case 1:
                            switch (frame) {
                                case 1:
                                    drawClipped(posX, posY - 2, 9, 13, 19, 0, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 50, 0, images[0], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX, posY - 2, 9, 13, 70, 0, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX, posY - 2, 9, 13, 29, 0, images[0], pgrs);
                                    break;
                            }
                            facing = 1;
                            break;
                        default:
                            switch (frame) {
                                case 1:
                                    drawClipped(posX, posY - 2, 9, 13, 0, 0, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 39, 0, images[0], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX, posY - 2, 9, 13, 60, 0, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX, posY - 2, 9, 13, 10, 0, images[0], pgrs);
                                    break;
                            }
                            facing = 1;
                            break;
                    }
                    break;
                // State 7 shows the x 0/39/60/10 cells and holds facing at 0 regardless of its
                // previous value.
                case 7:
                    switch (frame) {
                        case 1:
                            drawClipped(posX, posY - 2, 8, 12, 0, 0, images[0], pgrs);
                            break;
                        case 2:
                            drawClipped(posX, posY - 2, 9, 13, 39, 0, images[0], pgrs);
                            break;
                        case 3:
                            drawClipped(posX, posY - 2, 9, 13, 60, 0, images[0], pgrs);
                            break;
                        default:
                            drawClipped(posX, posY - 2, 9, 13, 10, 0, images[0], pgrs);
                            break;
                    }
                    facing = 0;
                    break;
                // State 9 draws a hero cell from row 13 plus a torch.png piece whose position
                // depends on the frame. Call order sets the layering: in frames 1, 3 and the
                // default the torch is drawn first and the hero covers it, while in frame 2 the
                // torch is drawn over the hero.
                case 9:
                    switch (facing) {
                        case 1:
                            switch (frame) {
                                case 1:
                                    // Frame 1 places a 19 by 5 torch piece starting 18 pixels left
                                    // of posX; the default frame places it 10 pixels right of
                                    // posX.
                                    drawClipped(posX - 18, posY - 2, 19, 5, 21, 10, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 19, 13, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 50, 13, images[0], pgrs);
                                    // Frame 2 places a 5 by 19 piece below the hero at posY + 12;
                                    // frame 3 places one above it, at posY - 19.
                                    drawClipped(posX + 4, posY + 12, 5, 19, 77, 3, images[1], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX + 5, posY - 19, 5, 19, 51, 3, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 70, 13, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX + 10, posY - 2, 19, 5, 0, 10, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 29, 13, images[0], pgrs);
                                    break;
                            }
                            // This value does not last past this call. The plain break leaves only
                            // the facing switch, so execution goes on to the shared pose below,
                            // which draws a second hero cell and torch piece and sets facing to 3.
                            facing = 2;
                            break;
                        // Facing 2 draws nothing here and goes straight on to the shared pose.
                        case 2:
                            break;
                        case 3:
                            switch (frame) {
                                case 1:
                                    drawClipped(posX - 18, posY + 2, 19, 5, 21, 10, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 19, 13, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 13, 50, 13, images[0], pgrs);
                                    drawClipped(posX + 4, posY + 12, 5, 19, 77, 3, images[1], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX + 5, posY - 19, 5, 19, 51, 3, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 70, 13, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX + 10, posY + 2, 19, 5, 0, 10, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 29, 13, images[0], pgrs);
                                    break;
                            }
                            facing = 0;
                            // The labelled break skips the shared pose. Starting from facing 0,
                            // successive draws in this state run facing 0, then 1, then 3, then
                            // back to 0.
                            break drawState;
                        default:
                            // Any facing other than 1, 2 or 3 draws thicker torch pieces, 9 pixels
                            // on the short side instead of 5, then moves to facing 1 and also
                            // skips the shared pose.
                            switch (frame) {
                                case 1:
                                    drawClipped(posX - 18, posY - 3, 19, 9, 21, 0, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 0, 13, images[0], pgrs);
                                    break;
                                case 2:
                                    drawClipped(posX, posY - 2, 9, 14, 39, 13, images[0], pgrs);
                                    drawClipped(posX - 3, posY + 12, 9, 19, 67, 3, images[1], pgrs);
                                    break;
                                case 3:
                                    drawClipped(posX - 2, posY - 19, 9, 19, 41, 3, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 14, 60, 13, images[0], pgrs);
                                    break;
                                default:
                                    drawClipped(posX + 10, posY - 3, 19, 9, 0, 0, images[1], pgrs);
                                    drawClipped(posX, posY - 2, 9, 13, 10, 13, images[0], pgrs);
                                    break;
                            }
                            facing = 1;
                            break drawState;
                    }
                    // facing 1 and 2 continue into this pose
                    switch (frame) {
                        // The torch pieces here come from y 16 of torch.png for the horizontal
                        // frames and from x 83 or 57 for the vertical ones, which are different
                        // cells from those used above.
                        case 1:
                            drawClipped(posX - 18, posY - 2, 19, 9, 21, 16, images[1], pgrs);
                            drawClipped(posX, posY - 2, 9, 13, 0, 13, images[0], pgrs);
                            break;
                        case 2:
                            drawClipped(posX, posY - 2, 9, 14, 39, 13, images[0], pgrs);
                            drawClipped(posX + 4, posY + 12, 9, 19, 83, 3, images[1], pgrs);
                            break;
                        case 3:
                            drawClipped(posX + 5, posY - 19, 9, 19, 57, 3, images[1], pgrs);
                            drawClipped(posX, posY - 2, 9, 14, 60, 13, images[0], pgrs);
                            break;
                        default:
                            drawClipped(posX + 10, posY + 2, 19, 9, 0, 16, images[1], pgrs);
                            drawClipped(posX, posY - 2, 9, 13, 10, 13, images[0], pgrs);
                            break;
                    }
                    // The shared pose always leaves facing at 3, so the next draw in state 9 takes
                    // the facing 3 branch.
                    facing = 3;
                    break;
                // State 10 shows the row 13 hero cells without a torch piece and resets facing to
                // 0. A later switch to state 9 therefore begins in its default branch.
                case 10:
                    switch (frame) {
                        case 1:
                            drawClipped(posX, posY - 2, 9, 13, 0, 13, images[0], pgrs);
                            break;
                        case 2:
                            drawClipped(posX, posY - 2, 9, 14, 39, 13, images[0], pgrs);
                            break;
                        case 3:
                            drawClipped(posX, posY - 2, 9, 14, 60, 13, images[0], pgrs);
                            break;
                        default:
                            drawClipped(posX, posY - 2, 9, 13, 10, 13, images[0], pgrs);
                            break;
                    }
                    facing = 0;
                    break;
                // Any state not listed, such as 3, 4 or 8, draws nothing, but update still runs
                // after the switch.
                default:
                    break;
            }

        } catch (Exception e) {
            // Any exception here, for example from a null images slot after a failed load, is
            // reported through the canvas and makes draw return false.
            game.handleError("Error in Hero Draw  : " + e.toString(), true);
            ok = false;
        }
        // The result of update is not used; the value draw returns reflects only the drawing.
        update();
        return ok;
    }

    /**
     * Copies one sprite-sheet cell to the screen. The clip is set to the w by h destination
     * rectangle and the whole image is drawn shifted back by (offsetx, offsety), so only the cell
     * at that offset shows. For example, drawClipped(10, 20, 9, 13, 39, 0, ...) draws the sheet at
     * (-29, 20), and the clip lets through only sheet columns 39 to 47 and rows 0 to 12.
     */
    public void drawClipped(int x, int y, int w, int h, int offsetx, int offsety, Image imgp, Graphics pgrs) {
        try {
            pgrs.setClip(x, y, w, h);
            pgrs.drawImage(imgp, x - offsetx, y - offsety, Graphics.TOP | Graphics.LEFT);
            // Restoring the full-screen clip keeps later drawing from being confined to this
            // cell's rectangle.
            pgrs.setClip(0, 0, GanjamanCanvas.screenWidth, GanjamanCanvas.screenHeight);
        } catch (Exception e) {
            game.handleError("Error in Hero clipImage::" + e.toString(), true);
        }
    }

    /**
     * Advances the superclass animation unless the canvas is paused. Returns true when that step
     * completes or is skipped, and false if it throws; errors are printed rather than passed to
     * handleError.
     */
    public boolean update() {
        boolean ok = false;
        try {
            // While the canvas is paused, the superclass update is not called at all, so this
            // method changes nothing.
            if (!game.paused) {
                super.update();
            }
            ok = true;
        } catch (Exception e) {
            System.out.println("Err in Hero Update : " + e);
        }
        return ok;
    }
}
