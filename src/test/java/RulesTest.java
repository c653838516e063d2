/*
 * Checks rules on objects built directly rather than through the menu: when the floor counts as
 * cleared, how a stack cell is drawn, the menu's integer sine, patrol moves on GameSet.Map and the
 * player's bounds. Host.start runs once first, so the emulated device is up before any image or
 * sprite is made.
 */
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
        // isCleared looks only at rows and columns 1 to 6: 6 on all of them clears the floor
        // whatever the border holds, and a single 7 there undoes it.
        assertFalse(board.isCleared());
        for (int i = 1; i <= 6; i++)
            for (int j = 1; j <= 6; j++) board.setCell(i, j, 6);
        board.setCell(0, 3, 3);
        board.setCell(7, 7, 5);
        assertTrue(board.isCleared());
        board.setCell(6, 1, 7);
        assertFalse(board.isCleared());
    }

    /** The colour drawn at a point of the floor. */
    private static int pixel(FloorBoard board, int x, int y) {
        // The floor is drawn into a fresh 176 by 220 image, and one ARGB pixel is read back.
        Image screen = Image.createImage(176, 220);
        board.drawBoard(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    /** The colour drawn inside the top-left tile of the floor. */
    private static int topLeftTile(FloorBoard board) {
        return pixel(board, 20, 117);
    }

    @Test
    public void aStackCellDrawsTheStacksCurrentValue() {
        FloorBoard board = new FloorBoard();
        board.setCell(0, 0, 1);
        int unlit = topLeftTile(board);
        board.setCell(0, 0, 2);
        int lit = topLeftTile(board);
        // A cell of -4 draws from stack -4, so setting the stack to 2 or 1 repaints the tile as
        // the lit or unlit cell did.
        board.setCell(0, 0, -4);
        board.setStackValue(-4, 2);
        assertEquals(lit, topLeftTile(board));
        board.setStackValue(-4, 1);
        assertEquals(unlit, topLeftTile(board));
        assertTrue(lit != unlit);
        // column 1 of row 0 is drawn to the right of the top-left tile
        board.setCell(1, 0, 1);
        // setCell takes the column first, so setCell(1, 0) is column 1 of row 0.
        assertEquals(unlit, pixel(board, 42, 117));
        board.setCell(1, 0, 2);
        assertEquals(lit, pixel(board, 42, 117));
    }

    @Test
    public void sineFoldsEachQuadrantAndNegativeAngles() {
        // Results are scaled to 66, the value of cosine(360): 30 gives 33, half of it; 210 and -30
        // fold to -33, and -210 to 33.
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
        // place takes the column, then the row: the patrol stands at row 4, column 5, the player
        // at row 4, column 2, and two updates move its claim one column toward the player and free
        // the old cell.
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

    private static PatrolSprite patrol(int kind, int col, int row) {
        PatrolSprite patrol = new PatrolSprite("punker", (byte)kind, 22, 40);
        // Direction 0, with active and move set, so the first update already claims a cell.
        patrol.place(col, row, (byte)0, 0);
        patrol.active = true;
        patrol.move = true;
        return patrol;
    }

    @Test
    public void aChaserTakesTheLongerWayAndABlockedPatrolKeepsItsCell() {
        GameBoard.resetState();
        PlayerSprite.row = 7;
        PlayerSprite.col = 5;
        // From row 2, column 3, the player is 5 rows down and 2 columns across; the chaser's first
        // claim is row 3, column 3, along the longer way.
        patrol(4, 3, 2).update();
        assertEquals(3, GameSet.Map[3][3]);
        byte[] kinds = {3, 4, 5};
        for (int k = 0; k < kinds.length; k++) {
            GameBoard.resetState();
            // All four neighbours of row 4, column 4 hold patrols, so kinds 3, 4 and 5 stay put
            // through ten updates and keep their own cell.
            GameSet.Map[3][4] = GameSet.Map[5][4] = GameSet.Map[4][3] = GameSet.Map[4][5] = 2;
            PatrolSprite patrol = patrol(kinds[k], 4, 4);
            for (int i = 0; i < 10; i++) patrol.update();
            assertEquals(4, patrol.monstrx);
            assertEquals(4, patrol.monstry);
            assertEquals(3, GameSet.Map[4][4]);
        }
    }

    @Test
    public void aWandererOnACornerOfItsBoxClaimsACellInside() {
        for (int i = 0; i < 40; i++) {
            GameBoard.resetState();
            // Ten runs on each corner of the box of rows and columns 2 to 7; any cell the wanderer
            // claims must lie inside it.
            patrol(3, i % 2 == 0 ? 2 : 7, i % 4 < 2 ? 2 : 7).update();
            for (int row = 0; row < 10; row++)
                for (int col = 0; col < 10; col++)
                    if (GameSet.Map[row][col] > 0)
                        assertTrue(row >= 2 && row <= 7 && col >= 2 && col <= 7);
        }
    }

    @Test
    public void aRecalledVisitorParksWithNoStepOrClaimLeft() {
        GameBoard.resetState();
        PatrolSprite visitor = patrol(5, 4, 4);
        // moveCount 9 with turned set makes one update send the visitor to 0,0 with every flag
        // cleared and no cell claimed.
        visitor.moveCount = 9;
        visitor.turned = true;
        visitor.update();
        assertEquals(0, visitor.monstrx);
        assertEquals(0, visitor.monstry);
        assertFalse(visitor.move || visitor.stepping || visitor.turned);
        assertTrue(GameSet.Map[0][0] < 0);
        // a second outward pick on the border recalls it too
        for (int i = 0; visitor.monstrx != 0 || i == 0; i++) {
            assertTrue(i < 100);
            GameBoard.resetState();
            visitor.place(2, 4, (byte)0, 0);
            visitor.moveCount = 0;
            visitor.stepping = false;
            visitor.turned = true;
            visitor.move = true;
            visitor.update();
        }
        assertFalse(visitor.move);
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
                // Seven presses of five moveSteps each, in directions 1, 4, 2 and 3, take the
                // player from row 7, column 2 round the corners of rows and columns 2 to 7 and
                // never past them.
                player.setDirection(directions[d]);
                for (int i = 0; i < 5; i++) player.moveStep();
            }
            assertEquals(rows[d], PlayerSprite.row);
            assertEquals(cols[d], PlayerSprite.col);
        }
    }
}
