package cn.telleto.android.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the offline package paths of the app's servers: cikubao.php (the package list, as
 * CiKuListParser reads it), the package's slice description (its dsd, as
 * NewCiKuListAdapter.parseServerResponse reads it), the package file and its slices, each a file
 * of its own on the mirror, answered by byte range (the Range header DownloadTask sends), so that
 * a download resumes where it stopped. The one
 * package is made at start from WORDS, words the dictionary of the assets does not hold, in the
 * format OfflineDictInstaller reads.
 */
public final class PackagePaths {

    static final String NAME = "extra-words";
    static final String TITLE = "Extra words";
    static final String MIRROR = "http://downloads.example/ciku/";

    /** DownloadTask checks a slice in reads of 8192 bytes: every slice but the last is that long. */
    static final int SLICE = 8192;

    /** What DownloadTask and StringUtils.md5OfFile append to a slice and to the file before the md5. */
    static final String SLICE_SALT = "<SLICE_MD5_SALT>";
    static final String FILE_SALT = "FILE_SALT_PLACEHOLDER";

    /** key, Chinese meaning, UK and US phonetics, level; uwids follow from FIRST_UWID in this order. */
    static final String[][] WORDS = {
            { "anchor", "n. 锚", "ˈæŋkə", "ˈæŋkər", "3" },
            { "blanket", "n. 毯子", "ˈblæŋkɪt", "ˈblæŋkɪt", "2" },
            { "bridge", "n. 桥", "brɪdʒ", "brɪdʒ", "1" },
            { "bucket", "n. 桶", "ˈbʌkɪt", "ˈbʌkɪt", "2" },
            { "cabbage", "n. 卷心菜", "ˈkæbɪdʒ", "ˈkæbɪdʒ", "3" },
            { "candle", "n. 蜡烛", "ˈkændl", "ˈkændl", "2" },
            { "castle", "n. 城堡", "ˈkɑːsl", "ˈkæsl", "2" },
            { "compass", "n. 指南针", "ˈkʌmpəs", "ˈkʌmpəs", "3" },
            { "cushion", "n. 垫子", "ˈkʊʃn", "ˈkʊʃn", "3" },
            { "desert", "n. 沙漠", "ˈdezət", "ˈdezərt", "2" },
            { "dragon", "n. 龙", "ˈdræɡən", "ˈdræɡən", "2" },
            { "eagle", "n. 鹰", "ˈiːɡl", "ˈiːɡl", "2" },
            { "feather", "n. 羽毛", "ˈfeðə", "ˈfeðər", "2" },
            { "forest", "n. 森林", "ˈfɒrɪst", "ˈfɔːrɪst", "1" },
            { "fountain", "n. 喷泉", "ˈfaʊntɪn", "ˈfaʊntn", "3" },
            { "glacier", "n. 冰川", "ˈɡlæsiə", "ˈɡleɪʃər", "3" },
            { "hammer", "n. 锤子", "ˈhæmə", "ˈhæmər", "2" },
            { "harbor", "n. 港口", "ˈhɑːbə", "ˈhɑːrbər", "3" },
            { "helmet", "n. 头盔", "ˈhelmɪt", "ˈhelmɪt", "3" },
            { "honey", "n. 蜂蜜", "ˈhʌni", "ˈhʌni", "1" },
            { "insect", "n. 昆虫", "ˈɪnsekt", "ˈɪnsekt", "2" },
            { "island", "n. 岛", "ˈaɪlənd", "ˈaɪlənd", "1" },
            { "jacket", "n. 夹克", "ˈdʒækɪt", "ˈdʒækɪt", "2" },
            { "jungle", "n. 丛林", "ˈdʒʌŋɡl", "ˈdʒʌŋɡl", "3" },
            { "kettle", "n. 水壶", "ˈketl", "ˈketl", "3" },
            { "kitchen", "n. 厨房", "ˈkɪtʃɪn", "ˈkɪtʃɪn", "1" },
            { "ladder", "n. 梯子", "ˈlædə", "ˈlædər", "2" },
            { "lantern", "n. 灯笼", "ˈlæntən", "ˈlæntərn", "3" },
            { "lemon", "n. 柠檬", "ˈlemən", "ˈlemən", "1" },
            { "magnet", "n. 磁铁", "ˈmæɡnət", "ˈmæɡnət", "3" },
            { "meadow", "n. 草地", "ˈmedəʊ", "ˈmedoʊ", "3" },
            { "mirror", "n. 镜子", "ˈmɪrə", "ˈmɪrər", "2" },
            { "needle", "n. 针", "ˈniːdl", "ˈniːdl", "2" },
            { "orchard", "n. 果园", "ˈɔːtʃəd", "ˈɔːrtʃərd", "3" },
            { "oyster", "n. 牡蛎", "ˈɔɪstə", "ˈɔɪstər", "3" },
            { "parrot", "n. 鹦鹉", "ˈpærət", "ˈpærət", "2" },
            { "puzzle", "n. 谜；v. 使困惑", "ˈpʌzl", "ˈpʌzl", "2" },
            { "quilt", "n. 被子", "kwɪlt", "kwɪlt", "3" },
            { "rabbit", "n. 兔子", "ˈræbɪt", "ˈræbɪt", "1" },
            { "saddle", "n. 马鞍", "ˈsædl", "ˈsædl", "3" },
            { "silver", "n. 银", "ˈsɪlvə", "ˈsɪlvər", "2" },
            { "thunder", "n. 雷", "ˈθʌndə", "ˈθʌndər", "2" },
            { "tunnel", "n. 隧道", "ˈtʌnl", "ˈtʌnl", "2" },
            { "umbrella", "n. 伞", "ʌmˈbrelə", "ʌmˈbrelə", "1" },
            { "valley", "n. 山谷", "ˈvæli", "ˈvæli", "2" },
            { "velvet", "n. 天鹅绒", "ˈvelvɪt", "ˈvelvɪt", "3" },
            { "wagon", "n. 货车", "ˈwæɡən", "ˈwæɡən", "3" },
            { "whisper", "v. 低语", "ˈwɪspə", "ˈwɪspər", "2" },
    };
    static final long FIRST_UWID = 0x200101;

    /** The package file, made once. */
    static final byte[] FILE = build();

    /**
     * Set by a test: the answers for the slices after the first wait until this opens, like a line
     * that stalls halfway through the file.
     */
    public static volatile CountDownLatch stall;

    /** Adds the package paths to the server's. */
    static void register(Map<String, StubServer.Handler> paths) {
        paths.put("/cikubao.php", PackagePaths::list);
        paths.put("/ciku/" + NAME + ".dsd", PackagePaths::dsd);
        paths.put("/ciku/" + NAME + ".dict", (exchange, p) -> range(exchange, FILE));
        for (int n = 0; n * SLICE < FILE.length; n++) {
            final int slice = n;
            paths.put("/ciku/" + sliceName(n), (exchange, p) -> slice(exchange, slice));
        }
    }

    /** The name of slice n on the mirror: each slice is a file of its own there. */
    static String sliceName(int n) {
        return NAME + ".dict." + n;
    }

    /** cikubao.php: the one package, its dsd addresses and file address, with the list's md5. */
    static byte[] list(HttpExchange exchange, Map<String, String> p) {
        String items = "<item><id>1</id><package>" + TITLE + "</package><ver>1.0</ver><size>"
                + (FILE.length + 1023) / 1024 + "K</size><summary>" + WORDS.length + " words, "
                + WORDS[0][0] + " to " + WORDS[WORDS.length - 1][0] + "</summary><dsd>[\"" + MIRROR + NAME
                + ".dsd\"]</dsd><durl>" + MIRROR + NAME + ".dict</durl></item>";
        return StubServer.utf8(StubServer.XML_HEAD + "<root><cmd5>" + StubServer.md5(items) + "</cmd5>" + items + "</root>");
    }

    /** The package's dsd: its length and md5, its slices (name, length, pos, ppos, crc, md5) and mirrors. */
    static byte[] dsd(HttpExchange exchange, Map<String, String> p) throws Exception {
        StringBuilder json = new StringBuilder("{\"length\":").append(FILE.length)
                .append(",\"md5\":\"").append(md5(FILE, FILE_SALT)).append("\",\"slices\":{");
        for (int pos = 0, n = 0; pos < FILE.length; pos += SLICE, n++) {
            byte[] slice = Arrays.copyOfRange(FILE, pos, Math.min(pos + SLICE, FILE.length));
            // the crc: the slice folded into 8 bytes by XOR, so that folding it in again gives zero
            byte[] crc = new byte[8];
            for (int i = 0; i < slice.length; i++) {
                crc[i % 8] ^= slice[i];
            }
            json.append(n > 0 ? "," : "").append('"').append(n).append("\":{\"name\":\"").append(sliceName(n))
                    .append("\",\"length\":").append(slice.length).append(",\"pos\":").append(pos)
                    .append(",\"ppos\":0,\"crc\":\"").append(hex(crc))
                    .append("\",\"md5\":\"").append(md5(slice, SLICE_SALT)).append("\"}");
        }
        return StubServer.utf8(json.append("},\"mirrors\":{\"0\":{\"url\":\"").append(MIRROR).append("\"}}}").toString());
    }

    /** Slice n of the file; a test's stall holds back every slice but the first. */
    static byte[] slice(HttpExchange exchange, int n) throws Exception {
        CountDownLatch wait = stall;
        if (wait != null && n > 0) {
            wait.await(30, TimeUnit.SECONDS);
        }
        return range(exchange, Arrays.copyOfRange(FILE, n * SLICE, Math.min((n + 1) * SLICE, FILE.length)));
    }

    /** The bytes, or those of the range asked for ("bytes=first-last", last optional). */
    static byte[] range(HttpExchange exchange, byte[] bytes) {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int first = 0;
        int last = bytes.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", 2);
            // Only a range with a first byte is read here: a suffix range such as "bytes=-500",
            // which in HTTP asks for the last 500 bytes, throws NumberFormatException.
            first = Integer.parseInt(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                last = Math.min(last, Integer.parseInt(ends[1].trim()));
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
        }
        return Arrays.copyOfRange(bytes, first, last + 1);
    }

    /**
     * The file: a header of 17 bytes (byte 0 unused, the word count masked with checksum bytes 2, 1,
     * 7 and 4, the key stream seed, the 8 checksum bytes), then one record a word, "gzip(1)
     * keyLen(2) dataLen(3) uwid(4) dataver(4) key data DICT", masked with the key stream; the data
     * is the word's JSON masked as SecureUtil.transformBytes does it. The checksum folds the
     * masked records into 8 bytes by XOR.
     */
    static byte[] build() {
        try {
            ByteArrayOutputStream records = new ByteArrayOutputStream();
            for (int i = 0; i < WORDS.length; i++) {
                String[] w = WORDS[i];
                long uwid = FIRST_UWID + i;
                String json = "{\"en\":\"" + w[0] + "\",\"cn\":\"" + w[1] + "\",\"level\":" + w[4]
                        + ",\"pron\":{\"uk\":{\"symbol\":\"" + w[2] + "\",\"scode\":\"" + uwid + "_uk\"},\"us\":{\"symbol\":\""
                        + w[3] + "\",\"scode\":\"" + uwid + "_us\"}}"
                        + (i > 0 ? ",\"prev\":\"" + WORDS[i - 1][0] + "\"" : "")
                        + (i < WORDS.length - 1 ? ",\"next\":\"" + WORDS[i + 1][0] + "\"" : "") + "}";
                byte[] key = StubServer.utf8(w[0]);
                byte[] data = StubServer.utf8(json);
                byte[] mask = MessageDigest.getInstance("MD5").digest(StubServer.utf8(String.valueOf(uwid)));
                for (int j = 0; j < data.length; j++) {
                    data[j] ^= mask[j % mask.length];
                }
                records.write(0);
                records.write(new byte[] { (byte) (key.length >> 8), (byte) key.length });
                records.write(new byte[] { (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
                records.write(new byte[] { (byte) (uwid >> 24), (byte) (uwid >> 16), (byte) (uwid >> 8), (byte) uwid });
                records.write(StubServer.utf8("0001"));
                records.write(key);
                records.write(data);
                records.write(StubServer.utf8("DICT"));
            }
            byte[] body = records.toByteArray();
            int seed = 31337;
            byte[] file = new byte[17 + body.length];
            file[5] = (byte) (seed >> 24);
            file[6] = (byte) (seed >> 16);
            file[7] = (byte) (seed >> 8);
            file[8] = (byte) seed;
            byte[] stream = keyStream(seed);
            for (int i = 0; i < body.length; i++) {
                file[17 + i] = (byte) (body[i] ^ stream[i % stream.length]);
                file[9 + i % 8] ^= file[17 + i];
            }
            int count = WORDS.length;
            file[1] = (byte) ((count >> 24) ^ file[11]);
            file[2] = (byte) ((count >> 16) ^ file[10]);
            file[3] = (byte) ((count >> 8) ^ file[16]);
            file[4] = (byte) (count ^ file[13]);
            return file;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] keyStream(int seed) {
        byte[] stream = new byte[9041];
        for (int i = 0; i < stream.length; i++) {
            seed = (23691 * (seed & 0xffff) + 16430) % (24729 + i);
            stream[i] = (byte) seed;
        }
        return stream;
    }

    private static String md5(byte[] bytes, String salt) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(bytes);
        md5.update(StubServer.utf8(salt));
        return hex(md5.digest());
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private PackagePaths() {
    }
}
