package selrinix.schundaupassenger.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import selrinix.schundaupassenger.R;

/**
 *说明: 自定义星级评分条
 */
public class CustomRatingBar extends View {

    private Bitmap progressBitmap;
    private Bitmap bgBitmap;
    /**
     * Rebuilt on each draw that has a fractional progress, as the left part of the filled star.
     */
    private Bitmap halfBitmap;
    private Paint progressPaint;
    private Paint bgPaint;
    //是否选择？
    private boolean isSelect;
    //密度
    private float density;
    //星星间距
    private float spacing = 0;
    //星星数量
    private int numStars = 5;
    //进度
    private float progress;
    //是否调整过
    private boolean isAdjust;
    //是否是整数
    private boolean isInteger;
    private OnRatingBarListening barListening;

    public CustomRatingBar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // setSpacing multiplies its argument by this display density.
        this.density = getResources().getDisplayMetrics().density;
        //创建星星的Bitmap对象
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.star_gray);
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sta_big);
        //灰色星星Bitmap的画笔
        bgPaint = new Paint();
        //不同状态星星Bitmap的画笔
        progressPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //首次绘制时按View的高度缩放星星
        if (!isAdjust) {
            isAdjust = true;
            /** 把bitmap进行缩放 */
            Matrix matrix = new Matrix();
            // Both axes use view height divided by the gray star's width; an 80px-high view with a
            // 40px star gives factor 2, an 80x80 star.
            matrix.postScale((float) getHeight() / bgBitmap.getWidth(), (float) getHeight() / bgBitmap.getWidth());
            // Must run before bgBitmap is replaced, since it crops with the unscaled gray
            // dimensions the matrix expects.
            progressBitmap = Bitmap.createBitmap(progressBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
            bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        }
        //画出灰色星星
        for (int index = 0; index < numStars; index++) {
            canvas.drawBitmap(bgBitmap, index * (bgBitmap.getWidth() + spacing), 0, bgPaint);
        }

        //画出进度星星
        for (int index = 0; index < (int) progress; index++) {
            canvas.drawBitmap(progressBitmap, index * (bgBitmap.getWidth() + spacing), 0, progressPaint);
        }
        //画出半个的星星
        if (0 != progress % 1) {
            // Example: progress 2.5, 40px stars, spacing 10 draws full stars at x 0 and 50, then a
            // 20px slice at x 100.
            int width = (int) (bgBitmap.getWidth() * (progress % 1));
            // A tiny fraction can truncate to 0, and createBitmap rejects a zero width.
            if (0 < width) {
                halfBitmap = Bitmap.createBitmap(progressBitmap, 0, 0, width, bgBitmap.getHeight());
                canvas.drawBitmap(halfBitmap, ((int) progress) * (bgBitmap.getWidth() + spacing), 0, progressPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture, so MOVE and UP events keep arriving.
        boolean handled = true;
        if (isSelect) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    calculate(event.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    calculate(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    calculate(event.getX());
                    if (null != barListening) {
                        barListening.onFinish();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Without touch selection the default View handling decides.
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    //计算进度
    private void calculate(float move) {
        // Example: 5 stars 40px wide with spacing 10 span 4*50+40 = 240px; a touch at x 120 gives
        // 5/240*120 = 2.5, or 3 with isInteger.
        float width = (numStars - 1) * (bgBitmap.getWidth() + spacing) + bgBitmap.getWidth();
        // Maps x linearly to 0..numStars; touches left or right of the view are clamped to it.
        progress = (numStars / width) * move;
        if (numStars < progress) {
            progress = numStars;
        } else if (progress < 0) {
            progress = 0;
        }
        // Rounds any fraction up, so 2.1 becomes 3; whole values stay as they are.
        if (isInteger && 0 != progress % 1) {
            progress = (int) (progress + 1);
        }
        invalidate();
    }

    //设置星星间距
    public void setSpacing(float spacing) {
        this.spacing = density * spacing;
        invalidate();
    }

    //设置星星数量
    public void setNumStars(int numStars) {
        this.numStars = numStars;
        invalidate();
    }

    //设置进度
    public void setProgress(float progress) {
        // Unlike calculate, this neither clamps to 0..numStars nor rounds for isInteger.
        this.progress = progress;
        invalidate();
    }

    //设置是否可以触摸选择
    public void setIsSelect(boolean isSelect) {
        // Read only by onTouchEvent; no redraw is needed.
        this.isSelect = isSelect;
    }

    //设置进度是否是整数
    public void setIsInteger(boolean isInteger) {
        this.isInteger = isInteger;
    }

    //获取进度
    public float getProgress() {
        return progress;
    }
    //设置监听
    public void setOnRatingBarListening(OnRatingBarListening barListening) {
        this.barListening = barListening;
    }

    public interface OnRatingBarListening {
        /**
         * Called on ACTION_UP after the final progress has been calculated.
         */
        void onFinish();
    }
}
