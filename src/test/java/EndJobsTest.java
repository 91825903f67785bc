import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 6 and 7 of the player's list: lives, game over and the end of the tenth level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndJobsTest extends HostedMidlet {

    @Test
    public void job06FallingBlocksTakeThreeLivesThenKeySevenSavesToTheMenu() {
        SaveData s = midlet.gameData;
        newGame();
        for (int lives = 3; lives > 0; lives--) {
            assertEquals(lives, s.moves);
            step(DOWN, 1);
            step(RIGHT, 3);
            step(DOWN, 1); // under the heavy block at row 4, column 5, which now falls
            waitFor("a life lost", () -> s.coins == 5);
            if (lives > 1)
                waitFor("the level again", () -> s.coins == 3 && s.board[4][2] == 8);
        }
        waitFor("game over", () -> s.coins == 8);
        assertEquals(0, s.moves);
        assertEquals("7", midlet.gameCanvas.leftCommand.getLabel());
        assertEquals("4", midlet.gameCanvas.rightCommand.getLabel());
        midlet.gameCanvas.keyPressed(LEFT_SOFT); // key 7
        waitForMenu(1);
        assertEquals("New Game", midlet.menuList.items[0]);
    }

    @Test
    public void job07TenthLevelDoneShowsTheScoreAndKeyFourSavesAndExits() {
        SaveData s = midlet.gameData;
        newGame();
        // Level 10's own board is a long puzzle: level 1's board is played under level 10's index.
        s.score = 9;
        playLevelOne();
        waitFor("all levels done", () -> s.coins == 7);
        assertEquals(10000 + s.timer, s.stage);
        assertEquals(s.stage, s.hits);
        assertEquals("7", midlet.gameCanvas.leftCommand.getLabel());
        assertEquals("4", midlet.gameCanvas.rightCommand.getLabel());
        waitFor("the congratulations", () -> s.progress == 11);
        midlet.gameCanvas.keyPressed(RIGHT_SOFT); // key 4
        assertTrue(s.checked);
        waitFor("the MIDlet destroyed", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
        SaveData stored = new SaveData();
        stored.load();
        assertEquals(s.hits, stored.hits);
        assertFalse(stored.vibrationOn);
    }
}
