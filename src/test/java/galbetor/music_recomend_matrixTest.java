/*
 * Runs the matrix recommender's main with standard output captured and checks that its three
 * headed sections appear in order. Across the first two sections all 20 genres must be ranked with
 * scores never rising, split by the user's mean rating. The third section must hold one numbered
 * line per genre the user left unrated.
 */
package galbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class music_recomend_matrixTest {

	@Test
	public void mainPrintsRecommendedNotRecommendedAndUnrated() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		music_recomend_matrix.main(new String[] {"music_data/53User_train_ratings.dat", "music_data/genre_names.dat",
				"music_data/53User_test_ratings.dat", "music_data/your_rating.txt"});
		String text = out.toString("UTF-8");
		int recommended = text.indexOf("おすすめするジャンル");
		int notRecommended = text.indexOf("おすすめしないジャンル");
		int unrated = text.indexOf("あなたが評価していないジャンルの推薦");
		assertTrue(0 <= recommended && recommended < notRecommended && notRecommended < unrated);

		// The user's own ratings sit in map_user under index N, and their mean is the threshold
		// that splits the two ranked sections.
		HashMap<Integer, Integer> mine = music_recomend_matrix.map_user.get(music_recomend_matrix.N);
		double average = 0;
		for (int rate : mine.values()) {
			average += rate;
		}
		average /= mine.size();
		List<String> ranked = new ArrayList<String>();
		double last = Double.MAX_VALUE;
		for (String line : text.substring(recommended, unrated).split("\n")) {
			String[] parts = line.split(" : ");
			// Headings and blank lines have no " : " separator and are skipped.
			if (parts.length < 2) {
				continue;
			}
			ranked.add(parts[0]);
			double score = Double.parseDouble(parts[1]);
			assertTrue(score <= last);
			// A line must fall after the second heading exactly when its score is below the
			// average, so a score equal to the average belongs in the first section.
			assertEquals(text.indexOf(line) > notRecommended, score < average);
			last = score;
		}
		assertEquals(20, ranked.size());
		int unratedLines = 0;
		for (String line : text.substring(unrated).split("\n")) {
			if (line.matches("\\d+ : .*")) {
				unratedLines++;
			}
		}
		// For example, 7 rated genres must leave 13 lines of the form "digits : ...".
		assertEquals(20 - mine.size(), unratedLines);
		for (int id = 1; id <= 20; id++) {
			String name = music_recomend_matrix.get_genre(id);
			assertTrue(ranked.contains(name));
			// A rated genre must appear with its uv score and its rating appended; for an unrated
			// one mine.get(id) is null, so the text must not contain that line ending in "null".
			assertEquals(mine.containsKey(id), text.contains(name + " : " + music_recomend_matrix.uv[music_recomend_matrix.N][id] + " : rate :" + mine.get(id)));
		}
	}
}
