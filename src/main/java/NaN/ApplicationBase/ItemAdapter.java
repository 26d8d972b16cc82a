/*
 * RecyclerView adapter base that stores one click listener, null until setItemListener is called,
 * for subclasses to pass to their view holders.
 */
package nan.ApplicationBase;

import android.support.v7.widget.RecyclerView;

public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected ItemClickListener itemListener;
    
    public void setItemListener(final ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }
}
