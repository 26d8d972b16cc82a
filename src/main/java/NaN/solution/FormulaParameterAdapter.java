/*
 * Lists the parameters of a formula, one row per FormulaPart, each showing the part's text as a
 * colored symbol followed by its label. The list is held as given and read on every bind.
 */
package nan.solution;

import NaN.formula.FormulaPart;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class FormulaParameterAdapter extends ItemAdapter {

    private List<FormulaPart> parameters;

    public FormulaParameterAdapter(List<FormulaPart> parameters) {
        this.parameters = parameters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.formula_detail_parameter_list_row, parent, false);
        return new FormulaParameterViewHolder(v, itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FormulaParameterViewHolder menuHolder = (FormulaParameterViewHolder) holder;

        FormulaPart parameter = parameters.get(position);

        menuHolder.getSymbol().setText(parameter.getText());
        // getLevel is used directly as the text color value.
        menuHolder.getSymbol().setTextColor(parameter.getLevel());
        // The label gets a dash prefix, so "radius" shows as " - radius" beside the symbol.
        menuHolder.getDescription().setText(" - " + parameter.getLabel());
    }

    @Override
    public int getItemCount() {
        return parameters.size();
    }
}
