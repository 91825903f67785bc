/*
 * Runs a MIDlet's screens and resources. The constructor loads saved data, MIDI players, menu
 * images and a key/value text resource, then builds the game canvas, one shared menu list and one
 * text screen. Navigation uses integer screen ids: showScreen switches the display for an id, and
 * rebuildMenu refills the shared list for menu ids. commandAction derives the next id from
 * screenState, appending the selected index as a decimal digit on Select and dropping the last
 * digit on Back or Close. drawText and drawSprite cut glyphs out of horizontal strip images by
 * clipping, and lookupText reads the parallel vectors that loadText fills.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Whereismyway extends MIDlet implements CommandListener {

    public Display display;

    public GameCanvas gameCanvas;

    SplashScreen menuCanvas;

    SaveData gameData;

    /**
     * Id of the screen last shown; commandAction computes the next id from it, so each showScreen
     * branch that changes the display also updates it.
     */
    int screenState;

    MenuScreen menuList;

    boolean imagesLoaded = false;

    boolean paused = false;

    Image capsImage;

    Image numImage;

    Image smallImage;

    Image commandImage;

    /**
     * These are separate objects compared by identity in commandAction; Close and Back both lead
     * to the parent screen.
     */
    Command closeCommand = new Command("5", Command.EXIT, 1),

    backCommand = new Command("5", Command.EXIT, 1),

    exitCommand = new Command("4", Command.EXIT, 1),

    selectCommand = new Command("3", Command.OK, 0);

    /**
     * Sound ids given to playSound are 1-based positions in this array, and players holds the
     * matching Player at the same index.
     */
    String[] soundFiles = { "welcome.mid", "level.mid", "congrats.mid", "gameover.mid",
            "background.mid" };

    Player[] players = new Player[soundFiles.length];

    TextScreen textScreen;

    /**
     * Parallel to values: the lowercased, trimmed key at index i belongs to the value at index i.
     */
    Vector keys = new Vector();

    Vector values = new Vector();

    public Whereismyway() {
        display = Display.getDisplay(this);

        gameData = new SaveData();

        gameData.load();

        loadSounds();

        menuCanvas = new SplashScreen(this);

        // The splash is shown before the slower loading below; case 0 of showScreen only needs
        // menuCanvas, which already exists here.
        showScreen(0);

        // set images
        try {
            // A failure on any image skips the rest of this block, including
            // BitmapFont.loadImages, and leaves imagesLoaded false.
            capsImage = Image.createImage("/menu/caps.png");
            numImage = Image.createImage("/menu/num.png");
            smallImage = Image.createImage("/menu/small.png");
            commandImage = Image.createImage("/menu/command.png");
            imagesLoaded = true;
            BitmapFont.loadImages();
        } catch (Exception e) {
        }

        // Must run before any lookupText call made by the Info and Help screens.
        loadText("/Brainy.txt");

        gameCanvas = new GameCanvas(this, gameData);

        menuList = new MenuScreen(this, "Menu", null, null);

        menuList.setCommandListener(this);

        textScreen = new TextScreen(this, "", null);

        textScreen.setCommandListener(this);

        textScreen.addCommand(closeCommand);

    }

    public void showMenu() {
        showScreen(1);

    }

    /**
     * Returns null on any failure, so a menu item is then added without an icon.
     */
    Image loadImage(String filename) {
        try {
            return Image.createImage(filename);
        } catch (Exception e) {
            return null;
        }
    }

    void rebuildMenu(int ss) {
        // Size is captured first and index 0 is removed each time, because removing an item shifts
        // the later indices down.
        int size = menuList.size();
        for (int i = 0; i < size; i++)
            menuList.removeItem(0);
        System.gc();

        int id = ss;

        switch (id) {
        // main menu
        case 1:
            menuList.setTitle("Menu");

            try {
                menuList.removeCommand(backCommand);
                // Resume is listed only when vibrationOn is true; commandAction adds one to the
                // index otherwise, so New Game still maps to id 11. With Resume shown, indices 0
                // to 3 map to 10, 11, 12 and 13.
                if (gameData.vibrationOn)
                    menuList.addItem("Resume", loadImage("/Icon/resume.png"));
                menuList.addItem("New Game", loadImage("/Icon/play.png"));
                menuList.addItem("Info", loadImage("/Icon/Info.png"));
                menuList.addItem("Settings", loadImage("/Icon/setting.png"));
                menuList.addCommand(selectCommand);
                menuList.addCommand(exitCommand);
            } catch (Exception e) {
            }

            break;

        // Selecting index 0 to 3 here leads to ids 120, 121, 122 and 123.
        case 12:
            menuList.setTitle("Info");
            try {
                menuList.addItem("High Score", loadImage("/Icon/score.png"));
                menuList.addItem("Help", loadImage("/Icon/help.png"));
                menuList.addItem("About Us", loadImage("/Icon/help.png"));
                menuList.addItem("Disclaimer", loadImage("/Icon/disclaimer.png"));
                menuList.removeCommand(exitCommand);
                menuList.addCommand(backCommand);
            } catch (Exception e) {
            }

            break;

        case 13:
            menuList.setTitle("Settings");
            try {
                menuList.addItem("Sound", loadImage("/Icon/sound.png"));
                menuList.removeCommand(exitCommand);
                menuList.addCommand(backCommand);
            } catch (Exception e) {
            }

            break;

        case 130:
            // On and Off lead to ids 1300 and 1301. The commands set when Settings was built stay
            // on the list.
            menuList.setTitle("Sound");
            try {
                menuList.addItem("On", loadImage("/Icon/on.png"));
                menuList.addItem("Off", loadImage("/Icon/off.png"));
            } catch (Exception e) {
            }
            // This preselection survives showScreen, because id 130 divided by 100 is nonzero and
            // the index is not reset there.
            if (gameData.soundOn)
                menuList.setSelectedIndex(1, true);
            break;

        case 33288:

            menuList.setTitle("Levels");
            try {
                menuList.addItem("Level1", null);
                menuList.addItem("Level2", null);
                menuList.addItem("Level3", null);
                menuList.addItem("Level4", null);
                menuList.addItem("Level5", null);
                menuList.addItem("Level6", null);
                menuList.addItem("Level7", null);
                menuList.addItem("Level8", null);
                menuList.addItem("Level9", null);
                menuList.addItem("Level10", null);
                menuList.removeCommand(exitCommand);
                menuList.addCommand(backCommand);
            } catch (Exception e) {
            }

            break;

        case 121:
            // Selecting index 0 to 3 here leads to ids 1210 to 1213.
            menuList.setTitle("Help");
            try {
                menuList.addItem("Theme", null);
                menuList.addItem("Life", null);
                menuList.addItem("Keys", null);
                menuList.addItem("Scoring", null);
                menuList.removeCommand(exitCommand);
                menuList.addCommand(backCommand);
            } catch (Exception e) {
            }

            break;

        }

    }

    public void showScreen(int ss) {
        int id = ss;

        switch (id) {
        // Splash
        case 0:
            display.setCurrent(menuCanvas);
            screenState = id;
            break;

        case 1:
        case 13:
        case 12:
        case 121:
        case 130:
        case 14:
        case 140:
        case 131:
        case 141:

            // Ids in this group with no case in rebuildMenu, such as 14, leave the list empty with
            // its previous title and commands.
            rebuildMenu(id);
            // The selection is reset to the first item for ids 1 and 131 and for ids below 100,
            // while three-digit ids keep whatever rebuildMenu selected.
            if (id != 1 && id != 131) {
                if (id / 100 == 0) {
                    display.setCurrent(menuList);
                    menuList.setSelectedIndex(0, true);
                } else
                    display.setCurrent(menuList);
            } else {
                display.setCurrent(menuList);
                menuList.setSelectedIndex(0, true);
            }
            screenState = id;
            break;

        case 10:
            // Id 10 resumes the current game, while id 11 resets progress and starts a level.
            prepareGame();
            gameCanvas.resumeGame();
            display.setCurrent(gameCanvas);
            screenState = id;
            break;

        case 11:
            prepareGame();
            try {
                // Progress is reset before startLevel; if either throws, the display is left
                // unchanged but screenState still becomes 11.
                gameData.resetProgress();
                gameCanvas.startLevel();
                display.setCurrent(gameCanvas);
            } catch (Exception e) {
            }

            screenState = id;
            break;

        case 120:
            textScreen.setTitle("High Score");
            // String concatenation turns the score into text for wrapping.
            textScreen.wrapText(gameData.hits + "");
            display.setCurrent(textScreen);
            screenState = id;
            break;

        case 122:
            textScreen.setTitle("Abouts Us");
            // lookupText lowercases the key to match how loadText stores keys. A missing key gives
            // null to wrapText.
            textScreen.wrapText(lookupText("About Us"));
            display.setCurrent(textScreen);
            screenState = id;
            break;

        case 123:
            textScreen.setTitle("Disclaimer");
            textScreen.wrapText(lookupText("Disclaimer"));
            display.setCurrent(textScreen);
            screenState = id;
            break;

        case 1210:
            textScreen.setTitle("Theme");
            textScreen.wrapText(lookupText("Theme"));
            display.setCurrent(textScreen);
            screenState = id;
            break;

        case 1211:

            textScreen.setTitle("Life");
            textScreen.wrapText(lookupText("Life"));
            display.setCurrent(textScreen);
            screenState = id;
            break;

        case 1212:

            textScreen.setTitle("Keys");
            textScreen.wrapText(lookupText("Keys"));
            display.setCurrent(textScreen);
            screenState = id;
            break;

        case 1213:

            textScreen.setTitle("Scoring");
            textScreen.wrapText(lookupText("Scoring"));
            display.setCurrent(textScreen);
            screenState = id;
            break;

        case 1300:
        case 1301:
            Alert soundAlert = new Alert("Info");
            soundAlert.setType(AlertType.INFO);
            soundAlert.setTimeout(2000);
            switch (id) {
            case 1300:
                gameData.soundOn = false;
                soundAlert.setString("Sound on");
                break;
            case 1301:
                gameData.soundOn = true;
                soundAlert.setString("Sound off");
                break;

            }
            // The Sound submenu is replaced by Settings, so Back then goes from 13 to the main
            // menu.
            rebuildMenu(13);

            screenState = 13;

            // The alert shows for 2000 ms, after which the display returns to menuList.
            display.setCurrent(soundAlert, menuList);
            break;
        }
    }

    protected void startApp() {

    }

    protected void pauseApp() {
        // Releases each player's resources. playSound builds a fresh player when it needs one.
        for (int i = 0; i < players.length; i++)
            if (players[i] != null)
                players[i].deallocate();
        if (!gameData.checked)
            gameCanvas.returnToMenu();
    }

    protected void destroyApp(boolean unconditional) {
        // The checked flag is set before saving, so it is stored with the rest of the data.
        // exitCommand calls this method directly.
        gameData.checked = true;
        gameData.save();

        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable s) {
        if (c == List.SELECT_COMMAND || c == selectCommand) {
            int id = 0;
            // A single-digit state, meaning the splash or the main menu, has the Resume offset
            // applied. Deeper menus use the selected index as it is.
            if (screenState / 10 == 0) {
                id = menuList.getSelectedIndex();
                if (!gameData.vibrationOn)
                    id++;
            } else if (screenState / 100 == 0)
                id = menuList.getSelectedIndex();
            else
                id = menuList.getSelectedIndex();
            // For example, Info (12) with index 1 selected gives 121, Help. Back from 1213 gives
            // 121, and Back from 121 gives 12.
            showScreen((screenState * 10) + id);
        } else if (c == backCommand || c == closeCommand)
            showScreen(screenState / 10);
        else if (c == exitCommand)
            destroyApp(true);

    }

    public void prepareGame() {
    }

    /**
     * paint a text to a specified <Graphics>
     */
    public void drawText(Graphics g, String text, int x, int y) {
        
        // Each drawn glyph advances x by 10, and a space advances x by 10 without drawing.
        // Characters outside the three ranges draw nothing and do not move x.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ')
                x = (short) (x + 10);

            if (text.charAt(i) >= 'A' && text.charAt(i) <= 'W') {
                // The frame is the offset from the range start; for example 'C' minus 'A' gives
                // frame 2 of the capitals strip.
                drawSprite(g, capsImage, 10, 10, x, y, text.charAt(i) - 'A', false);
                x = (short) (x + 10);
            } else if (text.charAt(i) >= '0' && text.charAt(i) <= ':') {
                drawSprite(g, numImage, 10, 10, x, y, text.charAt(i) - '0', false);
                x = (short) (x + 10);
            } else if (text.charAt(i) >= 'a' && text.charAt(i) <= '{') {
                // Lowercase tiles are 12 pixels high, while the other strips use 10.
                drawSprite(g, smallImage, 10, 12, x, y, text.charAt(i) - 'a', false);
                x = (short) (x + 10);
            }
        }
    }

    /**
     * paint a Sprite to a specified <Graphics>
     */
    public void drawSprite(Graphics g, Image img, int tileWidth, int tileHeight, int x, int y,
            int f, boolean flipped) {
        // The clip is one tile wide and two pixels taller than the tile. The strip is shifted left
        // by f times the tile width so frame f lands in that window; for example f = 3 and width
        // 10 draw the image at x - 30.
        g.setClip(x, y, tileWidth, tileHeight + 2);
        g.drawImage(img, x - (f * tileWidth), y, Graphics.LEFT | Graphics.TOP);
        // The clip is restored to the full size of menuList so later drawing is not limited to the
        // tile.
        g.setClip(0, 0, ((Canvas) menuList).getWidth(), ((Canvas) menuList).getHeight());
    }

    public void drawNumber(Graphics g, Image img, int x, int y, String number) {
        g.setClip(x, y, 50, 12);
        // Frames are 50 by 12 and the number is 1-based; for example "3" draws the strip at x -
        // 100. A non-numeric string throws NumberFormatException.
        g.drawImage(img, x - ((Integer.parseInt(number) - 1) * 50), y, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, ((Canvas) menuList).getWidth(), ((Canvas) menuList).getHeight());
    }

    void loadSounds() {
        // One try covers the loop, so the first failure leaves that entry and every later entry
        // null.
        try {
            for (int c = 0; c < players.length; c++) {
                players[c] = Manager
                        .createPlayer(
                                new DataInputStream(getClass().getResourceAsStream(
                                        "/sound/" + soundFiles[c])), "audio/midi");
                System.out.println("createsound");
            }
        } catch (Exception e) {
        }
    }

    public void playSound(int id) {
        if (!gameData.soundOn) {
            try {
                // Every other player is released and stopped, so only the requested sound can
                // play.
                for (int c = 0; c < players.length; c++)
                    if (id - 1 != c && players[c] != null) {
                        players[c].deallocate();
                        players[c].stop();
                    }
                int state = players[id - 1].getState();
                Player player = null;
                player = players[id - 1];

                // A player that is not playing is closed and replaced by a new one from the
                // resource, so the sound restarts from its beginning. A player that is already
                // started keeps playing. An id outside 1 to 5 throws, and the exception is
                // ignored.
                if (state != Player.STARTED) {
                    players[id - 1].close();
                    players[id - 1] = Manager.createPlayer(new DataInputStream(getClass()
                            .getResourceAsStream("/sound/" + soundFiles[id - 1])), "audio/midi");
                    players[id - 1].realize();
                    players[id - 1].start();
                }
            } catch (Exception e) {
            }
        }
    }

    

    /**
     * Each record starts with '#'. The key runs to ':', a newline or '#', and the value runs to
     * the next '#' with newlines dropped. For example, "#Theme:Go\nnorth#" stores key "theme" with
     * value "Gonorth". A record whose key is blank is skipped.
     */
    public void loadText(String path) {

        DataInputStream dis = null;
        String s1 = "", s2 = "";
        byte ch;
        int pos = 0;

        try {
            dis = new DataInputStream(getClass().getResourceAsStream(path));
            ch = (byte) dis.read();
            while (ch != -1) {
                s1 = "";
                s2 = "";
                // ignore everything until '#'
                while (ch != -1 && ch != '#')
                    ch = (byte) dis.read();
                ch = (byte) dis.read();
                // Bytes are cast straight to char, so only single-byte characters come through
                // unchanged.
                while (ch != -1 && ch != ':' && ch != '\n' && ch != '#') {
                    s1 = s1 + (char) ch;
                    ch = (byte) dis.read();
                }
                if (s1.trim().length() > 0) {
                    // read the value until the next '#' or -1, skipping line breaks
                    ch = (byte) dis.read();
                    // Stopping at '#' leaves the start of the next record in ch, so the skip loop
                    // at the top of the outer loop ends at once.
                    while (ch != -1 && ch != '#') {
                        if (ch != '\n')
                            s2 = s2 + (char) ch;

                        ch = (byte) dis.read();
                    }
                    keys.addElement(s1.toLowerCase().trim());

                    values.addElement(s2.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Any exception from close, including one when the stream was never opened, is
                // ignored.
                dis.close();
            } catch (Exception e) {
            }
        }

    }

    public String lookupText(String key) {

        try {
            // A missing key makes indexOf return -1, so elementAt throws and null is returned. The
            // key is lowercased here but not trimmed.
            return (String) values.elementAt(keys.indexOf(key.toLowerCase()));

        } catch (Exception e) {
        }

        return null;

    }
}
