/*
 * Checks that every list-holding entity turns a reply with no "list" into an empty list rather
 * than failing. It also checks that AddressEntity drops an entry with an empty coordinate while
 * keeping the others in order.
 */
package selrinix.schundaupassenger.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListEntitiesTest {

    @Test
    public void aReplyWithoutAListGivesEmptyLists() throws Exception {
        // A success reply carrying only err_no and message, with no list key at all.
        JSONObject reply = new JSONObject("{\"err_no\":\"0\",\"message\":\"\"}");
        CouponListEntity coupons = new CouponListEntity();
        coupons.initWithJson(reply);
        assertTrue(coupons.couponEntities.isEmpty());
        IssuesEntity issues = new IssuesEntity();
        issues.initWithJson(reply);
        assertTrue(issues.issuesEntitys.isEmpty());
        LanguageListEntity languages = new LanguageListEntity();
        languages.initWithJson(reply);
        assertTrue(languages.languageEntityListC.isEmpty() && languages.languageEntityListF.isEmpty());
        OrderListEntity orders = new OrderListEntity();
        orders.initWithJson(reply);
        assertTrue(orders.orderEntities.isEmpty());
        AddressEntity addresses = new AddressEntity();
        addresses.initWithJson(reply);
        assertTrue(addresses.addressentity.isEmpty());
    }

    @Test
    public void anAddressWithoutCoordinatesIsDroppedAndTheOthersKept() throws Exception {
        AddressEntity addresses = new AddressEntity();
        // The middle entry, 公司, has an empty lat, so it is skipped; 家 and 学校 end up as entries 0
        // and 1.
        addresses.initWithJson(new JSONObject("{\"list\":[{\"address\":\"家\",\"lat\":\"39.9\",\"lon\":\"116.4\"},"
                + "{\"address\":\"公司\",\"lat\":\"\",\"lon\":\"116.5\"},{\"address\":\"学校\",\"lat\":\"40.0\",\"lon\":\"116.3\"}]}"));
        assertEquals(2, addresses.addressentity.size());
        // The entry's name reads 家, the value given under address.
        assertEquals("家", addresses.addressentity.get(0).name);
        assertEquals("学校", addresses.addressentity.get(1).address);
        // The lat string "40.0" is parsed into the location's latitude as a double.
        assertEquals(40.0, addresses.addressentity.get(1).location.latitude, 1e-9);
    }
}
