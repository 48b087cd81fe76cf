/*
 * Loads the city names once from the server's province list and keeps them in a static cache for
 * the city picker. requestCityData posts the request, flattens every province's cities into one
 * list, appends the popular cities and swaps the result into the cache; getCityList hands out
 * copies. The requesting flag and a non-empty cache both stop new requests, so the list is fetched
 * at most once per process unless a request fails or returns nothing.
 */
package com.brameria.hnmedical.util;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.bean.Auth;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The city names of the server's province list, fetched once at start for the city picker, with
 * the popular cities marked by a '*' prefix as CityActivity adds them.
 */
public class CityUtil {

    /**
     * These are appended after the server's cities, so they sit at the end of the cached list in
     * this order.
     */
    private static final String[] HOT_CITIES = {"*上海市", "*北京市", "*杭州市", "*天津市"};
    private static final List<String> cityList = new ArrayList<String>();
    /**
     * Set while a request is in flight and cleared first in both callbacks, so any outcome, even a
     * parse error, allows another try.
     */
    private static boolean requesting;

    /**
     * Fetches the province list unless the cities are already cached or a request is under way.
     */
    public static void requestCityData() {
        if (requesting || !cityList.isEmpty()) return;
        requesting = true;
        RequestParams params = new RequestParams();
        params.put("auth", new Gson().toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/app/aboutUs/getProvince.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                requesting = false;
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // A non-zero errCode, a missing list or no usable names leave the cache as it
                    // was (empty on the first load), so a later call asks again.
                    if (object.optInt("errCode") != 0) return;
                    JSONArray provinces = object.optJSONArray("provinceList");
                    if (provinces == null) return;
                    List<String> cities = new ArrayList<String>();
                    for (int i = 0; i < provinces.length(); i++) {
                        JSONObject province = provinces.optJSONObject(i);
                        // Provinces without a citys array are skipped; city entries without a name
                        // give "" and are dropped below.
                        JSONArray citys = province == null ? null : province.optJSONArray("citys");
                        if (citys == null) continue;
                        for (int k = 0; k < citys.length(); k++) {
                            JSONObject city = citys.optJSONObject(k);
                            String name = city == null ? "" : city.optString("cityName");
                            if (!name.isEmpty()) cities.add(name);
                        }
                    }
                    if (cities.isEmpty()) return;
                    for (String hot : HOT_CITIES) {
                        cities.add(hot);
                    }
                    // The list is built locally first and swapped in under the lock, so
                    // getCityList never sees it half-filled.
                    synchronized (cityList) {
                        cityList.clear();
                        cityList.addAll(cities);
                    }
                } catch (JSONException e) {
                    LogUtil.e("CityUtil: " + e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requesting = false;
                LogUtil.e("CityUtil: getProvince failed " + error);
            }
        });
    }

    /**
     * The cached city names (empty until requestCityData has been answered); never null.
     */
    public static List<String> getCityList() {
        synchronized (cityList) {
            // Returns a copy, so callers may change it without touching the cache.
            return new ArrayList<String>(cityList);
        }
    }
}
