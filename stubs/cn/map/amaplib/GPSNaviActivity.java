/*
 * Stand-in for the map helper library cn.map.amaplib's navigation screen (turn-by-turn navigation
 * is a device the host doesn't have). It takes the extras "start" and "end" (LatLng) and shows the
 * planned drive between them: destination, length and time, from the route search stand-in.
 * Back leaves it.
 */
package cn.map.amaplib;

import android.support.v7.app.AppCompatActivity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.RouteSearch;

import java.util.Locale;

public class GPSNaviActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("导航");
        LatLng start = getIntent().getParcelableExtra("start");
        LatLng end = getIntent().getParcelableExtra("end");
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(start.latitude, start.longitude), new LatLonPoint(end.latitude, end.longitude));
        DrivePath path = new RouteSearch(this)
                .calculateDriveRoute(new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")).getPaths().get(0);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(String.format(Locale.CHINA, "导航至 %.5f, %.5f\n全程 %.1f 公里，约 %d 分钟",
                end.latitude, end.longitude, path.getDistance() / 1000, (path.getDuration() + 59) / 60));
        setContentView(text);
    }
}
