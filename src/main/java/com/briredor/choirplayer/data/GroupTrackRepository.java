/*
 * Stores which choir groups each track belongs to, and keeps an in-memory map from track product
 * id to group portal ids. replaceSongs runs one background transaction that deletes every link row
 * and inserts one row per group id of each song. It then starts a second background transaction
 * that rebuilds the map from the table. hasGroupIds and getGroupIds read only that map, which
 * starts empty and is filled only by a reload.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.GroupTrack;
import com.briredor.choirplayer.network.model.ChoirSong;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTrackRepository extends BaseRepository<GroupTrack> {

    private static GroupTrackRepository instance;

    public static GroupTrackRepository getInstance() {
        if ( instance == null ) {
            instance = new GroupTrackRepository();
        }
        return instance;
    }

    /**
     * Keyed by track product id; each value holds the group portal ids linked to that track.
     * Starts as an empty map.
     */
    private Map<String, List<String>> groupIdsByTrack;

    private GroupTrackRepository() {
        groupIdsByTrack = new HashMap<>();
    }

    /**
     * Builds a fresh map in a background transaction and assigns it at the end, grouping rows by
     * track product id. Example: rows (t1,g1), (t1,g2), (t2,g1) give t1 mapped to [g1,g2] and t2
     * mapped to [g1].
     */
    private void reloadCache() {
        getDatabase().beginTransactionAsync( wrapper -> {

            HashMap<String, List<String>> result = new HashMap<>();

            List<GroupTrack> models = SQLite.select( ).from( GroupTrack.class ).queryList( wrapper );

            for ( GroupTrack eachModel : models ) {
                if ( !result.containsKey( eachModel.getTrackProductId() ) ) {
                    List<String> groupPortalIds = new ArrayList<>();
                    groupPortalIds.add( eachModel.getGroupPortalId() );
                    result.put( eachModel.getTrackProductId(), groupPortalIds );
                }
                else {
                    result.get( eachModel.getTrackProductId() ).add( eachModel.getGroupPortalId() );
                }
            }

            groupIdsByTrack = result;

        } ).build().execute();
    }

    /**
     * The cache reload is started right after the replace is queued, not from its success
     * callback. The after action runs only if the replace succeeds.
     */
    public void replaceSongs( ChoirSong[] songs, Action after ) {

        Transaction.Builder asyncTransaction = getDatabase().beginTransactionAsync( wrapper -> replaceAllLinks( wrapper, songs ) );
        asyncTransaction.success( result -> {
            if ( after != null ) { after.execute(); }
        } );
        asyncTransaction.build().execute();

        reloadCache();
    }

    /**
     * Answers from the cache alone, so the result is false for every track until a reload has
     * filled the map.
     */
    public boolean hasGroupIds( String trackProductId ) {
        return groupIdsByTrack != null && groupIdsByTrack.containsKey( trackProductId );
    }

    /**
     * An empty song array makes replaceAllLinks delete every link and insert nothing.
     */
    public void clearSongs( Action after ) {
        replaceSongs( new ChoirSong[0], after );
    }

    private void replaceAllLinks( DatabaseWrapper wrapper, ChoirSong[] songs ) {
        // Deleting all rows first makes the song array the complete new link set, so links for
        // songs missing from the array disappear.
        SQLite.delete( ).from( GroupTrack.class ).execute( wrapper );

        for ( ChoirSong each: songs) {
            insertLinks( wrapper, each );
        }
    }

    private void insertLinks( DatabaseWrapper wrapper, ChoirSong remoteSong ) {

        // A song with an empty choirGroupIds array gets no rows and so has no map entry after the
        // reload.
        for ( String eachGroupId : remoteSong.choirGroupIds ) {
            GroupTrack localGroupTrack = new GroupTrack();
            localGroupTrack.setGroupPortalId( eachGroupId );
            localGroupTrack.setTrackProductId( remoteSong.productId );
            localGroupTrack.save( wrapper );
        }
    }

    /**
     * Returns the cached list itself, not a copy. Returns null when the track has no entry, which
     * includes the time before any reload.
     */
    public List<String> getGroupIds( String trackProductId ) {
        List<String> result = null;

        if ( groupIdsByTrack != null && groupIdsByTrack.containsKey( trackProductId ) ) {
            result = groupIdsByTrack.get( trackProductId );
        }

        return result;
    }
}
