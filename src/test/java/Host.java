import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

    /**
     * Starts the MIDlet if needed and brings it to the main menu; a game is left as a player
     * leaves it: a running one with the right soft key, an ended one by waiting for the menu.
     */
    static MastRomeo atMainMenu() throws Exception {
        MastRomeo m = start();
        Object splash = field(m, "splashScreen");
        await("the splash to end", () -> m.display.getCurrent() != splash);
        await("the game to end", () -> {
            if (m.display.getCurrent() == m.gameScreen && !(Boolean) field(m.gameScreen, "roundOver")) {
                key(-7);
            }
            return m.display.getCurrent() != m.gameScreen;
        });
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

    /**
     * Waits until the host's event thread has handled every event sent so far, then the screen
     * switch that any of them queued behind the first wait, so the next key finds the new screen.
     */
    static void settle() throws Exception {
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(done::countDown);
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread does not answer");
            }
        }
    }

    /** Waits past a text page's next 75 ms scroll tick, so any second switch it makes has happened. */
    static void afterScrollTick() throws Exception {
        Thread.sleep(300);
        settle();
    }

    static void key(int keyCode) throws Exception {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        settle();
    }

    static void touch(int x, int y) throws Exception {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String[] items() throws Exception {
        return Arrays.copyOf((String[]) field(midlet.menu, "items"), midlet.menu.itemCount);
    }

    /** Selects the menu row with this label and presses FIRE. */
    static void select(String label) throws Exception {
        await(label + " in the menu", () -> Arrays.asList(items()).contains(label));
        midlet.menu.setSelected(Arrays.asList(items()).indexOf(label));
        key(midlet.menu.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
    }
}
