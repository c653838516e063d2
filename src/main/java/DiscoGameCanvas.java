/*
 * Runs a tile-marking floor game on a full-screen Nokia canvas. A background thread wakes about
 * every 50 ms. renderFrame then draws the whole scene into an off-screen image and advances the
 * game by one tick, and paint copies that image to the screen and adds a message box for the
 * current phase. The byte field state drives the flow: 9 shows the level intro, 0 plays, 1 pauses
 * after a hit or time-out, 2 is game over, 3 follows when board.isCleared() reports true, and 8 is
 * shown after level 10; keyPressed moves between these phases and steers the player. setupLevel
 * places the patrolling sprites for levels 1 to 10 and fills four parallel tables that schedule
 * bonus items by game seconds played. Level, lives, time and scores live in static fields of
 * GameBoard, and tile positions come from statics of PlayerSprite and PatrolSprite; startThread
 * must be called before anything animates.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the same object is both the screen and the body of its render thread; its
 * own monitor serves run's timed wait and startThread.
 */
public final class DiscoGameCanvas extends FullCanvas
    implements Runnable
{

    /**
     * Builds every image and sprite once, then calls setupLevel for the current GameBoard.level,
     * so GameBoard.level must be set before construction. The time digits are built from timeLeft
     * before setupLevel changes it, so they show the older value until updateTimer's first game
     * second. The markerTimer value set here is replaced by setupLevel, while bonusTimer,
     * secondCountdown and flashTimer get their starting values only here.
     */
    public DiscoGameCanvas()
    {
        state = 9;
        // The DJ frame order 0, 2, 1, 2 passes back through frame 2 between the other two frames.
        djFrames = (new int[] {
            0, 2, 1, 2
        });
        // The TV frame order plays frames 0 to 10 once and then alternates 9 and 10.
        tvFrames = (new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 10, 9, 10
        });
        addLifeImage = null;
        addTimeImage = null;
        reverseImage = null;
        // These four tables have five entries each and are read together by index; setupLevel
        // overwrites them for levels 1 to 10.
        specialRows = (new int[] {
            -1, -1, -1, -1, -1
        });
        specialCols = (new int[] {
            -1, -1, -1, -1, -1
        });
        specialTypes = (new int[] {
            -1, -1, -1, -1, -1
        });
        specialTimes = (new int[] {
            0, 0, 0, 0, 0
        });
        specialIndex = -1;
        secondsPlayed = 0;
        markerTimer = 50;
        markerVisible = false;
        reverseActive = false;
        reverseTimer = 100;
        bonusTimer = 30;
        timeBonusActive = false;
        lifeBonusActive = false;
        animFrame = 0;
        lastFrame = 0;
        secondCountdown = 10;
        flashTimer = 40;
        sound = new AmrSoundPlayer();
        // All the images load in one try block. If any load throws, the loads after it, including
        // the off-screen buffer, are not done, and only a message is printed.
        try
        {
            levelImage = Image.createImage("/level.png");
            livesHeadImage = Image.createImage("/lives_head.png");
            livesTextImage = Image.createImage("/lives_txt.png");
            timeTextImage = Image.createImage("/time_txt.png");
            feverImage = Image.createImage("/fever.png");
            addLifeImage = Image.createImage("/addlife.png");
            addTimeImage = Image.createImage("/addtime.png");
            reverseImage = Image.createImage("/reverse.png");
            // The buffer has the canvas size; renderFrame draws into it through bufferGraphics and
            // paint copies it with a single drawImage.
            bufferImage = Image.createImage(getWidth(), getHeight());
            bufferGraphics = bufferImage.getGraphics();
        }
        catch(Exception exception)
        {
            System.out.println("create bufferImage failed----" + exception);
        }
        emptySprite = new Sprite("empty");
        emptySprite.setPosition(0, 0);
        emptySprite.setVisible(true);
        discoBallSprite = new Sprite("discoball", 35, 35);
        // Centres the 35 px ball: half the width minus 17.
        discoBallSprite.setPosition(getWidth() / 2 - 17, 0);
        discoBallSprite.setVisible(true);
        djSprite = new Sprite("dj", 88, 85);
        djSprite.setPosition(87, 26);
        djSprite.setVisible(true);
        djSprite.setFrames(djFrames);
        // Six TV sprites fill a 2 by 3 grid of 44 x 33 cells. i % 2 picks the column and i / 2 the
        // row, so i = 3 sits at (44, 45).
        tvSprites = new Sprite[6];
        for(int i = 5; i >= 0; i--)
        {
            tvSprites[i] = new Sprite("tv", 44, 33);
            tvSprites[i].setFrames(tvFrames);
            tvSprites[i].setPosition(0 + (i % 2) * 44, 12 + (i / 2) * 33);
            tvSprites[i].setVisible(true);
        }

        levelDigits = new Sprite[2];
        levelDigits[0] = new Sprite("number", 8, 7);
        levelDigits[1] = new Sprite("number", 8, 7);
        // Index 1 holds the tens digit and index 0 the ones digit, so level 7 shows 0 and 7 and
        // level 10 shows 1 and 0.
        if(GameBoard.level < 10)
        {
            levelDigits[1].setFrame(0);
            levelDigits[0].setFrame(GameBoard.level);
        } else
        {
            levelDigits[1].setFrame(GameBoard.level / 10);
            levelDigits[0].setFrame(GameBoard.level % 10);
        }
        for(int j = 1; j >= 0; j--)
        {
            // The tens digit goes at x 102 and the ones digit at x 110, both at y 101; paint draws
            // them inside the intro box at these fixed canvas positions.
            levelDigits[j].setPosition(110 - j * 8, 101);
            levelDigits[j].setVisible(true);
        }

        // minutes, separator (frame 10), tens of seconds, seconds
        timeDigits = new Sprite[4];
        timeDigits[0] = new Sprite("numbers", 5, 5);
        timeDigits[1] = new Sprite("numbers", 5, 5);
        timeDigits[2] = new Sprite("numbers", 5, 5);
        timeDigits[3] = new Sprite("numbers", 5, 5);
        // For timeLeft 65 this gives 1, separator, 0, 5, with index 3 leftmost at x 150 and index
        // 0 rightmost at x 165.
        timeDigits[3].setFrame(GameBoard.timeLeft / 60);
        timeDigits[2].setFrame(10);
        timeDigits[1].setFrame(GameBoard.timeLeft % 60 / 10);
        timeDigits[0].setFrame(GameBoard.timeLeft % 60 % 10);
        for(int k = 3; k >= 0; k--)
        {
            timeDigits[k].setPosition(165 - k * 5, 4);
            timeDigits[k].setVisible(true);
        }

        livesDigits = new Sprite("numbers", 5, 5);
        // A single digit sprite, so the lives count is shown as one frame number.
        livesDigits.setFrame(GameBoard.lives);
        livesDigits.setPosition(46, 4);
        livesDigits.setVisible(true);
        board = new FloorBoard();
        player = new PlayerSprite();
        // The five patrol sprites are created once and reused for every level; setupLevel decides
        // which ones are active and where they start.
        chickSprite = new PatrolSprite("chick", (byte)3, 22, 40);
        chickSprite2 = new PatrolSprite("chick", (byte)3, 22, 40);
        waitressSprite = new PatrolSprite("waitress", (byte)2, 22, 40);
        punkerSprite = new PatrolSprite("punker", (byte)4, 22, 40);
        mrtSprite = new PatrolSprite("mrt", (byte)5, 22, 40);
        timeIcon = new Sprite("time", 11, 11);
        lifeIcon = new Sprite("life", 11, 11);
        beerIcon = new Sprite("beer", 11, 11);
        setupLevel((byte)GameBoard.level);
    }

    /**
     * Prepares the level given by the argument without touching the floor or the player. It first
     * parks every patrol sprite inactive and hidden, then clears item and effect state. The switch
     * then turns on the level's patrols, sets GameBoard.timeLeft and fills the item tables. A
     * level outside 1 to 10 leaves every patrol off, timeLeft unchanged and the item tables as the
     * previous call left them.
     */
    public final void setupLevel(byte level)
    {
        // Each patrol is placed and disabled first, so a level shows only the sprites its case
        // turns back on.
        chickSprite.place(9, 9, (byte)2, 20);
        chickSprite.active = false;
        chickSprite.setVisible(false);
        chickSprite2.place(9, 9, (byte)3, 16);
        chickSprite2.active = false;
        chickSprite2.setVisible(false);
        waitressSprite.place(9, 9, (byte)3, 20);
        waitressSprite.active = false;
        waitressSprite.setVisible(false);
        punkerSprite.place(9, 9, (byte)4, 16);
        punkerSprite.active = false;
        punkerSprite.setVisible(false);
        mrtSprite.place(10, 10, (byte)4, 10);
        mrtSprite.active = false;
        mrtSprite.setVisible(false);
        // Item and reverse-effect state starts fresh for each level, while bonusTimer and
        // secondCountdown carry over from the level before.
        specialIndex = -1;
        secondsPlayed = 0;
        markerTimer = 60;
        reverseTimer = 100;
        reverseActive = false;
        markerVisible = false;
        timeBonusActive = false;
        lifeBonusActive = false;
        // Item type codes used below: 0 adds time, 1 adds a life, 2 starts the reverse effect, and
        // -1 shows no icon. Rows and columns use the same tile numbers that PlayerSprite.row and
        // col hold when the player stands on the item.
        switch(level)
        {
        case 1:
            GameBoard.timeLeft = 35;
            chickSprite.place(4, 4, (byte)2, 14);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            waitressSprite.place(8, 4, (byte)3, 16);
            waitressSprite.setVisible(true);
            waitressSprite.active = true;
            // The last time in level 1, 37, lies beyond the 35 starting seconds, so that item can
            // only appear if a time bonus was collected first.
            specialTypes[0] = 0;
            specialTypes[1] = 2;
            specialTypes[2] = 0;
            specialTypes[3] = 2;
            specialTypes[4] = 2;
            specialTimes[0] = 8;
            specialTimes[1] = 16;
            specialTimes[2] = 24;
            specialTimes[3] = 31;
            specialTimes[4] = 37;
            specialRows[0] = 7;
            specialRows[1] = 3;
            specialRows[2] = 5;
            specialRows[3] = 2;
            specialRows[4] = 3;
            specialCols[0] = 2;
            specialCols[1] = 6;
            specialCols[2] = 4;
            specialCols[3] = 7;
            specialCols[4] = 5;
            break;

        case 2:
            GameBoard.timeLeft = 35;
            chickSprite.place(4, 4, (byte)2, 16);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            chickSprite2.place(5, 2, (byte)3, 14);
            chickSprite2.setVisible(true);
            chickSprite2.active = true;
            specialTypes[0] = 2;
            specialTypes[1] = 0;
            specialTypes[2] = 0;
            specialTypes[3] = 2;
            specialTypes[4] = 2;
            specialTimes[0] = 4;
            specialTimes[1] = 10;
            specialTimes[2] = 20;
            specialTimes[3] = 28;
            specialTimes[4] = 34;
            specialRows[0] = 2;
            specialRows[1] = 6;
            specialRows[2] = 4;
            specialRows[3] = 7;
            specialRows[4] = 6;
            specialCols[0] = 5;
            specialCols[1] = 3;
            specialCols[2] = 2;
            specialCols[3] = 5;
            specialCols[4] = 4;
            break;

        case 3:
            GameBoard.timeLeft = 40;
            chickSprite.place(3, 4, (byte)2, 16);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 20);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            specialTypes[0] = 0;
            // This -1 entry moves specialIndex on at second 15 without showing an icon of its own.
            specialTypes[1] = -1;
            specialTypes[2] = 2;
            specialTypes[3] = 2;
            specialTypes[4] = 2;
            specialTimes[0] = 8;
            specialTimes[1] = 15;
            specialTimes[2] = 22;
            specialTimes[3] = 30;
            specialTimes[4] = 36;
            specialRows[0] = 3;
            specialRows[1] = 5;
            specialRows[2] = 2;
            specialRows[3] = 6;
            specialRows[4] = 4;
            specialCols[0] = 7;
            specialCols[1] = 3;
            specialCols[2] = 4;
            specialCols[3] = 6;
            specialCols[4] = 5;
            break;

        case 4:
            GameBoard.timeLeft = 50;
            chickSprite.place(3, 4, (byte)2, 16);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 20);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            mrtSprite.place(1, 1, (byte)4, 14);
            mrtSprite.setVisible(true);
            // countdownStart is a static of PatrolSprite, shared by every patrol. Only the levels
            // that activate the mrt sprite set it, and other levels keep whatever value was set
            // last.
            PatrolSprite.countdownStart = 100;
            mrtSprite.active = true;
            specialTypes[0] = 0;
            specialTypes[1] = 2;
            specialTypes[2] = 1;
            specialTypes[3] = -1;
            specialTypes[4] = 2;
            specialTimes[0] = 6;
            specialTimes[1] = 14;
            specialTimes[2] = 21;
            specialTimes[3] = 31;
            specialTimes[4] = 42;
            specialRows[0] = 3;
            specialRows[1] = 5;
            specialRows[2] = 6;
            specialRows[3] = 2;
            specialRows[4] = 4;
            specialCols[0] = 2;
            specialCols[1] = 3;
            specialCols[2] = 5;
            specialCols[3] = 7;
            specialCols[4] = 4;
            break;

        case 5:
            GameBoard.timeLeft = 50;
            chickSprite.place(3, 4, (byte)2, 16);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            waitressSprite.place(8, 4, (byte)3, 14);
            waitressSprite.setVisible(true);
            waitressSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 20);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            specialTypes[0] = 2;
            specialTypes[1] = 0;
            specialTypes[2] = 2;
            specialTypes[3] = -1;
            specialTypes[4] = 1;
            specialTimes[0] = 10;
            specialTimes[1] = 18;
            specialTimes[2] = 26;
            specialTimes[3] = 30;
            specialTimes[4] = 42;
            specialRows[0] = 2;
            specialRows[1] = 5;
            specialRows[2] = 4;
            specialRows[3] = 7;
            specialRows[4] = 6;
            specialCols[0] = 2;
            specialCols[1] = 3;
            specialCols[2] = 5;
            specialCols[3] = 4;
            specialCols[4] = 6;
            break;

        case 6:
            GameBoard.timeLeft = 60;
            chickSprite2.place(5, 2, (byte)3, 16);
            chickSprite2.setVisible(true);
            chickSprite2.active = true;
            chickSprite.place(3, 4, (byte)2, 14);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            waitressSprite.place(8, 4, (byte)3, 14);
            waitressSprite.setVisible(true);
            waitressSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 20);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            specialTypes[0] = 2;
            specialTypes[1] = 0;
            specialTypes[2] = 2;
            specialTypes[3] = -1;
            specialTypes[4] = 0;
            specialTimes[0] = 12;
            specialTimes[1] = 26;
            specialTimes[2] = 37;
            specialTimes[3] = 45;
            specialTimes[4] = 52;
            specialRows[0] = 6;
            specialRows[1] = 5;
            specialRows[2] = 4;
            specialRows[3] = 7;
            specialRows[4] = 2;
            specialCols[0] = 6;
            specialCols[1] = 3;
            specialCols[2] = 2;
            specialCols[3] = 4;
            specialCols[4] = 6;
            break;

        case 7:
            GameBoard.timeLeft = 60;
            chickSprite.place(3, 4, (byte)2, 14);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            waitressSprite.place(8, 4, (byte)3, 16);
            waitressSprite.setVisible(true);
            waitressSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 20);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            mrtSprite.place(1, 1, (byte)4, 14);
            mrtSprite.setVisible(true);
            PatrolSprite.countdownStart = 140;
            mrtSprite.active = true;
            specialTypes[0] = 1;
            specialTypes[1] = 0;
            specialTypes[2] = 2;
            specialTypes[3] = 0;
            specialTypes[4] = 2;
            specialTimes[0] = 12;
            specialTimes[1] = 26;
            specialTimes[2] = 35;
            specialTimes[3] = 42;
            specialTimes[4] = 50;
            specialRows[0] = 4;
            specialRows[1] = 6;
            specialRows[2] = 2;
            specialRows[3] = 7;
            specialRows[4] = 3;
            specialCols[0] = 2;
            specialCols[1] = 5;
            specialCols[2] = 3;
            specialCols[3] = 6;
            specialCols[4] = 4;
            break;

        case 8:
            GameBoard.timeLeft = 60;
            chickSprite2.place(5, 2, (byte)3, 16);
            chickSprite2.setVisible(true);
            chickSprite2.active = true;
            chickSprite.place(3, 4, (byte)2, 12);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 20);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            mrtSprite.place(1, 1, (byte)4, 14);
            mrtSprite.setVisible(true);
            PatrolSprite.countdownStart = 140;
            mrtSprite.active = true;
            specialTypes[0] = 0;
            specialTypes[1] = 2;
            specialTypes[2] = 0;
            specialTypes[3] = 2;
            specialTypes[4] = 1;
            specialTimes[0] = 6;
            specialTimes[1] = 15;
            specialTimes[2] = 22;
            specialTimes[3] = 34;
            specialTimes[4] = 52;
            specialRows[0] = 4;
            specialRows[1] = 6;
            specialRows[2] = 2;
            specialRows[3] = 7;
            specialRows[4] = 3;
            specialCols[0] = 7;
            specialCols[1] = 2;
            specialCols[2] = 6;
            specialCols[3] = 3;
            specialCols[4] = 5;
            break;

        case 9:
            GameBoard.timeLeft = 65;
            chickSprite2.place(5, 2, (byte)3, 16);
            chickSprite2.setVisible(true);
            chickSprite2.active = true;
            chickSprite.place(3, 4, (byte)2, 14);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            waitressSprite.place(8, 4, (byte)3, 14);
            waitressSprite.setVisible(true);
            waitressSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 18);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            mrtSprite.place(1, 1, (byte)4, 14);
            mrtSprite.setVisible(true);
            PatrolSprite.countdownStart = 120;
            mrtSprite.active = true;
            specialTypes[0] = 0;
            specialTypes[1] = 1;
            specialTypes[2] = 2;
            specialTypes[3] = 2;
            specialTypes[4] = 0;
            specialTimes[0] = 12;
            specialTimes[1] = 28;
            specialTimes[2] = 43;
            specialTimes[3] = 53;
            specialTimes[4] = 60;
            specialRows[0] = 5;
            specialRows[1] = 6;
            specialRows[2] = 2;
            specialRows[3] = 2;
            specialRows[4] = 4;
            specialCols[0] = 6;
            specialCols[1] = 3;
            specialCols[2] = 4;
            specialCols[3] = 7;
            specialCols[4] = 5;
            break;

        case 10:
            GameBoard.timeLeft = 65;
            chickSprite2.place(5, 2, (byte)3, 14);
            chickSprite2.setVisible(true);
            chickSprite2.active = true;
            chickSprite.place(3, 4, (byte)2, 16);
            chickSprite.setVisible(true);
            chickSprite.active = true;
            waitressSprite.place(8, 4, (byte)3, 12);
            waitressSprite.setVisible(true);
            waitressSprite.active = true;
            punkerSprite.place(1, 1, (byte)4, 18);
            punkerSprite.setVisible(true);
            punkerSprite.active = true;
            mrtSprite.place(0, 0, (byte)4, 12);
            mrtSprite.setVisible(true);
            PatrolSprite.countdownStart = 120;
            mrtSprite.active = true;
            specialTypes[0] = 2;
            specialTypes[1] = 2;
            specialTypes[2] = 0;
            specialTypes[3] = 0;
            specialTypes[4] = 2;
            specialTimes[0] = 10;
            specialTimes[1] = 22;
            specialTimes[2] = 31;
            specialTimes[3] = 42;
            specialTimes[4] = 53;
            specialRows[0] = 7;
            specialRows[1] = 3;
            specialRows[2] = 5;
            specialRows[3] = 2;
            specialRows[4] = 4;
            specialCols[0] = 2;
            specialCols[1] = 3;
            specialCols[2] = 4;
            specialCols[3] = 5;
            specialCols[4] = 6;
            break;
        }
    }

    /**
     * Frame loop of the render thread. It continues while the field thread still refers to the
     * running thread, so stopThread or a later startThread ends it at the next check. startTime is
     * read just before elapsed, so elapsed is close to 0 and each pass waits nearly 50 ms before
     * renderFrame and repaint, giving at most about 20 frames a second.
     */
    public final void run()
    {
        running = true;
        // Any exception, including an interrupt during the wait, ends the loop silently.
        try
        {
            while(thread == Thread.currentThread())
            {
                startTime = System.currentTimeMillis();
                elapsed = System.currentTimeMillis() - startTime;
                if(elapsed < 50L)
                {
                    // wait needs this object's monitor, hence the synchronized block; the timeout
                    // bounds the pause.
                    synchronized(this)
                    {
                        wait(50L - elapsed);
                    }
                    renderFrame();
                    repaint();
                }
                Thread.yield();
            }
            running = false;
        }
        catch(Exception exception) { }
    }

    /**
     * Creates a fresh thread on every call. Replacing the field makes any older loop fail its
     * check, so only the newest thread keeps rendering.
     */
    public final synchronized void startThread()
    {
        thread = new Thread(this);
        running = true;
        thread.start();
    }

    /**
     * Only clears the reference. A loop that is waiting still wakes, renders one more frame and
     * repaints before its check fails.
     */
    public final void stopThread()
    {
        running = false;
        thread = null;
    }

    /**
     * Draws one full frame into the off-screen buffer and advances the game by one tick; only run
     * calls it. The background, status bar, animated decor and floor are drawn in every phase,
     * then the switch adds the phase's own work. States 9 and 8 add nothing here, so the buffer
     * holds a still scene under paint's overlay.
     */
    public final void renderFrame()
    {
        emptySprite.draw(bufferGraphics);
        bufferGraphics.setColor(0x31003c);
        // Fills the whole buffer each frame, so nothing from the previous frame survives under the
        // sprites drawn next.
        bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
        bufferGraphics.drawImage(livesTextImage, 2, 4, 0);
        bufferGraphics.drawImage(livesHeadImage, 26, 1, 0);
        bufferGraphics.drawImage(timeTextImage, getWidth() - 46, 4, 0);
        livesDigits.draw(bufferGraphics);
        for(int i = 3; i >= 0; i--)
            timeDigits[i].draw(bufferGraphics);

        // Decor frames advance before drawing, so the new frames appear in this same frame.
        advanceAnimation();
        djSprite.draw(bufferGraphics);
        for(int j = 5; j >= 0; j--)
            tvSprites[j].draw(bufferGraphics);

        discoBallSprite.draw(bufferGraphics);
        board.animate();
        board.drawBoard(bufferGraphics);
        switch(state)
        {
        case 9:
            break;

        // Order within a playing frame: the timer and items update first, and patrols move before
        // the player. checkCollision runs after every sprite has moved, and tile marking and the
        // cleared test come last.
        case 0:
            updateTimer();
            updateItems();
            if(timeBonusActive)
                updateTimeBonusEffect();
            if(lifeBonusActive)
                updateLifeBonusEffect();
            if(reverseActive)
                updateReverseEffect();
            chickSprite.update();
            chickSprite.draw(bufferGraphics);
            waitressSprite.update();
            waitressSprite.draw(bufferGraphics);
            chickSprite2.update();
            chickSprite2.draw(bufferGraphics);
            punkerSprite.update();
            punkerSprite.draw(bufferGraphics);
            mrtSprite.update();
            mrtSprite.draw(bufferGraphics);
            player.moveStep();
            player.draw(bufferGraphics);
            player.update();
            // specialIndex is -1 until the first item time, so no icon is drawn before then, and a
            // type of -1 matches no branch.
            if(specialIndex >= 0)
                if(specialTypes[specialIndex] == 0)
                    timeIcon.draw(bufferGraphics);
                else
                if(specialTypes[specialIndex] == 1)
                    lifeIcon.draw(bufferGraphics);
                else
                if(specialTypes[specialIndex] == 2)
                    beerIcon.draw(bufferGraphics);
            if(timeBonusActive)
            {
                // The clip is widened to the whole canvas so the overlay is not cut by a clip left
                // from earlier drawing into this buffer. The TOP | LEFT anchor puts the
                // image's top-left 24 px above the icon.
                bufferGraphics.setClip(0, 0, getWidth(), getHeight());
                bufferGraphics.drawImage(addTimeImage, timeIcon.getX(), timeIcon.getY() - 24, Graphics.TOP | Graphics.LEFT);
            } else
            if(lifeBonusActive)
            {
                bufferGraphics.setClip(0, 0, getWidth(), getHeight());
                bufferGraphics.drawImage(addLifeImage, lifeIcon.getX(), lifeIcon.getY() - 24, Graphics.TOP | Graphics.LEFT);
            } else
            if(reverseActive)
            {
                bufferGraphics.setClip(0, 0, getWidth(), getHeight());
                bufferGraphics.drawImage(reverseImage, 10, 30, Graphics.TOP | Graphics.LEFT);
            }
            // A hit costs a life at once and switches to state 1. The rest of this frame still
            // runs, so if the board is also cleared in this frame, state ends as 3.
            if(player.checkCollision())
            {
                GameBoard.lives--;
                livesDigits.setFrame(GameBoard.lives);
                if(AimMIDlet.soundOn)
                {
                    sound.loadSound("collision");
                    sound.play();
                }
                state = 1;
            }
            player.advanceAnimation();
            timeIcon.nextFrame();
            lifeIcon.nextFrame();
            beerIcon.nextFrame();
            // targetRow and targetCol are PatrolSprite statics; values of 0 or less, such as the
            // -1 set on reset, mean there is no tile to mark.
            if(PatrolSprite.targetCol > 0 && PatrolSprite.targetRow > 0)
                markSpecialTile(PatrolSprite.targetRow, PatrolSprite.targetCol);
            markPlayerTile();
            // Tested after both marking calls, so a tile marked in this frame already counts.
            if(board.isCleared())
            {
                state = 3;
                if(AimMIDlet.soundOn)
                {
                    sound.loadSound("win");
                    sound.play();
                }
            }
            break;

        // The pause after a hit or time-out lasts 40 frames. During it only the player is drawn
        // over the floor; afterwards play resumes with a reset player or the game ends.
        case 1:
            if(flashTimer > 0)
            {
                flashTimer--;
                player.draw(bufferGraphics);
                player.advanceAnimation();
            } else
            {
                flashTimer = 40;
                // lives was already reduced by the hit. For example, a hit with 1 life left gives
                // 0, so after the pause state 2 shows No more lives.
                if(GameBoard.lives != 0 && GameBoard.timeLeft != 0)
                {
                    player.reset();
                    state = 0;
                } else
                {
                    state = 2;
                    if(AimMIDlet.soundOn)
                    {
                        sound.loadSound("lose");
                        sound.play();
                    }
                }
            }
            break;

        // Recomputed every frame from values that no longer change in this state: level 4 with 12
        // seconds left gives 80 + 120 = 200.
        case 3:
            GameBoard.points = 20 * GameBoard.level;
            GameBoard.bonus = 10 * GameBoard.timeLeft;
            GameBoard.total = GameBoard.points + GameBoard.bonus;
            break;

        // Game over zeroes the level scores; totalScore, which collects totals when levels are
        // completed, is left as it is.
        case 2:
            GameBoard.points = 0;
            GameBoard.bonus = 0;
            GameBoard.total = 0;
            break;
        }
    }

    /**
     * Shows the level's items in table order and handles pickup. specialIndex starts at -1 and
     * moves to the next entry when secondsPlayed (in this level) equals that entry's time. The
     * match must be exact and secondsPlayed rises by one, so times must be strictly increasing. An
     * entry whose time has already passed is never shown and holds back every entry
     * after it. The index-4 guard stops the lookahead from reading past the fifth entry.
     */
    public final void updateItems()
    {
        // screen position of a floor tile: columns step 22 px, each row shifts 5 px left and 12 px down
        if(specialIndex < 4 && secondsPlayed == specialTimes[specialIndex + 1])
        {
            specialIndex++;
            // The first item hides no other icon; later items hide the other two icons, so only
            // the newest is visible.
            if(specialIndex == 0)
            {
                if(specialTypes[specialIndex] == 0)
                {
                    // Column 2, row 7 gives x = 3 + 44 - 35 = 12 and y = 99 + 84 = 183.
                    timeIcon.setPosition(3 + specialCols[specialIndex] * 22 - specialRows[specialIndex] * 5, 99 + specialRows[specialIndex] * 12);
                    timeIcon.setVisible(true);
                    markerVisible = true;
                } else
                if(specialTypes[specialIndex] == 1)
                {
                    lifeIcon.setPosition(3 + specialCols[specialIndex] * 22 - specialRows[specialIndex] * 5, 99 + specialRows[specialIndex] * 12);
                    lifeIcon.setVisible(true);
                    markerVisible = true;
                } else
                if(specialTypes[specialIndex] == 2)
                {
                    beerIcon.setPosition(3 + specialCols[specialIndex] * 22 - specialRows[specialIndex] * 5, 99 + specialRows[specialIndex] * 12);
                    beerIcon.setVisible(true);
                    markerVisible = true;
                }
            } else
            if(specialIndex > 0)
                if(specialTypes[specialIndex] == 0)
                {
                    lifeIcon.setVisible(false);
                    beerIcon.setVisible(false);
                    timeIcon.setPosition(3 + specialCols[specialIndex] * 22 - specialRows[specialIndex] * 5, 99 + specialRows[specialIndex] * 12);
                    timeIcon.setVisible(true);
                    markerVisible = true;
                } else
                if(specialTypes[specialIndex] == 1)
                {
                    timeIcon.setVisible(false);
                    beerIcon.setVisible(false);
                    lifeIcon.setPosition(3 + specialCols[specialIndex] * 22 - specialRows[specialIndex] * 5, 99 + specialRows[specialIndex] * 12);
                    lifeIcon.setVisible(true);
                    markerVisible = true;
                } else
                if(specialTypes[specialIndex] == 2)
                {
                    lifeIcon.setVisible(false);
                    timeIcon.setVisible(false);
                    beerIcon.setPosition(3 + specialCols[specialIndex] * 22 - specialRows[specialIndex] * 5, 99 + specialRows[specialIndex] * 12);
                    beerIcon.setVisible(true);
                    markerVisible = true;
                }
        }
        // While an item is shown, its timeout runs before the pickup test, so on the frame it
        // expires the icon is already hidden and cannot be collected.
        if(markerVisible)
        {
            updateItemTimeout();
            if(timeIcon.isVisible())
            {
                // PlayerSprite.col and row are statics compared directly with the tables, so both
                // use the same tile numbering.
                if(PlayerSprite.col == specialCols[specialIndex] && PlayerSprite.row == specialRows[specialIndex])
                {
                    // Resetting markerTimer gives the next item a full 60 frames. The added 10
                    // seconds appear on the clock only at the next game second, when updateTimer
                    // redraws the digits.
                    markerTimer = 60;
                    markerVisible = false;
                    timeIcon.setVisible(false);
                    timeBonusActive = true;
                    GameBoard.timeLeft += 10;
                }
            } else
            if(lifeIcon.isVisible())
            {
                if(PlayerSprite.col == specialCols[specialIndex] && PlayerSprite.row == specialRows[specialIndex])
                {
                    markerTimer = 60;
                    markerVisible = false;
                    lifeIcon.setVisible(false);
                    lifeBonusActive = true;
                    GameBoard.lives++;
                    livesDigits.setFrame(GameBoard.lives);
                }
            } else
            if(beerIcon.isVisible())
                if(PlayerSprite.col == specialCols[specialIndex] && PlayerSprite.row == specialRows[specialIndex])
                {
                    markerTimer = 60;
                    markerVisible = false;
                    beerIcon.setVisible(false);
                    // Setting reverseActive again while the effect is already on does not restart
                    // reverseTimer, so the effect ends on its original count.
                    reverseActive = true;
                }
        }
    }

    /**
     * secondsPlayed goes up every game second, including the second in which time has already run
     * out, so item times keep matching seconds played. When timeLeft is already 0, the game enters
     * state 1, and state 1 ends in game over.
     */
    public final void updateTimer()
    {
        // one game second every 10 frames
        secondCountdown--;
        // At about 50 ms a frame, ten frames make a game second of roughly half a real second.
        if(secondCountdown == 0)
        {
            secondsPlayed++;
            if(GameBoard.timeLeft > 0)
            {
                GameBoard.timeLeft--;
                // timeLeft 64 gives digits 1, 0 and 4: 64 / 60 = 1, and 64 % 60 = 4 splits into 0
                // and 4.
                timeDigits[3].setFrame(GameBoard.timeLeft / 60);
                timeDigits[1].setFrame(GameBoard.timeLeft % 60 / 10);
                timeDigits[0].setFrame(GameBoard.timeLeft % 60 % 10);
            } else
            {
                // The player's frame set 2 is shown during the time-out pause.
                player.setFrames(player.frameSets[2]);
                state = 1;
            }
            secondCountdown = 10;
        }
    }

    /**
     * Counts down the frames an item stays on screen. After 60 frames all three icons are hidden
     * and markerVisible is cleared, so updateItems stops calling this until the next item appears.
     */
    public final void updateItemTimeout()
    {
        markerTimer--;
        if(markerTimer == 0)
        {
            markerTimer = 60;
            markerVisible = false;
            timeIcon.setVisible(false);
            lifeIcon.setVisible(false);
            beerIcon.setVisible(false);
        }
    }

    /**
     * bonusTimer is shared with updateLifeBonusEffect. The first overlay after construction lasts
     * 30 frames and later ones 20, and if both effects are active, both calls decrement it in the
     * same frame.
     */
    public final void updateTimeBonusEffect()
    {
        bonusTimer--;
        if(bonusTimer <= 0)
        {
            bonusTimer = 20;
            timeBonusActive = false;
        }
    }

    /**
     * Counts down the same shared bonusTimer as the time bonus and turns off the life overlay when
     * it runs out.
     */
    public final void updateLifeBonusEffect()
    {
        bonusTimer--;
        if(bonusTimer <= 0)
        {
            bonusTimer = 20;
            lifeBonusActive = false;
        }
    }

    /**
     * The reverse effect lasts 100 frames. While it is on, keyPressed swaps up with down and left
     * with right, and renderFrame shows reverseImage.
     */
    public final void updateReverseEffect()
    {
        reverseTimer--;
        if(reverseTimer <= 0)
        {
            reverseTimer = 100;
            reverseActive = false;
        }
    }

    /**
     * Marks the tile under the player: PlayerSprite col and row minus 1 give the board cell. The
     * value comes from the first test that matches: 4 for an index of 1 or 6, otherwise 6 for 2 or
     * 5, otherwise 8 for 3 or 4. For col 4 and row 2, cell (3, 1) matches on row index 1 and gets
     * 4; a cell with both indices outside 1 to 6 is not marked.
     */
    public final void markPlayerTile()
    {
        if(PlayerSprite.col - 1 == 1 || PlayerSprite.col - 1 == 6 || PlayerSprite.row - 1 == 1 || PlayerSprite.row - 1 == 6)
            board.setCell(PlayerSprite.col - 1, PlayerSprite.row - 1, 4);
        else
        if(PlayerSprite.col - 1 == 2 || PlayerSprite.col - 1 == 5 || PlayerSprite.row - 1 == 2 || PlayerSprite.row - 1 == 5)
            board.setCell(PlayerSprite.col - 1, PlayerSprite.row - 1, 6);
        else
        if(PlayerSprite.col - 1 == 3 || PlayerSprite.col - 1 == 4 || PlayerSprite.row - 1 == 3 || PlayerSprite.row - 1 == 4)
            board.setCell(PlayerSprite.col - 1, PlayerSprite.row - 1, 8);
    }

    /**
     * i is a row and j a column, since renderFrame passes targetRow and then targetCol; the board
     * cell is (j - 1, i - 1). The tests find the square ring the tile lies on: edges at 2 and 7
     * give 3, at 3 and 6 give 5, at 4 and 5 give 7. Each value is one less than markPlayerTile's
     * value for the same ring. Row 3, col 5 lies on the middle ring and sets cell (4, 2) to 5;
     * tiles outside 2 to 7 are not marked.
     */
    public final void markSpecialTile(int i, int j)
    {
        if((j == 2 && i > 1 && i < 8) || (j == 7 && i > 1 && i < 8) || (i == 2 && j > 1 && j < 8) || (i == 7 && j > 1 && j < 8))
            board.setCell(j - 1, i - 1, 3);
        else
        if((j == 3 && i > 2 && i < 7) || (j == 6 && i > 2 && i < 7) || (i == 3 && j > 2 && j < 7) || (i == 6 && j > 2 && j < 7))
            board.setCell(j - 1, i - 1, 5);
        else
        if((j == 4 && i > 3 && i < 6) || (j == 5 && i > 3 && i < 6) || (i == 4 && j > 3 && j < 6) || (i == 5 && j > 3 && j < 6))
            board.setCell(j - 1, i - 1, 7);
    }

    /**
     * animFrame cycles from 0 to 16, and i is its value before the step. The decor moves when i
     * exceeds the previous value. This fails only on the very first call and when the count wraps
     * from 16 to 0, so the decor advances on 16 of every 17 frames.
     */
    public final void advanceAnimation()
    {
        int i = animFrame != 17 ? animFrame : (animFrame = 0);
        animFrame++;
        if(i - lastFrame > 0)
        {
            discoBallSprite.nextFrame();
            djSprite.nextFrame();
            for(int j = 5; j >= 0; j--)
                tvSprites[j].nextFrame();

        }
        lastFrame = i;
    }

    /**
     * Returns to a fresh game at the current GameBoard.level: four lives, reloaded floor, reset
     * player and that level's setup, ending in the intro state 9. The timeLeft of 40 set here is
     * replaced by setupLevel for levels 1 to 10.
     */
    public final void resetGame()
    {
        // Clearing the patrol target keeps renderFrame from marking an old tile on the new floor.
        PatrolSprite.targetCol = -1;
        PatrolSprite.targetRow = -1;
        GameBoard.lives = 4;
        livesDigits.setFrame(GameBoard.lives);
        if(GameBoard.level < 10)
        {
            levelDigits[1].setFrame(0);
            levelDigits[0].setFrame(GameBoard.level);
        } else
        {
            levelDigits[1].setFrame(GameBoard.level / 10);
            levelDigits[0].setFrame(GameBoard.level % 10);
        }
        GameBoard.timeLeft = 40;
        GameBoard.resetState();
        board.loadPattern();
        player.reset();
        setupLevel((byte)GameBoard.level);
        state = 9;
    }

    /**
     * The buffer is copied first and the state's box is drawn over it. Colour 102 is 0x000066, a
     * dark blue inside a 4 px white border. The clip is restored to a fixed 176 x 208 area, not to
     * the canvas size.
     */
    public final void paint(Graphics g)
    {
        // The buffer is copied in every state; only states 3, 2, 9 and 8 draw anything over it.
        g.drawImage(bufferImage, 0, 0, 0);
        if(state == 3)
        {
            g.setClip(18, 58, 140, 100);
            g.setColor(0xffffff);
            g.fillRect(20, 60, 136, 96);
            g.setColor(102);
            g.fillRect(24, 64, 128, 88);
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Well down!", getWidth() / 2, getHeight() / 2 - 30, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Points: " + GameBoard.points, getWidth() / 2 - 50, getHeight() / 2 - 10, Graphics.TOP | Graphics.LEFT);
            g.drawString("Bonus: " + GameBoard.bonus, getWidth() / 2 - 50, getHeight() / 2 + 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("Total: " + GameBoard.total, getWidth() / 2 - 50, getHeight() / 2 + 25, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 176, 208);
        } else
        if(state == 2)
        {
            g.setClip(18, 58, 140, 100);
            g.setColor(0xffffff);
            g.fillRect(20, 60, 136, 96);
            g.setColor(102);
            g.fillRect(24, 64, 128, 88);
            g.setColor(0xffffff);
            // Lives are checked first, so when both lives and time are 0 the box says No more
            // lives.
            if(GameBoard.lives == 0)
                g.drawString("No more lives", getWidth() / 2, getHeight() / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            else
            if(GameBoard.timeLeft == 0)
                g.drawString("No more time", getWidth() / 2, getHeight() / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString("GAME OVER", getWidth() / 2, getHeight() / 2 + 10, Graphics.TOP | Graphics.HCENTER);
            g.setClip(0, 0, 176, 208);
        } else
        if(state == 9)
        {
            g.setClip(18, 58, 140, 100);
            g.setColor(0xffffff);
            g.fillRect(20, 60, 136, 96);
            g.setColor(102);
            g.fillRect(24, 64, 128, 88);
            // The level image sits 10 px left of centre, and the digit sprites draw at the fixed
            // positions set in the constructor.
            g.drawImage(levelImage, getWidth() / 2 - 10, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            levelDigits[1].draw(g);
            levelDigits[0].draw(g);
            // The clip is reset before the prompt, so the text is not cut to the box.
            g.setClip(0, 0, 176, 208);
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Press any key to begin", getWidth() / 2, getHeight() / 2 + 30, Graphics.TOP | Graphics.HCENTER);
        } else
        if(state == 8)
            g.drawImage(feverImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Handles every key press. In state 9, any key except the two soft keys starts play and is
     * then handled as usual, so a direction key both starts and steers. The right soft key leaves
     * for the menu. Direction keys set the player's heading: 1 up, 2 down, 3 right, 4 left. Fire
     * moves the game on from states 3, 2 and 8.
     */
    public final void keyPressed(int keycode)
    {
        if(state == 9 && keycode != AimMIDlet.keySoftRight && keycode != AimMIDlet.keySoftLeft)
            state = 0;
        if(keycode == AimMIDlet.keySoftRight)
        {
            // Rendering stops before the menu screen is shown.
            stopThread();
            AimMIDlet.gameStarted = true;
            AimMIDlet.showMenu();
        } else
        {
            // directions are swapped while the reverse effect is active
            if(keycode == AimMIDlet.keyUp || keycode == 50)
            {
                if(reverseActive)
                    player.setDirection((byte)2);
                else
                    player.setDirection((byte)1);
                return;
            }
            if(keycode == AimMIDlet.keyDown || keycode == 56)
            {
                if(reverseActive)
                    player.setDirection((byte)1);
                else
                    player.setDirection((byte)2);
                return;
            }
            if(keycode == AimMIDlet.keyRight || keycode == 52)
            {
                if(reverseActive)
                    player.setDirection((byte)4);
                else
                    player.setDirection((byte)3);
                return;
            }
            if(keycode == AimMIDlet.keyLeft || keycode == 54)
            {
                if(reverseActive)
                    player.setDirection((byte)3);
                else
                    player.setDirection((byte)4);
                return;
            }
            // Fire in state 0, 1 or 9 has no further effect.
            if(keycode == AimMIDlet.keyFire)
                if(state == 3)
                {
                    // The level total is added once, because this same press moves the game out of
                    // state 3.
                    GameBoard.totalScore += GameBoard.total;
                    if(GameBoard.level < 10)
                    {
                        // The floor and patrol target are reset before nextLevel. setupLevel and
                        // the digits read GameBoard.level after nextLevel, so they describe the
                        // new level.
                        GameBoard.resetState();
                        board.loadPattern();
                        PatrolSprite.targetCol = -1;
                        PatrolSprite.targetRow = -1;
                        GameBoard.nextLevel();
                        setupLevel((byte)GameBoard.level);
                        if(GameBoard.level < 10)
                        {
                            levelDigits[1].setFrame(0);
                            levelDigits[0].setFrame(GameBoard.level);
                        } else
                        {
                            levelDigits[1].setFrame(GameBoard.level / 10);
                            levelDigits[0].setFrame(GameBoard.level % 10);
                        }
                        player.reset();
                        state = 9;
                    } else
                    {
                        // Clearing level 10 leads to state 8; the next fire press ends the game
                        // the same way game over does.
                        state = 8;
                    }
                } else
                if(state == 2)
                {
                    // resetGame puts the game back into state 9 with fresh lives before the thread
                    // stops and the score screen opens.
                    resetGame();
                    stopThread();
                    AimMIDlet.gameStarted = false;
                    HighScoreCanvas.mode = 0;
                    AimMIDlet.showScores();
                } else
                if(state == 8)
                {
                    resetGame();
                    stopThread();
                    HighScoreCanvas.mode = 0;
                    AimMIDlet.gameStarted = false;
                    AimMIDlet.showScores();
                }
        }
    }

    private Graphics bufferGraphics;
    private Image bufferImage;
    private Image levelImage;
    private Image livesHeadImage;
    private Image livesTextImage;
    private Image timeTextImage;
    private Image feverImage;
    private Sprite emptySprite;
    private Sprite discoBallSprite;
    private Sprite djSprite;
    private Sprite tvSprites[];
    private Sprite levelDigits[];
    private Sprite timeDigits[];
    private Sprite livesDigits;
    private FloorBoard board;
    private int djFrames[];
    private int tvFrames[];
    private PlayerSprite player;
    private PatrolSprite chickSprite;
    private PatrolSprite chickSprite2;
    private PatrolSprite waitressSprite;
    private PatrolSprite punkerSprite;
    private PatrolSprite mrtSprite;
    private Sprite timeIcon;
    private Sprite lifeIcon;
    private Sprite beerIcon;
    private Image addLifeImage;
    private Image addTimeImage;
    private Image reverseImage;
    /**
     * Item tables filled by setupLevel: for each of five entries, the row, the column, the type
     * code and the secondsPlayed value at which it appears.
     */
    private int specialRows[];
    private int specialCols[];
    private int specialTypes[];
    private int specialTimes[];
    /**
     * Index of the latest item entry reached, -1 before the first; only updateItems advances it.
     */
    private int specialIndex;
    /**
     * Game seconds counted in the current level, reset by setupLevel and matched exactly against
     * specialTimes.
     */
    private int secondsPlayed;
    /**
     * Frames left before the shown item disappears; set to 60 after every reset.
     */
    private int markerTimer;
    private boolean markerVisible;
    private boolean reverseActive;
    /**
     * Frames left in the reverse effect, set back to 100 when it ends.
     */
    private int reverseTimer;
    /**
     * Countdown shared by the time and life overlays.
     */
    private int bonusTimer;
    private boolean timeBonusActive;
    private boolean lifeBonusActive;
    /**
     * animFrame counts from 0 to 16; lastFrame holds the previous count so advanceAnimation can
     * detect the wrap.
     */
    private int animFrame;
    private int lastFrame;
    /**
     * Frames until the next game second, 10 per second.
     */
    private int secondCountdown;
    /**
     * Frames left in the pause of state 1, 40 each time.
     */
    private int flashTimer;
    /**
     * Written by renderFrame on the render thread and by keyPressed and resetGame when keys are
     * handled.
     */
    public byte state;
    /**
     * The loop in run continues only while this field refers to its own thread.
     */
    public Thread thread;
    public boolean running;
    public AmrSoundPlayer sound;
    public long startTime;
    public long elapsed;
}
