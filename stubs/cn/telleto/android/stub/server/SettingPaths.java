package cn.telleto.android.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the settings and recommendations paths of the app's servers: feedback.php (the
 * user's feedback and error reports, as UrlFactory.feedbackUrl and errorReportUrl send them, kept
 * in feedbacks; the token t must be SecureUtil.signPrefixedAlt of the target) answered with a
 * status as ServerBusiness.parseOkStatus reads it; recommend.php (other apps, which are ads: a
 * plain stand-in list, APPS, as RecommendParser reads it, with the version VERSION; a client that
 * already holds that version, rv, gets no list) and the apps' icons, solid-colour PNGs made here.
 */
public final class SettingPaths {

    /** One feedback received: target, message and contact. */
    public static final class Feedback {
        public final String target;
        public final String message;
        public final String contact;

        Feedback(String target, String message, String contact) {
            this.target = target;
            this.message = message;
            this.contact = contact;
        }
    }

    /** Every feedback received, oldest first. */
    public static final List<Feedback> feedbacks = new CopyOnWriteArrayList<Feedback>();

    /** The version of the recommendation list. */
    static final String VERSION = "3";

    /** name, summary, developer, size, detail of each recommended app; numbered from 1. */
    public static final String[][] APPS = {
            { "Sample App One", "A stand-in recommendation.", "Example Developer", "1.2 MB", "The first stand-in app." },
            { "Sample App Two", "Another stand-in recommendation.", "Example Developer", "2.5 MB", "The second stand-in app." },
    };

    /** The colour of each app's icon, in the order of APPS. */
    static final Color[] COLORS = { new Color(0x3366CC), new Color(0xCC6633) };

    static final String HOST = "http://api.bookstore.example";

    static void register(Map<String, StubServer.Handler> paths) {
        paths.put("/feedback.php", SettingPaths::feedback);
        paths.put("/recommend.php", SettingPaths::recommend);
        paths.put("/recommend/icon.png", SettingPaths::icon);
    }

    /** feedback.php: stored and OK for a signed request with a message, else FAIL. */
    static byte[] feedback(HttpExchange exchange, Map<String, String> p) {
        String target = p.get("target");
        String message = p.get("message");
        boolean ok = target != null && StubServer.md5("report-salt" + target).equals(p.get("t"))
                && message != null && !message.isEmpty();
        if (ok) {
            feedbacks.add(new Feedback(target, message, p.get("contact")));
        }
        return StubServer.utf8(StubServer.XML_HEAD + "<root><status>" + (ok ? "OK" : "FAIL") + "</status></root>");
    }

    /** recommend.php: the list of APPS with VERSION, or status NOCHANGE when rv is VERSION. */
    static byte[] recommend(HttpExchange exchange, Map<String, String> p) {
        if (VERSION.equals(p.get("rv"))) {
            return StubServer.utf8(StubServer.XML_HEAD + "<root><status>NOCHANGE</status></root>");
        }
        StringBuilder xml = new StringBuilder(StubServer.XML_HEAD).append("<root><status>OK</status><id>")
                .append(VERSION).append("</id>");
        for (int i = 0; i < APPS.length; i++) {
            String[] app = APPS[i];
            xml.append("<recommend><number>").append(i + 1).append("</number><name>").append(app[0])
                    .append("</name><version>1.0</version><size>").append(app[3])
                    .append("</size><picture>").append(HOST).append("/recommend/icon.png?n=").append(i + 1)
                    .append("</picture><summary>").append(app[1]).append("</summary><detail>").append(app[4])
                    .append("</detail><developer>").append(app[2]).append("</developer><downloadurl>")
                    .append("http://downloads.example/apps/app").append(i + 1).append(".apk</downloadurl></recommend>");
        }
        return StubServer.utf8(xml.append("</root>").toString());
    }

    /** recommend/icon.png?n=: a 48 x 48 PNG in the colour of app n; 404 for another n. */
    static byte[] icon(HttpExchange exchange, Map<String, String> p) throws Exception {
        int n;
        try {
            n = Integer.parseInt(p.get("n"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (n < 1 || n > COLORS.length) {
            return null;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, COLORS[n - 1].getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private SettingPaths() {
    }
}
