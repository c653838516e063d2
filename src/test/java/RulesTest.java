import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    @BeforeClass
    public static void host() throws Exception {
        Host.start();
    }

    @Test
    public void theFloorIsClearedWhenNoInnerCellIsUnlit() {
        FloorBoard board = new FloorBoard();
        assertFalse(board.isCleared());
        for (int i = 1; i <= 6; i++)
            for (int j = 1; j <= 6; j++) board.setCell(i, j, 6);
        board.setCell(0, 3, 3);
        board.setCell(7, 7, 5);
        assertTrue(board.isCleared());
        board.setCell(6, 1, 7);
        assertFalse(board.isCleared());
    }

    /** The colour drawn inside the top-left tile of the floor. */
    private static int topLeftTile(FloorBoard board) {
        Image screen = Image.createImage(176, 220);
        board.drawBoard(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 20, 117, 1, 1);
        return pixel[0];
    }

    @Test
    public void aStackCellDrawsTheStacksCurrentValue() {
        FloorBoard board = new FloorBoard();
        board.setCell(0, 0, 1);
        int unlit = topLeftTile(board);
        board.setCell(0, 0, 2);
        int lit = topLeftTile(board);
        board.setCell(0, 0, -4);
        board.setStackValue(-4, 2);
        assertEquals(lit, topLeftTile(board));
        board.setStackValue(-4, 1);
        assertEquals(unlit, topLeftTile(board));
        assertTrue(lit != unlit);
    }

    @Test
    public void sineFoldsEachQuadrantAndNegativeAngles() {
        assertEquals(33, MenuCanvas.sine(30));
        assertEquals(55, MenuCanvas.sine(124));
        assertEquals(-33, MenuCanvas.sine(210));
        assertEquals(-57, MenuCanvas.sine(300));
        assertEquals(-33, MenuCanvas.sine(-30));
        assertEquals(33, MenuCanvas.sine(-210));
        assertEquals(66, MenuCanvas.cosine(360));
    }

    @Test
    public void aPatrolClaimsItsNextCellAndResetStateFreesThemAll() {
        PatrolSprite punker = new PatrolSprite("punker", (byte)4, 22, 40);
        PlayerSprite.row = 4;
        PlayerSprite.col = 2;
        punker.place(5, 4, (byte)1, 0);
        punker.active = true;
        GameSet.Map[4][5] = 3;
        punker.update();
        punker.update();
        assertEquals(3, GameSet.Map[4][4]);
        assertTrue(GameSet.Map[4][5] < 0);
        GameBoard.resetState();
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++) assertTrue(GameSet.Map[i][j] < 0);
    }

    @Test
    public void thePlayerStaysInsideRowsAndColumnsTwoToSeven() {
        PlayerSprite player = new PlayerSprite();
        PlayerSprite.row = 7;
        PlayerSprite.col = 2;
        byte[] directions = {1, 4, 2, 3};
        int[] rows = {2, 2, 7, 7}, cols = {2, 7, 7, 2};
        for (int d = 0; d < 4; d++) {
            for (int step = 0; step < 7; step++) {
                player.setDirection(directions[d]);
                for (int i = 0; i < 5; i++) player.moveStep();
            }
            assertEquals(rows[d], PlayerSprite.row);
            assertEquals(cols[d], PlayerSprite.col);
        }
    }
}
