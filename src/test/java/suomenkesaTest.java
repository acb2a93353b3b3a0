import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.*;

import javax.swing.JFrame;

import org.junit.*;

import processing.core.PApplet;

// Runs the sketch from its main() and draws chosen moments of the show on its own animation thread.
public class suomenkesaTest {
	static final int RAIN = 0x2e5d34, SNOW = 0x283c5a, SEA = 0x1e78a0, END = 0x502864, SIGN = 0xc81e1e;
	static suomenkesa show;
	static Field offset;
	static final BlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<FutureTask<?>>();

	@BeforeClass
	public static void start() throws Exception {
		offset = PApplet.class.getDeclaredField("millisOffset");
		offset.setAccessible(true);
		suomenkesa.main(new String[] {"extra"});
		while (show == null) {
			Thread.sleep(10);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() > 0) {
					show = (suomenkesa) ((JFrame) f).getContentPane().getComponent(0);
				}
			}
		}
		show.registerMethod("pre", new suomenkesaTest());
		frameAt(0);
	}

	// Holds the show's own loop at 0 s, so that only the tests move its clock.
	public void pre() throws Exception {
		for (FutureTask<?> task; (task = tasks.poll()) != null; ) task.run();
		clock(0);
	}

	static void clock(float seconds) throws Exception {
		offset.setLong(show, System.currentTimeMillis() - (long) (seconds * 1000));
	}

	static <T> T onFrame(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		tasks.add(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	static int[] frameAt(final float seconds) throws Exception {
		return onFrame(new Callable<int[]>() {
			public int[] call() throws Exception {
				clock(seconds);
				show.draw();
				show.flush();
				show.loadPixels();
				return show.pixels.clone();
			}
		});
	}

	// Pixels within 2 of rgb shaded to keep of its brightness.
	static int count(int[] frame, int rgb, float keep) {
		int n = 0;
		for (int p : frame) {
			boolean near = true;
			for (int shift = 0; shift < 24; shift += 8) {
				near &= Math.abs((rgb >> shift & 0xff) * keep - (p >> shift & 0xff)) <= 2;
			}
			if (near) n++;
		}
		return n;
	}

	@Test
	public void startsFullscreenInOpenGl() {
		assertArrayEquals(new String[] {"extra"}, show.args);
		assertEquals(new Rectangle(0, 0, 1920, 1080), show.frame.getBounds());
		assertTrue(show.g.isGL());
		assertEquals(150, show.pilvi2.height);
		assertEquals(5000, show.vetta.size());
		assertEquals(2000, show.lunta.size());
		assertNotNull(show.song);
	}

	@Test
	public void musicStartsAfterSixSeconds() throws Exception {
		// The null sound device takes the song at once, so a played song may already stand at its end.
		show.song.pause();
		show.song.rewind();
		frameAt(5.9f);
		assertFalse(show.song.isPlaying() || show.song.position() > 0);
		frameAt(6.1f);
		assertTrue(show.song.isPlaying() || show.song.position() > 0);
	}

	@Test
	public void showsRain() throws Exception {
		int[] frame = frameAt(10);
		assertTrue(count(frame, RAIN, 1) > frame.length / 2);
		assertTrue(count(frame, 0x0078c8, 1) > 0);
	}

	@Test
	public void showsSnow() throws Exception {
		int[] frame = frameAt(30);
		assertTrue(count(frame, SNOW, 1) > frame.length / 2);
		assertTrue(count(frame, SNOW, 1) < frame.length);
	}

	@Test
	public void showsSeaWithDriftingCloudsAndSun() throws Exception {
		int[] frame = frameAt(50);
		assertTrue(count(frame, SEA, 1) > frame.length / 2);
		assertTrue(count(frame, 0xf0f0f0, 1) > 0);
		assertTrue(count(frame, 0xb4b4c8, 1) > 0);
		assertEquals(0xffd200, frame[108 * 1920 + 1783] & 0xffffff);
		// The leftmost cloud, centred at x = 240 - 2t, reaches x = 20 between 50 and 60 s.
		assertEquals(SEA, frame[135 * 1920 + 20] & 0xffffff);
		assertEquals(0xf0f0f0, frameAt(60)[135 * 1920 + 20] & 0xffffff);
	}

	@Test
	public void showsTurningSignAtTheEnd() throws Exception {
		// rotateY(t / 2): face on at t = 24 pi, a quarter turn on at 25 pi, the back face on at 26 pi.
		int[] faceOn = frameAt(24 * PApplet.PI);
		assertTrue(count(faceOn, END, 1) > faceOn.length / 2);
		assertEquals(300 * 200, count(faceOn, SIGN, 1), 600);
		assertTrue(count(frameAt(25 * PApplet.PI), SIGN, 1) < 50000);
		assertEquals(300 * 200, count(frameAt(26 * PApplet.PI), SIGN, 1), 600);
	}

	@Test
	public void fadesBetweenScenes() throws Exception {
		// The closing scene sets rectMode(CENTER); its fades draw their rects in CORNER mode.
		assertTrue(count(frameAt(88), END, 1 - 80 / 255f) > 1920 * 1080 / 2);
		assertTrue(count(frameAt(20.5f), RAIN, 1 - 120 / 255f) > 1920 * 1080 / 2);
		assertTrue(count(frameAt(23.5f), SNOW, 0.5f) > 1920 * 1080 / 2);
	}

	@Test
	public void newDropsAndFlakesFall() {
		for (int i = 0; i < 1000; i++) {
			assertTrue(show.new Sade().speed > 0);
			assertTrue(show.new Lumi().speed > 0);
		}
	}

	@Test
	public void dropsAndFlakesRestartAboveTheScreenBySize() throws Exception {
		onFrame(new Callable<Object>() {
			public Object call() {
				// size, y before one step, whether it restarts: drops up to 5 stop at 648, 6 to 8 at 810
				for (float[] c : new float[][] {{5, 645, 1}, {7, 645, 0}, {7, 805, 1}, {10, 805, 0}, {10, 1075, 1}}) {
					suomenkesa.Sade drop = show.new Sade();
					drop.koko = c[0];
					drop.ypos = c[1];
					drop.xpos = 0;
					drop.update();
					assertEquals(c[2] == 1, drop.ypos <= 0);
					if (c[2] == 0) assertEquals(c[1] + drop.speed, drop.ypos, 0);
					if (c[2] == 0) assertEquals(1, drop.xpos, 0);
				}
				// flakes up to 12 stop at 720, 13 to 15 at 810
				for (float[] c : new float[][] {{12, 718, 1}, {14, 718, 0}, {14, 808, 1}, {17, 808, 0}, {17, 1078, 1}}) {
					suomenkesa.Lumi flake = show.new Lumi();
					flake.koko = c[0];
					flake.ypos = c[1];
					flake.xpos = 0;
					flake.update(3);
					assertEquals(c[2] == 1, flake.ypos <= 0);
					if (c[2] == 0) assertEquals(-1.5f, flake.xpos, 0.001f);
				}
				return null;
			}
		});
	}

	@Test
	public void endsByItselfAt89Seconds() throws Exception {
		show.noLoop();
		File log = File.createTempFile("suomenkesa", ".log");
		long begin = System.currentTimeMillis();
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "suomenkesa").redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(run.waitFor(150, TimeUnit.SECONDS));
		show.loop();
		String output = new String(Files.readAllBytes(log.toPath()));
		assertEquals(output, 0, run.exitValue());
		assertTrue(System.currentTimeMillis() - begin > 89000);
		assertFalse(output, output.contains("Exception"));
	}
}
