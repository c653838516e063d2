import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * main menu, loads the graphical assets
 * displays intro screen and makes up the
 * animation for the menu
 */

public final class MenuCanvas extends FullCanvas implements Runnable{

    // screen state: 0 intro, 1 menu
    public static byte screenState;
    public Sprite[] menuItems;
    public Sprite titleSprite;
    public Image ringImage=null;

    public int spinOffset=0;	// angle offset of the menu ring, in degrees
    public int spinStep=0;
    public boolean spinning=false;
    public boolean spinForward=false;
    /**
     * Index of the item at the top of the ring: 0 high scores, 1 help, 2 exit, 3 new game, 4
     * resume, 5 sound. AimMIDlet.showGame also reads it to choose between a new and a resumed
     * game.
     */
    public int selected=3;
    // the different images required
    public Image logoImage;
    public Image titleImage;
    public Image centerImage;

    //The time on each frame is made 50 ms (1/20 seconds = 20 fps)
    public Thread thread;
    public boolean running;
    public long frameStart;
    public long frameElapsed;
    public long extraDelay;

    // colors
    public int arcColor=0x00EBEBEB;
    public int menuBackground = 0x0066;

    /**** these are the variables required for drawing the arcs in intro screen ***/

    public int bubbleCols=11,bubbleRows=13;
    public int bubbleX=8,bubbleY=8;
    public int bubbleSpacing=16;
    public int bubbleSize=20;
    public boolean pulseFlip=false;
    // this indicates the no.of times the circles have to pulse
    public byte pulsesLeft=1;
    public int introBackground=0x00000000;
    /**
     * Set to 1 once the title sound has been started or skipped, so it plays at most once.
     */
    public byte introDone=0;

    /**
     * inital constructor for the menu
     * loads all the required assets, or at least
     * keeps trying to do that..
     * 
     */
    public MenuCanvas()
    {
        try{
            // Any exception is printed and the canvas is still constructed, possibly without some
            // of its images.
            initAssets();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * the function which loads the main menus
     * 
     */
    private void initAssets() throws Exception
    {
        // set the state to intro
    	screenState=0;

        // load the title and background image
        try{
            titleImage=Image.createImage("/title.jpg");
            logoImage=Image.createImage("/logo.png");
            centerImage=Image.createImage("/center.png");
            // Load failures are ignored, and the affected image stays null.
            ringImage=Image.createImage("/ring.png");
        }
        catch(Exception ex){}

        // load the menu items from image objects
        try
        {
            titleSprite=new Sprite("menutext",67,8);
            titleSprite.setFrame(3);
            // Frames 0-4 label menu items 0-4, and frames 5 and 6 label the sound item as on and
            // off. Frame 3 matches the initial selection.
            titleSprite.setPosition(55,getHeight()/2);
            titleSprite.setVisible(true);

            menuItems=new Sprite[6];
            for(int i=0;i<6;i++)
            {
                menuItems[i]=new Sprite("item"+i,40,40);
                // Item i sits at 90 + 60i degrees on a ring of about 66 pixels radius, and -20
                // centres the 40x40 sprite. Since screen y grows downward, item 3 (270 degrees)
                // starts at the top, matching selected = 3.
                menuItems[i].setPosition((getWidth()/2)+(cosine((i*60)+90))-20,getHeight()/2+(sine((i*60)+90))-20);
                if(i==selected) menuItems[i].setFrame(1);
                menuItems[i].setVisible(true);
            }
        }
        catch(Exception ex)
        {
            System.out.println("my error is:"+ex);
        }

    }


    /**
     * run method for this thread/animation loop
     */
    public final void run()
    {
        running = true;
        try
        {
            while(thread == Thread.currentThread())
            {
                // Elapsed time is taken right after frameStart, so each pass waits almost the full
                // 50+extraDelay ms before update and repaint.
                frameStart = System.currentTimeMillis();
                frameElapsed = System.currentTimeMillis() - frameStart;
                // wait out the rest of the 50 ms frame before updating
                if(frameElapsed < 50+extraDelay)
                {
                    synchronized(this)
                    {
                        // wait is called on this canvas's monitor, so the lock must be held around
                        // it.
                        this.wait(50+extraDelay-frameElapsed);
                    }
                    update();
                    repaint();
                }
                Thread.yield();
            }
            running=false;
        }
        catch(Exception ex){}
    }

    /**
     * starts the loop
     */
    public final synchronized void startLoop()
    {
        // A new thread is started each time. A thread loops only while it is the current one, so
        // after stopLoop, or a newer startLoop, it finishes its current wait and frame and leaves.
        thread = new Thread(this);
        running = true;
        thread.start();
    }

    /**
     * stops the loop
     */
    public final void stopLoop()
    {
        running = false;
        thread = null;
    }

    /**
     * updates the loop
     */
    public final void update()
    {
        switch(screenState)
        {
            case 0: updateIntro(); break;
            case 1:
            {	if(spinning) rotateMenu();
            		break;
            }
        }
    }


    /**
     * this function does updating of the intro screen only
     */
    public final void updateIntro()
    {
        if(!pulseFlip)
        {
            // Shrinks by 2 until exactly -30, so bubbleSize must stay even; an odd value would
            // step past -30 and never turn around.
            if(bubbleSize!=-30)
                bubbleSize-=2;
            else
                pulseFlip=true;
        }
        else
        {
            // Once all pulses are done the intro stays in this branch. The title sound starts only
            // once, and only if sound is on.
            if(pulsesLeft==0)
            {
                if(AimMIDlet.soundOn)
                {
                    if(introDone==0)
                    {
                        AimMIDlet.soundPlayer.loadSound("title");
                        AimMIDlet.soundPlayer.play();
                        introDone=1;
                    }
                }
                else
                {
                    introDone=1;
                }                
            }
            else
            {
                // Grows by 4 from -30 to exactly 30 (15 steps), then counts down one pulse and
                // shrinks again. With pulsesLeft starting at 1, the circles shrink, grow, shrink
                // once more and stop at -30.
                if(bubbleSize<30)
                    bubbleSize+=4;
                else
                {
                    if(pulsesLeft!=0) pulsesLeft--;
                    pulseFlip=false;
                }
            }
        }
    }

    /**
     * draw the circles which changes on every tick
     * during the intros
     *
     */
    public final void drawBubbles(Graphics g)
    {
        if(bubbleSpacing>0)
        {
            for(int i=0;i<bubbleRows;i++)
            {
                //draw the circle columns
                for(int j=0;j<bubbleCols;j++)
                {
                    // The diameter is bubbleSize plus the row index, so lower rows are slightly
                    // larger. Subtracting half the diameter keeps each circle centred on its grid
                    // point.
                    g.fillArc(bubbleX+j*bubbleSpacing-(bubbleSize+i)/2,bubbleY+i*bubbleSpacing-(bubbleSize+i)/2,bubbleSize+i,bubbleSize+i,0,360);
                }
            }
        }
    }


    /**
     * simply draws the two intro slides into the
     * display
     *
     */
    public final void drawSplash(Graphics g)
    {
        // The logo shows while a pulse remains, and the title image once pulsesLeft reaches 0.
        switch(pulsesLeft)
        {
            case 0:	g.drawImage(titleImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
            			break;
            case 1:	g.drawImage(logoImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
            			return;
            case 2:	return;
        }
        
    }

    /**
     * this function moves the menu when a new selection is done
     * has to take a number of steps to complete
     * 
     */
    public final void rotateMenu()
    {
        if(spinForward)
        {
            for(int i=0;i<6;i++)
            {
                // 95 = 90 + 5, so positions already match spinOffset after this step. Twelve steps
                // of 5 degrees turn the ring by one 60-degree item slot.
                menuItems[i].setPosition((getWidth()/2)+(cosine((i*60)+95+spinOffset))-20,getHeight()/2+(sine((i*60)+95+spinOffset))-20);
            }
            spinOffset+=5;
            spinStep+=5;
            if(spinStep==60)
            {
                spinStep=0;
                spinning=false;
                // also find which the selected item is
                for(int i=0;i<6;i++)
                {
                    // After a full slot, the item whose top edge lies in the upper fifth of the
                    // screen is the one at the top of the ring and becomes the selection.
                    if(menuItems[i].getY()<getHeight()/5)
                    {
                    	selected=i;
                        menuItems[i].setFrame(1);
                        if(selected==5)
                        {
                        // Item 5 has two title frames, chosen by the current sound setting.
                        if(AimMIDlet.soundOn) titleSprite.setFrame(5);
                        else titleSprite.setFrame(6);
                        }
                        else titleSprite.setFrame(i);
                    }
                    else
                        menuItems[i].setFrame(0);
                }
            }
        }
        else
        {
            for(int i=0;i<6;i++)
            {
                // Mirror of the forward case: 85 = 90 - 5.
                menuItems[i].setPosition((getWidth()/2)+(cosine((i*60)+85+spinOffset))-20,getHeight()/2+(sine((i*60)+85+spinOffset))-20);
            }
            spinOffset-=5;
            spinStep-=5;
            if(spinStep==-60)
            {
                spinStep=0;
                spinning=false;
                // also find which the selected item is
                for(int i=0;i<6;i++)
                {
                    if(menuItems[i].getY()<getHeight()/5)
                    {
                    	selected=i;
                        menuItems[i].setFrame(1);
                        if(selected==5)
                        {
                        if(AimMIDlet.soundOn) titleSprite.setFrame(5);
                        else titleSprite.setFrame(6);
                        }
                        else titleSprite.setFrame(i);
                    }
                    else
                        menuItems[i].setFrame(0);
                }
            }
        }

    }

    /**
     *	draws the menu on the screen
     */

    public final void drawMenu(Graphics g)
    {
        g.setColor(menuBackground);
        g.fillRect(0,0,getWidth(), getHeight());
        
        g.drawImage(centerImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);

        g.setColor(0x00FFFFFF);
        for(int i=0;i<6;i++)
            menuItems[i].draw(g);
        
        titleSprite.draw(g);

        // Sprites leave their own clip set, so the clip is reset before the ring image is drawn.
        g.setClip(0,0,getWidth(),getHeight());
        g.drawImage(ringImage,getWidth()/2,17,Graphics.HCENTER|Graphics.TOP);
    }

    //paint function
    protected final void paint(Graphics graphics)
    {
        switch(screenState)
        {
            case 0:
            {
                graphics.setColor(introBackground);
                graphics.fillRect(0,0,getWidth(),getHeight());
                drawSplash(graphics);
                graphics.setColor(arcColor);
                drawBubbles(graphics);
                return;
            }
            case 1:
            {
                drawMenu(graphics);
                break;
            }
        }
    }

    //input function
    public final void keyPressed(int keycode)
    {
        //it the first screen is shown, go straight to the menu screen
        if(screenState==0 && pulsesLeft==0)
        {
            // During the intro, a key only switches to the menu; it is not also handled as a menu
            // command.
            screenState=1;
            return;
        }
        
        if(screenState==1)
        {
            // Keys are ignored while the ring turns, so the selection cannot change mid-rotation.
            if(!spinning)
            {
            	if(keycode==AimMIDlet.keySoftRight)
                {
                    // The right soft key has no action on the menu.
                    return;
                }
                // 50, 52, 53, 54 and 56 are the Canvas codes for the 2, 4, 5, 6 and 8 number keys,
                // accepted alongside the navigation keys.
                if(keycode==AimMIDlet.keyDown|| keycode==56)
                {
                    spinForward=true;
                    spinning=true;                    
                }
                else
                if(keycode==AimMIDlet.keyUp||keycode==50)
                {
                    spinForward=false;
                    spinning=true;
                }
                else if(keycode==AimMIDlet.keyRight||keycode==52)
                {
                    spinForward=true;
                    spinning=true;
                }
                else if(keycode==AimMIDlet.keyLeft||keycode==54)
                {
                    spinForward=false;
                    spinning=true;
                }
                else if(keycode==AimMIDlet.keyFire||keycode==53)
                {
                	if(selected==5)
                    {
	                	if(AimMIDlet.soundOn)
	                	{
	                		AimMIDlet.soundOn=false;
	                		// The stored strings must be exactly "Yes" and "No", because
	                		// AimMIDlet.startApp reads this same setting at launch.
	                		GameBoard.writeSetting(0,1,"No");
	                                titleSprite.setFrame(6);
                                        titleSprite.setPosition(55,getHeight()/2);
	                	}
	                	else
	                	{
	                		AimMIDlet.soundOn=true;
	                		GameBoard.writeSetting(0,1,"Yes");
	                                titleSprite.setFrame(5);
                                        titleSprite.setPosition(55,getHeight()/2);
	                	}
                    }
                    else
                    // this one is the help screen
                    if (selected==1)
                    {
                        AimMIDlet.showHelp("Help",true);
                    }
                    else
                    // this one is the new game
                    if(selected==3)
                    {	
                    	AimMIDlet.showGame();
                    }
                    else
                    // this one is the highscore screen
                    if(selected==0)
                    {
                        // Set before showScores, which builds the canvas only on the first visit.
                        HighScoreCanvas.mode=1;
                       AimMIDlet.showScores();
                    }
                    else	// this one is resume game
                    if(selected==4)
                    {	
                        // show game canvas and continue from where left last...
                        AimMIDlet.showGame();
                    }
                    else
                    // this one is exit
                    if(selected==2)
                    {
                        AimMIDlet.exitApp();
                    }
                }
            }
        }
    }

    /**
     * the cosin function, 
     */
    public static final int cosine(int angle)
    {
        // cos(a) = sin(a + 90), so this shares the table and its pixel scale.
        return sine(90+angle);
    }

    /**
     * Sine of 0..90 degrees in whole degrees, scaled by 10000: index 30 holds 5000 and index 90
     * holds 10000.
     */
    static private int[] sineTable={0,175,349,523,698,872,1045,1219,1392,1564,1737,1908,2079,2250,2419,2588,2756,2924,3090,3256,3420,3584,3746,3907,4067,4226,4384,4540,4695,4848,5000,5150,5299,5446,5592,5736,5878,6018,6157,6293,6428,6561,6691,6820,6947,7071,7193,7314,7431,7547,7660,7772,7880,7986,8090,8192,8290,8387,8481,8572,8660,8746,8830,8910,8988,9063,9136,9205,9272,9336,9397,9455,9511,9563,9613,9659,9703,9744,9782,9816,9848,9877,9903,9926,9945,9962,9976,9986,9994,9999,10000};

    //	getting sine from the array
    public static final int sine(int angle)
    {
        int sign=1,value,value2;
        // Negative angles use sin(-a) = -sin(a).
        if(angle<0)
        {
            sign*=-1;
            angle*=-1;
        }
        // Each quadrant folds back onto 0..90. For example, 210 degrees reads index 30 and negates
        // it, giving -5000.
        if((value=angle%360)>=0 && value<90)
        {
            value2=sign*sineTable[value];
        }
        else
        if(value>=90 && value<180)
        {
            value2=sign*sineTable[180-value];
        }
        else
        if(value>=180 && value<270)
        {
            value2=-sign*sineTable[value-180];
        }
        else
        if(value>=270 && value<=360)
        {
            value2=-sign*sineTable[360-value];
        }
        else
        {
            value2=20000;
        }
        // Dividing by 150 turns the scaled value into pixels on a ring of about 66: sine(90) =
        // 10000/150 = 66 and sine(30) = 33. Integer division truncates toward zero.
        return value2/150;
    }
}
