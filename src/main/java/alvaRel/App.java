/*
 * Runs a Swing questionnaire that shows the twenty genres one card at a time in shuffled order and
 * opens a web page for each in the default browser. After five 1–5 ratings it predicts how the
 * user would rate every genre. The constructor builds the cards and loads training ratings and
 * genre names into static maps, and the Next-> listener then drives the whole flow. When five
 * ratings are in, they join map_user as user N, and a K-factor matrix factorization is fitted by
 * initialize_U_V, cal_uv, search_min and cal_uv again, in that order; output_your_ratings then
 * sorts the predictions for display. All model state (map_user, map_U, map_V, uv, entries) is
 * static and shared by these methods, and further helpers read test data or console ratings and
 * score predictions.
 */
package alvaRel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

public class App extends JFrame{


	Matrix matrix;
	/**
	 * Predictions for user N sorted by value, highest first; filled by output_your_ratings and
	 * read by the listener to build the result card.
	 */
	static  ArrayList<Map.Entry<Integer,Double>> entries;
	JPanel cardPanel;
	CardLayout cardLayout;
	/**
	 * Number of real 1–5 ratings collected so far; the result appears when it reaches five.
	 */
	int count;
	// randJenre index of the genre card showing; -1 while the start page shows
	int shown = -1;
	/**
	 * Genre ids 1..M with their card names, shuffled once so each run asks in a different order.
	 */
	ArrayList<JenreData> randJenre = new ArrayList<JenreData>();
	/**
	 * Ratings collected from the cards, each holding a genre id and the chosen score.
	 */
	ArrayList<JenreData> resultList = new ArrayList<JenreData>();
	/**
	 * Indexed by genre id minus one, so genre 1 uses element 0.
	 */
	ArrayList<String> urlList = new ArrayList<String>();

	String[] rating = {"1","2","3","4","5","聴いたことがない"};
	/**
	 * This single model backs all twenty spinners, so the listener reads one shared value, and a
	 * new card starts at whatever was chosen on the card before.
	 */
	SpinnerListModel model = new SpinnerListModel(rating);


	static HashMap<Integer, HashMap<Integer, Integer>> map_user = Matrix.getMap_user();
	/**
	 * Row of the new user's ratings and the highest user id; readrating raises it if the file
	 * holds a larger id.
	 */
	static int N=54;
	/**
	 * Genres are numbered 1..M, so arrays indexed by genre have M+1 slots with slot 0 unused.
	 */
	static int M=20;
	/**
	 * Number of latent factors per user and per genre.
	 */
	static int K=4;
	/**
	 * Regularization weight on the squared factor values, used in both the updates and cal_MSE.
	 */
	static double lambda=0.2;
	/**
	 * Step size of each gradient update in search_min.
	 */
	static double eta=0.05;
	/**
	 * Keyed first by factor k (1..K), then by user id; holds each user's factor values.
	 */
	static HashMap<Integer, HashMap<Integer,Double>> map_U = new HashMap<Integer, HashMap<Integer,Double>>();
	/**
	 * Keyed first by factor k (1..K), then by genre id; holds each genre's factor values.
	 */
	static HashMap<Integer, HashMap<Integer,Double>> map_V = new HashMap<Integer, HashMap<Integer,Double>>();
	static HashMap<Integer, HashMap<Integer, Integer>> map_test = new HashMap<Integer, HashMap<Integer, Integer>>();
	static HashMap<Integer, Integer> map_my_test = new HashMap<Integer, Integer>();
	/**
	 * Predicted ratings, uv[user][genre], the dot product of the user's and genre's factors; sized
	 * once when the class loads, from the starting N and M.
	 */
	static double[][] uv = new double[N+1][M+1];
	/**
	 * Genre names indexed by genre id, filled by readmusic.
	 */
	static String[] musicgenre = new String[M+1];
	static Map<Integer,Double> resultMap;
	/**
	 * Genre names in file line order; the listener looks up genre id g at position g-1.
	 */
	static ArrayList<JenreData> nameList;

	/**
	 * Twenty-one rows: the heading plus one line per genre prediction.
	 */
	JPanel result = new JPanel();

	public App(){

		this.count = 0;

		// 各ジャンルの音楽情報のURL
		urlList.add("https://www.youtube.com/watch?v=xGbxsiBZGPI");
		urlList.add("https://www.youtube.com/watch?v=tuK6n2Lkza0");
		urlList.add("https://www.youtube.com/watch?v=Ylww2dOW7fg");
		urlList.add("https://www.youtube.com/watch?v=hTWKbfoikeg");
		urlList.add("https://www.youtube.com/watch?v=WwFEAkbpO7I");
		urlList.add("https://www.youtube.com/watch?v=RlNhD0oS5pk");
		urlList.add("https://www.youtube.com/watch?v=51CH3dPaWXc");
		urlList.add("https://www.youtube.com/watch?v=Ee_uujKuJMI");
		urlList.add("https://www.youtube.com/watch?v=r8OipmKFDeM");
		urlList.add("https://www.youtube.com/watch?v=y4eRpwRJgzk");
		urlList.add("https://www.youtube.com/watch?v=Sb5aq5HcS1A");
		urlList.add("https://www.youtube.com/watch?v=cAxDcxpDxtQ");
		urlList.add("https://www.youtube.com/watch?v=_Q5-4yMi-xg");
		urlList.add("https://www.youtube.com/watch?v=b00OxUVYyhs");
		urlList.add("https://www.youtube.com/watch?v=lzr2HjJprww");
		urlList.add("https://www.youtube.com/watch?v=uoKlQZppNzE");
		urlList.add("https://www.youtube.com/watch?v=ynfk7izWNE8");
		urlList.add("https://www.youtube.com/watch?v=FGBhQbmPwH8");
		urlList.add("https://www.youtube.com/watch?v=6hrjrj3QZ9U");
		urlList.add("https://www.youtube.com/watch?v=k9Hu9F7CiK0&list=PLA6C6CC75E7C3C7F4");


		setTitle("音楽のジャンル推薦");
        setBounds(100, 100, 683, 768);
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// Names "jenre1".."jenre20" match the card keys added below, so the listener can show a
		// card by the genre's name.
		for(int i=0;i<M;i++){
			JenreData jd = new JenreData(i+1, "jenre"+String.valueOf(i+1));
			randJenre.add(jd);
		}

		// The shuffle makes the genres appear in random order; shown walks this list, going round
		// again after the last genre.
		Collections.shuffle(randJenre);

		JPanel start = new JPanel();
		start.setLayout(new GridLayout(4,1));
		start.add(new JLabel("--説明--"));
		start.add(new JLabel("* 5段階で評価してください。(「1：嫌い」→「5：好き」です。) "));
		start.add(new JLabel("* 聴いたことがないジャンルは「聴いたことがない」を選択してください。"));
		start.add(new JLabel("* "));

		result.setLayout(new GridLayout(21,1));
		result.add(new JLabel("--結果--"));

		JPanel jenre1 = new JPanel();
		jenre1.setLayout(new GridLayout(3,1));
		jenre1.add(new JLabel("エモ(Fall Out Boy, The All-American Rejects, ONE OK ROCK...)"));
		JSpinner spinner1 = new JSpinner(model);
		spinner1.setSize(new Dimension(10, 5));
		jenre1.add(spinner1);

		JPanel jenre2 = new JPanel();
		jenre2.setLayout(new GridLayout(3,1));
		jenre2.add(new JLabel("ガレージロック(The Strokes, Arctic Monkeys, thee michelle gun elephant...)"));
		JSpinner spinner2 = new JSpinner(model);
		spinner2.setSize(new Dimension(10, 5));
		jenre2.add(spinner2);

		JPanel jenre3 = new JPanel();
		jenre3.setLayout(new GridLayout(3,1));
		jenre3.add(new JLabel("グラムロック(T.Rex, Devid Bowi, SLADE...)"));
		JSpinner spinner3 = new JSpinner(model);
		spinner3.setSize(new Dimension(10, 5));
		jenre3.add(spinner3);

		JPanel jenre4 = new JPanel();
		jenre4.setLayout(new GridLayout(3,1));
		jenre4.add(new JLabel("グランジ(Nirvana, Pearl Jam, Soundgarden...)"));
		JSpinner spinner4 = new JSpinner(model);
		spinner4.setSize(new Dimension(10, 5));
		jenre4.add(spinner4);

		JPanel jenre5 = new JPanel();
		jenre5.setLayout(new GridLayout(3,1));
		jenre5.add(new JLabel("青春パンク(GOING STEADY, ガガガSP, ロードオブメジャー)"));
		JSpinner spinner5 = new JSpinner(model);
		spinner5.setSize(new Dimension(10, 5));
		jenre5.add(spinner5);

		JPanel jenre6 = new JPanel();
		jenre6.setLayout(new GridLayout(3,1));
		jenre6.add(new JLabel("ハードロック(LED ZEPPERIN, Deep Purple, 人間椅子...)"));
		JSpinner spinner6 = new JSpinner(model);
		spinner6.setSize(new Dimension(10, 5));
		jenre6.add(spinner6);

		JPanel jenre7 = new JPanel();
		jenre7.setLayout(new GridLayout(3,1));
		jenre7.add(new JLabel("パワーポップ(The Lemonheads, Weezer, the pillows, スピッツ, ELLE GARDEN...)"));
		JSpinner spinner7 = new JSpinner(model);
		spinner7.setSize(new Dimension(10, 5));
		jenre7.add(spinner7);

		JPanel jenre8 = new JPanel();
		jenre8.setLayout(new GridLayout(3,1));
		jenre8.add(new JLabel("パンクロック(Ramones, The Sex Pistols, The Clash...)"));
		JSpinner spinner8 = new JSpinner(model);
		spinner8.setSize(new Dimension(10, 5));
		jenre8.add(spinner8);

		JPanel jenre9 = new JPanel();
		jenre9.setLayout(new GridLayout(3,1));
		jenre9.add(new JLabel("ブリットポップ(Blur, Oasis, Teenage Fanclub...)"));
		JSpinner spinner9 = new JSpinner(model);
		spinner9.setSize(new Dimension(10, 5));
		jenre9.add(spinner9);

		JPanel jenre10 = new JPanel();
		jenre10.setLayout(new GridLayout(3,1));
		jenre10.add(new JLabel("プログレッシブロック(Yes, Pink Floyd, King Crimson...)"));
		JSpinner spinner10 = new JSpinner(model);
		spinner10.setSize(new Dimension(10, 5));
		jenre10.add(spinner10);

		JPanel jenre11 = new JPanel();
		jenre11.setLayout(new GridLayout(3,1));
		jenre11.add(new JLabel("ポストパンク(Radiohead, Red Hot Chili Peppers, The Smashing Pumpkins...)"));
		JSpinner spinner11 = new JSpinner(model);
		spinner11.setSize(new Dimension(10, 5));
		jenre11.add(spinner11);

		JPanel jenre12 = new JPanel();
		jenre12.setLayout(new GridLayout(3,1));
		jenre12.add(new JLabel("メタル(Metallica, Pantera, Dragon Force...)"));
		JSpinner spinner12 = new JSpinner(model);
		spinner12.setSize(new Dimension(10, 5));
		jenre12.add(spinner12);

		JPanel jenre13 = new JPanel();
		jenre13.setLayout(new GridLayout(3,1));
		jenre13.add(new JLabel("J-POP(宇多田ヒカル, UA, スキマスイッチ...)"));
		JSpinner spinner13 = new JSpinner(model);
		spinner13.setSize(new Dimension(10, 5));
		jenre13.add(spinner13);

		JPanel jenre14 = new JPanel();
		jenre14.setLayout(new GridLayout(3,1));
		jenre14.add(new JLabel("アイドル(AKB48, ももいろクローバーZ, SMAP...)"));
		JSpinner spinner14 = new JSpinner(model);
		spinner14.setSize(new Dimension(10, 5));
		jenre14.add(spinner14);

		JPanel jenre15 = new JPanel();
		jenre15.setLayout(new GridLayout(3,1));
		jenre15.add(new JLabel("アニメソング"));
		JSpinner spinner15 = new JSpinner(model);
		spinner15.setSize(new Dimension(10, 5));
		jenre15.add(spinner15);

		JPanel jenre16 = new JPanel();
		jenre16.setLayout(new GridLayout(3,1));
		jenre16.add(new JLabel("映画音楽"));
		JSpinner spinner16 = new JSpinner(model);
		spinner16.setSize(new Dimension(10, 5));
		jenre16.add(spinner16);

		JPanel jenre17 = new JPanel();
		jenre17.setLayout(new GridLayout(3,1));
		jenre17.add(new JLabel("R&B/ソウル(Micheal Jackson, James Brown, Ne-Yo...)"));
		JSpinner spinner17 = new JSpinner(model);
		spinner17.setSize(new Dimension(10, 5));
		jenre17.add(spinner17);

		JPanel jenre18 = new JPanel();
		jenre18.setLayout(new GridLayout(3,1));
		jenre18.add(new JLabel("エレクトロニックミュージック(Autechre, Skrillex, Daft Punk...)"));
		JSpinner spinner18 = new JSpinner(model);
		spinner18.setSize(new Dimension(10, 5));
		jenre18.add(spinner18);

		JPanel jenre19 = new JPanel();
		jenre19.setLayout(new GridLayout(3,1));
		jenre19.add(new JLabel("クラシック(L.V. Beethoven, W.A. Mozart, J.S. Bach...)"));
		JSpinner spinner19 = new JSpinner(model);
		spinner19.setSize(new Dimension(10, 5));
		jenre19.add(spinner19);

		JPanel jenre20 = new JPanel();
		jenre20.setLayout(new GridLayout(3,1));
		jenre20.add(new JLabel("ジャズ(Bill Evans, Miles Davis, Keith Jarrett Trio...)"));
		JSpinner spinner20 = new JSpinner(model);
		spinner20.setSize(new Dimension(10, 5));
		jenre20.add(spinner20);


		// The start card is added first, so CardLayout shows it when the window opens.
		cardPanel = new JPanel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		cardPanel.add(start,"start");
		cardPanel.add(jenre1,"jenre1");
		cardPanel.add(jenre2,"jenre2");
		cardPanel.add(jenre3, "jenre3");
		cardPanel.add(jenre4, "jenre4");
		cardPanel.add(jenre5, "jenre5");
		cardPanel.add(jenre6, "jenre6");
		cardPanel.add(jenre7, "jenre7");
		cardPanel.add(jenre8, "jenre8");
		cardPanel.add(jenre9, "jenre9");
		cardPanel.add(jenre10, "jenre10");
		cardPanel.add(jenre11, "jenre11");
		cardPanel.add(jenre12, "jenre12");
		cardPanel.add(jenre13, "jenre13");
		cardPanel.add(jenre14, "jenre14");
		cardPanel.add(jenre15, "jenre15");
		cardPanel.add(jenre16, "jenre16");
		cardPanel.add(jenre17, "jenre17");
		cardPanel.add(jenre18, "jenre18");
		cardPanel.add(jenre19, "jenre19");
		cardPanel.add(jenre20, "jenre20");
		cardPanel.add(result, "result");


		JButton nextButton = new JButton("Next->");
		nextButton.addActionListener(new nextListener());
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(nextButton);

		this.getContentPane().add(cardPanel,BorderLayout.CENTER);
		this.getContentPane().add(bottomPanel,BorderLayout.PAGE_END);


		//マトリクスの読み込み
		String train_ratings = "music_data/53User_train_ratings.dat";
		String jenre_data = "music_data/genre_names.dat";
		// Training ratings must be loaded before any Next-> press, since the fit later adds user N
		// to the same map_user.
		readrating(train_ratings);
		readmusic(jenre_data);
		nameList = makeJenreNameList(jenre_data);

	}

	// Next ボタン　アクションリスナー
	public class nextListener implements ActionListener{

		/**
		 * Each press first records the spinner value for the genre card being left (nothing on the
		 * start page), then shows the result once five ratings are in, else the next genre card.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			if(shown >= 0){
				// スピンボックスの数値を取得
				String rating = (String) model.getValue();
				// Choosing "聴いたことがない" records nothing and does not advance count.
				if(!rating.equals("聴いたことがない")){


					// 結果リストへ評価データを追加
					JenreData jd = new JenreData(randJenre.get(shown).getItem(),Integer.parseInt(rating));
					resultList.add(jd);

					// カウントアップ
					count++;
				}
			}

			// 評価が５件集まったら結果を表示
			if(App.this.count == 5){

				// The five ratings become user N's row in map_user, so the fit learns this user's
				// factors together with everyone else's.
				for(JenreData jd:resultList){
					int item = jd.getItem();
					int rating = jd.getRating();
					if(!map_user.containsKey(N)){
						map_user.put(N, new HashMap<Integer,Integer>());
					}
					map_user.get(N).put(item,rating);
				}

				// Resets every factor from seed 1, so the same ratings always give the same
				// predictions.
				initialize_U_V();

				// cal_MSE reads uv, so uv must match the fresh factors before search_min takes its
				// first error measure.
				cal_uv();

				search_min();

				// search_min only updates uv for rated pairs; this refresh fills the unrated
				// genres of user N that are being predicted.
				cal_uv();

				resultMap = output_your_ratings();

				for (Map.Entry<Integer, Double> s : entries) {
					//s.getKey() : アイテムID
					//s.getValue() : 評価値
					int key = s.getKey();
					double value = s.getValue();

					// Assumes genre_names.dat lists genres in id order from 1, since the id is
					// used as a list position.
					String jenreName = nameList.get(key-1).getName();

					// Rounding from the decimal string keeps half-up exact: 2.345 becomes 2.35,
					// and 3.14159 becomes 3.14.
					BigDecimal bi = new BigDecimal(String.valueOf(value));
					value = bi.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

					result.add(new JLabel(jenreName + " : " + value));
				}

				App.this.cardLayout.show(App.this.cardPanel, "result");
				// The result card is the last one: Next-> has nothing more to show.
				((JButton) e.getSource()).setEnabled(false);

				for(JenreData d:resultList){
					System.out.println(d.getItem()+":"+d.getRating());
				}
				return;
			}


			// With 20 genres, index 19 goes back to 0, so cards repeat until five real ratings are
			// collected.
			shown = (shown + 1) % randJenre.size();
			JenreData thisjd = randJenre.get(shown);

			// カードの切り替え
			App.this.cardLayout.show(App.this.cardPanel, thisjd.getName());

			// ブラウザで音楽情報を表示
			Desktop desktop = Desktop.getDesktop(); //デスクトップクラスを取得
			// The card's genre id picks its page, for example genre 3 uses urlList element 2.
			String uriString = urlList.get(thisjd.getItem()-1);
			// A bad URI or failed browser launch is only printed; the card has already been
			// switched.
			try {
				URI uri = new URI(uriString); //URIクラス
				desktop.browse(uri); // ブラウザを開く
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

		}

	}



/////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////
/////////////  以下　nmf ///////////////////////////////////////
/////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////

	public static ArrayList<JenreData> makeJenreNameList(String filePath){

		// Parses lines of the form id::name into JenreData entries in file order; a missing file
		// ends the program with status -1, while other read errors return the entries read so far.
		ArrayList<JenreData> genreList = new ArrayList<JenreData>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			while ((readString = in.readLine()) != null){
				String[] strings = readString.split("::");
				int genre = Integer.parseInt(strings[0]);
				String name = strings[1];
				JenreData nd = new JenreData(genre, name);
				genreList.add(nd);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return genreList;
	}

	/**
	 * Merges lines of the form user::genre::rating into map_user, so a repeated user and genre
	 * pair keeps the later rating; a missing file ends the program.
	 */
	public static void readrating(String filePath){
		BufferedReader in = null;
		try{
			in = new BufferedReader(new FileReader(filePath));
			String readString;

			while((readString = in.readLine()) != null){
				String[] strings = readString.split("::");
				if(!map_user.containsKey(Integer.valueOf(strings[0]))){
					map_user.put(Integer.valueOf(strings[0]), new HashMap<Integer,Integer>());
				}
				map_user.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
				// Only raises N, so with N starting at 54 the new user's row is 54 unless the file
				// holds a higher user id.
				if(N<Integer.valueOf(strings[0])){
					N=Integer.valueOf(strings[0]);
				}
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
			System.exit(-1);
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills musicgenre from id::name lines; an id above M or below 0 throws, and a missing file is
	 * only printed, leaving names null.
	 */
	public static void readmusic(String filePath){
		BufferedReader in = null;
		try{
			in = new BufferedReader(new FileReader(filePath));
			String readString;

			while((readString = in.readLine()) != null){
				String[] strings = readString.split("::");
				musicgenre[Integer.valueOf(strings[0])] = strings[1];
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads user::genre::rating lines into map_test, the held-out ratings scored by cal_MSE_test.
	 */
	public static void readtest(String filePath){
		BufferedReader in = null;
		try{
			in = new BufferedReader(new FileReader(filePath));
			String readString;

			while((readString = in.readLine()) != null){
				String[] strings = readString.split("::");
				if(!map_test.containsKey(Integer.valueOf(strings[0]))){
					map_test.put(Integer.valueOf(strings[0]), new HashMap<Integer,Integer>());
				}
				map_test.get(Integer.valueOf(strings[0])).put(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks on the console for ratings of random genres not asked yet, stopping after five valid
	 * ratings or after all M genres; a non-number ends the program.
	 */
	public static void input_your_rating(){
		try{
			int[] music_genre = new int[M+1];
			int count = 0;
			int num = 0;
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			while(count<5&&num<M){
				Random rnd = new Random();
				int ran = rnd.nextInt(M)+1;
				// A genre already asked is drawn again without advancing num, so each genre is
				// asked at most once.
				if(music_genre[ran]==1){
					continue;
				}

				System.out.println(get_genre(ran)+"_ratings = ");
				int rate = Integer.valueOf(in.readLine());
				// A value outside 1..5 still marks the genre as asked but adds no rating.
				if(1<=rate&&rate<=5){
					count++;
					if(!map_user.containsKey(N)){
						map_user.put(N, new HashMap<Integer,Integer>());
					}
					map_user.get(N).put(ran, rate);
				}
				music_genre[ran]=1;
				num++;
			}
		}catch (Exception e){
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Replaces user N's ratings with genre::rating lines from the file.
	 */
	public static void input_my_train(String filePath){
		BufferedReader in = null;
		try{
			in = new BufferedReader(new FileReader(filePath));
			String readString;
			map_user.put(N, new HashMap<Integer,Integer>());
			while((readString = in.readLine()) != null){
				String[] strings = readString.split("::");
				map_user.get(N).put(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));

			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs a map_user row for N. Puts uv[N][1..M] for every genre, rated or not, into the
	 * returned map, and stores the same pairs sorted in entries.
	 */
	public static Map<Integer,Double> output_your_ratings(){
		int user = N;
		double sum=0;
		int[] done_rating = new int[M+1];
		for(Integer j:map_user.get(user).keySet()){
			sum+=map_user.get(user).get(j);
		}
		for(Integer id: map_user.get(N).keySet()){
			done_rating[id]=1;
		}
		double average=sum/map_user.get(user).size();
		Map<Integer,Double> resultMap = new HashMap<Integer,Double>();
		for(int id=1; id<=M; id++){
			resultMap.put(id,uv[user][id]);
		}



   entries = new ArrayList<Map.Entry<Integer,Double>>(resultMap.entrySet());
  Collections.sort(entries,new Comparator<Map.Entry<Integer,Double>>(){

      // 評価値の降順で整列
	    @Override
	    public int compare(Map.Entry<Integer,Double> entry1,Map.Entry<Integer,Double> entry2){
	        // Comparing the second value to the first sorts in descending order, so 4.1 comes
	        // before 3.2.
	        return entry2.getValue().compareTo(entry1.getValue());
	    }
	});

  return resultMap;

	}

	/**
	 * Gives every factor of users 1..N and genres 1..M a value in [0,1); calling again overwrites
	 * the earlier values.
	 */
	public static void initialize_U_V(){
		long seed=1;
		Random r = new Random(seed);
		for(int k=1; k<=K; k++){
			for(int user=1; user<=N; user++){
				if(!map_U.containsKey(k)){
					map_U.put(k, new HashMap<Integer,Double>());
				}
				map_U.get(k).put(user, r.nextDouble());
			}
		}
		// Reseeding restarts the same sequence, so for j up to M the genre factor V[1][j] equals
		// the user factor U[1][j].
		r = new Random(seed);
		for(int k=1; k<=K; k++){
			for(int music=1; music<=M; music++){
				if(!map_V.containsKey(k)){
					map_V.put(k, new HashMap<Integer,Double>());
				}
				map_V.get(k).put(music, r.nextDouble());
			}
		}
	}

	/**
	 * Returns null for an id readmusic never set and throws for one outside 0..M.
	 */
	public static String get_genre(int genreid){
		return musicgenre[genreid];
	}

	/**
	 * Gradient descent over the observed ratings that updates one factor k at a time. It ends only
	 * after two sweeps in a row fail to lower cal_MSE, and any drop resets that streak to zero.
	 */
	public static void search_min(){
		int t=0;
		int count=0;
		while(count<2){
			double MSE = cal_MSE();
			for(int k=1; k<=K; k++){
				for(Integer i:map_user.keySet()){
					for(Integer j:map_user.get(i).keySet()){
						// The prediction is rebuilt from the current factors before each update,
						// since earlier pairs may have changed them.
						uv[i][j]=0;
						for(int k2=1; k2<=K; k2++){
							uv[i][j]+=map_U.get(k2).get(i)*map_V.get(k2).get(j);
						}
						double e_ij = (map_user.get(i).get(j))-uv[i][j];
						double u_t = map_U.get(k).get(i);
						double v_t = map_V.get(k).get(j);
						// Step on the user factor: with e_ij 1, v 0.5 and u 0.5, u becomes 0.5 +
						// 0.05 × (0.5 − 0.1) = 0.52.
						map_U.get(k).put(i, u_t+eta*((e_ij*v_t)-(lambda*u_t)));
						uv[i][j]=0;
						for(int k2=1; k2<=K; k2++){
							uv[i][j]+=map_U.get(k2).get(i)*map_V.get(k2).get(j);
						}
						// The error is taken again after the user update, so the genre step uses
						// the new user factor.
						e_ij = (map_user.get(i).get(j))-uv[i][j];
						u_t = map_U.get(k).get(i);
						v_t = map_V.get(k).get(j);
						map_V.get(k).put(j, v_t+eta*((e_ij*u_t)-(lambda*v_t)));
						uv[i][j]=0;
						for(int k2=1; k2<=K; k2++){
							uv[i][j]+=map_U.get(k2).get(i)*map_V.get(k2).get(j);
						}
					}
				}
			}
			// Compares the objective from before the sweep with the one after it.
			if(MSE>cal_MSE()){
				t++;
				count = 0;
			}else{
				count++;
				t++;
			}
		}
	}

	/**
	 * Not a mean: returns half of the squared errors over observed ratings plus lambda times the
	 * squared factors of all users 1..N and genres 1..M, using whatever uv currently holds.
	 */
	public static double cal_MSE(){
		double sum_error=0;
		double sum_u=0;
		double sum_v=0;
		for(Integer i:map_user.keySet()){
			for(Integer j:map_user.get(i).keySet()){
				// Only rated pairs count; unrated cells of uv add nothing to the error.
				sum_error+=((((map_user.get(i).get(j))-uv[i][j])*((map_user.get(i).get(j))-uv[i][j])));
			}
		}
		for(int i=1; i<=N; i++){
			for(int k=1; k<=K; k++){
				sum_u+=map_U.get(k).get(i)*map_U.get(k).get(i);
			}
		}
		for(int j=1; j<=M; j++){
			for(int k=1; k<=K; k++){
				sum_v+=map_V.get(k).get(j)*map_V.get(k).get(j);
			}
		}
		return (sum_error+(lambda*sum_u)+(lambda*sum_v))/2.0;
	}

	/**
	 * Recomputes every prediction for users 1..N and genres 1..M from the current factors.
	 */
	public static void cal_uv(){
		for(int i=1; i<=N; i++){
			for(int j=1; j<=M; j++){
				// Cells are zeroed first because the next loop adds into them.
				uv[i][j]=0;
			}
		}
		for(int i=1; i<=N; i++){
			for(int j=1; j<=M; j++){
				for(int k=1; k<=K; k++){
					uv[i][j]+=map_U.get(k).get(i)*map_V.get(k).get(j);
				}
			}
		}
	}
	/**
	 * Root mean squared error over map_test: test errors of 1 and 3 give sqrt((1 + 9) / 2) ≈ 2.24,
	 * and an empty map_test gives NaN.
	 */
	public static double cal_MSE_test(){
		double sum = 0;
		double R = 0;
		for(Integer i:map_test.keySet()){
			for(Integer j:map_test.get(i).keySet()){
				R++;
				sum+=(map_test.get(i).get(j)-uv[i][j])*(map_test.get(i).get(j)-uv[i][j]);
			}
		}
		return Math.sqrt(sum/R);
	}

	/**
	 * The constructor reads the data files by relative paths, so the program must start in the
	 * directory holding music_data.
	 */
	public static void main(String[] args) {
		App app = new App();
		app.setVisible(true);
	}

}
