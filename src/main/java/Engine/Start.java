package Engine;

import org.microemu.app.Main;
import org.microemu.device.ui.EventDispatcher;

/**
 * Запуск игры в MicroEmulator (окно, а с --headless без окна)
 *
 */
public final class Start {

    //Телефон ограничивает частоту кадров, без этого эмулятор рисует тысячи кадров в секунду
    public static void main(String[] args) {

        EventDispatcher.maxFps = 30;

        // Arguments pass through unchanged, so --headless, --device and the jar reach the
        // emulator.
        Main.main(args);
    }
}
