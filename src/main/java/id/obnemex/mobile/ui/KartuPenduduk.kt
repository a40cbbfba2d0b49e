/*
 * Two cards that show one Penduduk's fields as BarisInfo rows inside Kartu. Optional parts are
 * joined into single rows, and each aid program code is turned into an icon row.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Penduduk

/** Kartu data warga sesuai KTP. */
@Composable
fun KartuDataKtp(pend: Penduduk) {
    Kartu(Modifier.fillMaxWidth()) {
        KepalaKartu("Data KTP", Icons.Rounded.Badge)
        BarisInfo("Nama", pend.nama)
        BarisInfo("NIK", pend.nik)
        BarisInfo("No. KK", pend.noKk)
        // listOfNotNull drops missing parts, and tanggalLahirTeks is preferred over tanggalLahir.
        // For example, a place with both dates null gives just the place. If every part is null,
        // the row receives an empty string.
        BarisInfo("Tempat, tgl lahir", listOfNotNull(pend.tempatLahir, pend.tanggalLahirTeks ?: pend.tanggalLahir).joinToString(", "))
        BarisInfo("Jenis kelamin", pend.jenisKelamin)
        BarisInfo("Golongan darah", pend.golonganDarah)
        // RT and RW are added with their labels only when present. For example, alamat "Jl. A"
        // with rt "01" and rw null gives "Jl. A, RT 01".
        BarisInfo("Alamat", listOfNotNull(pend.alamat, pend.rt?.let { "RT $it" }, pend.rw?.let { "RW $it" }).joinToString(", "))
        BarisInfo("Agama", pend.agama)
        BarisInfo("Status perkawinan", pend.statusPerkawinan)
        BarisInfo("Pekerjaan", pend.pekerjaan)
        BarisInfo("Kewarganegaraan", pend.kewarganegaraan)
    }
}

/** Kartu bantuan sosial warga: desil, status ekonomi, dan program yang diterima. */
@Composable
fun KartuBantuan(pend: Penduduk) {
    Kartu(Modifier.fillMaxWidth()) {
        KepalaKartu("Bantuan sosial", Icons.Rounded.VolunteerActivism, Warna.hijau, Warna.hijau50)
        // A null desil passes null to the row. For desil 3 with no kelompokDesil, the label is
        // KETERANGAN_DESIL[2]. An out-of-range desil such as 0 makes getOrElse return "", which
        // gives "Desil 0 · ".
        BarisInfo("Desil", pend.desil?.let { d -> "Desil $d · ${pend.kelompokDesil ?: KETERANGAN_DESIL.getOrElse(d - 1) { "" }}" })
        BarisInfo("Status ekonomi", pend.statusEkonomi)
        // The "none" message and the program rows exclude each other: an empty list shows only the
        // message, and otherwise there is one row per code.
        if (pend.jenisBantuan.isEmpty()) {
            Text("Tidak menerima program bantuan.", Modifier.padding(vertical = 8.dp), color = Warna.redup, style = MaterialTheme.typography.bodyMedium)
        }
        pend.jenisBantuan.forEach { kode ->
            Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                IkonUbin(ikonBantuan(kode), Warna.hijau, Warna.hijau50, 38.dp, 12.dp)
                Spacer(Modifier.width(12.dp))
                Text(labelBantuan(kode), style = MaterialTheme.typography.titleSmall)
            }
        }
    }
}
