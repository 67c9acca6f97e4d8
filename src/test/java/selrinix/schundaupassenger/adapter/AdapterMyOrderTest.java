/*
 * Checks that AdapterMyOrder shows a group header only above the first row of each status group
 * and hides it on the rows that follow. Rows are fed recycled views, so each row must reset the
 * header itself.
 */
package selrinix.schundaupassenger.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.OrderEntity;
import selrinix.schundaupassenger.home.ActivityExpressage;

@RunWith(RobolectricTestRunner.class)
public class AdapterMyOrderTest {

    @Test
    public void headerAboveFirstRowOfEachGroup() throws Exception {
        List<OrderEntity> orders = new ArrayList<>();
        // In list order, flags 2 and 3 fall under one header, the two 5s under another, and 4
        // under a third, which is what the headers array below expects.
        for (String flag : new String[]{"2", "2", "3", "5", "5", "4"}) {
            OrderEntity order = new OrderEntity();
            order.initWithJson(new JSONObject().put("flag", flag).put("ordertempType", "1"));
            orders.add(order);
        }
        // setup() runs the lifecycle through resume, so the host is a fully started activity.
        BaseActivity host = Robolectric.buildActivity(ActivityExpressage.class).setup().get();
        AdapterMyOrder adapter = new AdapterMyOrder(host, orders);
        FrameLayout parent = new FrameLayout(host);
        String[] headers = {"进行中订单", null, null, "已完成订单", null, "未完成订单"};
        View recycled = null;
        for (int i = 0; i < orders.size(); i++) {
            // each row reuses the previous one's view, as a scrolling list does
            recycled = adapter.getView(i, recycled, parent);
            TextView header = (TextView) recycled.findViewById(R.id.tv_item_adapter_my_order_iscompleted);
            // A recycled view keeps the previous row's visibility, so this catches a header left
            // VISIBLE on a row that should hide it.
            assertEquals("row " + i, headers[i] == null ? View.GONE : View.VISIBLE, header.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], header.getText().toString());
            }
        }
    }
}
