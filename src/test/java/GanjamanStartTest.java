/*
 * Starts the MIDlet ganjaman and checks that its canvas begins in the splash state, passes through
 * the logo to the main menu, and that six DOWNs and FIRE there end the MIDlet.
 */
import static host.MidletHost.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GanjamanStartTest {
	@Test
	public void startShowsLogoSplashThenMainMenuAndExitEndsTheMidlet() throws Exception {
		start("ganjaman");
		assertTrue(current() instanceof GameCanvas);
		assertEquals(GameCanvas.STATE_SPLASH, GameCanvas.gameState);
		waitUntil(() -> GameCanvas.gameState == GameCanvas.STATE_LOGO, 5000);
		waitUntil(() -> GameCanvas.gameState == GameCanvas.STATE_MENU, 5000);
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ganjaman), 5000);
	}
}
