/*
 * Predicts genre ratings by matrix factorization. Ratings of the form "user::item::rating" go into
 * map_user, and the personal ratings are added as user N, one past the largest id read. Factor
 * tables U and V start from seeded random values, and gradient descent runs until the regularized
 * error stops falling. All state is static and shared, so main's call order matters: N must be
 * final before input_my_train and initialize_U_V, and uv must be filled before search_min compares
 * errors. The personal user's predictions for genres 1..M are then sorted from highest to lowest
 * into entries.
 */
package alvaRel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public class Matrix {
	/**
	 * These accessors hand out the shared static maps themselves, and a setter replaces the map
	 * every other method reads.
	 */
	public static HashMap<Integer, HashMap<Integer, Double>> getMap_U() {
		return map_U;
	}
	public static void setMap_U(HashMap<Integer, HashMap<Integer, Double>> map_U) {
		Matrix.map_U = map_U;
	}
	public static HashMap<Integer, HashMap<Integer, Double>> getMap_V() {
		return map_V;
	}
	public static void setMap_V(HashMap<Integer, HashMap<Integer, Double>> map_V) {
		Matrix.map_V = map_V;
	}
	public static HashMap<Integer, HashMap<Integer, Integer>> getMap_user() {
		return map_user;
	}
	public static void setMap_user(HashMap<Integer, HashMap<Integer, Integer>> map_user) {
		Matrix.map_user = map_user;
	}
	/**
	 * Ratings keyed by user id, then by genre id.
	 */
	static HashMap<Integer,HashMap<Integer,Integer>> map_user =
							new HashMap<Integer, HashMap<Integer,Integer>>();
	/**
	 * Holds the largest user id read; main then raises it to the personal user's id, and it bounds
	 * every user loop.
	 */
	static int N = 0;
	/**
	 * M is the genre count (ids 1..M), K the latent factor count, lambda the regularization weight
	 * and eta the gradient step size.
	 */
	static int M = 20;
	static int K = 4;
	static double lambda = 0.2;
	static double eta = 0.05;
	/**
	 * Factor tables keyed by factor index 1..K, then by user id (U) or genre id (V).
	 */
	static HashMap<Integer,HashMap<Integer,Double>> map_U = new HashMap<Integer,HashMap<Integer,Double>>();
	static HashMap<Integer,HashMap<Integer,Double>> map_V = new HashMap<Integer,HashMap<Integer,Double>>();
	/**
	 * Held-out ratings, read only by cal_MSE_test.
	 */
	static HashMap<Integer,HashMap<Integer,Integer>> map_test = new HashMap<Integer,HashMap<Integer,Integer>>();
	static HashMap<Integer,Integer>map_my_test=new HashMap<Integer,Integer>();
	/**
	 * Indexed from 1, and your own ratings take the id after the largest in the ratings file, so
	 * those ids must stay at most 53 and genre ids at most 20.
	 */
	static double[][] uv=new double[55][21];
	/**
	 * Genre names indexed by genre id from the music file; index 0 stays null.
	 */
	static String[] musicgenre=new String[21];
	/**
	 * Filled by output_your_ratings; main reads it only after that call.
	 */
	static List<Map.Entry<Integer, Double>> entries;
	
	public static void main(String[] args) {
		
		// Argument order is ratings file, genre file, test file, personal ratings file; fewer than
		// four arguments throws ArrayIndexOutOfBoundsException.
		String filePath_rating = args[0];
		String filePath_music= args[1];
		String filePath_test = args[2];
		String filePath_my_train = args[3];
		readrating(filePath_rating);
		// Moves N past the largest id in the ratings file so the personal ratings get an id of
		// their own.
		N++;
		readtest(filePath_test);
		readmusic(filePath_music);
		input_my_train(filePath_my_train);
		initialize_U_V();
		cal_uv();
		search_min();
		// Recomputed because search_min refreshes uv only at rated pairs, so unrated cells would
		// still hold the values from before training.
		cal_uv();		
		output_your_ratings();
		for (Map.Entry<Integer, Double> s : entries) {
			System.out.println(get_genre(s.getKey()) + " : " + s.getValue());
		}
	}

	/**
	 * A repeated user::item pair overwrites the earlier rating, and a non-numeric field throws an
	 * uncaught NumberFormatException.
	 */
	public static void readrating(String filePath) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while ((readString = in.readLine()) != null) {
				String[] strings=readString.split("::");
				if(!map_user.containsKey(Integer.valueOf(strings[0]))){
					map_user.put(Integer.valueOf(strings[0]), new HashMap<Integer,Integer>());
				}

				map_user.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]),Integer.valueOf(strings[2]));
				if(N<Integer.valueOf(strings[0])){
					N = Integer.valueOf(strings[0]);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void readmusic(String filePath) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while ((readString = in.readLine()) != null) {
				String[] strings=readString.split("::");
				musicgenre[Integer.valueOf(strings[0])]=strings[1];
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Unlike the other readers, a missing file here only prints a trace and leaves map_test empty,
	 * so cal_MSE_test then returns NaN from 0/0.
	 */
	public static void readtest(String filePath) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while ((readString = in.readLine()) != null) {
				String[] strings=readString.split("::");
				if(!map_test.containsKey(Integer.valueOf(strings[0]))){
					map_test.put(Integer.valueOf(strings[0]), new HashMap<Integer,Integer>());
				}
				map_test.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]),Integer.valueOf(strings[2]));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * music_genre marks each genre already asked, so a repeated random pick is drawn again without
	 * counting. An invalid rating is not stored but still uses up one of the M asks.
	 */
	public static void input_your_rating() {
		try{
			int[] music_genre = new int[M+1];
			int rate=0;
			int count=0;
			int num=0;
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			// ask for ratings of randomly chosen genres until 5 valid ones are given or all 20 were asked
			while(count<5 && num<M){
				Random rnd = new Random();
				int ran = rnd.nextInt(M)+1;
				if(music_genre[ran]==1){
					continue;
				}
				System.out.println( get_genre(ran) + "_ratings = ");
				rate=Integer.valueOf(in.readLine());
				if(rate<1 || rate>5){
				}else{
					count++;
					if(!map_user.containsKey(N)){
						map_user.put(N, new HashMap<Integer,Integer>());
					}
					map_user.get(N).put(ran,rate);
				}
				music_genre[ran]=1;
				num++;
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}

	}
	
	/**
	 * Lines have the form "item::rating" and are stored under user N; put discards any entry
	 * already held for N.
	 */
	public static void input_my_train(String filePath){
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			map_user.put(N, new HashMap<Integer,Integer>());
			while ((readString = in.readLine()) != null) {
				String[] strings=readString.split("::");
				map_user.get(N).put(Integer.valueOf(strings[0]),Integer.valueOf(strings[1]));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static Map<Integer, Double> output_your_ratings() {
		int user = N;
		double sum = 0;
		int done_rating[] = new int[M+1];
		Iterator<Integer> itr = map_user.get(user).keySet().iterator();
		while(itr.hasNext()) {
			sum = sum + map_user.get(user).get(itr.next());
		}
		Iterator<Integer> ite =map_user.get(N).keySet().iterator();
		while (ite.hasNext()) {
			// Each genre id rated by user N must be at most M, or this index throws.
			done_rating[ite.next()] = 1;
		}
		double average = sum / map_user.get(user).size();
		Map<Integer, Double> resultMap = new HashMap<Integer, Double>();
		// Every genre from 1 to M is included, even those user N already rated.
		for(int id = 1; id <= M; id++){
			resultMap.put(id, uv[user][id]);
		}
		// predicted ratings sorted from highest to lowest
		entries =new ArrayList<>(
			resultMap.entrySet());
		// Sorts in descending order because entry2 is compared with entry1; for example, values
		// 3.1 and 4.2 come out as 4.2, then 3.1.
		Collections.sort(entries, new Comparator<Entry<Integer, Double>>() {
			public int compare(
			Entry<Integer, Double> entry1,
			Entry<Integer, Double> entry2) {
				return entry2.getValue().compareTo(entry1.getValue());
			}
		});
		return resultMap;
	}
	/**
	 * Both tables use a new generator with seed 1, so every run gives the same start, and V draws
	 * the same number sequence as U: U(1,1) equals V(1,1).
	 */
	public static void initialize_U_V(){
		long seed = 1;
		Random r = new Random(seed);
		for (int k = 1; k <= K; k++){
			for (int user = 1; user <= N; user++){
				if(!map_U.containsKey(k)){
					map_U.put(k, new HashMap<Integer,Double>());
				}
				map_U.get(k).put(user, r.nextDouble());
			}
		}
		r = new Random(seed);
		for (int k = 1; k <= K; k++){
			for (int music = 1; music <= M; music++){				
				if(!map_V.containsKey(k)){
					map_V.put(k, new HashMap<Integer,Double>());
				}
				map_V.get(k).put(music, r.nextDouble());
			}
		}
	}

	/**
	 * Returns null for an id that the genre file did not name.
	 */
	public static String get_genre(int genreid){
		return musicgenre[genreid];
	}

	// gradient descent on U and V; stops after two passes in a row without lowering the error
	public static void search_min(){
		int t = 0;
		int count = 0;
		while(count < 2){
			double MSE = cal_MSE();
			for (int k = 1; k <= K; k++){
				for (Integer i : map_user.keySet()){
					for (Integer j : map_user.get(i).keySet()){
						// The prediction is recomputed before each update because the previous
						// update changed U or V.
						uv[i][j] = 0;
						for (int k_dash = 1; k_dash <= K; k_dash++){
							uv[i][j] = uv[i][j] + map_U.get(k_dash).get(i) * map_V.get(k_dash).get(j);
						}
						double e_ij = map_user.get(i).get(j) - uv[i][j];
						double u_t = map_U.get(k).get(i);
						double v_t = map_V.get(k).get(j);
						// Applies a regularized gradient step; for example, error 1, v 0.5 and u
						// 0.4 give u + 0.05 × (0.5 − 0.2 × 0.4) = 0.421.
						map_U.get(k).put(i, u_t + eta * (e_ij * v_t - lambda * u_t));
						uv[i][j] = 0;
						for (int k_dash = 1; k_dash <= K; k_dash++){
							uv[i][j] = uv[i][j] + map_U.get(k_dash).get(i) * map_V.get(k_dash).get(j);
						}
						e_ij = map_user.get(i).get(j) - uv[i][j];
						u_t = map_U.get(k).get(i);
						v_t = map_V.get(k).get(j);
						// V is updated using the error recomputed with the U value just changed,
						// not the error from before.
						map_V.get(k).put(j, v_t + eta * (e_ij * u_t - lambda * v_t));
						// Recomputed again so that cal_MSE sees predictions matching the final U
						// and V.
						uv[i][j] = 0;
						for (int k_dash = 1; k_dash <= K; k_dash++){
							uv[i][j] = uv[i][j] + map_U.get(k_dash).get(i) * map_V.get(k_dash).get(j);
						}
					}
				}
			}
			// Compares the error before the pass with the error after it; an equal value counts as
			// no gain and adds to count.
			if(MSE > cal_MSE()){   
				t++;
				count = 0;
			}else {
				count++;
				t++;
			}
		}
	}
	 /**
	  * Returns half of the squared error over rated pairs, using the cached uv, plus lambda times
	  * the squared entries of U and V. It is accurate only when uv is current.
	  */
	 public static double cal_MSE(){
	        double sum_error = 0;
	        double sum_u = 0;
	        double sum_v = 0;
	        for (Integer i : map_user.keySet()){
	        	for (Integer j : map_user.get(i).keySet()){
	        		sum_error += ((map_user.get(i).get(j) - uv[i][j]) * (map_user.get(i).get(j)- uv[i][j]));
	        	}
	        }
	        // Requires U and V entries for every id from 1 to N and 1 to M, which initialize_U_V
	        // creates even for ids with no ratings.
	        for (int i = 1; i <= N; i++) {
	            for (int k = 1; k <= K; k++){
	            	sum_u += (map_U.get(k).get(i) * map_U.get(k).get(i));
	            }
	        }
	        for (int j = 1; j <= M; j++) {
	            for (int k = 1; k <= K; k++){
	            	sum_v += (map_V.get(k).get(j) * map_V.get(k).get(j));
	            }
	        }
	        return (sum_error + lambda * sum_u + lambda * sum_v)/2;
	 }

	/**
	 * Fills every user-genre cell with the full dot product over the K factors.
	 */
	public static void cal_uv(){
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= M; j++) {
					uv[i][j] = 0;
			}
		}
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= M; j++) {
				for (int k = 1; k <= K; k++){
					uv[i][j] = uv[i][j] + (map_U.get(k).get(i) * map_V.get(k).get(j));
				}
			}
		}
	}


	/**
	 * Returns the root of the mean squared test error; for example, errors 1 and 3 give sqrt((1 +
	 * 9) / 2) ≈ 2.236. Test ids must fit the bounds of uv.
	 */
	public static double cal_MSE_test() {
		double sum = 0;
		double R = 0;
		for (Integer i : map_test.keySet()){
			for (Integer j : map_test.get(i).keySet()){
				R = R + 1;
				sum = sum + ((map_test.get(i).get(j) - uv[i][j]) *(map_test.get(i).get(j) - uv[i][j]));
			}
		}
		return Math.sqrt(sum / R);
	}
}
