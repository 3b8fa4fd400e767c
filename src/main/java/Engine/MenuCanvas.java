/*
 * Draws the start menu and turns key presses into cursor moves and selections. Key handlers only
 * set pending flags. paint draws the menu, acts on a pending selection and then on pending moves,
 * clears those flags and calls repaint(), so input takes effect on the next frame. The cursor sits
 * on one of three Y rows, 100, 120 and 140; the row picks the action: start the game, show an
 * about form read from a resource, or exit. The about form uses this canvas as the listener for
 * its back and site commands.
 */
package Engine;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public final class MenuCanvas extends Canvas implements CommandListener {

    /**
     * Field initializers run before the constructor body, so these sizes are read before
     * setFullScreenMode(true) is called.
     */
    private int screenWidth = getWidth();

    private int screenHeight = getHeight();

    //Данные загружаемой картинки
    private Image background;

    //Данные загружаемого текста
    private StringItem aboutText;

    //Данные оконной команды
    private Command siteCommand = new Command("На сайт",Command.OK, 1);

    private Command backCommand = new  Command("Назад",Command.BACK, 2);

    private Form aboutForm;

    //Изначальное расположение курсора (См. [cursorY])
    private int firstItemY = 100;

    //Указатели и проверка позиции курсора
    private boolean moveUpPending, moveDownPending, selectPending;

    //Координаты курсора относительно пунктов меню
    private int cursorX = 70;
    /**
     * cursorY must hold one of the three row values, because both selection and movement compare
     * it against them.
     */
    private int cursorY = firstItemY;

//<editor-fold desc="Конструктор - полноэкранный режим + загрузка фона">
    public MenuCanvas() {

        setFullScreenMode(true);

        if (background == null) {

            // loadImage returns null on failure, which leaves background null.
            background = ImageLoader.loadImage ( "/res/interface/background.HCi", true);
        }
    }
//</editor-fold>


//<editor-fold desc="Отображение меню, проверка условий активации пунктов">
    public final void paint(Graphics g) {

        // Отрисовка фона
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(background, 120, 160, Graphics.VCENTER | Graphics.HCENTER);

        // Отрисовка пунктов меню
        g.setColor(255, 100, 0);

        g.drawString("1. Начать игру", 90, firstItemY, Graphics.TOP | Graphics.LEFT);

        g.drawString("2. Об игре", 90, 120, Graphics.TOP | Graphics.LEFT);

        g.drawString("3. Выход", 90, 140, Graphics.TOP | Graphics.LEFT);

        //Отрисовка курсора
        g.setColor(255, 0, 0);

        g.drawString("->", cursorX, cursorY, Graphics.TOP | Graphics.LEFT);

        // Selection is handled before movement, so a select and a move queued in the same frame
        // act on the row the cursor was on.
        if (selectPending) {

            if ( cursorY == firstItemY) {

                selectPending = false;

                G2.instance.showGame();
            }

            if ( cursorY == 120) {

                selectPending = false;

                // A new about form is built on each selection and shown through the shared
                // Display, replacing this canvas until its back command runs.
                aboutForm = new Form("Об игре");

                aboutForm.addCommand(siteCommand);
                aboutForm.addCommand(backCommand);

                String text = readText ("/res/lang/About.txt");

                aboutText = new StringItem (null, text);

                aboutForm.append("Galaxian Assaut v" + G2.instance.getAppProperty("MIDlet-Version"));

                aboutForm.append(aboutText);

                aboutForm.setCommandListener(this);

                G2.instance.display.setCurrent(aboutForm);
            }

            if ( cursorY == 140) {

                G2.instance.exitApp();
            }
        }

        // Обработка нажатия "Вниз"
        if (moveDownPending) {

            // Down adds one pixel and then snaps to the next row, wrapping from last to first: 100
            // becomes 101 then 120, 120 becomes 121 then 140, and 140 becomes 141 then 100.
            cursorY += 1;

            moveDownPending = false;

            if ( cursorY > firstItemY ) {

                if ( cursorY < 120 )

                    cursorY = 120;
            }

            if ( cursorY > 120 ) {

                if ( cursorY < 140 )

                    cursorY = 140;
            }

            if ( cursorY > 140 )

                cursorY = firstItemY;
        }

        // Обработка нажатия "Вверх"
        if (moveUpPending) {

            // Up mirrors this: 100 becomes 99 and wraps to 140, 140 becomes 139 then 120, and 120
            // becomes 119 then 100.
            cursorY -= 1;

            moveUpPending = false;

            if ( cursorY < firstItemY )

                cursorY = 140;

            if ( cursorY < 140 )

                if ( cursorY > 120 )

                    cursorY = 120;

            if ( cursorY < 120 )

                if ( cursorY > firstItemY )

                    cursorY = firstItemY;
        }
        // Requesting another paint keeps this canvas checking the pending flags on every frame.
        repaint();
    }
//</editor-fold>

    public final void commandAction(Command c, Displayable d) {

        // Back builds a new MenuCanvas, so the cursor starts again on the first row.
        if (c == backCommand) {

            G2.instance.showMenu();
        }

        if (c == siteCommand){

            try
            {
                // Any exception from the platform request is ignored.
                G2.instance.platformRequest( "http://homepage.example/" );
            }
            catch ( Exception e )
            {

            }
        }
    }
    public final void pointerPressed(int x, int y) {

        System.out.println("Координаты(" + x + ", " + y + ")");
    }

    public final void keyPressed(int pressedKey) {

        // Only raw keys 8, 2 and 5 are read; arrow keys are not mapped through getGameAction on
        // this screen.
        switch (pressedKey) {

            case KEY_NUM8:
                // Отметить начало перемещения курсора вниз
                moveDownPending = true;
                break;

            case KEY_NUM2:
                // Отметить начало перемещения курсора вверх
                moveUpPending = true;
                break;

            case KEY_NUM5:

                selectPending = true;
                break;
        }
    }

//<editor-fold desc="Чтение текста и обработка русских букв">
    private String readText(String s){

    DataInputStream dataInputStream =
            new DataInputStream(this.getClass().getResourceAsStream(s));

    StringBuffer sbuffer = new StringBuffer ();

        int b;

        try{

            // Each byte arrives as 0 to 255; bytes 192 to 255 are shifted by 848 into the Unicode
            // Cyrillic letters of the Windows-1251 layout, so 192 becomes 1040, and every other
            // byte keeps its own code point.
            while ((b = dataInputStream.read()) != -1){

                if (b >= 192 && b <= 255) {

                    b = b + 848;
                }

                sbuffer.append((char)b);
            }

            dataInputStream.close();
        }

        catch (Exception e){

            // On a read error the text gathered so far is still returned.
            System.err.println("Ошибка in getText() " + e);
        }
        return sbuffer.toString();
    }
//</editor-fold>
}
