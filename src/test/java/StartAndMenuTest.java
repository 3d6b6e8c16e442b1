/*
 * Covers the start through the splash and moving round the main menu. Methods run in name order.
 * a_ checks the splash right after Host.start, and z_ ends the MIDlet, so their prefixes put them
 * first and last in this class.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1 and 2: the start through the splash, and moving round the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndMenuTest {

    @Test
    public void a_startShowsSplashWithWelcomeTrackThenMainMenu() throws Exception {
        MastRomeo m = Host.start();
        // The welcome track plays during the splash and must be released once the menu replaces
        // it.
        Host.await("the welcome track", () -> Host.field(m, "welcomePlayer") != null);
        Host.awaitCurrent(m.menu);
        assertEquals("MAST ROMEO", Host.field(m.menu, "title"));
        assertArrayEquals(new String[] {"NEW GAME", "INFO", "SOUND-ON"}, Host.items());
        Host.await("the welcome track to stop with the splash", () -> Host.field(m, "welcomePlayer") == null);
    }

    @Test
    public void b_keysAndTouchArrowsMoveRoundTheList() throws Exception {
        MastRomeo m = Host.atMainMenu();
        int up = m.menu.getKeyCode(Canvas.UP);
        int down = m.menu.getKeyCode(Canvas.DOWN);
        // The menu has three rows, so up from row 0 wraps to row 2, and down from there wraps back
        // to 0.
        Host.key(up);
        Host.await("up to wrap to the last row", () -> m.menu.selectedIndex == 2);
        Host.key(down);
        Host.await("down to wrap to the first row", () -> m.menu.selectedIndex == 0);
        // Touches at y 225 and y 170 hit the down and up arrows.
        Host.touch(50, 225);
        Host.await("the down arrow", () -> m.menu.selectedIndex == 1);
        Host.touch(50, 170);
        Host.await("the up arrow", () -> m.menu.selectedIndex == 0);
    }

    @Test
    public void c_fireTouchedRowAndLeftSoftKeyOpenTheSelectedRow() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // Row 1 is INFO, opened first by FIRE and then by touching its row at (60, 198). After
        // that, the left soft key opens NEW GAME, whose page is titled ALERT.
        m.menu.setSelected(1);
        Host.key(m.menu.getKeyCode(Canvas.FIRE));
        Host.await("INFO by FIRE", () -> "INFO".equals(Host.field(m.menu, "title")));

        m.showMenu(1);
        m.menu.setSelected(1);
        Host.touch(60, 198);
        Host.await("INFO by the touched row", () -> "INFO".equals(Host.field(m.menu, "title")));

        m.showMenu(1);
        Host.key(-6);
        Host.awaitCurrent(m.textScreen);
        assertEquals("ALERT", m.textScreen.title);
    }

    @Test
    public void d_aFullListLosesTheGivenRowAndAnEmptyOnePaints() throws Exception {
        // A bare MenuCanvas with null arguments is enough to test its list handling.
        MenuCanvas menu = new MenuCanvas(Host.start(), null, null, null);
        for (int i = 0; i < 20; i++) {
            menu.addItem("" + i);
        }
        // Removing row 1 of 20 shifts the later rows down and clears the freed last slot.
        menu.removeItem(1);
        String[] items = (String[]) Host.field(menu, "items");
        assertEquals(19, menu.itemCount);
        assertEquals("0", items[0]);
        assertEquals("2", items[1]);
        assertNull(items[19]);
        while (menu.itemCount > 0) {
            menu.removeItem(0);
        }
        // An empty list must still show and paint without failing.
        menu.showNotify();
        menu.paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void z_rightSoftKeyAtMainMenuEndsTheMidlet() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // A press on the right soft key area at the main menu triggers Exit, and the bridge then
        // reports a different current MIDlet.
        Host.display.pointerPressed(220, 300);
        Host.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != m);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
