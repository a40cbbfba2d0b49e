// Stand-in for the app's PHP backend: the officer homes (Beranda per role), the village devices, and the
// server's info, all summed from the records in memory.
package stubserver;

import static stubserver.StubServer.angka;
import static stubserver.StubServer.teks;
import static stubserver.StubServer.ya;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class RuteBeranda {
    private RuteBeranda() {}

    static final int BATAS_ONLINE_DETIK = 120;
    static final String[] HARI = {"Sen", "Sel", "Rab", "Kam", "Jum", "Sab", "Min"};

    static void daftar(StubServer s) {
        s.rute("beranda", "petugas", q -> beranda(s, desaDari(q)));
        s.rute("perangkat", "petugas", q -> {
            Integer desa = desaDari(q);
            JsonArray kios = new JsonArray(), akun = new JsonArray();
            for (JsonObject k : rekaman(s, "kios", desa)) kios.add(kios(s, k));
            for (JsonObject a : rekaman(s, "akun", desa)) akun.add(akun(s, a));
            return Map.of("kios", kios, "akun", akun, "batas_online_detik", BATAS_ONLINE_DETIK);
        });
        s.rute("info", "", q -> Map.of("aplikasi", "OBNEMEX", "versi", "10.0",
            "kabupaten", teks(s.db.getAsJsonObject("pengaturan"), "kabupaten")));
    }

    /** Desa lingkup akun: null (semua desa) untuk admin kabupaten. */
    static Integer desaDari(StubServer.Permintaan q) {
        return "admin_pusat".equals(teks(q.akun, "role")) ? null : angka(q.akun, "desa_id");
    }

    static List<JsonObject> rekaman(StubServer s, String tabel, Integer desa) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : s.tabel(tabel)) {
            JsonObject o = e.getAsJsonObject();
            if (desa == null || desa.equals(angka(o, "desa_id"))) r.add(o);
        }
        return r;
    }

    static boolean online(JsonObject o) {
        String t = teks(o, "last_seen");
        return t != null && LocalDateTime.parse(t, StubServer.WAKTU).isAfter(LocalDateTime.now().minusSeconds(BATAS_ONLINE_DETIK));
    }

    static LocalDate tanggal(JsonObject surat) { return LocalDateTime.parse(teks(surat, "waktu"), StubServer.WAKTU).toLocalDate(); }

    static JsonObject kios(StubServer s, JsonObject k) {
        JsonObject o = k.deepCopy();
        o.remove("token");
        o.addProperty("teraktivasi", teks(k, "token") != null);
        o.addProperty("online", online(k));
        o.addProperty("surat_hari_ini", rekaman(s, "surat", angka(k, "desa_id")).stream()
            .filter(x -> teks(k, "nama").equals(teks(x, "kanal")) && tanggal(x).equals(LocalDate.now())).count());
        JsonObject d = s.cariNilai("desa", "id", angka(k, "desa_id"));
        o.addProperty("desa", d == null ? null : teks(d, "nama"));
        return o;
    }

    static JsonObject akun(StubServer s, JsonObject a) {
        JsonObject o = s.pengguna(a);
        for (String k : List.of("last_seen", "last_login", "perangkat_info")) o.add(k, a.get(k));
        o.addProperty("online", online(a));
        o.addProperty("sesi_aktif", s.sesi.values().stream().filter(x -> x.akunId == angka(a, "id")).count());
        return o;
    }

    static <T> long hitung(List<T> daftar, Predicate<T> syarat) { return daftar.stream().filter(syarat).count(); }

    static Map<String, Object> beranda(StubServer s, Integer desa) {
        LocalDate hari = LocalDate.now();
        List<JsonObject> warga = rekaman(s, "penduduk", desa), surat = rekaman(s, "surat", desa),
            template = rekaman(s, "template", desa), kios = rekaman(s, "kios", desa), akun = rekaman(s, "akun", desa);
        Predicate<JsonObject> bulanIni = x -> tanggal(x).withDayOfMonth(1).equals(hari.withDayOfMonth(1));
        List<JsonObject> bulan = surat.stream().filter(bulanIni).toList();
        Map<String, Object> b = new LinkedHashMap<>();
        JsonObject d = desa == null ? null : s.cariNilai("desa", "id", desa);
        b.put("desa", d == null ? teks(s.db.getAsJsonObject("pengaturan"), "kabupaten") : teks(d, "nama"));
        b.put("penduduk", warga.size());
        b.put("penerima_bansos", hitung(warga, x -> x.getAsJsonArray("jenis_bantuan").size() > 0));
        b.put("tanpa_wajah", hitung(warga, x -> teks(x, "wajah_data") == null));
        b.put("surat_hari_ini", hitung(surat, x -> tanggal(x).equals(hari)));
        b.put("surat_bulan_ini", bulan.size());
        b.put("surat_bulan_lalu", hitung(surat, x -> tanggal(x).withDayOfMonth(1).equals(hari.minusMonths(1).withDayOfMonth(1))));
        b.put("template_aktif", hitung(template, x -> ya(x, "aktif")));
        b.put("template_total", template.size());
        Map<String, Long> status = new TreeMap<>();
        for (JsonObject x : bulan) status.merge(teks(x, "status"), 1L, Long::sum);
        b.put("status_bulan", status);
        List<Map<String, Object>> mingguan = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            LocalDate t = hari.minusDays(i);
            mingguan.add(Map.of("label", HARI[t.getDayOfWeek().getValue() - 1], "jumlah", hitung(surat, x -> tanggal(x).equals(t))));
        }
        b.put("mingguan", mingguan);
        b.put("kanal_bulan", List.of(
            Map.of("label", "Kios mandiri", "jumlah", hitung(bulan, x -> "kios".equals(teks(x, "sumber")))),
            Map.of("label", "Cetak petugas", "jumlah", hitung(bulan, x -> !"kios".equals(teks(x, "sumber"))))));
        b.put("kios_online", hitung(kios, RuteBeranda::online));
        b.put("kios_total", kios.size());
        b.put("akun_online", hitung(akun, RuteBeranda::online));
        b.put("akun_total", akun.size());
        b.put("surat_terbaru", surat.stream().sorted((x, y) -> teks(y, "waktu").compareTo(teks(x, "waktu"))).limit(5).toList());
        b.put("diproses", hitung(surat, x -> "diproses".equals(teks(x, "status"))));
        b.put("ditolak", hitung(bulan, x -> "ditolak".equals(teks(x, "status"))));
        b.put("menunggu_ttd", b.get("diproses"));
        b.put("selesai_minggu", hitung(surat, x -> "berhasil".equals(teks(x, "status")) && !tanggal(x).isBefore(hari.minusDays(6))));
        b.put("surat_hari_umumkan", hitung(surat, x -> tanggal(x).equals(hari) && !"diproses".equals(teks(x, "status"))));
        List<Map<String, String>> perhatian = new ArrayList<>();
        long tanpaWajah = (long) b.get("tanpa_wajah"), kiosMati = hitung(kios, x -> !ya(x, "aktif") || !online(x));
        if (tanpaWajah > 0) perhatian.add(Map.of("tipe", "wajah", "judul", tanpaWajah + " warga belum punya data wajah",
            "keterangan", "Mereka belum bisa memakai kios."));
        if (kiosMati > 0) perhatian.add(Map.of("tipe", "kios", "judul", kiosMati + " kios tidak online",
            "keterangan", "Periksa perangkat dan jaringannya."));
        if ((long) b.get("diproses") > 0) perhatian.add(Map.of("tipe", "surat", "judul", b.get("diproses") + " surat masih diproses",
            "keterangan", "Selesaikan atau tolak dengan alasan."));
        b.put("perhatian", perhatian);
        List<Map<String, Object>> desaRingkas = new ArrayList<>();
        if (desa == null) for (JsonElement e : s.tabel("desa")) {
            JsonObject x = e.getAsJsonObject();
            int id = angka(x, "id");
            List<JsonObject> kd = rekaman(s, "kios", id), wd = rekaman(s, "penduduk", id), sd = rekaman(s, "surat", id);
            desaRingkas.add(Map.of("id", id, "nama", teks(x, "nama"), "aktif", ya(x, "aktif"),
                "kios", hitung(kd, RuteBeranda::online), "perangkat", kd.size(),
                "prob_desa", hitung(kd, y -> !ya(y, "aktif") || !online(y)), "warga", wd.size(),
                "selesai_hari_ini", hitung(sd, y -> tanggal(y).equals(hari) && "berhasil".equals(teks(y, "status")))));
        }
        b.put("jumlah_desa", s.tabel("desa").size());
        b.put("desa_ringkas", desaRingkas);
        return b;
    }
}
