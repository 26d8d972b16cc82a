/*
 * View holder that registers itself as click and long-click listener on its item view and forwards
 * both to an optional ItemClickListener with the adapter position read at click time.
 */
package nan.ApplicationBase;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    private ItemClickListener listener;

    public ClickableViewHolder(final View view, final ItemClickListener listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public void onClick(final View view) {
        if (this.listener != null) {
            this.listener.onItemClick(this.getAdapterPosition(), view);
        }
    }

    public boolean onLongClick(final View view) {
        if (this.listener != null) {
            this.listener.onItemLongClick(this.getAdapterPosition(), view);
        }
        // The long click is not consumed, so Android may still deliver a normal click when the
        // touch ends.
        return false;
    }
}
