/*
 * Stand-in for the score server and the ad server, which cannot be had here. It is not the real
 * service: a small HTTP server on this machine that the emulator reaches as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in the game stay as they are.
 *
 *   SubScore.aspx?name=&score=&Pid=          records the score with today's date
 *   getscore.aspx?date=Y-M-D&sort=day|month|year&totalRec=N
 *                                            the recorded scores of that day, month or year,
 *                                            highest first, at most N
 *   adsreq.aspx                              two banners (plain images served here) with links,
 *                                            and an update URL when started with --update
 *
 * Start: java stubs/StandInServer.java [PORT] [--update]   (PORT defaults to 8080)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class StandInServer {

    private static final String AD_HOST = "http://www.adserver.example/ads/";
    private static final Color[] BANNER_COLORS = { new Color(0xE65100), new Color(0x2E7D32) };

    private final HttpServer server;
    private final boolean update;
    private final List<String[]> scores = new ArrayList<>(); // name, score, date, country

    public StandInServer(int port, boolean update) throws IOException {
        this.update = update;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/xml";
        if (path.endsWith("/SubScore.aspx")) {
            synchronized (scores) {
                scores.add(new String[] { query.getOrDefault("name", ""), query.getOrDefault("score", "0"),
                        LocalDate.now().toString(), "N/A" });
            }
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/getscore.aspx")) {
            body = scoreTable(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/adsreq.aspx")) {
            StringBuilder xml = new StringBuilder("<root>");
            for (int i = 0; i < BANNER_COLORS.length; i++) {
                xml.append("<ad><image>").append(AD_HOST).append("banner").append(i).append(".png</image><link>")
                        .append(AD_HOST).append("click.aspx?ad=").append(i).append("</link></ad>");
            }
            if (update) {
                xml.append("<update>").append(AD_HOST).append("update.aspx?app=340</update>");
            }
            body = xml.append("</root>").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.matches(".*/banner[0-9]+\\.png")) {
            int index = Integer.parseInt(path.replaceAll(".*banner([0-9]+)\\.png", "$1")) % BANNER_COLORS.length;
            body = banner(BANNER_COLORS[index]);
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String scoreTable(Map<String, String> query) {
        String[] date = query.getOrDefault("date", "").split("-");
        String sort = query.getOrDefault("sort", "day");
        int limit = Integer.parseInt(query.getOrDefault("totalRec", "10"));
        List<String[]> rows = new ArrayList<>();
        synchronized (scores) {
            for (String[] row : scores) {
                LocalDate day = LocalDate.parse(row[2]);
                boolean year = date.length == 3 && day.getYear() == Integer.parseInt(date[0]);
                boolean month = year && day.getMonthValue() == Integer.parseInt(date[1]);
                boolean sameDay = month && day.getDayOfMonth() == Integer.parseInt(date[2]);
                if (sort.equals("year") ? year : sort.equals("month") ? month : sameDay) {
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparingLong((String[] row) -> Long.parseLong(row[1])).reversed());
        StringBuilder xml = new StringBuilder("<Root>");
        for (String[] row : rows.subList(0, Math.min(limit, rows.size()))) {
            xml.append("<Record><Name>").append(escape(row[0])).append("</Name><Score>").append(row[1])
                    .append("</Score><Country>").append(escape(row[3])).append("</Country></Record>");
        }
        return xml.append("</Root>").toString();
    }

    private static byte[] banner(Color color) throws IOException {
        BufferedImage image = new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 200, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[0]) : 8080;
        boolean update = java.util.Arrays.asList(args).contains("--update");
        StandInServer server = new StandInServer(port, update);
        System.out.println("Stand-in score and ad server on 127.0.0.1:" + server.port() + (update ? " (announcing an update)" : ""));
    }
}
