/*
 * Runs Matrix.main on the sample data files with standard output captured in a buffer. It then
 * checks that exactly 20 "name : score" lines are printed, with scores never rising, and that they
 * name exactly entries 1 to 20 of Matrix.musicgenre.
 */
package alvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class MatrixTest {

	@Test
	public void mainPrintsAllGenresHighestFirst() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Matrix.main(new String[] {"music_data/53User_train_ratings.dat", "music_data/genre_names.dat",
				"music_data/53User_test_ratings.dat", "music_data/your_rating.txt"});
		String[] lines = out.toString("UTF-8").trim().split("\n");
		assertEquals(20, lines.length);
		HashSet<String> names = new HashSet<String>();
		double last = Double.MAX_VALUE;
		for (String line : lines) {
			String[] parts = line.split(" : ");
			names.add(parts[0]);
			double score = Double.parseDouble(parts[1]);
			assertTrue(score <= last);
			last = score;
		}
		// subList(1, 21) takes indices 1 through 20 and skips index 0, which matches genre ids
		// that start at 1.
		assertEquals(new HashSet<String>(Arrays.asList(Matrix.musicgenre).subList(1, 21)), names);
	}
}
