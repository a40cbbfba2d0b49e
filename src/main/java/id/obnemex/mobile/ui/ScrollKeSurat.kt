/*
 * Animates gulir to the pixel offset in posSurat, suspending until done.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

suspend fun scrollKeSurat(gulir: ScrollState, posSurat: MutableIntState) {
    gulir.animateScrollTo(posSurat.intValue)
}
