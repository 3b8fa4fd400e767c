package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * [ Galaxian Assaut ]
 *
 */
public class G2 extends MIDlet {
   /**
    * Set by the constructor so the canvases can reach display, showMenu, showGame and exitApp
    * through the class.
    */
   public static G2 instance;

    //показывать / управлять отображением объектов (Например, объектов класса MenuCanvas)
   public Display display;

   //загрузчик и выводчик меню
    private static MenuCanvas menuScreen;
    private static GameCanvas gameScreen;


    //Начало запуска приложения. Сохранение ссылки на экземпляр приложения.
    public G2() {

        instance = this;
    }

    //Показать [меню][showMenu]. Запуск приложения.
    public void startApp() {
        display = Display.getDisplay(this);

        showMenu();
    }

    public final void showMenu() {
        // A new MenuCanvas is built each time, so the cursor always starts on the first item.
        menuScreen = new MenuCanvas();

        display.setCurrent(menuScreen);
    }

    public final void showGame() {
        // A new GameCanvas is built each time, so every game starts again from level 1 with three
        // lives.
        gameScreen = new GameCanvas();

        display.setCurrent(gameScreen);
    }

    public final void exitApp() {

        destroyApp(true);
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
