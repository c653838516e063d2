/*
 * Choosing ring item 2 must leave AimMIDlet with no instance and no menu screen.
 */
import org.junit.Test;

import static org.junit.Assert.assertNull;

public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        Host.choose(2);
        assertNull(AimMIDlet.instance);
        assertNull(AimMIDlet.menuScreen);
    }
}
