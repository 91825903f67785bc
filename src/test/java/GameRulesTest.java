/*
 * Checks the board rules on a 12 by 18 board built by hand, then once in the running game.
 * emptyBoard runs before each test and is also called inside tests to reset between cases. It
 * makes a new SaveData and a GameCanvas over it, so the rule cases work on their own state rather
 * than the hosted game's. move sets the direction and calls movePlayer once, so each call is a
 * single step with no frame loop. Only the last test drives the shared MIDlet through keys and
 * waits on its state.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The board rules the play rests on: on a board of the test's own, and in the running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest extends HostedMidlet {
    /**
     * Cell codes as the tests read them from the board array; 0 is an empty cell, the value the
     * player leaves behind.
     */
    static final byte WALL = 1, SOIL = 2, FILL = 3, EXIT = 4, BALL = 5, HEAVY = 7, PLAYER = 8, CRAB = 9, FISH = 10,
            BOMB = 13, BLAST = 14;

    /**
     * Both are replaced on each emptyBoard call, so every case starts from a new save and canvas.
     */
    SaveData state;
    GameCanvas game;

    /** A board with walls around it and a floor of soil at row 10, the player at row 9, column 8. */
    @Before
    public void emptyBoard() {
        state = new SaveData();
        game = new GameCanvas(midlet, state);
        // Rows 0 and 11 and columns 0 and 17 become wall, row 10 soil, and the rest empty, so the
        // player placed at row 9 stands on soil.
        for (int i = 0; i < 12; i++)
            for (int j = 0; j < 18; j++)
                state.board[i][j] = (i == 0 || i == 11 || j == 0 || j == 17) ? WALL : i == 10 ? SOIL : 0;
        place(9, 8);
        // The tests read coins 3 as play and moves as the lives left; assertLifeLost checks moves
        // going from 3 to 2.
        state.coins = 3;
        state.moves = 3;
    }

    /**
     * colorIndex and tileType must track the player's row and column, because the moves start from
     * them rather than from a board search; rowCount and colCount start at 3, the values the map
     * view test measures from.
     */
    void place(int row, int col) {
        state.board[row][col] = PLAYER;
        state.colorIndex = (byte) row;
        state.tileType = (byte) col;
        state.rowCount = 3;
        state.colCount = 3;
    }

    /**
     * Direction codes are 1 up, 2 down, 3 left and 4 right, in the order of the steps table below.
     */
    void move(int direction) {
        state.direction = (byte) direction;
        game.movePlayer();
    }

    /**
     * After one loss from three lives, coins is 5 and moves is 2.
     */
    void assertLifeLost() {
        assertEquals(5, state.coins);
        assertEquals(2, state.moves);
    }

    @Test
    public void playerStopsDigsAndPushesSidewaysOnly() {
        int[][] steps = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } }; // up, down, left, right
        byte[] contents = { WALL, SOIL, FILL, BALL, HEAVY };
        for (int direction = 1; direction <= 4; direction++) {
            for (byte content : contents) {
                emptyBoard();
                // steps is indexed by direction - 1, so direction 3 gives row 9, column 7, the
                // cell left of the player.
                int row = 9 + steps[direction - 1][0], col = 8 + steps[direction - 1][1];
                state.board[row][col] = content;
                move(direction);
                // Only left and right moves push a ball or heavy block; moving up or down into one
                // is refused like a wall.
                boolean pushed = direction > 2 && (content == BALL || content == HEAVY);
                String what = "direction " + direction + " into " + content;
                // Fill is dug through: the player takes the cell and leaves 0. A pushed block ends
                // one more step along, e.g. right puts the player at column 9 and the block at
                // column 10.
                if (content == FILL || pushed) {
                    assertEquals(what, PLAYER, state.board[row][col]);
                    assertEquals(what, 0, state.board[9][8]);
                    if (pushed)
                        assertEquals(what, content, state.board[row][col + steps[direction - 1][1]]);
                } else {
                    // A wall, soil, or a block met up or down leaves both cells unchanged.
                    assertEquals(what, PLAYER, state.board[9][8]);
                    assertEquals(what, content, state.board[row][col]);
                }
            }
        }
        emptyBoard();
        state.board[9][7] = BALL;
        state.board[9][6] = HEAVY; // nothing is pushed into an occupied cell
        move(3);
        assertEquals(PLAYER, state.board[9][8]);
        assertEquals(BALL, state.board[9][7]);
    }

    @Test
    public void ballsCountOnlyInTheExitWhichOpensOnceEnoughAreIn() {
        // Two balls must be in before the exit lets the player through; cursorX counts the balls
        // that have gone in.
        game.requiredKills = 2;
        place(9, 3);
        state.board[9][8] = 0;
        state.board[9][4] = BALL;
        // The exit is in the floor under column 5, so the ball pushed from column 4 to 5 drops in
        // and its cell is left empty.
        state.board[10][5] = EXIT;
        move(4); // pushed over the exit: in
        assertEquals(1, state.cursorX);
        assertEquals(0, state.board[9][5]);
        state.board[4][7] = BALL;
        // The loop runs updateMovingBlocks at most ten times and stops as soon as tutorialDone is
        // false; the ball ends on soil at row 9, and cursorX stays 1.
        game.pushMovingBlock((byte) 4, (byte) 7); // falls onto the soil: not in
        for (int i = 0; i < 10 && state.tutorialDone; i++)
            game.updateMovingBlocks();
        assertEquals(BALL, state.board[9][7]);
        assertEquals(1, state.cursorX);
        // The player steps right from column 4 to 5, over the exit, and then down onto it. With
        // only one of two balls in, the move is refused: row stays 9 and coins stays 3.
        move(4);
        move(2); // onto the exit with one ball in: stays
        assertEquals(9, state.colorIndex);
        assertEquals(3, state.coins);
        // A second exit at column 12 catches the second ball, so cursorX becomes 2 and the same
        // move down now changes coins from 3 to 4.
        state.board[10][12] = EXIT;
        state.board[4][12] = BALL;
        game.pushMovingBlock((byte) 4, (byte) 12); // falls into the other exit: in
        for (int i = 0; i < 10 && state.tutorialDone; i++)
            game.updateMovingBlocks();
        assertEquals(2, state.cursorX);
        assertEquals(0, state.board[9][12]);
        move(2);
        assertEquals(4, state.coins);
    }

    @Test
    public void crabsAndFishCostALife() {
        state.xpLevel = 1;
        // headerBytes[0] and footerBytes[0] match the crab's row and column, 9 and 9.
        state.headerBytes[0] = 9;
        state.footerBytes[0] = 9;
        state.checksum[0] = 2;
        state.board[9][9] = CRAB;
        // The crab lands next to the player at column 8, which costs a life and empties its own
        // cell.
        game.moveCrab((byte) 9, (byte) 9, (byte) 0); // a crab beside the player
        assertLifeLost();
        assertEquals(0, state.board[9][9]);

        emptyBoard();
        state.board[9][7] = FISH;
        move(3); // the player into a fish
        assertLifeLost();

        emptyBoard();
        state.gold = 1;
        // tableA[0] and tableB[0] match the fish's row and column, 9 and 6.
        state.tableA[0] = 9;
        state.tableB[0] = 6;
        state.signature[0] = 4;
        state.board[9][6] = FISH;
        game.moveFish((byte) 9, (byte) 7, 0); // a fish steps onto the player
        game.moveFish((byte) 9, (byte) 6, 0);
        assertLifeLost();
    }

    @Test
    public void bombFallsThenBlastsItsAreaChainsAndCostsALife() {
        state.board[9][8] = 0;
        state.rank = 2;
        // The tableC and tableD entries match the two bombs placed below, at row 3 and at row 9 of
        // column 8.
        state.tableC[0] = 3;
        state.tableD[0] = 8;
        state.board[3][8] = BOMB;
        state.tableC[1] = 9;
        state.tableD[1] = 8;
        state.board[9][8] = BOMB;
        state.board[8][7] = FILL;
        state.board[7][7] = WALL;
        state.board[10][9] = FILL; // reached only by the second bomb's blast
        // The player at row 7, column 9 is within reach of the first bomb's blast, which is why a
        // life is lost at the end.
        place(7, 9);
        game.moveBomb(1); // never dropped: stays
        assertEquals(BOMB, state.board[9][8]);
        // Five calls move the first bomb down one row each, from row 3 to row 8, where it rests on
        // the second bomb; no life is lost yet.
        for (int i = 0; i < 5; i++)
            game.moveBomb(0);
        assertEquals(BOMB, state.board[8][8]);
        assertEquals(3, state.coins);
        // Both bombs' cells turn to BLAST and the fill at row 8, column 7 is cleared. The wall at
        // row 7, column 7 and the soil at row 10, column 6 are unchanged, and the fill at row 10,
        // column 9 shows that the blast chained to the lower bomb.
        game.moveBomb(0); // landed: blasts
        assertEquals(BLAST, state.board[8][8]);
        assertEquals(BLAST, state.board[9][8]);
        assertEquals(0, state.board[8][7]);
        assertEquals(WALL, state.board[7][7]);
        assertEquals(0, state.board[10][9]);
        assertEquals(SOIL, state.board[10][6]);
        assertLifeLost();
    }

    @Test
    public void mapViewReturnKeepsWholeTilesOfTheScroll() {
        state.turnCount = 0;
        state.maxTurns = 14;
        // key2Command enters the map view and sets hardMode; key1Command leaves it and puts
        // key2Command back as the left command.
        game.handleCommand(game.key2Command);
        assertTrue(state.hardMode);
        for (int i = 0; i < 3; i++) {
            state.direction = 4;
            game.scrollView();
        }
        state.direction = 2;
        game.scrollView();
        // Three scrolls right and one down leave turnCount at -60. On return it is -50, colCount
        // goes from 3 to 1, rowCount is back to 3 and maxTurns keeps 14.
        assertEquals(-60, state.turnCount);
        game.handleCommand(game.key1Command);
        assertFalse(state.hardMode);
        assertEquals(1, state.colCount); // two whole tiles of the 60 px move the player on screen
        assertEquals(-50, state.turnCount);
        assertEquals(3, state.rowCount); // less than a tile: undone
        assertEquals(14, state.maxTurns);
        assertSame(game.key2Command, game.leftCommand);
    }

    @Test
    public void runningGameKeyOpensItsLockThenTheTimerCostsALife() {
        SaveData s = midlet.gameData;
        newGame();
        // Opening the menu stops frames while the board is edited, and the 300 ms pause lets a
        // frame already under way finish first.
        midlet.gameCanvas.keyPressed(RIGHT_SOFT); // key 8: the frame loop halts in the menu
        settle();
        pause(300); // the frame under way ends
        s.score = 1; // level 2's lock is at row 5, column 12
        // The player starts at row 4, column 2, so one step right lands on the 11 at column 3.
        // That opens the 12 at row 5, column 12 and lets the ball above it drop.
        s.board[4][3] = 11;
        s.board[5][12] = 12;
        s.board[4][12] = BALL;
        // With timer 3, time runs out quickly. Coins 5, timer 0 and moves 2 show one life lost,
        // and the restarted level sets the timer back to 60.
        s.timer = 3;
        choose("Resume");
        step(RIGHT, 1);
        waitFor("the lock to open and the ball to drop", () -> s.board[5][12] == BALL && s.board[4][12] == 0);
        waitFor("time up", () -> s.coins == 5);
        assertEquals(0, s.timer);
        assertEquals(2, s.moves);
        waitFor("the level again", () -> s.coins == 3);
        assertEquals(60, s.timer);
    }
}
