/*
 * Represents one enemy sprite: it loads three shared images, paints the cell chosen by frame and
 * pose on each draw2 call, and then advances the frame counter. Drawing and frame counting both
 * depend on the hero's state read from the canvas. When hero.state is 9 or 10, a second row of
 * sprite cells and the jailed picture are used, and frame limits differ. The constructor passes
 * the static images array as it stands, so loadImages has to run before any Enemy is built.
 * drawClip cuts one cell out of a sheet with the clip rectangle and then restores full-screen
 * clipping.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends AnimatedSprite {

    /**
     * Shared by every enemy: index 0 is the enemy sheet with rows at y=0 and y=11, index 1 the
     * explosion strip, index 2 the jailed picture, as loaded by loadImages.
     */
    public static Image images[];
    /**
     * draw2 and update switch on this with only a default case, so every value currently takes the
     * same path.
     */
    public byte type;

    protected byte animSpeed = 3;
    protected byte hitPoints = 10;
    protected byte attackRange = 5;
    protected byte viewRange = 5;
    protected byte collisionRadius = 4;
    /**
     * Supplies hero.state, the paused flag and handleError to the drawing and update code.
     */
    private GanjamanCanvas game;
    public byte direction;
    public byte facing;

    /**
     * Takes left, top, right, bottom before width and height, but passes width and height first to
     * the superclass, so keep both lists in step when changing either.
     */
    public Enemy(int startX, int startY, int enemyKind, int enemySpeed, int startState, boolean enabled,
            int left, int top, int right, int bottom, int width, int height,
            byte enemyType, byte enemyDirection, GanjamanCanvas canvas) {
        super(images, startX, startY, enemyKind, enemySpeed, startState, enabled, width, height, left, top, right, bottom);
        direction = 0;
        facing = 0;
        // Overwritten two lines below by enemyType, so the stored type is always the argument.
        type = 1;
        game = canvas;
        type = enemyType;
        kind = enemyKind;
        speed = enemySpeed;
        direction = enemyDirection;
    }

    /**
     * Each call allocates a new array and reloads all three images, so a second call replaces the
     * images every enemy draws with.
     */
    public static void loadImages()
            throws IOException {
        try {
            images = new Image[3];
            // The array was created on the line above, so each slot is null here and these checks
            // always pass.
            if (images[0] == null) {
                images[0] = Image.createImage("/enemy_ganjaman.png");
            }
            if (images[1] == null) {
                images[1] = Image.createImage("/explosion.png");
            }
            if (images[2] == null) {
                images[2] = Image.createImage("/jailed.png");
            }
        } catch (Exception e) {
            System.out.println("Error in Enemy initResources : " + e);
        }
    }

    /**
     * Draws the w by h cell at (x, y) of actorImg at screen point (posx, posy). For example
     * posx=30, posy=40, x=54, y=11 places the whole image at (-24, 29), so sheet pixel (54, 11)
     * lands on (30, 40) and the 10 by 10 clip shows only sheet columns 54 to 63 and rows 11 to 20.
     */
    public void drawClip(int posx, int posy, int cliplistwidth, int cliplistheight, int x, int y, Image actorImg, Graphics g) {
        try {
            g.setClip(posx, posy, cliplistwidth, cliplistheight);
            g.drawImage(actorImg, posx - x, posy - y, Graphics.TOP | Graphics.LEFT);
            // Restores full-screen clipping so later drawing is not cut to this cell; if setClip
            // or drawImage throws, this is skipped and the error goes to game.handleError with
            // true.
            g.setClip(0, 0, GanjamanCanvas.screenWidth, GanjamanCanvas.screenHeight);
        } catch (Exception e) {
            game.handleError("Error Enemy Image drawClip::" + e.toString(), true);
        }
    }

    /**
     * Returns false only when drawing threw. update is called after the try in every case, even
     * when the enemy is dead or drawing failed, so each draw advances the animation by one step.
     */
    public boolean draw2(Graphics g) {
        boolean result = true;
        try {
            if (!dead) {
                switch (type) {

                    default:
                        // In hero states 9 and 10 the cells come from row y=11. The break at the
                        // end of this block skips the switch below, so frames 20 to 24 show the
                        // jailed picture here, not the explosion.
                        if (game.hero.state == 10 || game.hero.state == 9) {
                            switch (frame) {

                                // Frames 2 to 5 use each pose's second cell and other frames its
                                // first, giving a two-cell walk. For example pose 1 draws x=54 on
                                // frames 2 to 5 and x=43 otherwise, and poses other than 1, 2 or 3
                                // use x=77 and x=66.
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    switch (pose) {
                                        case 1:
                                            drawClip(posX, posY, 10, 10, 54, 11, images[0], g);
                                            break;

                                        case 2:
                                            drawClip(posX, posY, 10, 10, 32, 11, images[0], g);
                                            break;

                                        case 3:
                                            drawClip(posX, posY, 10, 10, 11, 11, images[0], g);
                                            break;

                                        default:
                                            drawClip(posX, posY, 10, 10, 77, 11, images[0], g);
                                            break;
                                    }
                                    break;

                                case 13:
                                    // Frames 13 to 30 all draw the same 49 by 40 jailed picture,
                                    // offset 20 pixels up and left. With posX=50 it covers screen
                                    // x 30 to 78.
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 14:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 15:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 16:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 17:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 18:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 19:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 20:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                case 21:
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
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
                                    drawClip(posX - 20, posY - 20, 49, 40, 0, 0, images[2], g);
                                    break;

                                default:
                                    switch (pose) {
                                        case 1:
                                            drawClip(posX, posY, 10, 10, 43, 11, images[0], g);
                                            break;

                                        case 2:
                                            drawClip(posX, posY, 10, 10, 22, 11, images[0], g);
                                            break;

                                        case 3:
                                            drawClip(posX, posY, 10, 10, 0, 11, images[0], g);
                                            break;

                                        default:
                                            drawClip(posX, posY, 10, 10, 66, 11, images[0], g);
                                            break;
                                    }
                                    break;
                            }
                            break;
                        }
                        // Frames 20 to 24 play the explosion from images[1]. Each case draws its
                        // cell; update() steps frame on to the next.
                        switch (frame) {
                            case 20:
                                switch (pose) {
                                    // A pose outside 0 to 3 draws nothing for this explosion
                                    // frame.
                                    default:
                                        break;

                                    case 0:
                                        drawClip(posX, posY, 12, 14, 12, 0, images[1], g);
                                        break;

                                    case 1:
                                        drawClip(posX, posY, 12, 14, 12, 0, images[1], g);
                                        break;

                                    case 2:
                                        drawClip(posX, posY, 12, 14, 12, 0, images[1], g);
                                        break;

                                    case 3:
                                        drawClip(posX, posY, 12, 14, 12, 0, images[1], g);
                                        break;
                                }
                                break;

                            case 21:
                                switch (pose) {
                                    default:
                                        break;

                                    case 0:
                                        drawClip(posX, posY, 12, 14, 28, 0, images[1], g);
                                        break;

                                    case 1:
                                        drawClip(posX, posY, 12, 14, 28, 0, images[1], g);
                                        break;

                                    case 2:
                                        drawClip(posX, posY, 12, 14, 28, 0, images[1], g);
                                        break;

                                    case 3:
                                        drawClip(posX, posY, 12, 14, 28, 0, images[1], g);
                                        break;
                                }
                                break;

                            case 22:
                                switch (pose) {
                                    default:
                                        break;

                                    case 0:
                                        drawClip(posX, posY, 17, 14, 43, 0, images[1], g);
                                        break;

                                    case 1:
                                        drawClip(posX, posY, 17, 14, 43, 0, images[1], g);
                                        break;

                                    case 2:
                                        drawClip(posX, posY, 17, 14, 43, 0, images[1], g);
                                        break;

                                    case 3:
                                        drawClip(posX, posY, 17, 14, 43, 0, images[1], g);
                                        break;
                                }
                                break;

                            case 23:
                                switch (pose) {
                                    default:
                                        break;

                                    case 0:
                                        drawClip(posX, posY, 15, 14, 76, 0, images[1], g);
                                        break;

                                    case 1:
                                        drawClip(posX, posY, 15, 14, 76, 0, images[1], g);
                                        break;

                                    case 2:
                                        drawClip(posX, posY, 15, 14, 76, 0, images[1], g);
                                        break;

                                    case 3:
                                        drawClip(posX, posY, 15, 14, 76, 0, images[1], g);
                                        break;
                                }
                                break;

                            case 24:
                                switch (pose) {
                                    default:
                                        break;

                                    case 0:
                                        drawClip(posX, posY, 13, 14, 109, 0, images[1], g);
                                        break;

                                    case 1:
                                        drawClip(posX, posY, 13, 14, 109, 0, images[1], g);
                                        break;

                                    case 2:
                                        drawClip(posX, posY, 13, 14, 109, 0, images[1], g);
                                        break;

                                    case 3:
                                        drawClip(posX, posY, 13, 14, 109, 0, images[1], g);
                                        break;
                                }
                                break;

                            // Outside hero states 9 and 10, the same walk cells are taken from row
                            // y=0 instead of y=11.
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                switch (pose) {
                                    case 1:
                                        drawClip(posX, posY, 10, 10, 54, 0, images[0], g);
                                        break;

                                    case 2:
                                        drawClip(posX, posY, 10, 10, 32, 0, images[0], g);
                                        break;

                                    case 3:
                                        drawClip(posX, posY, 10, 10, 11, 0, images[0], g);
                                        break;

                                    default:
                                        drawClip(posX, posY, 10, 10, 77, 0, images[0], g);
                                        break;
                                }
                                break;

                            // Covers frames 0, 1 and 6 to 19, plus any frame above 24, all drawn
                            // with each pose's first cell in row y=0.
                            default:
                                switch (pose) {
                                    case 1:
                                        drawClip(posX, posY, 10, 10, 43, 0, images[0], g);
                                        break;

                                    case 2:
                                        drawClip(posX, posY, 10, 10, 22, 0, images[0], g);
                                        break;

                                    case 3:
                                        drawClip(posX, posY, 10, 10, 0, 0, images[0], g);
                                        break;

                                    default:
                                        drawClip(posX, posY, 10, 10, 66, 0, images[0], g);
                                        break;
                                }
                                break;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            game.handleError("Exception : Error in Enemy draw()::" + e.toString(), true);
            result = false;
        }
        update();
        return result;
    }

    /**
     * Moves frame on by one per call and marks the enemy dead once frame passes the limit for the
     * hero's state. Returns true after a normal pass, including a paused one where nothing
     * changes, and false only when an exception was caught and printed.
     */
    public boolean update() {
        boolean result = false;
        try {
            // While paused, frame stays put, so draw2 repaints the same cell on each call.
            if (!game.paused) {
                switch (type) {
                    default:
                        frame++;
                        // In hero states 9 and 10 a low frame cycles 1, 2, 3, 4, then 5 resets to
                        // 0. A frame already at 6 or more climbs instead until it passes 30. For
                        // example, from 13 it takes 18 calls to reach 31 and set dead.
                        if (game.hero.state == 10 || game.hero.state == 9) {
                            if (frame > 30) {
                                dead = true;
                            } else if (frame == 5 || frame == 6) {
                                frame = 0;
                            }
                            super.update();
                            break;
                        }
                        // In other hero states a low frame cycles 1 to 5, then 6 resets to 0. A
                        // frame already at 6 or more climbs through the explosion frames. For
                        // example, from 19 the next five draws show frames 20 to 24, and the
                        // update after frame 24 is drawn makes it 25 and sets dead.
                        if (frame > 24) {
                            dead = true;
                        } else if (frame == 6) {
                            frame = 0;
                        }
                        super.update();
                        break;
                }
            }
            // Reached also when paused, so the return value does not tell whether the frame moved.
            result = true;
        } catch (Exception e) {
            System.out.println("Error in update : " + e.toString());
        }
        return result;
    }

}
