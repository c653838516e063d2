/*
 * Drives the name entry and the top-10 table on an empty scores store: before each test the store
 * is deleted, its absence ignored, and the table reloaded, so every slot starts at 0 and "-".
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoreTest {

    @Before
    public void emptyTable() throws Exception {
        Host.start();
        try {
            RecordStore.deleteRecordStore("scores");
        } catch (RecordStoreNotFoundException none) {
        }
        GameSet.loadScores();
    }

    /** What the game does once it is over: the name entry, with the game's score. */
    private static HighScoreCanvas nameEntry(int score) throws Exception {
        // Only the score and mode 0 are set, so the shared screen keeps its cursor from any
        // earlier entry.
        GameBoard.totalScore = score;
        HighScoreCanvas.mode = 0;
        AimMIDlet.showScores();
        Host.shows(AimMIDlet.scoreScreen);
        return AimMIDlet.scoreScreen;
    }

    @Test
    public void aNameFromTheGridAndOkPutTheScoreInItsPlace() throws Exception {
        HighScoreCanvas screen = nameEntry(500);
        // Fire enters the letter under the cursor, left moves one column, fire adds a second
        // letter, and soft left saves and switches to the table, mode 1.
        screen.keyPressed(AimMIDlet.keyFire);
        screen.keyPressed(AimMIDlet.keyLeft);
        screen.keyPressed(AimMIDlet.keyFire);
        screen.keyPressed(AimMIDlet.keySoftLeft);
        assertEquals(1, HighScoreCanvas.mode);
        screen.keyPressed(AimMIDlet.keySoftRight);
        Host.shows(AimMIDlet.menuScreen);
        Host.stopMenu();
        screen = nameEntry(700);
        // The cursor left by the first entry makes down and fire give the name O, and 700 goes
        // above 500 in the saved table.
        screen.keyPressed(AimMIDlet.keyDown);
        screen.keyPressed(AimMIDlet.keyFire);
        screen.keyPressed(AimMIDlet.keySoftLeft);
        GameSet.loadScores();
        assertEquals(700, GameSet.scores[0]);
        assertEquals("O", GameSet.names[0]);
        assertEquals(500, GameSet.scores[1]);
        assertEquals("AB", GameSet.names[1]);
        screen.keyPressed(AimMIDlet.keySoftRight);

        // Item 0 opens the same screen as the table, mode 1.
        Host.choose(0);
        Host.shows(screen);
        assertEquals(1, HighScoreCanvas.mode);
        screen.keyPressed(AimMIDlet.keySoftRight);
        Host.shows(AimMIDlet.menuScreen);
    }

    @Test
    public void theGridWrapsCancelDropsTheScoreAndTheNameStopsAtSixLetters() throws Exception {
        HighScoreCanvas screen = nameEntry(900);
        screen.gridRow = 0;
        screen.gridCol = 0;
        // Thirteen columns wrap: right from column 0 lands on 12 and left comes back; up and down
        // step between rows 0 and 1.
        screen.keyPressed(AimMIDlet.keyRight);
        assertEquals(12, screen.gridCol);
        screen.keyPressed(AimMIDlet.keyLeft);
        assertEquals(0, screen.gridCol);
        screen.keyPressed(AimMIDlet.keyUp);
        assertEquals(1, screen.gridRow);
        screen.keyPressed(AimMIDlet.keyDown);
        assertEquals(0, screen.gridRow);
        // Soft right in the name entry drops the score: totalScore is 0 and the reloaded table
        // stays empty.
        screen.keyPressed(AimMIDlet.keySoftRight);
        Host.shows(AimMIDlet.menuScreen);
        Host.stopMenu();
        assertEquals(0, GameBoard.totalScore);
        GameSet.loadScores();
        assertEquals(0, GameSet.scores[0]);

        screen = nameEntry(100);
        // Seven fires on the letter at 0,0 stop at six letters, and the saved 100 tops the empty
        // table.
        for (int i = 0; i < 7; i++) screen.keyPressed(AimMIDlet.keyFire);
        assertEquals(6, screen.name.length());
        screen.keyPressed(AimMIDlet.keySoftLeft);
        assertEquals("AAAAAA", GameSet.names[0]);
    }

    @Test
    public void theTableKeepsTheBestTenInOrderThroughAReload() throws Exception {
        // Scores 1100 to 2100 go in and the eleventh push drops 1100; the tie at 1200 takes slot 9
        // above P2's equal score, which falls off, and slot 7 holds 2100 - 700 = 1400, from P4.
        for (int i = 1; i <= 11; i++) {
            GameBoard.totalScore = 1000 + i * 100;
            GameSet.saveScore("P" + i);
        }
        GameBoard.totalScore = 1200;
        GameSet.saveScore("TIE");
        GameSet.loadScores();
        for (int i = 0; i < 10; i++)
            assertEquals(2100 - i * 100, GameSet.scores[i]);
        assertEquals("P11", GameSet.names[0]);
        assertEquals("P4", GameSet.names[7]);
        assertEquals("TIE", GameSet.names[9]);
    }
}
