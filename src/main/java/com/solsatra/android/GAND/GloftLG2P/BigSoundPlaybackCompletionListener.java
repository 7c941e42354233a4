/*
 * Adds nothing. It behaves exactly as BigSoundCompletionListener and writes into bigStates on
 * completion.
 */
package com.solsatra.android.GAND.GloftLG2P;

class BigSoundPlaybackCompletionListener extends BigSoundCompletionListener {
}
