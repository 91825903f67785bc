/*
 * Plays level 1 in the hosted MIDlet through keys, digits, the on-screen keypad and the soft keys.
 * The methods run in name order and each continues the game the one before left: job04 moves in
 * job03's fresh level, and job08 and job09 play on the level 2 that job05 starts. Coins is read as
 * the game phase: 1 for the intro, 2 for the "now play" blink, 3 for play and 6 for a finished
 * level.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3, 4, 5, 8, 9 and 15 of the player's list, played on level 1. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest extends HostedMidlet {

    @Test
    public void job03NewGameStartsLevelOneAfterTheIntro() {
        choose("New Game");
        assertEquals(11, midlet.screenState);
        waitFor("the board", () -> midlet.display.getCurrent() == midlet.gameCanvas);
        // Score 0 is level 1. During the intro, turnCount goes below 0 as the view pans.
        assertEquals(0, midlet.gameData.score);
        waitFor("the intro pan", () -> midlet.gameData.coins == 1 && midlet.gameData.turnCount < 0);
        waitFor("now play", () -> midlet.gameData.coins == 2);
        waitFor("play", () -> midlet.gameData.coins == 3);
        assertEquals(3, midlet.gameData.moves);
        assertEquals(8, midlet.gameData.board[4][2]);
    }

    @Test
    public void job04KeysAndKeypadMoveThePlayerAndTheTimerRuns() {
        SaveData s = midlet.gameData;
        // From row 4, column 2, right reaches column 3, and digit 4 (key code 52) goes back to
        // column 2.
        step(RIGHT, 1);
        assertEquals(3, s.tileType);
        step(52, 1); // digit 4: left
        assertEquals(2, s.tileType);
        // The tap at 120, 380 acts as the keypad's down key; the player digs the fill below and
        // stands at row 5, leaving row 4 empty.
        midlet.gameCanvas.pointerPressed(120, 380); // keypad: down, into a fill block
        waitFor("the dig", () -> s.colorIndex == 5);
        midlet.gameCanvas.pointerReleased(120, 380);
        pause(150);
        assertEquals(8, s.board[5][2]);
        assertEquals(0, s.board[4][2]);
        waitFor("the timer", () -> s.timer < 60);
    }

    @Test
    public void job05LevelDoneScoresAndKeyNineStartsTheNext() {
        SaveData s = midlet.gameData;
        midlet.gameCanvas.keyPressed(RIGHT_SOFT); // key 8: menu
        newGame();
        int before = s.hits;
        playLevelOne();
        waitFor("level done", () -> s.coins == 6);
        // A level scores 1000 plus the seconds left on the timer, and hits keeps the higher of
        // that and the best score before it.
        assertEquals(1000 + s.timer, s.stage);
        assertEquals(Math.max(before, s.stage), s.hits);
        assertEquals("9", midlet.gameCanvas.leftCommand.getLabel());
        pause(1000);
        // After the pause, the left soft key (9) starts level 2: score 1, coins back to the intro
        // value 1, and the player at row 6, column 3.
        midlet.gameCanvas.keyPressed(LEFT_SOFT);
        assertEquals(1, s.score);
        assertEquals(1, s.coins);
        assertEquals(8, s.board[6][3]);
    }

    @Test
    public void job08MapViewScrollsAndKeyOneReturnsToThePlayer() {
        SaveData s = midlet.gameData;
        waitFor("play", () -> s.coins == 3);
        // turnCount is read as the view's horizontal offset. Holding right in map view must move
        // it by 40 px or more while the player's cell stays put.
        int row = s.colorIndex, col = s.tileType, x = s.turnCount;
        midlet.gameCanvas.keyPressed(LEFT_SOFT); // key 2
        assertTrue(s.hardMode);
        midlet.gameCanvas.keyPressed(RIGHT);
        waitFor("the map to scroll", () -> s.turnCount <= x - 40);
        midlet.gameCanvas.keyReleased(RIGHT);
        assertEquals(row, s.colorIndex);
        assertEquals(col, s.tileType);
        midlet.gameCanvas.keyPressed(LEFT_SOFT); // key 1
        assertFalse(s.hardMode);
        assertEquals("2", midlet.gameCanvas.leftCommand.getLabel());
        // Key 1 takes the view back toward the player, and the left command is labelled 2 again.
        assertTrue(s.turnCount > x - 40);
    }

    @Test
    public void job09BackToTheMenuThenResumeKeepsThePlayGoing() {
        SaveData s = midlet.gameData;
        // With players[3] null, going to the menu and resuming must still work.
        midlet.players[3] = null; // a track that could not be loaded
        midlet.gameCanvas.keyPressed(RIGHT_SOFT); // key 8
        waitForMenu(1);
        assertEquals("Resume", midlet.menuList.items[0]);
        pause(2000);
        // The timer is read after two seconds in the menu and must drop below that value once play
        // resumes under screenState 10.
        int timer = s.timer;
        choose("Resume");
        assertEquals(10, midlet.screenState);
        step(UP, 1);
        // Level 2's player starts at row 6, so one step up gives row 5.
        assertEquals(5, s.colorIndex);
        waitFor("the timer", () -> s.timer < timer);
    }

    @Test
    public void job15PauseByTheHostReturnsAnOpenGameToTheMenu() {
        midlet.players[3] = null; // a track that could not be loaded
        // With a game open, pauseApp shows menu 1, sets checked and offers Resume as the first
        // row.
        midlet.pauseApp();
        settle();
        assertEquals(1, midlet.screenState);
        assertSame(midlet.menuList, midlet.display.getCurrent());
        assertTrue(midlet.gameData.checked);
        assertEquals("Resume", midlet.menuList.items[0]);
    }
}
