/*
 * Exercises GetBufferdReader's static tables in four ways. main runs on the sample data, the
 * user-based steps run from loaded ratings through a written and reread similarity file, the item
 * similarity and estimate fallbacks run on hand-built ratings, and the two rating-table printers
 * are checked. The maps and arrays are static and shared by every test, which is why the
 * hand-built tests use ids above those in the data files.
 */
package pt2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;

public class GetBufferdReaderTest {

	static final String TRAIN = "music_data/53User_train_ratings.dat";
	static final String TEST = "music_data/53User_test_ratings.dat";

	@Test
	public void mainPrintsItemBasedMSE() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// The output is expected to be a single line, "MSE = " followed by a finite number.
		GetBufferdReader.main(new String[] {TRAIN, "music_data/genre_names.dat", "music_data/your_rating.txt", "/dev/null", TEST});
		String line = out.toString("UTF-8").trim();
		assertTrue(line.startsWith("MSE = "));
		double mse = Double.parseDouble(line.substring("MSE = ".length()));
		assertFalse(Double.isNaN(mse) || Double.isInfinite(mse));
	}

	@Test
	public void userBasedCallsGiveFiniteRMSEFromWrittenSimilarities() throws Exception {
		File similarities = File.createTempFile("similarities", ".txt");
		similarities.deleteOnExit();
		// Call order matters: the rating maps are filled before cal_average, readsimilar fills
		// sim_table, and writesimilar then readsim_procession copy it through a file into
		// sim_procession, which must match sim_table exactly.
		GetBufferdReader.readrating(TRAIN);
		GetBufferdReader.readtest(TEST);
		GetBufferdReader.cal_average();
		GetBufferdReader.readsimilar();
		GetBufferdReader.writesimilar(similarities.getPath());
		GetBufferdReader.readsim_procession(similarities.getPath());
		double rmse = GetBufferdReader.precision_evaluate();
		assertFalse(Double.isNaN(rmse) || Double.isInfinite(rmse));
		for (int u = 1; u <= GetBufferdReader.user_number; u++) {
			assertArrayEquals(GetBufferdReader.sim_procession[u], GetBufferdReader.sim_table[u], 0);
		}
	}

	/**
	 * Builds an id-to-rating map from alternating key and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static HashMap<Integer, Integer> ratings(int... pairs) {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	// ids above those of the data files, so the order of the tests does not matter
	@Test
	public void similarityAndEstimateRules() {
		GetBufferdReader.map_movie.put(3001, ratings(1501, 5, 1502, 1, 1503, 3));
		GetBufferdReader.map_movie.put(3002, ratings(1501, 4, 1502, 2, 1503, 3));
		GetBufferdReader.map_movie.put(3003, ratings(1501, 4));
		GetBufferdReader.map_movie.put(3004, ratings(1501, 3, 1502, 3));
		GetBufferdReader.map_user.put(1504, ratings(3003, 4));
		GetBufferdReader.map_user.put(1505, ratings(3004, 2, 3002, 5));
		// Item means come from map_movie, so 3001 gets (5+1+3)/3 = 3.0; the 3005 case below
		// expects user 1505's mean of (2+5)/2 = 3.5.
		GetBufferdReader.cal_average_item();
		GetBufferdReader.readsimilar_item();
		// Around their means of 3, 3001's ratings deviate by 2, -2, 0 and 3002's by 1, -1, 0,
		// which is perfectly correlated, so the similarity is 1.0 within rounding.
		assertEquals(1.0, GetBufferdReader.sim_procession_item[3001][3002], 1e-12);
		// fewer than two common raters
		assertEquals(0.0, GetBufferdReader.sim_procession_item[3001][3003], 0);
		// no spread in 3004's ratings
		assertEquals(0.0, GetBufferdReader.sim_procession_item[3001][3004], 0);

		// an unknown user gets the item's average
		assertEquals(3.0, GetBufferdReader.presumption_ratings_item(1599, 3001), 0);
		// a user who rated only the item itself, or nothing similar to it, gets the item's average
		assertEquals(4.0, GetBufferdReader.presumption_ratings_item(1504, 3003), 0);
		// 1505 rated 3002 and 3004, and each shares only rater 1501 with 3003, so both
		// similarities are 0 and 3003's average of 4.0 is returned.
		assertEquals(4.0, GetBufferdReader.presumption_ratings_item(1505, 3003), 0);
		// an item nobody rated gets the user's average
		assertEquals(3.5, GetBufferdReader.presumption_ratings_item(1505, 3005), 0);
		// user-based: with no similar rater the user's average
		GetBufferdReader.eval_average[1504] = 3.5;
		// eval_average is set by hand because only item averages were computed above; 3.5 differs
		// from 1504's single rating of 4, which shows that the stored average is returned.
		assertEquals(3.5, GetBufferdReader.presumption_ratings(1504, 3001), 0);
	}

	@Test
	public void ratingTablesListOnlyTheRatingsGiven() throws Exception {
		GetBufferdReader.map_movie.put(3001, ratings(1501, 5, 1502, 1, 1503, 3));
		GetBufferdReader.map_user.put(1505, ratings(3004, 2, 3002, 5));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		GetBufferdReader.Input_Movie_Output_User_Rate(3001);
		GetBufferdReader.Input_User_Output_Movie_Rate(1505);
		// Rows are expected in ascending id order (3002 before 3004, although the map literal
		// lists 3004 first), and the movie title prints as null directly followed by "table".
		assertEquals(String.join("\n", "", "MovieID: 3001 /MovieTitle: nulltable", "UserID  Rating", "1501    5", "1502    1", "1503    3",
				"", "UserID: 1505 /rating table", "MovieID  Rating", "3002    5", "3004    2", ""), out.toString("UTF-8"));
	}
}
