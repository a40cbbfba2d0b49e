/*
 * Supplies the two items of an add menu, where each click writes false to the shared menu state
 * and then puts a fresh object into one form state. The caller owns all three MutableStates, so
 * the same form states can carry other values when set elsewhere.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.obnemex.mobile.data.Akun
import id.obnemex.mobile.data.Kios

@Composable
internal fun ColumnScope.MenuTambahContent(
    menuTambahState: MutableState<Boolean>,
    formKiosState: MutableState<Kios?>,
    formAkunState: MutableState<Akun?>,
) {
    // The new Kios comes from its default constructor, so every field starts at its default value.
    // The icon's content description is null because the text label names the item.
    DropdownMenuItem(
        text = { Text("Sekolah") },
        onClick = {
            menuTambahState.value = false
            formKiosState.value = Kios()
        },
        leadingIcon = { Icon(Icons.Outlined.School, null) }
    )
    // The new Akun has peran preset to "sekdes", so the account form starts with that role already
    // filled.
    DropdownMenuItem(
        text = { Text("Akun (Sekdes)") },
        onClick = {
            menuTambahState.value = false
            formAkunState.value = Akun(peran = "sekdes")
        },
        leadingIcon = { Icon(Icons.Outlined.AlternateEmail, null) }
    )
}
