import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;

/**
 * Starts the MIDlet once per test JVM the way MicroEmulator's headless host does, and drives it
 * through the handlers the host calls, waiting on the game's own state.
 */
public abstract class HostedMidlet {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Whereismyway midlet;

    interface Condition {
        boolean holds();
    }

    @BeforeClass
    public static void startHost() {
        if (midlet != null)
            return;
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "Whereismyway" });
        waitFor("the MIDlet", () -> org.microemu.MIDletBridge.getCurrentMIDlet() instanceof Whereismyway);
        midlet = (Whereismyway) org.microemu.MIDletBridge.getCurrentMIDlet();
        waitForMenu(1);
    }

    static void waitForMenu(int id) {
        waitFor("menu " + id, () -> midlet.screenState == id && midlet.display.getCurrent() == midlet.menuList);
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            pause(2);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Moves the menu selection down to the row labelled row, then chooses it with FIRE. */
    static void choose(String row) {
        settle();
        MenuScreen menu = midlet.menuList;
        for (int i = 0; i < menu.itemCount && !row.equals(menu.items[menu.selectedIndex]); i++)
            menu.keyPressed(DOWN);
        if (!row.equals(menu.items[menu.selectedIndex]))
            fail("no row " + row + " in menu " + menu.title);
        menu.keyPressed(FIRE);
        settle();
    }

    /**
     * Waits until the host has handled the screen changes asked for so far: twice, since a screen
     * shown queues the hiding of the one before it.
     */
    static void settle() {
        for (int round = 0; round < 2; round++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            midlet.display.callSerially(done::countDown);
            waitFor("the host's events", () -> done.getCount() == 0);
        }
    }

    /** Main menu, New Game, then waits until the intro and the blinking "now play" are over. */
    static void newGame() {
        choose("New Game");
        waitFor("play", () -> midlet.gameData.coins == 3 && !midlet.gameData.checked);
    }

    /** Holds key until the player's cell (or the game state) changes, then lets it go. */
    static void step(int key, int times) {
        SaveData s = midlet.gameData;
        for (int i = 0; i < times; i++) {
            assertEquals("play", 3, s.coins);
            int row = s.colorIndex, col = s.tileType;
            Condition moved = () -> s.colorIndex != row || s.tileType != col || s.coins != 3;
            midlet.gameCanvas.keyPressed(key);
            waitFor("a move with key " + key, moved);
            midlet.gameCanvas.keyReleased(key);
            pause(150);
            assertTrue("a move with key " + key, moved.holds());
        }
    }

    /** Plays the board of level 1 (map 0) from its start to the exit. */
    static void playLevelOne() {
        SaveData s = midlet.gameData;
        step(UP, 3);
        step(RIGHT, 8);
        step(DOWN, 6); // digs column 10
        step(UP, 6);
        step(RIGHT, 1);
        step(LEFT, 3);
        step(DOWN, 1);
        step(RIGHT, 1); // the ball at row 2, column 9 falls into the exit
        waitFor("the first ball in the exit", () -> s.cursorX == 1);
        step(RIGHT, 6);
        step(DOWN, 2);
        step(LEFT, 4); // the ball at row 4, column 14 is pushed to column 10 and falls in
        waitFor("the second ball in the exit", () -> s.cursorX == 2);
        step(LEFT, 1);
        step(DOWN, 4); // into the exit
    }
}
