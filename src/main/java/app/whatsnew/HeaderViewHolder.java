/*
 * Caches the title TextView of a version-header row, found once by R.id.name at creation, so
 * WhatsNewAdapter can set its text on every bind.
 */
package app.whatsnew;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView title;

    public TextView getTitle() {
        return title;
    }

    private void setTitle(TextView title) {
        this.title = title;
    }

    public HeaderViewHolder(View v) {
        super(v);

        setTitle((TextView)v.findViewById(R.id.name));
    }
}
