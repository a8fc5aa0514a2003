/*
 * Drives the rating window end to end. It launches the app, sets each answer on the model and
 * presses the Next button on the Swing event thread. It then checks the stored ratings, the
 * ranking shown in the result panel, and the URLs written to the stub browser log. Expected
 * ratings and URLs are rebuilt from the app's own randJenre order and urlList, so the test holds
 * whichever genres are drawn. The log named by STUB_BROWSER_LOG is deleted first so that only this
 * session's lines are counted.
 */
package alvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AppTest {

	@Test
	public void sessionRecordsEachRatingForTheGenreRatedAndShowsTheRanking() throws Exception {
		// If STUB_BROWSER_LOG is unset, getenv returns null and the File constructor throws
		// NullPointerException, so the variable must be in the test environment.
		File log = new File(System.getenv("STUB_BROWSER_LOG"));
		log.delete();
		App.main(new String[0]);
		App app = null;
		// If more than one App frame is open, the last one returned by getFrames is used.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof App) {
				app = (App) f;
			}
		}
		JButton next = null;
		for (JButton button : find(app.getContentPane(), JButton.class)) {
			if (button.getText().equals("Next->")) {
				next = button;
			}
		}

		// the first value is set on the start page and must not be stored
		String[] values = {"5", "4", "聴いたことがない", "2", "5", "3", "1"};
		Map<Integer, Integer> expected = new HashMap<Integer, Integer>();
		List<String> urls = new ArrayList<String>();
		// Press 0 only leaves the start page, so nothing is recorded for it; press p (p ≥ 1)
		// answers the genre at randJenre index p - 1. For example, press 3 sets the non-numeric
		// answer, so that genre's URL is still expected in the log but no rating is expected for
		// it.
		for (int press = 0; press < values.length; press++) {
			app.model.setValue(values[press]);
			// invokeAndWait runs the click on the event dispatch thread and blocks until it
			// returns, so the fields read next already reflect the click.
			SwingUtilities.invokeAndWait(next::doClick);
			if (press > 0) {
				int item = app.randJenre.get(press - 1).getItem();
				// Items are numbered from 1 while urlList is indexed from 0, hence item - 1.
				urls.add(app.urlList.get(item - 1));
				if (!values[press].equals("聴いたことがない")) {
					expected.put(item, Integer.valueOf(values[press]));
				}
			}
		}
		assertEquals(expected, App.map_user.get(App.N));

		assertTrue(app.result.isVisible());
		List<JLabel> labels = find(app.result, JLabel.class);
		assertEquals("--結果--", labels.get(0).getText());
		HashSet<String> names = new HashSet<String>();
		for (String line : Files.readAllLines(Paths.get("music_data/genre_names.dat"))) {
			names.add(line.split("::")[1]);
		}
		HashSet<String> shown = new HashSet<String>();
		double last = Double.MAX_VALUE;
		// Label 0 is the heading; each later label must be "name : score" with scores never
		// rising, and starting from Double.MAX_VALUE lets the first label pass.
		for (JLabel label : labels.subList(1, labels.size())) {
			String[] parts = label.getText().split(" : ");
			shown.add(parts[0]);
			double score = Double.parseDouble(parts[1]);
			assertTrue(score <= last);
			last = score;
		}
		assertEquals(20, labels.size() - 1);
		assertEquals(names, shown);

		// Polls up to 100 times at 100 ms, about 10 seconds, until the log has one line per
		// answered genre, so log lines written after the clicks return are still counted.
		for (int wait = 0; wait < 100 && (!log.exists() || Files.readAllLines(log.toPath()).size() < urls.size()); wait++) {
			Thread.sleep(100);
		}
		assertEquals(new HashSet<String>(urls), new HashSet<String>(Files.readAllLines(log.toPath())));
		// The set comparison ignores order, and this size check catches a URL that was logged
		// twice.
		assertEquals(urls.size(), Files.readAllLines(log.toPath()).size());
	}

	/**
	 * Depth-first search that returns matching components in child order; a component that matches
	 * is not searched further, even if it is itself a container.
	 */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
