/*
 * Reads "::"-separated ratings, movie titles and held-out test ratings into static tables. It then
 * predicts each test rating by item-based collaborative filtering and prints the square root of
 * the mean squared error. main fills map_movie (movie to user to rating) and map_user (user to
 * movie to rating) first. cal_average_item then stores per-movie means, readsimilar_item turns
 * those means into a movie-by-movie similarity matrix, and presumption_ratings_item combines both.
 * A parallel user-based path, table printers and timing helpers read the same shared maps, so each
 * step depends on the ones before it having run.
 */
package pt2014;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;

public class GetBufferdReader {

    /**
     * Indexed as [userId][movieId], so user ids must be 0..1600 and movie ids 0..3952, or the
     * write throws ArrayIndexOutOfBoundsException; an entry of 0 means no rating was read.
     */
    static int table[][] = new int[1601][3953];
    /**
     * Movie id to title, filled by readmovies alongside movietitle.
     */
    static HashMap<Integer, String> map = new HashMap<Integer, String>();
    static String[] movietitle = new String[3953];
    /**
     * One slot holding only the title of movie id 1, read by getTitle_only.
     */
    static String[] movietitle_only = new String[1];
    /**
     * Highest user id seen in the ratings file; readsimilar and writesimilar loop from 1 up to it.
     */
    static int user_number = 0;
    /**
     * Highest user id seen in the test file; cal_average and readsim_procession use it as their
     * bound.
     */
    static int user_number_r = 0;
    static int movie_number = 3952;
    /**
     * Movie id to a map of user id to rating, built from the ratings file; only movies with at
     * least one rating have a key.
     */
    static HashMap<Integer, HashMap<Integer, Integer>> map_movie = new HashMap<Integer, HashMap<Integer, Integer>>();
    /**
     * User id to a map of movie id to rating, the same data as map_movie keyed the other way
     * round.
     */
    static HashMap<Integer, HashMap<Integer, Integer>> map_user = new HashMap<Integer, HashMap<Integer, Integer>>();
    /**
     * Test ratings as user id to movie id to rating; these are the pairs scored by
     * precision_evaluate and precision_evaluate_item.
     */
    static HashMap<Integer, HashMap<Integer, Integer>> map_test = new HashMap<Integer, HashMap<Integer, Integer>>();

    /**
     * Filled only by readsimilar, as [user][user] similarities, and written out by writesimilar.
     */
    static double[][] sim_procession = new double[1601][1601];//ratings.datのidで各々のsimilaritiesを計算表
    /**
     * Filled by readsimilar_item as [movie][movie]; presumption_ratings_item reads it as [rated
     * movie][target movie].
     */
    static double[][] sim_procession_item = new double[3953][3953];//ratings.datのmovividで各々のsimilaritiesを計算する
    //ratingの平均値
    static double[] eval_average = new double[1601];
    /**
     * Mean rating per movie id; only ids present in map_movie are set by cal_average_item, others
     * stay 0.
     */
    static double[] eval_average_item = new double[3953];
    /**
     * Rows loaded from a file by readsim_procession; out_similarities reads it for the user-based
     * estimate.
     */
    static double[][] sim_table = new double[1601][1601];//ファイルから読み込んだ
    static double[][] sim_table_item = new double[3953][3953];

    public static void main(String[] args) {

        // Five paths are expected in this order; fewer arguments throw
        // ArrayIndexOutOfBoundsException here.
        String filePath_rating = args[0];
        String filePath_movies = args[1];
        String filePath_new = args[2];
        String filePath_similarities = args[3];
        String filePath_test = args[4];
                
        // The readers must run first because the averages, similarities and estimates below all
        // read the maps they fill.
        readrating(filePath_rating);
        readmovies(filePath_movies);
        readtest(filePath_test);
        // Must precede readsimilar_item, which centres each rating on these per-movie means.
        cal_average_item();
        readsimilar_item();//make simlar table
        // Needs readtest to have run, since the number of columns it reads per row is
        // user_number_r.
        readsim_procession(filePath_similarities);
        System.out.println("MSE = " + precision_evaluate_item());
    }

    public static void readrating(String filePath) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(filePath));
            String read;
            while ((read = in.readLine()) != null) {
                // For "1::10::4::371" user 1, movie 10 and rating 4 are stored; the fourth field
                // is not used.
                String[] strings = read.split("::");//read is rate like 1::10::4::371
                // A later line for the same user and movie overwrites the earlier rating here and
                // in both maps.
                table[Integer.valueOf(strings[0])][Integer.valueOf(strings[1])] = Integer.valueOf(strings[2]);//ratings

                if (!map_movie.containsKey(Integer.valueOf(strings[1]))) {//初めてのmovieId
                    map_movie.put(Integer.valueOf(strings[1]), new HashMap<Integer, Integer>());//map、初期化
                }
                map_movie.get(Integer.valueOf(strings[1])).put(Integer.valueOf(strings[0]), Integer.valueOf(strings[2]));//movieIdにおける[userId,rating]

                if (!map_user.containsKey(Integer.valueOf(strings[0]))) {//初めてのuserid
                    map_user.put(Integer.valueOf(strings[0]), new HashMap<Integer, Integer>());//初期化
                }
                map_user.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));//userIdにおける[movieId,rating]                
                // Keeps the largest user id, which later loops treat as the last id to visit.
                if (user_number < Integer.valueOf(strings[0])) {
                    user_number = Integer.valueOf(strings[0]);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing ratings file ends the run; a read error after opening only prints the
            // trace and keeps what was read.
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

    public static String getTitle(int id) {
        return movietitle[id];
    }

    public static String getTitle_only() {
        // readmovies keeps the title of id 1 in movietitle_only[0].
        return movietitle_only[0];
    }

    public static void readmovies(String filePath) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(filePath));
            String read;
            while ((read = in.readLine()) != null) {
                String[] strings = read.split("::");
                // Field 1 is taken as the title; any further fields on the line are ignored.
                map.put(Integer.valueOf(strings[0]), strings[1]);//key:id, value:moview title
                movietitle[Integer.valueOf(strings[0])] = strings[1];//get title
                if (Integer.valueOf(strings[0]) == 1) {
                    movietitle_only[0] = strings[1];
                }
            }
        } catch (FileNotFoundException e) {
            // Unlike the ratings and test readers, a missing movies file only prints the trace and
            // the run continues with no titles.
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

    public static void readtest(String filePath) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(filePath));
            String read;
            while ((read = in.readLine()) != null) {
                String[] strings = read.split("::");
                // Creates the inner map the first time a user id appears, so every key in map_test
                // has a map of at least one entry.
                if (!map_test.containsKey(Integer.valueOf(strings[0]))) {
                    map_test.put(Integer.valueOf(strings[0]), new HashMap<Integer, Integer>());//初期化
                }
                map_test.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));//userIdにおける[movieId,rating]                
                if (user_number_r < Integer.valueOf(strings[0])) {
                    user_number_r = Integer.valueOf(strings[0]);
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

    public static void writesimilar(String filePath)
    {
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(filePath));
            int i, j;

            // Writes rows and columns 1..user_number, each value followed by a space, which is the
            // layout readsim_procession reads back.
            for (i = 1; i <= user_number; i++) {
                for (j = 1; j <= user_number; j++) {
                    //出力
                    out.print(String.valueOf(sim_procession[i][j]) + " ");
                }
                out.println();//改行
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();//write
            }
        }
    }

    public static void readsim_procession(String filePath) {
        BufferedReader in = null;
        int i, j;
        i = 1;
        j = 1;
        try {
            in = new BufferedReader(new FileReader(filePath));
            String read;
            while ((read = in.readLine()) != null) {
                // Line k of the file becomes row k of sim_table starting at 1, and token j-1
                // becomes column j; a line with fewer than user_number_r tokens throws
                // ArrayIndexOutOfBoundsException.
                String[] strings = read.split(" ");
                for (j = 1; j <= user_number_r; j++) {
                    sim_table[i][j] = Double.valueOf(strings[(j - 1)]);
                }
                i++;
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

    public static void out_test_presumption() {
        System.out.println("U : M : R");
        // Prints the user-based estimate for every test pair, in the maps' iteration order.
        for (Integer u : map_test.keySet()) {
            for (Integer m : map_test.get(u).keySet()) {
                System.out.println(u + " : " + m + " : " + presumption_ratings(u, m));
            }
        }
    }

    public static double precision_evaluate() {
        double sum = 0;//r(実)・ｅ（予測)
        double rate_num = 0;//データ数        

        for (Integer u : map_test.keySet()) {
            for (Integer m : map_test.get(u).keySet()) {
                rate_num++;
                // Adds the squared difference between the real test rating and the user-based
                // estimate; the estimate is computed twice per pair.
                sum += (map_test.get(u).get(m) - presumption_ratings(u, m)) * (map_test.get(u).get(m) - presumption_ratings(u, m));//r(実)・ｅ（予測)
            }
        }
        // Returns the square root of the mean squared error; errors of +1 and -1 give sum 2 over 2
        // pairs, so sqrt(1) = 1. With no test pairs this is 0 times infinity, which is NaN.
        return Math.sqrt((1 / rate_num) * sum);
    }
    
    public static double precision_evaluate_item() {
        double sum = 0;//r(実)・ｅ（予測)
        double rate_num = 0;//データ数        

        for (Integer u : map_test.keySet()) {
            for (Integer m : map_test.get(u).keySet()) {
                rate_num++;
                // Same accumulation as precision_evaluate but with the item-based estimate.
                sum += (map_test.get(u).get(m) - presumption_ratings_item(u, m)) * (map_test.get(u).get(m) - presumption_ratings_item(u, m));//r(実)・ｅ（予測)
            }
        }
        return Math.sqrt((1 / rate_num) * sum);
    }

    /**
     * Reads the similarity from the file-loaded table rather than from sim_procession.
     */
    public static double out_similarities(int user1, int user2) {
        return sim_table[user1][user2];
    }

    public static double presumption_ratings(int u, int m) {//user u の moview mに対するratings値
        double numerator = 0;//分子
        double denominator = 0;//分母  
        double eval;
        // If nobody rated m there is nothing to weight, so u's mean is the estimate.
        if (!map_movie.containsKey(m)) {
            return eval_average[u];
        }
        // Sums each other rater's deviation from their own mean, weighted by similarity to u, and
        // normalises by the sum of absolute weights. Two raters with similarity 0.5 and -0.5 and
        // deviations +1 and -1 give 1/1, so the estimate is u's mean plus 1.
        for (Integer j : map_movie.get(m).keySet()) {//movie mを評価した人全員
            if (j != u) {//対象のuseridを避ける
                numerator += out_similarities(u, j) * (map_movie.get(m).get(j) - eval_average[j]);
                denominator += Math.abs(out_similarities(u, j));//絶対値
            }
        }
        // If the only rater is u, or no other rater is similar to u, the estimate is u's average.
        if (map_movie.get(m).size() == 0 || (map_movie.get(m).size() == 1 && map_movie.get(m).containsKey(u))) {
            eval = eval_average[u];
        } else if (denominator == 0) {
            // A zero denominator means every other rater has similarity 0 with u, so dividing is
            // avoided and u's mean is used.
            eval = eval_average[u];
        } else {
            eval = eval_average[u] + numerator / denominator;
        }
        return eval;
    }

    public static double presumption_ratings_item(int u, int m) {//user u の moview mに対するratings値
        double numerator = 0;//分子
        double denominator = 0;//分母    
        double eval;
        // A user with no training ratings gets the movie's mean, which is 0 when the movie was
        // never rated.
        if (!map_user.containsKey(u)) {
            return eval_average_item[m];
        }
        // A movie nobody rated has no average of its own, so the user's mean rating is the
        // estimate.
        if (!map_movie.containsKey(m)) {
            double sum = 0;
            for (Integer l : map_user.get(u).keySet()) {
                sum += map_user.get(u).get(l);
            }
            // Plain mean of u's ratings; u has a key in map_user, so the size is at least 1.
            return sum / map_user.get(u).size();
        }
        // Weights each other movie u rated by its similarity to m, applied to u's deviation from
        // that movie's mean. Similarities 1.0 and 0.5 with deviations +1 and -2 give (1 - 1) / 1.5
        // = 0, so the estimate equals m's mean.
        for (Integer l : map_user.get(u).keySet()) {//user u が評価した映画全て
            if (l != m) {
                numerator += sim_procession_item[l][m] * (map_user.get(u).get(l) - eval_average_item[l]);
                denominator += Math.abs(sim_procession_item[l][m]);//絶対値
            }
        }
        // With no other rated movie similar to m, the estimate is m's average.
        if (map_user.get(u).size() == 0 || (map_user.get(u).size() == 1 && map_user.get(u).containsKey(m))) {
            eval = eval_average_item[m];
        } else if (denominator == 0) {
            // Every movie u rated has similarity 0 with m, so m's mean is used instead of dividing
            // by zero.
            eval = eval_average_item[m];
        } else {
            eval = eval_average_item[m] + numerator / denominator;
        }
        return eval;
    }

    public static void cal_average() {//各userの平均値を出す
        double sum = 0;
        // Every user id from 1 to user_number_r must have training ratings, or map_user.get
        // returns null and the loop throws NullPointerException.
        for (int u = 1; u <= user_number_r; u++) {
            for (Integer i : map_user.get(u).keySet()) {
                sum += map_user.get(u).get(i);
            }
            // eval_average is filled only here, and presumption_ratings and readsimilar read it.
            eval_average[u] = sum / map_user.get(u).size();
            sum = 0;
        }
    }

    public static void cal_average_item() {//各movieの平均値を出す
        double sum = 0;
        for (Integer m : map_movie.keySet()) {
            for (Integer i : map_movie.get(m).keySet()) {
                sum += map_movie.get(m).get(i);
            }
            eval_average_item[m] = sum / map_movie.get(m).size();
            sum = 0;
        }
    }

    public static void readsimilar() {
        int i, j, n;
        n = 0;
        double numerator = 0, denominator_i = 0, denominator_j = 0;
        // Visits every ordered pair, including i equal to j, so the matrix is filled both ways;
        // every id 1..user_number must be a key of map_user.
        for (i = 1; i <= user_number; i++) {
            for (j = 1; j <= user_number; j++) {
                for (Integer l : map_user.get(i).keySet()) {
                    // Only items rated by both users contribute, but each is centred on the user's
                    // mean over all their ratings.
                    if (map_user.get(j).containsKey(l)) {//i,jが両方評価
                        n++;
                        numerator += (map_user.get(i).get(l) - eval_average[i]) * (map_user.get(j).get(l) - eval_average[j]);
                        denominator_i += (map_user.get(i).get(l) - eval_average[i]) * (map_user.get(i).get(l) - eval_average[i]);
                        denominator_j += (map_user.get(j).get(l) - eval_average[j]) * (map_user.get(j).get(l) - eval_average[j]);
                    }
                }
                // Fewer than two shared items gives similarity 0.
                if (n <= 1) {
                    sim_procession[i][j] = 0;//n = 1,nullでばぐ回避
                } else if (denominator_i == 0 || denominator_j == 0) {
                    sim_procession[i][j] = 0;//n = 1,nullでばぐ回避＊２
                } else {
                    sim_procession[i][j] = numerator / (Math.sqrt(denominator_i) * Math.sqrt(denominator_j));
                }
                // The accumulators are shared across pairs and must be reset before the next pair.
                n = 0;
                numerator = 0;
                denominator_i = 0;
                denominator_j = 0;
            }
        }
    }

    public static void readsimilar_item() {//movieidで類似度を出す
        int n;
        n = 0;
        double numerator = 0, denominator_k = 0, denominator_l = 0;

        // Compares every ordered pair of rated movies, including each movie with itself, so the
        // cost grows with movies squared times raters per movie.
        for (Integer k : map_movie.keySet()) {
            for (Integer l : map_movie.keySet()) {
                for (Integer i : map_movie.get(k).keySet()) {//movie kにおける[userId,rating]
                    if (map_movie.get(l).containsKey(i)) {//kとlを評価したユーザー
                        n++;
                        numerator += (map_movie.get(k).get(i) - eval_average_item[k]) * (map_movie.get(l).get(i) - eval_average_item[l]);
                        denominator_k += (map_movie.get(k).get(i) - eval_average_item[k]) * (map_movie.get(k).get(i) - eval_average_item[k]);
                        denominator_l += (map_movie.get(l).get(i) - eval_average_item[l]) * (map_movie.get(l).get(i) - eval_average_item[l]);
                    }
                }
                if (n <= 1) {
                    sim_procession_item[k][l] = 0;//n = 1,nullでばぐ回避
                } else if (denominator_k == 0 || denominator_l == 0) {
                    sim_procession_item[k][l] = 0;//n = 1,nullでばぐ回避＊２
                } else {
                    // Shared raters with deviations (+1, -1) on k and (+2, -2) on l give 4 / (sqrt
                    // 2 * sqrt 8) = 4 / 4 = 1.0.
                    sim_procession_item[k][l] = numerator / (Math.sqrt(denominator_k) * Math.sqrt(denominator_l));
                }
                // Reset so the next movie pair starts from zero.
                n = 0;
                numerator = 0;
                denominator_k = 0;
                denominator_l = 0;
            }
        }
    }

    public static void measure_time() {//時間を測る

        int i, n;
        double sum = 0;
        // Runs 100 batches of 100 calls, so dividing the total by 100 * 100 gives milliseconds per
        // call.
        for (n = 0; n < 100; n++) {
            long start = System.currentTimeMillis(); //計測開始時間
            for (i = 0; i < 100; i++) {
                getTitle_only();//1台100回繰り返す
            }
            long end = System.currentTimeMillis(); //計測終了時間
            long time = end - start;
            sum += time;//1回繰り返す
        }
        System.out.println("Average Time:" + sum / (100 * 100) + "[ms]");
    }

    public static void measure_time2() {//各時間測る

        int i, j;
        double sum1 = 0, sum2 = 0, sum3 = 0, sum4 = 0;
        long start = System.currentTimeMillis(); //計測開始時間
        // Each timed block makes 1000 calls (ids 1..100, 10 repeats), which is why each total is
        // divided by 1000.
        for (i = 1; i <= 100; i++) {
            for (j = 1; j <= 10; j++) {//10 time same func
                // The non-printing variants do the same lookups as the table printers, so output
                // time is left out of the measurement.
                Input_Movie_Output_User_Rate_notwrite(i);//1-100用意
            }
        }
        long end = System.currentTimeMillis(); //計測終了時間
        long time = end - start;
        sum1 += time;//1回繰り返す
        
        start = System.currentTimeMillis(); //計測開始時間
        for (i = 1; i <= 100; i++) {
            for (j = 1; j <= 10; j++) {
                Input_User_Output_Movie_Rate_notwrite(i);
            }
        }
        end = System.currentTimeMillis(); //計測終了時間
        time = end - start;
        sum2 += time;//1回繰り返す
        
        start = System.currentTimeMillis(); //計測開始時間
        for (i = 1; i <= 100; i++) {
            for (j = 1; j <= 10; j++) {
                // Passes the pair (i, j) with j from 1 to 10; both ids must be keys of map_movie,
                // or the lookup throws NullPointerException.
                Input_Movie_Output_User_Rate_W_notwrite(i, j);
            }
        }
        end = System.currentTimeMillis(); //計測終了時間
        time = end - start;
        sum3 += time;//1回繰り返す

        start = System.currentTimeMillis(); //計測開始時間
        for (i = 1; i <= 100; i++) {
            for (j = 1; j <= 10; j++) {
                // Both user ids of the pair must be keys of map_user.
                Input_User_Output_Movie_Rate_W_notwrite(i, j);
            }
        }
        end = System.currentTimeMillis(); //計測終了時間
        time = end - start;
        sum4 += time;//1回繰り返す

        System.out.println("Input_Movie_Output_User_Rate: " + sum1 / 1000 + "[ms]");
        System.out.println("Input_User_Output_Movie_Rate: " + sum2 / 1000 + "[ms]");
        System.out.println("Input_Movie_Output_User_Rate_W: " + sum3 / 1000 + "[ms]");
        System.out.println("Input_User_Output_Movie_Rate_W: " + sum4 / 1000 + "[ms]");
    }

    public static void measure_time_similarities() {//各時間測る

        int n;
        double sum = 0;
        long start = System.currentTimeMillis(); //計測開始時間
        // Recomputes the full movie similarity matrix 10 times and divides the total by 10.
        for (n = 0; n < 10; n++) {//計算する場合
            readsimilar_item();
        }
        long end = System.currentTimeMillis(); //計測終了時間
        long time = end - start;
        sum += time;//1回繰り返す

        System.out.println("Average Time:" + sum / (10) + "[ms]");
    }

    public static void measure_time_presumption() {
        int n;
        double sum = 0;
        long start = System.currentTimeMillis(); //計測開始時間
        // Every id 1..user_number must be a key of map_test, or map_test.get returns null and the
        // loop throws.
        for (n = 1; n <= user_number; n++) {
            for (Integer m : map_test.get(n).keySet()) {
                presumption_ratings_item(n, m);
            }
        }
        long end = System.currentTimeMillis(); //計測終了時間
        long time = end - start;
        sum += time;//1回繰り返す

        // Divides the total time by twice user_number.
        System.out.println("Average Time:" + sum / (2 * user_number) + "[ms]");
    }

//user-movie rate tableの作成
    public static void make_user_movie_Table(int[][] table) {
        // Prints users 1..10 as rows and movies 1..10 as columns from the array passed in.
        int co, l;
        System.out.print("   ");
        for (int i = 1; i <= 10; i++) {
            System.out.print(i + "  ");
        }
        System.out.println("");

        for (l = 1; l <= 10; l++) {
            // One extra space after single-digit ids keeps the columns aligned with the two-digit
            // row 10.
            if (l < 10) {
                System.out.print(l + "  ");
            } else {
                System.out.print(l + " ");
            }
            for (co = 1; co <= 10; co++) {
                // Values outside 1..5, such as the 0 of an unrated pair, print as "-".
                if (table[l][co] >= 1 && table[l][co] <= 5) {
                    System.out.print(table[l][co] + "  ");
                } else {
                    System.out.print("-  ");
                }
            }
            System.out.println("");
        }
    }

    //ID_Title table の作成
    static void make_ID_Title_Table() {
        int i;
        // Single-digit ids get one more space so the titles start in the same column.
        for (i = 1; i <= 10; i++) {
            if (i < 10) {
                System.out.println(i + "   " + getTitle(i));
            } else {
                System.out.println(i + "  " + getTitle(i));
            }
        }
    }

    //movieIdを入力して userid を出力する
    static void Input_Movie_Output_User_Rate(int movieid) {
        int i = 0;
        // Up to 1600 rater ids fit. Unused slots stay 0, sort to the front of the array and are
        // skipped.
        int sorting[] = new int[1600];

        System.out.println();
        System.out.println("MovieID: " + movieid + " /MovieTitle: " + getTitle(movieid) + "table");
        System.out.println("UserID  Rating");
        // movieid must be a key of map_movie, or get returns null and the loop throws
        // NullPointerException.
        for (Integer j : map_movie.get(movieid).keySet()) {
            sorting[i] = j;
            i++;
        }

        //sotrting
        Arrays.sort(sorting);

        // Real user ids are positive, so after sorting the i filled slots are the last i; with 3
        // raters n runs from 1597 to 1599.
        for (int n = sorting.length - i; n < sorting.length; n++) {
            // The padding shrinks as the id gains digits so the rating column stays aligned.
            if (sorting[n] >= 1000) {
                System.out.println(sorting[n] + "    " + map_movie.get(movieid).get(sorting[n]));
            } else if (sorting[n] >= 100) {
                System.out.println(sorting[n] + "     " + map_movie.get(movieid).get(sorting[n]));
            } else if (sorting[n] >= 10) {
                System.out.println(sorting[n] + "      " + map_movie.get(movieid).get(sorting[n]));
            } else {
                System.out.println(sorting[n] + "       " + map_movie.get(movieid).get(sorting[n]));
            }
        }
    }

    static void Input_Movie_Output_User_Rate_W(int movieid1, int movieid2) {//まず呼び出して対象のみ出力
        int i = 0;
        int sorting[] = new int[1600];

        System.out.println();
        System.out.println(movieid1 + " : " + getTitle(movieid1));
        System.out.println(movieid2 + " : " + getTitle(movieid2));

        //二つの映画を評価したユーザーの積集合を取り出して表示    
        System.out.println("");
        System.out.println("UserID  Rating");
        // Keeps only users who rated both movies; both ids must be keys of map_movie.
        for (Integer j : map_movie.get(movieid1).keySet()) {
            if (map_movie.get(movieid2).containsKey(j)) {
                sorting[i] = j;//１つ目のみ出力
                i++;
            }
        }

        //sorting
        Arrays.sort(sorting);

        // Zeros are skipped one by one here instead of starting at an offset as the single-movie
        // table does.
        for (int n = 0; n < sorting.length; n++) {
            if (sorting[n] == 0) {
                ;
            } else if (sorting[n] >= 1000) {
                // The rating shown is the one given to movieid1.
                System.out.println(sorting[n] + "    " + map_movie.get(movieid1).get(sorting[n]));
            } else if (sorting[n] >= 100) {
                System.out.println(sorting[n] + "     " + map_movie.get(movieid1).get(sorting[n]));
            } else if (sorting[n] >= 10) {
                System.out.println(sorting[n] + "      " + map_movie.get(movieid1).get(sorting[n]));
            } else {
                System.out.println(sorting[n] + "       " + map_movie.get(movieid1).get(sorting[n]));
            }
        }
    }

    static void Input_User_Output_Movie_Rate(int userid) {
        int i = 0;
        // Up to 3953 movie ids fit. Unused slots stay 0, sort first and are skipped.
        int sorting[] = new int[3953];
        System.out.println();
        System.out.println("UserID: " + userid + " /rating table");
        System.out.println("MovieID  Rating");
        // userid must be a key of map_user, or the loop throws NullPointerException.
        for (Integer j : map_user.get(userid).keySet()) {
            sorting[i] = j;
            i++;
        }

        //sorting
        Arrays.sort(sorting);

        // As in the movie table, the i sorted ids are the last i slots.
        for (int n = sorting.length - i; n < sorting.length; n++) {
            if (sorting[n] >= 1000) {
                System.out.println(sorting[n] + "    " + map_user.get(userid).get(sorting[n]));
            } else if (sorting[n] >= 100) {
                System.out.println(sorting[n] + "     " + map_user.get(userid).get(sorting[n]));
            } else if (sorting[n] >= 10) {
                System.out.println(sorting[n] + "      " + map_user.get(userid).get(sorting[n]));
            } else {
                System.out.println(sorting[n] + "       " + map_user.get(userid).get(sorting[n]));
            }
        }
    }

    static void Input_User_Output_Movie_Rate_W(int userid1, int userid2) {
        int i = 0;
        int sorting[] = new int[3953];
        System.out.println();
        System.out.println("UserID: " + userid1 + "," + userid2 + " /rating table");
        System.out.println("MovieID Title Rating");
        // Collects movies rated by both users; both ids must be keys of map_user.
        for (Integer j : map_user.get(userid1).keySet()) {
            if (map_user.get(userid2).containsKey(j)) {
                sorting[i] = j;
                i++;
            }
        }

        //sorting
        Arrays.sort(sorting);

        for (int n = 0; n < sorting.length; n++) {
            if (sorting[n] == 0) {
                ;
            } else if (sorting[n] >= 1000) {
                // Prints the movie's title and userid1's rating, with padding chosen by digit
                // count.
                System.out.println(sorting[n] + "    " + getTitle(sorting[n]) + "  " + map_user.get(userid1).get(sorting[n]));
            } else if (sorting[n] >= 100) {
                System.out.println(sorting[n] + "     " + getTitle(sorting[n]) + "  " + map_user.get(userid1).get(sorting[n]));
            } else if (sorting[n] >= 10) {
                System.out.println(sorting[n] + "      " + getTitle(sorting[n]) + "  " + map_user.get(userid1).get(sorting[n]));
            } else {
                System.out.println(sorting[n] + "       " + getTitle(sorting[n]) + "  " + map_user.get(userid1).get(sorting[n]));
            }
        }

    }

    static void Input_Movie_Output_User_Rate_notwrite(int movieid) {
        // Does the lookups of Input_Movie_Output_User_Rate without sorting or printing, for
        // timing.
        for (Integer userid : map_movie.get(movieid).keySet()) {
            map_movie.get(movieid).get(userid);
        }
    }

    static void Input_Movie_Output_User_Rate_W_notwrite(int movieid1, int movieid2) {
        // Title reads mirror the printing variant so the timed work matches it.
        getTitle(movieid1);
        getTitle(movieid2);

        for (Integer userid : map_movie.get(movieid1).keySet()) {
            if (map_movie.get(movieid2).containsKey(userid)) {
                map_movie.get(movieid1).get(userid);
            }
        }
    }

    static void Input_User_Output_Movie_Rate_notwrite(int userid) {
        // Reads each of the user's ratings without sorting or printing.
        for (Integer movieid : map_user.get(userid).keySet()) {
            map_user.get(userid).get(movieid);
        }
    }

    static void Input_User_Output_Movie_Rate_W_notwrite(int userid1, int userid2) {
        // Walks the shared movies of both users as the printing variant does, but with no output.
        for (Integer i : map_user.get(userid1).keySet()) {
            if (map_user.get(userid2).containsKey(i)) {
                map_user.get(userid1).get(i);
            }
        }
    }
}
