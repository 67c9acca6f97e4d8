// Stand-in for the Baidu POI search server, over the stand-in place list (PoiStore): a city search finds the
// places of that city whose name or address holds the keyword, 10 to a page. As with the SDK, the answer
// reaches the listener on the main thread after the call has returned.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, sending nothing, when the city or keyword is missing. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.city == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        String key = option.keyword.toLowerCase();
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : PoiStore.places()) {
            boolean inCity = info.city.equals(option.city) || info.city.equals(option.city + "市");
            if (inCity && (info.name.toLowerCase().contains(key) || info.address.toLowerCase().contains(key))) {
                found.add(info);
            }
        }
        int from = option.pageNum * PAGE_SIZE;
        final PoiResult result = new PoiResult(option.pageNum < 0 || from >= found.size() ? null
                : new ArrayList<>(found.subList(from, Math.min(from + PAGE_SIZE, found.size()))));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
