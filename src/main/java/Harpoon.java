/*
 * Draws and advances a projectile sprite with five looks, picked by weaponType 0 to 4, and a
 * shared five-frame explosion. loadImages fills the static images array used by every instance.
 * The constructor passes that array to Sprite, so it should already be loaded by then. Each paint
 * call picks a frame from weaponType, action and facing and draws it through drawImageClipped. For
 * projectile frames it also sets offsetX and offsetY to the frame's width and height, and it then
 * calls update. While animating is true, update steps action from 2 to 6 with the sprite stopped,
 * and past 6 it sets outOfBounds.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position x and y, action, facing, offsetX, offsetY, velocityX, velocityY and outOfBounds are
 * inherited from Sprite. paint and update read and write them directly.
 */
public class Harpoon extends Sprite {

   /**
    * originX and originY keep the spawn position given to the constructor. Only weaponType 1 reads
    * them, as the fixed start of the line it draws.
    */
   protected int originX=0;
   protected int originY=0;
   /**
    * Selects the branch of paint's outer switch. Values 0 to 4 each have a branch, and any other
    * value draws nothing but still runs update.
    */
   protected byte weaponType = 1;
   protected byte ammo = 0;
   protected byte phase2 = 0;
   /**
    * When true, update advances action by one per call through the explosion frames. It clears
    * itself once action passes 6.
    */
   protected boolean animating = false;
   /**
    * Shared by all instances. Index 0 holds the weaponType 0 projectile strip, index 1 the
    * explosion strip, and index 2 the projectile strip for weaponTypes 2, 3 and 4.
    */
   public static Image images[];
   /**
    * Used to report drawing errors, to read startScreenActive in update, and as the screen size
    * source through GameCanvas statics.
    */
   private GameCanvas gc;
   public Harpoon(int xpos, int ypos, int offX, int offY, int facing, boolean flipped, int rangeX, int rangeY,
                  int velocityX, int velocityY, byte type, GameCanvas gc
     )
   {
       // The images value is read now, so a Harpoon built before loadImages passes null to Sprite.
       // The super call takes the velocities before the ranges, which is the reverse of this
       // constructor's own parameter order. Both trailing arguments are fixed at 0.
       super(images, xpos, ypos, offX, offY, facing, flipped, velocityX, velocityY,
       rangeX, rangeY, 0, 0  );
       // Records the spawn point before any movement, so weaponType 1 can draw from here to the
       // current position.
       originX = xpos;
       this.gc = gc;
       originY = ypos;
       this.weaponType = type;
   }

   public static void loadImages()throws IOException
   {
           try {
               // A fresh array is created on every call, so its slots start null and all three
               // images are reloaded each time.
               images = new Image[3];
               // Loads run in order inside one try block. If the explosion image fails, for
               // example, slot 0 stays filled while slots 1 and 2 remain null, and the error is
               // only printed.
               if (images[0] == null) images[0] = Image.createImage("/gun_bullet.png");
               if (images[1] == null) images[1] = Image.createImage("/explosion.png");
               if (images[2] == null) images[2] = Image.createImage("/bullets.png");
           } catch (Exception ex) {
               System.out.println("Error in Enemy initResources : " +  ex);
           }
   }

   /**
    * Draws the frame chosen by weaponType, action and facing, then always calls update, even after a
    * drawing error. It returns false only when drawing threw. A weaponType outside 0 to 4 or a facing
    * outside 0 to 3 draws nothing.
    */
   public boolean paint(Graphics g)
   {
    // Stays true unless an exception is thrown while drawing. update runs either way.
    boolean result = true;
    try{
     switch (weaponType)
     {
       case (0) :
       // 8 by 8 is the default size for this type. The explosion frames, action 2 to 6, keep it
       // because they do not overwrite offsetX or offsetY.
       offsetX = 8;
       offsetY = 8;
        // For this type only, actions 0 and 1 alternate on each paint, giving a two-frame
        // projectile flicker. Actions 2 to 6 are the explosion frames.
        switch (action)
        {
            case 0 :
              switch(facing)
              {
                 // Facings 0 and 1 use a wide 9 by 6 frame. Facings 2 and 3 use a tall 6 by 10
                 // frame taken from another column of the same strip.
                 case 0:
                 offsetX=9;
                 offsetY=6;
                 // The frame is drawn 2 pixels below y. Frame 0 for facing 0 starts at source (2,
                 // 2), so drawing at x = 40 shows strip columns 2 to 10.
                 drawImageClipped(x, y+2, 9, 6, 2, 2, images[0], g);
                 break;
                 case 1:
                 offsetX=9;
                 offsetY=6;
                 drawImageClipped(x, y+2, 9, 6, 10, 2, images[0], g);
                 break;
                 case 2:
                 offsetX=6;
                 offsetY=10;
                 // Tall frames move 2 pixels right instead of down, taking strip columns 27 to 32
                 // for facing 2.
                 drawImageClipped(x+2, y, 6, 10, 27, 0, images[0], g);
                 break;
                 case 3:
                 offsetX=6;
                 offsetY=10;
                 drawImageClipped(x+2, y, 6, 10, 20, 0, images[0], g);
                 break;
              }
              // Switches to the second flicker frame for the next paint. If animating is set,
              // update then turns this 1 into 2, which begins the explosion.
              action =1;
            break;  
            case 1 :
              switch(facing)
              {
                 case 0:
                 offsetX=9;
                 offsetY=6;
                 // Second flicker frames sit further along the same strip, at columns 34, 43, 59
                 // and 53 for facings 0 to 3.
                 drawImageClipped(x, y+2, 9, 6, 34, 2, images[0], g);
                 break;
                 case 1:
                 offsetX=9;
                 offsetY=6;
                 drawImageClipped(x, y+2, 9, 6, 43, 2, images[0], g);
                 break;
                 case 2:
                 offsetX=6;
                 offsetY=10;
                 drawImageClipped(x+2, y, 6, 10, 59, 0, images[0], g);
                 break;
                 case 3:
                 offsetX=6;
                 offsetY=10;
                 drawImageClipped(x+2, y, 6, 10, 53, 0, images[0], g);
                 break;
              }
              // Goes back to the first frame. If animating is true, update's rule that maps 0 to 1
              // before adding one still makes the next action 2.
              action =0;
            break;

            // Explosion frame 1 of 5 is a 12 by 14 cell at explosion strip column 12. All
            // weaponTypes share this sequence for actions 2 to 6.
            case 2 :
              switch(facing)
              {
                 case 0:
                 drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                 break;
                 case 1:
                 drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                 break;
                 case 2:
                 // Facings 2 and 3 shift the first two explosion frames 1 pixel right. Facings 0
                 // and 1 draw them at x, y.
                 drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                 break;
                 case 3:
                 drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                 break;
              }
             break;

            case 3 :
              switch(facing)
              {
                 case 0:
                 drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                 break;
                 case 1:
                 drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                 break;
                 case 2:
                 drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                 break;
                 case 3:
                 drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                 break;
              }
             break;

            // Frames 4 to 6 are wider, at 17, 15 and 13 pixels. They are nudged back by 2 pixels:
            // upward for facings 0 and 1, leftward for facings 2 and 3.
            case 4 :
              switch(facing)
              {
                 case 0:
                 drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                 break;
                 case 1:
                 drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                 break;
                 case 2:
                 drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                 break;
                 case 3:
                 drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                 break;
              }
             break;

            case 5 :
              switch(facing)
              {
                 case 0:
                 drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                 break;
                 case 1:
                 drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                 break;
                 case 2:
                 drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                 break;
                 case 3:
                 drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                 break;
              }
             break;

            // This is the last explosion frame. The update that follows sets action to 7, which no
            // branch draws.
            case 6 :
              switch(facing)
              {
                 case 0:
                 drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                 break;
                 case 1:
                 drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                 break;
                 case 2:
                 drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                 break;
                 case 3:
                 drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                 break;
              }
             break;
        }
       break;
       // weaponType 1 draws no image for its projectile, only a line. Its explosion frames match
       // those of type 0.
       case (1) :
          offsetX=2;
          offsetY=2;
          switch (action)
              {
                  // Unlike type 0, actions 0 and 1 share one look here and action is never
                  // changed, so only update moves it on.
                  case 0 :
                  case 1 :
                    // The colour is left red on g after this paint returns.
                    g.setColor(255,0,0);
                      switch(facing)
                        {
                           case 0:
                           // The box is widened by the step just moved. With velocityX 4, facing 0
                           // gives offsetX 6. Facing 1 subtracts instead, so velocityX −4 there
                           // also gives 6.
                           offsetX=2+velocityX;
                           offsetY=2;
                           // The line runs from the spawn point to the current position, so it
                           // grows as the sprite moves. It is drawn under whatever clip g
                           // currently has.
                           g.drawLine(originX, originY, x, y);
                           break;
                           case 1:
                           offsetX=2-velocityX;
                           offsetY=2;
                           g.drawLine(originX, originY, x, y);
                           break;
                           case 2:
                           offsetX=2;
                           // Vertical facings apply the same rule to offsetY through velocityY,
                           // leaving offsetX at 2.
                           offsetY=2+velocityY;
                           g.drawLine(originX, originY, x, y);
                           break;
                           case 3:
                           offsetX=2;
                           offsetY=2-velocityY;
                           g.drawLine(originX, originY, x, y);
                           break;
                        }
                  break;
                  // Explosion frames for this type copy those of type 0 exactly, cell for cell and
                  // shift for shift.
                  case 2 :
                    switch(facing)
                    {
                       case 0:
                       drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                       break;
                       case 1:
                       drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                       break;
                       case 2:
                       drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                       break;
                       case 3:
                       drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                       break;
                    }
                  break;

                  case 3 :
                    switch(facing)
                    {
                       case 0:
                       drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                       break;
                       case 1:
                       drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                       break;
                       case 2:
                       drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                       break;
                       case 3:
                       drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                       break;
                    }
                  break;

                  case 4 :
                    switch(facing)
                    {
                       case 0:
                       drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                       break;
                       case 1:
                       drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                       break;
                       case 2:
                       drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                       break;
                       case 3:
                       drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                       break;
                    }
                  break;

                  case 5 :
                    switch(facing)
                    {
                       case 0:
                       drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                       break;
                       case 1:
                       drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                       break;
                       case 2:
                       drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                       break;
                       case 3:
                       drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                       break;
                    }
                  break;

                  case 6 :
                    switch(facing)
                    {
                       case 0:
                       drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                       break;
                       case 1:
                       drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                       break;
                       case 2:
                       drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                       break;
                       case 3:
                       drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                       break;
                    }
                  break;
              }
       break;
       // weaponTypes 2, 3 and 4 share one layout. A single still frame from images[2] is shown for
       // actions 0 and 1, followed by the common explosion.
       case (2) :
          offsetX=8;
          offsetY=8;
          switch (action)
          {
              case 0:
              case 1:
                  switch (facing)
                  {
                     case 0:
                     offsetX=9;
                     offsetY=3;
                     // The wide frame is 9 by 3, drawn 3 pixels below y from source (15, 7). The
                     // tall frames for facings 2 and 3 are 3 by 9, from source rows starting at 1.
                     drawImageClipped(x, y+3, 9, 3, 15, 7, images[2], g);
                     break;
                     case 1:
                     offsetX=9;
                     offsetY=3;
                     drawImageClipped(x, y+3, 9, 3, 6, 7, images[2], g);
                     break;
                     case 2:
                     offsetX=3;
                     offsetY=9;
                     drawImageClipped(x+2, y, 3, 9, 3, 1, images[2], g);
                     break;
                     case 3:
                     offsetX=3;
                     offsetY=9;
                     drawImageClipped(x+2, y, 3, 9, 0, 1, images[2], g);
                     break;
                  }
              break;

              // Same explosion frames as the other types.
              case 2 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                   break;
                }
              break;

              case 3 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                   break;
                }
              break;

              case 4 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                   break;
                }
              break;

              case 5 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                   break;
                }
              break;
              case 6 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                   break;
                }
              break;
          }

       break;

       // Differs from type 2 only in its frame cells: 8 by 3 wide cells at columns 38 and 30, and
       // 3 by 8 tall cells at columns 27 and 24.
       case (3) :
          offsetX=8;
          offsetY=8;
          switch (action)
          {
              case 0:
              case 1:
                  switch (facing)
                  {
                     case 0:
                     offsetX=8;
                     offsetY=3;
                     // offsetX and offsetY above again equal the drawn width and height, 8 and 3.
                     drawImageClipped(x, y+3, 8, 3, 38, 7, images[2], g);
                     break;
                     case 1:
                     offsetX=8;
                     offsetY=3;
                     drawImageClipped(x, y+3, 8, 3, 30, 7, images[2], g);
                     break;
                     case 2:
                     offsetX=3;
                     offsetY=8;
                     drawImageClipped(x+2, y, 3, 8, 27, 2, images[2], g);
                     break;
                     case 3:
                     offsetX=3;
                     offsetY=8;
                     drawImageClipped(x+2, y, 3, 8, 24, 2, images[2], g);
                     break;
                  }
              break;

              // Explosion handling is identical to the other types.
              case 2 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                   break;
                }
              break;

              case 3 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                   break;
                }
              break;

              case 4 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                   break;
                }
              break;

              case 5 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                   break;
                }
              break;

              case 6 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                   break;
                }
              break;
          }

       break;

       // This type's frames are the longest, 10 pixels. Wide cells sit at columns 62 and 52 of
       // images[2], and tall cells at columns 48 and 45.
       case (4) :
          offsetX=8;
          offsetY=8;
          switch (action)
          {
              case 0:
              case 1:
                  switch (facing)
                  {
                     case 0:
                     offsetX=10;
                     offsetY=3;
                     drawImageClipped(x, y+3, 10, 3, 62, 7, images[2], g);
                     break;
                     case 1:
                     offsetX=10;
                     offsetY=3;
                     drawImageClipped(x, y+3, 10, 3, 52, 7, images[2], g);
                     break;
                     case 2:
                     offsetX=3;
                     offsetY=10;
                     // Tall frames for this type move 3 pixels right rather than the 2 used by
                     // types 0, 2 and 3.
                     drawImageClipped(x+3, y, 3, 10, 48, 0, images[2], g);
                     break;
                     case 3:
                     offsetX=3;
                     offsetY=10;
                     drawImageClipped(x+3, y, 3, 10, 45, 0, images[2], g);
                     break;
                  }
              break;

              // Same explosion frames as the other types.
              case 2 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x+1, y, 12, 14, 12, 0, images[1], g);
                   break;
                }
              break;

              case 3 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x+1, y, 12, 14, 28, 0, images[1], g);
                   break;
                }
              break;

              case 4 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 17, 14, 43, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 17, 14, 43, 0, images[1], g);
                   break;
                }
              break;

              case 5 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 15, 14, 76, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 15, 14, 76, 0, images[1], g);
                   break;
                }
              break;
              // Last explosion frame. After it, update ends the sequence by setting outOfBounds.
              case 6 :
                switch(facing)
                {
                   case 0:
                   drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                   break;
                   case 1:
                   drawImageClipped(x, y-2, 13, 14, 109, 0, images[1], g);
                   break;
                   case 2:
                   drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                   break;
                   case 3:
                   drawImageClipped(x-2, y, 13, 14, 109, 0, images[1], g);
                   break;
                }
              break;
          }

       break;

    }
    }catch(Exception e){ gc.showError("Error in Harpoon Draw  : " + e.toString(), true); result = false; }
    // update runs after every paint, even a failed one. So a single paint call both shows the
    // current action and advances it, and any separate update call advances the explosion a second
    // time.
    update();
    // A false result only signals that drawing threw. State changes made by update still took
    // effect.
    return result;
   }

    // Draws the (olX, olY)-offset region of img at (xpos, ypos), clipped to width x height.
    public void drawImageClipped(int xpos, int ypos, int width, int height, int olX, int olY, Image img, Graphics g)
    {
     try
     {

        // The clip limits output to the destination rectangle, so only the chosen cell of the
        // strip appears.
        g.setClip(xpos, ypos, width, height);
        // The whole image is offset so that source point (olX, olY) lands on (xpos, ypos). For
        // example, xpos 50 with olX 43 draws the image at x 7, exposing strip columns 43 to 59 for
        // a 17-wide frame.
        g.drawImage(img, xpos-olX, ypos-olY, Graphics.TOP|Graphics.LEFT);

        // The clip is reset to the full screen from GameCanvas's static sizes, so later drawing on
        // g is not cut to this small cell. The reset is skipped if drawImage throws.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

     }catch(Exception e){gc.showError("Error in Bubble clipImage::" + e.toString(), true); }
    }

   public boolean update()
      {
        // Returns true whenever no exception occurs, including the case where the start screen
        // skips all work.
        boolean result = false;
        try
       {
         // While the start screen is shown, neither the explosion nor Sprite's own update runs.
         if (!gc.startScreenActive)
          {
            if (animating == true)
              {
               // Maps action 0 to 1 so that either flicker frame leads to 2. A sprite at action 1
               // goes 2, 3, 4, 5, 6 over five updates, then 7.
               if (action==0) action = 1;
               action++;
               // Velocity is cleared on every explosion step, so super.update below runs with zero
               // velocity during the explosion.
               setVelocity(0, 0 );
               // Reached once action becomes 7. animating is cleared so action stays at 7, which
               // paint has no frame for.
               if(action > 6)
                {
                   outOfBounds = true;
                   animating = false;
                }
              }
            // Sprite's own update runs on every non-start-screen call, whether or not the
            // explosion is active.
            super.update();
          }
        result = true;
      }catch(Exception e){ System.out.println("Err in Bubble Update : " +  e);}
        return result;
   }

}
