// Stand-in for the app's PHP backend: the kiosk's routes (activation, status, heartbeat, resident lookup by NIK
// or NFC card, face data, ticket on a face match) and the routes that serve the ticket holder (templates, letter
// preview, print, aid information).
package stubserver;

import static stubserver.StubServer.angka;
import static stubserver.StubServer.kini;
import static stubserver.StubServer.salah;
import static stubserver.StubServer.teks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RuteKios {
    private RuteKios() {}

    static void daftar(StubServer s) {
        // Kode aktivasi = kode kios yang dibuat saat admin menambah kios; kios yang dicabut bisa diaktivasi lagi.
        s.rute("kios/aktivasi", "", q -> {
            String kode = q.teks("kode");
            if (kode.isEmpty()) throw salah("Kode aktivasi wajib diisi.");
            JsonObject k = s.cariNilai("kios", "kode", kode);
            if (k == null) throw salah("Kode aktivasi tidak dikenal. Periksa kembali kode dari admin kabupaten.");
            if (teks(k, "token") != null)
                throw salah("Kios ini sudah diaktivasi di perangkat lain. Minta admin kabupaten mencabut aktivasinya dulu.");
            k.addProperty("token", StubServer.acak(16));
            k.addProperty("info", q.teks("perangkat_info"));
            k.addProperty("last_seen", kini());
            q.kios = k;
            s.audit(q, "Aktivasi kios " + teks(k, "nama") + " dari " + q.teks("perangkat_info"));
            return Map.of("token", teks(k, "token"), "kios", info(k), "desa", teks(desa(s, k), "nama"));
        });
        s.rute("kios/status", "kios", q -> {
            JsonObject d = desa(s, q.kios);
            Map<String, Object> m = new HashMap<>();
            m.put("kios", info(q.kios));
            m.put("desa", teks(d, "nama"));
            m.put("kecamatan", teks(d, "kecamatan"));
            m.put("kabupaten", teks(s.db.getAsJsonObject("pengaturan"), "kabupaten"));
            m.put("ambang_wajah", ambang(s));
            return m;
        });
        // Detak: last_seen sudah diperbarui oleh pemeriksaan kios; di sini perangkatnya dicatat.
        s.rute("kios/detak", "kios", q -> {
            if (!q.teks("perangkat_info").isEmpty()) q.kios.addProperty("info", q.teks("perangkat_info"));
            return null;
        });

        // ---- Warga di kios (sebelum tiket) ----
        s.rute("kios/penduduk", "kios", q -> {
            String nik = q.teks("nik");
            if (!nik.matches("\\d{16}")) throw salah("NIK harus 16 digit angka.");
            JsonObject p = s.cariNilai("penduduk", "nik", nik);
            if (p == null || !angka(p, "desa_id").equals(angka(q.kios, "desa_id")))
                throw salah("NIK " + nik + " tidak terdaftar di Desa " + teks(desa(s, q.kios), "nama") + ". Silakan hubungi kantor desa.");
            return profil(s, p);
        });
        s.rute("kios/nfc", "kios", q -> {
            JsonObject p = s.cariNilai("penduduk", "uid_nfc", q.teks("uid"));
            if (p == null || !angka(p, "desa_id").equals(angka(q.kios, "desa_id")))
                throw salah("Kartu ini belum terdaftar. Silakan ketik NIK Anda.");
            return Map.of("nik", teks(p, "nik"));
        });
        s.rute("kios/wajah", "kios", q -> {
            JsonObject p = s.milikDesa(q, "penduduk", "id", "Penduduk tidak ditemukan.");
            JsonElement w = p.get("wajah_data");
            if (w == null || w.isJsonNull()) throw salah("Wajah Anda belum terdaftar. Silakan daftarkan wajah di kantor desa.");
            return w.isJsonPrimitive() ? JsonParser.parseString(w.getAsString()) : w;
        });
        // Kios mencocokkan wajah dengan data tersimpan; skor yang mencapai ambang kabupaten ditukar tiket.
        s.rute("kios/verifikasi", "kios", q -> {
            JsonObject p = s.milikDesa(q, "penduduk", "id", "Penduduk tidak ditemukan.");
            if (teks(p, "wajah_data") == null) throw salah("Wajah Anda belum terdaftar. Silakan daftarkan wajah di kantor desa.");
            double skor;
            try { skor = Double.parseDouble(q.teks("skor")); }
            catch (NumberFormatException e) { throw salah("Skor wajah tidak valid."); }
            if (skor < ambang(s) || skor > 1) throw salah("Wajah tidak cocok dengan data NIK ini.");
            s.audit(q, "Verifikasi wajah " + teks(p, "nama") + " berhasil (skor " + String.format(Locale.US, "%.2f", skor) + ")");
            return Map.of("tiket", s.tiketBaru(q.kios, p), "berlaku_detik", StubServer.TIKET_MS / 1000);
        });

        // ---- Layanan untuk pemegang tiket ----
        s.rute("kios/template", "tiket", q -> {
            JsonArray item = new JsonArray();
            List<String> tag = new ArrayList<>();
            for (JsonElement e : s.tabel("template")) {
                JsonObject t = e.getAsJsonObject();
                if (!StubServer.ya(t, "aktif") || !angka(t, "desa_id").equals(angka(q.kios, "desa_id"))) continue;
                item.add(RuteLayar.template(s, t, false));
                if (!tag.contains(teks(t, "jenis_surat"))) tag.add(teks(t, "jenis_surat"));
            }
            return Map.of("item", item, "tag", tag);
        });
        // Pratinjau memakai nomor yang akan diberikan bila surat dicetak sekarang.
        s.rute("kios/pratinjau", "tiket", q -> {
            JsonObject t = RuteSekdes.template(s, q);
            String nomor = RuteSekdes.nomorBaru(s, angka(q.penduduk, "desa_id"));
            return Map.of("html", RuteSekdes.isi(s, teks(t, "isi_template"), q.penduduk, nomor), "jenis_surat", teks(t, "jenis_surat"));
        });
        s.rute("kios/cetak", "tiket", q -> {
            JsonObject t = RuteSekdes.template(s, q), p = q.penduduk;
            String nomor = RuteSekdes.nomorBaru(s, angka(p, "desa_id"));
            JsonObject su = RuteSekdes.suratBaru(s, t, p, nomor, RuteSekdes.isi(s, teks(t, "isi_template"), p, nomor),
                "diproses", "kios", teks(q.kios, "nama"), teks(q.kios, "nama"));
            s.audit(q, "Mencetak surat " + nomor + " untuk " + teks(p, "nama"));
            return Map.of("id", angka(su, "id"), "nomor_surat", nomor, "html", teks(su, "html"));
        });
        s.rute("kios/bantuan", "tiket", q -> {
            JsonObject p = q.penduduk;
            JsonArray bantuan = new JsonArray();
            for (JsonElement kode : p.getAsJsonArray("jenis_bantuan")) {
                JsonObject j = s.cariNilai("bantuan", "kode", kode.getAsString());
                if (j == null) { j = new JsonObject(); j.add("kode", kode); j.add("label", kode); j.addProperty("keterangan", ""); }
                bantuan.add(j);
            }
            Map<String, Object> m = new HashMap<>();
            m.put("nama", teks(p, "nama"));
            m.put("nik", teks(p, "nik"));
            m.put("menerima", bantuan.size() > 0);
            m.put("bantuan", bantuan);
            m.put("desil", angka(p, "desil"));
            JsonObject ds = s.cariNilai("desil", "angka", angka(p, "desil"));
            m.put("keterangan_desil", ds == null ? null : teks(ds, "keterangan"));
            m.put("status_ekonomi", teks(p, "status_ekonomi"));
            m.put("diperbarui", teks(p, "diperbarui"));
            return m;
        });
    }

    static JsonObject desa(StubServer s, JsonObject kios) { return s.cariNilai("desa", "id", angka(kios, "desa_id")); }

    static double ambang(StubServer s) { return Double.parseDouble(teks(s.db.getAsJsonObject("pengaturan"), "ambang_wajah")); }

    static Map<String, Object> info(JsonObject k) {
        Map<String, Object> m = new HashMap<>();
        m.put("kode", teks(k, "kode"));
        m.put("nama", teks(k, "nama"));
        m.put("lokasi", teks(k, "lokasi"));
        return m;
    }

    /** Profil yang tampil di layar kios: tanpa data wajah, kartu NFC dan KK. */
    static JsonObject profil(StubServer s, JsonObject p) {
        JsonObject semua = RuteLayar.penduduk(s, p, false), o = new JsonObject();
        for (String k : List.of("id", "nik", "nama", "jenis_kelamin", "alamat", "rt", "rw", "tempat_lahir", "tanggal_lahir_teks",
            "pekerjaan", "desa_id", "desa", "punya_wajah", "punya_foto", "foto_v")) o.add(k, semua.get(k));
        return o;
    }
}
