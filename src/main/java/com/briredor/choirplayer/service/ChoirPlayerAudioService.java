/*
 * Bound service that wraps one audio engine obtained in onCreate and exposes it through the
 * binder, which is also handed to PlayableHolder for callers that do not bind. A client's
 * loadPlayable asks PlayableRepository to load by id with a PlayableLoadCallback holding this
 * service. The package-private play methods take a PlayRequest and turn the parts and their
 * configs into per-part volumes, tempo and pitch before starting the engine. Almost every other
 * binder method forwards straight to the engine, and the playing notification moves the service
 * into and out of the foreground.
 */
package com.briredor.choirplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.data.PlayableRepository;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.logging.PlaybackConverter;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPartConfig;
import com.briredor.choirplayer.model.Parts;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayer.util2.PartUtils;
import com.briredor.choirplayers.R;

import java.io.File;
import java.util.List;

/**
 * Started by the application, this service owns the audio engine (SuperpoweredAudioPlayer) and
 * publishes its binder through PlayableHolder. Playables are loaded by id and started with the part
 * configs of their performance or set list entry.
 */
public class ChoirPlayerAudioService extends Service {

    public static final String TAG = "ChoirPlayerAudioService";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 2;

    final SetListRepository setListRepository = SetListRepository.getInstance();
    private final AudioServiceBinder binder = new AudioServiceBinder();
    /**
     * Assigned in onCreate; every binder method dereferences it, so the binder is usable only
     * after onCreate has run.
     */
    private SuperpoweredAudioPlayer player;
    /**
     * Fallback title for the playing notification when showPlayingNotification gets null; when
     * this is null as well, the app name is shown.
     */
    private String trackTitle;

    @Override
    public void onCreate() {
        super.onCreate();
        player = SuperpoweredAudioPlayer.getCurrent(this);
        // Published only after the engine exists, so whoever gets the binder from the holder never
        // finds player unset.
        PlayableHolder.getHolder().setBinder(binder);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // ignored, so starting it again changes nothing.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The binder is withdrawn before the engine is cleaned up, so PlayableHolder stops handing
        // out a binder whose engine is being released.
        PlayableHolder.getHolder().setBinder(null);
        player.cleanUp();
        super.onDestroy();
    }

    /**
     * Parts start at full volume, except click parts, which start muted.
     */
    private static int[] defaultVolumes(List<? extends IPart> parts) {
        // One entry per part in list order, so index i is the volume of parts.get(i); an empty
        // list gives an empty array.
        int[] volumes = new int[parts.size()];
        for (int i = 0; i < volumes.length; i++) {
            volumes[i] = parts.get(i).isClick() ? 0 : 100;
        }
        return volumes;
    }

    void playWithMutedParts(PlayRequest request, List parts) {
        // Starts with defaults only: normal tempo 1.0, no pitch shift, and only click parts muted.
        start(request, defaultVolumes(parts), 1.0, 0);
    }

    /**
     * Configs are keyed by engine part index; a muted part, or any other part while one is soloed,
     * plays at 0. The pseudo-parts PART_PITCH and PART_SPEED hold pitch and tempo as percents.
     */
    void playWithPartConfigs(PlayRequest request, List<? extends IPart> parts, List<? extends IPartConfig> partConfigs) {
        // First pass: solo is on if any config with a part index of 0 or more is soloed; configs
        // with negative indexes never turn solo on.
        boolean solo = false;
        for (IPartConfig config : partConfigs) {
            solo |= config.getPart() >= 0 && config.isSolo();
        }
        int[] volumes = defaultVolumes(parts);
        for (int i = 0; i < volumes.length; i++) {
            // A part with no config keeps its default volume unless some part is soloed, in which
            // case it is silenced.
            IPartConfig config = PartUtils.findPart(partConfigs, i);
            if (config != null) {
                // Example: configs {part 0: volume 80, solo} and {part 1: volume 60} with none for
                // part 2 give 80, 0, 0; without the solo they give 80, 60 and part 2's default.
                volumes[i] = config.isMute() || (solo && !config.isSolo()) ? 0 : config.getVolume();
            } else if (solo) {
                volumes[i] = 0;
            }
        }
        // A missing speed or pitch config leaves tempo at 1.0 and pitch at 0.
        IPartConfig speed = PartUtils.findPart(partConfigs, Parts.PART_SPEED);
        IPartConfig pitch = PartUtils.findPart(partConfigs, Parts.PART_PITCH);
        start(request, volumes,
                speed != null ? PlaybackConverter.percentToRate(speed.getVolume()) : 1.0,
                pitch != null ? PlaybackConverter.percentToPitch(pitch.getVolume()) : 0);
    }

    void playPlayable(PlayRequest request) {
        // Uses the engine's shorter overload, with no volumes, time stretch or pitch passed.
        player.playPlayable(request.playableId, request.partLocalPaths, request.partOffsets, request.partPerformances, request.originalPitch);
    }

    private void start(PlayRequest request, int[] volumes, double timeStretch, double pitch) {
        // Shared end point of both config-based play methods: the request's arrays plus the
        // computed volumes, time stretch and pitch go to the engine in one call.
        player.playPlayable(request.playableId, request.partLocalPaths, request.partOffsets, request.partPerformances, request.originalPitch, volumes, timeStretch, pitch);
    }

    private Notification buildPlayingNotification(String title) {
        Intent intent = new Intent(this, RootActivity.class);
        // Tapping the notification opens RootActivity with this boolean extra set.
        intent.putExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAYER", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // Channels exist only from Android O; creating one with an existing id does not add a
        // second, so it is done on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user cannot swipe it away while the service is in the foreground.
        return new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * The engine arguments of one playable, as PlayableLoadCallback reads them.
     */
    class PlayRequest {
        final String playableId;
        final String[] partLocalPaths;
        final int[] partOffsets;
        final boolean[] partPerformances;
        final double[] originalPitch;

        /**
         * The arrays are kept as given, not copied.
         */
        PlayRequest(String playableId, String[] partLocalPaths, int[] partOffsets, boolean[] partPerformances, double[] originalPitch) {
            this.playableId = playableId;
            this.partLocalPaths = partLocalPaths;
            this.partOffsets = partOffsets;
            this.partPerformances = partPerformances;
            this.originalPitch = originalPitch;
        }
    }

    /**
     * What the screens call. Times are in ms; seekTo takes the seek bar's percent.
     */
    public class AudioServiceBinder extends Binder {

        public void addPlayerListener(SuperpoweredAudioPlayer.PlayerListener listener) {
            player.addSuperpoweredAudioPlayerListener(listener);
        }

        public void removePlayerListener(SuperpoweredAudioPlayer.PlayerListener listener) {
            player.removeSuperpoweredAudioPlayerListener(listener);
        }

        public void loadPlayable(String playableId) {
            // This only starts the load; playback begins, if at all, from the callback, which
            // holds this service and the requested id.
            PlayableRepository.getInstance().loadPlayable(playableId, new PlayableLoadCallback(ChoirPlayerAudioService.this, playableId));
        }

        public String getPlayableId() {
            return player.getPlayableId();
        }

        public void clearPlayable() {
            player.clearPlayable();
        }

        public void reset() {
            // Same engine call as clearPlayable.
            player.clearPlayable();
        }

        public void prepare(boolean play) {
            // prepare, resume and setPlayPause all pass their flag to the same engine toggle; play
            // and stop pass true and false.
            player.setPlayPause(play);
        }

        public boolean isPlaying() {
            return player.getPlayingState();
        }

        public void setPlayPause(boolean play) {
            player.setPlayPause(play);
        }

        public void play() {
            player.setPlayPause(true);
        }

        public void resume(boolean play) {
            player.setPlayPause(play);
        }

        public void stop() {
            player.setPlayPause(false);
        }

        public void stopPlayBack() {
            player.stopPlayBack();
        }

        /**
         * Leaves the foreground state the playing notification put the service in.
         */
        public void stopService() {
            // Also removes the notification (true), but does not call stopSelf, so the started
            // service keeps running.
            stopForeground(true);
        }

        public void setTrackTitle(String title) {
            trackTitle = title;
        }

        public void clearTrackTitle() {
            trackTitle = null;
        }

        public void showPlayingNotification(String title) {
            // startForeground shows the notification under a fixed id and puts the service in the
            // foreground; calling again with another title replaces that same notification.
            startForeground(NOTIFICATION_ID, buildPlayingNotification(title != null ? title : trackTitle));
        }

        public void onClientResumed() {
            player.enteredForeground();
        }

        public void onClientPaused() {
            player.enteredBackground();
        }

        public double getCurrentTime() {
            return player.getCurrentTime();
        }

        public int getTotalTime() {
            return player.getTotalTime();
        }

        public void seekTo(double percent) {
            // The percent becomes engine time: with a total of 200000 ms, 25 gives 50000.
            player.seekTo(percent / 100 * player.getTotalTime());
        }

        public void seekNow() {
            player.seekNow();
        }

        public void setLoop(boolean loop) {
            player.setLoop(loop);
        }

        public boolean isLooping() {
            return player.playerIsLooping();
        }

        public void setLoopPoints(float start, float end) {
            player.setLoopPoints(start, end);
        }

        public double getPitch() {
            return player.getPitch();
        }

        public void setPitch(Double pitch) {
            player.setPitch(pitch);
        }

        public double getTimeStretch() {
            return player.getTimeStretch();
        }

        public void setTempo(Double rate) {
            player.setTimeStretch(rate);
        }

        public void setPerformance(int part, boolean performance) {
            player.setPerformance(part, performance);
        }

        public void setVolume(int part, int volume) {
            player.setVolume(part, volume);
        }

        public void setPartOffset(int part, int offset) {
            player.setOffset(part, offset);
        }

        public void setRecordingFile(File file) {
            player.prepareRecording(file);
        }

        public void setRecording(boolean recording) {
            // One flag covers both directions: true starts recording, false finishes it;
            // discarding goes through cancelRecording instead.
            if (recording) {
                player.startRecording();
            } else {
                player.finishRecording();
            }
        }

        public void cancelRecording() {
            player.cancelRecording();
        }
    }
}
