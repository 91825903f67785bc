/*
 * Plays a splash sequence on a full-screen canvas, driven by a worker thread that showNotify
 * starts. The run method advances a small state machine every 200 ms. In state 1 it shows a
 * centred title until the game reports its images loaded and paused, and in state 2 it steps delay
 * through the front frames. Once state reaches 3 the loop ends and the game's menu is shown. The
 * paint method reads state and delay to choose what to draw.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashScreen extends Canvas implements Runnable {

    private Whereismyway game;
    /**
     * Created once with the canvas; run keeps looping only while it executes on the thread held
     * here.
     */
    Thread thread = new Thread(this);
    boolean running;
    Image titleImage;
    Image extraImage1;
    Image frame1, frame2, frame3, frame4, frame5, frame6, frame7;
    Image extraImage2, extraImage3, extraImage4, extraImage5, extraImage6;
    int increments=10;
    /**
     * 1 shows the title, 2 plays the frames, and 3 or above ends the loop in run.
     */
    int state=1;
    /**
     * Counts ticks in state 2 and picks the image drawn by drawFrame.
     */
    int delay;
    /**
     * Position moved by increments on each state-1 tick, bouncing between the screen edges.
     */
    int i=14;
    

    public SplashScreen(Whereismyway game) {
        this.game = game;
        try {
        	setFullScreenMode(true);
        } catch (Exception e) {
        }

    }

    public void loadImages() {
        try {
            this.titleImage =
                       Image.createImage("/m4masti/M4masti60.png");
             frame1 =
                       Image.createImage("/front/1.jpg");
             frame2 =
                       Image.createImage("/front/2.jpg");
             frame3 =
                       Image.createImage("/front/3.jpg");
             frame4 =
                       Image.createImage("/front/4.jpg");
             frame5 =
                       Image.createImage("/front/5.jpg");
             frame6 =
                       Image.createImage("/front/6.jpg");
             frame7 =
                       Image.createImage("/front/7.jpg");
                            	
        } catch (Exception e) {
        }
    }

    public void hideNotify() {
        titleImage = null;
        extraImage1 = null;
        frame1 = null;
        frame2 = null;
        frame3 = null;
        frame4 = null;
        frame5 = null;
        frame6 = null;
        extraImage2 = null;
        extraImage3 = null;
        extraImage4 = null;
        extraImage5 = null;
        extraImage6 = null;
    }

    public void showNotify() {
        // hideNotify drops the images, so every show loads them again
        loadImages();
        // running turns true only inside run, so once the thread has begun, later shows skip
        // start; a Thread may be started only once.
        if (running == false) {
            thread.start();
        }
    }

    public void run() {
        running = true;
        Thread currentThread = Thread.currentThread();
        	// animate until the splash sequence has finished
        while ((currentThread == thread) && state<3) 
        {
			switch(state){
				case 1:
				// Leaves the title only when both game flags are set; the 2 s wait keeps the title
				// up before the frames and sound begin.
				if(game.imagesLoaded && game.paused)
				{
					state=1;
					 try {
                         synchronized (this) {
                             this.wait(2000);
                         }
                     } catch (InterruptedException e) {
                     }
					state=2;
					delay=0;
					game.playSound(1);
				}
				else
				{
		        	  // With width 240, i climbs 14, 24 … 204; 214 gives 234 > 228, so the step
		        	  // flips to -10 and i returns to 204. The same flip happens at the low side
		        	  // once i drops below 10.
		        	  i=i+increments;
					if(i+20>((Canvas)this).getWidth()-12)
					{
						increments=-increments;
						i=i+increments;
					}
					else if(i<10)
					{
						increments=-increments;
						i=i+increments;
					}
				
		                
				}
					
				
				   
				break;
				case 2:
					// One step per 200 ms tick: delay runs 1 to 13, then the next tick sets state
					// to 3, about 2.8 s in all.
					if(delay<13)
					{
						delay++;
					}
					else
					{
						state++;
					}
					break;
					
				default:
					break;
			}
			this.repaint();
       
       try {
           synchronized (this) {
               Thread.sleep(200);
           }
       } catch (InterruptedException e) {
       }
        } 
       
        // Reached when state passes 2, or earlier if the thread field no longer matches the
        // running thread.
        game.showMenu();
    }

    public void paint(Graphics g) {
    	game.prepareGame();
        switch (state) {
        	
            case 1:
            	drawTitle(g);
                break;            
            case 2:
            	drawFrame(g);
                break;           
        }
    }
 
    public void drawTitle(Graphics g) {
    	g.setColor(255,255,255);
    	g.fillRect(0, 0, ((Canvas)this).getWidth(), ((Canvas)this).getHeight());
    	g.drawImage(titleImage, ((Canvas)this).getWidth()/2, ((Canvas)this).getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
    }
    
    public void drawFrame(Graphics g) {
    	// Delay 1 to 6 picks frame1 to frame6, and higher values hold frame7; delay 0, set on
    	// entering state 2, matches no case and draws nothing.
    	switch(delay)
    	{
			case 1:
				g.drawImage(frame1,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 2:
				g.drawImage(frame2,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 3:
				g.drawImage(frame3,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 4:
				g.drawImage(frame4,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 5:
				g.drawImage(frame5,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 6:
				g.drawImage(frame6,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 7:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 8:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 9:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 10:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 11:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 12:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 13:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 14:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 15:
				g.drawImage(frame7,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			
    	}
    }
    
    
}
