import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is its own Runnable for gameThread; paint is synchronized on this object, the same
 * monitor run waits on between ticks.
 */
public class GameCanvas extends Canvas	implements Runnable {
	
	/**
	 * Owner used for switching to the menu, sounds (playSound), text and soft-key label drawing,
	 * the players array released on soft-key presses, and destroyApp.
	 */
	Whereismyway display;
	/**
	 * run keeps looping only while this field names the running thread; startLevel and resumeGame
	 * create and start a thread only when it is null, so repeated calls reuse the running loop.
	 */
	Thread gameThread;
	
	/**
	 * Every value shared by the loop, the input handlers and paint lives here; the inline comments
	 * in startLevel give the role each field plays in this class.
	 */
	SaveData gameState;
	
	/**
	 * Fixed play-area size used to place the soft-key labels in paint; the keypad image is drawn
	 * directly below it at y 320.
	 */
	int screenWidth = 240;  //Screen width
	int screenHeight = 320; // Screen height
	
	
	/**
	 * The two soft-key slots. The addCommand and removeCommand overrides below fill and clear
	 * these instead of registering commands with the platform; paint draws their labels and
	 * keyPressed fires them on codes -6 (left) and -7 (right).
	 */
	Command  leftCommand, rightCommand;

	/**
	 * EXIT-type commands land in the right slot: 8 leaves to the menu and 4 saves and quits the
	 * application (see handleCommand).
	 */
	Command key8Command = new Command("8",Command.EXIT,1);
	Command key4Command = new Command("4",Command.EXIT,1);
	
	/**
	 * OK-type commands land in the left slot: 7 saves and returns to the menu after the game ends,
	 * 9 starts the next level.
	 */
	Command key7Command = new Command("7",Command.OK,0);
	Command key9Command = new Command("9",Command.OK, 0);
	
	/**
	 * Also left-slot commands: 2 switches the arrow keys to view scrolling during play and 1
	 * switches back, each replacing the other in that slot.
	 */
	Command key2Command = new Command("2",Command.OK, 0);
	Command key1Command = new Command("1",Command.OK, 0);

	
	/**
	 * Only used to measure the width of the "x" drawn beside the life icon.
	 */
	Font font = Font.getFont(Font.FACE_SYSTEM,
			 Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	
	/**
	 * Sprites loaded by loadGameImages and loadImages; paint and the draw helpers expect them
	 * loaded, and tile1Image's width and height set the cell size in paint.
	 */
	Image	fillBlockImage, backgroundImage, 
			tile1Image, tile2Image, playerBlockImage, tile5Image, tile6Image, tile7Image,
			playerFront1Image, playerFront2Image, playerLeft1Image, playerLeft2Image, playerRight1Image, playerRight2Image, lifeImage, timeImage,
			nowPlayImage, barImage, brainyBlast1Image, brainyBlast11Image, brainyBlast2Image, brainyBlast3Image, brainyBlast4Image, brainyBlast5Image,
			brainyBlast6Image, ballLeftImage, ballRightImage, tile5AnimImage, tile6AnimImage, blast06Image, timeUpImage, glow1Image, glow2Image,
			glow3Image, keyImage, lock1Image, lock2Image, lock3Image, lock4Image, bombImage, fish1Image, fish1AltImage, fish2Image, fish2AltImage,
			fish3Image, fish3AltImage, fish4Image, fish4AltImage, crab4AltImage, crab4Image, crab3Image, crab3AltImage, crab1Image, crab1AltImage,
			crab2Image, crab2AltImage;;

    /*level images*/
	Image levelBackImage, cachedImage1, cachedImage2, cachedImage3, cachedImage4, cachedImage5,
	cachedImage6, cachedImage7, cachedImage8, cachedImage9, cachedImage10, cachedImage11,
	cachedImage12, cachedImage13, cachedImage14, cachedImage15, cachedImage16, cachedImage17,
	cachedImage18, cachedImage19, cachedImage20, cachedImage21, cachedImage22, cachedImage23,
	cachedImage24, cachedImage25, cachedImage26, cachedImage27, cachedImage28;
	
	/*congratulations images*/
	Image congratsBackImage, gameOverBackImage, brainy1Image, brainy2Image, brainy3Image,
	hLetterImage, uLetterImage, rLetterImage, aLetterImage, yLetterImage, xSymbolImage,
	congratsImage;
	
	/**
	 * Flipped by paint on every frame of state 2; run counts a blink step in gameState.lastKey
	 * only while it is true, so the prompt shows on alternate frames and the count advances
	 * roughly every other tick.
	 */
	boolean blinkOn = false;
	/**
	 * Flipped once per play tick by run; paint shows the plain or the animated ball sprite
	 * depending on it.
	 */
	boolean alternateFrame = false;
	
	/**
	 * ballRightReady is set by pushBlock when a ball or heavy block is pushed right; paint shows
	 * ballRightImage once for a ball whose left neighbour is the player and clears it.
	 */
	boolean ballRightReady;
	/**
	 * Mirror of ballRightReady for pushes to the left, used when the player is the ball's right
	 * neighbour.
	 */
	boolean ballLeftReady;
	/**
	 * Result of the last stepPlayer call in movePlayer, reset at the start of each play tick;
	 * paint shows a pushed-ball sprite only while it is true.
	 */
	boolean bumped;
	
	boolean paused = false;
    
	/**
	 * Level templates, one per level index gameState.score, each 12 rows by 18 columns.
	 * loadLevelMap copies the chosen one cell by cell into gameState.board, so play does not
	 * change a template and a restart after a lost life starts from the original layout.
	 */
	byte[][] stageMap0;
	byte[][] stageMap1;
	byte[][] stageMap2;
	byte[][] stageMap3;
	byte[][] stageMap4;
	byte[][] stageMap5;
	byte[][] stageMap6;
	byte[][] stageMap7;
	byte[][] stageMap8;
	byte[][] stageMap9;



	/*
	blocks index  
	0 - free cell
	1 - wall
	2 - soil
	3 - fillblock	
	4 - level exit
	5 - ball
	6 - falling ball
	7 - heavy block
	8 - player
	9 - crab
	10 - fish
	11- key
	12 - lock
	13 - bomb
	14 - bomb blast, turns into a free cell when the blast ends
	15 - crab blast
	
	 */
	
	byte hiddenTilePositions[][]; //Lock cell opened after the key is taken, for each level - row, col
	/**
	 * Row and column of the 8 cell in each template; startLevel places the player here and derives
	 * the on-screen cell from it. Level 1's {6,3} matches the 8 in row 6, column 3 of stageMap1.
	 */
	byte startPositions[][] = {
		{4, 2},
		{6, 3},
		{5, 2},
		{2, 3},
		{5, 8},
		{3, 2},
		{2, 1},
		{7, 3},
		{3, 1},
		{4, 1}
		}; //Player position for each level - row, col
	

	/**
	 * Each entry is the cell holding code 4 in that level's template, e.g. {8,10} in stageMap0;
	 * the glow, ball-entry and player-entry animations are drawn at glowCol*25, glowRow*25 plus
	 * the view offsets.
	 */
	byte glowPositions[][] = {
		{8, 10},
		{11, 15},
		{11, 6},
		{11, 16},
		{11, 1},
		{11, 16},
		{11, 16},
		{11, 15},
		{11, 15},
		{7, 16}
	}; //Exit position for each level - row, col

	/**
	 * Each count must equal half the length of the matching positions row, since startLevel reads
	 * two entries per actor.
	 */
	byte crabCounts[] = {0, 1, 0, 1, 0, 1, 2, 0, 0, 0}; //Crab count for each level
	byte fishCounts[] = {0, 0, 1, 0, 0, 0, 0, 2, 0, 0}; //Fish count for each level
	byte bombCounts[] = {0, 0, 4, 5, 0, 0, 1, 3, 0, 1}; //Bomb count for each level
	
	/**
	 * Flat row, column pairs: level 6 has two crabs, at (9,1) and (4,7). A lone {0} row is not
	 * read because its count is 0.
	 */
	byte crabPositions[][] = {
		{0},
		{1,10},
		{0},
		{1,7},
		{0},
		{2,11},
		{9,1,4,7},
		{0},
		{0},
		{0}
	}; //Crab  for each level are placed here - row, col


	/**
	 * Level 7's {5,11,4,12} gives fish at (5,11) and (4,12), both 10 cells in stageMap7.
	 */
	byte fishPositions[][] = {
		{0},
		{0},
		{4,12},
		{0},
		{0},
		{0},
		{0},
		{5,11,4,12},
		{0},
		{0}
	}; //Fish for each level are placed here - row, col

	
	/**
	 * Level 2's eight entries give four bombs, at (4,7), (10,10), (10,11) and (10,12), matching
	 * the 13 cells in stageMap2.
	 */
	byte bombPositions[][] = {
		{0},
		{0},
		{4,7,10,10,10,11,10,12}, 
		{2,2,10,8,10,9,10,10,10,11}, 
		{0},
		{0},
		{10,15}, 
		{10,4,2,7,1,12},
		{0},
		{7,10},
	}; //Bomb for each level are placed here - row, col
	/**
	 * Copied into requiredKills; the exit accepts the player only when gameState.cursorX equals
	 * it, so level 5's 0 lets the player leave without delivering any ball.
	 */
	byte targetCounts[] = {2, 1, 3, 2, 1, 0, 3, 1, 3, 2}; //Number of balls to drop into the exit before it opens, for each level
	/**
	 * In state 4 the bonus plus the seconds left is added to gameState.stage; finishing level 0
	 * with 37 seconds left adds 1037.
	 */
	int levelBonuses[] = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000}; //Bonus for completing each level
	/**
	 * Only index 0 is read, so every level gets 60 seconds.
	 */
	int levelTimes[] = {60}; //Number of seconds for each level to complete
	
	/**
	 * Copied to gameState.moves on every intro tick (state 1); restarts after a lost life skip the
	 * intro, so lives carry over within a level but return to 3 whenever a level starts with its
	 * intro.
	 */
	byte initialLives = 3;
		
	/**
	 * glowFrame steps 1 to 3 inside drawGlow and past 3 draws nothing; run sets it back to 1 to
	 * loop the glow during play, and in state 4 a value above 3 means the final glow has played.
	 */
	byte glowFrame;
	/**
	 * fishFrame and crabFrame pick between two sprites and are flipped on every drawFish or
	 * drawCrab call, so one value is shared by all fish or all crabs.
	 */
	byte fishFrame;
	byte crabFrame;
	
	/**
	 * lastTickMillis moves forward by exactly 1000 per counted second rather than jumping to the
	 * current time, so the countdown does not drift; resumeGame and showNotify reset it so time
	 * spent away is not counted.
	 */
	long lastTickMillis;
	long currentMillis;
	long elapsedMillis;
	
	/**
	 * Copy of glowPositions for the current level, refreshed by startLevel and resumeGame.
	 */
	byte glowRow;
	byte glowCol;
	/**
	 * Walking frame toggled by drawPlayer on every paint of a moving player.
	 */
	byte charFrame = 1;
	/**
	 * Compared with gameState.cursorX in stepPlayer and drawExitAnim.
	 */
	byte requiredKills;//number of balls required to open the exit
	
	/**
	 * Three frames of the bomb blast, drawn by drawBlast.
	 */
	Image blastImage1;
	Image blastImage2;
	Image blastImage3;
	/**
	 * On-screen keypad drawn below the play area; pointerPressed maps its regions to key codes.
	 */
	Image keypadImage;

	/**
	 * Resets gameState for level index gameState.score (0 to 9) and fills the crab, bomb and fish
	 * tables from the per-level arrays; the SaveData tables must hold at least as many entries as
	 * the largest count. It leaves the loop in state 1 so run plays the intro scroll before play
	 * starts.
	 */
	public void startLevel(){
		
		// Step of updateIntro in pixels per tick; the negative value scrolls the map left and up,
		// and updateIntro flips its sign for the scroll back.
		gameState.gameTime = -5;		//intro scroll step
		// selected is the length of the falling-block queue (inventory and history); it has to be
		// empty before loadLevelMap, which on level 7 queues a block at once.
		gameState.selected = 0;			
		
		gameState.maxTurns = 14;					//Y map offset		
		gameState.turnCount = 0;					//X map offset
		
		gameState.cursorY = 0;		
		
		gameState.colorIndex = startPositions[gameState.score][0];					//Y player position
		gameState.tileType = startPositions[gameState.score][1];					//X player position
		
		
		// rowCount and colCount track the player's cell within the visible window, which
		// movePlayer keeps between 1 and 5 before it scrolls the map instead; level 0 starts at
		// (4,2), giving 3 and 1.
		gameState.rowCount = (byte) (gameState.colorIndex-1);		//Y screen position
		gameState.colCount = (byte) (gameState.tileType-1);		//X screen position
		
	
		// Seconds left; run takes one per second in state 3 and calls loseLife when it reaches 0.
		gameState.timer = levelTimes[0];			//Time left
		gameState.speed = 1;						//intro scroll phase
		gameState.coins = 1;						//game state: intro
		gameState.direction = 0;					//0 - no movement, 1 - up, 2 - down, 3 - left, 4 - right
		// Clears any direction recorded before the level so a held key from the last screen does
		// not move the player.
		gameState.spare = 0;	
		
		gameState.autoSave = false;					//True while the lock opens after the key is taken
		gameState.shape = 0;						//Lock animation frame
		gameState.cursorX = 0;						//Balls dropped into the exit
		gameState.vibrationOn = true;
		
		// showHints, fastMode and muted mark whether any crabs, bombs or fish are still active;
		// the update methods and paint skip a kind entirely once its flag is false.
		gameState.xpLevel = crabCounts[gameState.score];				//The number of crabs;
				
		if(gameState.xpLevel > 0)	gameState.showHints = true;
		else					gameState.showHints = false;
		
		byte x = 0;
		
		// Crab i reads entries 2i and 2i+1 of its level's row, so x walks the pairs; every crab
		// starts heading south (2).
		for(int i = 0; i < gameState.xpLevel; i++)	//checksum = 1 north, 2 south, 3 west, 4 east
		{
			gameState.checksum[i] = 2;
			gameState.headerBytes[i] = crabPositions[gameState.score][x];			
			x++;									//Y position
			gameState.footerBytes[i] = crabPositions[gameState.score][x];			
			x++;									//X position			
		}
		
		gameState.difficulty = 0;							//Crab move tick counter		
		
		gameState.rank = bombCounts[gameState.score];				//The number of bombs;
		if(gameState.rank > 0)		gameState.fastMode = true;
		else					gameState.fastMode = false;
		
		x = 0;
		
		for(int i = 0; i < gameState.rank; i++)
		{
			// tableE is the blast frame for drawBlast; unlocked stays false until the bomb has
			// fallen at least one cell, and moveBomb explodes only a bomb that has.
			gameState.tableE[i] = 1;			
			gameState.tableC[i] = bombPositions[gameState.score][x];
			gameState.unlocked[i] = false;
			x++;								//Y position
			gameState.tableD[i] = bombPositions[gameState.score][x];
			x++;								//X position			
		}
		
		gameState.gold = fishCounts[gameState.score];					//fish;		
		
		if(gameState.gold > 0)		gameState.muted = true;
		else					gameState.muted = false;		
		
		x = 0;		
		for(int i = 0; i < gameState.gold; i++)
		{
			// Fish also start heading down (2); tableA and tableB hold their row and column.
			gameState.signature[i] = 2;
			gameState.tableA[i] = fishPositions[gameState.score][x];
			x++;								//Y position
			gameState.tableB[i] = fishPositions[gameState.score][x];
			x++;								//X position
		}
		
		gameState.mode = 0;							//Fish move tick counter
						
		// run waits this many milliseconds after each tick, so the loop runs at most about ten
		// ticks a second.
		gameState.health = 100;						//time between time ticks		
		// false means arrow keys move the player; true means they scroll the view (see
		// handleCommand and scrollView).
		gameState.hardMode = false;	
		charFrame = 1;
		ballRightReady = false;
		ballLeftReady = false;
		removeCommand(key8Command);
		removeCommand(key4Command);
		removeCommand(key7Command);
		removeCommand(key9Command);
		
		glowRow = glowPositions[gameState.score][0];//Used to show where the player exits
		glowCol = glowPositions[gameState.score][1];
		
		alternateFrame = false;
		
		requiredKills = targetCounts[gameState.score];//balls required to open the exit	
		// Must follow the reset of selected above, since loading level 7 queues a falling block
		// immediately.
		loadLevelMap();	
		// addCommand puts 8 (EXIT type) in the right slot and 2 (OK type) in the left, overwriting
		// whatever they held.
		addCommand(key8Command);
		addCommand(key2Command);		
			
		// Only the first call starts the loop thread; later calls reuse it, and it picks up the
		// new state on its next tick.
		if(gameThread == null)
		{
			gameThread = new Thread(this);
			gameThread.start();
		}
	}
	
	/**
	 * Copies the template for gameState.score into gameState.board cell by cell, taking the size
	 * from stageMap0 since every template is 12 by 18; an index outside 0 to 9 matches no case and
	 * leaves the board as it was.
	 */
	public void loadLevelMap(){ 
		for(int i=0; i<stageMap0.length; i++) { 
			for(int j=0; j<stageMap0[0].length; j++) {
				switch(gameState.score) {
					case 0:
						gameState.board[i][j] = stageMap0[i][j];   
						break;
					case 1: 
						gameState.board[i][j] = stageMap1[i][j];
						break;
					case 2:
						gameState.board[i][j] = stageMap2[i][j];
						break;
					case 3:  
						gameState.board[i][j] = stageMap3[i][j];
						break;
					case 4: 
						gameState.board[i][j] = stageMap4[i][j];  
						break;
					case 5: 
						gameState.board[i][j] = stageMap5[i][j];
						break;
					case 6:  
						gameState.board[i][j] = stageMap6[i][j]; 
						break;
					case 7: 
						gameState.board[i][j] = stageMap7[i][j];
						break;
					case 8: 
						gameState.board[i][j] = stageMap8[i][j];
						break;
					case 9: 
						gameState.board[i][j] = stageMap9[i][j];
						break;
				}
			} 
		}
		// Traced: the heavy block at (4,4) has free cells below, so the immediate update inside
		// pushMovingBlock moves it to (5,4) and keeps it queued.
		if(gameState.score==7) { //level 7 starts with a falling heavy block
			pushMovingBlock((byte)4,(byte)4);
		}
	}
	/**
	 * Clears the right slot if it holds 8 and the left slot if it holds 9 before the menu takes
	 * over; handleCommand sets gameState.checked first so run stops ticking.
	 */
	public void returnToMenu(){
		removeCommand(key8Command);
		removeCommand(key9Command);		
		display.showMenu();
	}
	
	/**Saves the progress to the 'Brainy' record store.*/
	public void saveProgress()
	{
		gameState.checked = true;//stop the game loop
		gameState.vibrationOn = false;		
		// One-byte payload handed to gameState.writeRecord together with the open store.
		byte[] p = new byte[1];	
		RecordStore recordStore = null;
		try 
		{
			gameState.newStore = false;
			
			// Opens the record store named Brainy, creating it when it does not exist.
			recordStore = RecordStore.openRecordStore("Brainy",	true);	
			
			if(gameState.vibrationOn)
				p[0] = 1;
			else
				p[0] = 0;
			
			gameState.writeRecord(recordStore, p, 3);
			
			recordStore.closeRecordStore();			
		} 
		catch (Exception e)
		{
			// If opening failed, recordStore is still null and the close call throws; the inner
			// catch swallows that, so no exception leaves this method.
			try
			{
				recordStore.closeRecordStore();
			}
			catch (Exception closed){}
		}		
	}
	/**
	 * Brings back the soft keys for the saved state, recomputes the level-derived fields that are
	 * not kept in gameState, and restarts the loop. Removing all six commands first empties both
	 * slots before the right ones are added.
	 */
	public void resumeGame(){		
		removeCommand(key8Command);
		removeCommand(key4Command);
		removeCommand(key7Command);
		removeCommand(key9Command);
		removeCommand(key1Command);
		removeCommand(key2Command);			
		
		// States 1 to 5 show the view toggle (1 while scrolling, 2 otherwise) and 8; state 6 shows
		// 9 and 8; states 7 and 8 show 7 and 4. Any other value leaves both slots empty.
		switch(gameState.coins) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			if(gameState.hardMode)
				addCommand(key1Command);
			else
				addCommand(key2Command);
			addCommand(key8Command);	
			break;
		case 6:
			addCommand(key9Command);
			addCommand(key8Command);		
			break;
		case 7:
		case 8:	
			addCommand(key7Command);
			addCommand(key4Command);
			break;
		}
				
		// These come from score-indexed tables rather than gameState, so they are recomputed after
		// a resume.
		requiredKills = targetCounts[gameState.score];
		glowRow = glowPositions[gameState.score][0];
		glowCol = glowPositions[gameState.score][1];
		
		crabFrame = 1;
		fishFrame = 1;
		glowFrame = 1;
		
		// Restart the second counter so time spent away is not taken from the timer.
		lastTickMillis = System.currentTimeMillis();
		
		// Lets run's inner loop tick again.
		gameState.checked = false;
		if(gameThread == null)
		{
			gameThread = new Thread(this);
			gameThread.start();
		}		
	}
	/*
	0 - free cell
	1 - wall
	2 - soil
	3 - fillblock	
	4 - level exit
	5 - ball
	6 - falling ball
	7 - heavy block
	8 - player
	9 - crab
	10 - fish
	11- key
	12 - lock
	14 - bomb blast, turns into a free cell when the blast ends
	15 - crab blast
	*/
	public GameCanvas(Whereismyway display, SaveData gameState									) {		
		// Every template has walls along row 0, row 11, column 0 and column 17 except where an
		// exit (4) is cut into them; the movement, crab and fish code reads x-1, x+1, y-1 and y+1
		// without bounds checks and relies on this border to stay inside the array.
		stageMap0 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1},
				{ 1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1},
				{ 1, 0, 8, 0, 0, 7, 0, 1, 2, 1, 0, 0, 0, 0, 5, 0, 0, 1},			
				{ 1, 3, 3, 3, 3, 3, 3, 1, 2, 1, 3, 3, 3, 1, 1, 1, 1, 1},
				{ 1, 3, 7, 3, 3, 3, 3, 1, 2, 1, 3, 3, 3, 1, 2, 2, 2, 1},
				{ 1, 3, 3, 3, 3, 3, 3, 1, 2, 1, 3, 3, 3, 1, 2, 2, 2, 1},
				{ 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 4, 1, 1, 1, 2, 2, 2, 1},
				{ 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1},
				{ 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1},
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
		};
		
		stageMap1 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 9, 0, 0, 0, 1, 0, 0, 1},//1
				{ 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 1},//2
				{ 1, 3, 1, 3, 3, 3, 3, 7, 3, 1, 11,0, 0, 0, 1, 0, 0, 1},//3		
				{ 1, 3, 1, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 0, 0, 1},//4
				{ 1, 3, 1, 0, 0, 0, 5, 0, 0, 0, 0, 0, 12,0, 0, 0, 0, 1},//5
				{ 1, 3, 1, 8, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1},//6
				{ 1, 3, 1, 3, 3, 3, 1, 1, 1, 3, 3, 3, 3, 3, 1, 0, 0, 1},//7
				{ 1, 3, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 0, 0, 1},//8
				{ 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 0, 0, 1},//9
				{ 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 0, 0, 1},//10
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1, 1}
	
		};
		
		stageMap2 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 3, 3, 3, 3, 1},//1
				{ 1, 0, 3, 3, 3, 3, 3, 3, 3, 3, 0, 1, 0, 3, 3, 3, 3, 1},//2
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 11,3, 3, 3, 3, 1},//3
				{ 1, 0, 0, 2, 3, 5, 3, 13,2, 0, 0, 1, 10,3, 3, 3, 3, 1},//4
				{ 1, 0, 8, 2, 3, 3, 3, 3, 2, 0, 0, 1, 0, 3, 3, 3, 3, 1},//5
				{ 1, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0, 1, 0, 3, 3, 3, 3, 1},//6
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 3, 3, 3, 3, 1},//7
				{ 1, 0, 5, 0, 0, 0, 0, 0, 0, 5, 0, 1, 0, 3, 3, 3, 3, 1},//8
				{ 1, 3, 3, 3, 3, 1, 12,1, 3, 3, 3, 1, 0, 3, 3, 3, 3, 1},//9
				{ 1, 3, 3, 3, 3, 1, 0, 1, 3, 3, 13,13,13,3, 3, 3, 3, 1},//10
				{ 1, 1, 1, 1, 1, 1, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
				};
		
		stageMap3 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 2, 2, 2, 2, 2, 1, 9, 1, 7, 1, 3, 3, 3, 3, 3, 3, 1},//1
				{ 1, 2, 13,8, 3, 2, 1, 0, 1, 12,1, 3, 7, 3, 3, 5, 3, 1},//2
				{ 1, 2, 3, 3, 3, 2, 1, 0, 0, 0, 1, 3, 3, 3, 5, 3, 3, 1},//3
				{ 1, 2, 2, 2, 2, 2, 1, 0, 0, 0, 1, 3, 3, 7, 3, 3, 3, 1},//4
				{ 1, 0, 1, 1, 1, 1, 1, 0, 0, 0, 1, 2, 2, 2, 2, 2, 3, 1},//5
				{ 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 3, 1},//6
				{ 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1},//7
				{ 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1},//8
				{ 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 1},//9
				{ 1, 0, 0, 0, 0, 0, 0, 11,13,13,13,13,2, 0, 0, 0, 0, 1},//10
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1}	
		};
		
		stageMap4 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 12,0, 1},//1
				{ 1, 0, 3, 3, 3, 3, 3, 1, 0, 1, 3, 1, 1, 1, 3, 1, 0, 1},//2
				{ 1, 0, 3, 3, 3, 3, 3, 1, 7, 1, 0, 1, 2, 1, 0, 1, 0, 1},//3		
				{ 1, 0, 3, 3, 3, 3, 3, 1, 7, 1, 0, 1, 2, 1, 0, 1, 0, 1},//4
				{ 1, 0, 3, 3, 3, 3, 3, 1, 8, 1, 0, 1, 1, 1, 0, 1, 0, 1},//5
				{ 1, 0, 3, 3, 3, 3, 3, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 1},//6
				{ 1, 0, 3, 3, 3, 3, 3, 1, 0, 1, 3, 3, 3, 3, 3, 1, 0, 1},//7
				{ 1, 0, 3, 3, 3, 3, 3, 0, 0, 3, 7, 3, 7, 3, 3, 1, 0, 1},//8	
				{ 1, 0, 3, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 1},//9
				{ 1, 0, 3, 1, 0, 0, 0, 11,0, 3, 0, 0, 0, 0, 0, 0, 0, 1},//10
				{ 1, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}//11
				
				
		};
		
		stageMap5 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1},//1
				{ 1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 9, 0, 7, 3, 1, 0, 1},//2
				{ 1, 0, 8, 0, 1, 2, 2, 2, 2, 2, 1, 0, 0, 1, 3, 2, 0, 1},//3
				{ 1, 0, 0, 0, 1, 2, 2, 2, 2, 2, 1, 0, 0, 2, 3, 2, 0, 1},//4
				{ 1, 0, 0, 0, 1, 2, 2, 2, 2, 2, 1, 0, 0, 2, 3, 2, 0, 1},//5
				{ 1, 0, 0, 0, 1, 2, 2, 2, 2, 2, 1, 0, 0, 2, 3, 2, 0, 1},//6
				{ 1, 7, 7, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 2, 3, 2, 0, 1},//7
				{ 1, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 2, 0, 1},//8
				{ 1, 3, 3, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 1, 0, 1},//9
				{ 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 0, 1},//10
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1},//11
				};
		
		stageMap6 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 0, 1},//1
				{ 1, 8, 3, 3, 3, 3, 3, 3, 7, 3, 3, 3, 3, 3, 3, 1, 0, 1},//2
				{ 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 0, 1},//3
				{ 1, 3, 3, 3, 5, 3, 3, 9, 0, 3, 3, 3, 5, 3, 3, 1, 0, 1},//4
				{ 1, 3, 3, 3, 3, 3, 3, 0, 0, 3, 3, 3, 3, 3, 3, 1, 0, 1},//5
				{ 1, 3, 3, 3, 3, 3, 3, 3, 3, 7, 3, 3, 3, 3, 3, 7, 0, 1},//6
				{ 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 7, 0, 1},//7
				{ 1, 3, 3, 3, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 7, 0, 1},//8
				{ 1, 9, 0, 3, 3, 3, 3, 3, 7, 3, 3, 3, 7, 3, 3, 1, 0, 1},//9
				{ 1, 0, 0, 3, 3, 3, 3, 3, 3, 3, 3, 3, 7, 3, 3, 13,0, 1},//10
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1},//11
				
		};
		
		stageMap7 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 3, 3, 1, 0, 1, 3, 2, 0, 0, 0, 0, 13,0, 0, 0, 0, 1},//1
				{ 1, 3, 5, 1, 0, 1, 3, 13,0, 2, 2, 2, 2, 0, 0, 0, 0, 1},//2
				{ 1, 3, 3, 1, 0, 1, 3, 1, 0, 2, 11,2, 2, 0, 0, 0, 0, 1},//3
				{ 1, 3, 3, 1, 7, 1, 3, 1, 0, 2, 2, 2, 10,2, 0, 0, 0, 1},//4	
				{ 1, 3, 3, 1, 0, 1, 3, 1, 0, 0, 2, 10,2, 2, 0, 0, 0, 1},//5
				{ 1, 3, 3, 1, 0, 3, 3, 3, 0, 0, 2, 2, 2, 0, 0, 0, 0, 1},//6
				{ 1, 3, 3, 8, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},//7
				{ 1, 3, 3, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1},//8
				{ 1, 3, 3, 2, 0, 1, 1, 1, 3, 3, 3, 3, 3, 3, 1, 0, 0, 1},//9
				{ 1, 3, 3, 2, 13,2, 2, 2, 3, 3, 3, 3, 3, 3, 12,0, 0, 1},//10
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1, 1},//11
		};
		
		stageMap8 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 0, 0, 0, 0, 0, 1, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1},//1
				{ 1, 0, 3, 3, 3, 0, 2, 7, 2, 0, 3, 0, 3, 3, 3, 3, 0, 1},//2
				{ 1, 8, 3, 3, 3, 0, 2, 7, 2, 0, 3, 0, 3, 3, 3, 3, 0, 1},//3
				{ 1, 0, 3, 3, 3, 0, 2, 7, 2, 0, 5, 0, 3, 3, 3, 3, 0, 1},//4	
				{ 1, 0, 3, 3, 3, 0, 2, 7, 2, 0, 5, 0, 3, 3, 3, 3, 0, 1},//5
				{ 1, 0, 3, 3, 3, 0, 2, 7, 2, 0, 3, 0, 3, 3, 3, 3, 0, 1},//6
				{ 1, 0, 3, 3, 3, 0, 2, 7, 2, 0, 3, 0, 3, 3, 3, 3, 0, 1},//7
				{ 1, 0, 3, 3, 3, 0, 2, 7, 2, 0, 3, 0, 3, 3, 3, 3, 0, 1},//8
				{ 1, 0, 3, 3, 3, 0, 3, 12,3, 0, 0, 0, 0, 0, 0, 0, 0, 1},//9
				{ 1, 0, 0, 0, 0, 0, 11,7, 0, 0, 0, 0, 7, 1, 1, 0, 0, 1},//10
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1, 1},//11
		};
		
		stageMap9 = new byte [][]{
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//0
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1},//1
				{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1},//2
				{ 1, 0, 1, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1},//3
				{ 1, 8, 1, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1},//4
				{ 1, 0, 1, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1},//5
				{ 1, 0, 1, 0, 0, 0, 0, 0, 0, 7, 5, 3, 0, 0, 0, 0, 0, 1},//6
				{ 1, 0, 1, 1, 1, 1, 1, 1, 1, 12,13,1, 1, 1, 1, 1, 4, 1},//7
				{ 1, 3, 3, 3, 1, 3, 3, 3, 1, 3, 1, 3, 3, 3, 3, 3, 3, 1},//8
				{ 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 3, 3, 3, 3, 3, 1},//9
				{ 1, 3, 1, 3, 3, 3, 1, 3, 3, 3, 3, 3, 3, 3, 3, 11,3, 1},//10
				{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},//11
		};
		
		// Lock cell per level, opened by run once the lock animation ends. Levels with {0} have no
		// key in their map, so run never reaches these entries for them.
		hiddenTilePositions = new byte [][]{				
				{0},
				{5,12},
				{9,6},
				{2,9},
				{1,15},
				{0},
				{0},
				{10,14},
				{9,7},
				{7,9}
				};
		
		this.display = display;
		// Full-screen mode gives the canvas the whole display; the soft-key labels are drawn by
		// paint rather than by the platform.
		setFullScreenMode(true);		 
		this.gameState = gameState;			
		
		display.paused = true;
		
	}
	
	/**
	 * Drops references to the level, end-screen, player, key, lock and crab images when the canvas
	 * is hidden; showNotify reloads the player, key, lock and crab sets through loadImages, and
	 * the screen backgrounds are reloaded on demand by their draw methods.
	 */
	public void releaseImages()	{
	
		backgroundImage 		= null;			
		cachedImage11 = null;
		cachedImage12 = null;
		cachedImage13 = null;
		cachedImage14 = null;
		cachedImage15 = null;
		cachedImage16 = null;
		cachedImage17 = null;
		cachedImage18 = null;
		cachedImage19 = null;
		cachedImage20 = null;
		cachedImage21 = null;
		cachedImage22 = null;
		cachedImage23 = null;
		cachedImage24 = null;
		cachedImage25 = null;
		cachedImage26 = null;
		cachedImage27 = null;
		cachedImage28 = null;
		gameOverBackImage = null;
	
		levelBackImage = null;
		cachedImage1 = null;
		cachedImage2 = null;
		cachedImage3 = null;
		cachedImage4 = null;
		cachedImage5 = null;
		cachedImage6 = null;
		cachedImage7 = null;
		cachedImage8 = null;
		cachedImage9 = null;
		cachedImage10 = null;
	
		congratsBackImage = null;	
		brainy1Image = null;
		brainy2Image = null;
		brainy3Image = null;
		hLetterImage = null;
		uLetterImage = null;
		rLetterImage = null;
		aLetterImage = null;
		yLetterImage = null;
		congratsImage = null;
		xSymbolImage = null;
		playerFront1Image 		= null;		
		playerFront2Image 		= null;	
		playerLeft1Image 	= null;		
		playerLeft2Image 	= null;	
		playerRight1Image 	= null;		
		playerRight2Image 	= null;	
		keyImage 				= null;		
		lock1Image 				= null;		
		lock2Image 				= null;		
		lock3Image 				= null;		
		lock4Image 				= null;		
		crab1Image 				= null;	
		crab1AltImage 			= null;	
		crab2Image 				= null;
		crab2AltImage 			= null;
		crab3Image 				= null;	
		crab3AltImage 			= null;	
		crab4AltImage 			= null;
		crab4Image 				= null;

		
	}
	
	/**
	 * Loads the keypad, background, player, key, lock and crab sprites. The first resource that
	 * fails ends the loading and the exception is swallowed, so every field after it keeps its
	 * previous value.
	 */
	public void loadImages()
	{
		try{
			keypadImage = Image.createImage("/keypad.png");
			backgroundImage = Image.createImage("/gameback.jpg");
			playerFront1Image		= Image.createImage("/char/ch_front1.png");
			playerFront2Image = Image.createImage("/char/ch_front2.png");
			playerLeft1Image= Image.createImage("/char/ch_left1.png");
			playerLeft2Image= Image.createImage("/char/ch_left2.png");
			playerRight1Image= Image.createImage("/char/ch_right1.png");
			playerRight2Image= Image.createImage("/char/ch_right2.png");
			keyImage= Image.createImage("/key.png");
			lock1Image= Image.createImage("/lock1.png");
			lock2Image= Image.createImage("/lock2.png");
			lock3Image= Image.createImage("/lock3.png");
			lock4Image= Image.createImage("/lock4.png");
			crab1Image= Image.createImage("/crab1.png");	
			crab1AltImage= Image.createImage("/crab11.png");	
			crab2Image= Image.createImage("/crab2.png");
			crab2AltImage= Image.createImage("/crab22.png");
			crab3Image= Image.createImage("/crab3.png");	
			crab3AltImage= Image.createImage("/crab33.png");	
			crab4AltImage= Image.createImage("/crab4.png");
			crab4Image= Image.createImage("/crab44.png");
			display.paused = true;
		}
		catch (Exception e){
		}
	}
	
	/**
	 * Maps touches on the keypad image (drawn at y 320) to key codes for keyPressed: -1 up, -2
	 * down, -3 left, -4 right. The checks are independent, so a point inside two regions fires
	 * both.
	 */
	public void pointerPressed(int argx, int argy) {
		if(argx>90 && argx<150 && argy>365 && argy<400) {
			keyPressed(-2);
		}
		if(argx>0 && argx<60 && argy>330 && argy<380) {
			keyPressed(-3);
		}
		if(argx>180 && argx<230 && argy>340 && argy<400) {
			keyPressed(-4);
		}
		if(argx>90 && argx<150 && argy>320 && argy<355) {
			keyPressed(-1);
		}
		// Soft-key hit areas follow where paint draws the labels: at y 385 on the end screens
		// (states 6, 7 and 8) and around y 307 otherwise.
		if(gameState.coins==8 || gameState.coins==7 || gameState.coins==6) {
			if(argx>210 && argx<240 && argy>380 && argy<400) {
				keyPressed(-7);
			}
			if(argx>0 && argx<40 && argy>380 && argy<400) {
				keyPressed(-6);
			}	
		}
		else{
			if(argx>210 && argx<240 && argy>290 && argy<330) {
				keyPressed(-7);
			}
			if(argx>0 && argx<40 && argy>290 && argy<330) {
				keyPressed(-6);
			}	
		}
	}
	
	/**
	 * Releasing stops movement: while spare is non-zero, each play tick moves the player one more
	 * cell.
	 */
	public void pointerReleased(int x, int y) {
		gameState.spare = 0;
  }
	
	public void keyReleased(int arg0)
	{
		// Any key release clears the pending direction, even if another direction key is still
		// held.
		gameState.spare = 0;
	}
	public void keyPressed(int arg) {
		// Direction keys register only in play (state 3) while the loop is running; each arrow
		// code has a digit twin, since 50, 52, 54 and 56 are the codes of keys 2, 4, 6 and 8. The
		// soft-key codes -6 and -7 work in any state.
		if ((arg == -4 || arg == 54)&& !gameState.checked && gameState.coins == 3) {
			gameState.spare = 4;
			display.playSound(5);
		} else if ((arg == -1 || arg == 50)&& !gameState.checked && gameState.coins == 3) {			
			gameState.spare = 1;
			display.playSound(5);
		} else if ((arg == -3 || arg == 52)&& !gameState.checked && gameState.coins == 3) {			
			gameState.spare = 3;
			display.playSound(5);
		} else if ((arg == -2 || arg == 56) && !gameState.checked && gameState.coins == 3) {			
			gameState.spare = 2;
			display.playSound(5);
		} else if (arg == -6) {
			// Before running a soft-key command, deallocates the entries 1 to 4 of display.players
			// that exist; entry 0 is left alone.
			for(int i = 1; i < 5; i++)
				if(display.players[i] != null)
					display.players[i].deallocate();
			// If the slot is empty, handleCommand receives null and matches no branch.
			handleCommand(leftCommand);
		} else if (arg == -7) {
			for(int i = 1; i < 5; i++)
				if(display.players[i] != null)
					display.players[i].deallocate();
			handleCommand(rightCommand);
		}
	}
	
	/**
	 * Clears a slot only when it holds this exact command, so removing a command that is not shown
	 * changes nothing.
	 */
	public void removeCommand(Command argCommand){
		try{
			if(argCommand == leftCommand)
			{
				leftCommand = null;
			}
			else if(argCommand == rightCommand)
			{				
				rightCommand = null;
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * BACK, CANCEL and EXIT types go to the right slot and all others to the left, replacing what
	 * was there; a null argument throws inside the try and is ignored.
	 */
	public void addCommand(Command argCommand){		
		try{
			int type = argCommand.getCommandType();
			if(type == Command.BACK || type == Command.CANCEL || type == Command.EXIT )
			{
				rightCommand = argCommand;
			}
			else
			{
				leftCommand = argCommand;
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void handleCommand(Command c){
		
		// Entering scroll mode saves the current offsets so that leaving it can bring the view
		// back near where it was.
		if(c == key2Command && gameState.coins == 3)
		{
			gameState.hardMode = true;//switch to view scrolling
			
			//remember the view offsets to snap back to
			gameState.totalTime = gameState.turnCount;
			gameState.elapsed = gameState.maxTurns;

			removeCommand(key2Command);
			addCommand(key1Command);			
		}
		else if(c == key1Command  && gameState.coins == 3)
		{
			gameState.hardMode = false;
			// Leaving scroll mode converts the horizontal scroll into whole 25-pixel columns of
			// on-screen player movement, clamped so colCount stays between 1 and 5, and sets
			// turnCount to the saved offset shifted by those columns. Example: saved 0, two right
			// scrolls give -40; 40/25 = 1 column, so colCount drops by 1 and turnCount becomes
			// -25.
			if(gameState.totalTime>gameState.turnCount) {
				int ratioX = gameState.totalTime-gameState.turnCount; //amount of move width
				int playerColMove = (((gameState.colCount-1)>=ratioX/25)?ratioX/25:gameState.colCount-1);
				gameState.colCount-=playerColMove;
				gameState.turnCount = gameState.totalTime-25*playerColMove;
			}
			else if(gameState.totalTime<gameState.turnCount) {
				int ratioX = gameState.turnCount-gameState.totalTime; //amount of move width
				int playerColMove = (((5-gameState.colCount)>=ratioX/25)?ratioX/25:5-gameState.colCount);
				gameState.colCount+=playerColMove;
				gameState.turnCount = gameState.totalTime+25*playerColMove;
			}
			// Same conversion for the vertical offset, keeping rowCount between 1 and 5; because
			// scrolling moves in 20-pixel steps, any part of a 25-pixel row left over is dropped.
			if(gameState.elapsed>gameState.maxTurns) {
				int ratioY = gameState.elapsed-gameState.maxTurns; //amount of move height
				int playerRowMove = (((gameState.rowCount-1)>=ratioY/25)?ratioY/25:gameState.rowCount-1);
				gameState.rowCount-=playerRowMove;
				gameState.maxTurns = gameState.elapsed-25*playerRowMove;
			}
			else if(gameState.elapsed<gameState.maxTurns) {
				int ratioY = gameState.maxTurns-gameState.elapsed; //amount of move height
				int playerRowMove = (((5-gameState.rowCount)>=ratioY/25)?ratioY/25:5-gameState.rowCount);
				gameState.rowCount+=playerRowMove;
				gameState.maxTurns = gameState.elapsed+25*playerRowMove;
			}			
			
			removeCommand(key1Command);
			addCommand(key2Command);
		}
		else if(c == key8Command)
		{
			// Stop ticking before the menu is shown so the board does not change behind it.
			gameState.checked = true;		
			returnToMenu();
		}
		else if(c == key9Command)
		{
			// key9 is offered only in state 6, which run reaches only for levels below 9, so score
			// stays within the tables.
			gameState.score++;
			startLevel();
		}
		else if(c == this.key4Command)
		{
			// Both end-of-game commands save first; saveProgress also stops the loop.
			saveProgress();
			display.destroyApp(true);
		}
		else if(c == key7Command)
		{
			saveProgress();
			display.showMenu();
		} 
	}

	/**
	 * Called when the canvas leaves the screen: frees images and pauses the loop.
	 */
	public void hideNotify(){
		releaseImages();
		gameState.checked = true;
	}
	
	/**
	 * Reloads both image sets before unpausing, since paint needs them on the next tick, and
	 * restarts the second counter.
	 */
	public void showNotify() {		
		loadImages();		
		loadGameImages();		
		gameState.checked = false;		
		lastTickMillis = System.currentTimeMillis();		
	}

	public void run(){
		// The outer loop ends when gameThread no longer names this thread; while gameState.checked
		// is true the inner loop does not run.
		Thread t = Thread.currentThread();
		while(t == gameThread) {			
			while(!gameState.checked) {
				switch(gameState.coins) {
					// Intro: scroll the map across and back; updateIntro switches to state 2 when
					// done.
					case 1:
						gameState.moves = initialLives;
						updateIntro();
						break;
					case 2:
						// lastKey counts blink steps; after the intro it starts at 0 and needs
						// four steps (about eight ticks), after a lost life it starts at 1 and
						// needs three.
						if(blinkOn)
							gameState.lastKey++;
						if(gameState.lastKey>3) {									
							// Put the view back at the level's start offsets and restart the
							// second counter so the prompt's time is not taken from the timer.
							gameState.maxTurns = 14;					//Y map offset		
							gameState.turnCount = 0; //X map offset
							gameState.direction = 0;
							lastTickMillis = System.currentTimeMillis();
							gameState.coins = 3;
						}
						break;
					case 3:
						display.playSound(5);
						// Latch the direction once per tick so every step in this tick sees the
						// same value.
						gameState.direction = gameState.spare;	
						bumped = false;
						if(alternateFrame==false)
							alternateFrame = true;
						else
							alternateFrame = false;
						// Crabs, fish and bombs move before the player, so the player's step sees
						// their new cells.
						updateCrabs();		
						updateFishes();
						updateBombs();		
						// tutorialDone is true while the falling-block queue has entries; they
						// advance every third tick, and pushing a block sets phase to 0 so a new
						// block waits a full three ticks.
						if(gameState.tutorialDone) {
							gameState.phase++;
							if(gameState.phase==3) {
								updateMovingBlocks();					
								gameState.phase = 0;
							}
						}
						// Direction keys move the player unless scroll mode is on, in which case
						// they move the view.
						if(gameState.direction != 0 && gameState.hardMode==false) {//when player want to move			
							movePlayer();
						}
						else if(gameState.direction != 0 && gameState.hardMode==true) {
							scrollView();			
						}
						// Keeps the exit glow looping during play once the ball target has been
						// reached.
						if(gameState.cursorY == 2 && glowFrame > 3) {
							glowFrame = 1;
						}
						// After the key is taken, drawLockBurst counts shape up on each paint;
						// once its three frames are done the lock cell is cleared and a ball or
						// heavy block resting on it starts to fall.
						if(gameState.autoSave && gameState.shape > 3) {
							byte x = hiddenTilePositions[gameState.score][0];
							byte y = hiddenTilePositions[gameState.score][1];
							gameState.board[x][y] = 0;
							
							if(gameState.board[x-1][y]==5 || gameState.board[x-1][y] == 7)
								pushMovingBlock((byte)(x-1),y);							
							
							gameState.autoSave = false;						
						}						
						currentMillis = System.currentTimeMillis();						
						// Once at least a second has passed, one second is taken and the reference
						// moves forward 1000 ms; if the loop fell behind, the remaining seconds
						// come off on the following ticks.
						elapsedMillis = currentMillis - lastTickMillis; //spent time								
						if(elapsedMillis >= 1000) // check count down once second
						{						
							gameState.timer--;							
							lastTickMillis += 1000; //advance the last tick
							if(gameState.timer == 0)
							{
								loseLife();
							}
						}
						break;
					case 4:
						// Exit entered: pending 1 to 3 drives the three sinking frames of
						// drawPlayerIntro, then cursorY 4 switches the exit to the glow.
						if(gameState.pending < 3)
							gameState.pending++;
						else
							gameState.cursorY = 4;
						// The level ends once the glow has shown its three frames.
						if(gameState.cursorY == 4 && glowFrame > 3)	{
							// Levels 0 to 8 go to the level-complete screen (state 6) with the
							// next-level key; level 3 finished with 25 seconds left adds 4025 to
							// stage.
							if(gameState.score<9) {
								gameState.volume = 1;
								addCommand(key9Command);
								gameState.stage += levelBonuses[gameState.score]+gameState.timer;	
								updateHighScore();
								gameState.coins = 6;
								display.playSound(2);
							}
							else if(gameState.score==9) {
								gameState.progress = 1;
								removeCommand(key8Command);
								gameState.stage += levelBonuses[gameState.score]+gameState.timer;	
								updateHighScore();
								addCommand(key7Command);
								addCommand(key4Command);							
								gameState.coins = 7;
								
								display.playSound(3);
							}
							removeCommand(key2Command);
							removeCommand(key1Command);
						}					
						break;
					case 5:
						// paint raises subPhase from 1 to 6 while drawing the blast; only after
						// that does run choose between game over and a restart.
						if(gameState.subPhase >= 6) {
							if(gameState.moves <= 0) {
								gameState.lives = 1;
								removeCommand(key2Command);
								removeCommand(key1Command);
								removeCommand(key8Command);
								addCommand(key7Command);
								addCommand(key4Command);
								gameState.coins = 8;
								display.playSound(4);							
							}							
							else {
								// A restart reloads the template and actors, then jumps straight
								// to the prompt (state 2) with lastKey at 1, skipping the intro so
								// moves is not reset.
								startLevel();
								gameState.coins = 2;	
								gameState.lastKey = 1;
								
							}						
						}
						break;
					// States 6 to 8 only count animation steps up to a cap; drawCongrats reads
					// progress to reveal its sprites.
					case 6:
						if(gameState.volume < 5)
							gameState.volume++;
						break;
					case 7:
						if(gameState.progress < 11)
							gameState.progress++;
						break;
					case 8:
						if(gameState.lives < 8)
							gameState.lives++;
						break;
				}
				
				// This class has no notify call, so the wait returns after health milliseconds;
				// paint is synchronized on the same object, and the wait releases the monitor
				// meanwhile.
				synchronized(this) {//frame delay
					try {		
						this.wait(gameState.health);
					} 
					catch(Exception e) {
					}
				}				
				// paint also advances counters run depends on (subPhase, glowFrame, shape,
				// cursorZ, tableE), so those animations move once per repaint.
				repaint();
			}
		}
	}
	
	public void updateHighScore()	{
		// hits keeps the highest value stage has reached.
		if(gameState.stage > gameState.hits)
			gameState.hits = gameState.stage;
	}
	
	public void updateBombs()	{
		// Each bomb still shown as 13 at its recorded cell, and not at row or column 0, gets one
		// moveBomb step per tick. A bomb counts as gone only when its recorded cell reads 0; when
		// all do, fastMode turns off and bombs are no longer updated or drawn.
		if(gameState.fastMode)	{
			int endTestCounter = 0;
			for(int i = 0; i < gameState.rank; i++)	{
				if(gameState.board[gameState.tableC[i]][gameState.tableD[i]] == 13 && gameState.tableC[i] != 0 && gameState.tableD[i] != 0)				
					moveBomb(i);				
				else if(gameState.board[gameState.tableC[i]][gameState.tableD[i]] == 0)				
					endTestCounter++;				
			}			
			if(endTestCounter == gameState.rank)			
				gameState.fastMode = false;			
		}
	}
	
	public void updateFishes()	{	
		// Fish act once every fourth tick: mode counts 0 to 3 and the move happens at 3. A fish
		// whose recorded cell no longer holds 10 counts as gone; when none remain, muted turns
		// off.
		if(gameState.muted)	{	
			int endTestCounter = 0;
			if(gameState.mode == 3) {	
				for(int i = 0; i < gameState.gold; i++)	{		
					if(gameState.board[gameState.tableA[i]][gameState.tableB[i]] == 10)					
						moveFish(gameState.tableA[i], gameState.tableB[i], i);					
					else				
						endTestCounter++;						
				}
				
					if(endTestCounter == gameState.gold)			
						gameState.muted = false;							
				
				gameState.mode = 0;
			}
			else
				gameState.mode++;
		}
	}
	
	public void updateCrabs()	{	
		// Crabs also act every fourth tick, counted by difficulty. A crab whose cell is 15 is
		// mid-blast: tick, started at 1 by detonateBomb, grows on each such update and after it
		// passes 6 the cell is cleared, after which the crab counts as gone.
		if(gameState.showHints)	{			
			int endTestCounter = 0;				
			if(gameState.difficulty == 3) {	
				for(int i = 0; i < gameState.xpLevel; i++)	{		
					if(gameState.board[gameState.headerBytes[i]][gameState.footerBytes[i]] == 9)						
						moveCrab(gameState.headerBytes[i], gameState.footerBytes[i], (byte)i);					
					else if(gameState.board[gameState.headerBytes[i]][gameState.footerBytes[i]] == 15)
					{						
						gameState.tick++;
						if(gameState.tick > 6)	{	
							gameState.board[gameState.headerBytes[i]][gameState.footerBytes[i]] = 0;
						}
					}
					else				
						endTestCounter++;						
				}				
				if(endTestCounter == gameState.xpLevel)			
					gameState.showHints = false;				
				gameState.difficulty = 0;				
			}			
			else			
				gameState.difficulty++;
		}
	}

	
	 /*
		0 - free cell
		1 - wall
		2 - soil
		3 - fillblock	
		4 - level exit
		5 - ball
		6 - falling ball
		7 - heavy block
		8 - player
		9 - crab
		10 - fish
		11- key
		12 - lock
		14 - bomb blast, turns into a free cell when the blast ends
		15 - crab blast
		*/
	public void moveBomb(int i) {
		// A bomb falls one row per call while the cell below is free and is then marked as having
		// fallen.
		if(gameState.board[gameState.tableC[i] + 1][gameState.tableD[i]] == 0) {
			gameState.board[gameState.tableC[i]][gameState.tableD[i]] = 0;				
			gameState.tableC[i]++;				
			gameState.board[gameState.tableC[i]][gameState.tableD[i]] = 13;
			gameState.unlocked[i] = true;
		}
		else if(gameState.unlocked[i]) {
			
			// It explodes once, on the first call after it lands; a bomb that has not fallen stays
			// where it is.
			gameState.unlocked[i] = false;
			
			byte xPos = gameState.tableC[i];
			byte yPos = gameState.tableD[i];
			
			// Level 7 uses a larger area, rows from one above to two below and columns from two
			// left to three right of the bomb; other levels clear the 3-by-3 square.
			if(gameState.score==7)
				explodeArea(1, 2, 2, 3, xPos, yPos);
			else
				explodeArea(1, 1, 1, 1, xPos, yPos);
		}
	}
	/**
	 * left and right extend the area over rows (up and down the board) and up and down extend it
	 * over columns; (1,2,2,3) at (10,4) covers rows 9 to 12 and columns 2 to 7, with row 12
	 * skipped by the bounds check.
	 */
	public void explodeArea(int left, int right, int up, int down, int row, int col) {
		for(int xLoop = row-left; xLoop <= row+right; xLoop++) {
			for(int yLoop = col-up; yLoop <= col+down; yLoop++) {
				
				// Bounds of the 12-by-18 board.
				if(xLoop < 0 || xLoop > 11 || yLoop < 0 || yLoop > 17)
					continue;
				// The centre becomes 14; drawBlast animates it and clears it back to 0 when its
				// frames end.
				if(xLoop == row && yLoop == col) {
					gameState.board[xLoop][yLoop] = 14; //blast								
				}
				else if(gameState.board[xLoop][yLoop] == 13) {							
					explodeArea(left, right, up, down, xLoop, yLoop);						
				}
				else if(gameState.board[xLoop][yLoop] == 8) {							
					gameState.board[xLoop][yLoop] = 0;
					loseLife();
				}
				else if(gameState.board[xLoop][yLoop] != 1 && gameState.board[xLoop][yLoop] != 14 && gameState.board[xLoop][yLoop] != 4 && !(gameState.board[xLoop][yLoop] == 10 && xLoop == row - 2 ))
					gameState.board[xLoop][yLoop] = 0; //clear
			}
		}
	}
	/**
	 * The crab tries the four directions in a fixed order that starts with a clockwise turn from
	 * its heading: up tries right, up, left, down; down tries left, down, right, up; left tries
	 * up, left, down, right; right tries down, right, up, left. It moves only into free cells and
	 * stays put when all four are blocked.
	 */
	void moveCrab(byte x, byte y, byte crabId){
		switch(gameState.checksum[crabId]){
			case 1:	
			System.out.println("up");
				// isCrabBlocked runs first each time and can kill the crab or hold it still.
				if(isCrabBlocked(x, y, crabId)) return;				
				if(gameState.board[x][y + 1] == 0)					
				{
					System.out.println("up right");
					moveCrabRight(x, y, crabId);					
				}
				else if(gameState.board[x - 1][y] == 0)
				{
					moveCrabUp(x, y, crabId);
				}				
				else if(gameState.board[x][y - 1] == 0)					
				{
					System.out.println("up left");
					moveCrabLeft(x, y, crabId);
				}				
				else if(gameState.board[x + 1][y] == 0)				
				{
					System.out.println("up down");
					moveCrabDown(x, y, crabId);
				}				
				break;
				
			case 2:	
				System.out.println("down");
				if(isCrabBlocked(x, y, crabId)) return;	
				if(gameState.board[x][y - 1] == 0)					
				{
					moveCrabLeft(x, y, crabId);
				}				
				else if(gameState.board[x + 1][y] == 0)				
				{
					moveCrabDown(x, y, crabId);
				}				
				else if(gameState.board[x][y + 1] == 0)
				{
					moveCrabRight(x, y, crabId);
				}
				else if(gameState.board[x - 1][y] == 0)
				{
					moveCrabUp(x, y, crabId);
				}
				break;   
				
			case 3:
				System.out.println("left");
				if(isCrabBlocked(x, y, crabId)) return;	
				
				if(gameState.board[x - 1][y] == 0)
				{
					moveCrabUp(x, y, crabId);							
				}		
				else if(gameState.board[x][y - 1] == 0)					
				{
					moveCrabLeft(x, y, crabId);
				}				
				else if(gameState.board[x + 1][y] == 0)				
				{
					moveCrabDown(x, y, crabId);
				}				
				else if(gameState.board[x][y + 1] == 0)
				{
					moveCrabRight(x, y, crabId);
				}
				break;   
				
			case 4:	
				System.out.println("right");
				if(isCrabBlocked(x, y, crabId)) return;	
				
				if(gameState.board[x + 1][y] == 0)				
				{
					moveCrabDown(x, y, crabId);
				}				
				else if(gameState.board[x][y + 1] == 0)
				{
					moveCrabRight(x, y, crabId);
				}
				else if(gameState.board[x - 1][y] == 0)
				{
					moveCrabUp(x, y, crabId);							
				}		
				else if(gameState.board[x][y - 1] == 0)					
				{
					moveCrabLeft(x, y, crabId);
				}			
				break;  
		}
	}
	
	boolean isCrabBlocked(byte x, byte y,byte crabId)
	{	
		// A player next to the crab on any side removes the crab and costs the player a life.
		if(gameState.board[x - 1][y] == 8)
		{
			killCrab(x,y, crabId);
			return true;
		}
		if(gameState.board[x + 1][y] == 8)
		{
			killCrab(x,y, crabId);
			return true;
		}
		if(gameState.board[x][y + 1] == 8)
		{
			killCrab(x,y, crabId);
			return true;
		}
		if(gameState.board[x][y - 1] == 8)
		{
			killCrab(x,y, crabId);
			return true;
		}	
		// While blocks are falling, a heavy block directly above holds the crab still; if a queued
		// block's recorded row is the row above, the crab is blown up.
		if(gameState.board[x - 1][y] == 7 && gameState.tutorialDone)
		{
			//check if the crab walking directly under a heavy moving block
			for(int i = 0; i < gameState.selected; i++) {
				if((x-1) ==gameState.inventory[i]) {
					//crushed by the falling block
					detonateBomb(x,y);
				}
				
			}
			return true;
		}		
		return false;
	}
	
	void killCrab(int x, int y, int crabId) {
		// Zeroing the recorded position points later lookups at board[0][0], a wall in every map,
		// so updateCrabs counts the crab as gone and paint skips it.
		gameState.board[x][y] = 0;	
		//Crab is found and removed
		gameState.headerBytes[crabId] = 0;
		gameState.footerBytes[crabId] = 0;			
		loseLife();				
	}
	
	/**
	 * Enters the lost-life state (coins 5). subPhase runs from 1 to 6 while paint draws the blast
	 * frames. After that, run either restarts the level or, when moves has reached 0 or below,
	 * shows game over. Each call takes one life, even when several happen in the same frame.
	 */
	void loseLife() {
		// colorIndex and tileType stay put so the blast is drawn where the player was.
		gameState.board[gameState.colorIndex][gameState.tileType] = 0;			
		gameState.coins = 5;
		gameState.moves--;
		gameState.subPhase = 1;
	}
	
	/**
	 * Each of the four moves clears the old cell, writes the crab code 9 in the new one, records
	 * the new heading (1 up, 2 down, 3 left, 4 right) and updates the one coordinate that changed:
	 * headerBytes for the row, footerBytes for the column.
	 */
	void moveCrabLeft(byte x, byte y, byte crabId) {
		gameState.board[x][y] = 0;
		gameState.board[x][(byte) (y - 1)] = 9;
		gameState.checksum[crabId] = 3; 
		gameState.footerBytes[crabId] = (byte) (y - 1);
	}
	
	void moveCrabRight(byte x,byte y, byte crabId) {
		gameState.board[x][y] = 0;
		gameState.board[x][(byte) (y + 1)] = 9;
		gameState.checksum[crabId] = 4; 
		gameState.footerBytes[crabId] = (byte) (y + 1);
	}
	
	void moveCrabUp(byte x, byte y, byte crabId) {
		gameState.board[x][y] = 0;
		gameState.board[(byte) (x - 1)][y] = 9;
		gameState.checksum[crabId] = 1; 
		gameState.headerBytes[crabId] = (byte) (x - 1);
	}
	
	void moveCrabDown(byte x, byte y, byte crabId) {	
		gameState.board[x][y] = 0;
		gameState.board[(byte) (x + 1)][y] = 9;
		gameState.checksum[crabId] = 2; 
		gameState.headerBytes[crabId] = (byte) (x + 1);						
	}
	
	void moveFish(byte x,byte y,int fishId) {
		// The fish steps one cell along its heading, then turns to face the player.
		byte newX=x,newY=y;
		boolean moved = false;
		switch(gameState.signature[fishId]){			
			case 1:	newX--;			
				// Hitting the player ends the move; fishHitPlayer removes the fish and costs a
				// life.
				if(fishHitPlayer(newX,newY, fishId)) return;
				// A vertical step is allowed only if it does not pass the player's row (here, not
				// above it); horizontal steps test the player's column the same way.
				if(gameState.colorIndex<=newX) 
					moved = moveFishIfFree(newX,newY, fishId);
				break;				
			case 2:	newX++;				
				if(fishHitPlayer(newX,newY, fishId)) return;					
				if(gameState.colorIndex>=newX)
					moved = moveFishIfFree(newX,newY, fishId);					
				// A key directly above the fish's old cell drops into that cell, so a fish
				// swimming down drags the key behind it.
				if(moved && gameState.board[newX-2][newY]==11) { //key drops behind the fish
					gameState.board[newX-2][newY] = 0;
					gameState.board[newX-1][newY] = 11;
				}
				break;
			case 3: newY--;
				if(fishHitPlayer(newX,newY, fishId)) return;					
				if(gameState.tileType<=newY)
					moved = moveFishIfFree(newX,newY, fishId);					
				break;				
			case 4: newY++;	
				if(fishHitPlayer(newX,newY, fishId)) return;					
				if(gameState.tileType>=newY)
					moved = moveFishIfFree(newX,newY, fishId);										
				break;	
			
		}
		// Once in the player's row it turns toward the player along the row: fish column 12 and
		// player column 9 give ratioX 3, so it turns left (3).
		if(newX==gameState.colorIndex && moved) {
			byte ratioX = (byte)(newY-gameState.tileType);  //followed player
			if(ratioX>0)//player on the left
				gameState.signature[fishId] = 3;
			else if(ratioX<0)//player on the right
				gameState.signature[fishId] = 4;			
		}
		else if(newY==gameState.tileType && moved) {
			// In the player's column it turns vertically toward the player. Failing both, the
			// branches below head toward the player along the first free direction, checking up,
			// down, left, right, and using the position from before this move.
			byte ratioY = (byte)(newX-gameState.colorIndex);
			if(ratioY>0)//player above
				gameState.signature[fishId] = 1;
			else if(ratioY<0)//player below
				gameState.signature[fishId] = 2;			
		}
		else if(x>gameState.colorIndex && gameState.board[x-1][y]==0)//head up towards the player
			gameState.signature[fishId] = 1;
		else if(x<gameState.colorIndex && gameState.board[x+1][y]==0)//head down towards the player
			gameState.signature[fishId] = 2;
		else if(y>gameState.tileType && gameState.board[x][y-1]==0)//head left towards the player
			gameState.signature[fishId] = 3;
		else if(y<gameState.tileType && gameState.board[x][y+1]==0)//head right towards the player
			gameState.signature[fishId] = 4;		
	}
	
	boolean fishHitPlayer(byte x,byte y,int fishId) {
		// Only the player code 8 in the target cell counts; the fish's cell and recorded position
		// are zeroed so later updates treat it as gone.
		if(gameState.board[x][y] == 8)	{
			gameState.board[gameState.tableA[fishId]][gameState.tableB[fishId]] = 0;
			gameState.tableA[fishId] = 0;
			gameState.tableB[fishId] = 0;
			loseLife();
			return true;
		}
		return false;
	}
	
	boolean moveFishIfFree(byte x,byte y,int fishId){
		// Fish move only into free cells (0); soil, blocks, keys and other actors stop them.
		if(gameState.board[x][y] == 0) {
			gameState.board[gameState.tableA[fishId]][gameState.tableB[fishId]] = 0;
			gameState.board[x][y] = 10;				//New fish location			
			gameState.tableA[fishId] = x;
			gameState.tableB[fishId] = y;			
			return true;
		}
		return false;
	}
	
	void updateIntro(){
		// Three phases keyed on speed: scroll left 5 px per tick until turnCount reaches -185 (37
		// ticks), scroll up from 14 until maxTurns reaches -46 (12 ticks), then flip the step to
		// +5 and scroll right until turnCount is back to 0 (37 ticks). The last test is an
		// equality, which holds because -185 is a multiple of 5.
		if(gameState.speed == 1 || gameState.speed == 3)
			gameState.turnCount += gameState.gameTime;
		if(gameState.turnCount <= -184 && gameState.speed == 1)
			gameState.speed = 2;
		if(gameState.speed == 2)
			gameState.maxTurns += gameState.gameTime;
		if(gameState.maxTurns <= -46 && gameState.speed == 2) {
			gameState.speed = 3;	
			gameState.gameTime = -gameState.gameTime;
		}		
		if(gameState.speed == 3 && gameState.turnCount == 0) {
			gameState.lastKey = 0;
			gameState.coins = 2;
		}
	}
	
	void movePlayer(){
		// Clears the player's cell, moves the index one step and lets stepPlayer accept or undo
		// it. Inside the window (rows and columns 1 to 5) an accepted step moves the on-screen
		// counter; at the window edge it scrolls the map 20 px instead, and does nothing once the
		// offset limit is reached.
		gameState.board[gameState.colorIndex][gameState.tileType] = 0;		
		switch(gameState.direction)	{
			case 1:
				if(gameState.rowCount > 1) {
					gameState.colorIndex--;				
					bumped = stepPlayer();				
					if(bumped) {					
						gameState.rowCount--;						
						pushBlock();
					}					
				}
				else if(gameState.maxTurns < 54) {
						gameState.colorIndex--;					
						bumped = stepPlayer();					
						if(bumped) {						
							gameState.maxTurns += 20;						
							pushBlock();
						}
				}				
				break;				
			case 2:
				if(gameState.rowCount < 5) {					
					gameState.colorIndex++;					
					bumped = stepPlayer();				
					if(bumped) {					
						gameState.rowCount++;						
						pushBlock();
					}					
				}
				else if(gameState.maxTurns > -86) {
						gameState.colorIndex++;					
						bumped = stepPlayer();					
						if(bumped) {						
							pushBlock();
							gameState.maxTurns -= 20;
						}
				}
				break;
			case 3:
				if(gameState.colCount > 1) {					
					gameState.tileType--;					
					bumped = stepPlayer();				
					if(bumped) {						
						gameState.colCount--;						
						pushBlock();
					}					
				}
				else if(gameState.turnCount < 40) {					
					gameState.tileType--;					
					bumped = stepPlayer();					
					if(bumped) {						
						pushBlock();						
						gameState.turnCount += 20;
					}					
				}		
				break;
			case 4:
				if(gameState.colCount < 5) {					
					gameState.tileType++;
					bumped = stepPlayer();
					if(bumped) {						
						gameState.colCount++;
						pushBlock();
					}					
				}
				else if(gameState.turnCount > -220) {					
					gameState.tileType++;					
					bumped = stepPlayer();					
					if(bumped) {						
						pushBlock();						
						gameState.turnCount -= 20;
					}					
				}	
				break;
		}		
		// In state 4 (cursorY 3) the player has gone into the exit and is not written back;
		// drawPlayerIntro draws it there.
		if(gameState.cursorY!=3)
			gameState.board[gameState.colorIndex][gameState.tileType] = 8;		
	}
	
	/**
	 * Returns true when the step stands. A false return has usually moved the index back to the
	 * starting cell; in the exit and enemy cases it is left on the target.
	 */
	public boolean stepPlayer(){	
		// Picking up the key succeeds at once and starts the lock animation (shape 1).
		if( gameState.board[gameState.colorIndex][gameState.tileType] == 11 ) //Key taken
		{
			gameState.board[gameState.colorIndex][gameState.tileType] = 0;
			gameState.autoSave = true;
			gameState.shape = 1;
			return true;
		}		
		switch(gameState.direction)	{
			
			case 1://UP	
				// Bombs, walls, exits, locks and soil block an upward step; fill blocks (3) and
				// free cells are entered, and movePlayer's write of 8 replaces the fill block. The
				// exit test holds in play because movePlayer runs only in state 3.
				if(gameState.board[gameState.colorIndex][gameState.tileType] == 13
				||	gameState.board[gameState.colorIndex][gameState.tileType] == 1
				|| (gameState.board[gameState.colorIndex][gameState.tileType] == 4 && gameState.coins == 3)
				|| gameState.board[gameState.colorIndex][gameState.tileType] == 12
				|| gameState.board[gameState.colorIndex][gameState.tileType] == 2) {
					
					gameState.colorIndex++;
					return false;
				}				
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 7
					|| gameState.board[gameState.colorIndex][gameState.tileType] == 5) {
					//blocks cannot be pushed upwards
					gameState.colorIndex++;
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 9){
					// Walking into a crab or fish removes it and costs a life.
					removeCrabUnderPlayer();
					loseLife();
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 10)			{						
					removeFishUnderPlayer();
					loseLife();
					return false;	
				}
				
				break;
				
			case 2:	//DOWN - the exit opens once enough balls are dropped into it
				// With the target met, entering the exit starts state 4 and leaves the index on
				// the exit cell.
				if(gameState.board[gameState.colorIndex][gameState.tileType] == 4 && gameState.cursorX == requiredKills)		{					
					gameState.pending = 1;
					glowFrame = 1;
					gameState.coins = 4;
					gameState.cursorY = 3;
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 13
				 ||	gameState.board[gameState.colorIndex][gameState.tileType] == 14
				 ||	gameState.board[gameState.colorIndex][gameState.tileType] == 12
				 || gameState.board[gameState.colorIndex][gameState.tileType] == 1
				 || (gameState.board[gameState.colorIndex][gameState.tileType] == 4 && gameState.cursorX != requiredKills)
				 || gameState.board[gameState.colorIndex][gameState.tileType] == 2) {				 				 	
					gameState.colorIndex--;
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 6
						|| gameState.board[gameState.colorIndex][gameState.tileType] == 7
						|| gameState.board[gameState.colorIndex][gameState.tileType] == 5) {
						//blocks cannot be pushed downwards
						gameState.colorIndex--;
						return false;
					}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 9)	{						
					removeCrabUnderPlayer();
					loseLife();
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 10)		{						
					removeFishUnderPlayer();					
					loseLife();
					return false;	
				}
				break;
				
			case 3:				
				// A cell that is part of a queued falling stack cannot be entered sideways.
				if(!isCellFree(gameState.colorIndex, gameState.tileType))
				{					
					gameState.tileType++;		
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 1
				|| (gameState.board[gameState.colorIndex][gameState.tileType] == 4 && gameState.coins == 3)
				|| gameState.board[gameState.colorIndex][gameState.tileType] == 12
				|| gameState.board[gameState.colorIndex][gameState.tileType] == 2)				{					
					gameState.tileType++;		
					return false;
				}
				else if((gameState.board[gameState.colorIndex][gameState.tileType] == 13)
						|| gameState.board[gameState.colorIndex][gameState.tileType] == 7
						|| gameState.board[gameState.colorIndex][gameState.tileType] == 5) {				
					
					// Pushing: the index moves to the cell beyond the block; if that cell is not
					// free the index goes back to the start and the step fails, otherwise it stays
					// there and pushBlock steps back one cell to move the block.
					gameState.tileType--;	
					if(gameState.board[gameState.colorIndex][gameState.tileType] != 0)	{
					
						gameState.tileType += 2;	
						return false;
					}
				}		
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 9)	{						
					removeCrabUnderPlayer();
					loseLife();
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 10)		{						
					removeFishUnderPlayer();					
					loseLife();
					return false;	
				}				
				break;
			case 4: //RIGHT				
				if(!isCellFree(gameState.colorIndex, gameState.tileType))
				{					
					gameState.tileType--;		
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 1
				|| (gameState.board[gameState.colorIndex][gameState.tileType] == 4 && gameState.coins == 3)
				   || gameState.board[gameState.colorIndex][gameState.tileType] == 12
				|| gameState.board[gameState.colorIndex][gameState.tileType] == 2)				{							
					gameState.tileType--;
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 13
						|| gameState.board[gameState.colorIndex][gameState.tileType] == 7
						|| gameState.board[gameState.colorIndex][gameState.tileType] == 5) {				
					// Same push protocol to the right.
					gameState.tileType++;	
					if(gameState.board[gameState.colorIndex][gameState.tileType] != 0)	{
						gameState.tileType -= 2;
						return false;
					}
				}					
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 9)	{					
					loseLife();
					removeCrabUnderPlayer();
					return false;
				}
				else if(gameState.board[gameState.colorIndex][gameState.tileType] == 10) {						
					removeFishUnderPlayer();					
					loseLife();		
					return false;	
				}				
				break;
		}
		return true;		
	}
	
	/**
	 * Clears the crab on the player's target cell; its recorded position is kept, so updateCrabs
	 * later finds no 9 there and counts it as gone.
	 */
	public void removeCrabUnderPlayer() {
		for(int i = 0; i < gameState.xpLevel; i++) { 
			//Find the crab that we bump into
			if((gameState.colorIndex == gameState.headerBytes[i]) && (gameState.tileType == gameState.footerBytes[i]))			{	
				gameState.board[gameState.headerBytes[i]][gameState.footerBytes[i]] = 0;			
			}
		}
	}
	
	/**
	 * Same as removeCrabUnderPlayer for fish; updateFishes then counts the fish as gone.
	 */
	public void removeFishUnderPlayer() {
		for(int i = 0; i < gameState.gold; i++) { 
			//Find the fish that we bump into
			if((gameState.colorIndex == gameState.tableA[i]) && (gameState.tileType == gameState.tableB[i]))			{	
				gameState.board[gameState.tableA[i]][gameState.tableB[i]] = 0;			
			}
		}
	}
	/**
	 * Runs after an accepted step. Each branch first moves the index back one cell toward where
	 * the player came from: for a plain step that is the cleared old cell, so the index is
	 * returned; for a push it is the block, which is copied to the cell beyond. The block's old
	 * cell is not cleared here because movePlayer writes the player over it.
	 */
	public void pushBlock()	{
		switch(gameState.direction)	{
		case 2: //DOWN	
			gameState.colorIndex--;			
			if(gameState.board[gameState.colorIndex][gameState.tileType] == 7 || gameState.board[gameState.colorIndex][gameState.tileType] == 5)
			{
				byte bb = gameState.board[gameState.colorIndex][gameState.tileType];
				gameState.colorIndex++; 				
				gameState.board[gameState.colorIndex][gameState.tileType] = bb;
				gameState.colorIndex--;				
			}
			else
				gameState.colorIndex++;			
			// Queues the cell above the player's old position, so a ball or block that rested
			// there starts to fall.
			queueMovingBlock((byte)(gameState.colorIndex - 2), gameState.tileType);
			break;
		case 3: //LEFT
			gameState.tileType++;
			if(gameState.board[gameState.colorIndex][gameState.tileType] == 7 || gameState.board[gameState.colorIndex][gameState.tileType] == 5)	{
			
				byte bb = gameState.board[gameState.colorIndex][gameState.tileType];
				gameState.tileType--;				
				gameState.board[gameState.colorIndex][gameState.tileType] = bb;
				
				// A pushed block with a free cell below starts falling at once; one with a crab
				// below blows the crab up and clears itself.
				if(gameState.board[gameState.colorIndex + 1][gameState.tileType] == 0)		{					
					pushMovingBlock(gameState.colorIndex,gameState.tileType);			
					gameState.phase = 0;
				}
				else if(gameState.board[gameState.colorIndex + 1][gameState.tileType] == 9) {
					detonateBomb((byte)(gameState.colorIndex + 1),gameState.tileType);
					gameState.board[gameState.colorIndex + 1 - 1][gameState.tileType] = 0;
				}
				gameState.tileType++;		
											
				// A ball pushed onto the cell directly above the exit drops in and counts toward
				// the target.
				if(gameState.board[gameState.colorIndex][gameState.tileType-1] == 5 ) {
					if(gameState.board[gameState.colorIndex + 1][gameState.tileType-1] == 4) {
						gameState.board[gameState.colorIndex][gameState.tileType-1] = 0;
						incrementGoal();
					}
				}	
				ballLeftReady = true;
			}
			else if(gameState.board[gameState.colorIndex][gameState.tileType] == 13) {
				//push the bomb along
				for(int i = 0; i < gameState.rank; i++) {
					// Moves the recorded column of the pushed bomb so updateBombs keeps tracking
					// it.
					if(gameState.tableC[i] == gameState.colorIndex && gameState.tableD[i] == gameState.tileType)
						gameState.tableD[i]--;
				}
				byte bb = gameState.board[gameState.colorIndex][gameState.tileType];
				gameState.tileType--;
				gameState.board[gameState.colorIndex][gameState.tileType] = bb;
				gameState.tileType++;
			}
			else
				gameState.tileType--;	
			// The cell above the player's old position, one column right of the new one.
			queueMovingBlock((byte)(gameState.colorIndex - 1), (byte)(gameState.tileType + 1));
			break;			
		case 4: //RIGHT
			gameState.tileType--;	
			if((gameState.board[gameState.colorIndex][gameState.tileType] == 7 || gameState.board[gameState.colorIndex][gameState.tileType] == 5))	{
			
				byte bb = gameState.board[gameState.colorIndex][gameState.tileType];
				gameState.tileType++;
				gameState.board[gameState.colorIndex][gameState.tileType] = bb;
								
				if(gameState.board[gameState.colorIndex + 1][gameState.tileType] == 0)	{					
					pushMovingBlock(gameState.colorIndex,gameState.tileType);			
					gameState.phase = 0;
				}
				else if(gameState.board[gameState.colorIndex + 1][gameState.tileType] == 9) {
					detonateBomb((byte)(gameState.colorIndex + 1),gameState.tileType);
					gameState.board[gameState.colorIndex + 1 - 1][gameState.tileType] = 0;
				}
				gameState.tileType--;
									
				if(gameState.board[gameState.colorIndex][gameState.tileType+1] == 5 ) {
					if(gameState.board[gameState.colorIndex + 1][gameState.tileType+1] == 4) {
						gameState.board[gameState.colorIndex][gameState.tileType+1] = 0;
						incrementGoal();
					}
				}	
				ballRightReady = true;
			}
			else if(gameState.board[gameState.colorIndex][gameState.tileType] == 13) {
				//push the bomb along
				for(int i = 0; i < gameState.rank; i++) {
					if(gameState.tableC[i] == gameState.colorIndex && gameState.tableD[i] == gameState.tileType)
						gameState.tableD[i]++;
				}
				byte bb = gameState.board[gameState.colorIndex][gameState.tileType];
				gameState.tileType++;
				gameState.board[gameState.colorIndex][gameState.tileType] = bb;
				gameState.tileType--;
			}
			else			
				gameState.tileType++;
			// The cell above the player's old position, one column left of the new one.
			queueMovingBlock((byte)(gameState.colorIndex - 1), (byte)(gameState.tileType - 1));
			break;
		}
	} 
	
	public void incrementGoal()	{		
		// Counts a ball delivered to the exit and starts the three-frame ball-entry animation in
		// drawExitAnim.
		gameState.cursorX++;	
		
		gameState.cursorY = 1;
		gameState.cursorZ = 1;
	}
	public void queueMovingBlock(byte x, byte y)	{
		// Adds a ball or heavy block to the falling queue unless it is already part of a queued
		// stack; the queue arrays are indexed by selected, which is reset only when all entries
		// have finished or by startLevel.
		if(!isCellFree(x, y)) return;
		if((gameState.board[x][y] == 7 || gameState.board[x][y] == 5) )
		{
			gameState.tutorialDone = true;	
			gameState.inventory[gameState.selected] = x;
			gameState.history[gameState.selected] = y;
			gameState.selected++;
			gameState.phase = 0;	
		}
	}

	/**
	 * For each queue entry, walks upward from its recorded row through the contiguous balls,
	 * falling balls and heavy blocks in its column and reports the cell as taken if it lies in
	 * that stack. Finished entries have row 0, a wall in every map, so they add nothing. Example:
	 * entry (5,4) with 7 at rows 5 and 4 and a free row 3 covers (5,4) and (4,4).
	 */
	boolean isCellFree(byte x, byte y) {		
		//check if other cell also heavy blocks
		for(int j = 0; j < gameState.selected; j++) {
			for(byte i = (byte)(gameState.inventory[j]); //x
			gameState.board[i][gameState.history[j]] == 5 ||		
			gameState.board[i][gameState.history[j]] == 6 || gameState.board[i][gameState.history[j]] == 7 ; i--) {
				
				if(x ==i && y == gameState.history[j]) {
					return false;
				}
			}
		}
		return true;
	}
	
	public void updateMovingBlocks() {	
		// Advances every queued entry by one row; row 0 marks a finished entry, since row 0 is
		// wall in every map.
		int endTestCounter = 0;
		int dropDist = 0;
		int dummyTest = 0;

		for(int i = 0; i < gameState.selected; i++)	{
			
			if(gameState.inventory[i] != 0)	{			
						dummyTest = gameState.inventory[i] - 1;
				if(gameState.board[gameState.inventory[i] - 1][gameState.history[i]] != 7
						&& gameState.board[gameState.inventory[i]][gameState.history[i]] != 5) {
				
					dummyTest = gameState.inventory[i];
					dummyTest++;
					while(gameState.board[dummyTest][gameState.history[i]] == 0) {
						dummyTest++;				
						dropDist++;
					}
				}				
				
				// A ball switches to the falling-ball code 6 when dropDist is above 2, and a
				// falling ball returns to 5 on the following update.
				if(dropDist > 2 && gameState.board[gameState.inventory[i]][gameState.history[i]] == 5)		{			
					gameState.board[gameState.inventory[i]][gameState.history[i]] = 6;					
				}
				else if(gameState.board[gameState.inventory[i]][gameState.history[i]] == 6)	{		
					if (gameState.board[gameState.inventory[i]][gameState.history[i]] != 4)
					gameState.board[gameState.inventory[i]][gameState.history[i]] = 5;
				}

				// start is the moving cell and top the cell below; the entry's row moves down by
				// one before the outcome is known.
				int start = gameState.inventory[i];
				int top = ++gameState.inventory[i];
				// A falling piece arriving on the player costs a life directly, entering state 5
				// as loseLife does.
				if(gameState.board[start + 1][gameState.history[i]] == 8)		{				
					gameState.coins = 5;
					gameState.subPhase = 1;
					gameState.moves--;
				}
				
				// Free below: the whole stack of balls and blocks above the moving cell shifts
				// down by one. Example: 7 at row 5 with 5 at row 4 and row 6 free ends with 7 at
				// row 6, 5 at row 5 and row 4 cleared.
				if(gameState.board[gameState.inventory[i]][gameState.history[i]]== 0) {					
					while(gameState.board[start][gameState.history[i]] == 5 || //ball
							gameState.board[start][gameState.history[i]] == 7 || //heavy
							gameState.board[start][gameState.history[i]] == 6) { //falling ball
						
						gameState.board[top][gameState.history[i]] = gameState.board[start][gameState.history[i]];
						top = start;						
						start--;
					}
					gameState.board[top][gameState.history[i]] = 0;
				}				
				else if(gameState.board[gameState.inventory[i]][gameState.history[i]] == 9)
				{
					// Landing on a crab blows it up and removes the falling piece; the entry is
					// finished.
					detonateBomb(gameState.inventory[i],gameState.history[i]);			
					gameState.board[start][gameState.history[i]] = 0;
					gameState.inventory[i] = 0;
				}
				else if(gameState.board[gameState.inventory[i]][gameState.history[i]] == 13)
				{	
				
				byte crab1Head = gameState.inventory[i];
				byte crab1Foot = gameState.history[i];
				
				// Landing on a bomb explodes it with a level-specific area: levels 2 and 3 cover
				// rows r-2 to r+1 and columns c-1 to c+1, level 7 rows r-2 to r and columns c-1 to
				// c+3, other levels the 3-by-3 square.
				if(gameState.score==2 || gameState.score==3)
					 explodeArea(2, 1, 1, 1, crab1Head, crab1Foot);
				else if(gameState.score==7)
					explodeArea(2, 0, 1, 3, crab1Head, crab1Foot);
				else
					explodeArea(1, 1, 1, 1, crab1Head, crab1Foot);
					
					gameState.board[start][gameState.history[i]] = 0;
					gameState.inventory[i] = 0;				
				}
				else if(gameState.board[gameState.inventory[i]][gameState.history[i]] == 4
				&& (gameState.board[gameState.inventory[i]-1][gameState.history[i]] == 6
				|| gameState.board[gameState.inventory[i]-1][gameState.history[i]] == 5
				|| gameState.board[gameState.inventory[i]-1][gameState.history[i]] == 8)) 
				{ 
					// Landing on the exit removes each ball stacked in the column above it,
					// counting each toward the target.
					for(int j = gameState.inventory[i] - 1; gameState.board[j][gameState.history[i]] == 5
					 || gameState.board[j][gameState.history[i]] == 6; j--)	{							
						gameState.board[j][gameState.history[i]] = 0;
						incrementGoal();
					}
					gameState.inventory[i] = 0;
				} 
				else
					gameState.inventory[i] = 0;
				
			}				
			else
				endTestCounter++;
		}
		
		// When every entry has finished, the queue is emptied and the every-third-tick updates
		// stop.
		if(endTestCounter == gameState.selected)		{					
			gameState.selected = 0;
			gameState.tutorialDone = false;				
		}		
	}
	/*
	0 - free cell
	1 - wall
	2 - soil
	3 - fillblock
	4 - level exit
	5 - ball
	6 - falling ball
	7 - heavy block
	8 - player
	9 - crab
	10 - fish
	11- key
	13 - bomb
	14 - bomb blast, turns into a free cell when the blast ends
	15 - crab blast
	 */
	public void detonateBomb(byte row, byte col) {
		// tick starts the crab-blast countdown read by updateCrabs and drawBrainyBlast.
		gameState.tick = 1;
		for(int i = row - 1; i <= row + 1; i++) {
			for(int j = col - 1; j <= col + 1; j++) {					
				// Clears the 3-by-3 square around the cell except walls and blasts.
				if((gameState.board[i][j] != 1 && gameState.board[i][j] != 14))
					gameState.board[i][j] = 0;
			}
		}
		//check kill crab if yes replace symbol to crab blast	
		for(int i = 0; i < gameState.xpLevel; i++) {
			// A crab recorded exactly at the centre becomes 15, the crab blast that updateCrabs
			// later clears.
			if(gameState.headerBytes[i] == row && gameState.footerBytes[i]==col) {
				gameState.board[gameState.headerBytes[i]][gameState.footerBytes[i]] = 15;
			}
		}
	}
	
	
	
	
	
	/**
	 * Draws background and keypad, the board tiles, then crabs, bombs and fish on top (their codes
	 * have no case in the tile loop), the top bar with time and lives, any state overlay and the
	 * soft-key labels. It also moves several animation counters forward, so each repaint is one
	 * animation step.
	 */
	public synchronized void paint(Graphics g)
	{	
		display.prepareGame();
		g.drawImage(backgroundImage, 0,0, Graphics.TOP|Graphics.LEFT);;		
		g.drawImage(keypadImage, 0,320, 0);;
	
		for(int i = 0; i < gameState.board.length; i++) { 
			for(int j = 0; j < gameState.board[0].length; j++) {
				// Pixel position of cell (i,j): with 25-pixel tiles, maxTurns 14 and row 4 give y
				// = 114.
				int k =gameState.maxTurns + i * tile1Image.getHeight(); //Y offset
				int m = gameState.turnCount + j * tile1Image.getWidth(); //X offset
				switch(gameState.board[i][j])	{
					case 1: //wall bricks
						g.drawImage(tile1Image, m, k, Graphics.TOP|Graphics.LEFT);
						break;
					case 2: //soil
						g.drawImage(tile2Image,m,k, Graphics.TOP|Graphics.LEFT);;
						break;
					case 3: //fill block
						g.drawImage(fillBlockImage, m,k, Graphics.TOP|Graphics.LEFT);;
						break;
					case 4: //exit
						// The exit cell hosts the overlay chosen by cursorY (ball entering, glow,
						// player sinking), drawn at glowRow/glowCol before the exit tile itself.
						switch(gameState.cursorY)
						{
							case 1:
								drawExitAnim(g);
								break;
							case 2:
								drawGlow(g);
								break;
							case 3:
								drawPlayerIntro(g);
								break;
							case 4:
								drawGlow(g);
								break;
						}						
						g.drawImage(playerBlockImage, m,k, Graphics.TOP|Graphics.LEFT);;
						break;
					case 5: //ball
						int j1 = j, j2 = j;
						// The pushed-ball sprite shows for one frame when the player stands on the
						// side the ball was pushed from; the flag is cleared as it is used.
						if(gameState.board[i][--j1] == 8 && bumped && ballRightReady)	{
							ballRightReady = false;
							g.drawImage(ballRightImage,m,k, Graphics.TOP|Graphics.LEFT);
						}
						else if(gameState.board[i][++j2] == 8 && bumped && ballLeftReady)	{
							ballLeftReady = false;
							g.drawImage(ballLeftImage,m,k, Graphics.TOP|Graphics.LEFT);
						}
						else if(!alternateFrame) {
							g.drawImage(tile5Image,m,k, Graphics.TOP|Graphics.LEFT);
						}
						else
							g.drawImage(tile5AnimImage,m,k, Graphics.TOP|Graphics.LEFT);						
						break;
					case 6: //falling ball
						g.drawImage(tile6Image,m,k, Graphics.TOP|Graphics.LEFT);
						break;
					case 7: //heavy block
						g.drawImage(tile7Image,m,k, Graphics.TOP|Graphics.LEFT);
						break;
					case 8: //player
						// A standing player uses the front sprite; a moving one alternates frames
						// through drawPlayer.
						if(gameState.direction == 0)
							g.drawImage(playerFront1Image, m,k, Graphics.TOP|Graphics.LEFT);
						else
							drawPlayer(g, m, k);
						break;		
					case 11://key
						g.drawImage(keyImage,m,k, Graphics.TOP|Graphics.LEFT);
						break;
					case 12: //lock
						// While the lock is opening, drawLockBurst advances its frame on each
						// paint.
						if(!gameState.autoSave)
							g.drawImage(lock1Image,m,k, Graphics.TOP|Graphics.LEFT);
						else
						{
							drawLockBurst(g, m, k);
						}
						break;
				}
			}
		}
		if(gameState.showHints) {
			for(int i = 0; i < gameState.xpLevel; i++) { 
				// Crabs are drawn from their own tables; a crab in blast state 15 shows the blast
				// frame given by tick, with the crab-specific first frame.
				if(gameState.board[gameState.headerBytes[i]][gameState.footerBytes[i]] == 9)
				{
					int k = gameState.maxTurns + gameState.headerBytes[i] * tile1Image.getHeight();
					int m = gameState.turnCount + gameState.footerBytes[i] * tile1Image.getWidth();
					drawCrab(g, m, k, i);
				}
				else if(gameState.board[gameState.headerBytes[i]][gameState.footerBytes[i]] == 15)
				{
					drawBrainyBlast(g, gameState.headerBytes[i], gameState.footerBytes[i], gameState.tick, true);				
				}
			}
		}
		if(gameState.fastMode) {
			for(int i = 0; i < gameState.rank; i++)	{
				int k = gameState.maxTurns + gameState.tableC[i] * tile1Image.getHeight();
				int m = gameState.turnCount + gameState.tableD[i] * tile1Image.getWidth();				
						
				// A bomb shows its sprite while 13 and its blast frames while 14; drawBlast
				// finishes the blast on its fourth call.
				if(gameState.board[gameState.tableC[i]][gameState.tableD[i]] == 13) {
					g.drawImage(bombImage,m,k, Graphics.TOP|Graphics.LEFT);;
				}
				else if(gameState.board[gameState.tableC[i]][gameState.tableD[i]] == 14) {
					drawBlast(g, m, k, i);
				}
			}
		}
		if(gameState.muted) { 
			for(int i = 0; i < gameState.gold; i++) {
				int k = gameState.maxTurns + gameState.tableA[i] * tile1Image.getHeight();
				int m = gameState.turnCount + gameState.tableB[i] * tile1Image.getWidth();
				
				try
				{
					if(gameState.board[gameState.tableA[i]][gameState.tableB[i]] == 10) 
						drawFish(g, m, k, i);
				}
				catch(Exception e){}			
			}
		}		

		// this is a banner at the top of the screen
		g.drawImage(barImage, 0, 0, Graphics.TOP|Graphics.LEFT);;		 
		g.drawImage(timeImage, 1, 0, Graphics.TOP|Graphics.LEFT);;
		display.drawText(g, String.valueOf(gameState.timer),timeImage.getWidth()+3,2);		
		
		String numLives = String.valueOf(gameState.moves + "");
		
		// Life icon and "x" sit right-aligned, leaving room for the count drawn 11 px from the
		// right edge.
		g.drawImage(lifeImage, (getWidth()) -(font.stringWidth("x"))-lifeImage.getWidth()-13,0, Graphics.TOP|Graphics.LEFT);
		g.drawString("x",
				(getWidth()) -(font.stringWidth("x"))-12, -5, Graphics.TOP
						| Graphics.LEFT);
		display.drawText(g, numLives,(getWidth()-11),5);
		
		switch(gameState.coins) {
			case 2:
				// The start prompt appears on every other frame; the flag flipped here is what run
				// counts in lastKey.
				if(blinkOn) {
					g.drawImage(nowPlayImage, getWidth()/2, getHeight()/2-nowPlayImage.getHeight()/2, Graphics.TOP|Graphics.HCENTER);
					blinkOn = false;
				}
				else
					blinkOn = true;
				break;				
			case 5:
				// Each paint advances the life-lost blast by one frame up to 6, which run waits
				// for.
				if(gameState.subPhase < 6)							
					gameState.subPhase++;
				
				drawBrainyBlast(g, gameState.colorIndex, gameState.tileType, gameState.subPhase, false);
				// A timer at 0 means the life was lost to time, so the time-up image is shown over
				// the blast.
				if(gameState.timer == 0)			
					g.drawImage(timeUpImage, getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);				
				break;	
			case 6:
				drawIntroScreen(g);
				break;
			case 7:
				drawCongrats(g);
				break;
			case 8:
				drawGameOver(g);
				break;			
		}
				
		if(leftCommand != null)
		{
			// Left labels 2 and 1 sit at y 307, just inside the play area's bottom; the others are
			// drawn at y 385 in the keypad region, matching pointerPressed's hit areas.
			if(leftCommand.getLabel()=="2" || leftCommand.getLabel()=="1" )
			display.drawNumber(g, display.commandImage, 1, screenHeight-13, leftCommand.getLabel());
			else
				display.drawNumber(g, display.commandImage, 1, 385, leftCommand.getLabel());
		}
		
		if(rightCommand != null)
		{
			// The right label 8 is drawn at y 307 during play and at y 385 on the end screens.
			if(rightCommand.getLabel()=="8" && gameState.coins!=8 && gameState.coins!=7 && gameState.coins!=6 ){
				System.out.println("////////"+gameState.coins);
				display.drawNumber(g, display.commandImage, screenWidth-50, screenHeight-13, rightCommand.getLabel());
			}
			else
				display.drawNumber(g, display.commandImage, screenWidth-50, 385, rightCommand.getLabel());		
		}
	}
	
	public void drawIntroScreen(Graphics g)
	{
		try
		{
			// The background is reloaded only when releaseImages has dropped it.
			if(levelBackImage == null)
				levelBackImage = Image.createImage("/level/back.jpg");
		}
		catch(Exception e){}
	
		g.drawImage(levelBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		switch(gameState.volume)
		{
			case 1:
		}
	}
	
	public void drawGameOver(Graphics g)
	{
		try
		{
			// Like drawIntroScreen, loads its background only when it is missing.
			if(gameOverBackImage == null)
				gameOverBackImage = Image.createImage("/game_over/gameover_back.jpg");
		}
		catch(Exception e){}
	
		g.drawImage(gameOverBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		
		switch(gameState.lives)
		{
			case 1:
		}
	}
	
	public void drawCongrats(Graphics g)
	{
		try
		{
			// Loads the eleven congratulation images, then draws the score and the reveal step
			// chosen by progress, which run raises from 1 to 11.
			congratsBackImage = Image.createImage("/congrates/back.jpg");						
			brainy1Image = Image.createImage("/congrates/brainy1.png");
			brainy2Image = Image.createImage("/congrates/brainy2.png");
			brainy3Image = Image.createImage("/congrates/brainy3.png");
			hLetterImage = Image.createImage("/congrates/H.png");
			uLetterImage = Image.createImage("/congrates/U.png");
			rLetterImage = Image.createImage("/congrates/R.png");
			aLetterImage = Image.createImage("/congrates/A.png");
			yLetterImage = Image.createImage("/congrates/Y.png");
			congratsImage = Image.createImage("/congrates/congrats.png");
			xSymbolImage = Image.createImage("/congrates/xsymbol.png");
		}
		catch(Exception e){}
	
		g.drawImage(congratsBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);	
		display.drawText(g, "Score", 51, 40);
		g.setColor(95, 21, 1);
		g.drawString(":",115,30, Graphics.TOP | Graphics.LEFT);
		display.drawText(g, gameState.stage + "",130, 40);
		// Steps 1 to 11 move the character sprite right while letters appear one by one; steps 9
		// to 11 add the banner at three x positions.
		switch(gameState.progress)
		{
			case 1:
				g.drawImage(brainy3Image, -2, 103, Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				g.drawImage(brainy1Image, 39, 102, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				break;
			case 3:
				g.drawImage(brainy2Image, 43, 103, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				break;
			case 4:
				g.drawImage(brainy1Image, 72, 102, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				break;
			case 5:
				g.drawImage(brainy2Image, 70, 102, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				break;
			case 6:
				g.drawImage(brainy1Image, 107, 101, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 72, 185, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aLetterImage, 92, 188, Graphics.TOP | Graphics.LEFT);
				break;
			case 7:
				g.drawImage(brainy3Image, 111, 103, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 72, 185, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aLetterImage, 92, 188, Graphics.TOP | Graphics.LEFT);
				break;
			case 8:
				g.drawImage(brainy1Image, 133, 102, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 72, 185, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aLetterImage, 92, 188, Graphics.TOP | Graphics.LEFT);
				g.drawImage(yLetterImage, 112, 181, Graphics.TOP | Graphics.LEFT);
				break;
			case 9:
				g.drawImage(brainy3Image, 123, 103, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 72, 185, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aLetterImage, 92, 188, Graphics.TOP | Graphics.LEFT);
				g.drawImage(yLetterImage, 112, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(congratsImage,-40, 108, Graphics.TOP | Graphics.LEFT);
				break;
			case 10:
				g.drawImage(brainy1Image, 152, 101, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 72, 185, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aLetterImage, 92, 188, Graphics.TOP | Graphics.LEFT);
				g.drawImage(yLetterImage, 112, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(xSymbolImage, 133, 177, Graphics.TOP | Graphics.LEFT);
				g.drawImage(congratsImage, 13, 108, Graphics.TOP | Graphics.LEFT);
				break;
			case 11:
				g.drawImage(brainy1Image, 152, 101, Graphics.TOP | Graphics.LEFT);
				g.drawImage(hLetterImage, 3, 186, Graphics.TOP | Graphics.LEFT);
				g.drawImage(uLetterImage, 33, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 52, 178, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rLetterImage, 72, 185, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aLetterImage, 92, 188, Graphics.TOP | Graphics.LEFT);
				g.drawImage(yLetterImage, 112, 181, Graphics.TOP | Graphics.LEFT);
				g.drawImage(xSymbolImage, 133, 177, Graphics.TOP | Graphics.LEFT);
				g.drawImage(congratsImage, 21, 108, Graphics.TOP | Graphics.LEFT);
				break;
		}
	}
	
	public void drawPlayerIntro(Graphics g)
	{
		// pending 1 to 3 draws the player at the exit 7, 12 and 17 px below the cell top minus the
		// sprite height, so it sinks into the exit.
		switch(gameState.pending)
		{
			case 1:
				g.drawImage(playerFront1Image, gameState.turnCount + glowCol * 25, gameState.maxTurns + glowRow * 25 - playerFront1Image.getHeight() + 7, Graphics.TOP | Graphics.LEFT);;
				break;
			case 2:
				g.drawImage(playerFront1Image, gameState.turnCount + glowCol * 25, gameState.maxTurns + glowRow * 25 - playerFront1Image.getHeight() + 12, Graphics.TOP | Graphics.LEFT);;
				break;
			case 3:
				g.drawImage(playerFront1Image, gameState.turnCount + glowCol * 25, gameState.maxTurns + glowRow * 25 - playerFront1Image.getHeight() + 17, Graphics.TOP | Graphics.LEFT);;
				break;
		}
	}
	
	public void drawGlow(Graphics g)
	{
		// Draws one of three glow frames at the exit and advances glowFrame; past 3 nothing is
		// drawn until run resets it.
		switch(glowFrame)
		{
			case 1:
				g.drawImage(glow1Image, gameState.turnCount + glowCol * 25, gameState.maxTurns + glowRow * 25 - glow1Image.getHeight() + 6, Graphics.TOP | Graphics.LEFT);;
				glowFrame++;
				break;
			case 2:
				g.drawImage(glow2Image, gameState.turnCount + glowCol * 25 - 7, gameState.maxTurns + glowRow * 25 - glow2Image.getHeight() + 8, Graphics.TOP | Graphics.LEFT);;
				glowFrame++;
				break;
			case 3:
				g.drawImage(glow3Image, gameState.turnCount + glowCol * 25 - 7, gameState.maxTurns + glowRow * 25 - glow3Image.getHeight() + 8, Graphics.TOP | Graphics.LEFT);;
				glowFrame++;
				break;
		}
	}	
	
	public void drawPlayer(Graphics g, int argx, int argy)	{
		// Picks the sprite set from the direction and alternates the two frames on every call.
		switch(gameState.direction)	{		
			case 1: case 2: // move top or bottom
				if(charFrame == 1)
					g.drawImage(playerFront1Image,argx, argy, Graphics.TOP|Graphics.LEFT);					
				else					
					g.drawImage(playerFront2Image,argx, argy, Graphics.TOP|Graphics.LEFT);
				break;
			case 3: // move left
				if(charFrame == 1)
					g.drawImage(playerLeft1Image,argx, argy, Graphics.TOP|Graphics.LEFT);					
				else
					g.drawImage(playerLeft2Image,argx, argy, Graphics.TOP|Graphics.LEFT);;
				break;
			case 4: // move right
				if(charFrame == 1)
					g.drawImage(playerRight1Image,argx, argy, Graphics.TOP|Graphics.LEFT);					
				else
					g.drawImage(playerRight2Image,argx, argy, Graphics.TOP|Graphics.LEFT);
				break;
		}
				
		if(charFrame == 1)
			charFrame = 2;		
		else		
			charFrame = 1;		
	}	
	
	public void drawExitAnim(Graphics g)	{	
		// cursorZ 1 to 3 are the ball-entry frames started by incrementGoal; on frame 3 the exit
		// switches to the looping glow if the target is met, or goes back to no overlay.
		switch(gameState.cursorZ)	{
			case 1:
				g.drawImage(tile6Image, gameState.turnCount + glowCol * 25, gameState.maxTurns + glowRow * 25 - tile6Image.getHeight() + 9, Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				g.drawImage(tile6AnimImage, gameState.turnCount + glowCol * 25, gameState.maxTurns + glowRow * 25 - tile6AnimImage.getHeight() + 11, Graphics.TOP | Graphics.LEFT);
				break;
			case 3:
				g.drawImage(blast06Image, gameState.turnCount + glowCol * 25, gameState.maxTurns + glowRow * 25 - blast06Image.getHeight() + 7, Graphics.TOP | Graphics.LEFT);				
				
				if(gameState.cursorX == requiredKills)	{							
					glowFrame = 1;
					gameState.cursorY = 2;
				}
				else				
					gameState.cursorY = 0;
				
				break;
		}
		gameState.cursorZ++;	
	}
	
	public void drawBrainyBlast(Graphics g, byte i, byte j, int blastFrame, boolean crabDeath)	{		
		// Draws frame blastFrame centred 10 px into cell (i,j): cell (4,2) with offsets 0 and 14
		// puts the centre at x 60, y 124. crabDeath chooses the other first frame.
		switch(blastFrame) {				
			case 1:
				if(crabDeath)
					g.drawImage(brainyBlast11Image, gameState.turnCount + j * 25 + 10 - brainyBlast11Image.getWidth()/2, gameState.maxTurns + i * 25 + 10 - brainyBlast11Image.getHeight()/2, Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(brainyBlast1Image, gameState.turnCount + j * 25 + 10 - brainyBlast1Image.getWidth()/2, gameState.maxTurns + i * 25 + 10 - brainyBlast1Image.getHeight()/2, Graphics.TOP | Graphics.LEFT);
				break;					
			case 2:
				g.drawImage(brainyBlast2Image, gameState.turnCount + j * 25 + 10 - brainyBlast2Image.getWidth()/2, gameState.maxTurns + i * 25 + 10 - brainyBlast2Image.getHeight()/2, Graphics.TOP | Graphics.LEFT);;
				break;
			case 3:
				g.drawImage(brainyBlast3Image, gameState.turnCount + j * 25 + 10 - brainyBlast3Image.getWidth()/2, gameState.maxTurns + i * 25 + 10 - brainyBlast3Image.getHeight()/2, Graphics.TOP | Graphics.LEFT);;
				break;
			case 4:
				g.drawImage(brainyBlast4Image, gameState.turnCount + j * 25 + 10 - brainyBlast4Image.getWidth()/2, gameState.maxTurns + i * 25 + 10 - brainyBlast4Image.getHeight()/2, Graphics.TOP | Graphics.LEFT);;
				break;
			case 5:
				g.drawImage(brainyBlast5Image, gameState.turnCount + j * 25 + 10 - brainyBlast5Image.getWidth()/2, gameState.maxTurns + i * 25 + 10 - brainyBlast5Image.getHeight()/2, Graphics.TOP | Graphics.LEFT);;
				break;
			case 6:
				g.drawImage(brainyBlast6Image, gameState.turnCount + j * 25 + 10 - brainyBlast6Image.getWidth()/2, gameState.maxTurns + i * 25 + 10 - brainyBlast6Image.getHeight()/2, Graphics.TOP | Graphics.LEFT);;
				break;
			}
	}	
	
	public void drawBlast(Graphics g, int argx, int argy, int i)	{	
		// tableE counts the bomb's blast frames; on the fourth call the blast cell is cleared and
		// the bomb's position zeroed so updateBombs skips it from then on.
		switch(gameState.tableE[i]) {				
			case 1:				
				//Blast animation position
				g.drawImage(blastImage1,argx + 10 - blastImage1.getWidth()/2, argy + 10 - blastImage1.getHeight()/2, Graphics.TOP | Graphics.LEFT);
				break;			
			case 2:
				g.drawImage(blastImage2,argx + 10 - blastImage2.getWidth()/2, argy + 10 - blastImage2.getHeight()/2, Graphics.TOP | Graphics.LEFT);
				break;				
			case 3:
				g.drawImage(blastImage3,argx + 10 - blastImage3.getWidth()/2, argy + 10 - blastImage3.getHeight()/2, Graphics.TOP | Graphics.LEFT);
				break;
			case 4:										
				gameState.board[gameState.tableC[i]][gameState.tableD[i]] = 0;	
				gameState.tableC[i] = 0;
				gameState.tableD[i] = 0;
				break;
		}
		gameState.tableE[i]++;	
	}
	
	public void drawLockBurst(Graphics g, int argx, int argy)	{	
		// shape counts lock frames 1 to 3; run opens the lock once it passes 3.
		switch(gameState.shape)	{				
			case 1:
				g.drawImage(lock2Image,argx, argy, Graphics.TOP|Graphics.LEFT);
				break;			
			case 2:
				g.drawImage(lock3Image,argx, argy, Graphics.TOP|Graphics.LEFT);
				break;								
			case 3:
				g.drawImage(lock4Image,argx, argy, Graphics.TOP|Graphics.LEFT);
				break;								
		}
		gameState.shape++;	
	}
	
	public void drawCrab(Graphics g, int argx, int argy, int i)
	{
		// Sprite chosen by heading (1 north, 2 south, 3 west, 4 east); crabFrame flips after every
		// crab drawn.
		switch(gameState.checksum[i])
		{
			case 1://north
    			if(crabFrame == 1)					
    				g.drawImage(crab1Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(crab1AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;    			
			
			case 2:
				if(crabFrame == 1)					
    				g.drawImage(crab2Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(crab2AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;
			
			case 3:
				if(crabFrame == 1)					
    				g.drawImage(crab3Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(crab3AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;
			
			case 4:
				if(crabFrame == 1)					
    				g.drawImage(crab4AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(crab4Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;
		}
				
		if(crabFrame == 1)    			
			crabFrame = 2;    			
		else    			
			crabFrame = 1;    		
	}
	
	public void drawFish(Graphics g, int argx, int argy, int i)	{
		// Heading 1 uses the fish3 images, 2 fish4, 3 fish2 and 4 fish1; fishFrame flips after
		// every fish drawn.
		switch(gameState.signature[i]) {
			case 1://north
    			if(fishFrame == 1)					
    				g.drawImage(fish3Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(fish3AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;
    			
			
			case 2:
				if(fishFrame == 1)					
    				g.drawImage(fish4Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(fish4AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;
			
			case 3:
				if(fishFrame == 1)					
    				g.drawImage(fish2Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(fish2AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;
			
			case 4:
				if(fishFrame == 1)					
    				g.drawImage(fish1Image,argx, argy, Graphics.TOP|Graphics.LEFT);
    			else
    				g.drawImage(fish1AltImage,argx, argy, Graphics.TOP|Graphics.LEFT);
    			break;
			
		}		
		if(fishFrame == 1)
			fishFrame = 2;    			
		else    			
			fishFrame = 1;    		
	}	
	
	
	public  void pushMovingBlock(byte x,byte y) {	
		// Queues a cell without checking its code and without resetting phase, then runs one
		// update of the whole queue so the new piece moves this tick.
		if(!isCellFree(x, y)) return;//heavy blocks check for other heavy blocks			
			gameState.tutorialDone = true;		
			gameState.inventory[gameState.selected] = x;			 
			gameState.history[gameState.selected] = y;			
			gameState.selected++;				
			updateMovingBlocks();			
	}	
	
	public void scrollView() {
		// Scroll mode moves the offsets 20 px per tick within fixed limits: from the start
		// offsets, maxTurns can reach 34 upward and -66 downward, and turnCount runs from 0 down
		// to -200.
		switch(gameState.direction) {
			case 1:
				if(gameState.maxTurns < 34) 
					gameState.maxTurns += 20;			
				break;
			case 2:
				if(gameState.maxTurns > -66) 
					gameState.maxTurns -= 20;			
				break;
			case 3:
				if(gameState.turnCount < 0) 
					gameState.turnCount += 20;
				break;
			case 4:
				if(gameState.turnCount > -200) 
					gameState.turnCount -= 20;
				break;
		}
	}
	
	public void loadGameImages()
	{
		// Loads the board tiles, ball and blast frames, glow, fish, bomb and top-bar images; as in
		// loadImages, the first failure stops loading silently. tile1Image has to load, since
		// paint takes the cell size from it.
		try	{			
			fillBlockImage = Image.createImage("/fillblock.png");
			backgroundImage = Image.createImage("/gameback.jpg");
			tile1Image = Image.createImage("/1.png");
			tile2Image = Image.createImage("/2.jpg");
			playerBlockImage = Image.createImage("/4.png");
			tile5Image = Image.createImage("/5.png");
			tile5AnimImage = Image.createImage("/5_anim.png");
			ballLeftImage = Image.createImage("/ball_left.png");
			ballRightImage = Image.createImage("/ball_right.png");
			tile6Image = Image.createImage("/6.png");
			tile6AnimImage = Image.createImage("/6_anim.png");
			blast06Image = Image.createImage("/06blast.png");
			tile7Image = Image.createImage("/7.png");
			timeImage = Image.createImage("/time.png");
			lifeImage = Image.createImage("/life.png");
			nowPlayImage = Image.createImage("/nowplay.png");
			barImage = Image.createImage("/bar.png");
			brainyBlast1Image = Image.createImage("/brainy_blast1.png");
			brainyBlast11Image = Image.createImage("/brainy_blast11.png");
			brainyBlast2Image = Image.createImage("/brainy_blast2.png");
			brainyBlast3Image = Image.createImage("/brainy_blast3.png");
			brainyBlast4Image = Image.createImage("/brainy_blast4.png");	
			brainyBlast5Image = Image.createImage("/brainy_blast5.png");	
			brainyBlast6Image = Image.createImage("/brainy_blast06.png");	
			glow1Image = Image.createImage("/glow01.png");
			glow2Image = Image.createImage("/glow02.png");
			glow3Image = Image.createImage("/glow03.png");			
			fish1Image = Image.createImage("/fish1.png");
			fish1AltImage = Image.createImage("/fish11.png");
			fish2Image = Image.createImage("/fish2.png");
			fish2AltImage = Image.createImage("/fish22.png");
			fish3Image = Image.createImage("/fish3.png");
			fish3AltImage = Image.createImage("/fish33.png");
			fish4Image = Image.createImage("/fish4.png");
			fish4AltImage = Image.createImage("/fish44.png");
			bombImage = Image.createImage("/bomb.png");
			blastImage1 = Image.createImage("/blast-big1.png");
			blastImage2 = Image.createImage("/blast-big2.png");
			blastImage3 = Image.createImage("/blast-big3.png");
			timeUpImage = Image.createImage("/timeup.png");	
		}
		catch (Exception e)
		{
		}
	}
}
