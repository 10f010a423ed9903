package net.evdevik.cmsframework

import net.evdevik.cmsframework.audio.AudioPlayer

/**
 * Use this interface if your app needs to provide an audio player to the screens.
 */
interface AudioPlayerProvider {
    /**
     * Interface for providing an [AudioPlayer].
     */
    val providedAudioPlayer: AudioPlayer
}
