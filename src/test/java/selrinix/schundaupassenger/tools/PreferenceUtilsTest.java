/*
 * Checks how PreferenceUtils keeps the signed-in user. saveUser stores a JSON string, and getUser
 * parses it and returns the same object until the next save or clear. A clear or an unparseable
 * string makes getUser return null. A value written directly to the "user" key of the "user"
 * preferences file is then picked up by the next getUser.
 */
package selrinix.schundaupassenger.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaupassenger.entity.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the smallest JSON with a nested user object; the values are inserted unescaped, so
     * they must not contain quotes.
     */
    private static String user(String id, String name) {
        return "{\"user\":{\"id\":\"" + id + "\",\"userName\":\"" + name + "\"}}";
    }

    @Test
    public void saveAndClearRenewTheCachedUser() {
        PreferenceUtils.saveUser(context, user("1", "张"));
        UserEntity first = PreferenceUtils.getUser(context);
        assertEquals("张", first.userName);
        assertSame(first, PreferenceUtils.getUser(context));

        PreferenceUtils.saveUser(context, user("1", "李"));
        UserEntity second = PreferenceUtils.getUser(context);
        assertNotSame(first, second);
        assertEquals("李", second.userName);

        PreferenceUtils.clearUser(context);
        assertNull(PreferenceUtils.getUser(context));
        PreferenceUtils.saveUser(context, "not json");
        assertNull(PreferenceUtils.getUser(context));
        // commit writes synchronously, so the value is in place before getUser reads it.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user", user("2", "王")).commit();
        assertEquals("2", PreferenceUtils.getUser(context).id);
    }
}
