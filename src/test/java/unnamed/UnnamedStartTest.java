/*
 * Starts the ganjaman MIDlet, waits for its canvas and for gameState 2, then sends six DOWN
 * presses and FIRE and expects that MIDlet to stop being current.
 */
package unnamed;

import static host.MidletHost.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class UnnamedStartTest {
	@Test
	public void startReachesMainMenuAndQuitEndsTheMidlet() throws Exception {
		start("unnamed.ganjaman");
		waitUntil(() -> current() instanceof GanjamanCanvas, 5000);
		waitUntil(() -> GanjamanCanvas.gameState == 2, 9000);
		// Keys are sent only after gameState reaches 2, so they arrive in that state; each wait
		// fails the test if its time limit, in milliseconds, passes.
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ganjaman), 5000);
	}
}
