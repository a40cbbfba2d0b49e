/*
 * Animates gulir to the pixel offset in posBantuan, suspending until done.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

suspend fun scrollKeBantuan(gulir: ScrollState, posBantuan: MutableIntState) {
    gulir.animateScrollTo(posBantuan.intValue)
}
