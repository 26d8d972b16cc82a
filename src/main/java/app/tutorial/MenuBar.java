/*
 * A horizontal bar of icon buttons, built once in the constructor from an array of MenuItem2
 * values and placed in array order. Each recognized item gets a borderless button with a platform
 * icon and the same padding, and a tap reports the item to the MenuListener given through
 * setMenuListener. A switch in addItem matches the items, and a value with no case, such as
 * Custom, adds no button. The listener can be set after construction because the click handlers
 * look it up only when a button is tapped.
 */
package app.tutorial;

import NaN.calc.PaintFactory;
import NaN.label.TouchHighlightImageButton;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MenuBar extends LinearLayout {

	/**
	 * Null until setMenuListener is called, and taps before that are dropped.
	 */
	private MenuListener listener;

	private ImageButton formulasButton;

	private ImageButton cartButton;

	private ImageButton clearButton;
	
	private TouchHighlightImageButton rateButton;

	/**
	 * Padding shared by every button: 5 dp left and right, 3 dp top and bottom, converted to
	 * pixels once per bar.
	 */
	private final int horizontalPadding=PaintFactory.dpToPx(5);
	private final int verticalPadding=PaintFactory.dpToPx(3);
	
	private ImageButton infoButton;
	
	/**
	 * Kept from the constructor so that addItem, which runs during construction, can build buttons
	 * with it.
	 */
	private Context context;

	public MenuBar(Context context, MenuItem2[] items) {
		super(context);
		this.context=context;
		// Right gravity packs the buttons against the right edge when the bar is wider than they
		// are.
		this.setGravity(Gravity.RIGHT);
		addItems(items);

	}

	public void setMenuListener(MenuListener listener) {
		this.listener = listener;
	}
	

	private void addItems(MenuItem2[] items) {
		for (MenuItem2 item : items) {
			addItem(item);
		}

	}

	/**
	 * Builds one button for the given item and adds it after the earlier ones. The item is final
	 * so that each anonymous click handler can capture it. If the same item appears twice in the
	 * array, two buttons are added and the field keeps only the latest one.
	 */
	private void addItem(final MenuItem2 item) {

		switch (item) {

		case Formulas:

			formulasButton = new TouchHighlightImageButton(context);
			// A null background leaves only the icon visible, with no default button frame.
			formulasButton.setBackgroundDrawable(null);

			formulasButton.setImageResource(android.R.drawable.ic_menu_agenda);

			formulasButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);

			formulasButton.setClickable(true);
			formulasButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onItemClicked(item, formulasButton);
				}
			});
			addView(formulasButton);
			break;
		
		case Information:
			infoButton = new TouchHighlightImageButton(context);
			infoButton.setBackgroundDrawable(null);
			infoButton.setImageResource(android.R.drawable.ic_menu_info_details);
			infoButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);
			infoButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onItemClicked(item, infoButton);
				}
			});
			addView(infoButton);
			break;

		case Cart:

			cartButton = new TouchHighlightImageButton(context);
			cartButton.setBackgroundDrawable(null);
			cartButton.setImageResource(android.R.drawable.ic_menu_add);
			cartButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);
			cartButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onItemClicked(item, cartButton);
				}
			});

			addView(cartButton);
			break;

		case ClearAll:

			clearButton = new TouchHighlightImageButton(context);
			clearButton.setClickable(true);
			clearButton.setBackgroundDrawable(null);
			clearButton.setImageResource(android.R.drawable.ic_menu_delete);
			clearButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);

			clearButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onItemClicked(item, clearButton);
				}
			});
			addView(clearButton);
			break;
		
		case Rate:
			
			rateButton = new TouchHighlightImageButton(context);
			rateButton.setBackgroundDrawable(null);
			rateButton.setImageResource(android.R.drawable.btn_star);
			rateButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);

			rateButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onItemClicked(item, rateButton);
				}
			});
			addView(rateButton);
			
			break;

		case Pro:
			
			// The Pro, Settings, Facebook and WhatsNew buttons are held only in local variables,
			// and the bar's view tree keeps them reachable.
			final TouchHighlightImageButton proButton = new TouchHighlightImageButton(context);
			proButton.setBackgroundDrawable(null);
			proButton.setImageResource(android.R.drawable.ic_menu_upload);
			proButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);
			proButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onItemClicked(item, proButton);
				}
			});
			addView(proButton);
			break;
			
			case Settings:
				
				final TouchHighlightImageButton settingsButton = new TouchHighlightImageButton(context);
				settingsButton.setBackgroundDrawable(null);
				settingsButton.setImageResource(android.R.drawable.ic_menu_preferences);
				settingsButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);
				settingsButton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						onItemClicked(item, settingsButton);
					}
				});
				addView(settingsButton);
				break;
				
				case Facebook:
					
					final TouchHighlightImageButton facebookButton = new TouchHighlightImageButton(context);
					facebookButton.setBackgroundDrawable(null);
					facebookButton.setImageResource(android.R.drawable.ic_menu_share);
					facebookButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);
					facebookButton.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							onItemClicked(item, facebookButton);
						}
					});
					addView(facebookButton);
					break;
					
					case WhatsNew:
						
						final TouchHighlightImageButton whatsnewButton = new TouchHighlightImageButton(context);
						whatsnewButton.setBackgroundDrawable(null);
						whatsnewButton.setImageResource(android.R.drawable.ic_menu_recent_history);
						whatsnewButton.setPadding(horizontalPadding,verticalPadding, horizontalPadding, verticalPadding);
						whatsnewButton.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								onItemClicked(item, whatsnewButton);
							}
						});
						addView(whatsnewButton);
						
						
						break;	
						
		// Custom, and any other value without a case, ends up here and adds nothing.
		default:
			break;
		}
	}

	/**
	 * Forwards only the item to the listener, with null as the value, and does nothing when no
	 * listener is set.
	 */
	private void onItemClicked(MenuItem2 item, ImageButton button) {
		if (listener != null) {

			listener.onMenuAction(item, null);
		}
	}

}
