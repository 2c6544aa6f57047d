import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless, once per test JVM, and drives it the way a user does: keys,
 * taps and commands, each followed by a bounded wait for the state it should bring.
 */
final class Phone {
	/**
	 * Arrow, fire and soft-key codes as the emulator sends them. The soft keys match SoftKeys.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static void start() {
		// startApp sets NDGE.display only once. Later calls reuse the running MIDlet, so every
		// test in the JVM shares its state and screens.
		if (NDGE.display == null) {
			// The system class loader makes the MIDlet's classes the same ones the tests name, so
			// their static fields are shared.
			Headless.main(new String[] {"--usesystemclassloader", "NDGE"});
		}
		waitFor(() -> current() instanceof MenuCanvas);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return NDGE.display == null ? null : NDGE.display.getCurrent();
	}

	/** Holds the key until the state appears, then releases it. */
	static void press(int key, BooleanSupplier until) {
		DisplayAccess display = display();
		display.keyPressed(key);
		try {
			waitFor(until);
		} finally {
			// The key is released even when the wait fails, so the next test in this JVM does not
			// start with it held.
			display.keyReleased(key);
		}
	}

	/**
	 * Moves a menu's highlight once with an arrow key: the key is let go as soon as the menu's
	 * thread is inside the move, or the highlight has arrived. The release goes straight to the
	 * menu too, since the emulator's queue can hold it behind slow paints while the next pass
	 * moves again.
	 */
	static void move(MenuCanvas menu, int key, int index) {
		DisplayAccess display = display();
		display.keyPressed(key);
		try {
			// The key is released as soon as the move starts, because holding it longer would
			// repeat the move.
			waitFor(() -> menuMoving() || intField(menu, "selectedIndex") == index);
		} finally {
			menu.keyReleased(key);
			display.keyReleased(key);
		}
		// The second wait ends only when the move has finished and the highlight is on the
		// expected row.
		waitFor(() -> !menuMoving() && intField(menu, "selectedIndex") == index);
	}

	private static boolean menuMoving() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Any thread inside a MenuCanvas method whose name starts with "move" counts as
				// moving.
				if (frame.getClassName().equals("MenuCanvas") && frame.getMethodName().startsWith("move")) return true;
			}
		}
		return false;
	}

	static void tap(int x, int y, BooleanSupplier until) {
		display().pointerPressed(x, y);
		try {
			waitFor(until);
		} finally {
			display().pointerReleased(x, y);
		}
	}

	/** True once the menu has handled the last tap or drag. */
	static boolean idle(MenuCanvas menu) {
		return !(Boolean) field(menu, "touched");
	}

	static void waitFor(BooleanSupplier condition) {
		// The wait is bounded at 10 seconds and polls every 50 microseconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			Assert.assertTrue("state not reached in time", System.currentTimeMillis() < end);
			LockSupport.parkNanos(50000);
		}
	}

	/** Reads a private field the screen draws from. */
	static Object field(Object owner, String name) {
		try {
			// A Class owner means a static field, which is read with a null instance.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int intField(Object owner, String name) {
		return (Integer) field(owner, name);
	}

	/** Calls a private method that takes no arguments or ints. */
	static Object call(Object owner, String name, Object... args) {
		try {
			// The first declared method with a matching name and argument count wins. Superclass
			// methods are not searched, and Integer arguments are unboxed for int parameters.
			for (Method m : owner.getClass().getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(owner, args);
				}
			}
			throw new AssertionError("no method " + name);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Pixel position of the visible bottom edge of the current page. */
	static int pagePosition() {
		return (Integer) call(current(), "computeScrollPosition");
	}

	/** Moves the root menu to its second row and opens that submenu with FIRE. */
	static MenuCanvas openSubmenu(MenuCanvas root) {
		move(root, DOWN, 1);
		press(FIRE, () -> current() != root && current() instanceof MenuCanvas);
		return (MenuCanvas) current();
	}

	/** Presses FIRE on the selected row, one that opens a page. */
	static ScrollTextCanvas openPage() {
		press(FIRE, () -> current() instanceof ScrollTextCanvas);
		return (ScrollTextCanvas) current();
	}
}
