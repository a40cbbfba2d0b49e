/*
 * Assembles the app's Material 3 theme. The Jakarta font family feeds the gaya helper, which
 * builds each Typography style, and Skema maps the Warna palette onto Material color roles.
 * TemaObnemex combines both with a fixed set of corner shapes and provides them to its content
 * through MaterialTheme, so composables inside it read these values from MaterialTheme. Top-level
 * values in this file are initialized in file order, so Jakarta already exists when Tipografi uses
 * it.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.obnemex.mobile.R

// FontFamily dari sumber R.font.jakarta_* (satu file per ketebalan).
val Jakarta = FontFamily(
    Font(R.font.jakarta_400, FontWeight.Normal),
    Font(R.font.jakarta_500, FontWeight.Medium),
    Font(R.font.jakarta_600, FontWeight.SemiBold),
    Font(R.font.jakarta_700, FontWeight.Bold),
    Font(R.font.jakarta_800, FontWeight.ExtraBold),
)

/**
 * Line height defaults to 1.4 times the size, truncated to whole sp: size 12 gives 16.8, stored as
 * 16. Every style gets color Warna.teks, so text drawn on dark or colored fills must set its own
 * color.
 */
private fun gaya(
    ukuran: Int,
    tebal: FontWeight,
    tinggi: Int = (ukuran * 1.4).toInt(),
    jarak: Double = 0.0
): TextStyle = TextStyle(
    fontFamily = Jakarta,
    fontWeight = tebal,
    fontSize = ukuran.sp,
    lineHeight = tinggi.sp,
    letterSpacing = jarak.sp,
    color = Warna.teks
)

// Skala tipografi Material 3 berbasis Jakarta.
private val Tipografi = Typography(
    displaySmall   = gaya(30, FontWeight.ExtraBold, 38, -0.5),
    headlineMedium = gaya(26, FontWeight.ExtraBold, 34, -0.4),
    headlineSmall  = gaya(22, FontWeight.Bold, 30, -0.3),
    titleLarge     = gaya(19, FontWeight.Bold, 26, -0.2),
    titleMedium    = gaya(16, FontWeight.Bold, 22),
    titleSmall     = gaya(14, FontWeight.SemiBold, 20),
    bodyLarge      = gaya(15, FontWeight.Normal, 22),
    bodyMedium     = gaya(14, FontWeight.Normal, 20),
    bodySmall      = gaya(12, FontWeight.Medium, 17),
    labelLarge     = gaya(14, FontWeight.SemiBold, 20),
    labelMedium    = gaya(12, FontWeight.SemiBold, 16),
    labelSmall     = gaya(11, FontWeight.SemiBold, 14, 0.3),
)

/**
 * Only a light scheme is defined, and it is applied unconditionally. The surfaceContainer roles
 * are set to putih so containers that Material tints by default stay white, while
 * surfaceContainerHighest matches surfaceVariant at biru50. Roles not named here keep their
 * lightColorScheme defaults.
 */
private val Skema: ColorScheme = lightColorScheme(
    primary = Warna.biru,
    onPrimary = Warna.putih,
    primaryContainer = Warna.biru50,
    onPrimaryContainer = Warna.biruTua,
    secondary = Warna.sian,
    onSecondary = Warna.putih,
    tertiary = Warna.biruTua,
    background = Warna.latar,
    onBackground = Warna.teks,
    surface = Warna.putih,
    onSurface = Warna.teks,
    surfaceVariant = Warna.biru50,
    onSurfaceVariant = Warna.teks2,
    error = Warna.merah,
    outline = Warna.garis2,
    outlineVariant = Warna.garis,
    surfaceContainer = Warna.putih,
    surfaceContainerHigh = Warna.putih,
    surfaceContainerHighest = Warna.biru50,
    surfaceContainerLow = Warna.putih,
)

/**
 * Ignores the system dark setting, so content always gets Skema, Tipografi and the shapes below.
 */
@Composable
fun TemaObnemex(isi: @Composable () -> Unit) {
    // extraSmall is not set, so it keeps the Material default, while the other four radii grow
    // from 12 to 28 dp.
    MaterialTheme(
        colorScheme = Skema,
        shapes = Shapes(
            small = RoundedCornerShape(12.dp),
            medium = RoundedCornerShape(16.dp),
            large = RoundedCornerShape(22.dp),
            extraLarge = RoundedCornerShape(28.dp)
        ),
        typography = Tipografi,
        content = isi,
    )
}
