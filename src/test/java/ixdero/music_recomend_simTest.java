package ixdero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class music_recomend_simTest {

	/** Hands out one line per read, as a terminal does. */
	static class Terminal extends InputStream {
		String[] lines;
		int next = 0;

		Terminal(String... lines) {
			this.lines = lines;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (next == lines.length) {
				return -1;
			}
			byte[] line = (lines[next++] + "\n").getBytes(StandardCharsets.UTF_8);
			System.arraycopy(line, 0, b, off, line.length);
			return line.length;
		}

		@Override
		public int read() {
			throw new UnsupportedOperationException();
		}
	}

	@Test
	public void mainAsksUntilFiveRatingsAndRecommendsTheRest() throws Exception {
		String[] answers = {"3", "9", "4", "5", "2", "1"};
		System.setIn(new Terminal(answers));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		music_recomend_sim.main(new String[] {"music_data/53User_train_ratings.dat", "music_data/genre_names.dat",
				"music_data/53User_test_ratings.dat", "music_data/your_rating.txt"});
		String[] lines = out.toString("UTF-8").split("\n");

		Map<String, String> given = new HashMap<String, String>();
		for (int i = 0; i < answers.length; i++) {
			assertTrue(lines[i].endsWith("_ratings = "));
			given.put(lines[i].substring(0, lines[i].length() - "_ratings = ".length()), answers[i]);
		}
		assertEquals("あなたが評価したジャンルの評価値", lines[answers.length]);
		Map<String, String> rated = new HashMap<String, String>();
		HashSet<String> recommended = new HashSet<String>();
		for (int i = answers.length + 1; i < lines.length; i++) {
			String[] parts = lines[i].split(" : ");
			if (parts.length == 2) {
				rated.put(parts[0], parts[1]);
			} else if (parts.length == 3) {
				recommended.add(parts[1]);
			}
		}
		String skipped = lines[1].substring(0, lines[1].length() - "_ratings = ".length());
		given.remove(skipped);
		assertEquals(given, rated);
		assertEquals(15, recommended.size());
		assertTrue(recommended.contains(skipped));
	}
}
