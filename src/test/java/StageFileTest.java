/*
 * Calls loadStage directly on the game sitting at the menu, checking that the four stages load
 * with their map sizes and enemy totals and that inputs with one field out of range make it return
 * false. The collision grid has four cells per map cell, so a map 15 cells across gives a 60-cell
 * grid. The stage is set back to 1 afterwards because other tests expect stage 1 when starting
 * from the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** loadStage reads the four stage files and refuses values out of range. */
public class StageFileTest
{
    @Test
    public void theFourStagesLoadWithTheirMapSizes()
    {
        Phone.menu();
        TankBattle game = Phone.game;
        int[] sizes = {15, 15, 20, 20};
        for (int stage = 1; stage <= 4; stage++)
        {
            game.stage = stage;
            assertTrue("stage " + stage, game.loadStage(stage * 10));
            assertEquals(sizes[stage - 1], game.map.length);
            assertEquals(sizes[stage - 1] * 4, game.collisionGrid.length);
            // Enemy totals are 5, 8, 15 and 15 for stages 1 to 4.
            assertEquals(stage == 1 ? 5 : stage == 2 ? 8 : 15, game.enemyTotal);
        }
        assertEquals("the headquarters", 14, game.map[11][8]);
        game.stage = 1;
    }

    @Test
    public void countTypeMinuteSecondOrCellOutOfRangeFailsTheLoad()
    {
        Phone.menu();
        TankBattle game = Phone.game;
        game.stage = 1;
        // Each of 91 to 95 breaks a single field, as each message names, and the load must fail.
        assertFalse("26 enemies", game.loadStage(91));
        assertFalse("type 16", game.loadStage(92));
        assertFalse("minute 6", game.loadStage(93));
        assertFalse("second 60", game.loadStage(94));
        assertFalse("map cell 41", game.loadStage(95));
    }
}
