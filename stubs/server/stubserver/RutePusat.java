// Stand-in for the app's PHP backend: what the admin kabupaten manages (villages, kiosks and accounts,
// settings, residents' data and faces) and the audit log. Every change is stored in memory and audited.
package stubserver;

import static stubserver.RuteBeranda.hitung;
import static stubserver.RuteBeranda.online;
import static stubserver.RuteBeranda.rekaman;
import static stubserver.RuteBeranda.tanggal;
import static stubserver.StubServer.angka;
import static stubserver.StubServer.kini;
import static stubserver.StubServer.salah;
import static stubserver.StubServer.teks;
import static stubserver.StubServer.ya;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RutePusat {
    private RutePusat() {}

    static final List<String> PROFIL = List.of("no_kk", "tempat_lahir", "tanggal_lahir", "jenis_kelamin", "alamat", "rt", "rw",
        "agama", "pekerjaan", "status_perkawinan", "golongan_darah", "kewarganegaraan", "status_ekonomi");

    static void daftar(StubServer s) {
        // ---- Desa ----
        s.rute("desa", "admin_pusat", q -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : s.tabel("desa")) r.add(desa(s, e.getAsJsonObject()));
            return r;
        });
        // Desa baru yang menyebut kepala desanya ikut mendapat akun kades; sandi awalnya dikabarkan sekali di "dibuat".
        s.rute("desa/simpan", "admin_pusat", q -> {
            int id = q.teks("id").isEmpty() ? 0 : q.angka("id");
            String nama = q.teks("nama"), kode = q.teks("kode");
            if (nama.isEmpty()) throw salah("Nama desa wajib diisi.");
            if (!kode.isEmpty() && !kode.matches("\\d{10}")) throw salah("Kode wilayah desa harus 10 angka.");
            JsonObject sama = s.cariNilai("desa", "nama", nama);
            if (sama != null && angka(sama, "id") != id) throw salah("Desa " + nama + " sudah ada.");
            JsonObject d = id > 0 ? s.cari("desa", id, "Desa tidak ditemukan.") : new JsonObject();
            if (id == 0) {
                d.addProperty("id", s.idBaru("desa"));
                d.addProperty("aktif", true);
                s.tabel("desa").add(d);
            }
            d.addProperty("nama", nama);
            for (String k : List.of("kode", "kecamatan", "alamat_kantor", "nama_kades", "kode_surat", "telepon"))
                d.addProperty(k, q.teks(k).isEmpty() ? null : q.teks(k));
            s.audit(q, (id > 0 ? "Mengubah" : "Menambah") + " Desa " + nama);
            if (id > 0) return null;
            List<String> dibuat = new ArrayList<>();
            if (!q.teks("nama_kades").isEmpty()) {
                String sandi = StubServer.acak(4);
                JsonObject a = akunBaru(s, q, q.teks("nama_kades"), "kades." + nama.toLowerCase().replaceAll("[^a-z0-9]+", ""), sandi, "kades", d);
                dibuat.add("Akun kepala desa " + teks(a, "username") + ", sandi awal " + sandi);
            }
            return Map.of("id", angka(d, "id"), "dibuat", dibuat);
        });

        // ---- Kios & akun ----
        // Kode kios (awalan kode surat desa) sekaligus kode aktivasi perangkatnya.
        s.rute("kios/simpan", "admin_pusat", q -> {
            String nama = q.teks("nama");
            if (nama.isEmpty()) throw salah("Nama kios wajib diisi.");
            JsonObject d = desaDipilih(s, q);
            String awal = teks(d, "kode_surat") != null ? teks(d, "kode_surat") : "KIOS", kode;
            do kode = awal + "-" + (1000 + StubServer.ACAK.nextInt(9000)); while (s.cariNilai("kios", "kode", kode) != null);
            JsonObject k = new JsonObject();
            k.addProperty("id", s.idBaru("kios"));
            k.addProperty("kode", kode);
            k.addProperty("nama", nama);
            k.addProperty("lokasi", q.teks("lokasi").isEmpty() ? null : q.teks("lokasi"));
            k.add("desa_id", d.get("id"));
            k.addProperty("aktif", true);
            for (String f : List.of("token", "info", "last_seen")) k.add(f, JsonNull.INSTANCE);
            s.tabel("kios").add(k);
            s.audit(q, "Menambah kios " + nama + " di Desa " + teks(d, "nama") + " (kode " + kode + ")");
            return RuteBeranda.kios(s, k);
        });
        s.rute("akun/simpan", "admin_pusat", q -> {
            String peran = q.teks("peran"), nama = q.teks("nama"), sandi = q.teks("sandi");
            if (!Set.of("sekdes", "kades").contains(peran)) throw salah("Peran akun tidak dikenal.");
            if (nama.isEmpty()) throw salah("Nama lengkap wajib diisi.");
            if (!q.teks("username").matches("[a-z0-9._]{3,30}")) throw salah("Username 3-30 karakter: huruf kecil, angka, titik atau garis bawah.");
            if (s.cariNilai("akun", "username", q.teks("username")) != null) throw salah("Username " + q.teks("username") + " sudah dipakai.");
            if (sandi.length() < 6) throw salah("Sandi awal paling sedikit 6 karakter.");
            JsonObject a = akunBaru(s, q, nama, q.teks("username"), sandi, peran, desaDipilih(s, q));
            return RuteBeranda.akun(s, a);
        });

        // ---- Pengaturan, referensi, audit ----
        s.rute("pengaturan", "admin_pusat", q -> s.db.getAsJsonObject("pengaturan"));
        s.rute("referensi", "petugas", q -> Map.of("bantuan", s.tabel("bantuan"), "desil", s.tabel("desil")));
        s.rute("audit", "admin_pusat", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonElement e : s.tabel("audit")) r.add(e.getAsJsonObject());
            r.sort(Comparator.comparing((JsonObject a) -> teks(a, "waktu")).thenComparing(a -> angka(a, "id")).reversed());
            return r.subList(0, Math.min(200, r.size()));
        });

        // ---- Penduduk ----
        s.rute("penduduk/simpan", "admin_pusat", q -> {
            int id = q.angka("id");
            String nik = q.teks("nik"), nama = q.teks("nama");
            if (nik.isEmpty()) throw salah("NIK wajib diisi.");
            if (!nik.matches("\\d{16}")) throw salah("NIK harus 16 angka.");
            if (nama.isEmpty()) throw salah("Nama lengkap wajib diisi.");
            JsonObject lain = s.cariNilai("penduduk", "nik", nik);
            if (lain != null && angka(lain, "id") != id) throw salah("NIK " + nik + " sudah terdaftar atas nama " + teks(lain, "nama") + ".");
            if (!q.teks("no_kk").isEmpty() && !q.teks("no_kk").matches("\\d{16}")) throw salah("Nomor KK harus 16 angka.");
            if (!q.teks("tanggal_lahir").isEmpty()) {
                try { LocalDate.parse(q.teks("tanggal_lahir")); }
                catch (DateTimeParseException e) { throw salah("Tanggal lahir harus berformat TTTT-BB-HH."); }
            }
            Integer desil = q.teks("desil").isEmpty() ? null : q.angka("desil");
            if (desil != null && (desil < 1 || desil > 10)) throw salah("Desil harus 1 sampai 10.");
            JsonArray bantuan = q.isi.has("jenis_bantuan") ? q.isi.getAsJsonArray("jenis_bantuan") : new JsonArray();
            for (JsonElement b : bantuan)
                if (s.cariNilai("bantuan", "kode", b.getAsString()) == null) throw salah("Program bantuan tidak dikenal: " + b.getAsString());
            JsonObject d = desaDipilih(s, q);
            JsonObject p = id > 0 ? s.cari("penduduk", id, "Penduduk tidak ditemukan.") : new JsonObject();
            if (id == 0) {
                p.addProperty("id", s.idBaru("penduduk"));
                for (String f : List.of("uid_nfc", "wajah_data", "wajah_diperbarui")) p.add(f, JsonNull.INSTANCE);
                s.tabel("penduduk").add(p);
            }
            p.addProperty("nik", nik);
            p.addProperty("nama", nama);
            for (String k : PROFIL) p.addProperty(k, q.teks(k).isEmpty() ? null : q.teks(k));
            p.add("jenis_bantuan", bantuan);
            p.addProperty("desil", desil);
            p.add("desa_id", d.get("id"));
            p.addProperty("diperbarui", kini());
            s.audit(q, (id > 0 ? "Mengubah" : "Menambah") + " penduduk " + nama + " (" + nik + ")");
            return RuteLayar.penduduk(s, p, false);
        });
        // Data wajah (JSON DataWajah aplikasi) beserta fotonya, yang lalu dilayani penduduk/foto.
        s.rute("penduduk/wajah", "admin_pusat", q -> {
            JsonObject p = s.cari("penduduk", q.angka("id"), "Penduduk tidak ditemukan.");
            JsonArray sampel;
            try { sampel = JsonParser.parseString(q.teks("wajah_data")).getAsJsonObject().getAsJsonArray("sampel"); }
            catch (RuntimeException e) { throw salah("Data wajah tidak valid."); }
            if (sampel == null || sampel.isEmpty()) throw salah("Data wajah belum berisi sampel.");
            StubServer.Berkas f = q.berkas.get("foto");
            if (f == null || !f.jenis().startsWith("image/")) throw salah("Foto wajah tidak terkirim.");
            p.addProperty("wajah_data", q.teks("wajah_data"));
            p.addProperty("wajah_diperbarui", kini());
            // Foto wajah rujukan sekaligus menjadi foto penduduk (penduduk/foto); versinya berganti.
            s.foto.put(angka(p, "id"), f);
            p.addProperty("foto_v", StubServer.acak(4));
            s.audit(q, "Mendaftarkan wajah " + teks(p, "nama") + " (" + sampel.size() + " sampel)");
            return null;
        });
    }

    /** Desa beserta angka ringkasnya dan petugas desanya. */
    static JsonObject desa(StubServer s, JsonObject d) {
        int id = angka(d, "id");
        LocalDate hari = LocalDate.now();
        List<JsonObject> warga = rekaman(s, "penduduk", id), surat = rekaman(s, "surat", id), kios = rekaman(s, "kios", id);
        JsonObject o = d.deepCopy();
        o.addProperty("penduduk", warga.size());
        o.addProperty("penerima", hitung(warga, x -> x.getAsJsonArray("jenis_bantuan").size() > 0));
        o.addProperty("surat_bulan", hitung(surat, x -> tanggal(x).withDayOfMonth(1).equals(hari.withDayOfMonth(1))));
        o.addProperty("surat_hari", hitung(surat, x -> tanggal(x).equals(hari)));
        o.addProperty("template_aktif", hitung(rekaman(s, "template", id), x -> ya(x, "aktif")));
        o.addProperty("kios_total", kios.size());
        o.addProperty("kios_online", hitung(kios, RuteBeranda::online));
        for (String peran : List.of("kades", "sekdes")) {
            JsonObject a = rekaman(s, "akun", id).stream().filter(x -> peran.equals(teks(x, "role"))).findFirst().orElse(null);
            JsonObject p = null;
            if (a != null) {
                p = new JsonObject();
                p.add("nama", a.get("nama"));
                p.add("username", a.get("username"));
                p.addProperty("online", online(a));
            }
            o.add(peran, p == null ? JsonNull.INSTANCE : p);
        }
        return o;
    }

    static JsonObject desaDipilih(StubServer s, StubServer.Permintaan q) {
        JsonObject d = q.teks("desa_id").isEmpty() ? null : s.cariNilai("desa", "id", q.angka("desa_id"));
        if (d == null) throw salah("Pilih desanya.");
        return d;
    }

    /** Akun petugas desa baru; username yang sudah dipakai diberi nomor. */
    static JsonObject akunBaru(StubServer s, StubServer.Permintaan q, String nama, String username, String sandi, String peran, JsonObject d)
            throws Exception {
        String u = username;
        for (int i = 2; s.cariNilai("akun", "username", u) != null; i++) u = username + i;
        JsonObject a = new JsonObject();
        a.addProperty("id", s.idBaru("akun"));
        a.addProperty("nama", nama);
        a.addProperty("username", u);
        a.addProperty("sandi", StubServer.hash(sandi));
        a.addProperty("role", peran);
        a.addProperty("jabatan", StubServer.PERAN.get(peran));
        a.addProperty("telepon", q.teks("telepon").isEmpty() ? null : q.teks("telepon"));
        a.addProperty("aktif", true);
        a.add("desa_id", d.get("id"));
        for (String f : List.of("last_seen", "last_login", "perangkat_info")) a.add(f, JsonNull.INSTANCE);
        s.tabel("akun").add(a);
        s.audit(q, "Membuat akun " + peran + " " + u + " untuk Desa " + teks(d, "nama"));
        return a;
    }
}
