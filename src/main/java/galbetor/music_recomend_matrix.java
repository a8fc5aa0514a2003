/*
 * Learns a low-rank factorization of a user-by-genre rating table by gradient descent, then ranks
 * genres for one added user. main loads the existing ratings, which set N to the largest user id,
 * and gives the next id to the ratings read from the user's own file. It seeds U and V and fills
 * the prediction table uv. search_min then refines U and V until the regularized error stops
 * falling, and uv is rebuilt before output_your_ratings prints genres by predicted score. All
 * state sits in static fields shared by every method, so this call order matters.
 */
package galbetor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class music_recomend_matrix {

	/**
	 * Ratings from the training file and from the new user, keyed by user id and then by genre id.
	 */
	static HashMap<Integer, HashMap<Integer, Integer>> map_user = new HashMap<Integer, HashMap<Integer, Integer>>();
	/**
	 * Highest user id seen in the rating file; main adds one, so it becomes the id of the new user
	 * and the last row filled in U and uv.
	 */
	static int N = 0;
	/**
	 * Genre ids run from 1 to M in every loop here.
	 */
	static int M = 20;
	static int K = 4;//要因数
	/**
	 * Weight of the squared-size penalty on U and V, used both in the update steps and in cal_MSE.
	 */
	static double lambda = 0.2;
	/**
	 * Step size of each gradient update in search_min.
	 */
	static double eta = 0.05;
	/**
	 * Keyed by factor index 1..K and then by user id; map_V is keyed by factor and then by genre
	 * id. A predicted rating is the sum over k of U[k][user]*V[k][genre].
	 */
	static HashMap<Integer, HashMap<Integer, Double>> map_U = new HashMap<Integer, HashMap<Integer, Double>>();
	static HashMap<Integer, HashMap<Integer, Double>> map_V = new HashMap<Integer, HashMap<Integer, Double>>();
	/**
	 * Held-out ratings read by readtest and read only by cal_MSE_test.
	 */
	static HashMap<Integer, HashMap<Integer, Integer>> map_test = new HashMap<Integer, HashMap<Integer, Integer>>();
	static HashMap<Integer, Integer> map_my_test = new HashMap<Integer, Integer>();
	/**
	 * Rows must exceed the largest user id N and columns must exceed M; a user id of 54 or more in
	 * the rating file overflows this array.
	 */
	static double[][] uv = new double[55][21];
	/**
	 * Genre names, indexed by the genre id read in readmusic.
	 */
	static String[] musicgenre = new String[21];


	public static void main(String[] args) {

		String filePath_rating = args[0];// user評価
		String filePath_music = args[1];// music_ID
		String filePath_test = args[2];// test
    	String filePath_my_train = args[3];//your_rating.txt

		// N must be final before it is incremented and before initialize_U_V sizes U from it, so
		// the rating file is read first.
		readrating(filePath_rating);
		N++;
		readtest(filePath_test);
		readmusic(filePath_music);
		input_my_train(filePath_my_train);//your_rating.txt-->訓練

		initialize_U_V();
		//行列U,V推定
		cal_uv();
		// cal_uv runs first because cal_MSE at the start of search_min reads uv. It runs again
		// afterwards because search_min refreshes uv only at cells that have a rating.
		search_min();
		cal_uv();
		output_your_ratings();
	}
	
	/**
	 * Each line is user::genre::rating; a later line for the same pair overwrites the earlier one.
	 */
	static public void  readrating(String filePath){
		BufferedReader in = null;
		String readString;
		try {
			in = new BufferedReader(new FileReader(filePath));
			while ((readString = in.readLine()) != null) {
				String[] strings = readString.split("::");
				if (map_user.containsKey(Integer.valueOf(strings[0])) == false) {
					map_user.put(Integer.valueOf(strings[0]), new HashMap<Integer, Integer>());
				}
				map_user.get(Integer.valueOf(strings[0])).put(
					Integer.valueOf(strings[1]),
					Integer.valueOf(strings[2]));
				if (N < Integer.valueOf(strings[0])) {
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
	/**
	 * Each line is id::name; an id outside 0..20 throws ArrayIndexOutOfBoundsException, which
	 * these catch blocks do not handle.
	 */
	static public void  readmusic(String filePath){
		BufferedReader in = null;
		String readString;
		try {
			in = new BufferedReader(new FileReader(filePath));
			while ((readString = in.readLine()) != null) {
				String[] strings = readString.split("::");
				musicgenre[Integer.valueOf(strings[0])] = strings[1];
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
	 * Unlike the other readers, a missing file here only prints the trace and leaves map_test
	 * empty.
	 */
	static public void  readtest(String filePath){
		BufferedReader in = null;
		String readString;
		try {
			in = new BufferedReader(new FileReader(filePath));
			while ((readString = in.readLine()) != null) {
				String[] strings = readString.split("::");
				if (map_test.containsKey(Integer.valueOf(strings[0])) == false) {
					map_test.put(Integer.valueOf(strings[0]),
							new HashMap<Integer, Integer>());
				}
				map_test.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]),
							Integer.valueOf(strings[2]));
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
	 * Asks on standard input for ratings of randomly drawn genres, stopping after five ratings in
	 * 1..5 or once all M genres have been asked. A genre is marked as asked even when its answer
	 * is out of range, so it is never asked again; a non-numeric answer throws, and the program
	 * exits.
	 */
	static public void  input_your_rating(){
		try {
			int[] music_genre = new int[M+1];
			int count = 0;
			int num = 0;
			BufferedReader in = new BufferedReader(
					new InputStreamReader(System.in));
			// 入力ミスの時の対応
			while(count<5&&num<M){
				Random rnd = new Random();
				// nextInt(M)+1 gives a genre id in 1..M; an id already asked just draws again.
				int ran = rnd.nextInt(M)+1;
				if (music_genre[ran] == 1)
					continue;
				System.out.println(get_genre(ran)+"_ratings = ");
				
				int rate = Integer.valueOf(in.readLine());
				if (rate >= 1 && rate <= 5) {
					count++;
					if (map_user.containsKey(N) == false)
						map_user.put(N, new HashMap<Integer, Integer>());
					map_user.get(N).put(ran, rate);
				}
				music_genre[ran] = 1;
				num++;
			}
		}catch(Exception e) {
			e.printStackTrace(); System.exit(-1);
		}
	}
	/**
	 * Each line is genre::rating. Row N is replaced with a fresh map before reading, so only this
	 * file's ratings belong to the new user.
	 */
	static public void  input_my_train(String filePath){
		BufferedReader in = null;
		String readString;
		try {
			in = new BufferedReader(new FileReader(filePath));
			map_user.put(N, new HashMap<Integer, Integer>());
			
			while ((readString = in.readLine()) != null) {
				String[] strings = readString.split("::");
				map_user.get(N).put(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));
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
	 * Ranks all M genres by predicted score for user N, highest first, against the mean of that
	 * user's own ratings.
	 */
	static public void  output_your_ratings(){
		int user = N;
		double sum = 0;
		int[] done_rating = new int[M+1];//False
		// average 視聴済みjanru全てのratingの合計/試聴済みのjanru数
		for (Integer j : map_user.get(user).keySet()){
			sum += map_user.get(user).get(j);
		}
		for (Integer id : map_user.get(N).keySet()){
			done_rating[id]=1;//True
		}
		// With no ratings this is zero divided by zero, giving NaN; every comparison with NaN is
		// false, so the dividing headers are then never printed.
		double average = sum/map_user.get(user).size();
		Map<Integer, Double> resultMap = new HashMap<Integer, Double>();
		for (int id = 1; id <= M; id++)//id=1~20
			resultMap.put(id, uv[N][id]);	
		List<Map.Entry<Integer, Double>> entries = new ArrayList<Map.Entry<Integer, Double>>(resultMap.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<Integer, Double>>() {
		public int compare(Map.Entry<Integer, Double> entry1,
		Map.Entry<Integer, Double> entry2) {
		return entry2.getValue().compareTo(entry1.getValue());
		}
		}); 
		// 出力
        System.out.println();
        System.out.println("おすすめするジャンル");
		int count = 0;
		for (Map.Entry<Integer, Double> s : entries) {
			// Entries are sorted in descending order, so the first score below the average begins
			// the lower group; count keeps the header from printing twice.
			if(s.getValue() < average && count==0){
				count = 1;
				System.out.println();
		        System.out.println("おすすめしないジャンル");
			}
			System.out.print(get_genre(s.getKey())+" : "+s.getValue());
			if(map_user.get(user).containsKey(s.getKey()))
				System.out.println(" : rate :"+map_user.get(user).get(s.getKey()));
			else
				System.out.println();
		}
		//ユーザが評価していないジャンルの推薦---------------------------------------
		count = 0;
		System.out.println();
        System.out.println("あなたが評価していないジャンルの推薦");
        for (Map.Entry<Integer, Double> s : entries) {
        	// Only genres the user did not rate are listed; the dashed line separates scores at or
        	// above the average from those below.
        	if(done_rating[s.getKey()]!=1){
        		if(s.getValue() < average && count==0){
    				count = 1;
    		        System.out.println("-----------------------------------------------");
    			}
        		System.out.println(s.getKey()+" : " + get_genre(s.getKey())+" : "+s.getValue());
        	}
		}
	}
	/**
	 * Fills U for users 1..N and V for genres 1..M with values in [0,1).
	 */
	static public void initialize_U_V(){
		long seed = 1;
		Random r = new Random(seed);//最初...0,1..
		for (int k = 1; k <= K; k++)
			for (int user = 1; user <= N; user++) {
				if (map_U.containsKey(k) == false)
					map_U.put(k, new HashMap<Integer, Double>());
				map_U.get(k).put(user, r.nextDouble());
			}
		// Reseeding with the same seed makes every run start from the same U and V.
		r = new Random(seed);
		for (int k = 1; k <= K; k++)
			for (int music = 1; music <= M; music++) {
				if (map_V.containsKey(k) == false)
					map_V.put(k, new HashMap<Integer, Double>());
				map_V.get(k).put(music, r.nextDouble());
			}
	}
	static public String get_genre(int genreid){
		return musicgenre[genreid];
	}
	//収束させる
	static public void search_min() {
		// Each pass takes factor k and walks every rated cell, nudging U and then V against the
		// error. For example, with u_t=0.5, v_t=0.4, error 2, eta 0.05 and lambda 0.2, u becomes
		// 0.5+0.05*(0.8-0.1)=0.535.
		int t = 0;
		int count = 0;
		// 2は収束判定なので変えてよい
		while (count < 2) {

			double MSE = cal_MSE();
			for (int k = 1; k <= K; k++) {
				for (Integer i : map_user.keySet()) {

					for (Integer j : map_user.get(i).keySet()) {
						uv[i][j] = 0;

						// < U,V > u_ij
						for (int k2 = 1; k2 <= K; k2++) {
							uv[i][j] += map_U.get(k2).get(i)
									* map_V.get(k2).get(j);
						}
						double e_ij = map_user.get(i).get(j) - uv[i][j];
						double u_t = map_U.get(k).get(i);
						double v_t = map_V.get(k).get(j);
						// U
						map_U.get(k).put(i, u_t + eta * (e_ij * v_t - lambda * u_t));
						// The prediction is recomputed after the U step, so the V step sees the
						// error left by the new U.
						uv[i][j] = 0;

						// < U,V > u_ij
						for (int k2 = 1; k2 <= K; k2++) {
							uv[i][j] += map_U.get(k2).get(i)
									* map_V.get(k2).get(j);
						}
						e_ij = map_user.get(i).get(j) - uv[i][j];
						u_t = map_U.get(k).get(i);
						v_t = map_V.get(k).get(j);
						// V
						map_V.get(k).put(j, v_t + eta * (e_ij * u_t - lambda * v_t));
						// The last recompute leaves uv[i][j] matching the updated U and V, which
						// cal_MSE reads at the end of the pass.
						uv[i][j] = 0;

						// < U,V > u_ij
						for (int k2 = 1; k2 <= K; k2++) {
							uv[i][j] += map_U.get(k2).get(i)
									* map_V.get(k2).get(j);
						}

					}

				}
			}
			// The loop ends after two passes in a row that fail to lower the objective; any pass
			// that lowers it resets count to zero.
			if (MSE > cal_MSE()) {
				t++;
				count = 0;
			} else {
				count++;
				t++;
			}

		}
	}
	/**
	 * Returns half of the summed squared error over rated cells plus lambda times the squared size
	 * of U and V; the sum is not divided by a count.
	 */
	static public double cal_MSE() {
		double sum_error = 0;
		double sum_u = 0;
		double sum_v = 0;
		// Reads uv, so cal_uv or search_min must have filled those cells before this call.
		for (Integer i : map_user.keySet()) {

			for (Integer j : map_user.get(i).keySet()) {
				sum_error += (map_user.get(i).get(j) - uv[i][j])
						* (map_user.get(i).get(j) - uv[i][j]);
			}

		}
		// < U , U >
		for (int i = 1; i <= N; i++) {
			for (int k = 1; k <= K; k++) {
				sum_u += map_U.get(k).get(i) * map_U.get(k).get(i);
			}

		}
		// < V , V >
		for (int j = 1; j <= M; j++) {
			for (int k = 1; k <= K; k++) {
				sum_v += map_V.get(k).get(j) * map_V.get(k).get(j);
			}

		}
		return (sum_error + lambda * sum_u + lambda * sum_v) / 2;
	}
	/**
	 * Rebuilds uv for users 1..N and genres 1..M as dot products of U and V. The zeroing pass is
	 * needed because the second loop adds into the cells.
	 */
	static public void cal_uv() {
		// uv=0
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= M; j++) {
				uv[i][j] = 0;
			}
		}
		// < U,V > u_ij
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= M; j++) {
				for (int k = 1; k <= K; k++) {
					uv[i][j] += map_U.get(k).get(i) * map_V.get(k).get(j);
				}
			}
		}

	}
	/**
	 * Returns the root of the mean squared error of uv against the test ratings; with an empty
	 * test set R is zero, and the result is NaN.
	 */
	static public double cal_MSE_test() {
		double sum = 0;
		double R = 0;
		for (Integer i : map_test.keySet()) {
			for (Integer j : map_test.get(i).keySet()) {
				R += 1;

				sum += (map_test.get(i).get(j) - uv[i][j])
						* (map_test.get(i).get(j) - uv[i][j]);

			}

		}
		return Math.sqrt(sum/R);
	}

}
