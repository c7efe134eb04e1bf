/*
 * Names a default state plus start and finish stages for recording and playback.
 */
package online.talberex.lib.ui

enum class State {
    DEFAULT, RECORD_START, RECORD_FINISH, PLAY_START, PLAY_FINISH,
}
