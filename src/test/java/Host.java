import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator headless once per JVM with the MIDlet, as a phone's runtime does, sends
 * key presses and touches through its display, and polls what the MIDlet shows.
 */
final class Host {
    static MastRomeo midlet;
    static DisplayAccess display;

    static synchronized MastRomeo start() {
        if (midlet == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "--rms", "memory", "MastRomeo"});
            midlet = (MastRomeo) MIDletBridge.getCurrentMIDlet();
            display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        }
        return midlet;
    }

    /** Starts the MIDlet if needed and waits for the main menu. */
    static MastRomeo atMainMenu() throws Exception {
        MastRomeo m = start();
        Object splash = field(m, "splashScreen");
        await("the splash to end", () -> m.display.getCurrent() != splash);
        m.showMenu(1);
        awaitCurrent(m.menu);
        return m;
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, condition, 30000);
    }

    static void await(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static void awaitCurrent(Object screen) throws Exception {
        await(String.valueOf(screen), () -> midlet.display.getCurrent() == screen);
    }

    static void key(int keyCode) {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    static void touch(int x, int y) {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String[] items() throws Exception {
        return Arrays.copyOf((String[]) field(midlet.menu, "items"), midlet.menu.itemCount);
    }

    /** Selects the main menu row with this label, with the down key and FIRE. */
    static void select(String label) throws Exception {
        int row = Arrays.asList(items()).indexOf(label);
        if (row < 0) {
            throw new AssertionError(label + " not in " + Arrays.toString(items()));
        }
        midlet.menu.setSelected(row);
        key(midlet.menu.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
    }
}
