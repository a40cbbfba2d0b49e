package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.idArg

/** Naikkan kunci segar supaya daftar paksa-muat ulang. */
class TemplateScreenIncrement(
    private val nav: NavHostController,
    private val segarTemplate: MutableIntState,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(e: NavBackStackEntry) {
        val i = e.idArg()
        // Remembered without keys, so the lambda instance stays the same across recompositions.
        // Calling it bumps the counter whose value is passed here as the refresh key.
        AksiTemplate(i, nav, segarTemplate.intValue, remember { { segarTemplate.intValue++ } })
    }
}
