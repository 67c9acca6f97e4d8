/*
 * First-run walkthrough: a pager with one page per TITLES entry, each paired by index with the
 * matching TEXTS entry. A page counter is shown, and a start button appears only on the last page.
 * Pressing the button stores the flag that the guide was seen, opens the login screen and finishes
 * this one.
 */
package selrinix.schundaupassenger.login;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.tools.PrefUtils;

/**
 * 首次运行的引导页, 看完进入登录
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String[] TITLES = {"一键叫车", "顺路送货", "轻松支付"};
    /**
     * Must have the same length as TITLES, because the page count comes from TITLES and both
     * arrays are indexed by page position.
     */
    private static final String[] TEXTS = {
            "定位上车点，填写目的地，附近司机马上接单",
            "填写收件人信息，司机帮您把物品送到",
            "支付宝、微信随心付，优惠券抵扣车费"};

    private ViewPager vp_activity_guide;
    private TextView tv_activity_guide_start;
    private TextView tv_activity_guide_indicator;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_guide);
        hideTitle();
    }

    @Override
    protected void initView() {
        vp_activity_guide = (ViewPager) findViewById(R.id.vp_activity_guide);
        tv_activity_guide_start = (TextView) findViewById(R.id.tv_activity_guide_start);
        tv_activity_guide_indicator = (TextView) findViewById(R.id.tv_activity_guide_indicator);
        tv_activity_guide_start.setOnClickListener(this);
        vp_activity_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A page is its own key object, since instantiateItem returns the view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide_page, container, false);
                ((TextView) page.findViewById(R.id.tv_item_guide_title)).setText(TITLES[position]);
                ((TextView) page.findViewById(R.id.tv_item_guide_text)).setText(TEXTS[position]);
                // The pager expects the page to be attached to the container here; destroyItem
                // detaches it again.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_activity_guide.addOnPageChangeListener(this);
        // Called by hand because the listener fires only on page changes; without this, page 0's
        // counter and button state would never be set.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        // With three titles, position 0 shows "1 / 3" and position 2 is the last page.
        tv_activity_guide_indicator.setText((position + 1) + " / " + TITLES.length);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        tv_activity_guide_start.setVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // super handles the title back button, which is hidden on this screen.
        super.onClick(view);
        if (view == tv_activity_guide_start) {
            // commit writes synchronously, so the flag is stored before this screen finishes.
            PrefUtils.setBoolean(this, "is_user_guide_showed", true);
            ActivityLogin.launchActivity(this);
            finish();
        }
    }
}
