/*
 * Drives the game with Phone key presses to check the career: buying upgrades and their limits, a
 * lost race that leads to the retry menu, and winning every tier in turn. Each step asserts the
 * screen state number the engine reports, so the key sequences depend on menu order and on which
 * row each screen selects first. raceTier is shared by the winning test; it starts on the career
 * screen and leaves whatever screen follows the tier's third race.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Node;
import org.junit.Test;

public class CareerTest {
    /**
     * From the career screen: races every entry of a tier and goes on to the screen that follows.
     */
    private static void raceTier(Phone phone, int tier) throws Exception {
        // The first three presses lead from the career screen to the tier choice; tier DOWN
        // presses then move to that tier, which the next select opens as screen 16.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        for (int move = 0; move < tier; move++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        // Each entry is reached from screen 16 with entry DOWN presses, so the selection must
        // start on the first row; the assertion also checks that the previous race ended back on
        // 16.
        for (int entry = 0; entry < 3; entry++) {
            assertEquals(16, phone.state());
            for (int move = 0; move < entry; move++) {
                phone.press(Phone.DOWN);
            }
            // The right soft key starts the race; after state 25 appears, soft-right is pressed
            // through 25 and 26 until another screen shows.
            phone.press(Phone.SOFT_RIGHT);
            phone.waitFor(25);
            while (phone.state() == 25 || phone.state() == 26) {
                phone.press(Phone.SOFT_RIGHT);
            }
        }
    }

    @Test
    public void upgradesFillAGroupAndALostRaceOffersRetry() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        phone.buyFirstCar(0);
        assertEquals(11, phone.state());
        // Buying car 0 leaves 6000 credits, the base that the upgrade prices are taken from.
        assertEquals(6000, engine.credits);
        phone.press(Phone.FIRE);
        assertEquals(12, phone.state());
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);
        assertEquals(13, phone.state());
        int base = engine.getFourthStat(0, 0);
        // Each pass buys the next level of group 3 with the right soft key: the level rises by
        // one, credits drop by that level's price, and the fourth stat grows by
        // upgradeValues[3][0] per level, so level 2 is base plus twice that value.
        for (int level = 1; level <= 4; level++) {
            int credits = engine.credits;
            phone.press(Phone.FIRE);
            assertEquals(14, phone.state());
            phone.press(Phone.SOFT_RIGHT);
            assertEquals(13, phone.state());
            assertEquals(level, engine.getUpgradeLevel(0, 3));
            assertEquals(credits - engine.upgradePrices[3][level - 1], engine.credits);
            assertEquals(base + level * engine.upgradeValues[3][0], engine.getFourthStat(0, level));
        }
        // The full group has no rows: select does nothing.
        phone.press(Phone.FIRE);
        assertEquals(13, phone.state());
        // The four prices of group 3 add up to 4500, since 6000 drops to 1500.
        assertEquals(1500, engine.credits);
        // A level dearer than the credits cannot be chosen.
        phone.press(Phone.SOFT_LEFT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        // With row 3 selected and only 1500 credits, select keeps screen 13, so nothing is bought.
        assertEquals(3, phone.selection());
        phone.press(Phone.FIRE);
        assertEquals(13, phone.state());
        phone.press(Phone.SOFT_LEFT);
        phone.press(Phone.SOFT_LEFT);
        assertEquals(11, phone.state());
        // Kept so the end of the test can check that this node was removed from its parent group.
        Node shown = phone.carNode();
        // The first race of the first tier is lost: the retry menu, then back to the tier page.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.press(Phone.FIRE);
        assertEquals(16, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor(25);
        assertTrue(engine.careerMode);
        // A position above 1 means the race was lost; the two soft-right presses then lead on to
        // the retry screen, 31.
        assertTrue(engine.racePosition > 1);
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(31, phone.state());
        phone.press(Phone.FIRE);
        assertEquals(16, phone.state());
        assertFalse(engine.isEntryCompleted(0, 0));
        assertEquals(0, engine.highestTier);
        // Back on the career screen, the car shown before the race is no longer in its group.
        phone.press(Phone.SOFT_LEFT);
        phone.press(Phone.SOFT_LEFT);
        assertEquals(11, phone.state());
        assertNull(Phone.parentOf(shown));
    }

    @Test
    public void winningEveryRaceClearsEachTierThenTheCareer() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        // Enough credits for car 3 and all sixteen upgrades, four levels in each of four groups.
        engine.credits = 100000;
        phone.buyFirstCar(3);
        for (int group = 0; group < 4; group++) {
            for (int level = 1; level <= 4; level++) {
                engine.buyUpgrade(3, group, level);
            }
        }
        raceTier(phone, 0);
        assertTrue(engine.isEntryCompleted(0, 2));
        assertTrue(engine.tierCleared);
        assertEquals(27, phone.state());
        assertEquals(1, engine.highestTier);
        // A tier opened raises the prices the garage charges, as the shop's.
        assertEquals(2000 * 11 / 10, engine.getPrice(engine.getUnownedModel(0)));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(28, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(11, phone.state());
        assertFalse(engine.hasBonusEntry());
        raceTier(phone, 1);
        // Expected to go from 27 through 28 back to the career screen, as after tier 0.
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        raceTier(phone, 2);
        // Clearing the last tier shows 29 instead of 27 and raises highestTier to 3; the screens
        // then follow as 28, 30 and 11.
        assertEquals(29, phone.state());
        assertEquals(3, engine.highestTier);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(28, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(30, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(11, phone.state());
        assertTrue(engine.hasBonusEntry());
        // The expected score is 9 * 6 * 10, which is 540.
        assertEquals(9 * 6 * 10, engine.raceScore);
    }
}
