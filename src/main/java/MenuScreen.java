import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen menu that draws its own items, soft-key labels and scroll arrows, and handles soft
 * keys and touch itself instead of using the platform command menu.
 */
public class MenuScreen extends Canvas implements Runnable {
    /**
     * Shared by every menu; loaded by the first instance whose load succeeds and reused
     * afterwards.
     */
    static Image upArrow, downArrow;
    public int screenWidth = 240;
    public int screenHeight = 400;
        
    /**
     * Capacity of items is fixed when the array is created, so at most 20 entries can be added;
     * changing maxItems later does not resize it.
     */
    public int maxItems = 20;
    public int listTop = 0;
    public int itemSpacing = 22;

    // reference to the commandlistener
    CommandListener commandListener;
    
    //reference to the Whereismyway
    Whereismyway game;
    
    //title of the current screen
    String title;
    // image for background of menu page
    Image backgroundImage;
    
    // image for secondary menu page
    Image secondaryImage;
    // image for selection box of menu
    Image selectionImage;
    // circle image of the menu
    Image circleImage;

    // number of items and the selected item
    int itemCount = 0, selectedIndex = 0;
    // declare alignment of items to display
    int anchor = Graphics.TOP | Graphics.LEFT;
    // array of all items in the menu 
    String[] items = new String[maxItems];
    //declare window of items to be displayed to the user
    int firstVisible = 0, lastVisible = 0;

    // reference to a left menu button
    Command okCommand;
    // reference of a cancel button
    Command backCommand;

    Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Height of the scroll window; firstVisible..lastVisible spans at most this many entries.
     */
    int visibleRows = 10;
    // the repaint thread    
    Thread thread;

    // whether the repaint loop keeps repainting
    boolean running;

    boolean ready = false;
    
    // variable that stores the height of the font used to display text
    int fontHeight = BitmapFont.getGlyphHeight();

    // constructor stores the game, title and images, and loads the arrow images
    public MenuScreen(Whereismyway game,String title,Image backgroundImage,Image secondaryImage) {
     	// Full-screen mode gives the menu the whole display, so it has to draw the soft-key labels
     	// itself.
     	setFullScreenMode(true);
    	this.game = game;
    	this.title = title;
    	try{
    		this.backgroundImage = backgroundImage;
    		this.secondaryImage = secondaryImage;
    	}catch(Exception e){}
    	try{
	    	// Each arrow is loaded only while still null, so later menus reuse the images.
	    	if(MenuScreen.upArrow == null){
	    		MenuScreen.upArrow = Image.createImage("/mupArrow.png");
	    	}
	    	if(MenuScreen.downArrow == null){
	    		MenuScreen.downArrow = Image.createImage("/mdownArrow.png");
	    	}
    	}catch(Exception e){}
    }
    
    
    // method to keep the selected entry inside the visible window
    private void clampWindow() {
        // scroll window to keep selected index in view
        if (selectedIndex < firstVisible) { // if selected item occurs earlier than the first item in the window
            // Selection moved above the window: the window starts at the selection and extends
            // visibleRows down.
            firstVisible = selectedIndex;   // set first item as selected item
            lastVisible = firstVisible + visibleRows - 1; // set last visible, depending on no. of rows
        } else if (selectedIndex > lastVisible) { // if selected item is more than last visible item 
            lastVisible = selectedIndex;          // set last visible item as selected item 
            // With visibleRows 10, moving to index 12 gives lastVisible 12 and firstVisible 3.
            firstVisible = lastVisible - visibleRows + 1;  // set first visible item according to number of visible rows
        } else if (lastVisible - firstVisible < visibleRows - 1) // if no. of visible rows is less than designated no.
            firstVisible--;  // decrement it
        // correct boundary conditions
        if (lastVisible >= itemCount) // if last visible is greater than total number of items
            lastVisible = itemCount - 1; // set last visible as total num of items -1 
        // After lastVisible is trimmed to itemCount - 1, a short list can push firstVisible below
        // 0; with 3 items and selection 2 it would be -7.
        if (firstVisible < 0) // if first visible item is less than 0
            firstVisible = 0; // set first visible item as 1st item
    }

    // method to handle key presses
    public void keyPressed(int keyCode) {
        // get game key that corresponds to the key pressed
        switch (getGameAction(keyCode)) {

            // if the identifier is up
            case Canvas.UP:
                if (itemCount > 0) {  // if there are items to display
                    // Java's % keeps the sign of the dividend, so from index 0 this yields -1 and
                    // needs the correction below; with 5 items, 0 wraps to 4.
                    selectedIndex = (selectedIndex - 1) % itemCount;  // select previous item
                    // ensure positive result
                    if (selectedIndex < 0) // wrap around to the last item
                    {
                        selectedIndex += itemCount;
                    }
                    clampWindow();  // configure window of rows 
                    repaint();  // repaint canvas
                }
                break;

                // if the identifier is down
            case Canvas.DOWN:
                if (itemCount > 0) {// if there are items to display
                    // From the last item this wraps to 0.
                    selectedIndex = (selectedIndex + 1) % itemCount; // select next item
                    clampWindow(); // configure window of rows
                    repaint(); // repaint canvas
                }
                break;
                
                // FIRE selects the current item the same way the left soft key does.
                case Canvas.FIRE:
                	commandListener.commandAction(okCommand, this);
          
        }
        // Soft keys have no game action, so they are matched on the raw key code.
        switch (keyCode) {

            // if left softkey is pressed
            case -6:

                if (okCommand != null) {   // if there's an menu item command
                    if (commandListener != null) // and listener for handling selections are registered
                    {
                        commandListener.commandAction(okCommand, this);  // execute command action
                    }
                }
                break;
            // if right softkey is pressed 
            case -7:
                if (backCommand != null) { // if there's a back menu item command
                    if (commandListener != null) // and listener for handling selections are registered
                    {
                        commandListener.commandAction(backCommand, this); // execute command action
                    }
                }
                break;
        }
    }
    
    
    
    
    
    // method to handle touch events
    public void pointerPressed(int x, int y) {
        //touch for right and left side button.
        if (x > 0 && x < 45 && y > 300 && y < 400) {
            // A touch in the bottom-left or bottom-right corner is treated as a left or right
            // soft-key press.
            keyPressed(-6);
        } else if (x > 200 && x < 238 && y > 300 && y < 400) {
            keyPressed(-7);
        }
       
        if(game.gameData.vibrationOn){
        	System.out.println(" com in this condtion");
        	//listitem
            if( x>60 && x<200 && y>135 && y<170 && firstVisible < itemCount) {
            	// Tap zones for the first four rows shown are fixed coordinates for a 240x400 layout.
            	// The index is set before firing okCommand, so the listener reads the tapped row
            	// through getSelectedIndex.
            	selectedIndex = firstVisible;
            	commandListener.commandAction(okCommand, this);
              
            }
            else if(x>75 && x<200 && y>175 && y<205 && firstVisible + 1 < itemCount) {
            	selectedIndex = firstVisible + 1;
            	commandListener.commandAction(okCommand, this);
              
            }
            else if(x>75 && x<200 && y>210 && y<245 && firstVisible + 2 < itemCount) {
            	selectedIndex = firstVisible + 2;
            	commandListener.commandAction(okCommand, this);
              
            }
            else if(x>75 && x<200 && y>250 && y<290 && firstVisible + 3 < itemCount) {
            	selectedIndex = firstVisible + 3;
            	commandListener.commandAction(okCommand, this);
              
            }        
            }else
            {
            	System.out.println(" co in else condtion");
            	//listitem
                if( x>60 && x<200 && y>135 && y<170 && firstVisible < itemCount) {
                	selectedIndex = firstVisible;
                	commandListener.commandAction(okCommand, this);
                  
                }
                else if(x>75 && x<200 && y>175 && y<205 && firstVisible + 1 < itemCount) {
                	selectedIndex = firstVisible + 1;
                	commandListener.commandAction(okCommand, this);
                  
                }
                else if(x>75 && x<200 && y>210 && y<245 && firstVisible + 2 < itemCount) {
                	selectedIndex = firstVisible + 2;
                	commandListener.commandAction(okCommand, this);
                  
                }
                else if(x>75 && x<200 && y>250 && y<290 && firstVisible + 3 < itemCount) {
                	selectedIndex = firstVisible + 3;
                	commandListener.commandAction(okCommand, this);
                  
                }                	
            }
    }

    /**
     * Replaces any background passed to the constructor. If one load throws, the images after it
     * stay unset, and paint falls back to a black fill.
     */
    public void loadImages(){
    	try{
    		 backgroundImage = Image.createImage("/menu/menu.jpg");
             selectionImage = Image.createImage("/menu/selection.png");
             circleImage = Image.createImage("/menu/circle.png");    
    	}catch(Exception e){}
    }
    
    // method to paint objects on screen
    public void paint(Graphics g) {
    	game.prepareGame();
        g.setFont(font);
        
        int itemY = 0;
        
        g.setColor(0,0,0);
        if(backgroundImage != null){
        	g.drawImage(backgroundImage, 0, 0, anchor);
        }
        else{
        	// The fallback fill uses the real canvas size rather than screenWidth and
        	// screenHeight.
        	g.fillRect(0, 0, ((Canvas)this).getWidth(), ((Canvas)this).getHeight());
        }
        g.setColor(128, 128, 128);
        if (title.equals("Info")){
        	listTop = 145;
        }
        else{
        	listTop = 145;
        }
        
        // if there are items to display
        if (itemCount > 0) {
            // itemY counts rows from 0 within the window. With a font height of 12, row 2 is drawn
            // at 145 + 2 * (12 + 22) = 213.
            for (int i = firstVisible; i <= lastVisible; ++i, itemY += 1) {
                // if item is selected
                if (selectedIndex == i) {
                        // center the text horizontally
                        int x = (screenWidth - items[i].length() * 10) / 2;
                        int y  = listTop + itemY * (fontHeight + itemSpacing);
                        // render the text on the screen
                        
                        BitmapFont.drawAligned(g, items[i], x,y, 0, 1);
                    
                } else // if item is not selected
                {
                	BitmapFont.drawAligned(g, items[i], (screenWidth - items[i].length() * 10) / 2
                			,listTop + itemY * (fontHeight + itemSpacing), 0, 0);
                }
            }
        } else { // if there is no data to display
            g.drawString("No Data", (screenWidth - g.getFont().stringWidth("No Data")) / 2 + 1, listTop, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(255,255,255);
        if (okCommand != null) {
            // Soft-key labels sit 13 px above the bottom edge, left at x 1 and right at 50 px from
            // the right.
            game.drawNumber(g, game.commandImage,1,screenHeight-13, okCommand.getLabel());
        }
        if (backCommand != null) {
            game.drawNumber(g, game.commandImage, screenWidth-50, screenHeight -13, backCommand.getLabel());

        }
        // The arrows show only when entries lie outside the window.
        if (this.firstVisible > 0 && upArrow != null) {
        	g.drawImage(upArrow, screenWidth/2 - 6, 217,Graphics.TOP|Graphics.LEFT);
        }
        if (lastVisible < itemCount - 1 && downArrow != null) {
        	g.drawImage(downArrow, screenWidth/2 - 6, 217 + upArrow.getHeight(),Graphics.TOP|Graphics.LEFT);
        }

    }
    
    //method to remove a command from a particular screen
    public void removeCommand(Command cmd) {
        // Only clears the reference, so the matching soft key stops dispatching and its label is
        // no longer drawn.
        try {	        	
	        if (cmd == okCommand) {
	            this.okCommand = null;
	        } else if (cmd == this.backCommand) // if it is the back command
	        {
	            this.backCommand = null; // remove reference of the command from the menu
	        }
        } catch (Exception e) {
        }
    }

    /**
     * Commands are kept here instead of being passed to the platform. BACK, CANCEL and EXIT go to
     * the right soft key and everything else to the left; a later command of the same side
     * replaces the earlier one.
     */
    public void addCommand(Command cmd) {
        int type = cmd.getCommandType();
        if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
            this.backCommand = cmd;
        } else {
            this.okCommand = cmd;
        }
    }

    public void setCommandListener(CommandListener cmdListener) {
        commandListener = cmdListener;
    }

    /**
     * The image is ignored; items are drawn as text only.
     */
    public void addItem(String str, Image var) {
        addItem(str);
    }

    public void addItem(String str) {
        items[itemCount] = str;
        itemCount++;
        // The window grows with each added item until it holds visibleRows entries.
        if ((lastVisible - firstVisible) < (visibleRows - 1)) {
            if (lastVisible < itemCount - 1) {
                lastVisible++;
            }
        }
    }

    public void setTitle(String str) {
        title = str;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The flag is ignored, and the scroll window is not adjusted to the new index.
     */
    public void setSelectedIndex(int index, boolean flag) {
        selectedIndex = index;
    }

    public int size() {
        return itemCount;
    }

    /**
     * Later entries shift left by one, and the freed last slot is cleared.
     */
    public void removeItem(int index) {
        if (index < itemCount) {
            if (itemCount > 0) {
                for (int k = index; k < itemCount - 1; k++) {
                    items[k] = items[k + 1];
                }
                items[itemCount - 1] = null;
                itemCount--;
                // Selection steps back only when it was the last visible entry and is now past the
                // end.
                if ((selectedIndex >= itemCount) && selectedIndex != 0) {
                    if (lastVisible == selectedIndex) {
                        selectedIndex--;
                    }
                }
                clampWindow();
                this.repaint();
            }
        }
    }

    // repaint loop of the menu
    public void run() {        
        // get the  current thread
        Thread currentThread = Thread.currentThread();
        // keep executing while the current thread is the same as the stored thread
        while (currentThread == thread) {

            // The loop ends once thread no longer refers to this thread.
            if (running) // if repainting is enabled
            {
                // paint the menu on screen
                this.repaint();
                // sleep and wake up to repaint
                synchronized (this) {
                    try {
                        // About 20 repaints per second while running.
                        this.wait(50);
                    } catch (Exception e) {
                    }
                }
            } else // wait until notified
            {
                synchronized (this) {
                    try {
                        // Parked here until showNotify calls notify.
                        this.wait();
                    } catch (Exception e) {
                    }
                }
                
            }
        }
    }

 
    // event triggered at show notify stage
    public void showNotify() {
    	// Images are reloaded on every show because hideNotify drops them.
    	loadImages();
        if (thread == null) {  // if there's no preceding thread
            // get a new Thread entry
            thread = new Thread(this);
            // start the thread
            thread.start();
        } else {
            // continue with the stored thread
            synchronized (this) {
                try {
                    // Wakes the parked repaint loop instead of starting a second thread.
                    this.notify();  // notify once
                } catch (Exception e) {
                }
            }
        }
    }
    
    public void hideNotify() {
    	// Drops images while hidden to free memory; running false sends the loop into an untimed
    	// wait.
    	backgroundImage = null;
    	selectionImage = null;
    	circleImage = null;
    	running = false;
    }
}
