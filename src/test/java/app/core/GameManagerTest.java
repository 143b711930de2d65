/*
 * Runs GameManager's calls inside a live MIDlet whose JAD sets one setting and points
 * Connection-URL at a loopback ServerSocket that this class opens. startMidlet has to open the
 * server first, because its port goes into the JAD before the MIDlet starts. The tests cover
 * reading settings, Base64 encoding and decoding, reading a slice of a byte array as a data
 * stream, talking to the server, and showing, registering, stacking and relaunching screens.
 */
package app.core;

import static host.MidletHost.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GanjamanCanvas;

/**
 * GameManager's calls for the program's callers, made inside the running MIDlet unnamed.ganjaman,
 * whose properties come from a JAD file that points its connection at a server on this machine.
 */
public class GameManagerTest {
	static ServerSocket server;
	static GanjamanCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 1 is enough for the single
		// connection the tests make.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		File jad = File.createTempFile("ganjaman", ".jad");
		jad.deleteOnExit();
		try (FileWriter out = new FileWriter(jad)) {
			// Group 1, id 200 is given the value 2, and the connection URL names the server's
			// chosen port.
			out.write("Setting-1-200: 2\nConnection-URL: socket://127.0.0.1:" + server.getLocalPort() + "\n");
		}
		start("unnamed.ganjaman", "--propertiesjad", jad.getPath());
		waitUntil(() -> current() instanceof GanjamanCanvas, 5000);
		canvas = (GanjamanCanvas) current();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void settingsComeFromTheMidletPropertiesElseTheDefault() {
		assertEquals(2L, GameManager.settings.read((short) 1, (short) 200, 1L, false));
		// Id 201 has no property, so the default 3000 comes back.
		assertEquals(3000L, GameManager.settings.read((short) 1, (short) 201, 3000L, false));
	}

	@Test
	public void base64RoundTripsWithPaddingAndRefusesABadLength() {
		byte[] bytes = "xManM".getBytes();
		// Offset 1, length 3 takes the 3 bytes after the leading x, which encode with no padding.
		assertEquals("TWFu", GameManager.encodeBase64(bytes, 1, 3));
		assertEquals("TWE=", GameManager.encodeBase64(bytes, 1, 2));
		// One byte from offset 4 leaves two pad characters, and two bytes one pad, as in the line
		// above.
		assertEquals("TQ==", GameManager.encodeBase64(bytes, 4, 1));
		assertEquals("ManM", new String(GameManager.decodeBase64("TWFuTQ==")));
		assertEquals("Ma", new String(GameManager.decodeBase64("TWE=")));
		try {
			// Three characters are no multiple of 4, so decoding throws IllegalArgumentException.
			GameManager.decodeBase64("TWE");
			fail("a length that is no multiple of 4 is refused");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aDataStreamReadsTheGivenSlice() throws Exception {
		// Offset 1 and length 4 take bytes 0, 0, 1, 2; readInt reads them big-endian as 1 * 256 +
		// 2 = 258, and the final 9 lies outside the slice, so the next read gives -1.
		DataInputStream in = GameManager.openDataStream(new byte[] { 9, 0, 0, 1, 2, 9 }, 1, 4);
		assertEquals(258, in.readInt());
		assertEquals(-1, in.read());
	}

	@Test
	public void connectTalksToTheServerThatThePropertyNames() throws Exception {
		StreamConnection connection = GameManager.connect();
		// connect has already opened the socket, so accept returns its server side at once.
		try (Socket peer = server.accept()) {
			OutputStream out = connection.openOutputStream();
			out.write("ping".getBytes());
			out.flush();
			byte[] got = new byte[4];
			InputStream peerIn = peer.getInputStream();
			// A single read may return fewer bytes than asked, so the loop goes on until all 4
			// have arrived.
			for (int n = 0; n < 4;) {
				n += peerIn.read(got, n, 4 - n);
			}
			assertEquals("ping", new String(got));
			peer.getOutputStream().write(7);
			// A byte written by the server comes back through the connection's input stream.
			assertEquals(7, connection.openInputStream().read());
		} finally {
			connection.close();
		}
	}

	@Test
	public void screensAreShownRegisteredStackedAndLaunchedAgain() throws Exception {
		Form form = new Form("form");
		GameManager.register(3, form);
		assertSame(form, GameManager.lookup(3));
		// An id that was never registered gives null.
		assertNull(GameManager.lookup(4));

		GameManager.pushScreen(form);
		waitUntil(() -> current() == form, 2000);
		Alert alert = new Alert("note", "over the canvas", null, AlertType.INFO);
		GameManager.show(alert);
		Thread.sleep(200);
		// While a screen is pushed, show only queues the alert; popScreen brings it up.
		assertSame("while a screen is pushed, show queues", form, current());
		GameManager.popScreen();
		waitUntil(() -> current() == alert, 2000);

		GameManager.show(form);
		waitUntil(() -> current() == form, 2000);
		// launch puts the game's canvas back in front of the form.
		GameManager.instance.launch();
		waitUntil(() -> current() == canvas, 2000);

		assertFalse(GameManager.dispatchCanvas(canvas));
		// Neither the canvas nor the command fire is handled by dispatch, so both calls return
		// false.
		assertFalse(GameManager.dispatchCommand("fire"));

		GameManager.showError("broken", new IOException());
		waitUntil(() -> current() instanceof Alert, 2000);
		Displayable error = current();
		assertEquals("broken", ((Alert) error).getString());
		// An error alert stays until it is dismissed.
		assertEquals(Alert.FOREVER, ((Alert) error).getTimeout());
	}
}
