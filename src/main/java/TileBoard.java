import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * a board of tiles drawn from a single tile image.
 *
 * It can display only a rectangular tileboard. By default, it draws
 * the board as a simple 2d grid.
 * In order to get it to draw a staggered pattern, the stackUp flag
 * is set to true with setStackUp.
 *
 * This widget only draws one image per tile and no more.
 * If further info is required, multiple other widgets might be needed.
 */

public class TileBoard extends Widget
{
    private boolean stackUp=false;	// this determines the draw method used
    private int cols,rows;
    private Image tileImage; 	// the image which is used as a tile
    private int tileWidth,tileHeight; // width of the tiles in the image
    /**
     * Cell values: 0 draws nothing, v > 0 draws tile v, and -k draws the tile held in stack[k-1].
     * This lets many cells share one value that changes in one place.
     */
    private int[][] cells;
    private int[] stack;	// values referenced by cells holding negative numbers
    private int stepX=0;
    private int stepY=0;
    private int stackSize=0;

    /**
     * constructor for the tileboard widget
     *
     * @param width no. of columns in the tileboard
     * @param height no. of rows in the tileboard
     * @param tileimg_name string containing name of the tile image to be loaded
     * @param tileWidth is the width of each tile
     * @param tileHeight is the height of individual tiles
     *
     */
    public TileBoard(int width,int height,String tileimg_name, int tileWidth,int tileHeight)
    {
    	super();
        this.cols = width;
        this.rows = height;

    	// load the image //
        try{
            tileImage=Image.createImage("/"+tileimg_name+".png");
        }
        catch(Exception ex){
            System.out.println("can't find the image: /"+tileimg_name+".png");
        }
        // assign the tile width and height
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        
        // create the 2d array
        cells = new int[rows][cols];

        // set all the elements to 0
        // since we have to create a stack as big as
        // the board array itself, we make this here also
        // to save memory and have less objects
        stack=new int[rows*cols];
        for(int i=rows-1;i>=0;i--)
        {
          for(int j=cols-1;j>=0;j--)
            {
                cells[i][j] = 0;
                stack[i*j]=0;
            }
        }
        
    }
    /**
     * appends a value to the stack and returns the new stack size
     */
    public final int push(int value)
    {
        // The stack holds at most rows*cols values; one more push throws
        // ArrayIndexOutOfBoundsException. The returned size n is the cell value -n that refers to
        // the value just pushed.
        stack[stackSize]=value;
        stackSize++;
        return stackSize;
    }

        /**
         * this method is used to set the value of the stack at 
         * one of the indices in the stack
         */
        public final void setStackValue(int index,int value)
        {
            // index uses the same negative form as cells: -1 addresses stack[0] and -2 addresses
            // stack[1]. An index of zero or above goes out of range.
            stack[-1*index-1]=value;
        }
	/**
	 * Sets the value of the tile at given coordinates.
         * x&y are given starting from the top left corner
	 *
	 * @param x The X coordinate of the tile
	 * @param y The Y coordinate of the tile
	 * @param value The value of the tile
	 */
	public final void setCell(int x, int y, int value)
    {
        // x is the column and y the row, and cells is indexed row first.
        cells[y][x] = value;
    }
    
	/**
     * Gets the value of the tile at given coordinates.
	 *
	 * @param x The X coordinate of the cell
	 * @param y The Y coordinate of the cell
	 * @return The value of the tile
	 */
	public final int getCell(int x, int y)
    {
        return cells[y][x];
    }
    
    public final void setStackUp(boolean value)
    {
        stackUp=value;
    }
    /**
     * this method is to set the distance between the tiles
     * it is not compulsory to set it, 0 is assumed as default
     *
     *@param value not used
     *@param stepX no of pixels between tiles horizontally
     *@param stepY no of pixels between tiles vertically
     */
    public final void setStep(boolean value,int stepX,int stepY)
    {
        // stepX narrows the horizontal pitch to tileWidth-stepX and moves each successive row left
        // by stepX, which gives the staggered layout.
        this.stepX=stepX;
        this.stepY=stepY;
    }
    
	/**
	 * Draws the tileboard. the image is
	 * stored as tiles image[0][] row on the tile image.
	 * 0 means no tile - hence this row is ignored.
	 * 1 -> tile 1
	 * 2 -> tile 2
	 * etc..
	 *
	 * @param g The <code>Graphics</code> instance to use for drawing the tileboard
	 */
	public final void drawBoard(Graphics g)
    {
        if(!stackUp)
        {
            for (int i=rows-1;i>=0;i--)
            {
                for (int j=cols-1;j>=0;j--)
                {
                    // Each tile is clipped to its own rectangle: row i, column j. The tile image is
                    // then shifted so that only the wanted tile falls inside that rectangle.
                    g.setClip(x+j*(tileWidth-stepX)-i*stepX,y+i*(tileHeight-stepY),tileWidth,tileHeight);
                    // if the values is >0 - just draw the falue itself
                    if(cells[i][j]>0)
                    {
                        g.drawImage(tileImage,x+j*(tileWidth-stepX)-i*stepX-(cells[i][j]-1)*tileWidth,y+i*(tileHeight-stepY),Graphics.TOP|Graphics.LEFT);
                    }
                    else
                    // else draw the number from the stack array
                    if(cells[i][j]<0)
                    {
                        g.drawImage(tileImage,x+j*(tileWidth-stepX)-i*stepX-(stack[-1*cells[i][j]-1]-1)*tileWidth,y+i*(tileHeight-stepY),Graphics.TOP|Graphics.LEFT);
                    }
                }
            }
        }
        else
        {
            // The loops run from the highest index down. Where neighbouring clips overlap, the
            // lower-index tile is drawn last and stays on top. Example with tileWidth 27 and stepX
            // 5: row i=1, column j=2 clips at x+44-5 = x+39.
            for (int i=rows-1;i>=0;i--)
            {
                for (int j=cols-1;j>=0;j--)
                {
                    g.setClip(x+j*(tileWidth-stepX)-i*stepX,y+i*(tileHeight-stepY),tileWidth,tileHeight);
                    // if the values is >0 - just draw the falue itself
                    if(cells[i][j]>0)
                    {
                        // In this layout the tiles sit one above another in the image. Tile v
                        // starts (v-1)*tileHeight down, so the image is raised by that amount.
                        g.drawImage(tileImage,x+j*(tileWidth-stepX)-i*stepX,y+i*(tileHeight-stepY)-(cells[i][j]-1)*tileHeight,Graphics.TOP|Graphics.LEFT);
                    }
                    else
                    // else draw the number from the stack array
                    if(cells[i][j]<0)
                    {
                        g.drawImage(tileImage,x+j*(tileWidth-stepX)-i*stepX,y+i*(tileHeight-stepY)-(stack[-1*cells[i][j]-1]-1)*tileHeight,Graphics.TOP|Graphics.LEFT);
                    }
                }
            }
        }
    }
}
