/*
 * Ends stages by pause, by each stage's own win rule and by game over, checking which screen
 * follows and where the next key leads. One test plays stages 1 to 4 in a row: won() waits for the
 * win screen, steps through the next briefing and leaves the game playing the next stage, so each
 * stage's setup runs in the state the previous one left. gameOver() expects any key to return to
 * the menu with stage reset to 1. Schedule and counter changes are made under the game lock so the
 * loop never steps between them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 12-14: pause, the four ways to win a stage, and game over. */
public class StageEndTest
{
    @Test
    public void pausePanelContinuesOrReturnsToTheMenuAtStageOne()
    {
        Phone.play(2);
        TankBattle game = Phone.game;
        // The pause key is sent as a raw key code through key(); stageReady stays false, which
        // tells the pause panel apart from a briefing.
        Phone.key(-6);
        assertFalse(game.playing);
        assertFalse(game.stageReady);
        // FIRE on the first panel item continues play.
        Phone.press(Canvas.FIRE);
        assertTrue("continue", game.playing);

        Phone.canvas.hideNotify();
        assertFalse("hiding pauses", game.playing);
        Phone.canvas.showNotify();
        // The second panel item returns to the menu and resets the stage to 1.
        Phone.press(Canvas.DOWN);
        assertEquals(1, game.selectedItem);
        Phone.press(Canvas.FIRE);
        assertTrue(game.inMenu);
        assertEquals(1, game.stage);
    }

    @Test
    public void eachStageIsWonByItsOwnRuleAndAKeyLoadsTheNext()
    {
        Phone.play(1);
        TankBattle game = Phone.game;
        Tank mkiv = Phone.placeEnemy(30, 30, 8);
        // Four shells of 3 each bring the type 8 tank down from 11 to 8, 5, 2 and then below zero,
        // which wins stage 1.
        for (int i = 0; i < 4; i++)
            Phone.shell(30, 30, 3, true);
        won(game, 1);

        synchronized (game)
        {
            // a stage file may list 25 enemies, so no end row follows the last; it comes now
            game.spawnSchedule[24] = game.spawnSchedule[7];
            // With 24 spawned and tickCount at 240, the 25th entry, copied from the eighth, is due
            // on the next step.
            game.spawnedCount = 24;
            game.tickCount = 240;
        }
        Phone.waitFor("the last enemy", () -> game.spawnDone && game.enemies.size() > 0);
        Phone.sleep(400);
        // The stage is not won while the last enemy is still alive.
        assertFalse(game.stageCleared);
        synchronized (game)
        {
            for (int i = 0; i < game.enemies.size(); i++)
            {
                Tank tank = (Tank) game.enemies.elementAt(i);
                Phone.shell(tank.gridX, tank.gridY, 3, true);
            }
        }
        won(game, 2);

        // Stage 3 is won by driving into the target area, reached by driving up from (64,34) until
        // gridY is below 30.
        Phone.placePlayer(64, 34);
        int up = Phone.canvas.getKeyCode(Canvas.UP);
        Phone.canvas.keyPressed(up);
        Phone.waitFor("the target area", () -> game.stageCleared);
        Phone.canvas.keyReleased(up);
        assertTrue(game.playerTank.gridY < 30);
        won(game, 3);

        // Stage 4 is won by firing from (45,42) at the headquarters in map cell (11,8), which then
        // holds 30.
        Phone.placePlayer(45, 42);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the headquarters to fall", () -> game.stageCleared);
        assertEquals(30, game.map[11][8]);
        Phone.waitFor("the win screen", () -> game.winScreen);
        // After the last stage, the win screen leads back to the menu and stage 1.
        Phone.press(Canvas.FIRE);
        assertTrue(game.inMenu);
        assertEquals(1, game.stage);
    }

    /** Waits for the win screen of the stage, then presses keys through the next briefing. */
    static void won(TankBattle game, int stage)
    {
        Phone.waitFor("the win screen", () -> game.winScreen);
        // A win must never show the game-over screen as well.
        assertFalse(game.gameOverScreen);
        assertEquals(stage, game.stage);
        // the stage's game loop ends within one step of the win screen
        Phone.sleep(400);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the next briefing", () -> game.stageReady && game.started);
        assertEquals(stage + 1, game.stage);
        Phone.press(Canvas.FIRE);
        assertTrue(game.playing);
    }

    @Test
    public void enemyFireOrTheTimerEndsTheGameAndAKeyReturnsToTheMenu()
    {
        Phone.play(1);
        TankBattle game = Phone.game;
        for (int i = 0; i < 3; i++)
            Phone.shell(game.playerTank.gridX, game.playerTank.gridY, 3, false);
        gameOver(game);

        // play(4) keeps the same game object, because menu() reuses the MIDlet when it is already
        // at the main menu.
        Phone.play(4);
        synchronized (game)
        {
            // Setting timeLeft to 0 ends the game on the next step, which leaves timeLeft below
            // zero.
            game.timeLeft = 0;
        }
        gameOver(game);
        assertTrue(game.timeLeft < 0);
    }

    static void gameOver(TankBattle game)
    {
        Phone.waitFor("the game-over screen", () -> game.gameOverScreen);
        assertFalse(game.winScreen);
        Phone.press(Canvas.FIRE);
        assertTrue(game.inMenu);
        assertEquals("a new game starts at stage 1", 1, game.stage);
    }
}
