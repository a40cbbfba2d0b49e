// Stand-in for the app's PHP backend: the routes of the screens the three officer roles share
// (residents, letters, templates, the monthly report and its PDF), computed from the data in memory.
// An officer of a village sees that village's records only; the admin kabupaten sees all.
package stubserver;

import static stubserver.StubServer.angka;
import static stubserver.StubServer.kini;
import static stubserver.StubServer.salah;
import static stubserver.StubServer.teks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RuteLayar {
    private RuteLayar() {}

    static final int PER_HALAMAN = 20;
    static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus",
        "September", "Oktober", "November", "Desember"};

    static void daftar(StubServer s) {
        // ---- Penduduk ----
        s.rute("penduduk/daftar", "petugas", q -> {
            String cari = q.teks("q").toLowerCase(Locale.ROOT), program = q.teks("program"), filter = q.teks("filter"), jk = q.teks("jk");
            Integer desil = q.teks("desil").isEmpty() ? null : q.angka("desil");
            Predicate<JsonObject> cocok = p -> (cari.isEmpty() || (teks(p, "nik") + " " + teks(p, "nama") + " " + teks(p, "alamat")).toLowerCase(Locale.ROOT).contains(cari))
                && (!q.teks("mode").equals("bansos") || !p.getAsJsonArray("jenis_bantuan").isEmpty())
                && (program.isEmpty() || p.getAsJsonArray("jenis_bantuan").toString().contains("\"" + program + "\""))
                && (!filter.equals("tanpa_wajah") || teks(p, "wajah_data") == null)
                && (!filter.equals("tanpa_nfc") || teks(p, "uid_nfc") == null)
                && (desil == null || desil.equals(angka(p, "desil")))
                && (jk.isEmpty() || String.valueOf(teks(p, "jenis_kelamin")).startsWith(jk.equals("L") ? "Laki" : "Perempuan"));
            List<JsonObject> hasil = pilih(s, q, "penduduk", cocok);
            hasil.sort(Comparator.comparing(p -> teks(p, "nama")));
            return halaman(q, hasil.stream().map(p -> penduduk(s, p, false)).toList(), List.of());
        });
        s.rute("penduduk/detail", "petugas", q -> {
            JsonObject p = s.milikDesa(q, "penduduk", "id", "Penduduk tidak ditemukan.");
            JsonObject o = penduduk(s, p, true);
            // Admin kabupaten juga menerima data wajahnya, untuk uji kecocokan di layar Data wajah.
            if ("admin_pusat".equals(teks(q.akun, "role"))) o.add("wajah_data", p.get("wajah_data"));
            return o;
        });
        s.rute("penduduk/foto/simpan", "admin_pusat", q -> {
            JsonObject p = s.cari("penduduk", q.angka("id"), "Penduduk tidak ditemukan.");
            s.foto.put(angka(p, "id"), fotoTerkirim(q));
            p.addProperty("foto_v", StubServer.acak(4));
            p.addProperty("diperbarui", kini());
            s.audit(q, "Mengganti pas foto " + teks(p, "nama"));
            return Map.of("punya_foto", true, "foto_v", teks(p, "foto_v"));
        });
        // Foto profil akun yang masuk; versinya (foto_v) ikut di setiap balasan pengguna.
        s.rute("akun/foto/simpan", "petugas", q -> {
            s.fotoAkun.put(angka(q.akun, "id"), fotoTerkirim(q));
            q.akun.addProperty("foto_v", StubServer.acak(4));
            s.audit(q, "Mengganti foto profil " + teks(q.akun, "nama"));
            return Map.of("punya_foto", true, "foto_v", teks(q.akun, "foto_v"));
        });
        s.rute("akun/foto", "petugas", q -> {
            StubServer.Berkas f = s.fotoAkun.get(q.angka("id"));
            if (f == null) throw new StubServer.Galat(404, "Akun ini belum punya foto.", null);
            return f;
        });

        // ---- Surat ----
        s.rute("surat/daftar", "petugas", q -> {
            String cari = q.teks("q").toLowerCase(Locale.ROOT), filter = q.teks("filter"), jenis = q.teks("jenis");
            String bulan = q.teks("bulan").isEmpty() ? "" : String.format("%04d-%02d", q.angka("tahun"), q.angka("bulan"));
            List<JsonObject> semua = pilih(s, q, "surat", su -> true);
            List<JsonObject> hasil = new ArrayList<>(semua.stream().filter(su -> saringSurat(su, filter)
                && (cari.isEmpty() || (teks(su, "nama") + " " + teks(su, "nik") + " " + teks(su, "nomor_surat") + " " + teks(su, "jenis_surat")).toLowerCase(Locale.ROOT).contains(cari))
                && teks(su, "waktu").startsWith(bulan)
                && (jenis.isEmpty() || jenis.equals(teks(su, "jenis_surat")))).toList());
            hasil.sort(Comparator.comparing((JsonObject su) -> teks(su, "waktu")).reversed());
            return halaman(q, hasil.stream().map(su -> surat(s, su, false)).toList(),
                semua.stream().map(su -> teks(su, "jenis_surat")).distinct().sorted().toList());
        });
        s.rute("surat/detail", "petugas", q -> {
            JsonObject su = s.milikDesa(q, "surat", "id", "Surat tidak ditemukan.");
            return surat(s, su, true);
        });

        // ---- Template ----
        s.rute("template/daftar", "petugas", q -> {
            List<JsonObject> t = pilih(s, q, "template", x -> true);
            t.sort(Comparator.comparing(x -> teks(x, "nama_template")));
            return Map.of("item", t.stream().map(x -> template(s, x, false)).toList(),
                "tag", t.stream().map(x -> teks(x, "jenis_surat")).distinct().sorted().toList());
        });
        s.rute("template/detail", "petugas", q -> {
            JsonObject t = s.milikDesa(q, "template", "id", "Template tidak ditemukan.");
            return template(s, t, true);
        });

        // ---- Laporan ----
        s.rute("laporan", "petugas", q -> laporan(s, q));
        s.rute("laporan/pdf", "petugas", q -> new StubServer.Berkas("laporan.pdf", "application/pdf", pdf(s, q, laporan(s, q))));
    }

    /** Rekaman tabel yang boleh dilihat pemanggil (desanya sendiri; admin kabupaten semua) dan cocok. */
    static List<JsonObject> pilih(StubServer s, StubServer.Permintaan q, String tabel, Predicate<JsonObject> cocok) {
        boolean pusat = "admin_pusat".equals(teks(q.akun, "role"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : s.tabel(tabel)) {
            JsonObject o = e.getAsJsonObject();
            if ((pusat || Objects.equals(angka(q.akun, "desa_id"), angka(o, "desa_id"))) && cocok.test(o)) r.add(o);
        }
        return r;
    }

    /** Satu halaman (parameter hal, mulai 1) dari daftar. */
    static Map<String, Object> halaman(StubServer.Permintaan q, List<?> semua, List<String> jenis) {
        int hal = q.teks("hal").isEmpty() ? 1 : Math.max(1, q.angka("hal"));
        int dari = Math.min(semua.size(), (hal - 1) * PER_HALAMAN), sampai = Math.min(semua.size(), hal * PER_HALAMAN);
        return Map.of("total", semua.size(), "hal", hal, "lagi", sampai < semua.size(),
            "item", semua.subList(dari, sampai), "jenis", jenis);
    }

    /** Saringan chip daftar surat: semua, hari (ini), status, atau kanal (kios, manual, web). */
    static boolean saringSurat(JsonObject su, String f) {
        return switch (f) {
            case "", "semua" -> true;
            case "hari" -> teks(su, "waktu").startsWith(LocalDate.now().toString());
            case "kios", "web" -> f.equals(teks(su, "sumber"));
            case "manual" -> "petugas".equals(teks(su, "sumber"));
            default -> f.equals(teks(su, "status"));
        };
    }

    static String namaDesa(StubServer s, JsonObject r) {
        JsonObject d = s.cariNilai("desa", "id", angka(r, "desa_id"));
        return d == null ? null : teks(d, "nama");
    }

    /** Berkas "foto" yang diunggah, bila gambar tidak kosong sampai 2 MB. */
    static StubServer.Berkas fotoTerkirim(StubServer.Permintaan q) {
        StubServer.Berkas f = q.berkas.get("foto");
        if (f == null || f.isi().length == 0) throw salah("Foto tidak terkirim.");
        if (!f.jenis().startsWith("image/")) throw salah("Berkas harus berupa gambar.");
        if (f.isi().length > 2 * 1024 * 1024) throw salah("Ukuran foto paling besar 2 MB.");
        return f;
    }

    /** Penduduk seperti dibaca aplikasi; [lengkap] menyertakan riwayat suratnya. */
    static JsonObject penduduk(StubServer s, JsonObject p, boolean lengkap) {
        JsonObject o = p.deepCopy();
        o.remove("wajah_data");
        o.addProperty("punya_wajah", teks(p, "wajah_data") != null);
        o.addProperty("punya_nfc", teks(p, "uid_nfc") != null);
        o.addProperty("punya_foto", s.foto.containsKey(angka(p, "id")));
        o.addProperty("status_bantuan", p.getAsJsonArray("jenis_bantuan").isEmpty() ? "Bukan penerima" : "Penerima");
        JsonObject d = s.cariNilai("desil", "angka", angka(p, "desil"));
        o.addProperty("kelompok_desil", d == null ? null : teks(d, "keterangan"));
        String lahir = teks(p, "tanggal_lahir");
        o.addProperty("tanggal_lahir_teks", lahir == null ? null : tanggalTeks(LocalDate.parse(lahir)));
        o.addProperty("desa", namaDesa(s, p));
        if (lengkap) {
            JsonArray r = new JsonArray();
            s.tabel("surat").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(su -> Objects.equals(angka(su, "penduduk_id"), angka(p, "id")))
                .sorted(Comparator.comparing((JsonObject su) -> teks(su, "waktu")).reversed())
                .forEach(su -> r.add(surat(s, su, false)));
            o.add("riwayat_surat", r);
        }
        return o;
    }

    static JsonObject surat(StubServer s, JsonObject su, boolean lengkap) {
        JsonObject o = su.deepCopy();
        if (!lengkap) o.remove("html");
        o.addProperty("desa", namaDesa(s, su));
        return o;
    }

    /** Template dengan jumlah surat yang memakainya; [lengkap] menyertakan pratinjau berdata contoh. */
    static JsonObject template(StubServer s, JsonObject t, boolean lengkap) {
        JsonObject o = t.deepCopy();
        o.addProperty("dipakai", s.tabel("surat").asList().stream()
            .filter(su -> Objects.equals(angka(su.getAsJsonObject(), "template_id"), angka(t, "id"))).count());
        if (!lengkap) o.remove("isi_template");
        else {
            JsonObject d = s.cariNilai("desa", "id", angka(t, "desa_id"));
            Map<String, String> contoh = new LinkedHashMap<>();
            contoh.put("nama", "Budi Contoh");
            contoh.put("nik", "6208010101900001");
            contoh.put("tempat_lahir", "Kuala Kapuas");
            contoh.put("tanggal_lahir", "1 Januari 1990");
            contoh.put("jenis_kelamin", "Laki-laki");
            contoh.put("alamat", "Jl. Contoh No. 1");
            contoh.put("rt", "001");
            contoh.put("rw", "001");
            contoh.put("pekerjaan", "Petani");
            contoh.put("agama", "Islam");
            contoh.put("desa", d == null ? "Contoh" : teks(d, "nama"));
            contoh.put("kades", d == null ? "Kepala Desa" : teks(d, "nama_kades"));
            contoh.put("tanggal", tanggalTeks(LocalDate.now()));
            contoh.put("nomor_surat", "470/000/" + (d == null ? "DESA" : teks(d, "kode_surat")));
            o.addProperty("pratinjau", isiKolom(teks(t, "isi_template"), contoh));
        }
        return o;
    }

    /** Kolom {{nama}} dsb. di isi template diganti nilainya; kolom tanpa nilai tampil sebagai [nama]. */
    static String isiKolom(String isi, Map<String, String> nilai) {
        Matcher m = Pattern.compile("\\{\\{(\\w+)}}").matcher(String.valueOf(isi));
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(nilai.getOrDefault(m.group(1), "[" + m.group(1) + "]")));
        return m.appendTail(b).toString();
    }

    static String tanggalTeks(LocalDate t) { return t.getDayOfMonth() + " " + BULAN[t.getMonthValue() - 1] + " " + t.getYear(); }

    /** Laporan bulan (bulan, tahun; bawaan bulan ini): surat bulan itu dan keadaan penduduk kini. */
    static JsonObject laporan(StubServer s, StubServer.Permintaan q) {
        YearMonth bt = q.teks("bulan").isEmpty() ? YearMonth.now() : YearMonth.of(q.angka("tahun"), q.angka("bulan"));
        String awalan = bt.toString();
        List<JsonObject> surat = pilih(s, q, "surat", su -> teks(su, "waktu").startsWith(awalan));
        List<JsonObject> warga = pilih(s, q, "penduduk", p -> true);
        Map<String, Integer> status = new LinkedHashMap<>();
        for (String st : List.of("berhasil", "diproses", "ditolak")) status.put(st, 0);
        Map<String, Integer> kanal = new LinkedHashMap<>(), jenis = new TreeMap<>(), rt = new TreeMap<>(), bantuan = new TreeMap<>();
        Map<Integer, Integer> desil = new TreeMap<>();
        int[] harian = new int[bt.lengthOfMonth()];
        for (JsonObject su : surat) {
            status.merge(teks(su, "status"), 1, Integer::sum);
            kanal.merge(switch (String.valueOf(teks(su, "sumber"))) { case "kios" -> "Kios"; case "petugas" -> "Cetak manual sekdes"; default -> "Web"; }, 1, Integer::sum);
            jenis.merge(teks(su, "jenis_surat"), 1, Integer::sum);
            JsonObject p = s.cariNilai("penduduk", "id", angka(su, "penduduk_id"));
            if (p != null && teks(p, "rt") != null) rt.merge(teks(p, "rt"), 1, Integer::sum);
            harian[Integer.parseInt(teks(su, "waktu").substring(8, 10)) - 1]++;
        }
        int penerima = 0, laki = 0;
        for (JsonObject p : warga) {
            JsonArray b = p.getAsJsonArray("jenis_bantuan");
            if (!b.isEmpty()) penerima++;
            b.forEach(k -> bantuan.merge(k.getAsString(), 1, Integer::sum));
            if (angka(p, "desil") != null) desil.merge(angka(p, "desil"), 1, Integer::sum);
            if (String.valueOf(teks(p, "jenis_kelamin")).startsWith("Laki")) laki++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("periode", BULAN[bt.getMonthValue() - 1] + " " + bt.getYear());
        o.addProperty("bulan", bt.getMonthValue());
        o.addProperty("tahun", bt.getYear());
        o.addProperty("total_surat", surat.size());
        o.add("status", StubServer.GSON.toJsonTree(status));
        o.add("sumber", label(kanal));
        o.add("jenis", label(jenis));
        o.add("harian", StubServer.GSON.toJsonTree(harian));
        o.addProperty("total_penduduk", warga.size());
        o.addProperty("penerima_bansos", penerima);
        o.add("bantuan", label(bantuan));
        Map<String, Integer> d = new LinkedHashMap<>();
        desil.forEach((k, v) -> d.put("Desil " + k, v));
        o.add("desil", label(d));
        o.add("rt", label(rt));
        o.addProperty("laki_laki", laki);
        o.addProperty("perempuan", warga.size() - laki);
        o.addProperty("total_keluarga", warga.stream().map(p -> teks(p, "no_kk")).filter(Objects::nonNull).distinct().count());
        return o;
    }

    static JsonArray label(Map<String, Integer> m) {
        JsonArray a = new JsonArray();
        m.forEach((k, v) -> { JsonObject o = new JsonObject(); o.addProperty("label", k); o.addProperty("jumlah", v); a.add(o); });
        return a;
    }

    /** PDF laporan (OpenPDF): judul, lingkup, lalu tabel angka per bagian. */
    static byte[] pdf(StubServer s, StubServer.Permintaan q, JsonObject l) throws Exception {
        ByteArrayOutputStream keluar = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter.getInstance(doc, keluar);
        doc.open();
        doc.add(new Paragraph("Laporan Layanan " + teks(l, "periode"), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16)));
        String desa = q.akun.get("desa_id").isJsonNull() ? "Semua desa" : "Desa " + namaDesa(s, q.akun);
        doc.add(new Paragraph(desa + " · " + teks(s.db.getAsJsonObject("pengaturan"), "kabupaten"), FontFactory.getFont(FontFactory.HELVETICA, 10, Font.ITALIC)));
        PdfPTable t = new PdfPTable(2);
        t.setSpacingBefore(12);
        baris(t, "Total surat", teks(l, "total_surat"));
        l.getAsJsonObject("status").entrySet().forEach(e -> baris(t, "Status " + e.getKey(), e.getValue().getAsString()));
        for (String bagian : List.of("sumber", "jenis", "bantuan", "desil"))
            l.getAsJsonArray(bagian).forEach(e -> baris(t, teks(e.getAsJsonObject(), "label"), teks(e.getAsJsonObject(), "jumlah")));
        baris(t, "Total penduduk", teks(l, "total_penduduk"));
        baris(t, "Laki-laki / perempuan", teks(l, "laki_laki") + " / " + teks(l, "perempuan"));
        baris(t, "Rumah tangga", teks(l, "total_keluarga"));
        baris(t, "Penerima bansos", teks(l, "penerima_bansos"));
        doc.add(t);
        doc.close();
        return keluar.toByteArray();
    }

    static void baris(PdfPTable t, String label, String nilai) { t.addCell(label); t.addCell(nilai); }
}
