package id.obnemex.mobile.kios

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Catat waktu setiap kejadian pointer (lewat pass .Initial) tanpa mengonsumsinya,
// sehingga tombol di bawah tetap menerima tap normal.
suspend fun AwaitPointerEventScope.pantauSentuh(
    terakhirSentuh: MutableLongState,
) {
    // Never returns by itself; it ends only when the surrounding coroutine is cancelled.
    while (true) {
        awaitPointerEvent(PointerEventPass.Initial)
        // Every event kind, including moves and releases, counts as a touch.
        terakhirSentuh.longValue = System.currentTimeMillis()
    }
}
