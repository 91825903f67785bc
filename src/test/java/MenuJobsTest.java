/*
 * Drives the hosted MIDlet's menus and text pages through the key and pointer handlers the host
 * calls. It then checks screenState, the current Displayable and painted pixels. The methods run
 * in name order and share one MIDlet; apart from job13, which destroys it, and job14, which starts
 * a new one and rebinds midlet, each ends on the main menu. A submenu's screenState is its
 * parent's times ten plus the chosen row, e.g. Info, row 1 of menu 1, gives 12.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2, 10 to 14 of the player's list: the menus, the text pages, sound, exit and the next start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest extends HostedMidlet {

    /**
     * getRGB over a 1 by 1 region returns the single ARGB pixel at x, y.
     */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** The colour the menu paints at the top left of the glyphs of a row. */
    static int rowColour(int row) {
        MenuScreen menu = midlet.menuList;
        Image screen = Image.createImage(240, 400);
        menu.paint(screen.getGraphics());
        // Rows are centred at 10 px a glyph and start at y 146, 38 px apart. For row 0, "New Game"
        // has 8 characters, giving x = (240 - 80) / 2 + 1 = 81 and y = 146.
        return pixel(screen, (240 - menu.items[row].length() * 10) / 2 + 1, 146 + row * 38);
    }

    @Test
    public void job01StartOpensTheMainMenu() {
        MenuScreen menu = midlet.menuList;
        assertEquals(3, menu.itemCount);
        assertEquals("New Game", menu.items[0]);
        assertEquals("Info", menu.items[1]);
        assertEquals("Settings", menu.items[2]);
        SplashScreen splash = midlet.menuCanvas;
        // The splash is hidden and shown, then drawn with delay 7; the test passes if none of
        // these calls throws.
        splash.hideNotify(); // hidden and shown again, as by an incoming call
        splash.showNotify();
        Graphics g = Image.createImage(240, 400).getGraphics();
        splash.drawTitle(g);
        splash.delay = 7;
        splash.drawFrame(g);
    }

    @Test
    public void job02MenuRowsMoveShowTheSelectionChooseAndGoBack() {
        MenuScreen menu = midlet.menuList;
        // The first pixel of each font strip gives the plain and the selected colour; row 0 starts
        // selected.
        int plain = pixel(BitmapFont.fontImages[0], 0, 0), selected = pixel(BitmapFont.fontImages[1], 0, 0);
        assertEquals(selected, rowColour(0));
        Image glyph = Image.createImage(20, 20);
        BitmapFont.drawString(glyph.getGraphics(), "!", 0, 0, 1); // the strip's first glyph
        // Strip 1 must paint the selected colour at 1, 12 inside the glyph, the same point
        // rowColour samples.
        assertEquals(selected, pixel(glyph, 1, 12));
        menu.keyPressed(DOWN);
        assertEquals(1, menu.selectedIndex);
        assertEquals(plain, rowColour(0));
        assertEquals(selected, rowColour(1));
        // Two UPs from row 1 go to row 0 and then wrap to row 2, the last one.
        menu.keyPressed(UP);
        menu.keyPressed(UP);
        assertEquals(2, menu.selectedIndex);
        // The left soft key chooses Settings, which is menu 13, and the right soft key goes back
        // to menu 1.
        menu.keyPressed(LEFT_SOFT);
        waitForMenu(13);
        menu.keyPressed(RIGHT_SOFT);
        waitForMenu(1);
        // y 190 is just below row 1's text top at 146 + 38 = 184, so the tap opens Info as menu
        // 12.
        menu.pointerPressed(100, 190); // the second row
        waitForMenu(12);
        assertEquals("High Score", menu.items[0]);
        menu.pointerPressed(220, 350); // bottom right corner
        waitForMenu(1);
    }

    @Test
    public void job10HighScorePageShowsTheBestScore() {
        choose("Info");
        choose("High Score");
        // 120 is menu 12 times ten plus row 0. The page's first line, once its padding is trimmed,
        // must equal hits.
        assertEquals(120, midlet.screenState);
        assertEquals(String.valueOf(midlet.gameData.hits), midlet.textScreen.lines[0].trim());
        midlet.textScreen.keyPressed(RIGHT_SOFT);
        waitForMenu(12);
        midlet.menuList.keyPressed(RIGHT_SOFT);
        waitForMenu(1);
    }

    @Test
    public void job11HelpAboutAndDisclaimerPagesShowTheirText() {
        String[] pages = { "Help", "Theme", "Life", "Keys", "Scoring", "back", "About Us", "Disclaimer", "back" };
        choose("Info");
        for (String page : pages) {
            if (page.equals("back")) {
                // A menu's parent code is its own divided by ten, e.g. Help's menu goes back to 12
                // and 12 goes back to 1.
                int parent = midlet.screenState / 10;
                midlet.menuList.keyPressed(RIGHT_SOFT);
                waitForMenu(parent);
                continue;
            }
            int menu = midlet.screenState;
            choose(page);
            // Help opens a menu of its own rather than a text page, so there is no text to check.
            if (page.equals("Help"))
                continue;
            TextScreen text = midlet.textScreen;
            assertEquals(menu * 10 + midlet.menuList.selectedIndex, midlet.screenState);
            waitFor(page, () -> midlet.display.getCurrent() == text);
            StringBuffer shown = new StringBuffer();
            for (int i = 0; i < text.lineCount; i++)
                shown.append(text.lines[i]);
            assertTrue(text.lineCount > 1);
            // Joining the wrapped lines and trimming must give lookupText's value exactly, so
            // wrapping only splits the text and adds or drops nothing inside it.
            assertEquals(midlet.lookupText(page), shown.toString().trim());
            text.keyPressed(RIGHT_SOFT);
            waitForMenu(menu);
        }
        waitForMenu(1);
    }

    @Test
    public void job12SoundOffAndOnShowAnAlertAndSetTheMusic() {
        choose("Settings");
        choose("Sound");
        choose("Off");
        // After Off, soundOn is true and playSound(5) leaves players[4] as it was. After On,
        // soundOn is false and that track is started.
        assertTrue(midlet.gameData.soundOn);
        assertEquals(13, midlet.screenState);
        waitFor("the alert", () -> midlet.display.getCurrent() instanceof Alert);
        waitForMenu(13);
        Object track = midlet.players[4];
        midlet.playSound(5);
        assertSame(track, midlet.players[4]);
        choose("Sound");
        choose("On");
        assertFalse(midlet.gameData.soundOn);
        midlet.playSound(5);
        assertEquals(javax.microedition.media.Player.STARTED, midlet.players[4].getState());
        waitForMenu(13);
        choose("Sound");
        choose("Off");
        waitForMenu(13);
        midlet.menuList.keyPressed(RIGHT_SOFT);
        waitForMenu(1);
    }

    @Test
    public void job13ExitSavesTheOpenGameAndDestroysTheMidlet() {
        newGame();
        step(RIGHT, 1);
        // The open game left here after one step right is what job14 expects to find and resume.
        midlet.gameCanvas.keyPressed(RIGHT_SOFT); // key 8
        waitForMenu(1);
        midlet.menuList.keyPressed(RIGHT_SOFT);
        waitFor("the MIDlet destroyed", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void job14NextStartLoadsSettingsHighScoreAndTheOpenGame() {
        Whereismyway previous = midlet;
        ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the next start", () -> org.microemu.MIDletBridge.getCurrentMIDlet() instanceof Whereismyway
                && org.microemu.MIDletBridge.getCurrentMIDlet() != previous);
        midlet = (Whereismyway) org.microemu.MIDletBridge.getCurrentMIDlet();
        waitForMenu(1);
        assertTrue(midlet.gameData.soundOn);
        assertEquals(previous.gameData.hits, midlet.gameData.hits);
        assertEquals("Resume", midlet.menuList.items[0]);
        choose("Resume");
        waitFor("play", () -> midlet.gameData.coins == 3 && !midlet.gameData.checked);
        // The player resumes at row 4, column 3 after job13's step right, and one more step right
        // reaches column 4.
        assertEquals(8, midlet.gameData.board[4][3]);
        step(RIGHT, 1);
        assertEquals(4, midlet.gameData.tileType);
    }
}
