/*
 * Checks the saved-program list on the program tab in two places: ProgramFragment.settings in
 * memory and the records ChargeSettingRepository stores. addProgram goes through the add menu,
 * PreSetActivity's picker and EditMoreActivity's save. openRow taps a row to reach its
 * send-or-edit choices, and stored() reads every record back. Deletion uses the swipe menu, and
 * reordering calls the same move listener a long-press drag uses. The send path must end with the
 * charger charging and the program's use count raised.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Phone.click;
import static standin.Phone.clickText;
import static standin.Phone.run;
import static standin.Phone.top;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.customview.LevelThreePickView;
import com.valdalix.x2pro.ui.program.EditMoreActivity;
import com.valdalix.x2pro.ui.program.PreSetActivity;
import com.valdalix.x2pro.ui.program.ProgramFragment;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

import app.update.ChargeSettingRepository;
import standin.Phone;

/**
 * Saved programs: add, edit, delete, reorder, send to the charger, kept in the database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramTest {
    MainActivity main;
    ProgramFragment programs;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        main = (MainActivity) Phone.startConnected();
        programs = main.programFragment;
        Phone.tab(R.id.program);
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }

    /** Menu, type/cells/mode picker, details editor, save; returns to the list. */
    void addProgram(int typeIndex) {
        // Only the first wheel is set, so the other wheels keep their defaults and batteryType
        // alone tells the programs apart.
        shadowOf(main).clickMenuItem(R.id.action_add);
        run(1000);
        PreSetActivity preSet = (PreSetActivity) top();
        Phone.pick(((LevelThreePickView) preSet.findViewById(R.id.picker)).firstWheel, typeIndex);
        click(R.id.edit_more);
        assertTrue(top() instanceof EditMoreActivity);
        shadowOf(top()).clickMenuItem(R.id.action_bar_save);
        run(1000);
    }

    /** Taps a row of the list; it offers to send or to edit the program. */
    void openRow(int position) {
        RecyclerView list = main.findViewById(R.id.recycle);
        // The loop climbs from the title view to the first clickable ancestor so the tap lands on
        // the view that handles it.
        View row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        run(500);
    }

    List<ChargeSetting> stored() {
        // Reading straight from the DAO checks the database apart from the list held in memory.
        return ChargeSettingRepository.getInstance().daoSession.chargeSettingDao.loadAll();
    }

    @Test
    public void addedProgramIsListedAndStored() {
        addProgram(5);
        assertEquals(1, programs.settings.size());
        assertEquals(5, programs.settings.get(0).batteryType);
        assertEquals(1, stored().size());
        // A new main screen lists it again from the database.
        Phone.tearDown();
        Phone.launch();
        run(1000);
        assertEquals(5, ((MainActivity) top()).programFragment.settings.get(0).batteryType);
    }

    @Test
    public void editedProgramReplacesItsRow() {
        addProgram(0);
        openRow(0);
        clickText(main.getString(R.string.text_edit_settings));
        EditMoreActivity edit = (EditMoreActivity) top();
        // Writing the field directly is enough because saving hands the editor's chargeSetting
        // back to the list.
        edit.chargeSetting.chargeCurrent = 35;
        shadowOf(edit).clickMenuItem(R.id.action_bar_save);
        run(1000);
        // The size staying at 1 shows the edit replaced the row rather than adding one.
        assertEquals(1, programs.settings.size());
        assertEquals(35, programs.settings.get(0).chargeCurrent);
        assertEquals(35, stored().get(0).chargeCurrent);
    }

    @Test
    public void swipeDeleteRemovesRowAndRecord() {
        addProgram(0);
        SwipeRecyclerView list = main.findViewById(R.id.recycle);
        // Opening the right swipe menu makes the delete text reachable for clickText.
        list.smoothOpenRightMenu(0);
        run(500);
        clickText(main.getString(R.string.delete));
        assertEquals(0, programs.settings.size());
        assertEquals(0, stored().size());
    }

    /** Drags the first row onto the second, as a long press and move does. */
    void dragFirstOntoSecond() throws Exception {
        SwipeRecyclerView list = main.findViewById(R.id.recycle);
        // mItemTouchHelper is private, so reflection reaches the helper whose move listener
        // performs the drag.
        Field helper = SwipeRecyclerView.class.getDeclaredField("mItemTouchHelper");
        helper.setAccessible(true);
        ((DefaultItemTouchHelper) helper.get(list)).getOnItemMoveListener()
                .onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
    }

    @Test
    public void dragSwapsTwoRows() throws Exception {
        addProgram(0);
        addProgram(5);
        dragFirstOntoSecond();
        run(500);
        // After the swap, the type 5 program added second sits at index 0.
        assertEquals(5, programs.settings.get(0).batteryType);
        assertEquals(0, programs.settings.get(1).batteryType);
    }

    @Test
    public void rowDraggedWhileItsDeletionRunsIsTheOneRemoved() throws Exception {
        addProgram(0);
        addProgram(5);
        SwipeRecyclerView list = main.findViewById(R.id.recycle);
        list.smoothOpenRightMenu(0);
        run(500);
        View delete = Phone.findText(list, main.getString(R.string.delete));
        while (!delete.isClickable()) {
            delete = (View) delete.getParent();
        }
        // The delete click and the drag run with no time between them, so the rows swap while the
        // removal is pending. The tapped type 0 row must still be the one removed, leaving type 5
        // in memory and in the database.
        delete.performClick();
        dragFirstOntoSecond();
        run(1000);
        assertEquals(1, programs.settings.size());
        assertEquals(5, programs.settings.get(0).batteryType);
        assertEquals(5, stored().get(0).batteryType);
    }

    @Test
    public void sentProgramChargesAndCountsItsUse() {
        addProgram(0);
        openRow(0);
        // This option sends the program to the charger; the charge and a count of 1 are checked in
        // both the list and the database.
        clickText(main.getString(R.string.text_douout_under_cable));
        run(5000);
        assertTrue(Phone.charger.device.channels[0].charging);
        assertEquals(1, programs.settings.get(0).count);
        assertEquals(1, stored().get(0).count);
    }
}
