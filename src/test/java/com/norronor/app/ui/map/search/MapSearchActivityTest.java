/*
 * Robolectric tests for MapSearchActivity, opened from the route map or directly with a search
 * type, a focused row and a list of points. They check the results list, the single-point and
 * multi-point row editors, the current-location pick and the keyword history stored in Room. A
 * pick finishes the screen with its "data" extra, a list of PoiItems indexed by row, which the
 * tests read back or deliver to the map by hand. History reads go through the DB executor; save
 * writes a pick and waits until it can be read back with a timestamp in the past. setUp reopens
 * the database for every test.
 */
package com.norronor.app.ui.map.search;

import static com.norronor.app.ui.map.GeneralMapActivityTest.ZHUOZHENG;
import static com.norronor.app.ui.map.GeneralMapActivityTest.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norronor.app.constant.AppConstants;
import com.norronor.app.model.MapSearchTypeEnum;
import com.norronor.app.ui.map.GeneralMapActivity;
import com.norronor.app.ui.map.GeneralMapActivityTest;
import com.norronor.app.ui.map.search.list.MapSearchListDelegateSavePoiKt;
import com.plassen.app.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.keyword.db.AppDatabaseHolder;
import app.keyword.db.MapKeyword;
import app.map.search.list.PoiSearchList;
import app.map.search.route.RoutePointAdapter;
import testing.TestApp;

/** Place search, multi-stop editing, keyword history. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {
    /**
     * A single worker thread serves every history read, which keeps queries off the main thread.
     */
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();
    private static final PoiItem HERE = new PoiItem("", new LatLonPoint(31.3112, 120.6262), "我的位置", "");
    /**
     * The later assertions check this latitude, 31.3135, after a history pick and on the planned
     * route.
     */
    private static final PoiItem PINGJIANG = new PoiItem("P006", new LatLonPoint(31.3135, 120.6360), "平江路历史街区", "平江路");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GeneralMapActivityTest.grantLocation(app);
        GeneralMapActivityTest.clearMapState();
        // a fresh process: the app's start opens the database of this run
        AppDatabaseHolder.setDatabase(null);
        AppDatabaseHolder.init(app);
    }

    @After
    public void tearDown() {
        GeneralMapActivityTest.clearMapState();
    }

    /**
     * Fills the current-position fields in AppConstants; the current-location test shows that
     * without them the position is unknown.
     */
    private static void here() {
        AppConstants.city = "苏州市";
        AppConstants.address = "苏州市姑苏区观前街";
        AppConstants.latitude = 31.3112;
        AppConstants.longitude = 120.6262;
    }

    private MapSearchActivity search(MapSearchTypeEnum type, int focus, PoiItem... points) {
        // The points go in as an ArrayList so the extra is Serializable; focus chooses the row a
        // pick fills, and the empty-list test passes -1.
        Intent intent = new Intent(app, MapSearchActivity.class).putExtra("type", type).putExtra("focusIndex", focus)
                .putExtra("points", new ArrayList<>(Arrays.asList(points)));
        return TestApp.launch(MapSearchActivity.class, intent);
    }

    private static RecyclerView results(MapSearchActivity s) {
        return s.getMapSearchFragment().delegate.getViewBinding().rvPoiList;
    }

    private static String resultTitle(MapSearchActivity s, int i) {
        return s.getMapSearchFragment().delegate.getPoiAdapter().getItem(i).getTitle();
    }

    /** The stored place of that title (read off the main thread, as Room asks). */
    private static MapKeyword saved(String title) {
        try {
            return DB.submit(() -> AppDatabaseHolder.getDatabase().getMapKeywordDao().findByTitle(title)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static EditText row(MapSearchActivity s, int i) {
        // Returns the title field of the view holder at adapter position i, which exists only
        // while that row is laid out.
        RecyclerView rows = s.viewDelegate.getViewBinding().llMultiSearch.rvPoints;
        return ((RoutePointAdapter.PointViewHolder) rows.findViewHolderForAdapterPosition(i)).titleEdit;
    }

    private static void typeInto(EditText field, String text) {
        // The field is focused before the text is set, so the row being edited is the focused one
        // that a later pick fills.
        field.requestFocus();
        field.setText(text);
        TestApp.idle();
    }

    @Test
    public void placeSearchFromAPointRowSavesThePickAndTheMapReplans() {
        GeneralMapActivity map = GeneralMapActivityTest.open(new Intent(app, GeneralMapActivity.class));
        // Clicking point row 1 on the map starts the search screen for a result, and that request
        // is replayed below to return the pick.
        tapRow(map.viewDelegate.getViewBinding().pointList, 1);
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        MapSearchActivity s = TestApp.launch(MapSearchActivity.class, request.intent);
        // At first the single-point editor and the history are shown, and the results frame is
        // hidden.
        assertEquals(View.VISIBLE, s.viewDelegate.getViewBinding().llSingleSearch.root.getVisibility());
        assertFalse(s.viewDelegate.getKeywordsMinuteFragment().isHidden());
        assertEquals(View.GONE, s.findViewById(R.id.frameLayout).getVisibility());

        typeInto(s.viewDelegate.getViewBinding().llSingleSearch.etSearch, "拙政");
        // Typing shows the results, hides the history and shows the clear button.
        assertEquals(View.VISIBLE, s.findViewById(R.id.frameLayout).getVisibility());
        assertTrue(s.viewDelegate.getKeywordsMinuteFragment().isHidden());
        assertEquals(View.VISIBLE, s.viewDelegate.getViewBinding().llSingleSearch.ivClear.getVisibility());
        assertEquals("拙政园", resultTitle(s, 0));

        tapRow(results(s), 0);
        assertTrue(s.isFinishing());
        Intent data = shadowOf(s).getResultIntent();
        // The result list is indexed by row, so the pick lands at index 1, the row that was
        // clicked on the map.
        assertEquals("拙政园", ((PoiItem) ((ArrayList<?>) data.getSerializableExtra("data")).get(1)).getTitle());
        // The pick is saved asynchronously, so the test polls for the history record instead of
        // asserting it at once.
        TestApp.waitFor(() -> saved("拙政园") != null);

        // Delivering the result to the map by hand makes it replace point 1 and plan the route
        // again; the end latitude checked below is the pick's.
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, data);
        TestApp.idle();
        assertEquals("拙政园", map.viewDelegate.getPointAdapter().getItem(1).getPoi().getTitle());
        assertTrue(map.getRouteCalculated());
        assertEquals(31.3246, map.getEndLatLng().getLatitude(), 1e-9);
    }

    @Test
    public void searchActionFindsNearestFirstAndClearingShowsTheHistoryToPickFrom() {
        here();
        // The second point has only null fields, so row 1 starts empty.
        MapSearchActivity s = search(MapSearchTypeEnum.SinglePoint, 1, HERE, new PoiItem(null, null, null, null));
        // Saving one place first gives the history exactly one entry to pick once the search is
        // cleared.
        save(s, PINGJIANG);
        EditText field = s.viewDelegate.getViewBinding().llSingleSearch.etSearch;
        typeInto(field, "苏州");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idle();
        // POI search results (not tips) carry their city; the nearest comes first
        assertEquals("苏州博物馆", resultTitle(s, 0));
        assertEquals("苏州市", s.getMapSearchFragment().delegate.getPoiAdapter().getItem(0).getCityName());
        // The search returns seven results.
        assertEquals(7, results(s).getAdapter().getItemCount());

        // Clearing the search empties the results, hides their frame and shows the history again.
        s.findViewById(R.id.vClearSearch).performClick();
        TestApp.idle();
        assertEquals(View.GONE, s.findViewById(R.id.frameLayout).getVisibility());
        assertFalse(s.viewDelegate.getKeywordsMinuteFragment().isHidden());
        assertEquals(0, results(s).getAdapter().getItemCount());
        // History row 0 is the only saved place; picking it fills row 1, the focused row, with the
        // coordinates stored in the history.
        tapRow(s.viewDelegate.getKeywordsMinuteFragment().delegate.getViewBinding().list, 0);
        assertTrue(s.isFinishing());
        PoiItem end = (PoiItem) ((ArrayList<?>) shadowOf(s).getResultIntent().getSerializableExtra("data")).get(1);
        assertEquals("平江路历史街区", end.getTitle());
        assertEquals(31.3135, end.getLatLonPoint().getLatitude(), 1e-9);
    }

    @Test
    public void currentLocationPicksThePositionOrSaysItIsUnknown() {
        // here() has not run yet, so the click cannot finish the screen; the switcher shows its
        // empty view with the failure text.
        MapSearchActivity unknown = search(MapSearchTypeEnum.SinglePoint, 0, HERE, ZHUOZHENG);
        unknown.findViewById(R.id.tvCurrentPoint).performClick();
        assertFalse(unknown.isFinishing());
        TextView empty = unknown.viewDelegate.getPresenter().getSwitcher().getEmptyView();
        assertEquals(empty, unknown.viewDelegate.getPresenter().getSwitcher().getCurrent());
        assertEquals(app.getString(R.string.map_get_cur_address_fail), empty.getText().toString());

        here();
        MapSearchActivity s = search(MapSearchTypeEnum.SinglePoint, 0, ZHUOZHENG, PINGJIANG);
        // With the position set, the click finishes at once and the address becomes the title of
        // row 0, the focused row.
        s.findViewById(R.id.tvCurrentPoint).performClick();
        assertTrue(s.isFinishing());
        PoiItem start = (PoiItem) ((ArrayList<?>) shadowOf(s).getResultIntent().getSerializableExtra("data")).get(0);
        assertEquals("苏州市姑苏区观前街", start.getTitle());
        assertEquals(31.3112, start.getLatLonPoint().getLatitude(), 1e-9);
    }

    @Test
    public void multiStopRowsAreFilledBySearchAndConfirmedIntoARouteThroughThem() {
        GeneralMapActivity map = GeneralMapActivityTest.open(new Intent(app, GeneralMapActivity.class).putExtra("end", ZHUOZHENG));
        // Adding a way point from the map opens the search screen in its multi-point form.
        map.findViewById(R.id.ivAddWayPoint).performClick();
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        MapSearchActivity s = TestApp.launch(MapSearchActivity.class, request.intent);
        RoutePointAdapter rows = s.viewDelegate.getPointAdapter();
        assertEquals(View.VISIBLE, s.viewDelegate.getViewBinding().llMultiSearch.root.getVisibility());
        assertFalse(s.viewDelegate.getKeywordsFragment().isHidden());
        // There are three rows, start, way point and end, and the focus is on row 1, the new empty
        // way point.
        assertEquals(3, rows.getItemCount());
        assertEquals(1, rows.focusedPosition);
        assertEquals("输入途径点", row(s, 1).getHint().toString());

        typeInto(row(s, 1), "平江");
        assertEquals(View.VISIBLE, s.findViewById(R.id.frameLayout).getVisibility());
        tapRow(results(s), 0);
        assertEquals("平江路历史街区", rows.getPoints().get(1).getTitle());
        assertEquals(View.GONE, s.findViewById(R.id.frameLayout).getVisibility());
        assertEquals("平江路历史街区", row(s, 1).getText().toString());

        // one more way point, then deleted again
        s.findViewById(R.id.ivAddWayPoint).performClick();
        TestApp.idle();
        assertEquals(4, rows.getItemCount());
        ((RoutePointAdapter.PointViewHolder) s.viewDelegate.getViewBinding().llMultiSearch.rvPoints
                .findViewHolderForAdapterPosition(2)).deleteButton.performClick();
        TestApp.idle();
        assertEquals(3, rows.getItemCount());

        s.findViewById(R.id.btnConfirm).performClick();
        assertTrue(s.isFinishing());
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        TestApp.idle();
        // The map ends with three points, one of them a way point, and coordinate 1 of path 1 lies
        // on the way point's latitude.
        assertEquals(3, map.viewDelegate.getPointAdapter().getItemCount());
        assertEquals(1, map.getWayPoints().size());
        assertEquals(31.3135, map.aMapNavi.getNaviPaths().get(1).getCoordList().get(1).getLatitude(), 1e-9);
    }

    @Test
    public void rowsAreReorderedByDragAtLeastTwoStayAndConfirmNeedsTwoPlaces() {
        MapSearchActivity s = search(MapSearchTypeEnum.MultiPoint, 1, HERE, PINGJIANG, ZHUOZHENG);
        RecyclerView list = s.viewDelegate.getViewBinding().llMultiSearch.rvPoints;
        RoutePointAdapter rows = s.viewDelegate.getPointAdapter();

        // press and hold the first row, then drag it below the second
        View first = list.getLayoutManager().findViewByPosition(0);
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Ten moves of 0.15 row height each carry the finger 1.5 row heights down, past the middle
        // of the second row; with 100 px rows the last move sits 150 px below the start.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700 + i * 20, MotionEvent.ACTION_MOVE,
                    x, y + i * first.getHeight() * 0.15f, 0));
            TestApp.idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP,
                x, y + first.getHeight() * 1.5f, 0));
        // The idle lets the drop settle before the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first two rows have swapped places.
        assertEquals(Arrays.asList("平江路历史街区", "我的位置", "拙政园"), titles(rows.getPoints()));
        assertEquals(0, rows.focusedPosition); // the selected row moved up with 平江路

        ((RoutePointAdapter.PointViewHolder) list.findViewHolderForAdapterPosition(1)).deleteButton.performClick();
        TestApp.idle();
        assertEquals(2, rows.getItemCount());
        ((RoutePointAdapter.PointViewHolder) list.findViewHolderForAdapterPosition(1)).deleteButton.performClick();
        assertEquals(2, rows.getItemCount());
        assertEquals("至少保留起始点位置信息", ShadowToast.getTextOfLatestToast());

        // the end is typed away: one place is left, which is no route
        typeInto(row(s, 1), "");
        s.findViewById(R.id.btnConfirm).performClick();
        assertFalse(s.isFinishing());
        assertEquals(app.getString(R.string.str_nav_input_location_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClearedRowMarksOnlyItsOwnPlaceAfterRowsAreAddedAndAnEmptyListTakesAWayPoint() {
        MapSearchActivity s = search(MapSearchTypeEnum.MultiPoint, 1, HERE, PINGJIANG, ZHUOZHENG);
        // Adding a row first shifts the row positions, so the check below shows that clearing row
        // 1 marks its own place and not whichever place now sits at that position.
        s.findViewById(R.id.ivAddWayPoint).performClick();
        TestApp.idle();
        typeInto(row(s, 1), "");
        List<String> invalid = new ArrayList<>();
        // A cleared place is marked by the cityCode "add_invalid"; the test collects every title
        // that carries the mark.
        for (PoiItem p : s.viewDelegate.getPointAdapter().getPoints()) if ("add_invalid".equals(p.getCityCode())) invalid.add(p.getTitle());
        assertEquals(Arrays.asList("平江路历史街区"), invalid);

        // With no points and focus -1, adding a way point produces a single row.
        MapSearchActivity empty = search(MapSearchTypeEnum.MultiPoint, -1);
        empty.findViewById(R.id.ivAddWayPoint).performClick();
        assertEquals(1, empty.viewDelegate.getPointAdapter().getItemCount());
    }

    @Test
    public void aRecreatedSearchKeepsOneResultListAndPicksFromIt() {
        Intent intent = new Intent(app, MapSearchActivity.class).putExtra("type", MapSearchTypeEnum.SinglePoint)
                .putExtra("focusIndex", 1).putExtra("points", new ArrayList<>(Arrays.asList(HERE, PINGJIANG)));
        ActivityController<MapSearchActivity> c = Robolectric.buildActivity(MapSearchActivity.class, intent).setup();
        // recreate rebuilds the activity and restores its fragments; the count below catches a
        // second PoiSearchList, and the pick that follows must still come from the list that is
        // shown.
        c.recreate();
        TestApp.idle();
        MapSearchActivity s = c.get();
        int lists = 0;
        for (Fragment f : s.getSupportFragmentManager().getFragments()) if (f instanceof PoiSearchList) lists++;
        assertEquals(1, lists);
        typeInto(s.viewDelegate.getViewBinding().llSingleSearch.etSearch, "拙政");
        tapRow(results(s), 0);
        assertTrue(s.isFinishing());
    }

    private static List<String> titles(List<PoiItem> points) {
        List<String> t = new ArrayList<>();
        for (PoiItem p : points) t.add(p.getTitle());
        return t;
    }

    private static List<String> names(List<MapKeyword> keywords) {
        List<String> t = new ArrayList<>();
        // A null list yields an empty result, so the poll can compare lists before the adapter has
        // loaded any.
        if (keywords != null) for (MapKeyword k : keywords) t.add(k.title);
        return t;
    }

    private static void save(MapSearchActivity s, PoiItem poi) {
        // The time is read before the write, so the record found must be this write and not an
        // earlier save of the same title.
        long before = System.currentTimeMillis();
        MapSearchListDelegateSavePoiKt.savePoi(s.getMapSearchFragment().delegate, poi);
        TestApp.waitFor(() -> {
            MapKeyword k = saved(poi.getTitle());
            // The wait also needs the clock to pass updateTime, so the next save gets a strictly
            // later time; a record saved at 1000 ms is accepted only once the clock reads 1001.
            return k != null && k.updateTime >= before && System.currentTimeMillis() > k.updateTime;
        });
    }

    @Test
    public void historyListsNewestFirstInBothStylesAPickIsUsedAndDeleteAllEmptiesBoth() {
        here();
        // Row 1 is the empty, focused row that the history pick fills below.
        MapSearchActivity s = search(MapSearchTypeEnum.MultiPoint, 1, HERE, new PoiItem("", null, "", ""), ZHUOZHENG);
        save(s, PINGJIANG);
        save(s, ZHUOZHENG);
        save(s, PINGJIANG); // the same title again moves it to the top
        // both lists, newest first, each place once
        List<String> expected = Arrays.asList("平江路历史街区", "拙政园");
        // Both history lists load asynchronously, so the test polls until both show the same
        // newest-first order.
        TestApp.waitFor(() -> expected.equals(names(s.viewDelegate.getKeywordsFragment().delegate.getKeywordsAdapter().keywords))
                && expected.equals(names(s.viewDelegate.getKeywordsMinuteFragment().delegate.getMapKeywordsMinuteAdapter().getDataSource())));

        // grouped list: header, two places, footer; picking a place fills the focused row
        RecyclerView list = s.viewDelegate.getKeywordsFragment().delegate.getViewBinding().list;
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 is the first place after the header, the most recently saved one.
        list.getLayoutManager().findViewByPosition(1).performClick();
        TestApp.idle();
        assertEquals("平江路历史街区", s.viewDelegate.getPointAdapter().getPoints().get(1).getTitle());

        // The footer is scrolled into view so that its view exists to be clicked.
        list.scrollToPosition(3);
        TestApp.idle();
        list.getLayoutManager().findViewByPosition(3).performClick();
        // Clicking the footer deletes all history: the compact list must reach zero items and the
        // grouped list must show its empty view.
        TestApp.waitFor(() -> s.viewDelegate.getKeywordsMinuteFragment().delegate.getMapKeywordsMinuteAdapter().getItemCount() == 0
                && s.viewDelegate.getKeywordsFragment().delegate.getPresenter().getSwitcher().getEmptyView()
                == s.viewDelegate.getKeywordsFragment().delegate.getPresenter().getSwitcher().getCurrent());
    }
}
