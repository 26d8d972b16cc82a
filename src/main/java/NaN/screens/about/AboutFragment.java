package nan.screens.about;

import app.core.AppSettings;
import NaN.text.Translator;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseFragment;
import nan.app.FragmentKind;
import nan.app.ScreenType;
import nan.mathstudio.step.StepAppConfig;

public class AboutFragment extends BaseFragment{
    private TextView description;
    private TextView copyrights;
    private TextView contact;
    private TextView version;
    private ImageView appImage;

    /**
     * Fields set here are read by the shared base class, so they must already hold their values
     * when the fragment is registered, before any view exists.
     */
    public AboutFragment() {
        this.title = Translator.translate("O programie");
        this.symbolSource = ScreenType.About;
        this.formulaSource = FragmentKind.MainFragment;
        setBackEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The view fields below are assigned only in this method, so they stay null until the view
        // has been created.
        View view = inflater.inflate(R.layout.about_fragment, null);
        LinearLayout main = (LinearLayout)view.findViewById(R.id.main_layout);
        description = (TextView)view.findViewById(R.id.description);
        // The text is built as HTML so that Html.fromHtml can turn the br tags into line breaks
        // and the b tags into bold app names, placed around the translated sentences.
        String html = Translator.translate("Używasz aplikacji na własne ryzyko.") +"<br><br>";
        html += "<b>Example Apps</b>"+ Translator.translate(" nie ponosi odpowiedzialności za szkody wynikłe z korzystania z aplikacji.")+"<br>";
        html += "<b>Example Apps</b>"+ Translator.translate(" nie odpowiada za poprawność i kompletność obliczeń.");
        description.setText(Html.fromHtml(html));
        copyrights = (TextView)view.findViewById(R.id.copyrights);
        String copyrightsText = Translator.translate("Copyright © NaN Solvers")+"<br>"+Translator.translate("Wszelkie prawa zastrzeżone.");
        copyrights.setText(Html.fromHtml(copyrightsText));
        contact = (TextView)view.findViewById(R.id.contact);
        contact.setText(Translator.translate("Kontakt z nami"));
        version = (TextView)view.findViewById(R.id.version);
        // The version comes from AppSettings at the time the view is created, so it shows the
        // build that is running, not a fixed string.
        version.setText(Translator.translate("Wersja")+" "+ AppSettings.getVersionName(getContext()));
        appImage = (ImageView)view.findViewById(R.id.application_image);
        // The icon resource is taken from StepAppConfig, so the image follows that setting rather
        // than a fixed drawable in the layout.
        appImage.setImageResource(StepAppConfig.getIconResource());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // Clearing after super runs removes any items the base class added, so this screen shows
        // an empty options menu.
        menu.clear();
    }
}
