/*
 * Shows a one-time tutorial layer over an activity: a dark, full-window view with holes cut around
 * chosen views and a tip line placed below or above them. Callers chain addView for each view to
 * highlight, then call show, which attaches the layer to the window's decor view. A tap anywhere
 * removes the layer and stores a per-type flag that isNeverShowed checks next time. type also
 * picks the tip text from TIPS by index; out-of-range types get an empty tip.
 */
package selrinix.schundaupassenger.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导: 盖在页面上的半透明层, 把要介绍的控件挖空并配上提示; 点击关闭后记为已看过, 不再显示
 */
public class NewbieGuideManager {

    /**
     * 挖空的形状
     */
    private static final int SHAPE_CIRCLE = 0;

    /**
     * Indexed by type: type 0 gets the first tip, type 1 the second.
     */
    private static final String[] TIPS = {
            "点击这里，重新定位到您当前的位置",
            "点击头像，查看订单、优惠券和设置"};

    private final Activity activity;
    private final int type;
    private final List<View> views = new ArrayList<>();
    /**
     * Runs parallel to views, so shapes.get(i) is the shape for views.get(i); addView keeps the
     * two in step.
     */
    private final List<Integer> shapes = new ArrayList<>();

    public NewbieGuideManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public static boolean isNeverShowed(Activity activity, int type) {
        // True until this type's layer has been dismissed once; a stored false and no stored value
        // both count as never shown.
        return !PrefUtils.getBoolean(activity, key(type), false);
    }

    private static String key(int type) {
        // One flag per type; for example, type 1 uses the key newbie_guide_showed_1.
        return "newbie_guide_showed_" + type;
    }

    public NewbieGuideManager addView(View view, int shape) {
        views.add(view);
        shapes.add(shape);
        return this;
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The type's key doubles as the view tag, so calling show again while that type's layer is
        // up does nothing.
        if (decor.findViewWithTag(key(type)) != null) {// 已经在显示
            return;
        }
        final GuideView guideView = new GuideView(activity);
        guideView.setTag(key(type));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(guideView);
                // The flag is stored only on dismissal, so a layer that goes away because the
                // activity finished will show again next time.
                PrefUtils.setBoolean(activity, key(type), true);
            }
        });
        // Added to the decor view so it covers the title bar and the content alike.
        decor.addView(guideView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class GuideView extends View {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] location = new int[2];
        private final int[] self = new int[2];

        GuideView(Context context) {
            super(context);
            // Being clickable, it takes every touch, so views underneath can't be tapped while the
            // layer is up.
            setClickable(true);
            maskPaint.setColor(0xB3000000);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Sized in scaled pixels, so the tip follows the user's font size setting.
            textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float padding = 8 * getResources().getDisplayMetrics().density;
            // Target positions are in window coordinates; subtracting this view's own window
            // position turns them into canvas coordinates.
            getLocationInWindow(self);
            path.reset();
            // With EVEN_ODD, each shape added inside the full-screen rectangle becomes a hole,
            // because points covered twice are not filled.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            float textY = getHeight() / 2f;
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                view.getLocationInWindow(location);
                // Each rectangle is the view's bounds grown by padding on every side. At density
                // 2, padding is 16 px, so a 100x40 px view gets a 132x72 hole.
                RectF rect = new RectF(location[0] - self[0] - padding, location[1] - self[1] - padding,
                        location[0] - self[0] + view.getWidth() + padding,
                        location[1] - self[1] + view.getHeight() + padding);
                if (SHAPE_CIRCLE == shapes.get(i)) {
                    // The diameter equals the rectangle's longer side. rect is then reset to the
                    // circle's bounding square, so the text is placed relative to the circle's
                    // edge.
                    float radius = Math.max(rect.width(), rect.height()) / 2f;
                    path.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
                    rect.set(rect.centerX() - radius, rect.centerY() - radius, rect.centerX() + radius, rect.centerY() + radius);
                } else {
                    path.addRect(rect, Path.Direction.CW);
                }
                // The tip goes below a target in the upper half and above one in the lower half.
                // With several views, only the last one decides; with none, the text stays at
                // mid-height.
                textY = rect.centerY() < getHeight() / 2f
                        ? rect.bottom + 3 * padding + textPaint.getTextSize()
                        : rect.top - 3 * padding - 2 * textPaint.getTextSize();
            }
            canvas.drawPath(path, maskPaint);
            canvas.drawText(type >= 0 && type < TIPS.length ? TIPS[type] : "", getWidth() / 2f, textY, textPaint);
            // The second line sits 1.8 text sizes below the tip.
            canvas.drawText("点击任意处继续", getWidth() / 2f, textY + 1.8f * textPaint.getTextSize(), textPaint);
        }
    }
}
