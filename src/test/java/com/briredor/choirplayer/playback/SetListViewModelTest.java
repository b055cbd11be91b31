/*
 * Checks that restoring the selection reads the set list id held in SetListStateStore and replaces
 * whatever set list the view model already holds. The test first sets a set list directly, then
 * stores a different id and calls restoreSelection, so the result can only come from storage.
 */
package com.briredor.choirplayer.playback;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.preferences.SetListStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetListViewModelTest {

    @Test
    public void restoringTheStoredSelectionGivesItsSetListNotTheOneHeldBefore() {
        Context context = RuntimeEnvironment.getApplication();
        // Both set lists are saved first, because the stored selection is an id and an unsaved set
        // list has no row to look up.
        SetList saturday = saved("Saturday");
        SetList sunday = saved("Sunday");
        SetListViewModel viewModel = new SetListViewModel();
        viewModel.setSetList(saturday);
        assertEquals("Saturday", viewModel.getSetList().getName());

        // A fresh store is written rather than one shared with the view model, so the value must
        // travel through storage.
        new SetListStateStore(context).setSelectedSetList(sunday.getId());
        // If restoreSelection kept a set list it already held, the name would still read Saturday
        // here.
        viewModel.restoreSelection(context);

        assertEquals("Sunday", viewModel.getSetList().getName());
    }

    /**
     * Saves at once so the set list gets an id before it is used.
     */
    private static SetList saved(String name) {
        SetList setList = new SetList();
        setList.setName(name);
        setList.save();
        return setList;
    }
}
