/*
 * Stand-in for the Amap search SDK's PoiSearch (an outside server). It searches the places in
 * PLACES: those within the bound's radius whose name or address holds the keyword (every one when
 * the keyword is empty), nearest the bound's centre first, at most the query's page size. With no
 * bound there is nowhere to look, so nothing is found.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    /** The places known: name, address, city, latitude and longitude. */
    private static final Object[][] PLACES = {
            {"天安门东", "东城区东长安街", "北京市", 39.9075, 116.4013},
            {"王府井", "东城区王府井大街", "北京市", 39.9149, 116.4108},
            {"北京站", "东城区毛家湾胡同甲13号", "北京市", 39.9029, 116.4271},
            {"国贸", "朝阳区建国门外大街1号", "北京市", 39.9087, 116.4605},
            {"三里屯", "朝阳区三里屯路", "北京市", 39.9334, 116.4551},
            {"望京", "朝阳区望京街", "北京市", 39.9965, 116.4700},
            {"西单", "西城区西单北大街", "北京市", 39.9066, 116.3743},
            {"中关村", "海淀区中关村大街", "北京市", 39.9834, 116.3162},
            {"北京南站", "丰台区永外大街车站路12号", "北京市", 39.8650, 116.3786},
            {"首都机场T3", "顺义区首都机场3号航站楼", "北京市", 40.0520, 116.6120},
            {"人民广场", "黄浦区人民大道", "上海市", 31.2317, 121.4726},
            {"外滩", "黄浦区中山东一路", "上海市", 31.2400, 121.4900},
            {"陆家嘴", "浦东新区陆家嘴环路", "上海市", 31.2397, 121.4998},
            {"上海虹桥站", "闵行区申贵路1500号", "上海市", 31.1940, 121.3200},
    };

    private final Query query;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Blocking, as the SDK's is. */
    public PoiResult searchPOI() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (bound == null) return new PoiResult(pois);
        for (Object[] place : PLACES) {
            if (!((String) place[0]).contains(query.keyword) && !((String) place[1]).contains(query.keyword)) continue;
            LatLonPoint at = new LatLonPoint((Double) place[3], (Double) place[4]);
            int metres = (int) Math.round(LatLonPoint.distance(bound.center, at));
            if (metres <= bound.radiusMeters) pois.add(new PoiItem((String) place[0], (String) place[2], at, metres));
        }
        pois.sort(Comparator.comparingInt(PoiItem::getDistance));
        return new PoiResult(new ArrayList<>(pois.subList(0, Math.min(pois.size(), query.pageSize))));
    }

    public static class Query {
        final String keyword;
        final String city;
        private int pageSize = 20;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radiusMeters;

        public SearchBound(LatLonPoint center, int radiusMeters) {
            this.center = center;
            this.radiusMeters = radiusMeters;
        }
    }
}
