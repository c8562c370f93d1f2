/*
 * Robolectric tests of the map screens: nearby places with their category popup, markers and
 * detail panel; the route screen's walk and bus modes; the navigation screen; a place page's
 * navigate action; and the two point pickers, which return a point and its address. The guide's
 * position is set through system properties before a screen is opened and cleared after every
 * test. tap turns a latitude and longitude into view pixels with the Web Mercator projection
 * around the camera's centre, then sends a down and an up at that spot. Places are read from the
 * test server's "stores" table by name, so coordinates and addresses in the assertions come from
 * the same rows the screens show.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alrera.adviser.R;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkPath;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.gdmap.GPSNaviActivity;
import com.raldeno.appwaiter.gdmap.GoHereActivity;
import com.raldeno.appwaiter.main.MyNearActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.main.bean.NearClass;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.newneed.MapChoiceActivity;
import com.raldeno.appwaiter.newneed.MapSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest extends AppTestSupport {

    /** Puts this machine's location (the setting the AMap location stand-in reads) at the point. */
    private static void standAt(double lat, double lng) {
        // Set before the screen opens, so the position is in place for its first reading.
        System.setProperty("amap.location.lat", String.valueOf(lat));
        System.setProperty("amap.location.lng", String.valueOf(lng));
        System.setProperty("amap.location.city", "昆明市");
    }

    @After
    public void forgetLocation() {
        System.clearProperty("amap.location.lat");
        System.clearProperty("amap.location.lng");
        System.clearProperty("amap.location.city");
    }

    private static JsonObject place(String name) {
        return server.getStore().find("stores", "cspName", name);
    }

    private static LatLng at(JsonObject place) {
        return new LatLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
    }

    /** A finger tap on the map view where the point shows (Web Mercator, 256-dp tiles). */
    private static void tap(MapView map, LatLng point) {
        CameraPosition camera = map.getMap().getCameraPosition();
        // Pixels the whole world spans at this zoom; at density 1 and zoom 16 that is 256 × 65536
        // = 16,777,216.
        double world = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        // Offset from the camera centre in world fractions times the world's width; 0.001° of
        // longitude at that zoom is 0.001 / 360 × 16,777,216 ≈ 46.6 px.
        float x = (float) (map.getWidth() / 2.0 + (mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * world);
        float y = (float) (map.getHeight() / 2.0 + (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * world);
        // A point off the view would make no tap, so the test stops here instead.
        assertTrue("point is on screen", x >= 0 && x < map.getWidth() && y >= 0 && y < map.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down then an up 50 ms later at the same spot is a tap; idling runs the click it posts.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        // 0.5 at the equator, smaller to the north, so y grows southward like screen y.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static MyNearActivity openNearby() {
        loggedInAs("101");
        TourismMainActivity main = Robolectric.buildActivity(TourismMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.fj);
        Intent intent = shadowOf(main).getNextStartedActivity();
        int before = server.getAnswered();
        MyNearActivity near = open(intent);
        // The screen has been answered and its category popup is up only when both hold.
        waitUntil(() -> server.getAnswered() > before
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return near;
    }

    /** Picks the category of that name in the category popup the screen shows. */
    private static void chooseCategory(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gvClass);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((NearClass) grid.getAdapter().getItem(i)).getName().equals(name)) {
                final int position = i;
                // The popup must close once a category is chosen.
                andWaitForAnswer(() -> grid.performItemClick(null, position, position));
                assertFalse(popup.isShowing());
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void categoryButtonBeforeTheCategoriesComeShowsNothing() {
        loggedInAs("101");
        // The tap comes while the server is held busy, before the categories can arrive, and no
        // popup may appear.
        andWaitForAnswer(() -> whileServerBusy(() -> {
            click(Robolectric.buildActivity(MyNearActivity.class).setup().get(), R.id.btnClass);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }));
    }

    @Test
    public void nearbyPlacesShowAsMarkersAndATappedOneFillsThePanel() {
        JsonObject park = place("滇池海埂公园");
        // 0.0012° north and east of the park; at about 25° latitude that is 133 m north and 121 m
        // east, √(133² + 121²) ≈ 180 m, the panel's "0.18km".
        standAt(park.get("lat").getAsDouble() + 0.0012, park.get("lng").getAsDouble() + 0.0012);
        MyNearActivity near = openNearby();
        chooseCategory("景区");

        MapView map = near.findViewById(R.id.mapAll);
        List<String> shown = new ArrayList<String>();
        // Only markers carrying a StorePro are places; other markers are skipped.
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if (marker.getObject() instanceof StorePro) {
                shown.add(((StorePro) marker.getObject()).getCspName());
            }
        }
        assertTrue(shown.contains("滇池海埂公园"));
        // The far place is not among the markers on screen.
        assertFalse(shown.contains("石林风景区"));

        tap(map, at(park));
        assertEquals(View.VISIBLE, near.findViewById(R.id.linBottom).getVisibility());
        assertEquals("滇池海埂公园", text(near, R.id.vName));
        assertEquals("地址：" + park.get("address").getAsString(), text(near, R.id.vAddress));
        assertEquals("类型：景区", text(near, R.id.vType));
        assertEquals("距离：0.18km", text(near, R.id.vDistance));

        click(near, R.id.btnPhone);
        Intent call = shadowOf(near).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + park.get("phone").getAsString(), call.getDataString());

        click(near, R.id.btnGo);
        Intent route = shadowOf(near).getNextStartedActivity();
        assertEquals(GoHereActivity.class.getName(), route.getComponent().getClassName());
        // The route screen is aimed at the tapped place, in the city set by standAt.
        assertEquals(park.get("lat").getAsDouble(), route.getDoubleExtra(GoHereActivity.END_LAT, 0), 1e-9);
        assertEquals("昆明市", route.getStringExtra(GoHereActivity.CITY_GET));
    }

    @Test
    public void routeToAPlaceNeedsAChosenPlace() {
        standAt(25.04, 102.71);
        MyNearActivity near = openNearby();
        // Without a tapped place no route screen opens; a toast asks for a destination.
        click(near, R.id.btnGo);
        assertNull(shadowOf(near).getNextStartedActivity());
        assertEquals("请先选择目的地", ShadowToast.getTextOfLatestToast());
    }

    private static Intent routeIntent(LatLng from, LatLng to) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoHereActivity.class);
        intent.putExtra(GoHereActivity.START_LAT, from.latitude);
        intent.putExtra(GoHereActivity.START_LNG, from.longitude);
        intent.putExtra(GoHereActivity.END_LAT, to.latitude);
        intent.putExtra(GoHereActivity.END_LNG, to.longitude);
        intent.putExtra(GoHereActivity.CITY_GET, "昆明市");
        return intent;
    }

    private static Path shownRoute(GoHereActivity screen) {
        List<Object> overlays = ((MapView) screen.findViewById(R.id.mapAll)).getMap().getOverlays();
        // Exactly one overlay, so switching mode replaces the shown path instead of adding one.
        assertEquals(1, overlays.size());
        return (Path) overlays.get(0);
    }

    @Test
    public void routeToAPlaceIsFoundForTheChosenMode() {
        GoHereActivity screen = open(routeIntent(new LatLng(25.04, 102.71), at(place("石林风景区"))));

        click(screen, R.id.btnWalk);
        Path walk = shownRoute(screen);
        assertTrue(walk instanceof WalkPath);
        // Kunming centre to the Stone Forest is about 69 km as the crow flies.
        assertEquals(69000, walk.getDistance(), 2000);

        click(screen, R.id.btnBus);
        Path bus = shownRoute(screen);
        assertTrue(bus instanceof BusPath);
        // Bus goes further than walking yet takes less time.
        assertTrue(bus.getDistance() > walk.getDistance());
        assertTrue(bus.getDuration() < walk.getDuration());
    }

    @Test
    public void navigationFromTheRouteScreenShowsTheDrivingRoute() {
        LatLng to = at(place("石林风景区"));
        GoHereActivity route = open(routeIntent(new LatLng(25.04, 102.71), to));
        click(route, R.id.btnNavi);
        Intent intent = shadowOf(route).getNextStartedActivity();
        assertEquals(to.longitude, intent.getDoubleExtra(GPSNaviActivity.END_LNG, 0), 1e-9);

        GPSNaviActivity navi = open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("终点：" + to.latitude + ", " + to.longitude, text(navi, R.id.txt_navi_end));
        // Driving is longer than the straight line: between 80.0 and 99.9 km, with a minute count.
        assertTrue(text(navi, R.id.txt_navi_route), text(navi, R.id.txt_navi_route).matches("全程：(8\\d|9\\d)\\.\\d公里，约\\d+分钟"));
    }

    @Test
    public void placePageNavigatesFromWhereTheGuideStands() {
        standAt(25.04, 102.71);
        JsonObject park = place("滇池海埂公园");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreProWebActivity.class);
        // about:blank keeps the page itself out of the test; only the header's navigate action
        // matters.
        intent.putExtra("url", "about:blank");
        intent.putExtra("name", park.get("cspName").getAsString());
        intent.putExtra("lat", park.get("lat").getAsDouble());
        intent.putExtra("lng", park.get("lng").getAsDouble());
        StoreProWebActivity page = open(intent);

        click(page, R.id.btn_comm_head_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.vNav).performClick();
        // The navigation screen starts from where the guide stands, so its start is the standAt
        // point, not the place.
        Intent navi = waitForStarted(page);
        assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(25.04, navi.getDoubleExtra(GPSNaviActivity.START_LAT, 0), 1e-9);
        assertEquals(102.71, navi.getDoubleExtra(GPSNaviActivity.START_LNG, 0), 1e-9);
        assertEquals(park.get("lat").getAsDouble(), navi.getDoubleExtra(GPSNaviActivity.END_LAT, 0), 1e-9);
    }

    @Test
    public void tappedPointOnTheMapComesBackWithItsAddress() {
        JsonObject park = place("滇池海埂公园");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapChoiceActivity.class);
        // Opened 0.001° south-west of the park so the park is on screen near the centre for the
        // tap.
        intent.putExtra(MapChoiceActivity.LAT, park.get("lat").getAsDouble() - 0.001);
        intent.putExtra(MapChoiceActivity.LNG, park.get("lng").getAsDouble() - 0.001);
        MapChoiceActivity picker = openAndWait(intent);

        andWaitForAnswer(() -> tap((MapView) picker.findViewById(R.id.mapAll), at(park)));
        click(picker, R.id.txt_comm_head_rght);

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(park.get("address").getAsString(), result.getStringExtra("address"));
        // Within 1e-4°, as the tapped spot is computed in pixels, not exact degrees.
        assertEquals(park.get("lat").getAsDouble(), result.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(park.get("lng").getAsDouble(), result.getDoubleExtra("lng", 0), 1e-4);
    }

    @Test
    public void pointFarFromKnownPlacesComesBackWithoutAnAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSelectActivity.class);
        // A point with no known place nearby, so the tap should come back with no address.
        intent.putExtra(MapSelectActivity.LAT, 31.0);
        intent.putExtra(MapSelectActivity.LNG, 89.0);
        MapSelectActivity picker = openAndWait(intent);
        MapView map = picker.findViewById(R.id.mapAll);

        andWaitForAnswer(() -> tap(map, new LatLng(31.0005, 89.0005)));
        click(picker, R.id.txt_comm_head_rght);

        Intent result = shadowOf(picker).getResultIntent();
        assertNull(result.getStringExtra("address"));
        assertEquals(31.0005, result.getDoubleExtra("lat", 0), 1e-4);
    }

    @Test
    public void pickersReturnTheAddressOfThePointTheyReturn() {
        JsonObject park = place("滇池海埂公园");
        for (Class<?> cls : new Class<?>[] {MapSelectActivity.class, MapChoiceActivity.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            intent.putExtra("lat", park.get("lat").getAsDouble());
            intent.putExtra("lng", park.get("lng").getAsDouble());
            BaseActivity picker = openAndWait(intent);
            // Confirmed untouched: the given point with its address.
            click(picker, R.id.txt_comm_head_rght);
            assertEquals(park.get("address").getAsString(), shadowOf(picker).getResultIntent().getStringExtra("address"));

            // The guide pans far from any known place and taps there: no address, not the park's.
            MapView map = picker.findViewById(R.id.mapAll);
            LatLng far = new LatLng(31.0, 89.0);
            // Moves the camera to the far point at zoom 16, so the tap lands at the view centre
            // and the returned point is the far one.
            map.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(far, 16, 0, 0)));
            andWaitForAnswer(() -> tap(map, far));
            click(picker, R.id.txt_comm_head_rght);
            Intent result = shadowOf(picker).getResultIntent();
            // The address from the park must not be carried over to the new point.
            assertNull(result.getStringExtra("address"));
            assertEquals(31.0, result.getDoubleExtra("lat", 0), 1e-4);
        }
    }
}
