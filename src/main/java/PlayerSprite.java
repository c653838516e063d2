/**
 * The player. col and row are static so enemies can read them, and moves stay within 2..7 on both
 * axes.
 */
public final class PlayerSprite extends Sprite {
    // pending move: 0 none, 1 up, 2 down, 3 left, 4 right
    public static byte direction = 0;
    public int xOff = -1, yOff = 65;
    public static byte col = 2, row = 7;
    public int cnt = 0;
    public int lastTick = 0;
    public int stepCount = 0;
    public boolean move = false;
    /**
     * True at start, so the first spawn also gets the grace period.
     */
    public boolean respawning = true;
    /**
     * Number of update() calls the blinking grace period lasts after a spawn.
     */
    public int respawnCounter = 50;

    /**
     * Frame sets: 0 standing, 1 walking, 2 hit.
     */
    public int frameSets[][] = {
        {0, 1, 0, 3, 2},
        {4, 5, 6, 5, 4},
        {7, 8, 7, 8, 8}
    };

    public PlayerSprite() {
        super("discoboy", 22, 44);
        setFrames(frameSets[0]);
        setVisible(true);
        setPosition(xOff + col * 22 - row * 5, yOff + row * 12);
    }
	
    public final void advanceAnimation() {
        if (cnt == 17) cnt = 0;
        int t = cnt++ >> 2;
        if (t - lastTick > 0) nextFrame();
        lastTick = t;
    }
    
    public final void update() {
        if (respawning) {
            // still respawning: blink
            if (respawnCounter > 0) {
                respawnCounter--;
                if (blink()) {
                    setVisible(false);
                }
                else {
                    setVisible(true);
                }
                return;
            }
            // respawn complete - respawnCounter reached 0
            setVisible(true);
            respawning = false;
            return;
        }
    }

    // hidden for four calls out of every eight, so the player blinks while respawning
    private boolean blink() {
        return (respawnCounter & 4) != 0;
    }
	
    public final void setDirection(byte direction) {
        PlayerSprite.direction = direction;
        move = true;
    }
    
    // an enemy on the player's cell kills the player unless still respawning
    public final boolean checkCollision() {
        // Positive cells hold an enemy's kind marker. While respawning is true the player cannot be
        // hit.
        if (GameSet.Map[row][col] > 0 && !respawning) {
            setFrames(frameSets[2]);
            return true;
        }
        return false;
    }

    public final void reset() {
        setFrames(frameSets[0]);
        respawning = true;
        respawnCounter = 50;
    }

    /**
     * Same five-call step as PatrolSprite.walk: four stages of animation, then the cell changes
     * and direction is cleared, so the position switch below does nothing on that call.
     */
    public final void moveStep() {
        if (!move) return;
        setFrames(frameSets[1]);
        if (stepCount < 4) stepCount++;
        else {
            switch (direction) {
                case 1: if (row > 2) row--; break;
                case 2: if (row < 7) row++; break;
                case 3: if (col > 2) col--; break;
                case 4: if (col < 7) col++; break;
                default: break;
            }
            move = false;
            stepCount = 0;
            setFrames(frameSets[0]);
            direction = 0;
        }
        switch (direction) {
            case 1:
                // The vertical offset uses stepCount - 1, so the first stage moves 0 px in y and
                // the fourth 12.
                if (row > 2)
                    setPosition(xOff + col * 22 - row * 5 + (stepCount + 1), yOff + row * 12 - (stepCount - 1) * 4);
                break;
            case 2:
                if (row < 7)
                    setPosition(xOff + col * 22 - row * 5 - (stepCount + 1), yOff + row * 12 + (stepCount - 1) * 4);
                break;
            case 3:
                if (col > 2)
                    setPosition(xOff + col * 22 - (stepCount * 5 + 2) - row * 5, yOff + row * 12);
                break;
            case 4:
                if (col < 7)
                    setPosition(xOff + col * 22 + (stepCount * 5 + 2) - row * 5, yOff + row * 12);
                break;
            default: break;
        }
    }
}
