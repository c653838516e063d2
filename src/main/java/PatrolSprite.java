/*
 * Moves enemies across the board grid one cell at a time, keeping their positions in the shared
 * GameSet.Map. Each update call advances the walk animation, raises move after a wait, and lets
 * chooseMove pick a heading by kind and claim the target cell; walk then animates the claimed step
 * and commits the new cell on the fifth call, counting the claim's own. A cell is free when its
 * Map entry is negative, and a claim releases the old cell as -6 and marks the new one with 2 for
 * kind 2 or 3 otherwise. Kind 2 crosses in straight lines, kind 3 wanders and kind 4 heads for
 * PlayerSprite's cell. Kind 5 wanders until leave parks it hidden, then reappears at a corner of
 * its box after a countdown.
 */
import java.util.Random;

/**
 * Enemy on the board grid. monstrx and monstry are its column and row, limited to boxMin..boxMax.
 * A move is claimed in GameSet.Map as soon as it is chosen, then animated over five update calls.
 */
public final class PatrolSprite extends Sprite {
    // behaviour: 2, 3, 4 or 5
    public byte kind = 0;
    /**
     * Static, so it is shared by every instance. leave resets a kind-5 enemy's countdown to this
     * value.
     */
    public static int countdownStart = 60;
    // cell a kind-5 enemy has just stepped into, -1 when none
    public static byte targetRow = -1;
    public static byte targetCol = -1;
    
    // 0 none, 1 up, 2 down, 3 left, 4 right
    public byte turn = 0;
    /**
     * Screen offsets: a cell maps to x = xOff + col*22 - row*5 and y = yOff + row*12, so each row
     * down shifts 5 px left. With the -1 and 69 set for the constructed kinds, column 2, row 7
     * lands at x 8, y 153.
     */
    public int xOff = 3, yOff = 82;
    /**
     * Current cell as column and row; they index GameSet.Map as [monstry][monstrx] and change only
     * when walk commits a step or when leave, place or reappearOrWait relocates the enemy.
     */
    public int monstrx = 2, monstry = 7;
    /**
     * Tick counter for advanceAnimation, kept in 0..16.
     */
    public int cnt = 0;
    public int waitCount = 0;
    /**
     * cnt >> 2 from the previous call; advanceAnimation advances a frame only when the new value
     * is larger.
     */
    public int lastTick = 0;
    /**
     * Set by the wait gate; chooseMove clears it when it claims a step, and the blocked cases
     * differ per kind.
     */
    public boolean move = false;
    /**
     * Stages of the current step, 0..4; walk commits the cell on the call after it reaches 4 and
     * sets it back to 0.
     */
    public int stepCount = 0;
    /**
     * Set from the claim until walk commits it; walk does nothing while it is false.
     */
    public boolean stepping = false;
    /**
     * Wait length passed to place; waitForMove reads it.
     */
    public int delay = 0;
    /**
     * Inclusive cell bounds shared by rows and columns; walk never steps past them, and wander and
     * visit steer their picks at these edges.
     */
    public int boxMin = 0, boxMax = 0;
    /**
     * Update calls a parked kind-5 enemy still waits; it starts at the value countdownStart had
     * when the object was built.
     */
    public int countdown = countdownStart;
    public boolean active = false;
    /**
     * Frame sequence for the walk loop; advanceAnimation advances through it.
     */
    public int walkFrames[] = {0, 1, 0, 2};
    /**
     * Stays set from the first reflection until leave clears it, so each visit gets one
     * reflection.
     */
    public boolean turned = false;
    /**
     * Move opportunities taken by visit since the last leave.
     */
    public int moveCount = 0;

    /**
     * Kind 2 gets the box 0..9, kinds 3 and 5 get 2..7 and kind 4 gets 1..8, and all four set
     * offsets -1 and 69. Any other kind keeps xOff 3, yOff 82 and the box 0..0.
     */
    public PatrolSprite(String img, byte kind, int width, int height) {
        super(img, width, height);
        this.kind = kind;
        if (this.kind == 2) {
            yOff = 69;
            xOff = -1;
            boxMin = 0;
            boxMax = 9;
            return;
        }
        if (this.kind == 3) {
            yOff = 69;
            xOff = -1;
            boxMin = 2;
            boxMax = 7;
            return;
        }
        if (this.kind == 4) {
            yOff = 69;
            xOff = -1;
            boxMin = 1;
            boxMax = 8;
            return;
        }
        if (this.kind == 5) {
            yOff = 69;
            xOff = -1;
            boxMin = 2;
            boxMax = 7;
        }
    }
    
    /**
     * Sets cell, heading and wait length, snaps the sprite to the cell's screen position and
     * starts the walk frames. GameSet.Map is not written here; the cell is marked only when a move
     * is claimed.
     */
    public final void place(int dx, int dy, byte turn, int delay) {
        monstrx=dx;
        monstry=dy;
	setPosition(xOff + monstrx * 22 - monstry * 5, yOff + monstry * 12);
	setFrames(walkFrames);
	this.turn=turn;
        this.delay=delay;
    }
	
    /**
     * cnt runs 0..16, so t = cnt >> 2 goes 0,0,0,0,1,...,3,4 and rises four times per 17 calls,
     * each rise calling nextFrame; the wrap back to 0 lowers t and advances nothing.
     */
    private void advanceAnimation() {
        if (cnt == 17) cnt = 0;
        int t = cnt++ >> 2;
        if (t - lastTick > 0) nextFrame();
        lastTick=t;
    }
    
    /**
     * A kind-5 enemy parked at (0,0) spends its calls on the countdown instead of on move. The
     * check tests the value before the decrement, so with countdownStart 60 it reappears on the
     * 61st call and countdown ends at -1. Any other case goes to the normal wait.
     */
    private void reappearOrWait() {
        if (kind == 5 && monstrx == 0 && monstry == 0) {
            if (countdown-- == 0) {
                // rand(2) gives 1 or 2 and 1 becomes 7, so each coordinate is 2 or 7: one of the
                // four corners of the 2..7 box.
                monstrx = rand(2);
                if (monstrx == 1) monstrx = 7;
                monstry=rand(2);
                if (monstry == 1) monstry = 7;
                // rand(4) gives 1..4, so the enemy always reappears with a nonzero heading.
                turn = (byte)rand(4);
                this.setVisible(true);
                return;
            }
        } else {
            waitForMove();
        }
    }
    /**
     * waitCount is compared before it is incremented, so move is raised once every delay + 2
     * calls. With delay 3 that is every fifth call.
     */
    private void waitForMove() {
        if (waitCount++>delay) {
            waitCount=0;
            move=true;
        }
    }
    /**
     * Kinds other than 2 to 5 make no move.
     */
    public final void chooseMove() {
        switch (kind) {
            case 2: crossBoard(); return;
            case 3: wander(); return;
            case 4: chase(); return;
            case 5: visit(); break;
            default: break;
        }
     }

     /**
      * Kind 2 crosses the board in a straight line. Facing out of the box at its edge, it is
      * hidden and respawned by leave. When the next cell is not free (negative), it is respawned as
      * well.
      */
     private void crossBoard() 
    {
        // The edge test runs on every call, before move is consulted, so an enemy facing out of
        // its box at the edge is relocated by leave even between moves.
        if ((monstry == boxMin && turn == 1) || (monstry == boxMax && turn == 2) || (monstrx == boxMin && turn == 3) || (monstrx == boxMax && turn == 4)) {
            this.setVisible(false);
            leave();
        }
        else this.setVisible(true);
        if (move) {
            // A claim needs a negative target entry; the old cell is released as -6, the new one
            // marked 2, and walk animates the step from this same call on.
            if (turn == 1 && GameSet.Map[monstry-1][monstrx]<0) { 
                stepping=true; move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry-1][monstrx]=2;
                return; 
            }
            if (turn == 2 && GameSet.Map[monstry+1][monstrx]<0) { 
                stepping=true; move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry+1][monstrx]=2;
                return; 
            }
            if (turn == 3 && GameSet.Map[monstry][monstrx-1]<0) { 
                stepping=true; move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx-1]=2;
                return; 
            }
            if (turn == 4 && GameSet.Map[monstry][monstrx+1]<0) { 
                stepping=true; move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx+1]=2;
                return; 
            }
            // No direction was claimed, including turn 0: leave relocates the enemy and move stays
            // set, so the next call tries again from the new cell.
            leave();
        }
    }

    private void wander() 
    {
        if (move) {
            // Inside the box any of the four headings may be picked.
            if (monstrx > boxMin && monstrx < boxMax && monstry > boxMin && monstry < boxMax) turn=(byte)rand(4);
            else {
                // on the border: keep the turn inside the area
                if (monstrx == boxMin) {
                    if ((monstry == boxMin) || (monstry == boxMax)) {
                        // Top-left corner: 2*rand(2) is 2 or 4, down or right.
                        if (monstry == boxMin) turn=(byte)(2*rand(2));
                        else if (monstry == boxMax) {
                            // Bottom-left corner: down folds into up and left into right, so up
                            // and right each come out half the time.
                            turn=(byte)rand(4);
                            if (turn==2) turn=1;
                            if (turn==3) turn=4;
                        }
                    } else {
                        // Left edge away from the corners: left folds into right, which then comes
                        // out half the time.
                        turn=(byte)rand(4);
                        if (turn==3) turn=4;
                    }
                }
                else if (monstrx == boxMax) {
                    if ((monstry == boxMin) || (monstry == boxMax)) {
                        // Top-right corner: 1+rand(2) is 2 or 3, down or left.
                        if (monstry == boxMin) turn=(byte)(1+rand(2));
                        else if (monstry == boxMax) {
                            // Bottom-right corner: outcomes 1,1,3,3, so up or left.
                            turn=(byte)rand(4);
                            if (turn==2) turn=1;
                            if (turn==4) turn=3;
                        }
                    } else {
                    // Right edge: right folds into left.
                    turn=(byte)rand(4);
                    if (turn==4) turn=3;
                    }
                }
                else if (monstry == boxMin) {
                    // Top edge: up folds into down.
                    turn=(byte)rand(4);
                    if (turn==1) turn=2;
                }
                else if (monstry == boxMax) {
                    // Bottom edge: down folds into up.
                    turn=(byte)rand(4);
                    if (turn==2) turn=1;
                }
            }
            
            if (turn == 1 && GameSet.Map[monstry-1][monstrx]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry-1][monstrx]=3;
                return; 
            }
            if (turn == 2 && GameSet.Map[monstry+1][monstrx]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry+1][monstrx]=3;
                return; 
            }
            if (turn == 3 && GameSet.Map[monstry][monstrx-1]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx-1]=3;
                return; 
            }
            if (turn == 4 && GameSet.Map[monstry][monstrx+1]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx+1]=3;
                return; 
            }
            // Blocked: the move is spent and the cell is re-marked 3 so it still reads occupied.
            move=false;
            GameSet.Map[monstry][monstrx]=3;
        }
    }
    
    private void chase() {
        if (move) {
            // head for the player along the longer distance
            if (PlayerSprite.col <= monstrx) {
                if (PlayerSprite.row < monstry) {
                    // On equal distances the horizontal heading wins: an enemy at column 5, row 5
                    // and a player at column 3, row 3 give 2 and 2, so turn becomes 3, left.
                    if (monstry - PlayerSprite.row > monstrx - PlayerSprite.col) turn = 1;
                    else turn = 3;
                } else {
                    if (PlayerSprite.row - monstry > monstrx - PlayerSprite.col) turn = 2;
                    else turn = 3;
                }
            } else {
                if (PlayerSprite.row < monstry) {
                    if (monstry - PlayerSprite.row > PlayerSprite.col - monstrx) turn = 1;
                    else turn = 4;
                } else {
                    if (PlayerSprite.row - monstry > PlayerSprite.col - monstrx) turn = 2;
                    else turn = 4;
                }
            }       
            if (turn == 1 && GameSet.Map[monstry-1][monstrx]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry-1][monstrx]=3;
                return; 
            }
            if (turn == 2 && GameSet.Map[monstry+1][monstrx]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry+1][monstrx]=3;
                return; 
            }
            if (turn == 3 && GameSet.Map[monstry][monstrx-1]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx-1]=3;
                return; 
            }
            if (turn == 4 && GameSet.Map[monstry][monstrx+1]<0) { 
                stepping=true; 
                move=false; 
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx+1]=3;
                return; 
            }
            // Blocked: the cell is re-marked 3, but move stays set, so the chase is recomputed on
            // the next call.
            GameSet.Map[monstry][monstrx]=3;
        }
    }
     
     /**
      * Kind 5 wanders like kind 3 but is recalled by leave after ten moves. On a border, the first
      * outward pick is reflected and spends the move without stepping. A second outward pick while
      * turned is set makes it leave.
      */
     private void visit() {
        if (move) {
            // Counted before any other check, so reflected and blocked moves also count toward the
            // ten.
            moveCount++;
            if (moveCount == 10) {
                leave();
                move = false;
                return;
            }
            if (monstrx > boxMin && monstrx < boxMax && monstry > boxMin && monstry < boxMax) turn=(byte)rand(4);
            else if (monstrx == boxMin) {
                if ((monstry == boxMin) && (monstry == boxMax)) {
                    if (monstry == boxMin) {
                        leave();
                        move = false;
                        return;
                    }
                    if (monstry == boxMax) {
                        leave();
                        move = false;
                        return;
                    }
                } else {
                    // Left edge: only a pick of 3 points outward.
                    turn=(byte)rand(4);
                    if (turn==3) {
                        if (turned) {
                            leave();
                            move = false;
                            return;
                        }
                        turn = 4;
                        turned = true;
                        move = false;
                        return;
                    }
                }
            }
            else if (monstrx == boxMax) {
                if ((monstry == boxMin) && (monstry == boxMax)) {
                    if (monstry == boxMin) {
                        leave();
                        move = false;
                        return;
                    }
                    if (monstry == boxMax) {
                        leave();
                        move = false;
                        return;
                    }
                } else {
                    turn=(byte)rand(4);
                    if (turn==4) {
                        if (turned) {
                            leave();
                            move = false;
                            return;
                        }
                        turn = 3;
                        turned = true;
                        move = false;
                        return;
                    }
                }
            }
            else if (monstry == boxMin) {
                turn=(byte)rand(4);
                if (turn==1) {
                    if (turned) {
                        leave();
                        move = false;
                        return;
                    }
                    turn = 2;
                    turned = true;
                    move = false;
                    return;
                }
            }
            else if (monstry == boxMax) {
                turn=(byte)rand(4);
                if (turn==2) {
                    if (turned) {
                        leave();
                        move = false;
                        return;
                    }
                    turn = 1;
                    turned = true;
                    move = false;
                    return;
                }
            }
            if (turn == 1 && GameSet.Map[monstry-1][monstrx]<0) {
                stepping=true;
                move=false;
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry-1][monstrx]=3;
                // Static, so only the most recent kind-5 step is recorded; leave sets both back to
                // -1.
                targetRow = (byte)(monstry - 1);
                targetCol = (byte)monstrx;
                return;
            }
            if (turn == 2 && GameSet.Map[monstry+1][monstrx]<0) {
                stepping=true;
                move=false;
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry+1][monstrx]=3;
                targetRow = (byte)(monstry + 1);
                targetCol = (byte)monstrx;
                return;
            }
            if (turn == 3 && GameSet.Map[monstry][monstrx-1]<0) {
                stepping=true;
                move=false;
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx-1]=3;
                targetRow = (byte)monstry;
                targetCol = (byte)(monstrx - 1);
                return;
            }
            if (turn == 4 && GameSet.Map[monstry][monstrx+1]<0) {
                stepping=true;
                move=false;
                GameSet.Map[monstry][monstrx]=-6;
                GameSet.Map[monstry][monstrx+1]=3;
                targetRow = (byte)monstry;
                targetCol = (byte)(monstrx + 1);
                return;
            }
            // Blocked: the move is spent without stepping, and the enemy keeps its cell.
            stepping=false;
            move=false;
            GameSet.Map[monstry][monstrx]=3;
        }
     }
     
    private void leave() {
        if (kind == 2) {
            // The old cell is released before relocating; the new cell is not marked until the
            // next claim.
            GameSet.Map[monstry][monstrx]=-6;
            // re-enter from the opposite side
            if (monstry==1 && turn==1) {
                do {
                    monstry = rand(7);
                } while (monstry == 1);
                monstrx=0;
                turn=4;
                return;
            }
            if (monstry==8 && turn==2) {
                do {
                    monstry = rand(7);
                } while (monstry == 1);
                monstrx=9;
                turn=3;
                return;
            }
            if (monstrx==8 && turn==4) {
                do {
                    monstrx = rand(7);
                } while (monstrx == 1);
                monstry=0;
                turn=2;
                return;
            }
            if (monstrx==1 && turn==3) {
                do {
                    monstrx = rand(7);
                } while (monstrx == 1);
                monstry=9;
                turn=1;
                return;
            }
            // Other exits draw a side with rand(4): 1 is column 0 heading right, 2 column 9
            // heading left, 3 row 0 heading down, 4 row 9 heading up, with the other coordinate
            // 1..7.
            monstrx = rand(4);
            if (monstrx == 1) {
                monstrx = 0;
                monstry = rand(7);
                turn = 4;
                return;
            }
            if (monstrx == 2) {
                monstrx = 9;
                monstry = rand(7);
                turn = 3;
                return;
            }
            if (monstrx == 3) {
                monstry = 0;
                monstrx = rand(7);
                turn = 2;
                return;
            }
            if (monstrx == 4) {
                monstry = 9;
                monstrx = rand(7);
                turn = 1;
                return;
            }
        }
        else {
            if (kind == 4) {
                GameSet.Map[monstry][monstrx]=-6;
                // restart from a random corner
                switch (rand(4)) {
                    // Corners are column,row (8,1), (1,1), (1,8) and (8,8), each with a heading
                    // along a box edge.
                    case 1:
                        monstrx = 8;
                        monstry = 1;
                        turn = 3;
                        break;
                    case 2:
                        monstrx = 1;
                        monstry = 1;
                        turn = 2;
                        break;
                    case 3:
                        monstrx = 1;
                        monstry = 8;
                        turn = 4;
                        break;
                    case 4:
                        monstrx = 8;
                        monstry = 8;
                        turn = 1;
                        break;
                    default:
                        break;
                }
                return;
            }
            // Parks the enemy hidden at (0,0) and restarts the countdown, so reappearOrWait brings
            // it back later.
            if (kind == 5) {
                // Resets the visit state, so the next visit again gets ten moves and one
                // reflection.
                moveCount = 0;
                turned = false;
                GameSet.Map[monstry][monstrx]=-6;
                monstry = 0;
                monstrx = 0;
                targetRow = -1;
                targetCol = -1;
                turn = 0;
                this.setVisible(false);
                countdown = countdownStart;
            }
        }
    }

    /**
     * Runs only while stepping is set. Four calls animate the step; the fifth commits the cell
     * change, clamped to boxMin..boxMax, and clears stepping.
     */
    private void walk() {
        if (!stepping) return;
        if (stepCount < 4) stepCount++;
        else if ((kind == 2 || kind == 3 || kind == 5 || kind == 4) && turn != 0) {
            switch (turn) {
                // The clamps repeat the box bounds, so a claim pointing out of the box ends the
                // step without changing the cell.
                case 1: if (monstry > boxMin) monstry--; break;
                case 2: if (monstry < boxMax) monstry++; break;
                case 3: if (monstrx > boxMin) monstrx--; break;
                case 4: if (monstrx < boxMax) monstrx++; break;
                default: break;
            }
            stepping = false;
            stepCount = 0;
        }
        // Each stage shifts the sprite toward the claimed cell: 4 px up or down plus 1 px sideways
        // for a row step, 5 px for a column step. Heading right from column 3, row 7 with xOff -1,
        // stages 1 to 4 give x 37, 42, 47, 52, and 52 is column 4's base x.
        switch (turn) {
            case 0:
                setPosition(xOff + monstrx * 22, yOff + monstry * 12);
                break;
            case 1:
                // At the box edge the position is left as it was drawn last.
                if (monstry > boxMin) {
                    setPosition(xOff + monstrx * 22 - monstry * 5 + (stepCount + 1), yOff + monstry * 12 - stepCount * 4);
                    return;
                }
                break;
            case 2:
                if (monstry < boxMax) {
                    setPosition(xOff + monstrx * 22 - monstry * 5 - (stepCount + 1), yOff + monstry * 12 + stepCount * 4);
                    return;
                }
                break;
            case 3:
                if (monstrx > boxMin) {
                    setPosition(xOff + monstrx * 22 - (stepCount * 5 + 2) - monstry * 5, yOff + monstry * 12);
                    return;
                }
                break;
            case 4:
                if (monstrx < boxMax) {
                    setPosition(xOff + monstrx * 22 + (stepCount * 5 + 2) - monstry * 5, yOff + monstry * 12);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the gate (reappearOrWait or waitForMove) raises move, chooseMove uses it to
     * claim a cell, and walk animates that claim in the same call. Nothing runs until active is
     * set.
     */
    public final void update() {
        if (active) {
            advanceAnimation();
            if (kind == 5) reappearOrWait();
            else waitForMove();
            chooseMove();
            walk();
        }
    }
    
    // one generator for every call, so calls in the same millisecond still differ
    private static Random random = new Random();

    /**
     * The remainder is shifted up by one, so the range starts at 1 rather than 0.
     */
    private int rand(int range) {
        // Returns 1..range; for example nextInt giving 10 with range 4 yields 10 % 4 + 1 = 3.
        int m = Math.abs(random.nextInt());
        m %= range; m++;
        return m;
    }
    
}
