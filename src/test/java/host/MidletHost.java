package host;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in MicroEmulator's headless host, in this JVM (Surefire gives each test class
 * a JVM of its own), and presses keys into its current screen through the host's event queue.
 */
public final class MidletHost {
	public static final int LSK = -6, RSK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private MidletHost() {
	}

	/** Extra arguments go to the host, such as "--propertiesjad", FILE for the MIDlet's properties. */
	public static void start(String midletClass, String... hostArguments) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String[] arguments = { "--appclassloader", "system", "--resizableDevice", "240", "320", midletClass };
		String[] all = new String[hostArguments.length + arguments.length];
		System.arraycopy(hostArguments, 0, all, 0, hostArguments.length);
		System.arraycopy(arguments, 0, all, hostArguments.length, arguments.length);
		Headless.main(all);
		waitUntil(() -> current() != null, 5000);
	}

	public static DisplayAccess display() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null ? null : access.getDisplayAccess();
	}

	public static Displayable current() {
		DisplayAccess display = display();
		return display == null ? null : display.getCurrent();
	}

	/** Presses and releases each key, waits until the host has handled it, then lets a frame pass. */
	public static void press(int... keys) throws Exception {
		for (int key : keys) {
			DisplayAccess display = display();
			display.keyPressed(key);
			display.keyReleased(key);
			CountDownLatch handled = new CountDownLatch(1);
			display.getDisplay().callSerially(handled::countDown);
			long end = System.currentTimeMillis() + 5000;
			while (!handled.await(20, TimeUnit.MILLISECONDS) && display() == display && System.currentTimeMillis() < end) {
				// a MIDlet that ended on this key handles nothing more
			}
			Thread.sleep(60);
		}
	}

	public static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + millis + " ms");
			}
			Thread.sleep(20);
		}
	}

	public static Object get(Object owner, String name) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner instanceof Class ? null : owner, value);
	}
}
