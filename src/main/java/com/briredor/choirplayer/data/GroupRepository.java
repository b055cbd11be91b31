/*
 * Mirrors the list of remote choir groups into the local Group table, and reads groups back by
 * portal id. replaceGroups runs a sync in a background transaction. The sync loads every local row
 * and deletes each row whose portal id is null, absent from the remote list, or a repeat of an
 * earlier row. It then matches each remote group to a surviving row, or saves a new one, and
 * copies the remote fields over. clearGroups uses the same path with an empty array, which deletes
 * every row. Lookups also run in a background transaction and post their result to the calling
 * thread's looper.
 */
package com.briredor.choirplayer.data;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Group;
import com.briredor.choirplayer.model.db.Group_Table;
import com.briredor.choirplayer.network.model.ChoirGroup;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class GroupRepository extends BaseRepository<Group> {

    private static GroupRepository instance;

    public static GroupRepository getInstance() {
        if ( instance == null ) {
            instance = new GroupRepository();
        }
        return instance;
    }

    private GroupRepository() {
    }

    public void replaceGroups( ChoirGroup[] groups, Action after ) {
        // The sync runs inside one async transaction, so the deletes, inserts and updates all
        // happen on a background thread. The after action is wired only to the success callback,
        // so it never runs if the transaction fails.
        Transaction.Builder asyncTransaction = getDatabase( ).beginTransactionAsync( wrapper -> applyGroupSync( wrapper, groups ) );
        asyncTransaction.success( result -> {
            if ( after != null ) { after.execute(); }
        } );
        asyncTransaction.build().execute();
    }

    public void loadGroupsByPortalIds( List<String> portalIds, ResultCallback<List<Group>> callback ) {
        // With no callback there is no one to report to, so no query is made.
        if ( callback == null ) { return; }

        // A null or empty id list is answered at once with a new empty list, on the calling thread
        // and without a transaction.
        if ( portalIds == null || portalIds.size() < 1 ) {
            callback.onSuccess( new ArrayList<Group>() );
            return;
        }

        // The Handler is captured before the transaction starts, so the result is posted back to
        // the thread that called. That thread must have a Looper.
        Handler handler = new Handler( Looper.myLooper() );
        getDatabase().beginTransactionAsync( wrapper -> {
            // The query runs on the transaction's background thread; only the delivery of the list
            // crosses back through the handler.
            List<Group> result = SQLite.select( ).from( Group.class ).where( Group_Table.portalId.in( portalIds ) ).queryList( wrapper );
            handler.post( ( ) -> callback.onSuccess( result ) );
        } ).build().execute();
    }

    public void clearGroups( Action after ) {
        replaceGroups( new ChoirGroup[0], after );
    }

    /**
     * Stale and duplicate rows are removed first, which leaves at most one local row per portal
     * id. findOrCreateGroup therefore never has to choose between two candidates.
     */
    private void applyGroupSync( DatabaseWrapper wrapper, ChoirGroup[] groups ) {
        List<Group> localGroups = SQLite.select( ).from( Group.class ).queryList( wrapper );

        localGroups = removeStaleGroups( wrapper, groups, localGroups );

        // Example: remote ids A and B, local rows A, A, C. C and the second A are deleted, the
        // first A is updated, and a new row is saved and filled for B.
        for ( ChoirGroup eachRemoteGroup : groups ) {
            Group localGroup = findOrCreateGroup( wrapper, eachRemoteGroup, localGroups );
            updateGroupFields( wrapper, eachRemoteGroup, localGroup );
        }
    }

    /**
     * Returns the local rows that survive, keeping only the first row seen for each remote portal
     * id. Deleted rows are removed from the database through the wrapper, not just dropped from
     * the returned list.
     */
    private List<Group> removeStaleGroups( DatabaseWrapper wrapper, ChoirGroup[] remoteGroups, List<Group> localGroups ) {
        List<String> remotePortalIds = new ArrayList<>();
        for ( ChoirGroup eachRemoteGroup : remoteGroups ) {
            remotePortalIds.add( eachRemoteGroup.id );
        }

        List<String> portalIds = new ArrayList<>();
        List<Group> filteredLocalGroups = new ArrayList<>();
        for (Group eachLocalGroup: localGroups ) {
            // A row with no portal id can never be matched to a remote group, so it is removed
            // along with the stale ones.
            if ( eachLocalGroup.getPortalId() == null || !remotePortalIds.contains( eachLocalGroup.getPortalId() ) ) {
                eachLocalGroup.delete( wrapper );
            }
            else if ( portalIds.contains( eachLocalGroup.getPortalId() ) ) {
                // A later row that repeats a portal id already kept is a duplicate and is deleted.
                eachLocalGroup.delete( wrapper );
            }
            else {
                filteredLocalGroups.add( eachLocalGroup );
                portalIds.add( eachLocalGroup.getPortalId() );
            }
        }

        return filteredLocalGroups;
    }

    /**
     * Matches portal ids ignoring case. When nothing matches, a blank Group is saved first, so the
     * update in updateGroupFields has a stored row to change.
     */
    private Group findOrCreateGroup( DatabaseWrapper wrapper, ChoirGroup remoteGroup, List<Group> localGroups ) {
        Group localGroup = null;
        for (Group eachLocalGroup : localGroups ) {
            if ( eachLocalGroup.getPortalId() != null && eachLocalGroup.getPortalId().equalsIgnoreCase( remoteGroup.id ) ) {
                localGroup = eachLocalGroup;
                break;
            }
        }
        if ( localGroup == null ) {
            localGroup = new Group();
            localGroup.save( wrapper );
        }
        return localGroup;
    }

    /**
     * Portal id, name and logo URL are overwritten from the remote group on every sync, so local
     * changes to these fields do not survive a sync.
     */
    private void updateGroupFields(DatabaseWrapper wrapper, ChoirGroup remoteGroup, Group localGroup ) {
        localGroup.setPortalId( remoteGroup.id );
        localGroup.setName( remoteGroup.name );
        localGroup.setLogoUrl( remoteGroup.logoUrl );

        localGroup.update( wrapper );
    }
}
