/*
 * Holds a header row's name text and color strip, looked up by id once when the holder is built so
 * GeometryAdapter can restyle them on every bind without new lookups.
 */
package app.geometry;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private View colorView;

    public HeaderViewHolder(View v) {
        super(v);
        setNameView((TextView)v.findViewById(R.id.name));
        setColorView(v.findViewById(R.id.option_color));
    }

    public TextView getNameView() {
        return nameView;
    }

    private void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public View getColorView() {
        return colorView;
    }

    public void setColorView(View colorView) {
        this.colorView = colorView;
    }
}
