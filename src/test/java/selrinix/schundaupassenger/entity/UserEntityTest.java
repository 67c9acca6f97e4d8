/*
 * Checks UserEntity parsing. A user block without an id is passed over in favour of the passenger
 * block. pushFlag is static, so it holds the value from the last parse. getUser is checked to
 * serialise a user into JSON that parses back to the same user.
 */
package selrinix.schundaupassenger.entity;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserEntityTest {

    private static UserEntity parse(String json) throws Exception {
        UserEntity entity = new UserEntity();
        entity.initWithJson(new JSONObject(json));
        return entity;
    }

    @Test
    public void readsUserElsePassengerBlock() throws Exception {
        // Both blocks have ids, so the user block wins: id 1, 张, and pushFlag "1".
        UserEntity user = parse("{\"user\":{\"id\":\"1\",\"userName\":\"张\",\"pushFlag\":\"1\"},"
                + "\"passenger\":{\"id\":\"2\",\"userName\":\"李\",\"pushFlag\":\"0\"}}");
        assertEquals("1", user.id);
        assertEquals("张", user.userName);
        assertEquals("1", UserEntity.pushFlag);

        // The user block here lacks an id, so the passenger block is read. phone, given only in
        // the user block, comes back as an empty string.
        UserEntity passenger = parse("{\"user\":{\"userName\":\"张\",\"phone\":\"13800000000\"},"
                + "\"passenger\":{\"id\":\"2\",\"userName\":\"李\",\"IM_username\":\"p2\",\"pushFlag\":\"1\"}}");
        assertEquals("2", passenger.id);
        assertEquals("李", passenger.userName);
        assertEquals("", passenger.phone);
        assertEquals("p2", passenger.IM_username);
        assertEquals("1", UserEntity.pushFlag);
    }

    @Test
    public void getUserReadsBackTheSameUser() throws Exception {
        UserEntity user = parse("{\"message\":\"登录成功\",\"user\":{\"id\":\"9\",\"userName\":\"王\",\"password\":\"e10adc\","
                + "\"userImage\":\"http://h/a.png\",\"phone\":\"13900000009\",\"userType\":\"1\","
                + "\"IM_username\":\"p9\",\"IM_password\":\"s9\"}}");
        // Round trip: parse the string that getUser produced, then compare both serialised forms
        // and a few fields.
        UserEntity back = parse(user.getUser());
        assertEquals(user.getUser(), back.getUser());
        assertEquals("9", back.id);
        assertEquals("http://h/a.png", back.userImage);
        assertEquals("s9", back.IM_password);
    }
}
