/*
 * Loads one notification sound into a SoundPool when constructed and plays it at the notification
 * stream's relative volume.
 */
package net.evdevik.cmsframework.audio

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import net.evdevik.cmsframework.R

class AudioPlayer(context: Context) {
    val streamVolume: Float
    val soundPool: SoundPool
    val newNotificationSound: Int

    init {
        // Get the AudioManager
        val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION).toFloat()
        // Fraction of the maximum volume, for example 5 of 7 gives about 0.71. It is read once, so
        // later volume changes are ignored.
        streamVolume = volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)

        // Allows at most one stream at a time.
        soundPool = SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0)

        newNotificationSound = soundPool.load(context, R.raw.new_notification, 1);
    }

    fun playNewNotification() {
        soundPool.play(newNotificationSound, streamVolume, streamVolume, 1, 0, 1f)
    }
}
