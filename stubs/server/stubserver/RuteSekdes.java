// Stand-in for the app's PHP backend: the sekretaris desa's routes. Finding a resident by NIK or NFC card,
// a letter filled with a resident's data, the manual print that stores the letter, and a template's
// show/hide and delete. Every change is stored in memory and audited.
package stubserver;

import static stubserver.StubServer.angka;
import static stubserver.StubServer.kini;
import static stubserver.StubServer.salah;
import static stubserver.StubServer.teks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RuteSekdes {
    private RuteSekdes() {}

    static void daftar(StubServer s) {
        // ---- Cetak manual ----
        s.rute("penduduk/nik", "sekdes,admin", q -> {
            String nik = q.teks("nik");
            if (!nik.matches("\\d{16}")) throw salah("NIK harus 16 digit angka.");
            return wargaDesa(s, q, "nik", nik, "Tidak ada warga desa ini dengan NIK " + nik + ".");
        });
        s.rute("penduduk/nfc", "sekdes,admin", q -> {
            String uid = q.teks("uid");
            if (uid.isEmpty()) throw salah("UID kartu kosong.");
            return wargaDesa(s, q, "uid_nfc", uid, "Kartu " + uid + " belum terdaftar untuk warga desa ini.");
        });
        // Pratinjau memakai nomor yang akan diberikan bila surat dicetak sekarang.
        s.rute("surat/pratinjau", "sekdes,admin", q -> {
            JsonObject t = template(s, q), p = s.milikDesa(q, "penduduk", "penduduk_id", "Penduduk tidak ditemukan.");
            Map<String, Object> o = new HashMap<>();
            o.put("html", isi(s, teks(t, "isi_template"), p, nomorBaru(s, angka(p, "desa_id"))));
            o.put("jenis_surat", teks(t, "jenis_surat"));
            return o;
        });
        s.rute("surat/cetak-manual", "sekdes,admin", q -> {
            JsonObject t = template(s, q), p = s.milikDesa(q, "penduduk", "penduduk_id", "Penduduk tidak ditemukan.");
            String nomor = nomorBaru(s, angka(p, "desa_id")), html = isi(s, teks(t, "isi_template"), p, nomor);
            JsonObject su = suratBaru(s, t, p, nomor, html, "berhasil", "petugas", "Cetak manual sekdes", teks(q.akun, "nama"));
            s.audit(q, "Mencetak manual surat " + nomor + " untuk " + teks(p, "nama"));
            return Map.of("id", angka(su, "id"), "nomor_surat", nomor, "html", html);
        });

        // ---- Template: tampil di kios, hapus ----
        s.rute("template/aktif", "sekdes,admin", q -> {
            JsonObject t = s.milikDesa(q, "template", "id", "Template tidak ditemukan.");
            t.addProperty("aktif", q.ya("aktif"));
            t.addProperty("diperbarui", kini());
            s.audit(q, (q.ya("aktif") ? "Menampilkan template " + teks(t, "nama_template") + " di kios"
                : "Menyembunyikan template " + teks(t, "nama_template") + " dari kios"));
            return null;
        });
        // Surat yang sudah dicetak menyimpan isinya sendiri, jadi tetap utuh.
        s.rute("template/hapus", "sekdes,admin", q -> {
            JsonObject t = s.milikDesa(q, "template", "id", "Template tidak ditemukan.");
            s.tabel("template").remove(t);
            s.audit(q, "Menghapus template " + teks(t, "nama_template"));
            return null;
        });
    }

    /** Warga desa petugas yang kunci-nya bernilai sama, seperti dibaca aplikasi. */
    static JsonObject wargaDesa(StubServer s, StubServer.Permintaan q, String kunci, String nilai, String pesanTidakAda) {
        for (JsonObject p : RuteLayar.pilih(s, q, "penduduk", x -> nilai.equalsIgnoreCase(teks(x, kunci))))
            return RuteLayar.penduduk(s, p, false);
        throw new StubServer.Galat(404, pesanTidakAda, null);
    }

    static JsonObject template(StubServer s, StubServer.Permintaan q) {
        JsonObject t = s.milikDesa(q, "template", "template_id", "Template tidak ditemukan.");
        if (!StubServer.ya(t, "aktif")) throw salah("Template ini sedang disembunyikan dari kios.");
        return t;
    }

    /** Nomor berikutnya desa itu: 470/<urut>/<kode surat desa>, urut = nomor terbesar surat desa itu + 1. */
    static String nomorBaru(StubServer s, int desaId) {
        int n = 0;
        for (JsonElement e : s.tabel("surat")) {
            JsonObject su = e.getAsJsonObject();
            String[] b = String.valueOf(teks(su, "nomor_surat")).split("/");
            if (Integer.valueOf(desaId).equals(angka(su, "desa_id")) && b.length == 3 && b[1].matches("\\d+")) n = Math.max(n, Integer.parseInt(b[1]));
        }
        return String.format("470/%03d/%s", n + 1, teks(s.cari("desa", desaId, "Desa tidak ditemukan."), "kode_surat"));
    }

    /** Isi template dengan data warga, desanya, nomor dan tanggal surat (nilai di-escape HTML). */
    static String isi(StubServer s, String html, JsonObject p, String nomor) {
        JsonObject d = s.cari("desa", angka(p, "desa_id"), "Desa tidak ditemukan.");
        Map<String, String> v = new HashMap<>();
        for (String k : List.of("nama", "nik", "jenis_kelamin", "tempat_lahir", "alamat", "rt", "rw", "agama", "pekerjaan",
            "status_perkawinan", "kewarganegaraan", "no_kk", "golongan_darah")) v.put(k, teks(p, k));
        String lahir = teks(p, "tanggal_lahir");
        v.put("tanggal_lahir", lahir == null ? null : RuteLayar.tanggalTeks(LocalDate.parse(lahir)));
        v.put("desa", teks(d, "nama"));
        v.put("kecamatan", teks(d, "kecamatan"));
        v.put("kades", teks(d, "nama_kades"));
        v.put("kabupaten", teks(s.db.getAsJsonObject("pengaturan"), "kabupaten"));
        v.put("nomor_surat", nomor);
        v.put("tanggal", RuteLayar.tanggalTeks(LocalDate.now()));
        v.replaceAll((k, x) -> x == null ? "" : x.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
        return RuteLayar.isiKolom(html, v);
    }

    /** Surat baru dari template [t] untuk warga [p], disimpan di tabel surat. */
    static JsonObject suratBaru(StubServer s, JsonObject t, JsonObject p, String nomor, String html,
                                String status, String sumber, String kanal, String petugas) {
        JsonObject su = new JsonObject();
        su.addProperty("id", s.idBaru("surat"));
        su.addProperty("nomor_surat", nomor);
        su.add("template_id", t.get("id"));
        su.add("jenis_surat", t.get("jenis_surat"));
        su.add("penduduk_id", p.get("id"));
        su.add("nama", p.get("nama"));
        su.add("nik", p.get("nik"));
        su.add("desa_id", p.get("desa_id"));
        su.addProperty("status", status);
        su.add("alasan_tolak", null);
        su.addProperty("sumber", sumber);
        su.addProperty("kanal", kanal);
        su.addProperty("petugas", petugas);
        su.addProperty("jumlah_cetak", 1);
        su.addProperty("waktu", kini());
        su.addProperty("html", html);
        s.tabel("surat").add(su);
        return su;
    }
}
