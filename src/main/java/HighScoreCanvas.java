/*
 * Shows the high-score screen in one of two modes, selected by the static mode field: entering a
 * name on a 2-by-13 letter grid, or the top-10 table read from GameSet. In entry mode the arrow
 * keys move a wrapping cursor over the grid and fire appends the highlighted letter. The left soft
 * key saves the name through GameSet.saveScore and switches to the table; the right soft key
 * clears GameBoard.totalScore and returns to the menu. In table mode only the right soft key acts,
 * and each key press ends in a repaint.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreCanvas extends FullCanvas {

    // 0 enters a name, 1 shows the table
    public static byte mode = 1;

    /**
     * paint draws letter [i][j] at x = 6 + j*13, y = 40 + i*20, the same grid the cursor walks.
     */
    public static char keyboard[][] = {
	{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M'},
	{'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'}
    };

    public String name = "";
    /**
     * gridRow stays in 0..1 and gridCol in 0..12, the bounds of keyboard.
     */
    public int gridRow = 0, gridCol = 0,
                blockW = 13, blockH = 20;

    public HighScoreCanvas() {
        // Only the table needs scores at construction; entry mode reloads them after saving.
        if (mode == 1) GameSet.loadScores();
    }
    
    public final void paint(Graphics graphics) {
	graphics.setFont(Font.getFont(Font.FACE_MONOSPACE,
				    Font.STYLE_PLAIN, Font.SIZE_SMALL));
	graphics.setColor(0x000066);
	graphics.fillRect(0, 0, getWidth(), getHeight());

        if (mode == 0) {
            graphics.setColor(0xA2D39C);
	    // Highlight for the cell at row gridRow, column gridCol, 13 px per column and 20
	    // px per row.
	    graphics.fillRect(3 + gridCol * blockW, 40 + gridRow * blockH, blockW, 15);
            graphics.setColor(0xF26521);
            int i, j;
            for (i = 0; i < 2; i++)
                for (j = 0; j < 13; j++) {
                    graphics.drawChar(keyboard[i][j], 6 + j * blockW, 40 + i * blockH, Graphics.TOP | Graphics.LEFT);
                }
            graphics.drawString("Score: " + GameBoard.totalScore, 6, 120, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Player: " + name, 6, 140, Graphics.TOP | Graphics.LEFT);

            graphics.drawString("OK", 4, getHeight() - Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Cancel", 172, getHeight() - Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.RIGHT);
        } else {
            if (mode == 1) {
                graphics.setColor(0xFFFFFF);
                graphics.drawString("TOP 10", getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
                int i;
                for (i = 0; i < 10; i++) {
                    graphics.drawString((i + 1) + "", 6, 32 + i * 16, Graphics.TOP | Graphics.LEFT);
                    // GameSet.scores and names must hold at least ten entries, one per row drawn
                    // 16 px apart from y=32.
                    graphics.drawString(GameSet.scores[i] + "", 40, 32 + i * 16, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString("" + GameSet.names[i], 174, 32 + i * 16, Graphics.TOP | Graphics.RIGHT);
                }

                graphics.drawString("Back", 172, getHeight() - Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.RIGHT);
            }
        }
    }
    
    public final void keyPressed(int keycode) {
        if (mode == 0) {
            if (keycode == AimMIDlet.keySoftRight) {
                // Cancel drops the score, so nothing is saved for it.
                GameBoard.totalScore = 0;
                AimMIDlet.showMenu();
            }
            else if (keycode == AimMIDlet.keySoftLeft) {
                // Saving precedes loading so the reloaded table already contains the new entry.
                GameSet.saveScore(name);
                GameSet.loadScores();
                name = "";
                mode = 1;
            }
            else if (keycode == AimMIDlet.keyLeft) {
                // keyLeft raises the column and keyRight lowers it; both wrap, so keyLeft at
                // column 12 goes to 0.
                if (gridCol < 12) gridCol++; else gridCol = 0;
            }
            else if (keycode == AimMIDlet.keyRight) {
                if (gridCol > 0) gridCol--; else gridCol = 12;
            }
            else if (keycode == AimMIDlet.keyUp) {
                if (gridRow > 0) gridRow--; else gridRow = 1;
            }
            else if (keycode == AimMIDlet.keyDown) {
                if (gridRow < 1) gridRow++; else gridRow = 0;
            }
            else if (keycode == AimMIDlet.keyFire) {
                // Names hold at most six letters; further presses are ignored.
                if (name.length()<6) name += keyboard[gridRow][gridCol];
            }
        } else {
            if (mode == 1) {
                if (keycode == AimMIDlet.keySoftRight) {
                    // A new game clears the score, so a game paused under the table keeps its own.
                    name = "";
                    AimMIDlet.showMenu();
                }
            }
        }
        
        repaint();
    }
}
