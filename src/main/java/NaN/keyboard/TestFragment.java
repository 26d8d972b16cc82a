/*
 * Shows one row of keys from a KeyboardLayoutProvider layout as a grid of KeyboardAdapter buttons.
 * The constructor presets BaseFragment fields. onCreateView builds the layout, takes row 1 of it,
 * and wires the adapter and a seven-column GridLayoutManager to the list.
 */
package nan.keyboard;

import NaN.keyboard.KeyRowSource;
import NaN.keyboard.KeyboardLayoutProvider;
import nan.app.FragmentKind;
import nan.app.ScreenType;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseFragment;

public class TestFragment extends BaseFragment
{

    private RecyclerView optionList;
    KeyboardAdapter keyboardAdapter;

    public TestFragment()
    {
        symbolSource = ScreenType.Test;
        formulaSource = FragmentKind.PreviewFragment;
        title = "Test";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.test_fragment, null);

        optionList = (RecyclerView) rootView.findViewById(R.id.option_list);

        KeyboardLayoutProvider layoutProvider = new KeyboardLayoutProvider();
        // The layout is built anew on every view creation, and getRow(1) then selects a single row
        // of it for the adapter.
        KeyRowSource source = layoutProvider.getLayout(true);

        keyboardAdapter = new KeyboardAdapter(source.getRow(1));

        // A grid of 7 columns, so the row of 35 keys wraps onto five lines.
        GridLayoutManager keyboardLayout = new GridLayoutManager(getContext(), 7);

        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        optionList.setHasFixedSize(true);
        optionList.setLayoutManager(keyboardLayout);
        optionList.setAdapter(keyboardAdapter);

        return rootView;
    }
}
