/*
 * Checks the store screen against the full-version state that StoreManager reports and the banner
 * ad on Activity_Main. One test owns nothing, and the other marks the full-version product as
 * owned before the store opens.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;
import com.mitalio.mousekit.util.IabHelper;
import com.mitalio.mousekit.util.IabProducts;
import com.mitalio.mousekit.util.StoreManager;

import org.junit.Test;

public class StoreTest extends AppTest {

    @Test
    public void buyingWithoutABillingServiceLeavesTheFreeVersion() {
        Activity_Option_Info_Store store = start(Activity_Option_Info_Store.class);
        TextView price = (TextView) store.findViewById(R.id.label_store_price);
        // With nothing owned, the price label shows this fixed text.
        assertEquals("n/a (billing stand-in)", price.getText().toString());

        store.findViewById(R.id.button_store_buy).performClick();
        // The buy button does not grant the full version here, and the ad on the main screen stays
        // visible.
        assertFalse(StoreManager.isFullVersion(app));
        assertEquals(View.VISIBLE, start(Activity_Main.class).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void anOwnedFullVersionShowsInTheStoreAndRemovesTheAds() {
        // The product is added before the store starts, so the screen already reports the owned
        // product when it opens.
        IabHelper.ownedForTest.add(IabProducts.SKU_FULL_VERSION);
        Activity_Option_Info_Store store = start(Activity_Option_Info_Store.class);

        assertTrue(StoreManager.isFullVersion(app));
        assertEquals("You have the full version", ((TextView) store.findViewById(R.id.label_store_price)).getText().toString());
        // Owning the full version hides the ad view with GONE.
        assertEquals(View.GONE, start(Activity_Main.class).findViewById(R.id.adView).getVisibility());
    }
}
