/*
 * Shows the ChangelogItem list in a RecyclerView with two row kinds, version headers and change
 * entries, chosen from each item's kind. For an entry, onBindViewHolder fills the name, detail and
 * product title, then compares the entry with its neighbours. It shows a separator when the next
 * item starts a new group and an indicator when the previous item ended one. A group is a run of
 * entries with equal category and product ordinal. The list is kept by reference and never changed
 * here.
 */
package app.whatsnew;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;
import NaN.changelog.ChangeCategory;
import NaN.changelog.ChangelogDetail;
import NaN.changelog.ChangelogItem;
import NaN.changelog.EntryKind;
import NaN.calc.search.SearchItem;
import app.core.Product;
import nan.mathstudio.step.topics.TopicManager;

public class WhatsNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
   /**
    * getItemViewType returns these values and onCreateViewHolder reads them. Any type other than
    * TYPE_HEADER inflates an entry row.
    */
   private static int TYPE_HEADER               = 0;
   private static int TYPE_ITEM                 = 1;
   private List<ChangelogItem> items;
	
   public WhatsNewAdapter(List<ChangelogItem> items) {
       this.items = items;
   }

    @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	   if (viewType == TYPE_HEADER) {
		   View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_new_header_list_row, parent, false);
		   return new HeaderViewHolder(view);
   	   } else {
   		   View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_new_list_row, parent, false);
           return new RowViewHolder(view);
   	   }
   }

    @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	   // This kind check must agree with getItemViewType, because the holder is cast to the class
	   // that onCreateViewHolder created for that type.
	   if (items.get(position).getKind() == EntryKind.VersionHeader) {
		   ((HeaderViewHolder)holder).getTitle().setText(items.get(position).getText());
	   } else {
           RowViewHolder vh2 = (RowViewHolder)holder;
           vh2.getName().setText(items.get(position).getText());
           ChangelogDetail item = items.get(position).asDetailed();
           vh2.getDescription().setText(item.getDetail());
           // getPriority carries the Product ordinal given when the entry was built. It must be
           // within the bounds of values(), or this array access throws.
           Product productEnum = Product.values()[item.getPriority()];
           vh2.getApplicationName().setText(productEnum.getTitle());
           vh2.getProImage().setVisibility(item.getEnabled() ? View.GONE : View.VISIBLE);
           vh2.getDescription().setVisibility(item.getDetail() == null ? View.GONE : View.VISIBLE);

           // The separator closes a group of entries sharing category and application
           boolean sepVisible = position != items.size() - 1;
           // Example: for the last GeometrySolver feature before a BugFix entry, the next item has
           // another category, so the separator shows. Before a header it stays hidden. On the
           // final position, the size check above prevents reading past the end.
           if (sepVisible) {
               sepVisible = items.get(position + 1).getKind() != EntryKind.VersionHeader;
           }
           if (sepVisible) {
               sepVisible = items.get(position + 1).asDetailed().getCategory() != item.getCategory() || items.get(position + 1).asDetailed().getPriority() != item.getPriority();
           }
           vh2.getSeparator().setVisibility(sepVisible ? View.VISIBLE : View.GONE);


           // Reads position - 1 without a bounds check, so an entry is valid only after another
           // item, and ChangeLog starts with a header. The header test is evaluated first, so
           // asDetailed is called only on an entry.
           boolean applicationChanged = items.get(position - 1).getKind() == EntryKind.VersionHeader
				   || items.get(position - 1).asDetailed().getCategory() != item.getCategory() || items.get(position - 1).asDetailed().getPriority() != item.getPriority();

           // Both views are reset on every bind because RecyclerView reuses holders. The branch
           // below then chooses which one stays visible.
           vh2.getIndicatorImage().setVisibility(applicationChanged? View.VISIBLE : View.GONE);
           vh2.getIndicatorText().setVisibility(applicationChanged? View.VISIBLE : View.GONE);

           if (applicationChanged) {
	           // Bug fixes and look changes get a fixed icon. Every other category shows the first
	           // character of the product title, which therefore must not be empty.
	           if (item.getCategory() == ChangeCategory.BugFix) {
                   vh2.getIndicatorImage().setVisibility(View.VISIBLE);
                   vh2.getIndicatorText().setVisibility(View.GONE);
                   vh2.getIndicatorImage().setImageResource(R.drawable.bug);
               } else if (item.getCategory() == ChangeCategory.ApplicationLook) {
                   vh2.getIndicatorImage().setVisibility(View.VISIBLE);
                   vh2.getIndicatorText().setVisibility(View.GONE);
                   vh2.getIndicatorImage().setImageResource(R.drawable.gesture);
               } else {
                   vh2.getIndicatorImage().setVisibility(View.GONE);
                   vh2.getIndicatorText().setVisibility(View.VISIBLE);
                   vh2.getIndicatorText().setText(productEnum.getTitle().substring(0, 1));

                   // Without a matching topic the letter keeps the layout's default text colour.
                   if (vh2.getIndicatorText().getTag() == null) {
                       // The tag keeps the colours the holder had at its first letter bind. A
                       // reused holder can then restore them after an earlier bind applied a topic
                       // colour.
                       vh2.getIndicatorText().setTag(vh2.getIndicatorText().getTextColors());
                   }
                   // The found topic's level value is passed directly to setTextColor as a colour.
                   SearchItem topic = TopicManager.findTopic(Product.All.ordinal(), productEnum.ordinal());
                   if (topic != null) {
                       vh2.getIndicatorText().setTextColor(topic.getLevel());
                   } else {
                       vh2.getIndicatorText().setTextColor((ColorStateList) vh2.getIndicatorText().getTag());
                   }
               }
		   }
	   }
   }

   @Override
   public int getItemViewType(int position) {
   	return items.get(position).getKind() == EntryKind.VersionHeader ? TYPE_HEADER : TYPE_ITEM;
   }

   @Override
   public int getItemCount() {
       return items.size();
   }
}
