/*
 * Checks that the money-transfer home grid holds four tiles and that clicking position 1 starts
 * the send screen, read back from the next intent Robolectric recorded.
 */
package com.brideno.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.brideno.R;
import com.brideno.mtdmr.MoneyTransferHome;
import com.brideno.mtdmr.MoneyTransferSend;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoneyTransferHomeTest extends MoneyTestBase {

    @Test
    public void sendMoneyTileOpensTheSendScreen() {
        MoneyTransferHome home = Robolectric.buildActivity(MoneyTransferHome.class).setup().get();
        GridView grid = home.findViewById(R.id.mt_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // performItemClick with a null view still reaches the grid's item listener, with position
        // 1 and id 1.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoneyTransferSend.class.getName(), next.getComponent().getClassName());
    }
}
