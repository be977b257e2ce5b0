package app;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import stubs.StandInServer;

/**
 * Boots the game in MicroEmulator as a phone would, on a record store kept between launches of
 * one test class, and drives it with the phone's keys.
 */
final class Game {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** URLs that the game handed to the phone through platformRequest. */
    static final List<String> handedOn = new Vector<>();
    static StandInServer server;
    static StartMidlet midlet;

    static {
        try {
            System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Message.addListener((level, title, text, error) -> {
            if (text != null && text.contains("URL:")) {
                handedOn.add(text.substring(text.indexOf("URL:") + 4).trim());
            }
        });
    }

    private Game() {
    }

    /** Starts the stand-in server and points the emulator's HTTP at it. */
    static void serve(boolean update) throws IOException {
        server = new StandInServer(0, update);
        proxy(server.port());
    }

    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** No network: the proxy is a port that nothing listens on. */
    static void noNetwork() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxy(socket.getLocalPort());
        }
    }

    /** A server that answers every request with this status and a page that is neither ads nor scores. */
    static void wrongServer(int status) throws IOException {
        HttpServer wrong = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        wrong.createContext("/", exchange -> {
            byte[] body = "<html>Service busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        wrong.start();
        proxy(wrong.getAddress().getPort());
    }

    /** Asks the stand-in server directly, as another phone would. */
    static String ask(String pathAndQuery) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Launches StartMidlet as MicroEmulator does, after the player has left the last launch. */
    static StartMidlet launch() throws Exception {
        if (midlet != null && !ended()) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
            waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        }
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "--resizableDevice", "240", "320",
            "app.StartMidlet"});
        midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Launches and goes on to the main menu, choosing English when the language list shows. */
    static MainMenuCanvas launchToMenu() throws Exception {
        launch();
        waitUntil(() -> current() instanceof MainMenuCanvas || current() instanceof unnamed.MainCanvas);
        if (current() instanceof unnamed.MainCanvas) {
            key(FIRE);
        }
        return waitFor(MainMenuCanvas.class);
    }

    /** From the shop into a round whose clock is then held, so that the test moves it. */
    static JewelCanvas enterRound() throws Exception {
        key(DOWN);
        key(FIRE);
        JewelCanvas round = waitFor(JewelCanvas.class);
        Thread.sleep(400);
        round.stopTimer();
        Thread.sleep(150);
        return round;
    }

    static Displayable current() {
        return midlet.display.getCurrent();
    }

    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        display().keyReleased(code);
        settle();
    }

    /** Waits until the emulator has handled every event sent so far, or the game has ended. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(done::countDown);
        waitUntil(() -> done.getCount() == 0 || ended());
    }

    /** From the top of a text menu: down to the entry, then fire. */
    static void choose(int index) throws InterruptedException {
        for (int i = 0; i < index; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static <T> T waitFor(Class<T> type) throws InterruptedException {
        waitUntil(() -> type.isInstance(current()));
        return type.cast(current());
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("waited 15 s; the screen is " + current(), condition.getAsBoolean());
    }

    /** The current screen, painted as the emulator paints it. */
    static Image screen() {
        Image image = Image.createImage(240, 320);
        display().paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
