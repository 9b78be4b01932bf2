/*
 * Gson parses the bundled region JSON into province beans, and a city-name list is then built for
 * each province. Both lists are published by replacing the two static volatile references. Loading
 * is synchronized and is skipped once provinces exist. Readers get whatever lists are current,
 * which are empty before a successful load.
 */
package com.soldelor.ask.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldelor.ask.bean.ProvincesCityBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Region data for the province/city picker, read from assets/city.json:
 * [{"name":"province","city":["city", ...]}, ...]. initJsonData loads it once (it may run on a
 * worker thread); the two lists are index-aligned: getCityList().get(i) are the cities of
 * getProvincesCityBeanList().get(i).
 */
public class CityUtils {

    private static final String TAG = "CityUtils";
    private static final String CITY_FILE = "city.json";

    private static volatile List<ProvincesCityBean> provincesCityBeanList = new ArrayList<>();
    private static volatile List<List<String>> cityList = new ArrayList<>();

    private CityUtils() {
    }

    public static synchronized void initJsonData(Context context) {
        // A non-empty province list marks a finished load, so later calls return at once. A failed
        // load, or one that parsed to an empty array, leaves it empty, and the next call reads the
        // file again.
        if (!provincesCityBeanList.isEmpty()) {
            return;
        }
        List<ProvincesCityBean> provinces;
        try (InputStream in = context.getAssets().open(CITY_FILE);
             Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"))) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<ProvincesCityBean>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            // Gson reports malformed JSON as a RuntimeException, so parse errors and read errors
            // both just log and leave the current lists untouched.
            Log.e(TAG, "initJsonData: cannot read " + CITY_FILE, e);
            return;
        }
        // Gson yields null for an input with no JSON value, which is treated like a failed read.
        if (provinces == null) {
            return;
        }
        List<List<String>> cities = new ArrayList<>();
        for (ProvincesCityBean province : provinces) {
            List<String> names = new ArrayList<>();
            if (province.getCity() != null) {
                names.addAll(province.getCity());
            }
            // The picker needs at least one entry in the second column.
            if (names.isEmpty()) {
                // For example, {"name":"X"} with no or an empty city array gets the list ["X"], so
                // both columns stay index-aligned.
                names.add(province.getName());
            }
            cities.add(names);
        }
        // cityList is assigned before provincesCityBeanList. A thread that sees the new, non-empty
        // province list through the volatile read therefore also sees the matching city lists.
        cityList = cities;
        provincesCityBeanList = provinces;
    }

    /**
     * Returns the shared list itself, which is empty until initJsonData succeeds.
     */
    public static List<ProvincesCityBean> getProvincesCityBeanList() {
        return provincesCityBeanList;
    }

    public static List<List<String>> getCityList() {
        return cityList;
    }
}
