/*
 * Feeds scripted answers through System.in to music_recomend_sim.main and parses what it prints.
 * The output is one prompt line per answer, a heading, rated genres as two-field "name : value"
 * lines and recommendations as three-field lines. The last test calls both estimate methods
 * directly on hand-placed tables. The @Before method resets N and both maps because they are
 * static and would keep entries from earlier tests.
 */
package ixdero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class music_recomend_simTest {

	@Before
	public void freshUsers() {
		music_recomend_sim.N = 0;
		music_recomend_sim.map_user.clear();
		music_recomend_sim.map_music.clear();
	}

	static String[] run(String... answers) throws Exception {
		// The trailing newline makes the last answer a complete line for the reader.
		System.setIn(new ByteArrayInputStream((String.join("\n", answers) + "\n").getBytes(StandardCharsets.UTF_8)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		music_recomend_sim.main(new String[] {"music_data/53User_train_ratings.dat", "music_data/genre_names.dat",
				"music_data/53User_test_ratings.dat", "music_data/your_rating.txt"});
		return out.toString("UTF-8").split("\n");
	}

	@Test
	public void mainAsksUntilFiveRatingsAndRecommendsTheRest() throws Exception {
		// "9" is out of range, so the test expects the program to keep asking until it has five
		// accepted answers: 3, 4, 5, 2 and 1, which takes six prompts.
		String[] answers = {"3", "9", "4", "5", "2", "1"};
		String[] lines = run(answers);

		Map<String, String> given = new HashMap<String, String>();
		for (int i = 0; i < answers.length; i++) {
			assertTrue(lines[i].endsWith("_ratings = "));
			// Each prompt is "<genre>_ratings = ", so stripping the suffix gives the genre that
			// was asked about.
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
		// The second prompt got "9", so its genre must not be listed as rated and must be among
		// the 15 recommendations, which is 20 genres minus 5 rated.
		String skipped = lines[1].substring(0, lines[1].length() - "_ratings = ".length());
		given.remove(skipped);
		assertEquals(given, rated);
		assertEquals(15, recommended.size());
		assertTrue(recommended.contains(skipped));
	}

	@Test
	public void noAnswerInRangeRecommendsAllGenres() throws Exception {
		String[] answers = new String[20];
		Arrays.fill(answers, "6");
		String[] lines = run(answers);
		assertEquals("あなたが評価したジャンルの評価値", lines[20]);
		int recommended = 0;
		for (int i = 21; i < lines.length; i++) {
			int parts = lines[i].split(" : ").length;
			// nothing listed as rated
			assertTrue(lines[i], parts != 2);
			recommended += parts == 3 ? 1 : 0;
		}
		assertEquals(20, recommended);
	}

	@Test
	public void withoutSimilarNeighboursTheEstimateIsAnAverage() {
		// User 1 rated genre 2 with 4, genre 3's only rater (user 2) gave it 5, and their
		// similarity is 0, so the item-based estimate falls back to eval_average_item[3] = 3.5
		// instead of using the 5.
		music_recomend_sim.map_user.put(1, new HashMap<Integer, Integer>(Map.of(2, 4)));
		music_recomend_sim.map_music.put(3, new HashMap<Integer, Integer>(Map.of(2, 5)));
		music_recomend_sim.sim_procession_item[2][3] = 0;
		music_recomend_sim.eval_average_item[3] = 3.5;
		assertEquals(3.5, music_recomend_sim.presumption_ratings_item(1, 3), 0);
		// In the same way, a user similarity of 0 makes the user-based estimate fall back to
		// eval_average_user[1] = 4.0.
		music_recomend_sim.sim_procession_user[1][2] = 0;
		music_recomend_sim.eval_average_user[1] = 4.0;
		assertEquals(4.0, music_recomend_sim.presumption_ratings_user(1, 3), 0);
	}
}
