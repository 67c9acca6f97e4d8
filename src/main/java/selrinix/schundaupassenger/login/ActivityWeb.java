/*
 * Shows a single web page: launchActivity passes title and URL as intent extras, init sets the
 * title from them, and initView loads the URL in a WebView with JavaScript and app cache on. A
 * WebChromeClient drives a progress bar while the page loads.
 */
package selrinix.schundaupassenger.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

public class ActivityWeb extends BaseActivity {
    private LinearLayout ll_fragment_my_coupon_no_data;
    private WebView wb_activity_no_function_web;
    private ProgressBar pb_activity_no_function_web;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initView() {
        wb_activity_no_function_web = (WebView) findViewById(R.id.wb_activity_no_function_web);
        pb_activity_no_function_web = (ProgressBar) findViewById(R.id.pb_activity_no_function_web);
        WebSettings webSettings = wb_activity_no_function_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        wb_activity_no_function_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is visible while loading and hidden at 100; for example, progress 40
                // shows the bar at 40, and a later 100 hides it.
                if (100 == newProgress) {
                    pb_activity_no_function_web.setVisibility(View.GONE);
                } else {
                    pb_activity_no_function_web.setVisibility(View.VISIBLE);
                    pb_activity_no_function_web.setProgress(newProgress);
                }
            }
        });
        // Loading starts only after the progress client is set, so progress updates from the start
        // of the load reach the bar.
        wb_activity_no_function_web.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * "title" and "url" are the extra keys that init and initView read back.
     */
    public static void launchActivity(Activity context, String title, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
