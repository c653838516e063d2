/*
 * Host.start leaves the menu in its intro: sound on, pulses left, item 3 on frame 1 and item 0 on
 * frame 0.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void theIntroPlaysThenAKeyOpensTheRingMenu() throws Exception {
        Host.start();
        MenuCanvas menu = AimMIDlet.menuScreen;
        assertTrue(AimMIDlet.soundOn);
        assertTrue(menu.pulsesLeft > 0);
        assertEquals(1, Host.field(menu.menuItems[3], "frame"));
        assertEquals(0, Host.field(menu.menuItems[0], "frame"));
        // Fire is ignored until 80 updates end the pulses and set introDone; after that, it moves
        // screenState from 0 to 1.
        menu.keyPressed(AimMIDlet.keyFire);
        assertEquals(0, MenuCanvas.screenState);
        for (int i = 0; i < 80; i++) menu.update();
        assertEquals(0, menu.pulsesLeft);
        assertEquals(1, menu.introDone);
        menu.keyPressed(AimMIDlet.keyFire);
        assertEquals(1, MenuCanvas.screenState);
        Host.shows(menu);
    }
}
