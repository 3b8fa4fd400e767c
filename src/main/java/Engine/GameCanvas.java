/*
 * Runs a game round as a full-screen canvas in which each paint call is one tick. Each tick draws
 * the scene, advances the lasers, enemies, phantom and player, and applies hits, scoring and
 * lives. It ends with repaint() to request the next tick. Key handlers only set movement and fire
 * flags, which the next paint reads, so all game state changes inside paint. Sprites are loaded
 * once in the constructor through ImageLoader. Most positions use fixed coordinates for a 240 by
 * 320 area rather than the measured screen size.
 */
package Engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    /**
     * Field initializers run before the constructor body, so these sizes are read before
     * setFullScreenMode(true) is called.
     */
    private int screenWidth = getWidth();

    private int screenHeight = getHeight();

    //Координаты игрока, врагов
    private int playerX = screenWidth / 2, playerY = screenHeight / 2,
            enemyX = screenWidth / 2, enemyY = 30, enemy2X = -60, enemy2Y = 60;

    //Данные загружаемых картинок
    private Image rLaper, vLaper, gLaper, spase, playerShip, enemyShip,
            boostDown, boostUP, boostRight, boostLeft, planet, sun, phantom, GAMEOVER;

    //Указатели и проверка позиции корабля
    private boolean moveRight, moveLeft, moveUP, moveDown, fire;

    //Функции брони, счёта, жизни
    private int playerArmor = 100, enemyArmor = 100, enemy2Armor = 150, score = 0, lives = 3;

    //Изначальное положение скорости полёта лазеров
    private int rLaperX = this.playerX, rLaperY = this.playerY, vLaperX = this.enemyX, vLaperY = this.enemyY,
            phantomX = -30, phantomY = 245, lvl = 1, gLaperX = enemy2X, gLaperY = enemy2Y;

//<editor-fold desc="Конструктор" defaultstate="collapsed">
    public GameCanvas() {

        setFullScreenMode(true);

        if(playerShip == null) {

            try {

                // loadImage returns null instead of throwing when a resource cannot be read, so a
                // missing sprite leaves its field null rather than reaching the catch below.
                rLaper = ImageLoader.loadImage ( "/res/sprites/b_red_laser_u.HCi", true);
                vLaper = ImageLoader.loadImage ( "/res/sprites/b_violet_laser_d.HCi", true);
                spase = ImageLoader.loadImage ( "/res/sprites/space.HCi", true);
                playerShip = ImageLoader.loadImage ( "/res/sprites/player_ship.HCi", true);
                enemyShip = ImageLoader.loadImage ( "/res/sprites/enemy_ship.HCi", true);
                boostDown = ImageLoader.loadImage ( "/res/ship/player_boost_d.HCi", true);
                boostUP = ImageLoader.loadImage ( "/res/ship/player_boost_u.HCi", true);
                boostRight = ImageLoader.loadImage ( "/res/ship/player_boost_r.HCi", true);
                boostLeft = ImageLoader.loadImage ( "/res/ship/player_boost_l.HCi", true);
                planet = ImageLoader.loadImage( "/res/sprites/planet.HCi", true);
                sun = ImageLoader.loadImage( "/res/sprites/sun.HCi", true);
                phantom = ImageLoader.loadImage( "/res/sprites/phantom.HCi", true);
                gLaper = ImageLoader.loadImage( "/res/sprites/b_green_laser_d.HCi", true);
                GAMEOVER = ImageLoader.loadImage( "/res/interface/GameOver.HCi", true);
            }

            catch(Exception e) {

                System.out.println("Не могу загрузить картинку! " + e);

            }
        }

    }
//</editor-fold>

public final void paint(Graphics g) {

    // Отрисовка заднего фона
    g.fillRect(0, 0, screenWidth, screenHeight);

    // Scenery is drawn first so that the lasers, ships and text painted later appear over it; the
    // centre 120,160 is fixed rather than taken from screenWidth and screenHeight.
    g.drawImage(spase, 120, 160, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(sun, 224, 175, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(phantom, phantomX, phantomY, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(planet, 120, 286, Graphics.VCENTER | Graphics.HCENTER);


    // Отрисовка ускорения
        if(moveUP) {

            // The boost sprite for the side opposite the motion is drawn at the ship's centre,
            // before the ship itself is drawn over it; moving up shows the downward flame.
            g.drawImage(boostDown, playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);
        }

        if(moveDown){

            g.drawImage(boostUP, playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);
        }

        if(moveLeft){

            g.drawImage(boostRight, playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);
        }

        if(moveRight){

            g.drawImage(boostLeft, playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);
        }


    // Задержка срабатывании смены коорнат красного лазера во время стрельбы

        // Х
        if(playerX > rLaperX){

            // While no shot is flying, the red laser trails the ship instead of sitting on it: X
            // closes by 2 pixels a frame.
            rLaperX++;
            rLaperX++;
        }

        if(playerX < rLaperX){

            rLaperX--;
            rLaperX--;
        }

        // Y
        if(playerY > rLaperY){

            // Y closes by 4 pixels a frame when the laser is above the ship and by 2 when it is
            // below.
            rLaperY++;
            rLaperY++;
            rLaperY++;
            rLaperY++;
        }
        if(playerY < rLaperY){

            rLaperY--;
            rLaperY--;
        }


    // Задержка срабатывании смены коорнат фиолетового и зелёного лазеров во время стрельбы

        // Х фиолетового лазера
        if(enemyX > vLaperX){

            // The violet laser follows the first enemy's X at 2 pixels a frame and the green laser
            // follows the second enemy's X at 1 pixel a frame, so each shot starts from wherever
            // its ship has drifted.
            vLaperX++;
            vLaperX++;
        }

        if(enemyX < vLaperX){

            vLaperX--;
            vLaperX--;
        }

        // Х зелёного лазера
        if(enemy2X > gLaperX){

            gLaperX++;
        }

        if(enemy2X < gLaperX){

            gLaperX--;
        }


        if(fire){

            // A fired red laser climbs 12 pixels a frame; once it is above the ship, the tracking
            // step above adds 4 back, so after the first frame it rises 8 a frame. Example: from Y
            // 160 it goes to 148, then 140, then 132.
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;
            rLaperY--;

            // After the shot passes the top edge, it is put back on the ship and fire is cleared,
            // which ends this shot.
            if (rLaperY < 0){

                rLaperY = this.playerY;
                rLaperX = this.playerX;
                fire = false;
            }

            // A hit needs the laser X to equal the enemy X exactly, and armor drops by 1 on every
            // frame of flight in which they match, not once per shot.
            if (enemyX == rLaperX){

                enemyArmor --;
            }

            if (enemy2X == rLaperX){

                enemy2Armor --;
            }
        }

    g.drawImage(rLaper, rLaperX, rLaperY, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(playerShip, playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(vLaper, vLaperX, vLaperY, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(enemyShip, enemyX, enemyY, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(gLaper, gLaperX, gLaperY, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(enemyShip, enemy2X, enemy2Y, Graphics.VCENTER | Graphics.HCENTER);

    g.setColor(255, 100, 0);

    g.drawString("Броня: " + playerArmor, 0, 0, Graphics.TOP | Graphics.LEFT);

    g.drawString("Корабли: " + lives, 0, 20, Graphics.TOP | Graphics.LEFT);

    g.drawString("Броня врага: " + enemyArmor + "|" + enemy2Armor, 0, 40, Graphics.TOP | Graphics.LEFT);

    g.drawString("Очки: " + score, 0, 60, Graphics.TOP | Graphics.LEFT);

    g.drawString("Ур.: " + lvl, 0, 80, Graphics.TOP | Graphics.LEFT);


    // при проигрыше "Потеря кораблей" - игра останавливается
    if(lives == 0){

        // Returning here skips all updates and the closing repaint(), so once lives reach 0 this
        // canvas stops requesting new frames and the game-over image stays up.
        g.drawImage(GAMEOVER, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        return;
    }

    // При получении N количества очков "Добавление жизней и смена уровня"
    if (score == 9){

        // Score is compared by equality, so a bonus applies only when the score stops exactly on
        // 9, 19 or 49; moving it one higher keeps the bonus from repeating next frame. A kill of
        // the second enemy adds 2, so a score of 8 jumps to 10 and skips this branch.
        score = 10;

        lives ++;

        lvl = 2;
    }

    if (score == 19){

        score = 20;

        lives ++;

    }

    if (score == 49){

        score = 50;

        lives ++;
        lives ++;
        lives ++;
        lives ++;
        lives ++;
        lives ++;
        lives ++;

    }

    //Видимость фантома
    if (score > 11){

        // The phantom moves only after the score exceeds 11, at one pixel a frame; further down it
        // wraps from past 300 back to -300.
        phantomX ++;
    }

    //Проигрыш лишения жизни
    if(playerArmor <= 0){

        // Losing all armor costs a ship and moves the player and its laser to X -100, off the left
        // edge; the edge check near the end then brings the ship back at 2 pixels a frame.
        lives --;

        playerArmor = 100;

        playerX = -100;
        rLaperX = -100;
    }

    if(enemyArmor <= 0){

        // Destroying the first enemy scores 1 and sends it to Y -60, from where the code near the
        // end lowers it back to Y 30.
        score ++;

        enemyArmor = 100;

        enemyY = -60;
    }

    if(enemy2Armor <= 0){

        // The second enemy is worth 2 and restarts at X -60; it chases the player only at level 2,
        // so at level 1 it stays at that X.
        score ++;
        score ++;

        enemy2Armor = 150;

        enemy2X = -60;
    }


    // Задержка срабатывание полёта лазеров и стролен лазеров во время стрельбы
    if (vLaperY > enemyY){

        // Once the violet shot is below its enemy, it keeps falling 6 pixels a frame on its own;
        // at launch it sits at the enemy's Y, so this branch does not start it.
        vLaperY ++;
        vLaperY ++;
        vLaperY ++;
        vLaperY ++;
        vLaperY ++;
        vLaperY ++;
    }

    if (vLaperX == playerX){

        // A shot starts only while the laser lines up with the player's X: past Y 320 it is first
        // put back on the enemy, then moved 5 pixels. An aligned shot below the enemy therefore
        // falls 11 pixels a frame.
        if (vLaperY > 320){

            vLaperY = enemyY;
        }

        vLaperY ++;
        vLaperY ++;
        vLaperY ++;
        vLaperY ++;
        vLaperY ++;

        // Damage needs the laser Y to land exactly on the player's Y, so with steps of 6 or 11 a
        // pass can step over the ship without a hit; each exact hit costs 3 armor.
        if (vLaperY == playerY){

            playerArmor --;
            playerArmor --;
            playerArmor --;

        }
    }

    // The green laser follows the same pattern with larger steps: 9 pixels a frame on its own, 18
    // while aligned with the player, and 5 armor per exact hit.
    if (gLaperY > enemy2Y){

        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
    }

    if (gLaperX == playerX){

        if (gLaperY > 320){

            gLaperY = enemy2Y;
        }

        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;
        gLaperY ++;

        if (gLaperY == playerY){

            playerArmor --;
            playerArmor --;
            playerArmor --;
            playerArmor --;
            playerArmor --;
        }
    }


    // "Лёгкий ИИ" дял первого врага )
        if(playerX > enemyX){

            // The first enemy closes on the player's X by 1 pixel a frame at every level.
            enemyX ++;
        }

        if (playerX < enemyX){

            enemyX --;
        }


    // "Сложнёный ИИ" дял второго врага =)
        if (lvl == 2){

            // From level 2 the second enemy tracks the player's X the same way.
            if(playerX > enemy2X){

                enemy2X ++;
            }

            if (playerX < enemy2X){

                enemy2X --;
            }
        }


    // Отрисовка движения игрока
        if (moveUP){

            // Up moves 2 pixels a frame but down moves 4, and opposite keys held together add
            // their steps.
            playerY --;
            playerY --;
        }

        if (moveDown){

            playerY ++;
            playerY ++;
            playerY ++;
            playerY ++;
        }

        if (moveLeft){

            playerX --;
            playerX --;
        }

        if (moveRight){

            playerX ++;
            playerX ++;
        }

        if (phantomX > 300){

            phantomX = -300;
        }

    // Защита от выхода игрока за границы экрана
        if (playerX > 240){

            // The right and bottom edges clamp directly, but below X 0 the ship is pushed 2 pixels
            // a frame, so a respawn from -100 slides back in over 50 frames.
            playerX = 240;
        }

        if (playerX < 0){

            playerX ++;
            playerX ++;
        }

        if (playerY > 320){

            playerY = 320;
        }

        if (playerY < 0){

            playerY = 0;
        }

        // A respawned first enemy at Y -60 gains an extra pixel here on its first frame, then 1
        // pixel a frame from the next check until it is back at Y 30.
        if (enemyY == -60){

            enemyY ++;

        }

        if (enemyY < 30){

            enemyY ++;

        }

    // Обновление экрана
    repaint();
}

/**
 * Directions are taken through getGameAction and only set a flag, so the ship keeps moving on
 * every frame until keyReleased clears the matching flag.
 */
public final void keyPressed(int pressedKey) {

    int gameAction = getGameAction(pressedKey);

    switch(gameAction) {

        case Canvas.UP:
            // Отметить начало перемещения корабля вверх
            moveUP = true;
            break;

        case Canvas.DOWN:
            // Отметить начало перемещения корабля вниз
            moveDown = true;
            break;

        case Canvas.LEFT:
            // Отметить начало перемещения корабля влево
            moveLeft = true;
            break;

        case Canvas.RIGHT:
            // Отметить начало перемещения корабля вправо
            moveRight = true;
            break;
    }
    // Raw key codes are checked separately from game actions: key 5 arms a red shot, and -7
    // returns to the menu. showGame later builds a new GameCanvas, so this round's state is not
    // resumed.
    switch(pressedKey) {

        case -7: // назад

            G2.instance.showMenu();
            break;
        case KEY_NUM5:

            fire = true;
            return;

    }
}
/**
 * Clearing a direction flag stops both the movement and the matching boost sprite on the next
 * frame.
 */
public final void keyReleased(int keyCode) {

    int gameAction = getGameAction(keyCode);

    switch(gameAction) {

        case Canvas.UP:
            // Отметить конец перемещения корабля вверх
            moveUP = false;
            break;

        case Canvas.DOWN:
            // Отметить конец перемещения корабля вниз
            moveDown = false;
            break;

        case Canvas.LEFT:
            // Отметить конец перемещения корабля влево
            moveLeft = false;
            break;

        case Canvas.RIGHT:
            // Отметить конец перемещения корабля вправо
            moveRight = false;
            break;
    }
    switch(keyCode){

        case KEY_NUM5:

            fire = true;
            break;
    }
}
    /**
     * Touch input only logs the coordinates and does not affect the game.
     */
    public final void pointerPressed(int x, int y) {

        System.out.println("Координаты(" + x + ", " + y + ")");
    }
}
