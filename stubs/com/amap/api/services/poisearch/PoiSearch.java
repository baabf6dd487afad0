/*
 * Stand-in for the Amap search SDK's PoiSearch (an outside server). It answers from the query
 * itself: a search around a point finds one place at that point, named by the keyword, or by its
 * coordinates when the keyword is empty, in the query's city. With no bound there is nowhere to
 * look, so nothing is found.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {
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
        if (bound != null) {
            LatLonPoint p = bound.center;
            String title = query.keyword.isEmpty()
                    ? String.format(Locale.US, "%.5f,%.5f", p.getLatitude(), p.getLongitude()) : query.keyword;
            pois.add(new PoiItem(title, query.city, p, 0));
        }
        return new PoiResult(pois);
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

        public SearchBound(LatLonPoint center, int radiusMeters) {
            this.center = center;
        }
    }
}
