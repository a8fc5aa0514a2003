/*
 * Runs Write_sh.main and checks the shell scripts it writes to the working directory. There must
 * be one script for each user count and eta value, 25 in all, each holding exactly the three lines
 * shown. The finally block deletes every io_*eta.sh file, even when an assertion fails.
 */
package peltarix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class Write_shTest {

	@Test
	public void mainWritesOneJobScriptPerUserCountAndEta() throws Exception {
		String[] etas = {"1.0E-4", "0.001", "0.01", "0.1", "1.0"};
		try {
			Write_sh.main(new String[0]);
			// n doubles from 100 while it stays at most 1600, giving 100, 200, 400, 800 and 1600.
			for (int n = 100; n <= 1600; n *= 2) {
				for (String eta : etas) {
					File script = new File("io_" + n + "train_16k_0.125lambda_" + eta + "eta.sh");
					assertEquals(Arrays.asList("#!/bin/sh", "#$ -S /bin/sh",
							"java -jar -Xmx1g Get_Matrix_Decomposition.jar data/" + n + "User_train_ratings.dat data/" + n + "User_test_ratings.dat 16 0.125 " + eta),
							Files.readAllLines(script.toPath()));
				}
			}
			assertEquals(25, new File(".").list((dir, name) -> name.startsWith("io_") && name.endsWith("eta.sh")).length);
		} finally {
			for (File script : new File(".").listFiles((dir, name) -> name.startsWith("io_") && name.endsWith("eta.sh"))) {
				script.delete();
			}
		}
	}
}
