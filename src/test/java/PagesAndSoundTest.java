/*
 * Checks the INFO and HELP text pages, the way Back climbs the menu levels, and the sound toggle,
 * all through the shared MIDlet in Host. Page text is compared with lookupHelp. The last test ties
 * lookupHelp to the raw help.txt resource, so a page must show exactly the entry stored there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Scanner;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 2, 6 and 8: the INFO and HELP pages, Back, and the sound setting. */
public class PagesAndSoundTest {

    private static String text() throws Exception {
        // Joins only the first lineCount rows, since the lines array can hold more slots than are
        // in use. The rows are joined with no separator, so the match with lookupHelp needs the
        // wrapped rows to keep every character between them.
        int count = (Integer) Host.field(Host.midlet.textScreen, "lineCount");
        String[] lines = (String[]) Host.field(Host.midlet.textScreen, "lines");
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count; i++) {
            all.append(lines[i]);
        }
        return all.toString().trim();
    }

    /** Opens the page of this row and checks its title and text, then leaves it with OK. */
    private static void page(String row, String title, String key, boolean touchOk, String level)
            throws Exception {
        MastRomeo m = Host.midlet;
        Host.select(row);
        Host.awaitCurrent(m.textScreen);
        assertEquals(title, m.textScreen.title);
        assertEquals(m.lookupHelp(key), text());
        // Leaves the page either by a touch near the bottom left at (20, 290) or by the left soft
        // key, covering both ways of pressing OK.
        if (touchOk) {
            Host.touch(20, 290);
        } else {
            Host.key(-6);
        }
        Host.awaitCurrent(m.menu);
        // The menu title tells which level the page returned to.
        assertEquals(level, Host.field(m.menu, "title"));
    }

    @Test
    public void textPagesShowTheirEntryAndOkReturnsToTheirLevel() throws Exception {
        MastRomeo m = Host.atMainMenu();
        Host.select("INFO");
        Host.await("INFO", () -> "INFO".equals(Host.field(m.menu, "title")));
        assertArrayEquals(new String[] {"HIGH SCORE", "HELP", "ABOUT US", "DISCLAIMER"}, Host.items());
        page("ABOUT US", "ABOUT US", "About Us", false, "INFO");
        page("DISCLAIMER", "DISCLAIMER", "Disclaimer", true, "INFO");

        Host.select("HELP");
        Host.await("HELP", () -> "HELP".equals(Host.field(m.menu, "title")));
        assertArrayEquals(new String[] {"THEME", "TO PLAY", "KEYS", "SCORING"}, Host.items());
        page("THEME", "THEME", "Theme", false, "HELP");
        page("TO PLAY", "TO PLAY", "To Play", true, "HELP");
        page("KEYS", "KEYS", "Keys", false, "HELP");
        page("SCORING", "SCORING", "Scoring Criteria", false, "HELP");
    }

    @Test
    public void pageScrollsAndReturnsToItsLevelOnceScrolledOff() throws Exception {
        MastRomeo m = Host.atMainMenu();
        Host.select("INFO");
        Host.select("DISCLAIMER");
        Host.awaitCurrent(m.textScreen);
        // firstLine above 0 shows the page has started to scroll, and the one-minute wait lets it
        // scroll fully off and hand back to the INFO level.
        Host.await("the page to scroll", () -> (Integer) Host.field(m.textScreen, "firstLine") > 0);
        Host.await("the page to scroll off", () -> m.display.getCurrent() == m.menu, 60000);
        assertEquals("INFO", Host.field(m.menu, "title"));
        // Waits past the scroll tick so a late switch cannot take the next key; DOWN must then
        // move to row 1, and the menu must still paint.
        Host.afterScrollTick();
        Host.key(m.menu.getKeyCode(javax.microedition.lcdui.Canvas.DOWN));
        assertEquals(1, m.menu.selectedIndex);
        m.menu.paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void backGoesFromHelpToInfoToTheMainMenu() throws Exception {
        MastRomeo m = Host.atMainMenu();
        Host.select("INFO");
        Host.select("HELP");
        Host.await("HELP", () -> "HELP".equals(Host.field(m.menu, "title")));
        // The right soft key climbs one level, and a touch on its area at (220, 300) climbs
        // another, where the right command becomes Exit.
        Host.key(-7);
        assertEquals("INFO", Host.field(m.menu, "title"));
        Host.touch(220, 300);
        assertEquals("MAST ROMEO", Host.field(m.menu, "title"));
        assertEquals("Exit", ((Command) Host.field(m.menu, "rightCommand")).getLabel());
    }

    @Test
    public void soundRowTogglesRecordOneAndItsLabelAndOffPlaysNothing() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // A saved game plus showMenu(1) adds RESUME as row 0, which puts the sound row at index 3.
        m.writeRecord(new byte[150], 4);
        m.showMenu(1);
        Host.select("SOUND-ON");
        // Choosing SOUND-ON writes 1 to record one, flips the label and keeps the row selected;
        // with that value none of the five tracks makes a player.
        assertArrayEquals(new byte[] {1}, m.readRecord(1));
        assertEquals("SOUND-OFF", Host.items()[3]);
        assertEquals(3, m.menu.selectedIndex);
        for (int track = 1; track <= 5; track++) {
            m.playTrack(track);
        }
        for (String player : new String[] {"welcomePlayer", "levelPlayer", "gameOverPlayer", "winnerPlayer", "backPlayer"}) {
            assertNull(player, Host.field(m, player));
        }

        // Choosing the row again writes 0, and a track then gets a player, which stopTrack
        // releases.
        Host.select("SOUND-OFF");
        assertArrayEquals(new byte[] {0}, m.readRecord(1));
        assertEquals("SOUND-ON", Host.items()[3]);
        m.playTrack(4);
        assertNotNull(Host.field(m, "winnerPlayer"));
        m.stopTrack(4);
    }

    @Test
    public void everyEntryThePagesLookUpIsReadWhole() throws Exception {
        MastRomeo m = Host.start();
        InputStream in = MastRomeo.class.getResourceAsStream("/help.txt");
        // The \A delimiter makes the whole resource one token.
        String raw = new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
        String[] keys = {"inner help", "About Us", "Disclaimer", "Theme", "To Play", "Keys", "Scoring Criteria"};
        for (String key : keys) {
            // Each entry must appear as #key: followed by its text and a newline, so lookupHelp
            // returns the full line and not a cut one.
            assertTrue(key, raw.contains("#" + key + ":" + m.lookupHelp(key) + "\n"));
        }
        // The lookup ignores the case of the key, at least for this entry.
        assertEquals(m.lookupHelp("About Us"), m.lookupHelp("ABOUT US"));
    }
}
