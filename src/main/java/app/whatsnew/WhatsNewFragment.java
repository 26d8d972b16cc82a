/*
 * Shows the changelog as a vertical RecyclerView list on a BaseFragment screen with back
 * navigation. The item list and adapter are built once in the constructor, before any view exists.
 * Each new RecyclerView made in onCreateView gets that same adapter. The options menu is cleared,
 * so this screen shows no menu actions.
 */
package app.whatsnew;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;
import NaN.changelog.ChangelogItem;
import nan.ApplicationBase.BaseFragment;
import nan.app.FragmentKind;
import nan.app.ScreenType;

import static NaN.text.Translator.translate;

public class WhatsNewFragment extends BaseFragment {
	private WhatsNewAdapter adapter;
    private RecyclerView recyclerView;

	public WhatsNewFragment() {
		// Building the list here means StepAppConfig is read when the fragment is constructed, not
		// each time its view is created.
		List<ChangelogItem> items = ChangeLog.buildItems();
		adapter = new WhatsNewAdapter(items);

		title = translate("Co nowego");
		symbolSource = ScreenType.WhatsNew;
		formulaSource = FragmentKind.MainFragment;

		setBackEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// A new view is inflated on every call, so the RecyclerView field always points at the
		// list in the current view.
		View v = inflater.inflate(R.layout.whats_new_fragment, null);

        recyclerView = (RecyclerView) v.findViewById(R.id.option_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}
}
