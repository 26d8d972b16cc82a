/*
 * Holds one tutorial page's title and image resource id, which TutorialPageView reads.
 */
package app.tutorial;

public class TutorialPage 
{
	public int getImageRes() {
		return imageRes;
	}

	public String getTitle() {
		return title;
	}

	private int imageRes;
	private String title;
}
