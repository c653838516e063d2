import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A widget that shows one frame of a strip image, clipped to its own width and height.
 */
public class Sprite extends Widget
{
	
	private int frame=0;
    private int[] frames;
    
    //stores the current image
    private Image image = null;
    
    //to determine if the image has to be translated vertically or horizontally
    private boolean vertical = false;

//=================================================================
//
// Constructors
//
//=================================================================    
    
    /**
     * Constructor for the Sprite class
     *
     * @param file_name The name of the image to be used for the sprite
     */
    public Sprite(String file_name)
    {
    	super();

    	try
        {            
            // "empty" gives a blank mutable 176x208 image instead of loading a file.
            if(file_name.equals("empty"))
                    image=Image.createImage(176, 208);
            else
                    image=Image.createImage("/"+file_name+".png");
        }
        catch (Exception e)
        {
        	System.out.println("can't find the image: /"+file_name+".png");
        }
        //in this case, the width and height are taken as the same as that of the image object
        width=image.getWidth();
        height=image.getHeight();
        
        //by default, the sprites are assumed to have only one frame which starts form 0
        //and goes upto the width of the image
        frames=new int[1];
        frames[0]=0;
        
    }
    
	/**
	 * Constructor for the Sprite class
	 *
	 * @param file_name The name of the image to be used for the sprite
	 * @param width The width to be used for the sprite
	 * @param height The height to be used for the sprite
	 */
    public Sprite(String file_name, int width,int height)
    {
    	super();
    	try
        {
            image=Image.createImage("/"+file_name+".png");
            
            //if the image is vertical, make the vertic flag true and
            //create the frames array with height of image>>height of sprite entries
            if(image.getWidth()==width)
            {
                vertical=true;
                frames=new int[image.getHeight()/height];
                for(int i=(image.getHeight()/height)-1;i>=0;i--)
                    frames[i]=i;
            }
            //verical flag is false -- assume the image to be horizontal
            else
            {
                vertical=false;
                frames=new int[image.getWidth()/width];
                for(int i=image.getWidth()/width-1;i>=0;i--)
                    frames[i]=i;
            }
        }
        catch (Exception e)
        {
            System.out.println("can't find the image: /"+file_name+".png");
        }
        
        this.width=width;
        this.height=height;
        
    }
    
//=================================================================
//
// Method for sprite class
//
//=================================================================    
    
	/**
	 * Assigns a new frame number to the sprite
	 *
	 * @param frame_number The number of the frame that has to be assigned
	 */
    public final void setFrame(int frame_number)
    {
    	// Not range-checked: frame must stay below frames.length, or draw throws
    	// ArrayIndexOutOfBoundsException.
    	frame=frame_number;
	}

	/**
	 * Sets the frame to be used for the sprite as the next one in the frame chain
	 *
	 */
    public final void nextFrame()
    {
    	if (frame<frames.length-1)
        {
            frame++;
        }
        else
        {
            frame=0;
        }
    }

	/**
	 * Sets the frame to be used by the sprite
	 *
	 * @param frames_in The new frame to be assigned
	 */
    public final void setFrames(int[] frames_in)
    {
    	// frames maps frame numbers to positions in the strip. The default maps each number to
    	// itself, and a custom array can reorder or repeat them.
    	frames=frames_in;
    }
    
    public final void draw(Graphics g)
    {
    	if (visible)
        {
            // The clip limits drawing to the sprite's box, and the image is shifted so the chosen
            // frame lands inside it. For example, horizontal frame 2 at width 40 draws the image
            // at x-80. The clip stays set afterwards.
            g.setClip(x,y,width,height);

            if (vertical)
            {
                g.drawImage(image,x,y-frames[frame]*height,Graphics.TOP|Graphics.LEFT);
            }
            else
            {
                g.drawImage(image,x-frames[frame]*width,y,Graphics.TOP|Graphics.LEFT);
            }
            
        }
    }
}
