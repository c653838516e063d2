import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import static org.junit.Assert.assertSame;

/**
 * Starts the game in MicroEmulator's headless host, as the phone would, and drives its screens by
 * hand: each screen's own thread is stopped first, so the test makes every update and frame.
 */
final class Host {

    private static boolean started;

    /** AimMIDlet's statics build screens, so the host is set up before the class is touched. */
    static void start() throws Exception {
        if (started) return;
        started = true;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AimMIDlet"});
        shows(AimMIDlet.menuScreen);
        stopMenu();
    }

    /** Display.setCurrent takes effect on the emulator's own thread, so this waits for it. */
    static void shows(Displayable screen) throws Exception {
        Display display = Display.getDisplay(AimMIDlet.instance);
        for (int i = 0; i < 100 && display.getCurrent() != screen; i++)
            Thread.sleep(20);
        assertSame(screen, display.getCurrent());
    }

    /** Stops the screen's loop and waits for its thread to leave. */
    static MenuCanvas stopMenu() throws Exception {
        MenuCanvas menu = AimMIDlet.menuScreen;
        for (Thread loop = menu.thread; loop != null && loop.isAlive(); loop.join(200))
            menu.stopLoop();
        return menu;
    }

    static DiscoGameCanvas stopGame() throws Exception {
        DiscoGameCanvas game = AimMIDlet.gameScreen;
        for (Thread loop = game.thread; loop != null && loop.isAlive(); loop.join(200))
            game.stopThread();
        return game;
    }

    /** The ring menu, past the intro, with its loop stopped. */
    static MenuCanvas menu() throws Exception {
        start();
        if (Display.getDisplay(AimMIDlet.instance).getCurrent() != AimMIDlet.menuScreen) {
            AimMIDlet.showMenu();
            shows(AimMIDlet.menuScreen);
        }
        MenuCanvas menu = stopMenu();
        while (MenuCanvas.screenState == 0) {
            menu.update();
            menu.keyPressed(AimMIDlet.keyFire);
        }
        return menu;
    }

    /** Turns the ring slot by slot until the item is at the top, then fires. */
    static void choose(int item) throws Exception {
        MenuCanvas menu = menu();
        while (menu.selected != item) {
            menu.keyPressed(AimMIDlet.keyDown);
            for (int i = 0; i < 12; i++) menu.update();
        }
        menu.keyPressed(AimMIDlet.keyFire);
    }

    /** A new game from the menu, waiting for a key, its thread stopped. */
    static DiscoGameCanvas newGame() throws Exception {
        choose(3);
        shows(AimMIDlet.gameScreen);
        return stopGame();
    }

    static void frames(DiscoGameCanvas game, int count) {
        for (int i = 0; i < count; i++) game.renderFrame();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
