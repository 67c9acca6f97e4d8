/*
 * Checks the list of orders not yet invoiced: the select-all box ticks and unticks every row, and
 * the next button opens the invoice form. On that form the address block shows only for the second
 * radio choice. It signs in as the seeded passenger, whose orders give at least five rows.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selrinix.schundaupassenger.R;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UnInvoiceOrderActivityTest {

    /**
     * Builds each row fresh from the adapter rather than reading the visible children, so rows
     * off-screen are checked too. An empty list returns true.
     */
    private static boolean allTicked(ListView list, boolean ticked) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((CheckBox) row.findViewById(R.id.cb_item_adapter_uninvoice_order)).isChecked() != ticked) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void selectAllThenNextToSubmitForm() throws Exception {
        ActivityHome home = Passenger.home(Passenger.SEEDED);
        UnInvoiceOrderActivity.launchActivity(home);
        Activity orders = AppHost.open(AppHost.nextStarted(1000));
        ListView list = (ListView) orders.findViewById(R.id.lvfsv_activity_my_order_underway);
        // The rows arrive from the server after the screen opens.
        assertTrue(AppHost.waitFor(() -> list.getCount() >= 5, 5000));
        assertTrue(allTicked(list, false));
        orders.findViewById(R.id.cb_1).performClick();
        assertTrue(allTicked(list, true));
        orders.findViewById(R.id.cb_1).performClick();
        assertTrue(allTicked(list, false));

        // With every row unticked again, next still opens the form.
        orders.findViewById(R.id.bt_next).performClick();
        Activity submit = AppHost.open(AppHost.nextStarted(1000));
        assertEquals(SubmitInvoiceActivity.class, submit.getClass());
        // rb_2 shows the address block; rb_1 hides it again.
        submit.findViewById(R.id.rb_2).performClick();
        assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_address).getVisibility());
        submit.findViewById(R.id.rb_1).performClick();
        assertEquals(View.GONE, submit.findViewById(R.id.ll_address).getVisibility());
    }
}
