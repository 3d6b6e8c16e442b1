/*
 * Drives whole games on the running MIDlet through Host. Each test reaches the main menu and
 * usually writes a hand-built save into record four. It resumes that save with RESUME, then polls
 * the game screen's private fields until the expected score, lives or stage shows. The save,
 * withFlower and enemy helpers build that 150-byte save, where most numbers are stored as a
 * hundreds byte and a remainder byte. Every test shares one MIDlet and its in-memory records, so
 * each one starts from atMainMenu, which leaves any game still running.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 3, 4, 5 and 7: a new game, play through the stages, save and resume, the high score. */
public class GameTest {

    /** A running stage 1 in the game's own save format: player at x 30, y 260, nothing thrown. */
    private static byte[] save(int score, int stage, int shots) {
        // The length 150 matches what the game itself writes, as rightSoftKeySavesAndResumePlaysOn
        // checks.
        byte[] s = new byte[150];
        // Splits the score into hundreds and remainder, so save(1234, ...) stores 12 and 34, and
        // save(300, ...) stores 3 and 0; the stage takes one byte.
        s[0] = (byte) (score / 100);
        s[1] = (byte) (score % 100);
        s[2] = (byte) stage;
        // Only the low part of the player x is set, giving x 30 in the two-part form that the
        // resume test decodes as saved[12] * 100 + saved[13].
        s[13] = 30;
        s[20] = 1;
        s[30] = (byte) shots;
        s[32] = 50;
        s[33] = 80;
        s[44] = 1;
        s[70] = 2;
        s[71] = 60;
        return s;
    }

    /** A flower at (x, y) falling 9 a tick. */
    private static byte[] withFlower(byte[] s, int x, int y) {
        s[9] = 1;
        s[14] = (byte) x;
        s[26] = 9;
        // y goes in two parts, so 250 becomes 2 and 50, and 301 becomes 3 and 1; x is kept in one
        // byte.
        s[49] = (byte) (y / 100);
        s[50] = (byte) (y % 100);
        s[53] = 3;
        s[54] = 25;
        return s;
    }

    /** Enemy k, falling 13 a tick, each value in the save's two-part form. */
    private static void enemy(byte[] s, int k, int targetX, int x, int speedX, int y) {
        int[] values = {targetX, speedX, x, y, 320, 13};
        // Each enemy takes 14 bytes from offset 90: six values of two bytes plus the type and
        // frame bytes, so enemy 1 fills 104 to 117.
        int j = 90 + 14 * k;
        for (int v = 0; v < values.length; v++) {
            // Java division truncates toward zero, so a negative speed such as -5 is stored as 0
            // and -5, and saveRoundTripsThroughResume expects the game to write it back the same
            // way.
            s[j++] = (byte) (values[v] / 100);
            s[j++] = (byte) (values[v] % 100);
            if (v == 0 || v == 2) {
                s[j++] = (byte) (k % 3); // the type after targetX, the frame after x
            }
        }
    }

    private static Object game(String name) throws Exception {
        // Reads a private field of the game screen by reflection, so renaming a field there breaks
        // these tests at run time, not at compile time.
        return Host.field(Host.midlet.gameScreen, name);
    }

    private static MastRomeo newGame() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // NEW GAME first shows the ALERT page, and the left soft key, -6, skips it and starts
        // stage one.
        Host.select("NEW GAME");
        Host.awaitCurrent(m.textScreen);
        Host.key(-6);
        Host.awaitCurrent(m.gameScreen);
        return m;
    }

    /** Starts a new game (five lives), then plays on from this state through RESUME. */
    private static MastRomeo play(byte[] state) throws Exception {
        MastRomeo m = newGame();
        // The right soft key leaves the fresh game, and the game writes its own save. Record four
        // is overwritten only after the menu is back, so RESUME loads the given state instead of
        // the game's.
        Host.key(-7);
        Host.awaitCurrent(m.menu);
        m.writeRecord(state, 4);
        Host.select("RESUME");
        Host.awaitCurrent(m.gameScreen);
        return m;
    }

    @Test
    public void newGameShowsAlertDropsSaveAndOkStartsStageOne() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // A save with score 300 in stage 2, followed by showMenu(1), rebuilds the main menu with
        // RESUME as its first row.
        m.writeRecord(save(300, 2, 5), 4);
        m.showMenu(1);
        assertEquals("RESUME", Host.items()[0]);
        Host.select("NEW GAME");
        Host.awaitCurrent(m.textScreen);
        assertEquals("ALERT", m.textScreen.title);
        assertTrue(((String[]) Host.field(m.textScreen, "lines"))[0].startsWith("Catch"));
        // Starting a new game replaces the save with a one-byte record, which is how these tests
        // tell that no game can be resumed.
        assertEquals(1, m.readRecord(4).length);

        Host.key(-6);
        Host.awaitCurrent(m.gameScreen);
        assertEquals(0, game("score"));
        assertEquals((byte) 1, game("stage"));
        assertEquals((byte) 5, game("lives"));
        Host.await("the back track", () -> Host.field(m, "backPlayer") != null);
    }

    @Test
    public void alertScrolledOffTheTopStartsTheGame() throws Exception {
        MastRomeo m = Host.atMainMenu();
        Host.select("NEW GAME");
        Host.awaitCurrent(m.textScreen);
        // The alert is never dismissed here; the long timeout lets it scroll out of view on its
        // own, which also starts the game.
        Host.await("the alert to scroll off", () -> m.display.getCurrent() == m.gameScreen, 90000);
        assertEquals((byte) 1, game("stage"));
        // Waits past the text page's next scroll tick so a late screen switch cannot swallow the
        // key.
        Host.afterScrollTick();
        Host.display.keyPressed(54);
        Host.await("6 to walk right", () -> (Short) game("playerX") >= 40, 5000);
        Host.display.keyReleased(54);
    }

    @Test
    public void movesWithKeysAndTouchAreasAndStopsOnRelease() throws Exception {
        MastRomeo m = play(save(500, 1, 10));
        Host.display.keyPressed(54);
        Host.await("6 to walk right", () -> (Short) game("playerX") >= 40);
        Host.display.keyReleased(54);
        int left = m.gameScreen.getKeyCode(javax.microedition.lcdui.Canvas.LEFT);
        Host.display.keyPressed(left);
        Host.await("left to walk left", () -> (Short) game("playerX") < 40);
        Host.display.keyReleased(left);
        Host.await("the release to stop", () -> (Byte) game("moveDir") == 0);

        // A touch at x 20 near the bottom sets moveDir 2, one at x 110 sets 1, and each release
        // sets it back to 0.
        Host.display.pointerPressed(20, 300);
        Host.await("the left touch area", () -> (Byte) game("moveDir") == 2);
        Host.display.pointerReleased(20, 300);
        Host.await("the release to stop", () -> (Byte) game("moveDir") == 0);
        Host.display.pointerPressed(110, 300);
        Host.await("the right touch area", () -> (Byte) game("moveDir") == 1);
        Host.display.pointerReleased(110, 300);
        Host.await("the release to stop", () -> (Byte) game("moveDir") == 0);
    }

    @Test
    public void catchScoresFiftyAndCountsDownTheStage() throws Exception {
        // The flower at x 32, y 250 falls onto the player at x 30, y 260, so 100 plus 50 gives 150
        // and one of the ten shots is used.
        play(withFlower(save(100, 1, 10), 32, 250));
        Host.await("the catch", () -> (Integer) game("score") == 150);
        assertEquals((byte) 9, game("shots"));
    }

    @Test
    public void missedFlowerCostsSeventyFiveAndNegativeScoreEndsTheGame() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // A best score is stored first so the end of the game can be checked against it.
        m.writeRecord(new byte[] {0, 0, 40}, 3);
        // A flower at y 301 is below the player, so the miss takes 50 down to -25, which ends the
        // game with the score shown as 0.
        play(withFlower(save(50, 1, 10), 120, 301));
        Host.await("the game-over screen", () -> (Boolean) game("gameOver") && (Boolean) game("roundOver"));
        assertEquals(0, game("score"));
        assertEquals(1, m.readRecord(4).length);
        Host.await("the game-over track", () -> Host.field(m, "gameOverPlayer") != null);
        Host.awaitCurrent(m.menu);
        assertArrayEquals(new String[] {"NEW GAME", "INFO", "SOUND-ON"}, Host.items());
        // The final score 0 is below the stored best, so record three must be left as written.
        assertArrayEquals("a lower score keeps the best", new byte[] {0, 0, 40}, m.readRecord(3));
    }

    @Test
    public void missedHeartCostsSeventyFiveInStageTwo() throws Exception {
        byte[] s = save(100, 2, 20);
        // a heart at (120, 301) falling 9 a tick
        s[10] = 1;
        s[15] = 120;
        s[29] = 9;
        s[51] = 3;
        s[52] = 1;
        s[55] = 3;
        s[56] = 25;
        play(s);
        // 100 minus 75 for the miss leaves 25.
        Host.await("the missed heart", () -> (Integer) game("score") == 25, 5000);
    }

    @Test
    public void thrownThingsThatReachThePlayerCostLivesAndNoLivesEndsTheGame() throws Exception {
        byte[] s = save(500, 1, 10);
        // s[46] matches the number of enemies written: four here, one below, two in the round-trip
        // test.
        s[46] = 4;
        for (int k = 0; k < 4; k++) {
            // Every enemy starts at the player's column and height, so each one reaches the
            // player.
            enemy(s, k, 35, 35, 0, 250);
        }
        MastRomeo m = play(s);
        // Four hits take the five lives down to one.
        Host.await("four hits", () -> (Byte) game("lives") == 1);
        Host.await("the shorter health bar", () -> (Byte) game("healthBarWidth") == 16);

        // The second save holds one enemy, and the one life left carries across RESUME. This hit
        // ends the game while the score stays 500, since hits cost lives and not points.
        s = save(500, 1, 10);
        s[46] = 1;
        enemy(s, 0, 35, 35, 0, 250);
        Host.key(-7);
        Host.awaitCurrent(m.menu);
        m.writeRecord(s, 4);
        Host.select("RESUME");
        Host.await("the game-over screen", () -> (Boolean) game("gameOver") && (Boolean) game("roundOver"));
        assertEquals((byte) 0, game("lives"));
        assertEquals(500, game("score"));
    }

    @Test
    public void finishedStageAddsHundredALifeAndShowsItsIntro() throws Exception {
        // With no shots left in stage 1 the stage ends at once, and 100 plus 100 for each of the
        // five lives gives 600.
        MastRomeo m = play(save(100, 1, 0));
        Host.await("the stage 2 intro", () -> (Boolean) game("stageIntro") && (Byte) game("stage") == 2);
        assertEquals(600, game("score"));
        Host.await("the level track", () -> Host.field(m, "levelPlayer") != null);
        Host.await("stage 2 to start", () -> !(Boolean) game("roundOver"));
        // Stage 2 starts with 20 shots, and the score does not change again when it begins.
        assertEquals((byte) 20, game("shots"));
        assertEquals(600, game("score"));
    }

    @Test
    public void afterStageThreeTheFinalSceneKeepsTheBestScore() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // These assertions read record three as thousands, hundreds and units: {0, 9, 0} is 900,
        // and {1, 5, 0} is 1500, the 1000 saved plus 100 for each of five lives.
        m.writeRecord(new byte[] {0, 9, 0}, 3);
        play(save(1000, 3, 0));
        Host.await("the final scene", () -> (Boolean) game("finalScene"));
        Host.awaitCurrent(m.menu);
        assertArrayEquals(new byte[] {1, 5, 0}, m.readRecord(3));
        assertEquals(1, m.readRecord(4).length);
        assertEquals("NEW GAME", Host.items()[0]);
    }

    @Test
    public void rightSoftKeySavesAndResumePlaysOn() throws Exception {
        MastRomeo m = newGame();
        Host.display.keyPressed(54);
        Host.await("the walk", () -> (Short) game("playerX") >= 45);
        Host.display.keyReleased(54);
        Host.key(-7);
        Host.awaitCurrent(m.menu);
        byte[] saved = m.readRecord(4);
        assertEquals(150, saved.length);
        assertEquals("RESUME", Host.items()[0]);
        // Decodes the two-part player x the same way the save helpers encode it.
        int x = saved[12] * 100 + saved[13];

        Host.select("RESUME");
        Host.awaitCurrent(m.gameScreen);
        assertEquals((short) x, game("playerX"));
        Host.display.keyPressed(54);
        Host.await("play to go on", () -> (Short) game("playerX") > x);
        Host.display.keyReleased(54);
    }

    @Test
    public void saveRoundTripsThroughResume() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // Fills every kind of entry the save helpers know, including a negative enemy speed and a
        // player x of 215 stored as 2 and 15.
        byte[] s = withFlower(save(1234, 2, 7), 100, 215);
        s[12] = 2;
        s[13] = 15;
        s[46] = 2;
        enemy(s, 0, 40, 12, -5, 73);
        enemy(s, 1, 127, 235, 5, 99);
        m.writeRecord(s, 4);
        // Calls loadState and the right soft key handler directly on the game screen, so the save
        // it writes must match the loaded one byte for byte.
        m.gameScreen.loadState();
        m.gameScreen.keyPressed(-7);
        assertArrayEquals(s, m.readRecord(4));
    }

    @Test
    public void highScoreShowsTheBestScoreFromRecordThree() throws Exception {
        MastRomeo m = Host.atMainMenu();
        // A one-byte record three shows as 0, while the three-byte {1, 2, 34} shows as 1234.
        m.writeRecord(new byte[] {0}, 3);
        Host.select("INFO");
        Host.select("HIGH SCORE");
        Host.awaitCurrent(m.textScreen);
        assertEquals("HIGH SCORE", m.textScreen.title);
        assertEquals("0", ((String[]) Host.field(m.textScreen, "lines"))[0].trim());

        // The record is rewritten while the page is open, so the second visit must read it again
        // rather than reuse the first value.
        m.writeRecord(new byte[] {1, 2, 34}, 3);
        Host.key(-6);
        Host.awaitCurrent(m.menu);
        Host.select("HIGH SCORE");
        Host.awaitCurrent(m.textScreen);
        assertEquals("1234", ((String[]) Host.field(m.textScreen, "lines"))[0].trim());
    }
}
