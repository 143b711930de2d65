/*
 * Keeps the game's global state: the MIDlet, the settings, a registry of screens by id and a
 * stack-based screen navigator on the MIDP Display, plus Base64 helpers and level loading. init
 * chooses the concrete GameManager and loads engine resources. launch then runs init and reset
 * once, on a new thread, and hands control to the MIDlet's showGame. Canvas, command and
 * connection requests go through the static instance, so the chosen subclass can override them.
 * pushScreen and popScreen share screenStack and screenDepth with show, which defers screens while
 * a push is open.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

import unnamed.ganjaman;

/**
 * The instance methods onCanvas, onCommand and openConnection are the hooks a subclass replaces;
 * the static methods reach them through instance.
 */
public class GameManager implements Runnable
{
    /**
     * Must be set before any screen method runs, since show, pushScreen, popScreen and showError
     * all get their Display from it, and run casts it to ganjaman.
     */
    public static MIDlet midlet;
    public static int buildId = 5716;
    public static Settings settings = new Settings();

    /**
     * Maps Integer ids to Screens; registering an id twice keeps only the later screen.
     */
    private static Hashtable screens = new Hashtable();

    /**
     * Holds displayables to return to: screens displaced by pushScreen and screens queued by show
     * while a push is open; popScreen takes them from the top.
     */
    private static Stack screenStack = new Stack();

    /**
     * Created at class load so the dispatch methods always have a target; init may swap in a
     * subclass instance.
     */
    public static GameManager instance = new GameManager();

    /**
     * Set by run before init, so later launch calls skip thread creation and initialization.
     */
    public static boolean started = false;

    /**
     * The displayable last handed to the Display by show, pushScreen or popScreen; it is null
     * after popping an empty stack.
     */
    private static Displayable currentScreen;

    /**
     * Counts pushScreen calls not yet matched by popScreen; while it is above zero, show queues
     * instead of displaying.
     */
    private static int screenDepth;

    private static boolean screenShown;

    /**
     * Standard Base64 alphabet, where the array index equals the 6-bit value the char encodes.
     */
    private static final char [] base64Chars;
    /**
     * Reverse lookup from an ASCII code to its 6-bit value, or -1 for chars outside the alphabet.
     */
    private static final byte [] base64Index;

    static {
        // Filled in the standard order A–Z, a–z, 0–9, so 'A' is 0, 'a' is 26 and '0' is 52.
        base64Chars = new char[64];

        int i = 0;

        for (char c = 'A'; c <= 'Z'; c++) {
            base64Chars[i++] = c;
        }

        for (char c = 'a'; c <= 'z'; c++) {
            base64Chars[i++] = c;
        }

        for (char c = '0'; c <= '9'; c++) {
            base64Chars[i++] = c;
        }

        // '+' and '/' take values 62 and 63, which brings i to exactly 64.
        base64Chars[i++] = '+';
        base64Chars[i++] = '/';

        // 128 entries cover every 7-bit char, so each alphabet char can index the table directly.
        base64Index = new byte[128];

        // set all to -1 - not permitted characters
        for (int j = 0; j < base64Index.length; j++) {
            base64Index[j] = -1;
        }

        // set all base64 chars accordingly
        for (int j = 0; j < base64Chars.length; j++) {
            base64Index[base64Chars[j]] = (byte) j;
        }

    }




    /**
     * Must run before reset and the level loaders; run calls it on the first launch only.
     */
    public static void init()
    {
        // Any '2' anywhere in the property value counts as a MIDP 2 profile; a null value keeps
        // the base class.
        String s = System.getProperty("microedition.profiles");

        // on MIDP 2 devices the subclass a.a is used instead, if it can be loaded
        if ((s != null) && (s.indexOf("2") >= 0)) {
            try {

            // If the class is missing or fails to construct, the empty catch keeps the GameManager
            // created at class load.
            instance = (GameManager) Class.forName("a.a").newInstance();
            } catch (Throwable t) {}
        }

        // The engine is initialized first, and the resource and effect loads follow in this order.
        Engine.init();

        Resources.load(10);
        Effects.load(8);

       
    }

    // reset the engine and load level 3
    public static void reset()
    {

        Engine.reset();
        loadLevel(3);
    }

    /**
     * Ids are wrapped in Integer because Hashtable keys must be objects.
     */
    public static void register(int id, Screen s)
    {
        screens.put(new Integer(id), s);
    }

    /**
     * Returns null for an id that was never registered.
     */
    public static Screen lookup(int id)
    {
        return (Screen) screens.get(new Integer(id));
    }

    // shows the screen at once if no screen was pushed, else queues it on the stack
    public static void show(Displayable d)
    {
        screenShown = true;

        // With no push outstanding, the screen replaces whatever is displayed and nothing is
        // stacked, so popScreen cannot return to the replaced screen.
        if (screenDepth == 0) {
            currentScreen = d;
            Display.getDisplay(midlet).setCurrent(d);
        } else {
            // Queued screens come back one by one as popScreen is called; for example, after
            // pushScreen(A) then show(B), popScreen shows B rather than the screen that was under
            // A.
            screenStack.push(d);
        }
    }

    // waits until no alert is shown, pushes the current screen
    // onto the stack and shows the given one
    public static void pushScreen(Displayable d)
    {
        // Polls every 500 ms while an Alert is showing, so the Alert itself is not pushed and its
        // timeout can restore the screen beneath before that screen is saved.
        Display disp = Display.getDisplay(midlet);

        Displayable testAlert = disp.getCurrent();

        while (testAlert instanceof Alert) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {}
             testAlert = disp.getCurrent();
        }

        // When nothing is displayed yet, nothing is pushed, but screenDepth still rises.
        if (testAlert != null) {
            screenStack.push(testAlert);
        }

        currentScreen = d;
        disp.setCurrent(d);

        screenDepth++;
    }

    /**
     * Reverses one pushScreen: it shows the top of the stack, shows nothing new if the stack is
     * empty, and lowers screenDepth.
     */
    public static void popScreen()
    {
        Display disp = Display.getDisplay(midlet);

        currentScreen = null;

        if (!screenStack.empty()) {
            currentScreen = (Displayable) screenStack.pop();

            // an alert is shown before the screen below it
            if (currentScreen instanceof Alert) {

                // An Alert on top was queued by show after a push. The screen beneath it is popped
                // as well and passed to setCurrent(Alert, Displayable), which shows the alert and
                // then that screen once the alert is dismissed.
                Alert a = (Alert) currentScreen;
                currentScreen = (Displayable) screenStack.pop();
                disp.setCurrent(a, currentScreen);

            } else {
                disp.setCurrent(currentScreen);
            }

        }

        screenDepth--;
    }

    /**
     * Forwards to the current instance; the base class returns false.
     */
    public static boolean dispatchCanvas(Canvas c)
    {

        return instance.onCanvas(c);
        
    }

    /**
     * Same routing as dispatchCanvas, but for command strings.
     */
    public static boolean dispatchCommand(String cmd)
    {
        return instance.onCommand(cmd);
    }

    /**
     * Base hook that returns false; a subclass instance installed by init can override it.
     */
    public boolean onCanvas(Canvas c)
    {
        return false;
    }

    public boolean onCommand(String cmd)
    {
        return false;
    }

    /**
     * Returns a new NetworkConnection on each call; connect reaches it through instance.
     */
    public StreamConnection openConnection() throws IOException
    {
        return new NetworkConnection();
    }

    /**
     * The first call starts a worker thread. Once started is set, later calls run on the caller's
     * thread and only show the game again.
     */
    public void launch()
    {
        if (started) {
            run();
        } else {
            new Thread(this).start();
        }
    }

    /**
     * Guarded by started so that init and reset happen once; showGame runs on every call and
     * requires midlet to be a ganjaman.
     */
    public void run()
    {
        // if not already started

        if (!started) {
            started = true;
            init();
            reset();


        }

        ((ganjaman) midlet).showGame();
    }

    public static void loadLevel(int level)
    {


         int gamespeed = (int) settings.read((short) 1, (short) 200, 1L, false);
         int gameDelay = (int) settings.read((short) 1, (short) 201, 3000L, false);

        // The false third argument separates level loads from loadStage, which passes true
        // together with the value read at 300 instead of 200.
        LevelLoader.load(level, gamespeed, false);

      
    }

    /**
     * Shows an Alert that stays until it is dismissed; it replaces the current displayable
     * directly and does not touch screenStack or screenDepth.
     */
    public static void showError(String s, Throwable t)
    {
        
        Alert a = new Alert("error", s, null, AlertType.ERROR);
        a.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(a);
    }

    /**
     * Encodes len bytes starting at off into padded Base64, turning each 3 input bytes into 4
     * chars. Example: the single byte 0xFF gives o0 = 63 ('/'), o1 = 48 ('w') and two '=', so the
     * result is "/w==".
     */
    public static String encodeBase64(byte [] bytes, int off, int len)
    {
        // Counts the chars that carry data: 2 for len 1, 3 for len 2 and 4 for len 3; positions
        // from outLen up to the padded length get '='.
        int outLen = (len * 4 + 2) / 3; // length w/o padding
        char [] targetChars = new char[((len + 2) / 3) * 4]; // length with padding
        
        int charIndex = 0;

        int end = len+off;

        while (off < end) {
            int i0 = bytes[off++] & 0xff;
            // Missing trailing bytes read as 0 so the last group can still be split; their chars
            // are then replaced by padding.
            int i1 = off < end ? bytes[off++] & 0xff : 0;
            int i2 = off < end ? bytes[off++] & 0xff : 0;

            // The 24 bits of i0 i1 i2 are split into four 6-bit values; masking with 0x3f drops
            // the bits shifted in from the previous byte.
            int o0 = i0 >> 2;
            int o1 = ((i0 << 4) & 0x3f) | (i1 >> 4);
            int o2 = ((i1 << 2) & 0x3f) | (i2 >> 6);
            int o3 = i2 & 0x3f;

            targetChars[charIndex++] = base64Chars[o0];
            targetChars[charIndex++] = base64Chars[o1];

            // charIndex is the absolute output position, so the outLen comparison turns chars into
            // '=' only in the final group.
            targetChars[charIndex] = (charIndex < outLen ? base64Chars[o2] : '=');
            charIndex ++;

            targetChars[charIndex] = (charIndex < outLen ? base64Chars[o3] : '=');
            charIndex ++;

        }

        return new String(targetChars);
        
        
    }

    /**
     * Reverses encodeBase64. The input length must be a multiple of 4 chars, padding included, or
     * IllegalArgumentException is thrown. Example: "/w==" strips to 2 chars and outLen 1, and i0
     * 63 with i1 48 gives o0 = 252 | 3 = 0xFF.
     */
    public static byte [] decodeBase64(String s)
    {
        char [] chars = s.toCharArray();
        int slen = chars.length;

        if ((slen % 4) != 0) {
            throw new IllegalArgumentException("slen%4!=0.");
        }

        // remove padding
        while ((slen > 0) && (chars[slen - 1] == '=')) {
            --slen;
        }

        // Every 4 data chars yield 3 bytes; 2 leftover chars yield 1 byte and 3 yield 2, matching
        // the padding removed.
        int outLen = (slen * 3) / 4;
        byte [] out = new byte[outLen];

        int pos = 0, opos = 0;

        while (pos < slen) {
            byte i0 = base64Index[chars[pos++]];
            byte i1 = base64Index[chars[pos++]];
            // Past the stripped end, 'A' (value 0) fills the group so the shifts still work; the
            // opos checks below discard the bytes it would produce.
            byte i2 = base64Index[pos < slen ? chars[pos++] : 'A'];
            byte i3 = base64Index[pos < slen ? chars[pos++] : 'A'];

            byte o0 = (byte) ((i0 << 2) | (i1 >> 4));
            byte o1 = (byte) (((i1 & 0xf) << 4) | (i2 >> 2));
            byte o2 = (byte) (((i2 & 0x3) << 6) | i3);
            out[opos++] = o0;

            // Writing stops at outLen, so the zero-filled positions of a short final group never
            // produce bytes.
            if (opos < outLen) {
                out[opos++] = o1;
            }
            if (opos < outLen) {
                out[opos++] = o2;
            }
        }

        return out;
    }

    /**
     * Wraps the range without copying, so reads see the current contents of c and stop at offs +
     * len.
     */
    public static DataInputStream openDataStream(byte [] c, int offs, int len)
    {
        return new DataInputStream(new ByteArrayInputStream(c, offs, len));
    }

    /**
     * Delegates so that a subclass installed by init can supply its own connection.
     */
    public static StreamConnection connect() throws IOException
    {
        return instance.openConnection();
    }

    /**
     * Mirrors loadLevel, but reads at 300 with 2L and passes true to LevelLoader.load.
     */
    public static void loadStage(int stage)
    {

          int gamespeed = (int) settings.read((short) 1, (short) 300, 2L, false);
          int gameDelay = (int) settings.read((short) 1, (short) 301, 3000L, false);

        LevelLoader.load(stage, gamespeed, true);

       
    }


}
