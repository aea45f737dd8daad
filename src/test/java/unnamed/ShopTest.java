/*
 * Covers buying and selling cars. The first test tries a car it cannot afford, cancels one
 * confirmation, then buys from the shop (state 19) and checks credits, the owned list, the
 * selected car and the workshop flag. It then ends the program through the exit box and restarts
 * to find the purchase kept in slot 0 only. The second test buys a first car with buyFirstCar,
 * then buys and selects another in the garage (state 17) and sells the selected one, checking
 * credits and both car lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest {
    @Test
    public void firstPurchaseFromShopMakesCareerCarAndUnlocksCareer() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals(19, phone.state());
        // Four models are on offer before any purchase.
        assertEquals(4, engine.getModelCount() - engine.ownedCount);
        // The dearest car costs more than the credits: select does nothing.
        phone.press(Phone.LEFT);
        assertEquals(3, engine.currentModel);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(19, phone.state());
        // Two more steps left reach model 1, which costs 4000 and fits within 8000.
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(20, phone.state());
        // The right soft key opened the confirmation (state 20); the left one cancels it, and no
        // credits go.
        phone.press(Phone.SOFT_LEFT);
        assertEquals(19, phone.state());
        assertEquals(8000, engine.credits);
        // Select and confirm: the scene moves to state 11, model 1 becomes the selected and first
        // owned car, and the workshop is unlocked.
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(11, phone.state());
        assertEquals(8000 - 4000, engine.credits);
        assertEquals(1, engine.ownedCount);
        assertEquals(1, engine.getOwnedModel(0));
        assertEquals(1, engine.selectedModel);
        assertTrue(engine.workshopUnlocked);
        phone.press(Phone.SOFT_LEFT);
        assertEquals(4, phone.state());
        // The career entry now stands second; the shop asks first.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        // FIRE on the shop row keeps state 4 here, and only the right soft key goes on to the
        // shop.
        assertEquals(4, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(19, phone.state());
        // With one model owned, three stay on offer.
        assertEquals(3, engine.getModelCount() - engine.ownedCount);
        // Ending the program through the exit box saves the game: the career car is kept.
        phone.press(Phone.SOFT_LEFT);
        // Back on the menu, the left soft key opens the exit box and the right one ends the
        // program.
        phone.press(Phone.SOFT_LEFT);
        phone.press(Phone.SOFT_RIGHT);
        assertFalse(engine.running);
        phone = phone.restart();
        engine = phone.engine;
        assertEquals(1, engine.selectedModel);
        // The purchase is in the slot's save.
        engine.selectSaveSlot(1);
        // Slot 1 was never played, so it owns nothing.
        assertEquals(0, engine.ownedCount);
        engine.selectSaveSlot(0);
        assertEquals(1, engine.ownedCount);
        // Slot 0 keeps the 8000 start less the 4000 price.
        assertEquals(4000, engine.credits);
    }

    @Test
    public void garageBuysChoosesAndSellsCars() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        // Model 0 is bought here; credits dropping from 8000 to 6000 put its price at 2000.
        phone.buyFirstCar(0);
        assertEquals(11, phone.state());
        assertEquals(6000, engine.credits);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals(17, phone.state());
        // One car owned: select and buy, no sell.
        assertEquals(0, engine.selectedModel);
        // DOWN then FIRE opens the buy list (state 21); choosing and confirming model 1 for 4000
        // leaves 2000 and keeps model 0 selected.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals(21, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(18, phone.state());
        assertEquals(2, engine.ownedCount);
        assertEquals(2000, engine.credits);
        assertEquals(0, engine.selectedModel);
        // RIGHT shows model 1, and the right soft key makes it the selected car.
        phone.press(Phone.RIGHT);
        assertEquals(1, engine.currentModel);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(17, phone.state());
        assertEquals(1, engine.selectedModel);
        // Two owned: the sell entry is third; selling the career car hands over to the other.
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals(23, phone.state());
        phone.press(Phone.RIGHT);
        // Model 1 sells for 2000, half its 4000 price.
        int sellPrice = engine.getSellPrice(1);
        assertEquals(2000, sellPrice);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(24, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(17, phone.state());
        // Credits rise from 2000 to 4000, and model 0, now the only owned car, becomes the
        // selected one.
        assertEquals(2000 + sellPrice, engine.credits);
        assertEquals(1, engine.ownedCount);
        assertEquals(0, engine.getOwnedModel(0));
        assertEquals(0, engine.selectedModel);
        // The owned and unowned lists stay complementary.
        assertEquals(1, engine.getUnownedModel(0));
        assertEquals(3, engine.getUnownedModel(2));
        // With three models unowned, index 3 is past the end of the list and gives -1.
        assertEquals(-1, engine.getUnownedModel(3));
    }
}
