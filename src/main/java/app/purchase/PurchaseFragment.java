/*
 * Shows the premium upgrade screen and runs the purchase of the all-products option. onCreateView
 * binds the views, sets the translated text, chooses whether to offer an ad, sets the premium
 * state, lists the premium topics and starts pulse animations. The upgrade button then does one of
 * three things: it opens the store page in trial builds, continues to the requested item after a
 * completed purchase, or starts a BillingManager purchase whose callback records the product and
 * shows thanks or an error. setResult must run before onCreateView for the opener's listener and
 * item to affect what is shown and logged.
 */
package app.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import NaN.calc.search.SearchItem;
import app.core.Product;
import NaN.text.Translator;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.ItemValue;
import nan.billing.util.BillingHelper;
import nan.mathstudio.step.ApplicationEntry;
import nan.mathstudio.step.BillingManager;
import nan.mathstudio.step.StepAppConfig;
import nan.mathstudio.step.topics.TopicManager;
import nan.app.FragmentKind;
import nan.app.ScreenType;
import nan.analytics.EventLogger;
import nan.screens.options.OptionItemArgs;
import nan.screens.options.OptionListHost;
import nan.settings.AppConstants;

public class PurchaseFragment extends BaseFragment {

	private OptionListHost listener;
	/**
	 * Set by setResult when a value arrives. It decides whether the thanks state offers a continue
	 * button or disables the button.
	 */
	private boolean hasCallback = false;
	/**
	 * Set only by a successful All purchase callback; after that, an upgrade click closes the
	 * screen instead of buying again.
	 */
	private boolean purchased = false;
	/**
	 * The item the screen was opened from. Null means it was opened from the dashboard, which also
	 * hides the ad offer and changes the logged labels.
	 */
	private SearchItem currentStep;

	Button upgradeButton;
	TextView appLabel;
	TextView applicationTable;

	ImageView imageInfo;
	TextView errorLabel;
	private TextView adTextView;
	private TextView adDescription;
	private TextView adOrLabel;
	private TextView accessLabel;
	private RelativeLayout adLayout;

	private boolean adWatching = false;

	/**
	 * Sets the title and source kinds before any view exists; setResult may later replace
	 * formulaSource.
	 */
	public PurchaseFragment() {
		title = Translator.translate("Wersja Premium");
		symbolSource = ScreenType.BuyPro;
		formulaSource = FragmentKind.MainFragment;
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View fragment = inflater.inflate(R.layout.purchase_fragment, null);
		upgradeButton = (Button) fragment.findViewById(R.id.upgrade_button);
		appLabel = (TextView) fragment.findViewById(R.id.application_label);
		applicationTable = (TextView) fragment.findViewById(R.id.application_table);
		imageInfo = (ImageView) fragment.findViewById(R.id.image_information);
		errorLabel = (TextView) fragment.findViewById(R.id.error_label);
		adLayout = (RelativeLayout) fragment.findViewById(R.id.watch_ad_layout);
		adTextView = (TextView) fragment.findViewById(R.id.watch_ad_text);
		adDescription = (TextView) fragment.findViewById(R.id.watch_ad_description);
		adOrLabel = (TextView) fragment.findViewById(R.id.watch_ad_or_label);
		adTextView.setText(Translator.translate("Obejrzyj reklamę"));
		adDescription.setText(Translator.translate("(dostęp jednorazowy)"));
		adOrLabel.setText("-- " + Translator.translate("lub") + " --");
		accessLabel = (TextView) fragment.findViewById(R.id.get_access_label);
		accessLabel.setText(Translator.translate("Uzyskaj dostęp"));

		setupAdAnimation();

		// Tapping the ad offer calls hideFragment, which switches the screen to a loading state
		// and disables both offers.
		adLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				hideFragment();
			}
		});

		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				onUpgradeClicked();
			}
		});

		updateAccessState();

		// Topics are fetched by Product.All's ordinal, but the bullet text is built only when the
		// app's primary product is All.
		List<SearchItem> premiumTopics = TopicManager.getTopicList().getItemsById(Product.All.ordinal());

		if (StepAppConfig.primaryProduct == Product.All) {
			String text = "";
			for (SearchItem item : premiumTopics) {
				text += " • " + item.getName() + "\n";
			}
			text += " • ..." + Translator.translate("i wszystkie nowe");

			applicationTable.setText(text);
		}

		// Pulse the upgrade button twice to draw attention to it.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				upgradeButton.animate().setStartDelay(0).setDuration(400).scaleX(1.0f).scaleY(1.0f).start();
			}
		};
		Runnable r2 = new Runnable() {
			@Override
			public void run() {
				upgradeButton.animate().setStartDelay(6000).setDuration(400).scaleX(1.1f).scaleY(1.1f).withEndAction(r).start();
			}
		};
		Runnable r3 = new Runnable() {
			@Override
			public void run() {
				upgradeButton.animate().setStartDelay(0).setDuration(400).scaleX(1.0f).scaleY(1.0f).withEndAction(r2).start();
			}
		};

		// Chain: grow after 2 s, shrink through r3, grow again after 6 s through r2, then shrink
		// through r. Since r starts nothing else, the chain then stops.
		upgradeButton.animate().setStartDelay(2000).setDuration(400).scaleX(1.1f).scaleY(1.1f).withEndAction(r3).start();

		if (currentStep != null) {
			EventLogger.logEvent("purchase_fragment_show", "PSF " + currentStep.getTitle() + "-" + currentStep.getName());
		} else {
			EventLogger.logEvent("purchase_fragment_show", "PSF dashboard");
		}

		return fragment;
	}

	/**
	 * Clears both pulse animations, swaps the topic list for a loading message and calls
	 * AppConstants.init(). It then dims both offers to 0.4 alpha and disables them.
	 */
	private void hideFragment() {
		upgradeButton.clearAnimation();
		adLayout.clearAnimation();
		if (currentStep != null) {
			EventLogger.logEvent("purchase_fragment_show", "Add show in " + currentStep.getTitle() + "-" + currentStep.getName());
		}

		imageInfo.setImageResource(R.drawable.cloud_download);
		errorLabel.setText(Translator.translate("Trwa ładowanie reklamy..."));
		errorLabel.setVisibility(View.VISIBLE);
		errorLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
		applicationTable.setVisibility(View.GONE);
		appLabel.setVisibility(View.GONE);
		adWatching = false;
		AppConstants.init();
		disableButtons();
	}

	private void disableButtons() {
		adLayout.setEnabled(false);
		upgradeButton.setEnabled(false);
		adLayout.setAlpha(0.4f);
		upgradeButton.setAlpha(0.4f);
	}

	/**
	 * Reads the purchase status for Product.All from a new StepAppConfig and passes it to
	 * showPremiumState.
	 */
	private void updateAccessState() {
		StepAppConfig config = new StepAppConfig();
		if (config.isPurchased(Product.All)) {
			showPremiumState(true);
		} else {
			showPremiumState(false);
		}
	}

	/**
	 * Trial builds go straight to the store page and skip logging and billing. After a purchase
	 * made on this screen, a click closes it, refreshes the host and reopens currentStep; that
	 * happens only when a listener exists, but the method returns either way.
	 */
	private void onUpgradeClicked() {
		if (StepAppConfig.trialEnabled) {
			openStore();
			return;
		}

		if (currentStep != null) {
			EventLogger.logEvent("purchase_buy_show", "PPF " + currentStep.getTitle() + "-" + currentStep.getName());
		} else {
			EventLogger.logEvent("purchase_buy_show", "PPF dashboard");
		}

		upgradeButton.clearAnimation();
		adLayout.clearAnimation();


		if (purchased) {
			if (listener != null) {
				closeFragment();
				listener.refresh();
				listener.onItemClick(currentStep);
			}
			return;
		}

		// Resets the view to the not-purchased layout before the billing flow starts.
		showPremiumState(false);
		try {
			BillingManager.getInstance(getActivity()).purchase(getActivity(), Product.All, new BillingManager.PurchaseListener() {
				@Override
				public void onPurchaseResult(ApplicationEntry entry) {
					// A null entry is ignored. On success, only the All type unlocks the app and
					// sets purchased; other types change nothing but still destroy the billing
					// manager. On a failure with a message, the manager is disposed and the
					// message shown. A failure with no message leaves the screen unchanged.
					if (entry == null)
						return;

					if (entry.isSuccess()) {
						switch (entry.getType()) {
							case All:
								StepAppConfig.addPurchasedProduct(entry.getType());
								StepAppConfig.unlockPro();
								TopicManager.release();
								showThanks();
								purchased = true;
								break;
							default:
								break;
						}
						try {
							BillingManager.destroy();
						} catch (BillingHelper.LicenseException e) {
							e.printStackTrace();
						}
					} else if (entry.getMessage() != null) {
						try {
							BillingManager.dispose();
						} catch (BillingHelper.LicenseException e) {
							e.printStackTrace();
						}
						showError(entry.getMessage());
					}
				}
			});
		} catch (BillingHelper.LicenseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the store details page for this package. If no activity can handle the URI, the
	 * exception is swallowed and nothing happens.
	 */
	private void openStore() {
		Uri uri = Uri.parse("market://details?id=" + StepAppConfig.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			getActivity().startActivity(intent);
		} catch (ActivityNotFoundException ex) {

		}
	}

	/**
	 * Hides the offers and the topic list. With a host callback, the button becomes a continue
	 * action and the host is refreshed; otherwise the button is dimmed and disabled.
	 */
	private void showThanks() {
		errorLabel.setVisibility(View.VISIBLE);
		errorLabel.setText(Translator.translate("Dziękujemy za zakup."));
		errorLabel.setTextColor(getResources().getColor(R.color.colorLook));
		appLabel.setVisibility(View.GONE);
		applicationTable.setVisibility(View.GONE);
		adLayout.setVisibility(View.GONE);
		adOrLabel.setVisibility(View.GONE);
		accessLabel.setVisibility(View.GONE);

		if (hasCallback) {
			upgradeButton.setText(Translator.translate("Kontynuuj"));
			if (listener != null)
				listener.refresh();

		} else {
			upgradeButton.setText(Translator.translate("Dziękujemy!"));
			upgradeButton.setAlpha(0.4f);
			upgradeButton.setEnabled(false);
		}

		appLabel.setText(Translator.translate("Posiadasz już wszystkie opcje"));
		imageInfo.setImageResource(R.drawable.done_big);
	}

	/**
	 * When the primary product is not All, hasAll is ignored and only the label and button text
	 * change. Otherwise hasAll chooses between the owned state (done image, disabled button) and
	 * the offer state (premium image, topic list shown, message hidden).
	 */
	private void showPremiumState(final boolean hasAll) {
		if (StepAppConfig.primaryProduct != Product.All) {
			appLabel.setText(Translator.translate("Wersja Premium zawiera wszystkie opcje z modułów") + " + " + Translator.translate("Brak reklam"));
			upgradeButton.setText(Translator.translate("Aktualizuj do Premium"));
		} else {
			appLabel.setText(Translator.translate("Wersja Premium zawiera wszystkie opcje z modułów:"));
			if (hasAll) {
				imageInfo.setImageResource(R.drawable.done_big);
				errorLabel.setVisibility(View.VISIBLE);
				errorLabel.setTextColor(getResources().getColor(R.color.colorLook));
				accessLabel.setVisibility(View.GONE);
				upgradeButton.setText(Translator.translate("Dziękujemy!"));
				upgradeButton.setAlpha(0.4f);
				upgradeButton.setEnabled(false);
				errorLabel.setText(Translator.translate("Posiadasz już wszystkie opcje"));
			} else {
				imageInfo.setImageResource(R.drawable.premium_big);
				appLabel.setVisibility(View.VISIBLE);
				applicationTable.setVisibility(View.VISIBLE);
				errorLabel.setVisibility(View.GONE);
				upgradeButton.setText(Translator.translate("Aktualizuj do Premium"));
			}
		}
	}

	private void showError(final String message) {
		imageInfo.setImageResource(R.drawable.error);
		errorLabel.setVisibility(View.VISIBLE);
		errorLabel.setText(message);
		errorLabel.setTextColor(getResources().getColor(R.color.colorError));
	}

	/**
	 * Releases the billing manager when the fragment is destroyed. A LicenseException is only
	 * printed, so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		try {
			BillingManager.destroy();
		} catch (BillingHelper.LicenseException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * A non-null value marks the screen as opened from a preview with a callback, and only an
	 * OptionItemArgs value also supplies the host listener and the item. A null value is passed to
	 * super without changing anything here.
	 */
	@Override
	public void setResult(final ItemValue value) {
		if (value != null) {
			formulaSource = FragmentKind.PreviewFragment;
			title = Translator.translate("Wersja Premium");
			if (value instanceof OptionItemArgs) {
				OptionItemArgs args = (OptionItemArgs) value;
				listener = args.getListener();
				currentStep = args.getItem();
			}
			hasCallback = true;
		}
		super.setResult(value);
	}

	/**
	 * The ad offer appears only when the item is known and the show_ads resource is true. Its
	 * pulse chain mirrors the upgrade button's, but it starts after 3 s instead of 2.
	 */
	private void setupAdAnimation() {
		boolean canShowAd = getResources().getBoolean(R.bool.show_ads);


		if (currentStep == null || !canShowAd) {
			adOrLabel.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
		} else {
			Runnable reset = new Runnable() {
				@Override
				public void run() {
					adLayout.animate()
								.setStartDelay(0)
								.setDuration(400)
								.scaleX(1.0f)
								.scaleY(1.0f)
								.start();
				}
			};

			Runnable r2 = new Runnable() {
				@Override
				public void run() {
					adLayout.animate()
								.setStartDelay(6000)
								.setDuration(400)
								.scaleX(1.1f)
								.scaleY(1.1f)
								.withEndAction(reset)
								.start();
				}
			};
			Runnable r3 = new Runnable() {
				@Override
				public void run() {
					adLayout.animate()
								.setStartDelay(0)
								.setDuration(400)
								.scaleX(1.0f)
								.scaleY(1.0f)
								.withEndAction(r2).start();
				}
			};

			adLayout.animate().setStartDelay(3000).setDuration(400).scaleX(1.1f).scaleY(1.1f).withEndAction(r3).start();
		}
	}

	/**
	 * Clears any items added by super, so this screen shows no options menu entries.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}
}
