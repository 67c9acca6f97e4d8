/*
 * Checks how LanguageListEntity splits its list and marks choices. Entries with staus "2" go to
 * list C in their given order. Any other staus, including a missing one, goes to list F. Each
 * entry whose id appears in listindex is marked as selected.
 */
package selrinix.schundaupassenger.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageListEntityTest {

    /**
     * Ids 1 and 3 carry staus 2; id 4 has staus 1 and id 5 has none, so each list gets exactly two
     * entries.
     */
    private static final String LIST = "\"list\":[{\"id\":\"1\",\"name\":\"普通话\",\"staus\":\"2\"},"
            + "{\"id\":\"4\",\"name\":\"四川话\",\"staus\":\"1\"},{\"id\":\"5\",\"name\":\"日本語\"},"
            + "{\"id\":\"3\",\"name\":\"English\",\"staus\":\"2\"}]";

    @Test
    public void commonAndOtherListsWithChosenOnesSelected() throws Exception {
        LanguageListEntity entity = new LanguageListEntity();
        // listindex picks ids 3 and 4: English at index 1 of C and 四川话 at index 0 of F.
        entity.initWithJson(new JSONObject("{" + LIST + ",\"listindex\":[\"3\",\"4\"]}"));
        assertEquals(2, entity.languageEntityListC.size());
        assertEquals("普通话", entity.languageEntityListC.get(0).name);
        assertFalse(entity.languageEntityListC.get(0).isSelect);
        assertTrue(entity.languageEntityListC.get(1).isSelect);
        assertEquals(2, entity.languageEntityListF.size());
        assertTrue(entity.languageEntityListF.get(0).isSelect);
        assertEquals("日本語", entity.languageEntityListF.get(1).name);
        assertFalse(entity.languageEntityListF.get(1).isSelect);

        LanguageListEntity none = new LanguageListEntity();
        // Without listindex the split stays the same, but no entry is selected.
        none.initWithJson(new JSONObject("{" + LIST + "}"));
        assertEquals(2, none.languageEntityListC.size());
        assertFalse(none.languageEntityListC.get(1).isSelect || none.languageEntityListF.get(0).isSelect);
    }
}
