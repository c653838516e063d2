/**
 * abstract class representing the common features of all
 * the different widgets in the game
 *
 */

public abstract class Widget
{
        /**
         * Pixel position and size; x and y are the top-left corner that subclasses draw from.
         * visible starts false.
         */
        protected int width;
        protected int height;
        protected int x;
        protected int y;
        protected boolean visible;

        /***********************************************
         * methods for the Widget class
         *
         */

        public final int getWidth(){ return width; }
        public final int getHeight(){ return height; }
	public final int getX(){ return x; }
        public final int getY(){ return y; }
        public final boolean isVisible(){ return visible; }

        public final void setPosition(int x,int y){ this.x=x; this.y=y; }
        public final void setVisible(boolean visible){ this.visible=visible; }
}
