/*
 * Holds one changelog line with its text, category, enabled flag, priority and detail, all set
 * once by the constructor. It reports itself as an Information entry and returns itself from
 * asDetailed, so code holding a ChangelogItem can reach the detail fields without a cast.
 */
package NaN.changelog;

public class ChangelogEntry implements ChangelogDetail{

    private String text;
    private ChangeCategory category;
    private Boolean enabled;
    private int priority;
    private String detail;

    public ChangelogEntry(String text, ChangeCategory category, Boolean enabled, int priority, String detail){
        this.text = text;
        this.category = category;
        this.enabled = enabled;
        this.priority = priority;
        this.detail = detail;
    }


    @Override
    public String getText(){
        return text;
    }

    @Override
    public EntryKind getKind(){
        return EntryKind.Information;
    }

    @Override
    public ChangeCategory getCategory(){
        return category;
    }

    @Override
    public Boolean getEnabled(){
        return enabled;
    }

    @Override
    public int getPriority(){
        return priority;
    }

    @Override
    public String getDetail(){
        return detail;
    }

    @Override
    public ChangelogDetail asDetailed(){
        return this;
    }
}
