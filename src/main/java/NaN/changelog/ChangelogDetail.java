/*
 * Extends a changelog item with a category, an enabled flag, a priority and detail text.
 */
package NaN.changelog;

public interface ChangelogDetail extends ChangelogItem{

    ChangeCategory getCategory();


    Boolean getEnabled();

    int getPriority();

    String getDetail();
}
