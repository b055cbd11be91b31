/*
 * Turns a loaded playable into a play request and chooses how its parts are configured before
 * playback. Performances use their own part configs. Tracks use configs from the selected set list
 * when one is stored, and otherwise play with muted parts. Any other playable plays as it is. A
 * load error is only logged, so nothing plays.
 */
package com.briredor.choirplayer.service;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.preferences.SetListStateStore;
import com.briredor.choirplayer.util2.PlayableIds;

import java.util.ArrayList;

class PlayableLoadCallback implements BaseRepository.ResultCallback<IPlayable> {

    final ChoirPlayerAudioService service;
    final String playableId;

    PlayableLoadCallback(ChoirPlayerAudioService service, String playableId) {
        this.service = service;
        this.playableId = playableId;
    }

    @Override
    public void error(String message) {
        AppLog.logError(ChoirPlayerAudioService.TAG, "Error finding playable with playableid " + this.playableId + " message: " + message);

    }

    @Override
    public void onSuccess(IPlayable persistedPlayable) {
        // The reverb preference is read at this moment and passed with the playable to
        // partPerformances, so a later change to the preference does not affect this request.
        ChoirPlayerAudioService.PlayRequest request = this.service.new PlayRequest(this.playableId, persistedPlayable.getPartLocalPaths(), persistedPlayable.getPartOffsets(), PlayableIds.partPerformances(persistedPlayable, AppPreferences.getInstance().isReverbEnabled()), persistedPlayable.getPartPerformancesOriginalPitch());

        if (persistedPlayable instanceof Performance) {
            Performance performance = (Performance) persistedPlayable;
            service.playWithPartConfigs(request, performance.getIParts(), performance.getIPartConfigs());
        } else if (persistedPlayable instanceof Track) {
            ArrayList parts = persistedPlayable.getIParts();
            Long selectedSetListId = new SetListStateStore(this.service.getApplicationContext()).getSelectedSetList();
            // With no stored set list selection, there are no per-part configs to apply.
            if (selectedSetListId == null) {
                service.playWithMutedParts(request, parts);
            } else {
                // The lookup is asynchronous, and SetListCallback starts playback once it returns.
                service.setListRepository.fetchSetList(selectedSetListId, new SetListCallback(this, request, parts));
            }
        } else {
            service.playPlayable(request);
        }
    }
}
