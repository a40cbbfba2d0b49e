package id.obnemex.mobile.wajah

// Data wajah yang disimpan: versi skema, metode, dan daftar sampel ciri.
data class DataWajah(
    val v: Int = 1,                     // versi skema
    val metode: String = "kontur-mlkit-v1",
    val sampel: List<List<Float>> = emptyList(),   // tiap sampel = vektor ciri (titik x,y ternormalisasi)
)
