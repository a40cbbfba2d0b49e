package id.obnemex.mobile.nfc

import android.app.Activity
import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * NfcHub — menjembatani pembacaan kartu NFC lewat reader mode di
 * foreground ke layar Compose yang sedang mendengarkan.
 *
 * Alurnya:
 *  - NfcHub.mulai(activity) → pakai enableReaderMode.
 *  - Kartu ditempel → ID mentah-nya diubah ke hex →
 *    NfcHub.kartu.tryEmit(hex).
 *  - Layar yang memanggil DengarNfc mendapat nilainya.
 *  - NfcHub.berhenti(activity) → lepas reader mode.
 */
object NfcHub {
    /**
     * No replay, so UIDs tapped while no screen collects are lost. The buffer of 4 lets tryEmit
     * succeed without suspending; once full, further UIDs are dropped.
     */
    val kartu = MutableSharedFlow<String>(extraBufferCapacity = 4)

    fun tersedia(ctx: Context): Boolean = NfcAdapter.getDefaultAdapter(ctx) != null
    fun menyala(ctx: Context): Boolean = NfcAdapter.getDefaultAdapter(ctx)?.isEnabled == true

    /** Why no card can be read on this device now (it has no NFC, or NFC is off), or null when one can. */
    fun kendala(ctx: Context): String? = when {
        !tersedia(ctx) -> "Perangkat ini tidak punya NFC, jadi kartu tidak bisa dibaca di sini."
        !menyala(ctx) -> "NFC perangkat ini mati. Nyalakan NFC di Pengaturan untuk membaca kartu."
        else -> null
    }

    /** Mengaktifkan reader mode; kegagalan diabaikan. */
    fun mulai(activity: Activity) {
        val adapter = NfcAdapter.getDefaultAdapter(activity) ?: return
        val flag = NfcAdapter.FLAG_READER_NFC_A or
                NfcAdapter.FLAG_READER_NFC_B or
                NfcAdapter.FLAG_READER_NFC_F or
                NfcAdapter.FLAG_READER_NFC_V or
                // Only the tag ID is used, so the NDEF probe is skipped.
                NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK
        val opsi = Bundle().apply {
            // Presence check runs every 300 ms.
            putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300)
        }
        runCatching {
            adapter.enableReaderMode(activity, { tag -> readTag(tag) }, flag, opsi)
        }
    }

    private fun readTag(tag: Tag) {
        // Two uppercase hex digits per byte, e.g. bytes 0x04, 0xA1 give "04A1".
        val uid = tag.id?.joinToString("") { "%02X".format(it) } ?: ""
        // An empty or null ID is never emitted.
        if (uid.isNotEmpty()) kartu.tryEmit(uid)
    }

    /** Mematikan reader mode; kegagalan diabaikan. */
    fun berhenti(activity: Activity) {
        runCatching { NfcAdapter.getDefaultAdapter(activity)?.disableReaderMode(activity) }
    }
}
