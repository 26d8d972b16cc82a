/*
 * Holds a changelog version header: it reports the VersionHeader kind and has no detail fields, so
 * asDetailed returns null.
 */
package NaN.changelog;

public class ChangelogHeader implements ChangelogItem{

    private String text;

    public ChangelogHeader(String text){

        this.text = text;
    }


    @Override
    public String getText(){
        return text;
    }

    @Override
    public EntryKind getKind(){
        return EntryKind.VersionHeader;
    }

    @Override
    public ChangelogDetail asDetailed(){
        return null;
    }
}
