/*
 * Checks the ring menu's turning, its sound item and the help screen, each reached through Host so
 * the menu loop is stopped and update runs by hand.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    @Test
    public void aDirectionKeyTurnsTheRingOneSlot() throws Exception {
        MenuCanvas menu = Host.menu();
        int top = menu.selected;
        // Down then up, with six updates each, don't cancel: the ring ends one slot back, (top +
        // 5) % 6 of six slots; key code 50 with twelve updates turns it forward again.
        menu.keyPressed(AimMIDlet.keyDown);
        for (int i = 0; i < 6; i++) menu.update();
        menu.keyPressed(AimMIDlet.keyUp);
        for (int i = 0; i < 6; i++) menu.update();
        assertEquals((top + 5) % 6, menu.selected);
        menu.keyPressed(50);
        for (int i = 0; i < 12; i++) menu.update();
        assertEquals(top, menu.selected);

        // Restarting after stopLoop must let the old thread end within 500 ms.
        menu.startLoop();
        Thread left = menu.thread;
        menu.stopLoop();
        menu.startLoop();
        left.join(500);
        assertFalse(left.isAlive());
        Host.stopMenu();
    }

    @Test
    public void fireOnSoundSwitchesItAndSavesTheChoice() throws Exception {
        Host.choose(5);
        assertFalse(AimMIDlet.soundOn);
        // Blanking the setting before load shows that No came from the record store.
        GameBoard.settings[0][1] = null;
        GameBoard.load();
        assertEquals("No", GameBoard.readSetting(0, 1));
        Host.menu().keyPressed(AimMIDlet.keyFire);
        assertTrue(AimMIDlet.soundOn);
        GameBoard.load();
        assertEquals("Yes", GameBoard.readSetting(0, 1));
    }

    @Test
    public void helpScrollsBetweenItsEndsAndGoesBack() throws Exception {
        Host.choose(1);
        HelpScreen help = AimMIDlet.helpScreen;
        Host.shows(help);
        help.keyPressed(AimMIDlet.keyUp);
        assertEquals(0, help.scrollOffset);
        help.keyPressed(AimMIDlet.keyDown);
        assertEquals(-help.lineHeight, help.scrollOffset);
        // One press of key code 56 per line reaches the bottom, where down no longer scrolls.
        for (int i = 0; i < help.lines.length; i++) help.keyPressed(56);
        int bottom = help.scrollOffset;
        help.keyPressed(AimMIDlet.keyDown);
        assertEquals(bottom, help.scrollOffset);
        assertTrue(bottom < -help.lineHeight);
        help.keyPressed(AimMIDlet.keySoftRight);
        Host.shows(AimMIDlet.menuScreen);
        new HelpScreen("About", true).paint(Image.createImage(176, 220).getGraphics());
    }
}
