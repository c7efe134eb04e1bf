package online.talberex.lib.ui

const val VOICE_FILE_PATH = "voiceFilePath"

/**
 * The two request codes differ, so their results can be told apart.
 */
const val REQ_TO_SETTING = 4097

const val REQ_VOICE_ANS = 26265
