/*
 * Tracks the selected set list by id and caches the loaded SetList. setSetListId clears the cache
 * on every change, so getSetList reloads from SetListRepository on its next call. loadSetList
 * answers from the cache, answers null when nothing is selected, or fetches through
 * SetListLoadCallback. The selected id is saved and restored through SetListStateStore, and
 * getNavigator and hasNext build a SetListNavigator over the current list.
 */
package com.briredor.choirplayer.playback;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.preferences.SetListStateStore;
import com.briredor.choirplayer.presentation.SetListNavigator;

public class SetListViewModel extends ViewModel {

    /**
     * Package-private so SetListLoadCallback logs under the same tag.
     */
    static final String TAG = "SetListViewModel";

    // cached data
    private final SetListRepository repository = SetListRepository.getInstance();
    /**
     * Null means no set list is selected.
     */
    private Long setListId = null;
    /**
     * Filled only by getSetList; the loadSetList fetch path does not store its result here.
     */
    private SetList cachedSetList = null;

    public void loadSetList(SetListListener listener) {
        if (cachedSetList != null) {
            if (listener != null) listener.onSetListLoaded(cachedSetList);
            return;
        }

        Long localSetListId = getSetListId();
        if (localSetListId == null) {
            // The listener still gets an answer, null, so callers need not treat an empty
            // selection as a separate case.
            if (listener != null) listener.onSetListLoaded(null);
            return;
        }

        repository.fetchSetList(localSetListId, new SetListLoadCallback(this, listener));
    }

    public void clearSetList() {
        setSetListId(null);
    }

    public SetList getSetList() {
        if (cachedSetList == null) {
            final Long localSetListId = getSetListId();
            if (localSetListId == null) {
                return null;
            }

            // If the lookup gives null, the cache stays empty and the next call looks again.
            cachedSetList = repository.findSetList(localSetListId);
        }

        return cachedSetList;
    }

    public Long getSetListId() {
        return setListId;
    }

    public SetListNavigator getNavigator() {
        SetList setList = getSetList();
        // A new navigator is built on each call, over whatever getSetList returns now.
        return setList != null ? new SetListNavigator(setList) : null;
    }

    /**
     * True while a set list is selected and one of its entries is on the device; the navigator
     * wraps around, so such an entry always has a following one.
     */
    public boolean hasNext() {
        SetListNavigator navigator = getNavigator();
        // Builds a fresh navigator, so this may reach the repository when nothing is cached yet.
        return navigator != null && navigator.getFirstPlayable() != null;
    }

    public void saveSelection(Context context) {
        SetListStateStore setListStateStore = new SetListStateStore(context);
        // Stores the id as is, so saving with nothing selected stores null.
        setListStateStore.setSelectedSetList(setListId);
    }

    public void setSetList(SetList setList) {
        setSetListId(setList != null ? setList.getId() : null);
    }

    public void setSetListId(Long id) {
        // The cache is cleared even when the id is unchanged, forcing the next getSetList to
        // reload.
        this.cachedSetList = null;
        this.setListId = id;
    }

    public void restoreSelection(Context context) {
        // the selected set list is persisted so it can be restored here
        SetListStateStore setListStateStore = new SetListStateStore(context);
        // Goes through setSetListId so any stale cached list is dropped before the stored id is
        // applied.
        setSetListId(setListStateStore.getSelectedSetList());
        if (setListId != null) {
            // With no listener, the loaded list is not handed back here.
            loadSetList(null);
        }
    }

    /**
     * True while a set list is selected; buildPlayableId then adds the set-list prefix.
     */
    public boolean isSelectionLocked() {
        return getSetListId() != null;
    }

    /**
     * Called with the loaded list, or with null when no set list is selected.
     */
    public interface SetListListener {
        void onSetListLoaded(SetList setList);
    }
}
