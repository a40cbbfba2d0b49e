/*
 * Reusable card, header and empty/error building blocks shared by the screens. Kartu is the base
 * surface: a rounded, shadowed white column that becomes clickable only when a handler is given.
 * StatKartu and KartuPerhatian are built on it, and most of the other pieces copy its
 * rounded-corner look. Colours come from Warna and from the composition locals LocalGradasi,
 * LocalAksen and LocalKembali, which are read during composition, so the same component changes
 * with whatever theme the caller provides. Galat reuses Kosong and adds a retry button, so load
 * failures look like empty states.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material.icons.rounded.NotificationImportant
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Perhatian

/* =====================================================================
   Kartu, kepala halaman, dan keadaan kosong/galat.
   ===================================================================== */

/** Kartu putih bersudut bulat; seluruh kartu bisa ditekan bila [onClick] ada. */
@Composable
fun Kartu(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    pad: Dp = 16.dp,
    isi: @Composable ColumnScope.() -> Unit,
) {
    // One shape serves both the shadow and the clip, so the shadow follows the same 22dp rounded
    // outline as the white surface.
    val bentuk = RoundedCornerShape(22.dp)
    // Modifier order matters here. The shadow comes before the clip so it is drawn outside the
    // clipped area. The clip comes before the background and clickable, so both the white fill and
    // the ripple stay rounded. Padding comes last, so the tap area covers the whole card. When
    // onClick is null the let leaves the chain unchanged, so the card gets no ripple or click
    // semantics. The caller's modifier is applied first, so any padding it carries sits outside
    // the shadow.
    Column(
        modifier
            .shadow(8.dp, bentuk, ambientColor = Warna.biru.copy(alpha = 0.12f), spotColor = Warna.biru.copy(alpha = 0.12f))
            .clip(bentuk)
            .background(Warna.putih)
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(pad),
        content = isi,
    )
}

/** Judul kartu dengan ubin ikon (atau garis aksen bila tanpa ikon) dan isi kanan opsional. */
@Composable
fun KepalaKartu(
    judul: String,
    ikon: ImageVector? = null,
    warna: Color = Warna.biru,
    latar: Color = Warna.biru50,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    // The bottom padding of 8dp separates the header from the card content that follows it.
    Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // With an icon, the title gets a tile that uses warna and latar. Without one, it gets a
        // 4×18dp pill bar in warna, and latar is then unused.
        if (ikon != null) IkonUbin(ikon, warna, latar, 36.dp, 12.dp)
        else Box(Modifier.width(4.dp).height(18.dp).clip(RoundedCornerShape(50)).background(warna))
        Spacer(Modifier.width(10.dp))
        // weight(1f) lets the title take all remaining width, which pushes the trailing content to
        // the right edge.
        Text(judul, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
        // trailing receives this RowScope, so it can use weight or align inside the header row.
        trailing?.invoke(this)
    }
}

/**
 * Kepala halaman bergradasi (gradasi peran bila [gradasi] null) dengan latar hidup, tombol
 * kembali dari [LocalKembali], judul, [sub], aksi [kanan], lalu [isi] di bawahnya.
 */
@Composable
fun KepalaHalaman(
    judul: String,
    sub: String,
    gradasi: Brush? = null,
    kanan: (@Composable RowScope.() -> Unit)? = null,
    isi: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // When no back action is provided (null), the back button and its spacer are both left out.
    val kembali = LocalKembali.current
    // Only the bottom corners are rounded. The gradasi argument wins over the locally provided
    // role gradient.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp))
            .background(gradasi ?: LocalGradasi.current),
    ) {
        // matchParentSize makes the background fill whatever size the column below gives the Box,
        // without affecting how the Box is measured.
        LatarHidup(Modifier.matchParentSize())
        // statusBarsPadding moves the text below the status bar while the gradient still extends
        // behind it.
        Column(Modifier.statusBarsPadding().padding(start = 18.dp, end = 18.dp, top = 12.dp, bottom = 20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (kembali != null) {
                    TombolKaca(Icons.AutoMirrored.Rounded.ArrowBack, "Kembali", kembali)
                    Spacer(Modifier.width(12.dp))
                }
                // The weighted column fills the space between the back button and the kanan
                // actions, so long titles do not push the actions off screen.
                Column(Modifier.weight(1f)) {
                    Text(judul, color = Color.White, style = MaterialTheme.typography.headlineSmall)
                    Text(sub, color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodyMedium)
                }
                kanan?.invoke(this)
            }
            // The 16dp gap is added only when isi exists, so a header without isi ends right after
            // the subtitle row.
            if (isi != null) {
                Spacer(Modifier.height(16.dp))
                isi()
            }
        }
    }
}

/** Judul bagian dengan tautan aksi di kanan (mis. "Lihat semua"). */
@Composable
fun JudulBagian(
    judul: String,
    modifier: Modifier = Modifier,
    aksi: String? = null,
    onAksi: (() -> Unit)? = null,
) {
    // The title is weighted, so the action link always sits at the right end.
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(judul, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
        // The link appears only when both the label and its handler are non-null; providing just
        // one of them shows nothing. The padding comes after clickable, so it enlarges the tap
        // area, and the clip rounds the ripple.
        if (aksi != null && onAksi != null) Text(
            aksi,
            color = LocalAksen.current,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.clip(RoundedCornerShape(50)).clickable(onClick = onAksi)
                .padding(horizontal = 8.dp, vertical = 4.dp),
        )
    }
}

/** Kartu angka statistik: ikon, nilai besar, judul, dan keterangan. */
@Composable
fun StatKartu(
    ikon: ImageVector,
    judul: String,
    nilai: String,
    modifier: Modifier,
    ket: String,
    warna: Color,
    onClick: () -> Unit,
) {
    // onClick goes to Kartu, so the whole stat card responds to a tap, with tighter 14dp padding.
    Kartu(modifier, onClick, pad = 14.dp) {
        // The tile background is the accent colour at 12% alpha, so each stat card's tile matches
        // its icon colour.
        IkonUbin(ikon, warna, warna.copy(alpha = 0.12f), 38.dp, 12.dp)
        Spacer(Modifier.height(10.dp))
        // The value is limited to one line with the default clip overflow, so very long numbers
        // are cut off rather than wrapped.
        Text(nilai, style = MaterialTheme.typography.headlineSmall, maxLines = 1)
        Text(judul, color = Warna.teks2, style = MaterialTheme.typography.labelLarge)
        // The description may use up to two lines before being cut with an ellipsis.
        Text(ket, color = Warna.redup, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** Kotak ringkas tembus pandang untuk dipasang di atas kepala halaman bergradasi. */
@Composable
fun RingkasKaca(label: String, nilai: String, modifier: Modifier, onClick: () -> Unit) {
    // A 14% white fill over the gradient header gives the translucent look. The clip comes before
    // clickable so the ripple is rounded.
    Column(
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = 0.14f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        // The label is limited to one line with an ellipsis. The value below it is also one line
        // but is clipped.
        Text(label, color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(nilai, color = Color.White, style = MaterialTheme.typography.titleMedium, maxLines = 1)
    }
}

/** Kartu "Perlu perhatian": tiap butir bisa ditekan untuk menuju tindakannya. */
@Composable
fun KartuPerhatian(items: List<Perhatian>, onAction: (Perhatian) -> Unit) {
    // The card itself is not clickable; each item row handles its own tap.
    Kartu(Modifier.fillMaxWidth()) {
        KepalaKartu("Perlu perhatian", Icons.Rounded.NotificationImportant, Warna.statusKuning, Warna.statusKuning50)
        // A divider is drawn only before items after the first, so n items get n − 1 dividers. An
        // empty list shows only the header.
        items.forEachIndexed { i, p ->
            if (i > 0) Garis()
            // The rounded clip shapes the ripple, and the vertical padding after clickable is part
            // of the tap area.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { onAction(p) }.padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(p.judul, style = MaterialTheme.typography.titleSmall)
                    // A blank keterangan leaves out the second line entirely.
                    if (p.keterangan.isNotBlank()) Text(p.keterangan, color = Warna.redup, style = MaterialTheme.typography.bodySmall)
                }
                Icon(Icons.Rounded.ChevronRight, null, tint = Warna.samar)
            }
        }
    }
}

/** Kartu aksi besar bergradasi dengan ajakan [cta]; seluruh kartu bisa ditekan. */
@Composable
fun KartuAksiBesarUmum(ikon: ImageVector, judul: String, ket: String, cta: String, onClick: () -> Unit) {
    // The background always comes from LocalGradasi, so this card follows the current role
    // gradient and has no parameter to override it.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(LocalGradasi.current)
            .clickable(onClick = onClick)
            .padding(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IkonUbin(ikon, Color.White, Color.White.copy(alpha = 0.18f), 46.dp, 15.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(judul, color = Color.White, style = MaterialTheme.typography.titleMedium)
                Text(ket, color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(Modifier.height(14.dp))
        // The white CTA pill has no click handler of its own; taps reach the enclosing column's
        // onClick.
        Row(
            Modifier.clip(RoundedCornerShape(50)).background(Color.White).padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(cta, color = Warna.biru, style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.width(6.dp))
            Icon(Icons.AutoMirrored.Rounded.ArrowForward, null, Modifier.size(16.dp), tint = Warna.biru)
        }
    }
}

/** Keadaan kosong: ikon, judul, keterangan opsional, dan isi tambahan (mis. tombol). */
@Composable
fun Kosong(
    ikon: ImageVector,
    judul: String,
    ket: String? = null,
    isi: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // The white card keeps the dark text readable on any background, including the camera's
    // dark one.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(Warna.putih)
            .padding(horizontal = 24.dp, vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon takes the accent colour from LocalAksen, on a fixed light-blue tile.
        IkonUbin(ikon, LocalAksen.current, Warna.biru50, 64.dp, 22.dp)
        Spacer(Modifier.height(14.dp))
        Text(judul, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        // A null ket leaves out both the 4dp spacer and the text, so the judul sits directly above
        // any isi.
        if (ket != null) {
            Spacer(Modifier.height(4.dp))
            Text(ket, color = Warna.redup, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        }
        if (isi != null) {
            Spacer(Modifier.height(16.dp))
            isi()
        }
    }
}

/** Pesan galat muat dengan tombol coba lagi. */
@Composable
fun Galat(pesan: String, muatUlang: () -> Unit) {
    // The outer 18dp padding separates the white error card from the screen edges. The retry
    // button simply calls muatUlang.
    Box(Modifier.padding(18.dp)) {
        Kosong(Icons.Rounded.CloudOff, "Gagal memuat", pesan) {
            TombolKedua("Coba lagi", muatUlang, ikon = Icons.Rounded.Refresh)
        }
    }
}
