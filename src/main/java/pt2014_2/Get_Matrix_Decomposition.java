/*
 * Factorizes a sparse user-by-movie rating matrix into K latent factors per user (map_U) and per
 * movie (map_V) by regularized gradient descent, then prints the training objective and the test
 * error. main reads "user::movie::rating" lines into map_user, reads the test file the same way
 * into map_test, seeds U and V with random values, fits them, fills the dense prediction table uv
 * and prints the results. All state is static and shared, and cal_uv must run after U or V change,
 * before anything reads uv.
 */
package pt2014_2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class Get_Matrix_Decomposition {
	/**
	 * Step size that scales every gradient update.
	 */
	static double eta;
	/**
	 * Training ratings keyed by user id, then by movie id; a repeated pair keeps the last rating
	 * read.
	 */
	static HashMap<Integer, HashMap<Integer, Integer>> map_user = new HashMap<Integer, HashMap<Integer, Integer>>();
	/**
	 * Largest user id (N) and movie id (M) in training; the loops treat ids 1..N and 1..M as
	 * dense.
	 */
	static int N = 0;
	static int M = 0;
	/**
	 * Factors keyed by factor index k (1..K), then by user or movie id.
	 */
	static HashMap<Integer, HashMap<Integer, Double>> map_U = new HashMap<Integer, HashMap<Integer, Double>>();
	static HashMap<Integer, HashMap<Integer, Double>> map_V = new HashMap<Integer, HashMap<Integer, Double>>();
	static HashMap<Integer, HashMap<Integer, Integer>> map_test = new HashMap<Integer, HashMap<Integer, Integer>>();
	static double lambda;
	/**
	 * Predicted ratings indexed directly by id, so ids must stay below the array bounds; row 0 and
	 * column 0 are unused.
	 */
	static double[][] uv = new double[1601][3953];
	public static void main(String[] args) {
		// The arguments are, in order: training file, test file, K, lambda, eta.
		String filePath_rating = args[0];
		String filePath_test = args[1];
		int K = Integer.valueOf(args[2]);
		lambda = Double.valueOf(args[3]);
		eta = Double.valueOf(args[4]);
		readrating(filePath_rating);
		readtest(filePath_test);
		System.out.println("n = " + N + " K = " + K + " lambda = " + lambda + " eta = " + eta);
		initialize_U_V(K);
		cal_uv(K);
		search_min_regular(K);
		cal_uv(K);
		double MSE = cal_MSE_regular(K);
		System.out.println("MSE = " + MSE);
		double MSE_test = cal_MSE_test();
		System.out.println("MSE_Test = " + MSE_test);
		System.out.println("");
	}
	public static void readrating(String filePath){
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while((readString = in.readLine()) != null){
				String[] strings = readString.split("::");
				if(!map_user.containsKey(Integer.valueOf(strings[0]))){
					map_user.put(Integer.valueOf(strings[0]), new HashMap<Integer, Integer>());
				}
				map_user.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
				if(N < Integer.valueOf(strings[0])){
					N = Integer.valueOf(strings[0]);
				}
				if(M < Integer.valueOf(strings[1])){
					M = Integer.valueOf(strings[1]);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file ends the program; other read errors keep whatever lines were already
			// loaded.
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	public static void readtest(String filePath){
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while((readString = in.readLine()) != null){
				String[] strings = readString.split("::");
				if(!map_test.containsKey(Integer.valueOf(strings[0]))){
					map_test.put(Integer.valueOf(strings[0]), new HashMap<Integer, Integer>());
				}
				map_test.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	/**
	 * Gives the square root of the mean squared error over the test pairs; test ids outside 1..N
	 * or 1..M read the 0 that uv starts with.
	 */
	public static double cal_MSE_test(){
		double sum = 0d;
		double R = 0d;
		for(Integer i:map_test.keySet()){
			for(Integer j:map_test.get(i).keySet()){
				R++;
				sum += (map_test.get(i).get(j) - uv[i][j]) * (map_test.get(i).get(j) - uv[i][j]);
			}
		}
		return Math.sqrt(sum / R);
	}
	public static void initialize_U_V(int K){
		// Both generators start from the same seed, so U and V draw the same sequence; for
		// example, U[1][user 1] equals V[1][movie 1].
		long seed = 1l;
		Random r = new Random(seed);
		for(int k = 1; k <= K; k++){
			for(int user = 1; user <= N; user++){
				if(!map_U.containsKey(k)){
					map_U.put(k, new HashMap<Integer, Double>());
				}
				map_U.get(k).put(user, r.nextDouble());
			}
		}
		r = new Random(seed);
		for(int k = 1; k <= K; k++){
			for(int movie = 1; movie <= M; movie++){
				if(!map_V.containsKey(k)){
					map_V.put(k, new HashMap<Integer, Double>());
				}
				map_V.get(k).put(movie, r.nextDouble());
			}
		}
	}
	/**
	 * Half of (squared error on training ratings plus lambda times the sum of squares of all U and
	 * V entries); it reads uv, so cal_uv must have run first.
	 */
	public static double cal_MSE_regular(int K){
		double sum_error = 0d;
		double sum_u = 0d;
		double sum_v = 0d;
		for(Integer i:map_user.keySet()){
			for(Integer j:map_user.get(i).keySet()){
				sum_error += (map_user.get(i).get(j) - uv[i][j]) * (map_user.get(i).get(j) - uv[i][j]);
			}
		}
		for(int i = 1; i <= N; i++){
			for(int k = 1; k <= K; k++){
				sum_u += map_U.get(k).get(i) * map_U.get(k).get(i);
			}
		}
		for(int j = 1; j <= M; j++){
			for(int k = 1; k <= K; k++){
				sum_v += map_V.get(k).get(j) * map_V.get(k).get(j);
			}
		}
		return (sum_error + lambda * sum_u + lambda * sum_v) / 2d;
	}
	/**
	 * Sets uv[i][j] to the sum over k of U[k][i]*V[k][j] for every id pair, costing N*M*K
	 * multiplications.
	 */
	public static void cal_uv(int K){
		for(int i = 1; i <= N; i++){
			for(int j = 1; j <= M; j++){
				uv[i][j] = 0d;
			}
		}
		for(int i = 1; i <= N; i++){
			for(int j = 1; j <= M; j++){
				for(int k = 1; k <= K; k++){
					uv[i][j] += map_U.get(k).get(i) * map_V.get(k).get(j);
				}
			}
		}
	}
	// Gradient descent; stops after two passes in a row without a lower regularized error
	public static void search_min_regular(int K){
		int t = 0;
		int count = 0;
		double e_ij;
		double u_t;
		double v_t;
		while(count < 2){
			double MSE = cal_MSE_regular(K);
			// Each pass updates factor k for every rating before it moves on to factor k+1.
			for(int k = 1; k <= K; k++){
				for(Integer i : map_user.keySet()){
					for(Integer j : map_user.get(i).keySet()){
						// Recomputes the prediction here because earlier updates in this pass
						// changed U and V.
						uv[i][j] = 0d;
						for(int k2 = 1; k2 <= K; k2++){
							uv[i][j] += map_U.get(k2).get(i) * map_V.get(k2).get(j);
						}
						e_ij = map_user.get(i).get(j) - uv[i][j];
						u_t = map_U.get(k).get(i);
						v_t = map_V.get(k).get(j);
						// Moves u along the gradient of this rating's regularized error; for
						// example, e=1, v=0.5, u=0.2, eta=0.01, lambda=0.1 gives
						// 0.2+0.01*(0.5-0.02)=0.2048.
						map_U.get(k).put(i, u_t + eta * (e_ij * v_t - lambda * u_t));
						uv[i][j] = 0d;
						for(int k2 = 1; k2 <= K; k2++){
							uv[i][j] += map_U.get(k2).get(i) * map_V.get(k2).get(j);
						}
						// The error is recomputed so that the V step uses the already updated u.
						e_ij = map_user.get(i).get(j) - uv[i][j];
						u_t = map_U.get(k).get(i);
						v_t = map_V.get(k).get(j);
						map_V.get(k).put(j, v_t + eta * (e_ij * u_t - lambda * v_t));
						uv[i][j] = 0d;
						for(int k2 = 1; k2 <= K; k2++){
							uv[i][j] += map_U.get(k2).get(i) * map_V.get(k2).get(j);
						}
					}
				}
			}
			// A lower objective resets the streak of passes without improvement; t counts every
			// pass.
			if(MSE > cal_MSE_regular(K)){
				t = t + 1;
				count = 0;
			}else{
				count = count + 1;
				t = t + 1; 
			}
		}
		System.out.println("t = " + t);
	}
	
}
