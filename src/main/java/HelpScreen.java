import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * the help screen, instructions screen
 * this screen displays the help text and about info,
 */

public final class HelpScreen extends FullCanvas {

    //The lines to be displayed
    public String[] helpLines=null;
    public String[] aboutLines=null;
    /**
     * Points at helpLines or aboutLines depending on the title. Only "Help" and "About" select a
     * list.
     */
    public String[] lines=null;
    
    public String title=null;
    
    // when true, the up and down keys scroll the text
    public boolean active=false;
    
    //current scroll position
    public int scrollOffset = 0;
    
    //thumb position
    public int thumbY = 0;
    
    //Font to be used for painting the text on the canvas
    public Font smallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    public Font titleFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
    //Color to be used as background color
    public int backgroundColor = 0x0066;

    //Color to be used as text color
    public int textColor = 0x00FFFFFF; //White
    
    /**
     * Fixed at construction from smallFont. paint uses smallFont.getHeight() directly, and
     * scrolling assumes the two are equal.
     */
    public int lineHeight = smallFont.getHeight(); //Line height value
    public int thumbStep = 0; //number of pixels the thumb bar has to be moved for each line of text.
    public int topMargin = 20;
    public int bottomMargin = 20;

    public HelpScreen(String title, boolean active)
    {
    	this.title = title;
        this.active = active;
        
        //This help screen is created using a small font: smallFont.
        //If something bigger is needed, use a bigger font such as Font.SIZE_LARGE or Font.SIZE_MEDIUM
        helpLines = new String[] {" You are Johnny Trivolti, king of",
                                  " the disco floor!",
                                  " --------------------------------",
                                  "",
                                  " TASK:",
                                  " Light all the lights of the",
                                  " dance floor and be the star",
                                  " of the evening.",
                                  " Four other characters will try",
                                  " to make your life miserable",
                                  " and hinder you:",
                                  " - Wendy the Waitress",
                                  " - Mister Tea",
                                  " - Peter Punk", 
                                  " - Betty Babe", 
                                  " ...and of course all their twin",
                                  " brothers and sisters!",
                                  " --------------------------------",
                                  "",
                                  " TIPS:",
                                  " - Time Pills: increase time",
                                  " - Extra Lives: extra chance",
                                  " - Beer Cans: reverse control",
                                  " --------------------------------",
                                  " CONTROL:",
                                  " - LEFT(4),RIGHT(6),UP(2),",
                                  "   DOWN(8) to move",
                                  " - right soft button to pause",
                                  "------------------------------"};
                                  
           // dont have info
        aboutLines = new String[10];
        for(int i=0;i<aboutLines.length;i++) aboutLines[i]="";

        if(this.title.equals("Help"))
        {
        	lines = helpLines;
        }
        else if(this.title.equals("About"))
        {
        	lines = aboutLines;
        }
        
        //Calculate the thumb bar move distance and assign it to thumbStep variable;
        //text that fits, or is less than a line over, divides by one
        thumbStep=(getHeight()-(topMargin+bottomMargin)-8)/Math.max(1,(lines.length*lineHeight-(getHeight()-(topMargin+bottomMargin)))/lineHeight);
    }
        
        /**
         * Function which paints the help screen.
         */
        public final void paint(Graphics graphics)
        {
            //paint background
            graphics.setColor(backgroundColor);
            graphics.fillRect(0, 0, getWidth(), getHeight());

            // paint the title
            graphics.setColor(textColor);
            graphics.setFont(titleFont);
            graphics.drawString(title,getWidth()/2,2,Graphics.HCENTER|Graphics.TOP);
            
            // set the clip region
            graphics.setClip(0,topMargin,getWidth(),getHeight()-(topMargin+bottomMargin));
            
            // pain the short help text
            graphics.setFont(smallFont);
            for(int i=0;i<lines.length;i++)
                graphics.drawString(lines[i],2,topMargin+i*smallFont.getHeight()+scrollOffset,Graphics.TOP|Graphics.LEFT);

            // paint the softkey
            graphics.setClip(0,0,getWidth(),getHeight());
            // The clip is restored to the whole screen first. The label is right-anchored at a
            // fixed x of 172, not at the canvas width.
            graphics.drawString("Back",172,getHeight()-Font.getDefaultFont().getHeight(),Graphics.RIGHT|Graphics.TOP);
            
            // Create scroller area
            graphics.setColor(0x00FFFFFF);
            graphics.fillRect(getWidth()-6,topMargin,4,getHeight()-(topMargin+bottomMargin));
            graphics.setColor(0x000000FF);
            // The thumb is 8 pixels tall, the same 8 subtracted from the track when computing
            // thumbStep. thumbY counts down from the top margin.
            graphics.fillRect(getWidth()-6,topMargin+thumbY,4,8);
        }
        
        public final void keyPressed(int keycode)
        {
        	if(active)
            {
                // 50 and 56 are the Canvas codes for the 2 and 8 number keys, accepted alongside
                // up and down.
                if((keycode == AimMIDlet.keyDown) || (keycode==56))
                {
                    // if last line is visible..dont scroll
                    if((lineHeight*lines.length+topMargin+scrollOffset)>getHeight()-topMargin)
                    {
                        // scrollOffset stays a non-positive multiple of lineHeight. thumbY moves
                        // by thumbStep in lockstep with it, so both return to 0 together.
                        scrollOffset-=lineHeight;
                        thumbY+=thumbStep;
                    }
                }
                else if ((keycode == AimMIDlet.keyUp) || (keycode==50))
                         {
                             if(scrollOffset<0) 
                             {
                                 scrollOffset+=lineHeight; 
                                 thumbY-=thumbStep;
                             }
                         }
                System.out.println("move  barm  bars");
                System.out.println(scrollOffset+"  "+thumbY+"  "+thumbStep);
                repaint();
            }
            
            // The right soft key returns to the menu even when scrolling is disabled.
            if(keycode == AimMIDlet.keySoftRight)
            {
                AimMIDlet.showMenu();
            }
        }
}
