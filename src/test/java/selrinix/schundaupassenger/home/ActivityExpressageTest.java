/*
 * Checks the recipient form in ActivityExpressage. Confirming with an empty name, then with an
 * empty phone, shows the matching toast. Once both fields are filled, the form sets result code
 * 250 and returns the name and phone as recusername and recuserphone.
 */
package selrinix.schundaupassenger.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selrinix.schundaupassenger.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityExpressageTest {

    @Test
    public void recipientChecksThenResult250() {
        // Empty extras make the form start with both fields blank.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityExpressage.class)
                .putExtra("recusername", "").putExtra("recuserphone", "");
        Activity form = Robolectric.buildActivity(ActivityExpressage.class, intent).setup().get();
        // Each tap validates the name first; the phone is checked only once a name is present.
        form.findViewById(R.id.tv_activityexpressage_jd).performClick();
        assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_activityexpressage_name)).setText("刘女士");
        form.findViewById(R.id.tv_activityexpressage_jd).performClick();
        assertEquals("请输入收件人联系电话(建议填写手机号)", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_activityexpressage_phone)).setText("13700000001");
        form.findViewById(R.id.tv_activityexpressage_jd).performClick();
        // getResultCode reads what setResult stored, which is there whether or not the activity
        // has finished.
        assertEquals(250, shadowOf(form).getResultCode());
        assertEquals("刘女士", shadowOf(form).getResultIntent().getStringExtra("recusername"));
        assertEquals("13700000001", shadowOf(form).getResultIntent().getStringExtra("recuserphone"));
    }
}
