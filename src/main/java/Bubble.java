/*
 * Draws one projectile fired by the gun and plays its explosion, on top of the position and state
 * kept by AnimatedSprite. loadImages fills a static array of three images that every instance
 * shares, and the constructor hands that array to the superclass, so loadImages has to run before
 * any bubble is built. On each frame the canvas calls draw, which picks the sprite or red line for
 * the mode, the current state and the direction, and then calls update. While animating is set,
 * update steps through the explosion states 2 to 6 and sets finished after the last one. The
 * canvas pause flag freezes all of it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * <b>DESCREPTION:</b> This class represents a bubble (and its behavior) that comes out from the machine gun.
 */
public class Bubble extends AnimatedSprite {
    
    //This is the canvas object
    private GanjamanCanvas game;

    //Starting X position of the bubble
    protected int startX = 0;

    //Starting Y position of the bubble
    protected int startY = 0;

    //Mode of the bubble.
    protected byte mode = 1;
    
    protected byte spare = 0;
    
    //Indicates whether the bubble is animating or not.
    protected boolean animating = false;

    //Images shared by all bubbles
    public static Image[] images = null;

    
    
    /**
     * Builds a bubble at the offset _xoff, _yoff inside the given area. The remaining arguments go
     * straight to the superclass, and its two trailing arguments are fixed at zero.
     */
    public Bubble(int _xoff, int _yoff, int _screenWidth, int _screenHeight, int _treatment,
            boolean _keepScreenPositioning, int _xstart, int _ystart, int _area_width, int _area_height,
            byte _mode, GanjamanCanvas _canvas) {
        // Bubble.images is read here, at construction time, so a bubble built before loadImages
        // receives the null the field starts with.
        super(Bubble.images, _xoff, _yoff, _screenWidth, _screenHeight, _treatment, _keepScreenPositioning,
                _area_width, _area_height, _xstart, _ystart, 0, 0);
        // The spawn offset is kept apart from the moving position because mode 1 draws its red
        // line from this fixed point to the current position on every frame.
        this.startX = _xoff;
        this.game = _canvas;
        this.startY = _yoff;
        // The mode selects the look in draw: 0 is the two-frame bullet from images[0], 1 the red
        // line, and 2 to 4 one of three sprites from images[2]. Any other value draws nothing but
        // still updates.
        this.mode = _mode;
        this.spare = spare;
    }

    
    /**
     * Loads the images shared by all bubbles.
     * @throws IOException
     */
    public static void loadImages() throws IOException {
        // Each call creates a new three-slot array and reads all three images into it, in slot
        // order 0, 1, 2.
        try {
            Bubble.images = new Image[3];
            if (Bubble.images[0] == null) {
                // Slot 0 holds the two-frame bullet sheet that mode 0 draws in states 0 and 1.
                Bubble.images[0] = Image.createImage("/gun_bullet.png");
            }
            if (Bubble.images[1] == null) {
                // Slot 1 holds the explosion sheet that every mode uses for states 2 to 6.
                Bubble.images[1] = Image.createImage("/explosion.png");
            }
            if (Bubble.images[2] == null) {
                // Slot 2 holds the sheet for modes 2, 3 and 4 in flight.
                Bubble.images[2] = Image.createImage("/bullets.png");
            }
        } catch (Exception ex) {
            // A failed load is only printed and never rethrown, so the caller returns normally
            // while the failing slot and any after it stay null. drawClippedImage then reports the
            // failure through its own catch when it is handed such a slot.
            System.out.println("Error in Enemy initResources : " + ex);
        }
    }

    
    /**
     * Draws the bubble for its mode, state and direction, then updates it.
     */
    public boolean draw(Graphics g) {
        // Stays true unless something in the drawing throws. The result of update is not folded
        // into it.
        boolean b = true;
        try {
            // The outer choice is the mode. Within a mode, currentState 0 and 1 are flight frames
            // and 2 to 6 are explosion frames. Within a state, animationDirection 0 to 3 picks
            // horizontal art and offsets (0, 1) or vertical ones (2, 3).
            switch (mode) {
            //Sprite from gun_bullet.png
            case 0: {

                // This 5 by 5 box is what remains during explosion states 2 to 6, which never
                // touch the box. The flight cases overwrite it for each direction.
                boxWidth = 5;
                boxHeight = 5;
                // Only mode 0 alternates between two flight frames. Each draw of state 0 or 1
                // switches to the other state, so the bullet changes frame once per call until
                // update moves it into the explosion.
                switch (currentState) {
                //First bullet frame
                case 0: {
                    switch (animationDirection) {

                    //Horizontal
                    case 0: {
                        boxWidth = 6;
                        boxHeight = 4;
                        // The source frame sits at (2, 2) in the sheet. With currentX 40 and
                        // currentY 20, the clip is the 9 by 6 area at (40, 22) and the sheet is
                        // drawn at (38, 20), which shows sheet pixels x 2 to 10 and y 2 to 7.
                        drawClippedImage(currentX, currentY + 2, 9, 6, 2, 2, images[0], g);
                        break;
                    }//End animationDirection = 0

                    //Horizontal
                    case 1: {
                        boxWidth = 6;
                        boxHeight = 4;
                        // Direction 1 uses the same size and y offset but takes the frame at x 10
                        // of the sheet.
                        drawClippedImage(currentX, currentY + 2, 9, 6, 10, 2,
                                images[0], g);
                        break;
                    }//End animationDirection = 1

                    //Vertical
                    case 2: {
                        boxWidth = 4;
                        boxHeight = 6;
                        // Vertical frames are 6 wide and 10 tall. They are shifted 2 pixels right
                        // of currentX instead of 2 pixels down.
                        drawClippedImage(currentX + 2, currentY, 6, 10, 27, 0,
                                images[0], g);

                        break;
                    }//End animationDirection = 2
                    
                    //Vertical
                    case 3: {
                        boxWidth = 4;
                        boxHeight = 6;
                        drawClippedImage(currentX + 2, currentY, 6, 10, 20, 0,
                                images[0], g);

                        break;
                    }//End animationDirection = 3

                    }// End direction switch
                    // Setting the next frame here, after drawing, is what makes mode 0 alternate
                    // between its two frames. A state of 0 or 1 left by this line is what update
                    // turns into 2 once the explosion starts.
                    currentState = 1;
                    break;
                }//End currentState = 0

                //Second bullet frame
                case 1: {
                    switch (animationDirection) {

                    //Horizontal
                    case 0: {
                        boxWidth = 6;
                        boxHeight = 4;
                        // The second-frame art lies further right in the same sheet, at x 34, 43,
                        // 59 or 53 depending on direction, with the same sizes as the first frame.
                        drawClippedImage(currentX, currentY + 2, 9, 6, 34, 2, images[0], g);
                        break;
                    }//End animationDirection = 0
                    
                    //Horizontal
                    case 1: {
                        boxWidth = 6;
                        boxHeight = 4;
                        drawClippedImage(currentX, currentY + 2, 9, 6, 43, 2, images[0], g);
                        break;
                    }//End animationDirection = 1
                    
                    //Vertical
                    case 2: {
                        boxWidth = 4;
                        boxHeight = 6;
                        drawClippedImage(currentX + 2, currentY, 6, 10, 59, 0, images[0], g);
                        break;
                    }//End animationDirection = 2
                    
                    //Vertical
                    case 3: {
                        boxWidth = 4;
                        boxHeight = 6;
                        drawClippedImage(currentX + 2, currentY, 6, 10, 53, 0, images[0], g);
                        break;
                    }//End animationDirection = 3
                    }//End direction switch
                    // Returns to the first frame, closing the 0, 1, 0, 1 cycle.
                    currentState = 0;
                    break;
                }//End currentState = 1

                //Explosion frames
                case 2: {
                    
                    // First explosion frame: 12 by 14 from x 12 of images[1]. No box values are
                    // set here, so the bullet keeps the 5 by 5 box set at the top of this mode.
                    switch (animationDirection) {

                    case 0: {
                        // Horizontal directions lift the 14-pixel-tall frame 5 pixels above
                        // currentY. Directions other than 0 also move it a few pixels left, and
                        // vertical directions keep currentY.
                        drawClippedImage(currentX, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    }//End direction switch
                    break;
                }//End currentState = 2

                // Frame 3 reuses the 12 by 14 size, taken from x 28 of the explosion sheet.
                case 3: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }

                // Frame 4 is wider, 17 pixels from x 43, so the left shift grows to 4 for
                // directions other than 0.
                case 4: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 4, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                // Frame 5 is 15 wide from x 76. Direction 1 shifts it 4 left and the vertical
                // directions shift it 3.
                case 5: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 4, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }

                // Frame 6 is the last one drawn: 13 wide from x 109. After it, update pushes the
                // state past 6 and marks the bubble finished.
                case 6: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }

                }
                // Any other state, such as the 7 reached after the explosion, passes through this
                // mode without drawing.
                break;
            }

            //Red line from the starting position
            case 1: {
                // The base box for the line is rebuilt from 2 on every call, so the growth below
                // never accumulates across frames.
                boxWidth = 2;
                boxHeight = 2;
                // States 0 and 1 draw the same line, and this mode never changes currentState
                // itself.
                switch (currentState) {
                case 0:
                case 1: {
                    // The red color stays set on the shared Graphics after this method returns, so
                    // later drawing by the caller inherits it unless the caller sets its own.
                    g.setColor(255, 0, 0);
                    switch (animationDirection) {

                    //Horizontal, growing
                    case 0: {
                        // With speedX 4 the box becomes 2 + 4 = 6 wide and 2 tall. The line runs 2
                        // pixels below both the fixed start and the current position, from the
                        // spawn point to the bubble.
                        boxWidth +=  speedX;
                        boxHeight = 2;
                        g.drawLine(startX, startY + 2, currentX, currentY + 2);
                        break;
                    }//End animationDirection = 0
                    
                    //Horizontal, shrinking
                    case 1: {
                        // Here the width is 2 minus speedX, so speedX -4 gives 2 + 4 = 6.
                        boxWidth -=  speedX;
                        boxHeight = 2;
                        g.drawLine(startX, startY + 2, currentX, currentY + 2);
                        break;
                    }//End animationDirection = 1
                    
                    //Vertical, growing
                    case 2: {
                        boxWidth = 2;
                        // Vertical lines get a 2-wide box that is 2 plus speedY tall. They run
                        // between the exact start and current points, without the 2-pixel drop
                        // used for horizontal lines.
                        boxHeight +=  speedY;
                        g.drawLine(startX, startY, currentX, currentY);
                        break;
                    }//End animationDirection = 2
                    
                    //Vertical, shrinking
                    case 3: {
                        boxWidth = 2;
                        // As in direction 1, speedY is subtracted, so speedY -3 gives a height of
                        // 5.
                        boxHeight -=  speedY;
                        g.drawLine(startX, startY, currentX, currentY);
                        break;
                    }//End animationDirection = 3
                    }//End direction switch
                    break;
                }//End currentState = 0, 1

                // These explosion frames match those of mode 0, except that directions 0 and 1
                // both draw at currentX with no left shift. The box keeps the 2 by 2 set at the
                // top of this mode.
                case 2: {

                    switch (animationDirection) {
                    
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 3: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 4: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 5: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 6: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }

                }
                break;
            }

            //First sprite from bullets.png
            case 2: {

                // Mode 2 uses the first sprite of images[2]. Its explosion states keep the 5 by 5
                // default box.
                boxWidth = 5;
                boxHeight = 5;
                // Unlike mode 0, states 0 and 1 share one frame and nothing here changes the
                // state, so the sprite does not alternate.
                switch (currentState) {
                case 0:
                case 1: {
                    switch (animationDirection) {

                    case 0: {
                        boxWidth = 6;
                        boxHeight = 3;
                        // A 9 by 3 strip from (15, 7), drawn 3 pixels below currentY. Direction 0
                        // gets a 6-wide box, while direction 1 gets 9, the full strip width.
                        drawClippedImage(currentX, currentY + 3, 9, 3, 15, 7, images[2], g);

                        break;
                    }

                    case 1: {
                        boxWidth = 9;
                        boxHeight = 3;
                        drawClippedImage(currentX, currentY + 3, 9, 3, 6, 7, images[2], g);

                        break;
                    }

                    case 2: {
                        boxWidth = 3;
                        boxHeight = 6;
                        // Vertical frames are 3 by 9 strips from near the sheet's left edge, at x
                        // 3 or 0 depending on direction, drawn 2 pixels right of currentX.
                        drawClippedImage(currentX + 2, currentY, 3, 9, 3, 1, images[2], g);

                        break;
                    }

                    case 3: {
                        boxWidth = 3;
                        boxHeight = 6;
                        drawClippedImage(currentX + 2, currentY, 3, 9, 0, 1, images[2], g);

                        break;
                    }

                    }
                    break;
                }
                // The explosion frames follow the same sequence from images[1] as in mode 0.
                case 2: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 3: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 4: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        // Direction 1 of this frame shifts 3 pixels left, one pixel less than the
                        // same frame in modes 0, 3 and 4.
                        drawClippedImage(currentX - 3, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 5: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 4, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 6: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }

                }

                break;
            }

            //Second sprite from bullets.png
            case 3: {
                // Mode 3 draws the second sprite of images[2]: 8 by 3 horizontal strips and 3 by 8
                // vertical strips, with a 6 by 2 or 2 by 6 box.
                boxWidth = 5;
                boxHeight = 5;
                switch (currentState) {
                case 0:
                case 1: {
                    switch (animationDirection) {

                    case 0: {
                        boxWidth = 6;
                        boxHeight = 2;
                        // Direction 0 takes the strip at x 38 and direction 1 the one at x 30,
                        // both from row 7.
                        drawClippedImage(currentX, currentY + 3, 8, 3, 38, 7, images[2], g);

                        break;
                    }

                    case 1: {
                        boxWidth = 6;
                        boxHeight = 2;
                        drawClippedImage(currentX, currentY + 3, 8, 3, 30, 7, images[2], g);

                        break;
                    }

                    case 2: {
                        boxWidth = 2;
                        boxHeight = 6;
                        // Vertical strips start at row 2 of the sheet and are drawn 2 pixels right
                        // of currentX.
                        drawClippedImage(currentX + 2, currentY, 3, 8, 27, 2, images[2], g);

                        break;
                    }

                    case 3: {
                        boxWidth = 2;
                        boxHeight = 6;
                        drawClippedImage(currentX + 2, currentY, 3, 8, 24, 2, images[2], g);

                        break;
                    }

                    }
                    break;
                }
                case 2: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 3: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 4: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 4, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 5: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 6: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }

                }

                break;
            }

            //Third sprite from bullets.png
            case 4: {
                // Mode 4 draws the third and longest sprite of images[2]: 10 by 3 horizontal
                // strips and 3 by 10 vertical strips, with the same 6 by 2 or 2 by 6 box as mode
                // 3.
                boxWidth = 5;
                boxHeight = 5;
                switch (currentState) {
                case 0:
                case 1: {
                    switch (animationDirection) {

                    case 0: {
                        boxWidth = 6;
                        boxHeight = 2;
                        // Direction 0 reads from x 62 and direction 1 from x 52, both at row 7.
                        drawClippedImage(currentX, currentY + 3, 10, 3, 62, 7, images[2], g);

                        break;
                    }

                    case 1: {
                        boxWidth = 6;
                        boxHeight = 2;
                        drawClippedImage(currentX, currentY + 3, 10, 3, 52, 7, images[2], g);

                        break;
                    }

                    case 2: {
                        boxWidth = 2;
                        boxHeight = 6;
                        // Vertical strips come from the top row at x 48 or 45. They sit 3 pixels
                        // right of currentX, one more than in modes 0, 2 and 3.
                        drawClippedImage(currentX + 3, currentY, 3, 10, 48, 0, images[2], g);

                        break;
                    }

                    case 3: {
                        boxWidth = 2;
                        boxHeight = 6;
                        drawClippedImage(currentX + 3, currentY, 3, 10, 45, 0, images[2], g);

                        break;
                    }

                    }
                    break;
                }
                case 2: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 12, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 3: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 12, 14, 28, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 4: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 4, currentY - 5, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 4, currentY, 17, 14, 43, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 5: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 15, 14, 76, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }
                case 6: {
                    switch (animationDirection) {
                    case 0: {
                        drawClippedImage(currentX, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    case 1: {
                        drawClippedImage(currentX - 3, currentY - 5, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 2: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }

                    case 3: {
                        drawClippedImage(currentX - 3, currentY, 13, 14, 109, 0, images[1], g);
                        break;
                    }
                    }
                    break;
                }

                }
                break;
            }

            }
        } catch (Exception ex) {
            // Any exception thrown from the mode switch is reported through the canvas with the
            // flag set to true, and the result becomes false. Errors inside drawClippedImage are
            // caught there and never reach this handler.
            game.handleError(
                    "Error in Harpoon Draw  : " + ex.toString(), true);
            b = false;
        }

        // Runs after every draw, failed or not, so the explosion keeps advancing and finished is
        // still reached. Its result is discarded.
        update();
        // True means the drawing itself did not throw.
        return b;
    }

    /**
     * Draws only the _w by _h part of a sprite sheet that starts at (_xoffset, _yoffset), with
     * that part's top-left corner placed at (_x, _y).
     */
    public void drawClippedImage(int _x, int _y, int _w, int _h, int _xoffset,
            int _yoffset, Image _image, Graphics _g) {
        try {
            // Clipping to the target rectangle hides every other frame of the sheet.
            _g.setClip(_x, _y, _w, _h);
            // Shifting the whole image back by the source offset puts the wanted frame under the
            // clip. For example, offset (28, 0) drawn at (50, 15) places the sheet at (22, 15).
            _g.drawImage(_image, _x - _xoffset, _y - _yoffset, Graphics.TOP | Graphics.LEFT);
            // The clip is reset to the full canvas size rather than restored, so any clip the
            // caller had set on this Graphics is replaced.
            _g.setClip(0, 0, GanjamanCanvas.screenWidth, GanjamanCanvas.screenHeight);
        } catch (Exception ex) {
            // Reported with the flag true, the same way draw reports its errors. The method then
            // returns without drawing.
            game.handleError(
                    "Error in Bubble clipImage::" + ex.toString(), true);
        }
    }
    

    /**
     * Advances the explosion animation while the game is not paused.
     */
    public boolean update() {
        // False only when an exception is thrown. A paused game still returns true after doing
        // nothing.
        boolean b = false;
        try {
            // While the game is paused, neither the explosion step nor the superclass update runs,
            // so the bubble freezes in place.
            if (!game.paused) {

                // Code outside this method sets animating to start the explosion. Until then, only
                // the superclass update runs below.
                if (animating == true) {
                    // State 0 is first raised to 1 so that the increment lands on 2 from either
                    // flight frame: 0 becomes 1 and then 2, and 1 becomes 2. Without this step, a
                    // bubble in state 0 would only reach 1 and draw one more flight frame.
                    if (currentState == 0) {
                        currentState = 1;
                    }
                    currentState++;
                    // Runs on each explosion step, with both arguments zero.
                    updateAnimatedSprite(0, 0);
                    // Frame 6 is the last one drawn. Draw shows states 2, 3, 4, 5 and 6 on five
                    // successive calls, and the update after frame 6 sets 7, which marks the
                    // bubble finished and stops further steps. Draw has no case for 7 and shows
                    // nothing.
                    if (currentState > 6) {
                        finished = true;
                        animating = false;
                    }
                }
                // The superclass update runs on every unpaused call, both in flight and during the
                // explosion.
                super.update();
            }
            b = true;
        } catch (Exception ex) {
            // Failures are printed and leave the result false. finished and animating keep
            // whatever values they had reached.
            System.out.println("Err in Bubble Update : " + ex);
        }
        
        return b;
    }
    
    
    
}
