import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * AimMIDlet class - main class of the game, holds all
 * the variables and controls the menu & game screens
 */
public class AimMIDlet extends MIDlet {

    // this is required to be able to call the midlet
    // functions from the gamecanvas
    static AimMIDlet instance;
    
    // index of the key configuration used for the phone
    public static byte configIndex=0;
    /**
     * These are compared with the raw key codes in the canvases' keyPressed. The negative values
     * are device-specific codes for the navigation, fire and soft keys.
     */
    public static int keyFire;
	public static int keyRight;
	public static int keyLeft;
	public static int keyUp;
	public static int keyDown;
    public static int keySoftLeft;
    public static int keySoftRight;
    
    public static boolean soundOn=true;
    /**
     * Decides whether the resume item continues the current game or starts a fresh one.
     */
    public static boolean gameStarted=false;
    
    // here are the no. of screens which the midlet has to control
    // and switch between
    public static MenuCanvas menuScreen=new MenuCanvas();
    /**
     * Like menuScreen, this is built during class initialization, before the constructor runs. The
     * score and game screens are built lazily on first use.
     */
    public static HelpScreen helpScreen=new HelpScreen("Help",true);
    public static HighScoreCanvas scoreScreen=null;
    public static DiscoGameCanvas gameScreen=null;
    
    // sound player used by the menu
    public static AmrSoundPlayer soundPlayer=new AmrSoundPlayer();
    
    /**
     * midlet constructor
     */
    public AimMIDlet() {

        // assign the midlet instance
        instance=this;
        
        // set the keycodes according to the configuration index;
        // all configurations currently use the same key codes
        switch(configIndex)
        {
            case 0: keyFire=-5;
            keyRight=-3;
            keyLeft=-4;
            keyUp=-1;
            keyDown=-2;
            keySoftLeft=-6;
            keySoftRight=-7;
            break;
            
            case 1:
                keyFire=-5;
                keyRight=-3;
                keyLeft=-4;
                keyUp=-1;
                keyDown=-2;
                keySoftLeft=-6;
                keySoftRight=-7;
                break;
                
            case 2:
                keyFire=-5;
                keyRight=-3;
                keyLeft=-4;
                keyUp=-1;
                keyDown=-2;
                keySoftLeft=-6;
                keySoftRight=-7;
                break;
                
            case 3:
                keyFire=-5;
                keyRight=-3;
                keyLeft=-4;
                keyUp=-1;
                keyDown=-2;
                keySoftLeft=-6;
                keySoftRight=-7;
                break;
                
            case 4:
                keyFire=-5;
                keyRight=-3;
                keyLeft=-4;
                keyUp=-1;
                keyDown=-2;
                keySoftLeft=-6;
                keySoftRight=-7;
                break;
        }
    }
    
    /**
     * shows the help screen
     * 
     * @param title title of the screen (not used)
     */
    public static final void showHelp(String title, boolean active)
    {
        if(helpScreen!=null)
        {
            // The menu loop is stopped before another screen takes over, so its thread stops
            // updating and repainting the menu.
            menuScreen.stopLoop();
            Display.getDisplay(instance).setCurrent(helpScreen);
        }
        else
        {
            System.out.println("helpScreen is null");
        }
    }
    
    
    /**
     * show the game screen
     *
     */
    public static final void showGame()
    {
        // if its a new game..create the game screen
        if(gameScreen==null)
        {
            // stop the menu animation loop
            menuScreen.stopLoop();
            
            // create the game canvas
            gameScreen=new DiscoGameCanvas();
            // The canvas is made current before its thread starts, and every branch below keeps
            // this order.
            Display.getDisplay(instance).setCurrent(gameScreen);
            gameScreen.startThread();
            
        }
        else
            // if game screen is already there, just set the state
        {
            // if game is new
            if(menuScreen.selected==3)
            {
                // stop the menu animation loop
                menuScreen.stopLoop();
                
                // set the game state to 1 - show a new screen..
                GameBoard.state=1;
                // State 1 is set before resetGame runs. This branch always discards the running
                // game and starts again at level 1 with no score.
                GameBoard.reset();
                gameScreen.resetGame();
                // set the gamecanvas current
                Display.getDisplay(instance).setCurrent(gameScreen);
                gameScreen.startThread();
            }
            else if(menuScreen.selected==4)
            {
                menuScreen.stopLoop();
                // if game has started - let it continue.. else begin a new game..
                if(gameStarted)
                {
                    // Resume only continues a game already under way; otherwise it behaves like a
                    // new game. Once the game screen exists, selections other than 3 and 4 change
                    // nothing.
                    Display.getDisplay(instance).setCurrent(gameScreen);
                    gameScreen.startThread();
                }
                else
                {
                    GameBoard.state=1;
                    GameBoard.reset();
                    gameScreen.resetGame();
                    Display.getDisplay(instance).setCurrent(gameScreen);
                    gameScreen.startThread();
                }
                
            }
        }
    }
    
    /**
     * show the main menu screen
     *
     */
    public static final void showMenu()
    {
        // destroyApp nulls menuScreen, so after shutdown this call does nothing.
        if(menuScreen!=null)
        {
            menuScreen.startLoop();
            Display.getDisplay(instance).setCurrent(menuScreen);
        }
    }
    /**
     * shows the screen with highscores
     *
     */
    public static final void showScores()
    {
        menuScreen.stopLoop();
        // The high-score screen is built once, and later visits reuse the same canvas.
        if(scoreScreen==null)
            scoreScreen=new HighScoreCanvas();
        Display.getDisplay(instance).setCurrent(scoreScreen);
    }
    
    
    /**
     * startup function for the midlet
     */
    public final void startApp() {
        // load the settings; setting (0,1) holds the sound option
        GameBoard.load();
        // Only the exact string "Yes" turns sound on; any other stored value turns it off.
        // MenuCanvas writes these same two strings when the sound item is toggled.
        if(GameBoard.readSetting(0,1).equals("Yes"))
        {
            System.out.println("Yes");
            soundOn=true;
        }
        else
        {
            System.out.println("No");
            soundOn=false;
        }        
        Display.getDisplay(this).setCurrent(menuScreen);
        menuScreen.startLoop();
    }

    /**
     * pause function for the midlet
     */
    public final void pauseApp() {};

    /**
     * destroy function for the midlet
     */
    public final void destroyApp(boolean unconditional) {
        menuScreen=null;
        gameScreen=null;
        helpScreen=null;
    }

    /**
     * call this whenever u want to forcibly exit the application
     */
    public static final void exitApp()
    {
        // destroyApp is called first because notifyDestroyed does not call it. instance is cleared
        // last, since both calls go through it.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance=null;
    }
}
