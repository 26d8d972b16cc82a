/*
 * Common view of changelog lines, where asDetailed yields the detailed form, or null for headers.
 */
package NaN.changelog;

public interface ChangelogItem{

    String getText();

    EntryKind getKind();

    ChangelogDetail asDetailed();
}
