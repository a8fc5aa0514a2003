/*
 * Writes shell job scripts, one per pair of training-set size and learning rate, each running the
 * decomposition jar on that size's train and test rating files with fixed K and lambda.
 */
package peltarix;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Write_sh {

	public static void main(String[] args) {
		// write one job script per user count and learning rate
		for (int n = 100; n <= 1600; n*=2){
			for (double eta = 0.0001 ; eta <= 1; eta *= 10)
				write_job(n, 16, 0.125, eta);
		}
	}
	
	public static void write_job(int noUser, int K, double lambda, double eta){
		PrintWriter res_writer = null; 
		String file_name;
		// With 100 users, K 16, lambda 0.125 and eta 0.0001, the double prints as 1.0E-4, giving
		// "io_100train_16k_0.125lambda_1.0E-4eta.sh".
		file_name = "io_" + noUser + "train_" + K + "k_" + lambda + "lambda_" + eta + "eta.sh";
		
		try {
			res_writer = new PrintWriter(new FileWriter(file_name));
			res_writer.println("#!/bin/sh");
			res_writer.println("#$ -S /bin/sh");
			res_writer.println("java -jar -Xmx1g Get_Matrix_Decomposition.jar "
			+ "data/" + noUser + "User_train_ratings.dat "
			+ "data/" + noUser + "User_test_ratings.dat "
			+ K + " " + lambda + " " + eta);
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
		      // The writer stays null when opening the file fails, so only a writer that was
		      // opened gets closed.
		      if (res_writer != null) {
		        res_writer.close();
		      }
		    }	
	}
}
