/*
 * Tests the home grid of pinned parameters together with the picker dialog, using a fresh back-end
 * server and signed-in HomeTab for every test. Each test opens the dialog from the grid's more
 * button and acts on rows of its pinned list (addedList) and full list (allList) as taps and drags
 * would. It then checks the dialog's topParams, the grid, the latest toast or what the server
 * saved. row lays the whole window out at a fixed size first, so the RecyclerViews have view
 * holders to tap. drag drives the list's ItemTouchHelper callback one position at a time.
 */
package com.norronor.app.ui.home.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norronor.app.api.DeviceParamInfo;
import com.norronor.app.ui.home.HomeFragment;
import com.norronor.app.ui.home.HomeTab;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import stand.backend.BackendServer;
import testing.TestApp;

/** The home grid's pinned parameters and the picker dialog. */
@RunWith(RobolectricTestRunner.class)
public class ParamListDialogTest {
    private BackendServer backend;
    private HomeTab tab;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server and session, so pins saved by one test do not carry into
        // the next.
        backend = TestApp.startBackend();
        tab = new HomeTab(backend, TestApp.signIn(backend));
        home = tab.open();
    }

    @After
    public void tearDown() {
        tab.close();
        backend.stop();
    }

    private ParamListDialog openDialog() {
        // The grid's more row is how a user opens the picker; idle then lets the dialog fragment's
        // transaction run.
        home.delegate.getBinding().root.findViewById(R.id.llParamMore).performClick();
        TestApp.idle();
        ParamListDialog dialog = TestApp.dialog(tab.activity, ParamListDialog.class);
        assertNotNull(dialog);
        // allParams fills asynchronously from the server, so the dialog is handed back only once
        // it has entries.
        TestApp.waitFor(() -> !dialog.allParams.isEmpty());
        return dialog;
    }

    /** The row at position of a list in the dialog, laid out as shown. */
    private static View row(RecyclerView list, int position) {
        View root = list.getRootView();
        // A fixed 720 by 4000 pixel size, tall enough for rows lower in the lists to be laid out
        // too. Measuring the root rather than the list lays out the whole dialog the way it is
        // shown.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        // Laying out again on every call picks up changes from earlier taps before the holder at
        // that position is looked up.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> codes(List<DeviceParamInfo> params) {
        List<String> codes = new ArrayList<>();
        for (DeviceParamInfo p : params) codes.add(p.getCode());
        return codes;
    }

    private List<String> grid() {
        // The grid's adapter data, reduced to codes, is exactly what the home tab shows.
        return codes(home.delegate.getHomeDeviceParamAdapter().dataSource);
    }

    @Test
    public void gridShowsTheFirstFourParamsAndTheDialogListsPinnedAndAll() {
        // The signed-in device has eight parameters with four pinned, and the grid and the dialog
        // both start from d_06 to d_09.
        assertEquals(List.of("d_06", "d_07", "d_08", "d_09"), grid());
        ParamListDialog dialog = openDialog();
        assertEquals(8, dialog.getViewDelegate().allAdapter.getItemCount());
        assertEquals(List.of("d_06", "d_07", "d_08", "d_09"), codes(dialog.topParams));
        assertEquals(4, dialog.getViewDelegate().addedAdapter.getItemCount());
    }

    @Test
    public void removeAddReorderAndConfirmSavesTheOrderClosesAndReloadsTheGrid() throws Exception {
        ParamListDialog dialog = openDialog();
        RecyclerView added = dialog.getViewDelegate().addedList;
        RecyclerView all = dialog.getViewDelegate().allList;

        row(added, 0).findViewById(R.id.ivDelete).performClick();           // remove d_06
        assertEquals(List.of("d_07", "d_08", "d_09"), codes(dialog.topParams));
        row(all, 5).findViewById(R.id.ivAdd).performClick();                 // add d_0B
        assertEquals(List.of("d_07", "d_08", "d_09", "d_0B"), codes(dialog.topParams));

        // drag moves one step at a time, 3 to 2, 2 to 1, 1 to 0, so d_0B passes each pinned row in
        // turn as a finger would.
        drag(added, 3, 0);                                                   // d_0B to the top
        assertEquals(List.of("d_0B", "d_07", "d_08", "d_09"), codes(dialog.topParams));

        // Confirming is checked three ways: the dialog leaves the fragment manager, the grid
        // reloads in the new order, and the server's data list has the new order.
        dialog.getDialog().findViewById(R.id.tvConfirm).performClick();
        TestApp.waitFor(() -> TestApp.dialog(tab.activity, ParamListDialog.class) == null);
        TestApp.waitFor(() -> grid().equals(List.of("d_0B", "d_07", "d_08", "d_09")));
        String saved = tab.call("GET", "api/device/" + home.getDeviceId() + "/data-list", null);
        // (?s) lets .* cross line breaks, and [^}]* keeps top and topSort inside d_0B's own JSON
        // object. On failure, the message argument prints the whole answer.
        assertTrue(saved, saved.matches("(?s).*\"code\":\"d_0B\"[^}]*\"top\":true,\"topSort\":0.*"));
    }

    @Test
    public void aParamAddedAfterARemovalIsSavedInTheSlotItTakes() throws Exception {
        // Pins d_0B first on the server before the dialog opens, so the pinned order no longer
        // follows the full list's order.
        tab.call("POST", "api/device/data-top-set", "{\"list\":[{\"code\":\"d_0B\",\"topSort\":0},"
                + "{\"code\":\"d_07\",\"topSort\":1},{\"code\":\"d_08\",\"topSort\":2},{\"code\":\"d_09\",\"topSort\":3}]}");
        ParamListDialog dialog = openDialog();
        assertEquals(List.of("d_0B", "d_07", "d_08", "d_09"), codes(dialog.topParams));
        // Removing d_0B empties slot 0, and position 0 of the full list, d_06, is then added. The
        // grid ends d_07, d_08, d_09, d_06: the new parameter is saved at the end where it was
        // appended, not in the freed topSort 0.
        row(dialog.getViewDelegate().addedList, 0).findViewById(R.id.ivDelete).performClick();
        row(dialog.getViewDelegate().allList, 0).findViewById(R.id.ivAdd).performClick();
        dialog.getDialog().findViewById(R.id.tvConfirm).performClick();
        TestApp.waitFor(() -> grid().equals(List.of("d_07", "d_08", "d_09", "d_06")));
    }

    @Test
    public void aFifthParamAndConfirmingFewerThanFourOnlyShowTheTips() {
        ParamListDialog dialog = openDialog();
        // Four is the limit. A fifth add shows the more-tips toast and leaves both the pinned list
        // and that row's top flag unchanged.
        row(dialog.getViewDelegate().allList, 6).findViewById(R.id.ivAdd).performClick();
        assertEquals(dialog.getString(R.string.home_param_more_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(4, dialog.topParams.size());
        assertFalse(dialog.allParams.get(6).getTop());

        // With three pinned, confirm shows the less-tips toast and the dialog stays open, so fewer
        // than four cannot be saved.
        row(dialog.getViewDelegate().addedList, 3).findViewById(R.id.ivDelete).performClick();
        dialog.getDialog().findViewById(R.id.tvConfirm).performClick();
        TestApp.idle();
        assertEquals(dialog.getString(R.string.home_param_less_tips), ShadowToast.getTextOfLatestToast());
        assertNotNull(TestApp.dialog(tab.activity, ParamListDialog.class));
    }

    @Test
    public void aTapOnARowThatLeftOrIsRedrawnIsIgnored() {
        ParamListDialog dialog = openDialog();
        // The view is taken once and clicked twice. The second click lands on a row whose
        // parameter has already left, and only d_06 is removed.
        View delete = row(dialog.getViewDelegate().addedList, 0).findViewById(R.id.ivDelete);
        delete.performClick();
        delete.performClick();                                               // a quick second tap
        assertEquals(List.of("d_07", "d_08", "d_09"), codes(dialog.topParams));
        // add is fetched before updateParamValues redraws the lists. The click on that old view is
        // ignored, so topParams stays at three.
        View add = row(dialog.getViewDelegate().allList, 5).findViewById(R.id.ivAdd);
        dialog.updateParamValues("{\"d_06\":\"23.5\"}");                     // a report redraws the lists
        add.performClick();
        assertEquals(3, dialog.topParams.size());
    }

    @Test
    public void backFromTheBackgroundTheDialogKeepsTheChoiceAndOneDragHelperPerList() {
        ParamListDialog dialog = openDialog();
        row(dialog.getViewDelegate().addedList, 0).findViewById(R.id.ivDelete).performClick();
        // Pausing, stopping, starting and resuming takes the activity through the background and
        // back. The removal survives, and each list still has exactly one ItemTouchHelper, so
        // coming back does not attach a second one.
        tab.controller.pause().stop().start().resume();
        TestApp.idle();
        assertEquals(List.of("d_07", "d_08", "d_09"), codes(dialog.topParams));
        for (RecyclerView list : List.of(dialog.getViewDelegate().addedList, dialog.getViewDelegate().allList)) {
            assertEquals(1, IntStream.range(0, list.getItemDecorationCount())
                    .filter(i -> list.getItemDecorationAt(i) instanceof ItemTouchHelper).count());
        }
    }

    /** A drag of one pinned row over another, as the list's ItemTouchHelper reports it. */
    private static void drag(RecyclerView list, int from, int to) throws Exception {
        // Takes the last ItemTouchHelper decoration; attachToRecyclerView adds the helper as an
        // item decoration, which is how it is found here.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        // mCallback is private in ItemTouchHelper. Reading it lets the test call onMove directly,
        // which is the call the helper makes when a dragged row crosses another.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        // Lays out first so holders exist for the starting positions.
        row(list, 0);
        // Moves one position per onMove: from 3 to 0 calls onMove for 3 over 2, 2 over 1 and 1
        // over 0. It lays out again after each move so the next holders reflect the new order.
        // When from equals to, nothing is moved.
        for (int i = from; i != to; i += from < to ? 1 : -1) {
            int next = i + (from < to ? 1 : -1);
            callback.onMove(list, list.findViewHolderForAdapterPosition(i), list.findViewHolderForAdapterPosition(next));
            row(list, 0);
        }
    }
}
