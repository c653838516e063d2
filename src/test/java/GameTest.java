/*
 * Drives a DiscoGameCanvas by hand: Host.newGame opens it from the menu with its thread stopped,
 * so frames, keys and item updates happen only when a test calls them. The asserts fix its states:
 * 9 before the first key, 0 in play, 1 once the last life or the clock is gone, 2 forty-one frames
 * later, and 3 on a cleared floor.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameTest {

    /**
     * PlayerSprite's row and col are static and keep their values from one test to the next, so
     * every game here starts from row 7, column 2.
     */
    @Before
    public void standOnTheStartTile() {
        PlayerSprite.row = 7;
        PlayerSprite.col = 2;
    }

    @Test
    public void aKeyStartsPlayAndTheTileMovedToLights() throws Exception {
        DiscoGameCanvas game = Host.newGame();
        FloorBoard board = (FloorBoard) Host.field(game, "board");
        // Without a key, three frames leave state 9 with board cell 1,5 odd; the first step up
        // turns it even.
        Host.frames(game, 3);
        assertEquals(9, game.state);
        assertEquals(1, board.getCell(1, 5) % 2);
        game.keyPressed(AimMIDlet.keyUp);
        assertEquals(0, game.state);
        Host.frames(game, 5);
        assertEquals(6, PlayerSprite.row);
        assertEquals(2, PlayerSprite.col);
        assertEquals(0, board.getCell(1, 5) % 2);
    }

    @Test
    public void aPatrolOnThePlayersTileAfterTheGraceCostsTheLastLife() throws Exception {
        DiscoGameCanvas game = Host.newGame();
        game.keyPressed(AimMIDlet.keyFire);
        GameBoard.lives = 1;
        // A patrol is written into the player's cell before every frame; play still runs after 50
        // such frames, and the 51st costs the last life.
        for (int i = 0; i < 51; i++) {
            assertEquals(0, game.state);
            GameSet.Map[PlayerSprite.row][PlayerSprite.col] = 3;
            game.renderFrame();
        }
        assertEquals(1, game.state);
        assertEquals(0, GameBoard.lives);
        // Forty-one frames take state 1 to 2, where fire opens the name entry, mode 0.
        Host.frames(game, 41);
        assertEquals(2, game.state);
        game.keyPressed(AimMIDlet.keyFire);
        Host.shows(AimMIDlet.scoreScreen);
        assertEquals(0, HighScoreCanvas.mode);
    }

    @Test
    public void aClearedFloorScoresTheLevelAndFireSetsUpTheNext() throws Exception {
        DiscoGameCanvas game = Host.newGame();
        FloorBoard board = (FloorBoard) Host.field(game, "board");
        game.keyPressed(AimMIDlet.keyFire);
        // Filling rows and columns 1 to 6 with 4 clears the floor, so two frames reach state 3;
        // level 2, for example, pays 40 points.
        for (int i = 1; i <= 6; i++)
            for (int j = 1; j <= 6; j++) board.setCell(i, j, 4);
        int level = GameBoard.level, score = GameBoard.totalScore;
        Host.frames(game, 2);
        assertEquals(3, game.state);
        assertEquals(20 * level, GameBoard.points);
        assertEquals(10 * GameBoard.timeLeft, GameBoard.bonus);
        // Fire adds both sums to totalScore, moves up a level and returns to state 9 on a floor
        // that isn't cleared.
        game.keyPressed(AimMIDlet.keyFire);
        assertEquals(score + GameBoard.points + GameBoard.bonus, GameBoard.totalScore);
        assertEquals(level + 1, GameBoard.level);
        assertEquals(9, game.state);
        assertFalse(board.isCleared());

        // Viewing the table and resuming with item 4 keep level and score; a new game, item 3,
        // sets them back to 1 and 0.
        game.keyPressed(AimMIDlet.keySoftRight);
        Host.choose(0);
        Host.shows(AimMIDlet.scoreScreen);
        AimMIDlet.scoreScreen.keyPressed(AimMIDlet.keySoftRight);
        Host.choose(4);
        Host.shows(game);
        Host.stopGame();
        assertEquals(level + 1, GameBoard.level);
        assertEquals(score + GameBoard.points + GameBoard.bonus, GameBoard.totalScore);
        game.keyPressed(AimMIDlet.keySoftRight);
        Host.newGame();
        assertEquals(1, GameBoard.level);
        assertEquals(0, GameBoard.totalScore);
    }

    @Test
    public void resumeContinuesThePausedGameAndStartsOneWhenNoneIsUnderWay() throws Exception {
        DiscoGameCanvas game = Host.newGame();
        FloorBoard board = (FloorBoard) Host.field(game, "board");
        game.keyPressed(AimMIDlet.keyUp);
        Host.frames(game, 6);
        game.keyPressed(AimMIDlet.keySoftRight);
        Host.shows(AimMIDlet.menuScreen);
        Host.choose(4);
        Host.shows(game);
        Host.stopGame();
        assertEquals(0, game.state);
        assertEquals(6, PlayerSprite.row);
        assertEquals(0, board.getCell(1, 5) % 2);
        game.keyPressed(AimMIDlet.keySoftRight);
        // With gameStarted false, item 4 starts a new game instead: state 9, and cell 1,5 odd
        // again.
        AimMIDlet.gameStarted = false;
        Host.choose(4);
        Host.shows(game);
        Host.stopGame();
        assertEquals(9, game.state);
        assertEquals(1, board.getCell(1, 5) % 2);

        // Restarting after stopThread must let the earlier thread end within 500 ms.
        game.startThread();
        Thread paused = game.thread;
        game.stopThread();
        game.startThread();
        paused.join(500);
        assertFalse(paused.isAlive());
        Host.stopGame();
    }

    @Test
    public void itemsWorkOnThePlayersTileAndGoAfterTheirTime() throws Exception {
        DiscoGameCanvas game = Host.newGame();
        int[] types = (int[]) Host.field(game, "specialTypes");
        int[] rows = (int[]) Host.field(game, "specialRows");
        int[] cols = (int[]) Host.field(game, "specialCols");
        int[] times = (int[]) Host.field(game, "specialTimes");
        // Items 0 to 2 lie on the player's tile with types 0, 1, 2 and times 1, 2, 3; item 3, type
        // 0 at time 4, is one column over.
        for (int i = 0; i < 4; i++) {
            types[i] = i % 3;
            rows[i] = 7;
            cols[i] = i < 3 ? 2 : 3;
            times[i] = i + 1;
        }
        int time = GameBoard.timeLeft, lives = GameBoard.lives;
        // At second 1 the type-0 item adds 10 seconds, at 2 the type-1 item adds a life, and at 3
        // the type-2 item swaps the vertical keys.
        Host.set(game, "secondsPlayed", Integer.valueOf(1));
        game.updateItems();
        assertEquals(time + 10, GameBoard.timeLeft);
        Host.set(game, "secondsPlayed", Integer.valueOf(2));
        game.updateItems();
        assertEquals(lives + 1, GameBoard.lives);
        Host.set(game, "secondsPlayed", Integer.valueOf(3));
        game.updateItems();
        // Direction 1 lowers the row and 2 raises it, as RulesTest shows, so up now gives 2 and
        // down 1, while left and right keep 3 and 4.
        game.keyPressed(AimMIDlet.keyUp);
        assertEquals(2, PlayerSprite.direction);
        game.keyPressed(AimMIDlet.keyDown);
        assertEquals(1, PlayerSprite.direction);
        game.keyPressed(AimMIDlet.keyRight);
        assertEquals(4, PlayerSprite.direction);
        game.keyPressed(AimMIDlet.keyLeft);
        assertEquals(3, PlayerSprite.direction);

        Sprite timeIcon = (Sprite) Host.field(game, "timeIcon");
        Host.set(game, "secondsPlayed", Integer.valueOf(4));
        // Held at second 4, the time icon still shows after 59 calls and is gone after the 60th.
        for (int i = 0; i < 59; i++) game.updateItems();
        assertTrue(timeIcon.isVisible());
        game.updateItems();
        assertFalse(timeIcon.isVisible());
    }

    @Test
    public void theClockRunningOutEndsTheGame() throws Exception {
        DiscoGameCanvas game = Host.newGame();
        game.keyPressed(AimMIDlet.keyFire);
        GameBoard.timeLeft = 1;
        // Twenty frames count the last second down to 0 and end play in state 1; 41 more reach
        // state 2.
        Host.frames(game, 20);
        assertEquals(0, GameBoard.timeLeft);
        assertEquals(1, game.state);
        Host.frames(game, 41);
        assertEquals(2, game.state);
    }
}
