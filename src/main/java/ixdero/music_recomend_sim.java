/*
 * Reads user::song::score ratings and song genre names from files, asks the console user to rate
 * up to five random genres, and prints the unrated genres ranked by item-based collaborative
 * filtering. Ratings live in two mirrored nested maps, one keyed user then song and one keyed song
 * then user, and all methods share these and the static arrays. The calls must run in order: load
 * the files, add the new user, compute per-user and per-song means, build the Pearson similarity
 * matrices, then predict, because each step reads what the previous one filled. User-based
 * prediction and RMSE scoring against a test map are also provided.
 */
package ixdero;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class music_recomend_sim {
	static HashMap<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Genre name per song id, so song ids must be 0 to 20; a slot never loaded stays null.
	 */
	static String[] musicgenre = new String[21];
	/**
	 * Holds the largest user id read, then is incremented to become the interactive user's id.
	 */
	static int N = 0;
	/**
	 * Genres asked about and predicted are ids 1 to M.
	 */
	static int M = 20;
	/**
	 * Song id to (user id to rating), kept in step with map_user by every loader.
	 */
	static HashMap<Integer, HashMap<Integer, Integer>> map_music = new HashMap<Integer, HashMap<Integer, Integer>>();
	static HashMap<Integer, HashMap<Integer, Integer>> map_user = new HashMap<Integer, HashMap<Integer, Integer>>();
	/**
	 * Held-out user to (song to rating) pairs, used only by the RMSE methods.
	 */
	static HashMap<Integer, HashMap<Integer, Integer>> map_test = new HashMap<Integer, HashMap<Integer, Integer>>();
	/**
	 * Indexed directly by user id, so every user id, including the new one, must be below 55.
	 */
	static double[][] sim_procession_user = new double[55][55];
	/**
	 * Indexed by song id, so any song in the ratings must have an id of 20 or less.
	 */
	static double[][] sim_procession_item = new double[21][21];
	static double[] eval_average_user = new double[55];
	static double[] eval_average_item = new double[3953];

	public static void main(String[] args) {
		String filePath_rating = args[0]; // データ読み込み
		String filePath_music = args[1];
		String filePath_test = args[2];
		String filePath_my_train = args[3];

		readrating(filePath_rating);
		readmusic(filePath_music);

		// The new user gets an id one above the largest in the file; for example, if the largest
		// is 50, the new user is 51.
		N++;
		input_your_rating(); // ユーザの評価入力

		// Means must exist before the similarity pass, which subtracts them.
		cal_average_user(); // 各ユーザ及び各曲の平均評価値
		cal_average_item();

		readsimilar_user(); // 類似度の計算
		readsimilar_item();
		// 推薦値の表示
		output_your_ratings();
	}

	public static void readrating(String filePath) { // userid::itemid::score
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while ((readString = in.readLine()) != null) {
				// A malformed line throws an unchecked exception that the IOException handlers do
				// not catch.
				String[] strings = readString.split("::");

				if (!map_user.containsKey(Integer.valueOf(strings[0]))) {
					map_user.put(Integer.valueOf(strings[0]),
							new HashMap<Integer, Integer>());
				}
				// A repeated user and song pair overwrites the earlier score in both maps.
				map_user.get(Integer.valueOf(strings[0])).put(
						Integer.valueOf(strings[1]),
						Integer.valueOf(strings[2]));
				if (N < Integer.valueOf(strings[0])) {
					N = Integer.valueOf(strings[0]);
				}

				if (!map_music.containsKey(Integer.valueOf(strings[1]))) {
					map_music.put(Integer.valueOf(strings[1]),
							new HashMap<Integer, Integer>());
				}
				map_music.get(Integer.valueOf(strings[1])).put(
						Integer.valueOf(strings[0]),
						Integer.valueOf(strings[2]));
			}
		} catch (FileNotFoundException e) {
			// A missing ratings file ends the program, but other read errors keep whatever was
			// loaded.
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
		BufferedReader in = null; // 曲IDとジャンル読み込み
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while ((readString = in.readLine()) != null) {
				String[] strings = readString.split("::");
				// Only the first two fields are used, and an id above 20 throws
				// ArrayIndexOutOfBoundsException.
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

	public static void readtest(String filePath) {
		BufferedReader in = null; // テストデータ読み込み
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while ((readString = in.readLine()) != null) {
				String[] strings = readString.split("::");

				if (!map_test.containsKey(Integer.valueOf(strings[0]))) {
					map_test.put(Integer.valueOf(strings[0]),
							new HashMap<Integer, Integer>());
				}
				map_test.get(Integer.valueOf(strings[0])).put(
						Integer.valueOf(strings[1]),
						Integer.valueOf(strings[2]));
			}
		} catch (FileNotFoundException e) {
			// Unlike the other loaders, a missing test file is only printed, leaving map_test
			// empty.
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

	public static void input_your_rating() {
		try {
			// Marks genres already asked, whether or not the answer was accepted.
			int[] music_genre = new int[M + 1]; // ユーザが既に評価をつけたかどうかを見るため
			int count = 0;
			int num = 0;
			BufferedReader in = new BufferedReader(
					new InputStreamReader(System.in));
			// Stops after five accepted ratings or after all 20 genres have been asked; num below
			// M guarantees an unasked genre remains for the random draw.
			while (count < 5 && num < M) {
				Random rnd = new Random(); // 1から20の乱数を生成
				int ran = rnd.nextInt(M) + 1;

				// Redrawing does not advance num, so a repeat draw costs nothing.
				if (music_genre[ran] == 1) {
					continue;
				}

				System.out.println(get_genre(ran) + "_ratings = ");
				// A non-numeric line or end of input throws, and the catch below exits the
				// program.
				int rate = Integer.valueOf(in.readLine());
				// Out-of-range answers are dropped but still use up that genre.
				if (rate >= 1 && rate <= 5) {
					count++;
					if (!map_user.containsKey(N)) {
						map_user.put(N, new HashMap<Integer, Integer>());
					}
					map_user.get(N).put(ran, rate);

					if (!map_music.containsKey(ran)) {
						map_music.put(ran, new HashMap<Integer, Integer>());
					}
					map_music.get(ran).put(N, rate);

				}
				music_genre[ran] = 1;
				num++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Reads songid::rating lines for user N; it must run before the mean and similarity passes for
	 * these ratings to count.
	 */
	public static void input_my_train(String filePath) { // 入力された評価を追加
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			// This replaces any ratings already stored for user N. Each song in the file must
			// already exist in map_music, or the put below throws a NullPointerException.
			map_user.put(N, new HashMap<Integer, Integer>());
			String readString;
			while ((readString = in.readLine()) != null) {
				String[] strings = readString.split("::");
				map_user.get(N).put(Integer.valueOf(strings[0]),
						Integer.valueOf(strings[1]));
				map_music.get(Integer.valueOf(strings[0])).put(N,
						Integer.valueOf(strings[1]));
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
	 * Returns null for an id that was never loaded.
	 */
	public static String get_genre(int genreid) {
		return musicgenre[genreid];
	}

	// 各ユーザ及び各曲の平均評価値
	public static void cal_average_user() {
		double sum = 0;
		// A user whose map is empty would get 0/0, which is NaN; for example, ratings 4, 5 and 3
		// give 4.0.
		for (Integer userid : map_user.keySet()) {
			for (Integer movieid : map_user.get(userid).keySet()) {
				sum += map_user.get(userid).get(movieid);
			}
			eval_average_user[userid] = sum / map_user.get(userid).size();
			sum = 0;
		}
	}

	public static void cal_average_item() {
		double sum = 0;
		for (Integer movieid : map_music.keySet()) {
			for (Integer userid : map_music.get(movieid).keySet()) {
				sum += map_music.get(movieid).get(userid);
			}
			eval_average_item[movieid] = sum / map_music.get(movieid).size();
			sum = 0;
		}
	}

	public static void readsimilar_user() {
		int n = 0;
		double numerator = 0;
		double denominator_i = 0;
		double denominator_j = 0;
		for (Integer i : map_user.keySet()) {
			for (Integer j : map_user.keySet()) {
				// Means come from all of each user's ratings, not only the songs both users rated.
				for (Integer movieid : map_user.get(i).keySet()) {
					if (map_user.get(j).containsKey(movieid)) {
						n++;
						numerator += (map_user.get(i).get(movieid) - eval_average_user[i])
								* (map_user.get(j).get(movieid) - eval_average_user[j]);

						denominator_i += (map_user.get(i).get(movieid) - eval_average_user[i])
								* (map_user.get(i).get(movieid) - eval_average_user[i]);
						denominator_j += (map_user.get(j).get(movieid) - eval_average_user[j])
								* (map_user.get(j).get(movieid) - eval_average_user[j]);

					}
				}
				// One or zero shared songs give similarity 0, as does zero spread for either user.
				// A user paired with itself gets 1 when it has two or more ratings that are not
				// all equal.
				if (n <= 1) {
					sim_procession_user[i][j] = 0;
				} else {
					if (denominator_i == 0 || denominator_j == 0) {
						sim_procession_user[i][j] = 0;
					} else {
						// Example: i rates songs 1 and 2 as 5 and 3 (mean 4), and j rates them 4
						// and 2 (mean 3). The deviations are +1 and -1 for both, so the numerator
						// is 2, each denominator is 2, and the similarity is 2 / (sqrt 2 * sqrt 2)
						// = 1.
						sim_procession_user[i][j] = numerator
								/ (Math.sqrt(denominator_i) * Math
										.sqrt(denominator_j));
					}
				}
				// The accumulators are reset for every pair; without this, sums would leak into
				// the next pair.
				n = 0;
				numerator = 0;
				denominator_i = 0;
				denominator_j = 0;
			}
		}
	}

	public static void readsimilar_item() {
		int n = 0;
		double numerator = 0;
		double denominator_k = 0;
		double denominator_l = 0;
		for (Integer k : map_music.keySet()) {
			for (Integer l : map_music.keySet()) {
				for (Integer userid : map_music.get(k).keySet()) {
					if (map_music.get(l).containsKey(userid)) {
						n++;
						numerator += (map_music.get(k).get(userid) - eval_average_item[k])
								* (map_music.get(l).get(userid) - eval_average_item[l]);

						denominator_k += (map_music.get(k).get(userid) - eval_average_item[k])
								* (map_music.get(k).get(userid) - eval_average_item[k]);
						denominator_l += (map_music.get(l).get(userid) - eval_average_item[l])
								* (map_music.get(l).get(userid) - eval_average_item[l]);

					}
				}
				// Same rule as for users: fewer than two common raters or zero spread gives 0.
				if (n <= 1) {
					sim_procession_item[k][l] = 0;
				} else {
					if (denominator_k == 0 || denominator_l == 0) {
						sim_procession_item[k][l] = 0;
					} else {
						sim_procession_item[k][l] = numerator
								/ (Math.sqrt(denominator_k) * Math
										.sqrt(denominator_l));
					}
				}
				n = 0;
				numerator = 0;
				denominator_k = 0;
				denominator_l = 0;
			}
		}
	}

	/**
	 * Prints the 20 by 20 song similarity matrix with aligned column headers.
	 */
	public static void output_item_similar() {
		System.out.print("  |   ");
		for (int i = 1; i <= M; i++) {
			if (i < 10) {
				System.out.print(i + "      ");
			} else {
				System.out.print(i + "     ");
			}
		}
		System.out.println();
		System.out
				.println("--------------------------------------------------------------------------------------------------------------------------------------------------------");
		for (int i = 1; i <= M; i++) {
			if (i < 10) {
				System.out.print(i + " | ");
			} else {
				System.out.print(i + "| ");
			}
			for (int j = 1; j <= M; j++) {
				BigDecimal bd = new BigDecimal(sim_procession_item[i][j]);
				// ROUND_DOWN truncates toward zero, so 0.876 prints as 0.87 and -0.876 as -0.87.
				BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_DOWN);
				// Negative values drop the leading space so the minus sign keeps the columns
				// aligned.
				if (sim_procession_item[i][j] < -0.01) {
					System.out.print(bd1 + "  ");
				} else {
					System.out.print(" " + bd1 + "  ");
				}
			}
			System.out.println();

		}

	}

	public static void output_your_ratings() {
		// Predicts every genre 1 to M for the new user, sorts them by predicted value from high to
		// low, shows the user's own ratings, then lists the unrated genres.
		int user = N;
		int[] done_rating = new int[M + 1];

		Map<Integer, Double> resultMap = new HashMap<Integer, Double>();
		// No row when every answer was out of range: nothing is rated and all 20 are recommended.
		Map<Integer, Integer> rated = map_user.getOrDefault(user, new HashMap<Integer, Integer>());
		for (Integer id : rated.keySet()) {
			done_rating[id] = 1; // すでにユーザが評価しているものには１を付ける
		}
		for (int id = 1; id <= M; id++) {
			resultMap.put(id, presumption_ratings_item(user, id));
		}

		// Mapを値で降順ソート
		List<Map.Entry<Integer, Double>> entries = new ArrayList<Map.Entry<Integer, Double>>(
				resultMap.entrySet());
		// The comparator swaps the entries to give descending order; ties keep no defined order
		// because HashMap iteration order is unspecified.
		Collections.sort(entries,
				new Comparator<Map.Entry<Integer, Double>>() {
					@Override
					public int compare(Map.Entry<Integer, Double> entry1,
							Map.Entry<Integer, Double> entry2) {
						return (entry2.getValue()).compareTo(entry1.getValue());
					}
					});

		System.out.println("あなたが評価したジャンルの評価値");
		for (Integer id : rated.keySet()) {
			System.out.println(get_genre(id) + " : "
					+ rated.get(id));
		}
		System.out.println();
		int count = 0;
		System.out.println();
		System.out.println("あなたが評価していないジャンルの推薦");
		for (Map.Entry<Integer, Double> s : entries) {
			if (done_rating[s.getKey()] != 1) {
				// A single dashed line separates predictions at or above the user's own mean from
				// those below it. With no ratings the mean stays 0.0, so no line appears.
				if (s.getValue() < eval_average_user[user] && count == 0) {
					count = 1;
					System.out
							.println("-----------------------------------------------");
				}
				System.out.println(s.getKey() + " : "
						+ get_genre(s.getKey()) + " : " + s.getValue());
			}
		}

	}

	/**
	 * Predicts from similar users: the user's mean plus the similarity-weighted average of the
	 * other raters' deviations from their own means, with the weights normalised by the sum of the
	 * absolute similarities.
	 */
	public static double presumption_ratings_user(int userid, int musicid) { // ユーザｉの視点で推量
		double s_ik = 0;
		double numerator = 0;
		double denominator = 0;
		if (map_music.containsKey(musicid)) {
			for (Integer j : map_music.get(musicid).keySet()) {
				// Integer unboxes against int here, so this compares values rather than
				// references.
				if (j != userid) {
					numerator += sim_procession_user[userid][j]
							* (map_music.get(musicid).get(j) - eval_average_user[j]);
					denominator += Math.abs(sim_procession_user[userid][j]);
				}
			}

			// A song rated by nobody, or only by this user, or by no similar user, has no
			// neighbours to predict from, so the prediction is the user's average.
			if (map_music.get(musicid).size() == 0
					|| (map_music.get(musicid).size() == 1 && map_music.get(
							musicid).containsKey(userid))) {
				s_ik = eval_average_user[userid];
			} else {
				if (denominator == 0) {
					s_ik = eval_average_user[userid];
				} else {
					s_ik = eval_average_user[userid] + (numerator / denominator);
				}
			}
		} else { // 今まで存在しなかった音楽
			// A song nobody rated also falls back to the user's mean.
			s_ik = eval_average_user[userid];
		}
		return s_ik;

	}

	/**
	 * Item-based counterpart, used for the displayed recommendations.
	 */
	public static double presumption_ratings_item(int userid, int musicid) { // 曲の類似度から推量
		double s_ik = 0;
		double numerator = 0;
		double denominator = 0;
		if (map_user.containsKey(userid)) {
			for (Integer l : map_user.get(userid).keySet()) {
				// The target song itself is excluded so that a known rating does not predict
				// itself.
				if (l != musicid) {
					numerator += sim_procession_item[l][musicid]
							* (map_user.get(userid).get(l) - eval_average_item[l]);
					// Example: the target's mean is 3. Song a has mean 4, the user gave it 5, and
					// its similarity is 0.5; song b has mean 2, the user gave it 1, and its
					// similarity is -0.5. The numerator is 0.5*1 + (-0.5)*(-1) = 1 and the
					// denominator is 1, so the prediction is 4.
					denominator += Math.abs(sim_procession_item[l][musicid]);
				}
			}
			// With no usable similar songs the prediction is the target song's mean.
			if (map_user.get(userid).size() == 0
					|| (map_user.get(userid).size() == 1 && map_user.get(userid)
							.containsKey(musicid))) {
				s_ik = eval_average_item[musicid];
			} else {
				if (denominator == 0) {
					s_ik = eval_average_item[musicid];
				} else {
					// The target song's mean plus the similarity-weighted deviation of the user's
					// other ratings from those songs' means.
					s_ik = eval_average_item[musicid] + (numerator / denominator);
				}
			}
		} else { // 今まで存在しなかったユーザ
			// A song absent from the ratings keeps the array default mean of 0.0.
			s_ik = eval_average_item[musicid];
		}

		return s_ik;
	}

	/**
	 * Root mean squared error of the user-based predictions over every map_test pair.
	 */
	public static double precision_evaluate_user() {
		double sum = 0;
		double rate_num = 0;
		for (Integer userid : map_test.keySet()) {
			for (Integer movieid : map_test.get(userid).keySet()) {
				rate_num++;
				sum += (map_test.get(userid).get(movieid) - presumption_ratings_user(
						userid, movieid))
						* (map_test.get(userid).get(movieid) - presumption_ratings_user(
								userid, movieid));
			}
		}
		// Example: actual ratings 4 and 2 against predictions 3.5 and 3 give sqrt((0.25 + 1) / 2)
		// ≈ 0.79. An empty map_test gives Infinity * 0, which is NaN.
		return Math.sqrt((1 / rate_num) * sum);
	}

	public static double precision_evaluate_item() {
		double sum = 0;
		double rate_num = 0;
		for (Integer userid : map_test.keySet()) {
			for (Integer movieid : map_test.get(userid).keySet()) {
				rate_num++;
				sum += (map_test.get(userid).get(movieid) - presumption_ratings_item(
						userid, movieid))
						* (map_test.get(userid).get(movieid) - presumption_ratings_item(
								userid, movieid));
			}
		}
		// The same RMSE formula, using item-based predictions.
		return Math.sqrt((1 / rate_num) * sum);
	}

}
