/*
 * Static factories and setters that configure Android platform objects: notification channels at
 * three importance levels, an audio focus request builder for short phrases, BLE scan settings and
 * a FlutterView autofill flag. TtsManager builds its focus request through newAudioFocusBuilder
 * and withoutDelayedFocus, and TtsUtteranceListener gives it back through abandonFocus.
 */
package app.alert;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.le.ScanSettings;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.view.View;

import io.flutter.embedding.android.FlutterView;

public abstract class AndroidHelpers {

    /**
     * Low importance keeps this channel's notifications silent, which suits a long-running
     * background scan.
     */
    public static NotificationChannel createBleChannel(String channelId) {
        return new NotificationChannel(
                channelId,
                "BLE Scanner Channel",
                NotificationManager.IMPORTANCE_LOW
        );
    }

    public static NotificationChannel createLocationChannel(String channelId) {
        return new NotificationChannel(
                channelId,
                "iWolf Location Service",
                NotificationManager.IMPORTANCE_LOW
        );
    }

    /**
     * The channel id is fixed, so every call describes the same channel; default importance lets
     * its notifications make a sound.
     */
    public static NotificationChannel createFeedbackChannel() {
        return new NotificationChannel(
                "iWolfTestFeedback",
                "Norvale Ensayo – Feedback",
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    /**
     * High importance lets alert notifications make a sound and show as heads-up notifications.
     */
    public static NotificationChannel createAlertChannel(String channelId) {
        return new NotificationChannel(
                channelId,
                "Canal de Alertas NORVALE",
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    /**
     * AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK asks for short focus during which other audio may keep
     * playing at a lower volume.
     */
    public static AudioFocusRequest.Builder newAudioFocusBuilder() {
        return new AudioFocusRequest.Builder(
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
        );
    }

    /**
     * With delayed gain refused, requestAudioFocus answers granted or failed at once and never
     * delayed.
     */
    public static AudioFocusRequest.Builder withoutDelayedFocus(AudioFocusRequest.Builder b) {
        return b.setAcceptsDelayedFocusGain(false);
    }

    /**
     * The description text only fits the BLE scanner channel, so this goes with createBleChannel.
     */
    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription(
                "Notificaciones para el escaneo BLE en segundo plano"
        );
    }

    /**
     * PHY selection only takes effect when legacy mode is off; see setLegacyMode.
     */
    public static void setPhyAll(ScanSettings.Builder builder) {
        builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
    }

    public static void setLegacyMode(ScanSettings.Builder builder, boolean legacy) {
        builder.setLegacy(legacy);
    }

    public static void abandonFocus(
            AudioManager manager,
            AudioFocusRequest request
    ) {
        // The request passed in must be the same object that was granted, which is why TtsManager
        // keeps it in focusRequest.
        manager.abandonAudioFocusRequest(request);
    }

    public static void setAutofillImportant(FlutterView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

}
