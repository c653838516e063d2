/**
 * the floor board
 * this is the 2d array which has to be lit- 
 * its a 2d staggered array
 */
public final class FloorBoard extends TileBoard{
	// this table contains the stack values
    private static byte[][] cycleTable={{2,1,1,1},{1,2,1,1},{1,1,2,1},{1,1,1,2}};    
    
    /**
     * Negative cells -1..-4 form the border and take their tile from the four animated stack
     * entries. The inner 6x6 starts with the odd values 3, 5 and 7.
     */
    public static byte[][] pattern={{-4,-1,-2,-3,-4,-1,-2,-3},
            {-3,3,3,3,3,3,3,-4},
            {-2,3,5,5,5,5,3,-1},
            {-1,3,5,7,7,5,3,-2},
            {-4,3,5,7,7,5,3,-3},
            {-3,3,5,5,5,5,3,-4},
            {-2,3,3,3,3,3,3,-1},
            {-1,-4,-3,-2,-1,-4,-3,-2}};


	//records the number of 'ticks' passed
    private int tick=0;

    /**
     * constructor for the ffloor board
     */
    public FloorBoard()
    {
        super(8,8,"floor",27,12);
        this.setPosition(14,112);
        push(cycleTable[0][0]);
        push(cycleTable[1][0]);
        push(cycleTable[2][0]);
        push(cycleTable[3][0]);
        loadPattern();
        setStackUp(true);
        setStep(true, 5, 0);
        
        System.out.println(getHeight()+"   "+getWidth());        
    }
    
    /**
     * Rows of pattern become rows of the board, so calling this again overwrites every cell with
     * its starting value.
     */
    public final void loadPattern()
    {
        for(int i=0;i<8;i++)
        {
            for(int j=0;j<8;j++)
            {
                setCell(j,i,pattern[i][j]);
            }
        }
    }   
    
    /**
     * advances the tick counter and, every 4 ticks, moves the
     * four stack values to the next column of the cycle table
     */
    public final void animate()
    {
    	// tick wraps back to 0 after 31, and the cycle column changes every 4 ticks; e.g. frame 9
    	// gives (9%16)/4 = 2. Row r of cycleTable holds its 2 in column r, so the value 2 passes
    	// from one stack entry to the next.
    	if(tick==32) tick=0;
        int frame = tick++;
        int cycle = (frame%16)/4;
        setStackValue(-1,cycleTable[0][cycle]);
        setStackValue(-2,cycleTable[1][cycle]);
        setStackValue(-3,cycleTable[2][cycle]);
        setStackValue(-4,cycleTable[3][cycle]);
    }
    
    public final boolean isCleared()
    {
        boolean cleared=true;
        // Only the inner cells 1..6 are tested, so the animated border never counts. The floor is
        // cleared once none of these cells holds an odd value.
        for(int i=6;i>=1;i--)
        {            
            for(int j=6;j>=1;j--)
            {
                if(getCell(i,j)%2==1)
                    cleared=false;
            }
        }
        return cleared;
    }
}
