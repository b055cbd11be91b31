/*
 * Attaches recordings and part configs to a new performance while
 * PerformanceRepository.createPerformance saves it. The before step hands the performance back
 * unchanged through passThrough. The after step writes one link per recording and saves each part
 * config in the same database wrapper. The raw lists are captured at construction and read only
 * when after runs.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.PerformancePartConfig;
import com.briredor.choirplayer.model.db.Recording;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

class PerformanceAssociator implements BaseRepository.TransactionCallback {
    final PerformanceRepository owner;
    /**
     * Raw list, cast to List<Recording> in saveAssociations; any other element type throws
     * ClassCastException inside the transaction.
     */
    final List recordings;
    /**
     * Raw list, cast to List<PerformancePartConfig> in saveAssociations, with the same
     * element-type rule as recordings.
     */
    final List partConfigs;

    PerformanceAssociator(PerformanceRepository performanceRepository, List recordings, List partConfigs) {
        this.owner = performanceRepository;
        this.recordings = recordings;
        this.partConfigs = partConfigs;
    }

    @Override
    public Object before(DatabaseWrapper db, Object object) {
        Performance performance = (Performance) object;
        passThrough(db, performance);
        return performance;
    }

    @Override
    public void after(DatabaseWrapper db, Object object) {
        saveAssociations(db, (Performance) object);
    }

    public void saveAssociations(DatabaseWrapper db, Performance performance) {
        for (Recording recording : (List<Recording>) recordings) {
            BaseModel association = performance.associateRecording(recording);
            // associateRecording may return null, and then nothing is written for that recording.
            // An empty list writes no links.
            if (association != null) {
                association.save(db);
            }
        }
        for (PerformancePartConfig performancePartConfig : (List<PerformancePartConfig>) partConfigs) {
            // The config is added to the performance before it is saved, so the config row is
            // written after it has been tied to the performance.
            performance.addPartConfig(performancePartConfig);
            performancePartConfig.save(db);
        }
    }

    public Performance passThrough(DatabaseWrapper db, Performance performance) {
        return performance;
    }
}
