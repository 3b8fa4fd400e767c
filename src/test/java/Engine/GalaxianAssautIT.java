/*
 * These integration tests drive the packaged game jar inside the emulator. Before each test any
 * running MIDlet is destroyed, Start.main relaunches the jar on the large device profile, and the
 * test waits for a fresh MenuCanvas. Tests then send key, pointer and command events through the
 * new MIDlet's DisplayAccess. They poll private fields of the current screen through reflection
 * until the expected state appears or 20 seconds pass. Emulator message text from every test
 * collects in one static buffer.
 */
package Engine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.*;

/**
 * Задачи игры в MicroEmulator без окна: собранный jar запускается через [Start] с --headless,
 * клавиши и команды идут тем же путём, что и с телефона.
 * Классы Engine грузит загрузчик эмулятора, поэтому их поля читаются через reflection.
 */
public class GalaxianAssautIT {

    /**
     * Raw key codes passed straight to DisplayAccess, which the tests use as the left arrow, the
     * right arrow and the right soft key.
     */
    private static final int LEFT = -3, RIGHT = -4, SOFT_RIGHT = -7;

    //Сообщения эмулятора (запросы platformRequest)
    private static final StringBuffer messages = new StringBuffer();

    /**
     * Replaced in startMidlet before every test, so it always points at the MIDlet launched for
     * the current test.
     */
    private MIDlet midlet;

    /**
     * The sink for all simulated key, pointer and command input; it belongs to the midlet field
     * above.
     */
    private DisplayAccess display;

//<editor-fold desc="Запуск игры заново перед каждым тестом">
    @BeforeClass
    public static void listenToMessages() {

        // This listener is registered once for the whole class and the buffer is never cleared, so
        // substring checks see text left by earlier tests too.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                messages.append(text);
            }
        });
    }

    @Before
    public void startMidlet() throws Exception {

        // Kept so the wait below can tell the newly launched MIDlet from the previous one.
        MIDlet running = MIDletBridge.getCurrentMIDlet();

        // A null context means the previous MIDlet has already ended, as after exitEndsMidlet, so
        // destroyApp is skipped.
        if (running != null && MIDletBridge.getMIDletContext(running) != null) {

            MIDletBridge.getMIDletAccess(running).destroyApp(true);
        }

        // The jar path comes from the midlet.jar system property; Start caps the frame rate before
        // handing these arguments to the emulator.
        Start.main(new String[] {"--headless", "--device", "org/microemu/device/large/device.xml",
                System.getProperty("midlet.jar")});

        // Both conditions are needed: a menu from the old MIDlet would satisfy isScreen alone.
        waitFor("меню", () -> MIDletBridge.getCurrentMIDlet() != running && isScreen("MenuCanvas"));

        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }
//</editor-fold>

    @Test
    public void startOpensMenu() throws Exception {

        Canvas menu = (Canvas) screen();

        // 240×320 is the canvas size the large device profile gives, and 100 is the first menu
        // row.
        assertEquals(240, menu.getWidth());
        assertEquals(320, menu.getHeight());
        assertEquals(100, num(menu, "cursorY"));
        assertNotNull(get(menu, "background"));
    }

    @Test
    public void menuCursorMovesAndWraps() throws Exception {

        Object menu = screen();

        // The menu rows sit at cursorY 100, 120 and 140; KEY_NUM8 steps down 20 and wraps 140→100,
        // KEY_NUM2 steps up and wraps 100→140.
        moveCursor(menu, Canvas.KEY_NUM8, 120);
        moveCursor(menu, Canvas.KEY_NUM8, 140);
        moveCursor(menu, Canvas.KEY_NUM8, 100);
        moveCursor(menu, Canvas.KEY_NUM2, 140);

        // 1 меню не использует: следующее 2 поднимает курсор с 3 на 2
        press(Canvas.KEY_NUM1);
        moveCursor(menu, Canvas.KEY_NUM2, 120);
    }

    @Test
    public void startGameOpensGame() throws Exception {

        Object game = startGame();

        // These are image fields of the game canvas, each expected to be loaded as soon as the
        // game screen appears.
        for (String image : new String[] {"rLaper", "vLaper", "gLaper", "spase", "playerShip", "enemyShip",
                "boostDown", "boostUP", "boostRight", "boostLeft", "planet", "sun", "phantom", "GAMEOVER"}) {

            assertNotNull(image, get(game, image));
        }

        assertEquals(3, num(game, "lives"));
        assertEquals(0, num(game, "score"));
        assertEquals(1, num(game, "lvl"));
    }

    @Test
    public void arrowsFlyAndFiveFires() throws Exception {

        Object game = startGame();

        int startX = num(game, "playerX");

        // Выстрел: красный лазер уходит вверх от корабля и возвращается, покинув экран
        press(Canvas.KEY_NUM5);
        // Checks the laser has travelled more than 20 px above the ship while keeping the ship's
        // X.
        waitFor("лазер летит вверх", () -> num(game, "rLaperY") < num(game, "playerY") - 20);
        assertEquals(startX, num(game, "rLaperX"));
        // fire drops to false once the laser leaves the screen, after which rLaperY must be back
        // at playerY.
        waitFor("лазер покинул экран", () -> !(Boolean) get(game, "fire"));
        assertEquals(num(game, "playerY"), num(game, "rLaperY"));
        assertTrue("лазер попал во врага над кораблём", num(game, "enemyArmor") < 100);

        // Стрелка вправо держится: корабль летит и встаёт у края экрана
        display.keyPressed(RIGHT);
        // keyPressed without keyReleased holds the key, so the ship keeps moving until it stops at
        // 240, the screen width.
        waitFor("корабль у правого края", () -> num(game, "playerX") == 240);
        waitFor("враг догнал корабль", () -> num(game, "enemyX") == 240);
        assertEquals(240, num(game, "playerX"));
        display.keyReleased(RIGHT);

        // Стрелка влево отпущена: корабль стоит, враг (вдвое медленнее) его догоняет
        display.keyPressed(LEFT);
        waitFor("корабль летит влево", () -> num(game, "playerX") < 200);
        display.keyReleased(LEFT);
        // Sampling stopX only after moveLeft clears means the ship has stopped; the 2 px tolerance
        // below still allows a small step after that sample.
        waitFor("клавиша отпущена", () -> !(Boolean) get(game, "moveLeft"));
        int stopX = num(game, "playerX");
        waitFor("враг догнал корабль", () -> num(game, "enemyX") == num(game, "playerX"));
        assertTrue(Math.abs(num(game, "playerX") - stopX) <= 2);
    }

    @Test
    public void rightSoftKeyLeavesGame() throws Exception {

        Object game = startGame();

        press(SOFT_RIGHT);

        waitFor("новое меню", () -> screen() != game && isScreen("MenuCanvas"));
    }

    @Test
    public void aboutShowsVersionAndTextAndBackReturns() throws Exception {

        Object menu = screen();

        Form about = openAbout();

        assertEquals("Об игре", about.getTitle());
        assertEquals("Galaxian Assaut v1.0", ((StringItem) about.get(0)).getText());
        assertTrue(((StringItem) about.get(1)).getText().startsWith("Galaxian Assaut - космический шутер."));
        assertFalse("выбор пункта сброшен", (Boolean) get(menu, "selectPending"));

        // The command object is read from the menu's field and sent with the About form as its
        // source, as the phone would do.
        display.commandAction((Command) get(menu, "backCommand"), about);

        waitFor("меню", () -> screen() != menu && isScreen("MenuCanvas"));
    }

    @Test
    public void siteCommandAsksPhoneToOpenSite() throws Exception {

        Object menu = screen();

        Form about = openAbout();

        display.commandAction((Command) get(menu, "siteCommand"), about);

        // The site request reaches the emulator as a platformRequest message, which the class
        // listener appends to messages.
        waitFor("запрос сайта", () -> messages.indexOf("http://homepage.example/") >= 0);
    }

    @Test
    public void exitEndsMidlet() throws Exception {

        Object menu = screen();

        // Row 140 is the third menu item, and KEY_NUM5 selects it.
        moveCursor(menu, Canvas.KEY_NUM2, 140);
        press(Canvas.KEY_NUM5);

        waitFor("выход", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    @Test
    public void tapPrintsCoordinates() throws Exception {

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();

        // System.out is swapped for an auto-flushing UTF-8 stream so the game's printout can be
        // read back; finally restores it even when the wait fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));

        try {
            display.pointerPressed(50, 60);

            waitFor("координаты", () -> printed.toString("UTF-8").contains("Координаты(50, 60)"));
        }
        finally {
            System.setOut(out);
        }
    }

    @Test
    public void killsScoreExtraShipAndLevelLostShip() throws Exception {

        Object game = startGame();

        // Броня первого врага кончилась: 1 очко и броня снова 100
        set(game, "enemyArmor", 0);
        waitFor("очко за первого врага", () -> num(game, "score") == 1);
        assertEquals(100, num(game, "enemyArmor"));

        // Второй враг без брони: 2 очка и броня снова 150
        set(game, "enemy2Armor", 0);
        waitFor("очки за второго врага", () -> num(game, "score") == 3);
        assertEquals(150, num(game, "enemy2Armor"));

        // 9 очков: становится 10, ещё корабль и второй уровень
        set(game, "score", 9);
        waitFor("10 очков", () -> num(game, "score") == 10);
        assertEquals(4, num(game, "lives"));
        assertEquals(2, num(game, "lvl"));

        // Броня кончилась: корабль потерян, броня снова 100
        set(game, "playerArmor", 0);
        waitFor("корабль потерян", () -> num(game, "lives") == 3);
        assertEquals(100, num(game, "playerArmor"));

        // Последний корабль потерян: GAME OVER, и новые попадания кораблей не отнимают
        set(game, "lives", 1);
        set(game, "playerArmor", 0);
        waitFor("последний корабль потерян", () -> num(game, "lives") == 0);
        set(game, "playerArmor", 0);
        // Gives the game loop time to handle armor 0 again; lives must stay at 0.
        Thread.sleep(300);
        assertEquals(0, num(game, "lives"));
    }

//<editor-fold desc="Помощники: клавиши, ожидание, поля">
    private Object startGame() throws Exception {

        // The cursor starts on row 100, so KEY_NUM5 selects the first item.
        press(Canvas.KEY_NUM5);

        waitFor("игра", () -> isScreen("GameCanvas"));

        return screen();
    }

    private Form openAbout() throws Exception {

        Object menu = screen();

        // Row 120 is the item that opens the About form.
        moveCursor(menu, Canvas.KEY_NUM8, 120);
        press(Canvas.KEY_NUM5);

        waitFor("форма об игре", () -> screen() instanceof Form);

        return (Form) screen();
    }

    /**
     * Sends both events so no key stays held for later steps.
     */
    private void press(int key) {

        display.keyPressed(key);
        display.keyReleased(key);
    }

    //Клавиша меню и ожидание курсора на пункте с координатой cursorY
    private void moveCursor(Object menu, int key, int cursorY) throws Exception {

        press(key);

        // Waits because the cursor field changes on the emulator's event thread, not during the
        // press call.
        waitFor("курсор на " + cursorY, () -> num(menu, "cursorY") == cursorY);
    }

    private Displayable screen() {

        // Re-queried on each call so that after a restart it never returns a screen of the
        // destroyed MIDlet.
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().getCurrent();
    }

    private boolean isScreen(String className) {

        Displayable current = screen();

        // Compares the simple name because the game classes come from the emulator's loader, so no
        // class literal here would match them.
        return current != null && current.getClass().getSimpleName().equals(className);
    }

    /**
     * Unlike Supplier, this interface lets a check throw the checked exceptions that the
     * reflection helpers declare.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * The check runs before the deadline test, so a condition that already holds returns at once;
     * otherwise it polls every 5 ms, and fail ends the loop with an AssertionError after 20 s.
     */
    private static void waitFor(String what, Check check) throws Exception {

        long end = System.currentTimeMillis() + 20000;

        while (!check.ok()) {

            if (System.currentTimeMillis() > end) {

                fail("Не дождались: " + what);
            }
            Thread.sleep(5);
        }
    }

    private static Field field(Object o, String name) throws Exception {

        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; setAccessible opens private fields.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Object o, String name) throws Exception {

        return field(o, name).get(o);
    }

    private static int num(Object o, String name) throws Exception {

        // getInt accepts only int fields or narrower integral ones, so boolean flags are read
        // through get instead.
        return field(o, name).getInt(o);
    }

    private static void set(Object o, String name, int value) throws Exception {

        field(o, name).setInt(o, value);
    }
//</editor-fold>
}
