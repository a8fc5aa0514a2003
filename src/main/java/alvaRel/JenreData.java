/*
 * Holds an item id paired with either a rating or a name; the field a constructor leaves unset
 * stays null or 0.
 */
package alvaRel;

public class JenreData {
	String name = null;	
	int  item = 0;
	int  rating = 0;
	public JenreData( int item,int rating ) {
		this.item = item;
		this.rating = rating;
	}
	public JenreData( int item,String name ) {
		this.item = item;
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public int getItem() {
		return item;
	}
	public int getRating() {
		return rating;
	}
	
}
