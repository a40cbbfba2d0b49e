package id.obnemex.mobile.sekdes

// Jenis surat yang umum dibuat desa; pilihan cepat di editor template.
val JENIS_UMUM = listOf(
    "Surat Keterangan Domisili", "Surat Keterangan Tidak Mampu", "Surat Keterangan Usaha",
    "Surat Pengantar SKCK", "Surat Keterangan Kelahiran", "Surat Keterangan Kematian",
)
