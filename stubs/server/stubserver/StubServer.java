// Stand-in for the app's PHP backend (api/index.php?r=<rute>): a small working server for runs and tests.
// Data is loaded fresh from data.json at each start and kept in memory; nothing is written back.
// Accounts (username / password): admin.pusat / pusat123 (admin_pusat), kades.sukamaju / kades123 (kades),
// sekdes.sukamaju / sekdes123 and sekdes.mekarsari / sekdes123 (sekdes). Kiosk activation codes are
// Kios.kode (SKM-7735 is not activated yet). Dates written "hari-N HH:mm" in data.json mean N days ago.
// Start: java -cp <gson.jar>:<classes> stubserver.StubServer <port> [stubs/server/data.json]
// Tests: StubServer s = StubServer.mulai(0); Sesi.server = s.url(); ... s.stop();
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final String DATA = "stubs/server/data.json";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final long SESI_MS = 12 * 3600_000L;     // sesi petugas habis setelah 12 jam tanpa dipakai
    static final long TIKET_MS = 600_000L;          // tiket warga di kios berlaku 10 menit
    static final DateTimeFormatter WAKTU = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Map<String, String> PERAN = Map.of("admin_pusat", "Admin Kabupaten", "kades", "Kepala Desa",
        "sekdes", "Sekretaris Desa", "admin", "Sekretaris Desa");

    /** Penangan satu rute: mengembalikan isi "data" (JsonElement, Map, List, null) atau Berkas mentah. */
    public interface Rute { Object jalankan(Permintaan q) throws Exception; }
    record Jalur(String akses, Rute rute) {}
    /** Berkas yang diunggah atau dikirim apa adanya (gambar, PDF). */
    public record Berkas(String nama, String jenis, byte[] isi) {}
    static final class SesiPetugas { int akunId; long terakhir; }
    record Tiket(int kiosId, int pendudukId, long sampai) {}

    /** Balasan ok=false: pesan untuk pengguna, status HTTP, dan kode yang membuat aplikasi bereaksi. */
    public static final class Galat extends RuntimeException {
        final int status; final String kode;
        public Galat(int status, String pesan, String kode) { super(pesan); this.status = status; this.kode = kode; }
    }
    public static Galat salah(String pesan) { return new Galat(400, pesan, null); }

    public final JsonObject db;
    final HttpServer http;
    final Map<String, Jalur> rute = new HashMap<>();
    final Map<String, SesiPetugas> sesi = new HashMap<>();
    final Map<String, String> dicabut = new HashMap<>();     // token kios yang dicabut/dihapus → pesannya
    final Map<String, Tiket> tiket = new HashMap<>();
    final Map<String, Berkas> unggahan = new HashMap<>();    // gambar template, dilayani di /unggahan/<nama>
    final Map<Integer, Berkas> foto = new HashMap<>();       // foto wajah penduduk per id
    final Map<Integer, Berkas> fotoAkun = new HashMap<>();   // foto profil per id akun
    static final SecureRandom ACAK = new SecureRandom();

    StubServer(int port, String berkasData) throws IOException {
        db = JsonParser.parseString(Files.readString(Path.of(berkasData))).getAsJsonObject();
        tanggalRelatif(db);
        RuteInti.daftar(this);
        RuteLayar.daftar(this);
        RuteBeranda.daftar(this);
        RuteSekdes.daftar(this);
        RutePusat.daftar(this);
        RuteKios.daftar(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::tangani);
        http.start();
    }

    public static StubServer mulai(int port) throws IOException { return mulai(port, DATA); }
    public static StubServer mulai(int port, String berkasData) throws IOException { return new StubServer(port, berkasData); }
    public int port() { return http.getAddress().getPort(); }
    /** Alamat dasar untuk Sesi.server, berakhiran "/". */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }

    public static void main(String[] a) throws IOException {
        StubServer s = mulai(Integer.parseInt(a[0]), a.length > 1 ? a[1] : DATA);
        System.out.println("Stub server di " + s.url() + " (API: " + s.url() + "api/index.php?r=...)");
    }

    /** Daftarkan rute. akses: "" bebas; "petugas" akun mana pun; nama peran dipisah koma; "kios"; "tiket" (kios + warga terverifikasi). */
    public void rute(String nama, String akses, Rute r) { rute.put(nama, new Jalur(akses, r)); }

    // ---------- HTTP ----------

    void tangani(HttpExchange ex) throws IOException {
        int status = 200;
        Object balas;
        try {
            synchronized (this) { balas = proses(ex); }
            if (!(balas instanceof Berkas)) balas = amplop(true, null, null, balas);
        } catch (Galat g) {
            status = g.status;
            balas = amplop(false, g.getMessage(), g.kode, null);
        } catch (Exception e) {
            status = 500;
            balas = amplop(false, "Kesalahan server: " + e, null, null);
        }
        byte[] isi;
        String jenis;
        if (balas instanceof Berkas b) { isi = b.isi(); jenis = b.jenis(); }
        else {
            isi = GSON.toJson(balas).getBytes(StandardCharsets.UTF_8);
            jenis = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", jenis);
        ex.sendResponseHeaders(status, isi.length);
        ex.getResponseBody().write(isi);
        ex.close();
    }

    static JsonObject amplop(boolean ok, String pesan, String kode, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        o.addProperty("pesan", pesan);
        o.addProperty("kode", kode);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    Object proses(HttpExchange ex) throws Exception {
        String jalur = ex.getRequestURI().getPath();
        if (jalur.startsWith("/unggahan/") && unggahan.containsKey(jalur.substring(10))) return unggahan.get(jalur.substring(10));
        if (!jalur.endsWith("/api/index.php")) throw new Galat(404, "Alamat tidak ditemukan: " + jalur, null);
        Permintaan q = new Permintaan(ex);
        Jalur j = rute.get(q.rute);
        if (j == null) throw new Galat(404, "Rute tidak dikenal: " + q.rute, null);
        periksa(q, j.akses());
        return j.rute().jalankan(q);
    }

    // ---------- Otentikasi ----------

    void periksa(Permintaan q, String akses) {
        if (akses.isEmpty()) return;
        List<String> a = List.of(akses.split(","));
        boolean kios = a.contains("kios") || a.contains("tiket");
        boolean petugas = a.stream().anyMatch(x -> !x.equals("kios") && !x.equals("tiket"));
        if (kios && (!petugas || q.header("X-Obnemex-Token") == null)) { periksaKios(q, a.contains("tiket")); return; }
        String t = q.header("X-Obnemex-Token");
        SesiPetugas s = t == null ? null : sesi.get(t);
        if (s != null && System.currentTimeMillis() - s.terakhir > SESI_MS) { sesi.remove(t); s = null; }
        JsonObject akun = s == null ? null : cariNilai("akun", "id", s.akunId);
        if (akun == null) throw new Galat(401, t == null ? "Silakan masuk terlebih dahulu."
            : "Sesi Anda telah berakhir. Silakan masuk kembali.", "SESI_HABIS");
        if (!ya(akun, "aktif")) throw new Galat(403, "Akun Anda dinonaktifkan. Hubungi admin kabupaten.", "AKUN_NONAKTIF");
        if (!a.contains("petugas") && !a.contains(teks(akun, "role")))
            throw new Galat(403, "Akun Anda tidak berhak memakai fitur ini.", null);
        s.terakhir = System.currentTimeMillis();
        akun.addProperty("last_seen", kini());
        q.akun = akun;
        q.token = t;
    }

    void periksaKios(Permintaan q, boolean perluTiket) {
        String t = q.header("X-Kios-Token");
        if (t != null && dicabut.containsKey(t)) throw new Galat(401, dicabut.get(t), "KIOS_DICABUT");
        JsonObject k = t == null ? null : cariNilai("kios", "token", t);
        if (k == null) throw new Galat(401, "Kios ini belum diaktivasi.", "KIOS_BELUM_AKTIF");
        JsonObject d = cariNilai("desa", "id", angka(k, "desa_id"));
        if (!ya(k, "aktif")) throw new Galat(403, "Kios ini sedang dinonaktifkan oleh admin kabupaten.", "KIOS_NONAKTIF");
        if (d != null && !ya(d, "aktif"))
            throw new Galat(403, "Layanan Desa " + teks(d, "nama") + " sedang dinonaktifkan.", "KIOS_NONAKTIF");
        k.addProperty("last_seen", kini());
        q.kios = k;
        if (!perluTiket) return;
        Tiket tk = tiket.get(String.valueOf(q.header("X-Kios-Tiket")));
        JsonObject p = tk == null ? null : cariNilai("penduduk", "id", tk.pendudukId());
        if (p == null || tk.kiosId() != angka(k, "id") || tk.sampai() < System.currentTimeMillis())
            throw new Galat(401, "Sesi layanan Anda sudah berakhir. Silakan mulai lagi.", "TIKET_HABIS");
        q.penduduk = p;
    }

    String sesiBaru(JsonObject akun) {
        SesiPetugas s = new SesiPetugas();
        s.akunId = angka(akun, "id");
        s.terakhir = System.currentTimeMillis();
        String t = acak(16);
        sesi.put(t, s);
        return t;
    }

    /** Akhiri semua sesi akun; jumlah sesi yang diakhiri. */
    int akhiriSesi(int akunId) {
        int n = sesi.size();
        sesi.values().removeIf(s -> s.akunId == akunId);
        return n - sesi.size();
    }

    /** Tiket untuk warga yang lolos verifikasi di kios ini. */
    String tiketBaru(JsonObject kios, JsonObject penduduk) {
        String t = acak(16);
        tiket.put(t, new Tiket(angka(kios, "id"), angka(penduduk, "id"), System.currentTimeMillis() + TIKET_MS));
        return t;
    }

    /** Petugas desa dan kios hanya melihat rekaman desanya sendiri; admin kabupaten melihat semua. */
    void cekDesa(Permintaan q, JsonObject rekaman) {
        Integer d = q.akun != null ? ("admin_pusat".equals(teks(q.akun, "role")) ? null : angka(q.akun, "desa_id"))
            : angka(q.kios, "desa_id");
        if (d != null && !d.equals(angka(rekaman, "desa_id"))) throw new Galat(403, "Data ini milik desa lain.", null);
    }

    // ---------- Data ----------

    public JsonArray tabel(String nama) { return db.getAsJsonArray(nama); }

    /** Rekaman pertama yang kunci-nya bernilai sama (dibandingkan sebagai teks), atau null. */
    public JsonObject cariNilai(String tabel, String kunci, Object nilai) {
        if (nilai == null) return null;
        for (JsonElement e : tabel(tabel)) {
            JsonElement v = e.getAsJsonObject().get(kunci);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(nilai.toString())) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject cari(String tabel, int id, String pesanTidakAda) {
        JsonObject o = cariNilai(tabel, "id", id);
        if (o == null) throw new Galat(404, pesanTidakAda, null);
        return o;
    }

    /** Rekaman tabel dengan id dari parameter param, bila milik desa si peminta (cekDesa). */
    JsonObject milikDesa(Permintaan q, String tabel, String param, String pesanTidakAda) {
        JsonObject o = cari(tabel, q.angka(param), pesanTidakAda);
        cekDesa(q, o);
        return o;
    }

    public int idBaru(String tabel) {
        int m = 0;
        for (JsonElement e : tabel(tabel)) m = Math.max(m, angka(e.getAsJsonObject(), "id"));
        return m + 1;
    }

    /** Catat satu perubahan ke log audit. Aksi = nama rute. */
    public void audit(Permintaan q, String keterangan) {
        JsonObject o = new JsonObject();
        o.addProperty("id", idBaru("audit"));
        o.addProperty("aktor_tipe", q.akun != null ? teks(q.akun, "role") : q.kios != null ? "kios" : "sistem");
        o.addProperty("aktor", q.akun != null ? teks(q.akun, "nama") : q.kios != null ? teks(q.kios, "nama") : null);
        o.addProperty("aksi", q.rute);
        o.addProperty("keterangan", keterangan);
        o.addProperty("waktu", kini());
        tabel("audit").add(o);
    }

    /** Pengguna (data class aplikasi) dari rekaman akun. */
    public JsonObject pengguna(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : List.of("id", "nama", "username", "role", "jabatan", "telepon", "aktif", "desa_id")) o.add(k, a.get(k));
        o.addProperty("peran", PERAN.getOrDefault(teks(a, "role"), "Petugas Desa"));
        JsonObject d = cariNilai("desa", "id", angka(a, "desa_id"));
        o.addProperty("desa", d == null ? null : teks(d, "nama"));
        o.addProperty("punya_foto", teks(a, "foto_v") != null);
        o.add("foto_v", a.get("foto_v"));
        return o;
    }

    public static String teks(JsonObject o, String k) {
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }
    public static Integer angka(JsonObject o, String k) { String v = teks(o, k); return v == null ? null : Integer.valueOf(v); }
    public static boolean ya(JsonObject o, String k) { JsonElement v = o.get(k); return v != null && !v.isJsonNull() && v.getAsBoolean(); }
    public static String kini() { return LocalDateTime.now().format(WAKTU); }
    static String acak(int n) { byte[] b = new byte[n]; ACAK.nextBytes(b); return HexFormat.of().formatHex(b); }

    public static String hash(String sandi) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(sandi.getBytes(StandardCharsets.UTF_8)));
    }

    static final Pattern HARI = Pattern.compile("hari-(\\d+) (\\d\\d:\\d\\d)");

    /** "hari-N HH:mm" di data.json → tanggal N hari sebelum hari ini, agar ringkasan "hari ini" tetap hidup. */
    static void tanggalRelatif(JsonElement e) {
        if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) { tanggalRelatif(a.get(i)); a.set(i, ganti(a.get(i))); } }
        else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) { tanggalRelatif(m.getValue()); m.setValue(ganti(m.getValue())); }
    }
    static JsonElement ganti(JsonElement e) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        Matcher m = HARI.matcher(e.getAsString());
        return m.matches() ? new JsonPrimitive(LocalDate.now().minusDays(Long.parseLong(m.group(1))) + " " + m.group(2) + ":00") : e;
    }

    // ---------- Permintaan ----------

    /** Satu permintaan: rute, query GET, body JSON atau kolom multipart, berkas, dan siapa pemanggilnya. */
    public static final class Permintaan {
        public final String rute;
        final HttpExchange ex;
        public final Map<String, String> query = new HashMap<>();
        public JsonObject isi = new JsonObject();
        public final Map<String, Berkas> berkas = new HashMap<>();
        public JsonObject akun, kios, penduduk;   // petugas yang masuk; kios; warga pemegang tiket
        public String token;

        Permintaan(HttpExchange ex) throws IOException {
            this.ex = ex;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(dekode(p.substring(0, i)), dekode(p.substring(i + 1)));
            }
            rute = query.getOrDefault("r", "");
            byte[] b = ex.getRequestBody().readAllBytes();
            String jenis = String.valueOf(header("Content-Type"));
            if (jenis.startsWith("multipart/form-data")) multipart(b, jenis.substring(jenis.indexOf("boundary=") + 9));
            else if (b.length > 0) {
                try { isi = JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject(); }
                catch (RuntimeException e) { throw salah("Isi permintaan bukan JSON yang valid."); }
            }
        }

        static String dekode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        public String header(String nama) { return ex.getRequestHeaders().getFirst(nama); }

        /** Nilai dari body, lalu dari query; "" bila tidak ada. */
        public String teks(String k) {
            JsonElement v = isi.get(k);
            String s = v != null && !v.isJsonNull() ? (v.isJsonPrimitive() ? v.getAsString() : v.toString()) : query.get(k);
            return s == null ? "" : s.trim();
        }

        public int angka(String k) {
            try { return (int) Double.parseDouble(teks(k)); }
            catch (NumberFormatException e) { throw salah("Parameter " + k + " tidak valid."); }
        }

        public boolean ya(String k) { String s = teks(k); return s.equals("true") || s.equals("1"); }

        /** Kolom dan berkas multipart/form-data; byte dibaca 1:1 lewat ISO-8859-1. */
        void multipart(byte[] b, String batas) {
            String s = new String(b, StandardCharsets.ISO_8859_1);
            for (String bag : s.split("--" + Pattern.quote(batas))) {
                int h = bag.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String kepala = bag.substring(0, h), isiBag = bag.substring(h + 4, Math.max(h + 4, bag.length() - 2));
                Matcher nama = Pattern.compile("name=\"([^\"]*)\"").matcher(kepala);
                if (!nama.find()) continue;
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(kepala);
                Matcher tipe = Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(kepala);
                if (file.find()) berkas.put(nama.group(1), new Berkas(file.group(1),
                    tipe.find() ? tipe.group(1).trim() : "application/octet-stream", isiBag.getBytes(StandardCharsets.ISO_8859_1)));
                else isi.addProperty(nama.group(1), new String(isiBag.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

}
