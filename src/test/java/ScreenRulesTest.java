/*
 * Checks the pieces the job tests depend on. These are SaveData's round trip through the Brainy
 * record store, lookupText over the text file, TextScreen's wrapping and scrolling, and
 * MenuScreen's selection window. Saves, text screens and menus are built fresh in each test; only
 * the hosted MIDlet is shared, as the owner of the screens and the source of the text.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The record store, the text file, the text pages and the menu window the jobs rest on. */
public class ScreenRulesTest extends HostedMidlet {

    @Test
    public void saveThenLoadGivesBackTheSameFields() {
        // The values differ from the defaults and include a negative turnCount and the last board
        // cell, [11][17], so a field lost or written wrongly would fail an assert.
        SaveData saved = new SaveData();
        saved.soundOn = true;
        saved.vibrationOn = true;
        saved.fastMode = true;
        saved.hits = 12345;
        saved.timer = 37;
        saved.turnCount = -185;
        saved.colorIndex = 4;
        saved.lives = 2;
        saved.board[2][5] = 7;
        saved.board[11][17] = 4;
        saved.inventory[3] = 9;
        saved.unlocked[2] = true;
        saved.save();
        SaveData loaded = new SaveData();
        loaded.load();
        // muted was never set, so it must load as false.
        assertTrue(loaded.soundOn && loaded.vibrationOn && loaded.fastMode && !loaded.muted);
        assertEquals(12345, loaded.hits);
        assertEquals(37, loaded.timer);
        assertEquals(-185, loaded.turnCount);
        assertEquals(4, loaded.colorIndex);
        assertEquals(2, loaded.lives);
        assertEquals(7, loaded.board[2][5]);
        assertEquals(4, loaded.board[11][17]);
        assertEquals(9, loaded.inventory[3]);
        assertTrue(loaded.unlocked[2] && !loaded.unlocked[1]);
    }

    @Test
    public void loadOfAnIncompleteStoreClearsTheFlagsAndWritesAFullOne() throws Exception {
        RecordStore.deleteRecordStore("Brainy");
        SaveData data = new SaveData();
        data.soundOn = true;
        data.vibrationOn = true;
        data.hits = 99;
        // With the store deleted, load clears soundOn and vibrationOn and writes a full store of
        // 57 records. Hits, set to 99 before the load, survives it, as the second load shows.
        data.load();
        assertFalse(data.soundOn || data.vibrationOn);
        RecordStore store = RecordStore.openRecordStore("Brainy", false);
        assertEquals(57, store.getNumRecords());
        store.closeRecordStore();
        SaveData again = new SaveData();
        again.load();
        assertEquals(99, again.hits);

        RecordStore.deleteRecordStore("Brainy");
        store = RecordStore.openRecordStore("Brainy", true); // a save cut short after five records
        for (int i = 0; i < 5; i++)
            store.addRecord(new byte[] { 1 }, 0, 1);
        store.closeRecordStore();
        // Save must replace the five one-byte records of the cut store, so that a later load reads
        // hits 99 again.
        data.save();
        SaveData afterCut = new SaveData();
        afterCut.load();
        assertEquals(99, afterCut.hits);
    }

    @Test
    public void lookupTextIgnoresCaseAndJoinsTheLinesOfAValue() {
        // Keys match regardless of case. A value spread over several lines of the file comes back
        // as one line with no newline, with a space where the file broke it; an unknown key gives
        // null.
        String theme = midlet.lookupText("THEME");
        assertEquals(theme, midlet.lookupText("theme"));
        assertTrue(theme.contains("the fill blocks, push")); // "fill" ends a line of the file
        assertTrue(theme.indexOf('\n') < 0);
        assertNotNull(midlet.lookupText("about us"));
        assertNull(midlet.lookupText("Missing"));
    }

    @Test
    public void wrapTextBreaksLinesToTheWidthAndThePageScrolls() {
        TextScreen text = new TextScreen(midlet, "", null);
        // The widest a line may be: the screen width minus one "M" and 60 px.
        int width = text.screenWidth - text.font.stringWidth("M") - 60;
        // The newline ends "first", and "second" keeps its trailing space. The 52-letter run has
        // no space, so it must be split over more than one line, each within the width.
        text.wrapText("first\nsecond " + "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz");
        assertEquals("first", text.lines[0]);
        assertEquals("second ", text.lines[1]);
        assertTrue(text.lineCount > 3);
        for (int i = 0; i < text.lineCount; i++)
            assertTrue(text.lines[i], text.font.stringWidth(text.lines[i].trim()) <= width);

        StringBuffer words = new StringBuffer();
        for (int i = 0; i < 120; i++)
            words.append("word").append(i).append(' ');
        text.wrapText(words.toString());
        assertTrue(text.lineCount > 20);
        Graphics g = Image.createImage(240, 400).getGraphics();
        text.paint(g);
        // visibleEnd after the first paint is the number of lines on a page. DOWN pressed once per
        // line stops at the last page, with topLine = lineCount - shown, and the same number of
        // UPs returns topLine to 0.
        int shown = text.visibleEnd;
        for (int i = 0; i < text.lineCount; i++) {
            text.keyPressed(DOWN);
            text.paint(g);
        }
        assertEquals(text.lineCount - shown, text.topLine);
        assertEquals(text.lineCount, text.visibleEnd);
        for (int i = 0; i < text.lineCount; i++)
            text.keyPressed(UP);
        assertEquals(0, text.topLine);
    }

    @Test
    public void menuSelectionWrapsAroundAndTheWindowFollowsIt() {
        MenuScreen menu = new MenuScreen(midlet, "Test", null, null);
        for (int i = 0; i < 12; i++)
            menu.addItem("Row" + i);
        // Ten rows are visible at a time, so of twelve rows, 0 to 9 show.
        assertEquals(0, menu.firstVisible);
        assertEquals(9, menu.lastVisible);
        // UP from row 0 wraps to row 11 and shifts the window to rows 2 to 11; DOWN then wraps to
        // row 0 and the window returns to the top.
        menu.keyPressed(UP);
        assertEquals(11, menu.selectedIndex);
        assertEquals(2, menu.firstVisible);
        assertEquals(11, menu.lastVisible);
        menu.keyPressed(DOWN);
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, menu.firstVisible);
        // Ten DOWNs reach row 10, one past the window, which moves one row to show rows 1 to 10.
        for (int i = 0; i < 10; i++)
            menu.keyPressed(DOWN);
        assertEquals(1, menu.firstVisible);
        assertEquals(10, menu.lastVisible);
        for (int i = 12; i < 20; i++)
            menu.addItem("Row" + i);
        // Removing row 0 of twenty shifts the others up one place and clears the freed last slot.
        menu.removeItem(0); // from a full menu
        assertEquals(19, menu.itemCount);
        assertEquals("Row1", menu.items[0]);
        assertEquals("Row19", menu.items[18]);
        assertNull(menu.items[19]);

        // With only three rows the window holds them all, so wrapping to row 2 leaves it at rows 0
        // to 2.
        MenuScreen shortMenu = new MenuScreen(midlet, "Test", null, null);
        for (int i = 0; i < 3; i++)
            shortMenu.addItem("Row" + i);
        shortMenu.keyPressed(UP);
        assertEquals(2, shortMenu.selectedIndex);
        assertEquals(0, shortMenu.firstVisible);
        assertEquals(2, shortMenu.lastVisible);
    }
}
