/*
 * Finishes the track branch of a playable load once the selected set list arrives. It finds the
 * entry for the request's playable id and plays with that entry's part configs. A failed lookup,
 * or a set list with no entry for this playable, falls back to playing with muted parts.
 */
package com.briredor.choirplayer.service;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;

import java.util.List;

class SetListCallback implements BaseRepository.ResultCallback<SetList> {

    final PlayableLoadCallback loader;
    final ChoirPlayerAudioService.PlayRequest request;
    final List parts;

    SetListCallback(PlayableLoadCallback loader, ChoirPlayerAudioService.PlayRequest request, List parts) {
        this.loader = loader;
        this.request = request;
        this.parts = parts;
    }

    @Override
    public void error(String message) {
        this.loader.service.playWithMutedParts(this.request, this.parts);
    }

    @Override
    public void onSuccess(SetList setList) {
        SetListEntry setListEntry = setList.getEntryForPlayableId(this.request.playableId);
        if(setListEntry == null) {
            this.loader.service.playWithMutedParts(this.request, this.parts);
            return;
        }
        this.loader.service.playWithPartConfigs(this.request, this.parts, setListEntry.getIPartConfigs());
    }
}
