// Stand-in for the app's PHP backend: login, session, heartbeat, and the actions on accounts, villages,
// kiosks, residents, settings, letters and templates. Every change is stored in memory and audited.
package stubserver;

import static stubserver.StubServer.angka;
import static stubserver.StubServer.kini;
import static stubserver.StubServer.salah;
import static stubserver.StubServer.teks;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class RuteInti {
    private RuteInti() {}

    static void daftar(StubServer s) {
        // ---- Sesi petugas ----
        s.rute("auth/masuk", "", q -> {
            String u = q.teks("username"), p = q.teks("password");
            if (u.isEmpty() || p.isEmpty()) throw salah("Username dan password wajib diisi.");
            JsonObject a = s.cariNilai("akun", "username", u);
            if (a == null || !StubServer.hash(p).equals(teks(a, "sandi"))) throw salah("Username atau password salah.");
            if (!StubServer.ya(a, "aktif")) throw salah("Akun Anda dinonaktifkan. Hubungi admin kabupaten.");
            String token = s.sesiBaru(a);
            a.addProperty("last_login", kini());
            a.addProperty("last_seen", kini());
            if (!q.teks("perangkat_info").isEmpty()) a.addProperty("perangkat_info", q.teks("perangkat_info"));
            q.akun = a;
            s.audit(q, "Masuk dari " + q.teks("perangkat_info"));
            return Map.of("token", token, "pengguna", s.pengguna(a));
        });
        s.rute("auth/saya", "petugas", q -> Map.of("pengguna", s.pengguna(q.akun)));
        s.rute("auth/keluar", "petugas", q -> {
            s.sesi.remove(q.token);
            s.audit(q, "Keluar");
            return null;
        });
        // Detak: last_seen sudah diperbarui oleh pemeriksaan sesi; di sini perangkatnya dicatat.
        s.rute("detak", "petugas", q -> {
            if (!q.teks("perangkat_info").isEmpty()) q.akun.addProperty("perangkat_info", q.teks("perangkat_info"));
            return Map.of("pengguna", s.pengguna(q.akun));
        });

        // ---- Akun, desa, kios (admin kabupaten) ----
        s.rute("akun/aktif", "admin_pusat", q -> {
            JsonObject a = s.cari("akun", q.angka("id"), "Akun tidak ditemukan.");
            boolean aktif = q.ya("aktif");
            if (a == q.akun && !aktif) throw salah("Akun sendiri tidak dapat dinonaktifkan.");
            a.addProperty("aktif", aktif);
            s.audit(q, (aktif ? "Mengaktifkan" : "Menonaktifkan") + " akun " + teks(a, "username"));
            return null;
        });
        s.rute("akun/keluarkan", "admin_pusat", q -> {
            JsonObject a = s.cari("akun", q.angka("id"), "Akun tidak ditemukan.");
            int n = s.akhiriSesi(angka(a, "id"));
            s.audit(q, "Mengeluarkan akun " + teks(a, "username") + " dari " + n + " sesi");
            return Map.of("sesi_diakhiri", n);
        });
        s.rute("desa/aktif", "admin_pusat", q -> {
            JsonObject d = s.cari("desa", q.angka("id"), "Desa tidak ditemukan.");
            d.addProperty("aktif", q.ya("aktif"));
            s.audit(q, (q.ya("aktif") ? "Mengaktifkan" : "Menonaktifkan") + " Desa " + teks(d, "nama"));
            return null;
        });
        s.rute("kios/aktif", "admin_pusat", q -> {
            JsonObject k = s.cari("kios", q.angka("id"), "Kios tidak ditemukan.");
            k.addProperty("aktif", q.ya("aktif"));
            s.audit(q, (q.ya("aktif") ? "Mengaktifkan" : "Menonaktifkan") + " kios " + teks(k, "nama"));
            return null;
        });
        // Dicabut: token lama ditolak (KIOS_DICABUT); kode kios bisa dipakai lagi untuk aktivasi ulang.
        s.rute("kios/cabut", "admin_pusat", q -> {
            JsonObject k = s.cari("kios", q.angka("id"), "Kios tidak ditemukan.");
            if (teks(k, "token") == null) throw salah("Kios ini belum diaktivasi.");
            lepasKios(s, k, "Aktivasi kios ini dicabut oleh admin kabupaten.");
            k.add("token", JsonNull.INSTANCE);
            k.add("info", JsonNull.INSTANCE);
            s.audit(q, "Mencabut aktivasi kios " + teks(k, "nama"));
            return null;
        });
        s.rute("kios/hapus", "admin_pusat", q -> {
            JsonObject k = s.cari("kios", q.angka("id"), "Kios tidak ditemukan.");
            lepasKios(s, k, "Kios ini telah dihapus oleh admin kabupaten.");
            s.tabel("kios").remove(k);
            s.audit(q, "Menghapus kios " + teks(k, "nama"));
            return null;
        });
        s.rute("pengaturan/simpan", "admin_pusat", q -> {
            String kab = q.teks("kabupaten");
            if (kab.isEmpty()) throw salah("Nama kabupaten wajib diisi.");
            if (kab.length() > 150) throw salah("Nama kabupaten paling banyak 150 karakter.");
            double ambang;
            try { ambang = Double.parseDouble(q.teks("ambang_wajah").replace(',', '.')); }
            catch (NumberFormatException e) { throw salah("Ambang wajah harus berupa angka."); }
            if (!(ambang >= 0.60 && ambang <= 0.98)) throw salah("Ambang wajah harus antara 0,60 dan 0,98.");
            JsonObject p = s.db.getAsJsonObject("pengaturan");
            p.addProperty("kabupaten", kab);
            p.addProperty("ambang_wajah", String.format(Locale.US, "%.2f", ambang));
            s.audit(q, "Pengaturan: " + kab + ", ambang wajah " + teks(p, "ambang_wajah"));
            return p;
        });

        // ---- Penduduk ----
        s.rute("penduduk/foto", "petugas,kios", q -> {
            JsonObject p = s.milikDesa(q, "penduduk", "id", "Penduduk tidak ditemukan.");
            StubServer.Berkas f = s.foto.get(angka(p, "id"));
            if (f == null) throw new StubServer.Galat(404, "Penduduk ini belum punya foto.", null);
            return f;
        });
        s.rute("penduduk/hapus", "admin_pusat", q -> {
            JsonObject p = s.cari("penduduk", q.angka("id"), "Penduduk tidak ditemukan.");
            s.tabel("penduduk").remove(p);
            s.foto.remove(angka(p, "id"));
            s.audit(q, "Menghapus penduduk " + teks(p, "nama") + " (" + teks(p, "nik") + ")");
            return null;
        });
        s.rute("penduduk/kartu", "admin_pusat", q -> {
            JsonObject p = s.cari("penduduk", q.angka("id"), "Penduduk tidak ditemukan.");
            // Kartu yang ditempel terbaca sebagai digit heksadesimal (NfcHub), jadi A-F juga diterima.
            String uid = q.teks("uid").toUpperCase(Locale.ROOT);
            if (!uid.matches("[0-9A-F]{4,20}")) throw salah("UID kartu harus 4 hingga 20 digit.");
            JsonObject lain = s.cariNilai("penduduk", "uid_nfc", uid);
            if (lain != null && lain != p) throw salah("Kartu ini sudah terdaftar atas nama " + teks(lain, "nama") + ".");
            p.addProperty("uid_nfc", uid);
            p.addProperty("diperbarui", kini());
            s.audit(q, "Merekam kartu NFC " + uid + " untuk " + teks(p, "nama"));
            return null;
        });
        s.rute("penduduk/wajah/hapus", "admin_pusat", q -> {
            JsonObject p = s.cari("penduduk", q.angka("id"), "Penduduk tidak ditemukan.");
            if (teks(p, "wajah_data") == null) throw salah("Penduduk ini belum punya data wajah.");
            p.add("wajah_data", JsonNull.INSTANCE);
            p.add("wajah_diperbarui", JsonNull.INSTANCE);
            s.foto.remove(angka(p, "id"));
            s.audit(q, "Menghapus data wajah " + teks(p, "nama"));
            return null;
        });

        // ---- Surat ----
        s.rute("surat/cetak-ulang", "petugas", q -> {
            JsonObject su = s.milikDesa(q, "surat", "id", "Surat tidak ditemukan.");
            su.addProperty("jumlah_cetak", angka(su, "jumlah_cetak") + 1);
            s.audit(q, "Mencetak ulang surat " + teks(su, "nomor_surat") + " (cetakan ke-" + teks(su, "jumlah_cetak") + ")");
            return null;
        });
        s.rute("surat/status", "petugas", q -> {
            JsonObject su = s.milikDesa(q, "surat", "id", "Surat tidak ditemukan.");
            String st = q.teks("status"), alasan = q.teks("alasan");
            if (!Set.of("berhasil", "diproses", "ditolak").contains(st)) throw salah("Status surat tidak dikenal.");
            if (st.equals("ditolak") && alasan.isEmpty()) throw salah("Alasan penolakan wajib diisi.");
            su.addProperty("status", st);
            su.addProperty("alasan_tolak", st.equals("ditolak") ? alasan : null);
            s.audit(q, "Status surat " + teks(su, "nomor_surat") + " menjadi " + st + (alasan.isEmpty() ? "" : ": " + alasan));
            return null;
        });

        // ---- Template (sekretaris desa) ----
        s.rute("template/gambar", "sekdes,admin", q -> {
            StubServer.Berkas g = q.berkas.get("gambar");
            if (g == null || g.isi().length == 0) throw salah("Gambar tidak terkirim.");
            if (!g.jenis().startsWith("image/")) throw salah("Berkas harus berupa gambar.");
            if (g.isi().length > 2 * 1024 * 1024) throw salah("Ukuran gambar paling besar 2 MB.");
            String nama = "tpl-" + StubServer.acak(8) + g.nama().substring(Math.max(0, g.nama().lastIndexOf('.')));
            s.unggahan.put(nama, g);
            s.audit(q, "Mengunggah gambar template " + nama);
            return Map.of("url", "unggahan/" + nama, "url_penuh", s.url() + "unggahan/" + nama);
        });
        s.rute("template/simpan", "sekdes,admin", q -> {
            int id = q.angka("id");
            String nama = q.teks("nama_template"), jenis = q.teks("jenis_surat"), isi = q.teks("isi_template");
            if (nama.isEmpty()) throw salah("Nama template wajib diisi.");
            if (jenis.isEmpty()) throw salah("Jenis surat wajib diisi.");
            if (isi.replaceAll("<[^>]*>|&nbsp;", "").isBlank()) throw salah("Isi template masih kosong.");
            JsonObject t;
            if (id > 0) {
                t = s.cari("template", id, "Template tidak ditemukan.");
                s.cekDesa(q, t);
            } else {
                t = new JsonObject();
                t.addProperty("id", s.idBaru("template"));
                t.add("desa_id", q.akun.get("desa_id"));
                t.addProperty("pembuat", teks(q.akun, "nama"));
                s.tabel("template").add(t);
            }
            t.addProperty("nama_template", nama);
            t.addProperty("jenis_surat", jenis);
            t.addProperty("isi_template", isi);
            t.addProperty("aktif", q.ya("aktif"));
            t.addProperty("diperbarui", kini());
            s.audit(q, (id > 0 ? "Mengubah" : "Membuat") + " template " + nama + (q.ya("aktif") ? "" : " (disembunyikan dari kios)"));
            return Map.of("id", angka(t, "id"));
        });
    }

    /** Token kios tak berlaku lagi (dengan pesan untuk kios itu) dan tiket warganya hangus. */
    static void lepasKios(StubServer s, JsonObject k, String pesan) {
        if (teks(k, "token") != null) s.dicabut.put(teks(k, "token"), pesan);
        s.tiket.values().removeIf(t -> t.kiosId() == angka(k, "id"));
    }
}
