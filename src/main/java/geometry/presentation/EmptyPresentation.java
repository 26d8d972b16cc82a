/*
 * A tutorial screen with no pages: loadPages returns a new, empty list on every call.
 */
package geometry.presentation;

import app.tutorial.TutorialActivity;
import app.tutorial.TutorialPage;

import java.util.ArrayList;
import java.util.List;

public class EmptyPresentation extends TutorialActivity
{
    @Override
    protected List<TutorialPage> loadPages()
    {
        List<TutorialPage> pages = new ArrayList<TutorialPage>();        
        return pages;
    }
}
