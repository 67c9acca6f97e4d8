/*
 * Collects a vehicle's registration details: a plate number, a brand and colour, an owner name, a
 * year/month/day date and a photo. init must run before initView, because initData reads the
 * calendar that init creates. initData fills the year, month and day lists. Year or month
 * selections then write into that shared calendar and rebuild the day list. Tapping the photo
 * creates an ImageManager; picker results come back through onActivityResult into that manager,
 * and the path arrives in onImageUrl, which sets upFile and shows a preview. submit checks every
 * field and then opens the review status screen.
 */
package selrinix.schundaupassenger.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.tools.ImageManager;
import selrinix.schundaupassenger.tools.Utils;

public class ActivityXSLicence extends BaseActivity implements ImageManager.OnImageGetListening, AdapterView.OnItemSelectedListener {
    private EditText et_activity_xs_licence_car_number, et_activity_xs_licence_brand, et_activity_xs_licence_name;
    private Spinner sp_activity_xs_licence_car_number_area, sp_activity_xs_licence_car_number_letter, sp_activity_xs_licence_year, sp_activity_xs_licence_month, sp_activity_xs_licence_day;
    private ImageView iv_activity_xs_licence_photo;
    private TextView tv_activity_xs_licence_submit;
    private ImageManager imageManager;
    private File upFile;
    /**
     * dataYear, dataMonth and dataDay back their spinners' adapters. The adapters keep these same
     * list objects, so the day list is refilled in place and announced with notifyDataSetChanged
     * rather than replaced.
     */
    private ArrayList<String> dataYear = new ArrayList<String>();
    private ArrayList<String> dataMonth = new ArrayList<String>();
    private ArrayList<String> dataDay = new ArrayList<String>();
    private ArrayAdapter arrayAdapterYear, arrayAdapterMonth, arrayAdapterDay;
    /**
     * Holds the chosen year and month: notifyDay reads the month length from it, and
     * onItemSelected writes into it.
     */
    private Calendar calendar;


    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("登记资料");
        inflateLaout(R.layout.activity_xs_licence);
        calendar = Calendar.getInstance();
    }

    @Override
    protected void initView() {
        sp_activity_xs_licence_car_number_area = (Spinner) findViewById(R.id.sp_activity_xs_licence_car_number_area);
        sp_activity_xs_licence_car_number_letter = (Spinner) findViewById(R.id.sp_activity_xs_licence_car_number_letter);
        sp_activity_xs_licence_year = (Spinner) findViewById(R.id.sp_activity_xs_licence_year);
        sp_activity_xs_licence_month = (Spinner) findViewById(R.id.sp_activity_xs_licence_month);
        sp_activity_xs_licence_day = (Spinner) findViewById(R.id.sp_activity_xs_licence_day);
        et_activity_xs_licence_car_number = (EditText) findViewById(R.id.et_activity_xs_licence_car_number);
        et_activity_xs_licence_brand = (EditText) findViewById(R.id.et_activity_xs_licence_brand);
        et_activity_xs_licence_name = (EditText) findViewById(R.id.et_activity_xs_licence_name);
        iv_activity_xs_licence_photo = (ImageView) findViewById(R.id.iv_activity_xs_licence_photo);
        tv_activity_xs_licence_submit = (TextView) findViewById(R.id.tv_activity_xs_licence_submit);
        sp_activity_xs_licence_year.setOnItemSelectedListener(this);
        sp_activity_xs_licence_month.setOnItemSelectedListener(this);
        iv_activity_xs_licence_photo.setOnClickListener(this);
        tv_activity_xs_licence_submit.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // For a current year Y this adds Y down to Y-99, 100 entries, so index 0 is the current
        // year, matching setSelection(0).
        for (int i = calendar.get(Calendar.YEAR); i > calendar.get(Calendar.YEAR) - 100; i--) {
            dataYear.add(i + "年");
        }
        // Months 1 to 9 get a leading zero (i < 9 covers i = 0..8), giving "01月" to "12月"; index i
        // always holds month i+1.
        for (int i = 0; i < 12; i++) {
            if (i < 9)
                dataMonth.add("0" + (i + 1) + "月");
            else
                dataMonth.add((i + 1) + "月");
        }
        arrayAdapterYear = new ArrayAdapter(this, android.R.layout.simple_list_item_1, dataYear);
        arrayAdapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_activity_xs_licence_year.setAdapter(arrayAdapterYear);
        sp_activity_xs_licence_year.setSelection(0);

        arrayAdapterMonth = new ArrayAdapter(this, android.R.layout.simple_list_item_1, dataMonth);
        arrayAdapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_activity_xs_licence_month.setAdapter(arrayAdapterMonth);
        // Calendar.MONTH is zero-based and index i holds month i+1, so the current month's index
        // equals Calendar.MONTH directly.
        sp_activity_xs_licence_month.setSelection(calendar.get(Calendar.MONTH));
        // Filled before the day adapter is built around dataDay, so the spinner starts with the
        // current month's days; index d-1 holds day d, hence DAY_OF_MONTH - 1 below.
        notifyDay();
        arrayAdapterDay = new ArrayAdapter(this, android.R.layout.simple_list_item_1, dataDay);
        arrayAdapterDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_activity_xs_licence_day.setAdapter(arrayAdapterDay);
        sp_activity_xs_licence_day.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private void notifyDay() {
        // Appends and never clears, so callers must start from an empty list; onItemSelected
        // clears it first. The count follows the calendar's current year and month, so February
        // gives 28 or 29 entries.
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            if (i < 9)
                dataDay.add("0" + (i + 1) + "日");
            else
                dataDay.add((i + 1) + "日");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_activity_xs_licence_photo) {
            // Each tap replaces imageManager, so only the newest instance gets forwarded results.
            // The activity is passed as the listener that receives the path in onImageUrl.
            imageManager = new ImageManager(this, this, false);
        } else if (view == tv_activity_xs_licence_submit) {
            submit();
        }
    }

    private void submit() {
        // Checks stop at the first failure and show its prompt: plate number, then brand, then
        // owner. The photo comes last, and upFile must be set and still exist on disk.
        if (Utils.isEmpty(et_activity_xs_licence_car_number)) {
            showToast("请输入车牌号");
        } else if (Utils.isEmpty(et_activity_xs_licence_brand)) {
            showToast("请输入车辆品牌和颜色");
        } else if (Utils.isEmpty(et_activity_xs_licence_name)) {
            showToast("请输入车辆所有人名字");
        } else if (upFile == null || !upFile.exists()) {
            showToast("请上传您的驾驶证照片");
        } else {
            ActivityReviewStatus.launchActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && imageManager != null) {// no picker once the screen was made anew
            // Gallery results are forwarded only with a non-null intent; camera results are
            // forwarded even when data is null.
            if (requestCode == ImageManager.Intent_Flag_From_Gallery) {
                if (data != null) {
                    imageManager.onActivityResult(requestCode, data);
                }
            } else if (requestCode == ImageManager.Intent_Flag_From_Camera) {
                imageManager.onActivityResult(requestCode, data);
            }
        }
    }


    /**
     * Starts the screen with no extras; nothing is handed over from the caller.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityXSLicence.class);
        context.startActivity(intent);
    }

    @Override
    public void onImageUrl(String url) {
        // A null or empty path is ignored, keeping any earlier photo. upFile is assigned before
        // the existence check, so a missing file still replaces the earlier one and submit then
        // rejects it.
        if (!TextUtils.isEmpty(url)) {
            upFile = new File(url);
            if (upFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes a subsampled, much smaller bitmap only for the preview, which keeps
                // memory low for large camera images.
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                iv_activity_xs_licence_photo.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Day 1 first, so a new year or month never rolls over from a day it lacks (31 -> February).
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (adapterView == sp_activity_xs_licence_year) {
            dataDay.clear();
            // The label is parsed by stripping the year suffix, so labels must keep the exact
            // format built in initData.
            calendar.set(Calendar.YEAR, Integer.valueOf(sp_activity_xs_licence_year.getSelectedItem().toString().replace("年", "")));
            notifyDay();
            // Tells the day spinner to redraw from the refilled shared list.
            arrayAdapterDay.notifyDataSetChanged();
        } else if (adapterView == sp_activity_xs_licence_month) {
            dataDay.clear();
            // For example "02月" becomes "02", then 2, minus 1 gives 1, the zero-based February.
            // With the day pinned to 1, getActualMaximum then yields 28 or 29.
            calendar.set(Calendar.MONTH, Integer.valueOf(sp_activity_xs_licence_month.getSelectedItem().toString().replace("月", "")) - 1);
            notifyDay();
            arrayAdapterDay.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
