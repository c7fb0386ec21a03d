/*
 * Plays stages 1 and 3 and checks the briefing, driving, shooting, enemy spawning and the HUD by
 * reading and setting TankBattle fields. Phone.play goes from the menu through the briefing into
 * play, and Phone.placeEnemy, Phone.placePlayer and Phone.shell put tanks and shells straight into
 * the running game. The game loop runs on its own thread, so most checks wait with waitFor, and
 * any field the test sets or reads as a group is handled inside synchronized (game), the lock the
 * loop holds while it steps. Enemies and shells placed by one test stay in that game only until
 * the next play call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 7-11: the stage-1 briefing, driving, shooting, enemies and the HUD with its radar. */
public class PlayTest
{
    @Test
    public void startShowsTheStageOneBriefingAndAKeyStartsPlay()
    {
        Phone.menu();
        Phone.press(Canvas.FIRE);
        // The briefing is the state where stageReady and started are both true, before playing is
        // set.
        Phone.waitFor("the briefing", () -> Phone.game.stageReady && Phone.game.started);
        TankBattle game = Phone.game;
        assertEquals(1, game.stage);
        assertFalse(game.inMenu);
        assertFalse(game.playing);
        assertEquals(15, game.map.length);
        // Stage 1 has 15 map cells a side, and cell (3,12) holds 13 until it is broken; the
        // shooting test waits for it to become 10.
        assertEquals(13, game.map[3][12]);
        Image screen = Phone.paint();
        // A non-black pixel at (90,45) shows the stage label was drawn.
        assertNotEquals("stage label", 0, Phone.rgb(screen, 90, 45));
        assertTrue("mission text", Phone.count(screen, 0xb4b4b4, 20, 60, 160, 105) > 50);
        // Any key ends the briefing, not only FIRE.
        Phone.press(Canvas.LEFT);
        assertTrue(game.playing);
        assertFalse(game.stageReady);
    }

    @Test
    public void heldKeysSteerTheTankUntilTerrainOrATankBlocksIt()
    {
        Phone.play(1);
        TankBattle game = Phone.game;
        PlayerTank player = game.playerTank;
        int cameraX = game.cameraX, cameraY = game.cameraY;
        int up = Phone.canvas.getKeyCode(Canvas.UP);
        // The key is pressed and not released, so the tank keeps driving on each step until
        // something stops it.
        Phone.canvas.keyPressed(up);
        // the building at map cell (3,12) stops the tank at grid y 54
        Phone.waitFor("the tank to drive up", () -> player.gridY == 54);
        // Waiting 600 ms after reaching grid y 54 shows the tank stays there rather than passing
        // through the building.
        Phone.sleep(600);
        assertEquals(54, player.gridY);
        assertEquals(12, player.gridX);
        Phone.canvas.keyReleased(up);
        assertEquals(0, player.direction);
        // From its starting point the camera ends 28 further right and 16 further up.
        Phone.waitFor("the camera to follow", () -> game.cameraX == cameraX + 28 && game.cameraY == cameraY - 16);

        // Keypad digits map in pairs to the four directions: 1 and 4 to 1, 2 and 3 to 2, 6 and 9
        // to 3, 7 and 8 to 4; 0 means stopped.
        int[][] keys = {{Canvas.KEY_NUM1, 1}, {Canvas.KEY_NUM4, 1}, {Canvas.KEY_NUM2, 2}, {Canvas.KEY_NUM3, 2},
            {Canvas.KEY_NUM6, 3}, {Canvas.KEY_NUM9, 3}, {Canvas.KEY_NUM7, 4}, {Canvas.KEY_NUM8, 4}};
        for (int[] key : keys)
        {
            // Holding the lock keeps the game loop from moving the tank between the press, the
            // checks and the release.
            synchronized (game)
            {
                Phone.canvas.keyPressed(key[0]);
                assertEquals(key[1], player.direction);
                assertEquals(key[1], player.drawDirection);
                Phone.canvas.keyReleased(key[0]);
                assertEquals(0, player.direction);
            }
        }

        synchronized (game)
        {
            // The tank is put back at (12,54) facing 3 so canMove can be asked directly.
            player.gridX = 12;
            player.gridY = 54;
            player.direction = 3;
            assertTrue(game.canMove(player));
            // An enemy four grid cells further along x, at (16,54), is enough to refuse the move.
            Phone.placeEnemy(16, 54, 5);
            assertFalse("a tank blocks the way", game.canMove(player));
            // the player moves two cells a step, so the second cell ahead must be on the grid
            player.gridX = 3;
            player.direction = 1;
            assertFalse(game.canMove(player));
            // Stage 1's grid is 60 cells across, 15 map cells times 4, so facing 3 from x 57 is
            // refused like facing 1 from x 3.
            player.gridX = 57;
            player.direction = 3;
            assertFalse(game.canMove(player));
            // Direction goes back to 0 so the tank stands still once the lock is released.
            player.direction = 0;
        }
    }

    @Test
    public void playerShellsBreakTerrainHurtTanksAndCancelEnemyShells()
    {
        Phone.play(1);
        TankBattle game = Phone.game;
        // FIRE switches shooting on, and the second press switches it off again.
        Phone.press(Canvas.FIRE);
        assertTrue(game.playerTank.shooting);
        // the player faces up at the building in map cell (3,12)
        Phone.waitFor("the building to break", () -> game.map[3][12] == 10);
        assertFalse("an explosion shows", game.explosions.isEmpty());
        // Map cell (3,12) covers grid cells from (12,48), four per map cell, and the broken
        // building leaves that grid cell empty.
        assertEquals(0, game.collisionGrid[12][48]);
        Phone.press(Canvas.FIRE);
        assertFalse(game.playerTank.shooting);

        // A type 8 tank starts with health 11, which the wait compares against.
        Tank mkiv = Phone.placeEnemy(38, 22, 8);
        Phone.shell(38, 22, 3, true);
        Phone.waitFor("the hit", () -> mkiv.health != 11);
        // One player shell takes 4, less 1 of armour, so 11 becomes 8 and the tank lives on.
        assertEquals("damage 4 less armor 1", 8, mkiv.health);
        assertTrue(mkiv.alive);

        int left = game.enemyTotal;
        // A type 5 tank dies from one shell: it leaves enemies, enemyTotal drops by one and its
        // grid cell (30,34) is cleared.
        Tank light = Phone.placeEnemy(30, 34, 5);
        Phone.shell(30, 34, 3, true);
        Phone.waitFor("the kill", () -> !game.enemies.contains(light));
        assertFalse(light.alive);
        assertEquals(left - 1, game.enemyTotal);
        assertEquals(0, game.collisionGrid[30][34]);

        // An enemy shell and a player shell launched on the same spot and direction must both die
        // when they meet.
        Bullet theirs = Phone.shell(20, 30, 3, false);
        Bullet ours = Phone.shell(20, 30, 3, true);
        Phone.waitFor("the shells to meet", () -> !ours.alive);
        assertFalse(theirs.alive);
    }

    @Test
    public void enemiesSpawnOnScheduleDriveFireAndHurtThePlayer()
    {
        Phone.play(1);
        TankBattle game = Phone.game;
        Phone.waitFor("the first enemy", () -> game.enemies.size() > 0);
        Tank enemy = (Tank) game.enemies.elementAt(0);
        // The first enemy is the first type listed for stage 1, at one of the four spawn points.
        assertEquals("first listed type", 5, enemy.type);
        List<String> spawns = Arrays.asList("2,26", "10,2", "58,10", "42,58");
        assertTrue(enemy.gridX + "," + enemy.gridY, spawns.contains(enemy.gridX + "," + enemy.gridY));
        // A tickCount of at least 8 shows that the first enemy did not appear before its scheduled
        // time.
        assertTrue("not before its second", game.tickCount >= 8);
        int x = enemy.gridX, y = enemy.gridY;
        Phone.waitFor("the enemy to drive", () -> enemy.gridX != x || enemy.gridY != y);
        Phone.waitFor("enemy fire", () -> game.enemyBullets.size() > 0);

        PlayerTank player = game.playerTank;
        // An enemy shell fired at the player's own cell takes health from 10 to 6 and leaves the
        // tank alive.
        Phone.shell(player.gridX, player.gridY, 3, false);
        Phone.waitFor("the hit", () -> player.health != 10);
        assertEquals(6, player.health);
        assertTrue(player.alive);
    }

    @Test
    public void atMostSixEnemiesAreAliveAndABlockedEnemyTurns()
    {
        Phone.play(3);
        TankBattle game = Phone.game;
        synchronized (game)
        {
            // Jumping tickCount to 400 makes every scheduled spawn due at once, so only the limit
            // of six holds them back.
            game.tickCount = 400;
        }
        Phone.waitFor("six enemies", () -> game.activeEnemies == 6);
        Phone.sleep(800);
        // After 800 ms more, both activeEnemies and spawnedCount still stop at six.
        assertEquals(6, game.activeEnemies);
        assertEquals(6, game.spawnedCount);

        Tank enemy;
        synchronized (game)
        {
            // the wall at map cell (1,2) is right above
            enemy = Phone.placeEnemy(6, 14, 5);
            // The enemy faces the wall; the test waits for it to pick another direction and draw
            // itself facing that way.
            enemy.direction = 2;
            enemy.drawDirection = 2;
        }
        Phone.waitFor("the enemy to turn", () -> enemy.direction != 2);
        assertEquals(enemy.direction, enemy.drawDirection);
    }

    @Test
    public void hudAndRadarShowLifeEnemiesTimerAndTargets()
    {
        Phone.play(1);
        TankBattle game = Phone.game;
        Phone.placeEnemy(30, 30, 5);
        Image screen;
        int left;
        synchronized (game)
        {
            left = game.enemyTotal;
            screen = Phone.paint();
        }
        // The life bar is full green at (129,5) while health is at its maximum.
        assertEquals("full life bar", 0x00ff00, Phone.rgb(screen, 129, 5));
        assertEquals("radar frame", 0x00ff00, Phone.rgb(screen, 125, 152));
        assertEquals("player dot", 0xffff00, Phone.rgb(screen, 126 + 6, 154 + 29));
        // Radar dots sit at half the grid coordinates from (126,154): the enemy at grid (30,30)
        // shows at offset (15,15).
        assertEquals("enemy dot", 0xff0000, Phone.rgb(screen, 126 + 15, 154 + 15));
        // The two digits of enemyTotal come from images[16][5 + digit]; with 5 left, the tens
        // image is images[16][5] and the units image is images[16][10], compared by their top-left
        // pixel.
        assertEquals("tens of enemies left", Phone.rgb(game.images[16][5 + left / 10], 0, 0), Phone.rgb(screen, 65, 178));
        assertEquals("enemies left", Phone.rgb(game.images[16][5 + left % 10], 0, 0), Phone.rgb(screen, 75, 178));

        Phone.shell(game.playerTank.gridX, game.playerTank.gridY, 3, false);
        Phone.waitFor("the hit", () -> game.playerTank.health == 6);
        screen = Phone.paint();
        // At health 6 the bar is green up to x 99 and red from x 100.
        assertEquals(0x00ff00, Phone.rgb(screen, 55 + 44, 5));
        assertEquals(0xff0000, Phone.rgb(screen, 55 + 45, 5));

        // Stage 3 draws a larger radar frame, a target marker and a timer.
        Phone.play(3);
        TankBattle big = Phone.game;
        int seconds;
        synchronized (big)
        {
            big.tickCount = 4;
            seconds = big.timeLeft / 8;
            screen = Phone.paint();
        }
        assertEquals("large radar frame", 0x00ff00, Phone.rgb(screen, 120, 147));
        assertEquals("target marker", 0xffffff, Phone.rgb(screen, 152, 158));
        // The timer shows timeLeft / 8 as three digits at x 145, 155 and 165; 125 would show 1, 2
        // and 5.
        assertEquals(Phone.rgb(big.images[16][5 + seconds / 100], 0, 0), Phone.rgb(screen, 145, 28));
        assertEquals(Phone.rgb(big.images[16][5 + seconds / 10 % 10], 0, 0), Phone.rgb(screen, 155, 28));
        assertEquals(Phone.rgb(big.images[16][5 + seconds % 10], 0, 0), Phone.rgb(screen, 165, 28));
    }
}
