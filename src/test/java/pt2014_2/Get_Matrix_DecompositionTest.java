/*
 * Runs the factorisation main with K = 4, lambda = 0.2 and eta = 0.05 on the 53-user data. Its
 * whole output must match one pattern: a settings line, an iteration count, training and test MSE,
 * then a blank line. A second test checks that search_min_regular lowers the regularised objective
 * from the starting factors with K = 2.
 */
package pt2014_2;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Get_Matrix_DecompositionTest {

	@Test
	public void mainPrintsSettingsPassesAndErrors() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Get_Matrix_Decomposition.main(new String[] {"music_data/53User_train_ratings.dat", "music_data/53User_test_ratings.dat", "4", "0.2", "0.05"});
		String text = out.toString("UTF-8");
		assertTrue(text, text.matches("(?s)n = 53 K = 4 lambda = 0.2 eta = 0.05\nt = \\d+\nMSE = [0-9.E-]+\nMSE_Test = [0-9.E-]+\n\n"));
	}

	@Test
	public void searchLowersTheObjective() {
		// lambda and eta are static fields set before any call that uses them; the ratings are
		// loaded and the factors initialised and multiplied before the objective is first
		// measured.
		Get_Matrix_Decomposition.lambda = 0.125;
		Get_Matrix_Decomposition.eta = 0.01;
		Get_Matrix_Decomposition.readrating("music_data/53User_train_ratings.dat");
		Get_Matrix_Decomposition.initialize_U_V(2);
		Get_Matrix_Decomposition.cal_uv(2);
		double start = Get_Matrix_Decomposition.cal_MSE_regular(2);
		Get_Matrix_Decomposition.search_min_regular(2);
		assertTrue(Get_Matrix_Decomposition.cal_MSE_regular(2) < start);
	}
}
