/*
 * Feeds raw response bodies straight into RequsetUtils.onSuccess with no network involved, and
 * records what reaches the listener. An err_no of "0" fills the caller's entity in place and hands
 * that same object to onSuccess. Any other err_no goes to onFailure with the server's own err_no
 * and message. An empty or non-JSON body also goes to onFailure, as err_no "500" with the NETWORK
 * message. In both paths the request's tag comes back unchanged.
 */
package selrinix.schundaupassenger.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class RequsetUtilsTest {
    /**
     * The message expected whenever a body cannot be read as a response.
     */
    private static final String NETWORK = "与服务器连接出错,请检查网络是否故障";

    /** Records what the request hands on to its screen. */
    private static class Screen implements RequsetUtils.OnNetRequsetListening {
        /**
         * These stay null, or 0 for tag, until a callback sets them, which lets each test assert
         * which path was taken.
         */
        BaseEntity success;
        MsgEntity failure;
        int tag;

        @Override
        public void onSuccess(BaseEntity baseEntity, int tag) {
            success = baseEntity;
            this.tag = tag;
        }

        @Override
        public void onFailure(MsgEntity msgEntity, int tag) {
            failure = msgEntity;
            this.tag = tag;
        }
    }

    private static Screen answer(BaseEntity entity, String body) {
        Screen screen = new Screen();
        // Any distinct tag would do; 38 only has to come back unchanged through either callback.
        new RequsetUtils(entity, screen, 38).onSuccess(body);
        return screen;
    }

    @Test
    public void successFillsTheEntityForTheScreen() {
        UserEntity user = new UserEntity();
        Screen screen = answer(user, "{\"err_no\":\"0\",\"message\":\"登录成功\",\"user\":{\"id\":\"7\",\"phone\":\"13800000000\"}}");
        assertSame(user, screen.success);
        assertNull(screen.failure);
        assertEquals(38, screen.tag);
        // id comes from the nested user object and message from the top level, and both land on
        // the same entity.
        assertEquals("7", user.id);
        assertEquals("登录成功", user.message);
    }

    @Test
    public void refusalEmptyAndBadAnswersReachTheScreenAsFailures() {
        Screen refused = answer(new UserEntity(), "{\"err_no\":\"1\",\"message\":\"密码错误\"}");
        assertNull(refused.success);
        assertEquals("1", refused.failure.err_no);
        assertEquals("密码错误", refused.failure.message);
        assertEquals(38, refused.tag);
        // An empty body and an HTML error page are both treated as a network failure, not as a
        // server refusal.
        for (String body : new String[]{"", "<html>502 Bad Gateway</html>"}) {
            Screen screen = answer(new UserEntity(), body);
            assertNull(screen.success);
            assertEquals("500", screen.failure.err_no);
            assertEquals(NETWORK, screen.failure.message);
        }
    }
}
