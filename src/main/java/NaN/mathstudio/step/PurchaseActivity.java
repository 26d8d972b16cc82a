/*
 * Builds and runs the purchase screen. onCreate lays out a full-width tile for the all-in-one
 * product above a FixedGridView of single-product tiles. Each tile is tagged with its Product and
 * kept in productViews, and most start enabled only while their product is not owned. A tap calls
 * startPurchase, which hands the product to the shared BillingManager; its listener records the
 * purchase in StepAppConfig, disables tiles and resets their images. onActivityResult lets the
 * manager consume billing results first, and onDestroy disposes it.
 */
package nan.mathstudio.step;

import NaN.calc.PaintFactory;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppSettings;
import app.core.Product;
import app.tutorial.BaseActivity;
import nan.billing.util.BillingHelper.LicenseException;

import java.util.ArrayList;
import java.util.List;

import main.common.mathlab.pro.R;

//========================================================
//The purchase window activity
public class PurchaseActivity extends BaseActivity {
	
	/**
	 * Obtained in onCreate from BillingManager.getInstance; onDestroy and onActivityResult check
	 * it for null before use.
	 */
	private BillingManager purchaseManager;
	
	/**
	 * Holds the per-product tiles; it is created in onCreate, and onConfigurationChanged uses it
	 * without a null check.
	 */
	private FixedGridView gridView;
	
	/**
	 * Every tile on the screen, the all-in-one tile included; purchase results walk this list and
	 * read each tile's Product tag.
	 */
	private List<LabelView> productViews;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.purchase_activity);
    	
    	productViews = new ArrayList<LabelView>();
    	purchaseManager = BillingManager.getInstance(this);

        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        // The title goes into rootLayout, while captions, rules and tiles all go into mainLayout.
        LinearLayout rootView = (LinearLayout)findViewById(R.id.rootLayout);
        headerEnabled = false;
        addTitle(Translator.translate("Zakupy"),
        		rootView, rootView);

        // One LayoutParams instance is shared by both captions and the all-in-one tile, so
        // changing it changes all three.
        LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.gravity = Gravity.CENTER;
        
        //All in one
		TextView allCaption = new TextView(
			this.getApplicationContext());
		// Orange marks the all-in-one section; the same colour is used for its rule and its tile
		// text.
		allCaption.setTextColor(Color.rgb(232, 78, 15));
		allCaption.setGravity(Gravity.CENTER_HORIZONTAL);
		allCaption.setTypeface(null, Typeface.BOLD);
		allCaption.setLayoutParams(labelLayoutParams);
		allCaption.setTextSize(PaintFactory.dpToPxFloat(19));
		allCaption.setPadding(0, PaintFactory.dpToPx(10), 0, PaintFactory.dpToPx(3));				
		allCaption.setText(Translator.translate("Wszystko w jednym"));
		mainLayout.addView(allCaption);
        
        // A 1dp-high rule in the accent colour, inset 10dp on each side; its LayoutParams are
        // reused by the second rule below.
        View simpleShoppingAllView = new View(this.getApplicationContext());
        simpleShoppingAllView.setPadding(PaintFactory.dpToPx(10),
		    PaintFactory.dpToPx(100), PaintFactory.dpToPx(10), PaintFactory.dpToPx(100));
       LinearLayout.LayoutParams shoppingAllLayoutParams = new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.FILL_PARENT,
               PaintFactory.dpToPx(1));
                shoppingAllLayoutParams.setMargins(PaintFactory.dpToPx(10), 0, PaintFactory.dpToPx(10), 0);
               simpleShoppingAllView.setLayoutParams(shoppingAllLayoutParams);
               simpleShoppingAllView.setBackgroundColor(Color.rgb(232, 78, 15));
               mainLayout.addView(simpleShoppingAllView);
                
				LabelView allView = new LabelView(getApplicationContext(), true);
				// The tile is clickable only while the all-in-one product is not owned; a
				// successful purchase disables it.
				allView.setEnabled(!AppSettings.getBilling().isPurchased(Product.All));
				allView.setTextAndColor(Translator.translate(""), Color.rgb(232, 78, 15));
				// setMinimumHeight takes raw pixels, unlike the dp-converted paddings around it.
				allView.setMinimumHeight(84);
        		allView.setImageAndSelectedImage(getImageResource(Product.All));
        		allView.setLayoutParams(labelLayoutParams);
        		allView.setPadding(PaintFactory.dpToPx(3), PaintFactory.dpToPx(10),
			        PaintFactory.dpToPx(3), PaintFactory.dpToPx(15));			
                // The tag is read back as a Product when images are reset after a purchase.
                allView.setTag(Product.All);
	    		productViews.add(allView);

                allView.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						try {
							// A LicenseException from the billing manager is only printed; the
							// tile stays as it was.
							startPurchase(Product.All, v);
						} catch (LicenseException e) {
							e.printStackTrace();
						}
					}
			     });
			     
        //---------------------------------------------------------------
                mainLayout.addView(allView);
	        TextView remainingCaption = new TextView(
			this.getApplicationContext());
		// The second section uses a blue-violet caption and a blue rule for the individual
		// products.
		remainingCaption.setTextColor(Color.rgb(115, 123, 207));
		remainingCaption.setGravity(Gravity.CENTER_HORIZONTAL);
		remainingCaption.setTypeface(null, Typeface.BOLD);
		remainingCaption.setLayoutParams(labelLayoutParams);
		remainingCaption.setTextSize(PaintFactory.dpToPxFloat(16));
		remainingCaption.setPadding(0, PaintFactory.dpToPx(15), 0, PaintFactory.dpToPx(3));				
		remainingCaption.setText(Translator.translate("Pozostałe dostępne opcje:"));
		mainLayout.addView(remainingCaption);
        
        View simpleShoppingView = new View(this.getApplicationContext());
        simpleShoppingView.setPadding(PaintFactory.dpToPx(10),
		    PaintFactory.dpToPx(100), PaintFactory.dpToPx(10), PaintFactory.dpToPx(100));
               simpleShoppingView.setLayoutParams(shoppingAllLayoutParams);
               simpleShoppingView.setBackgroundColor(Color.BLUE);				
               mainLayout.addView(simpleShoppingView);

		gridView = new FixedGridView(getApplicationContext());
		
	    // The landscape column count is width over height times three, truncated: 1280x800 gives
	    // 1.6 × 3 = 4.8, so 4 columns; portrait uses 3. onConfigurationChanged repeats this rule.
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
        // Checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	
            //change the number of columns in theorems view
            int numColumns = (int) ((float)metrics.widthPixels / (float)metrics.heightPixels * 3.0f);
            
            gridView.setColumnCount(numColumns);
        }
        else {
        	gridView.setColumnCount(3);            	
        }
		
		gridView.setVerticalPadding(PaintFactory.dpToPx(15));		
		gridView.setPadding(PaintFactory.dpToPx(7), PaintFactory.dpToPx(5),
			PaintFactory.dpToPx(3), PaintFactory.dpToPx(5));
		// Weight 1 lets the grid take the height left below the captions and rules.
		gridView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		
		mainLayout.addView(gridView);
		
		//No ads
        LabelView adView = new LabelView(getApplicationContext(), false);
		productViews.add(adView);
        adView.setTextAndColor(Translator.translate("Brak reklam"), Color.rgb(115, 123, 207));
        adView.setMinimumHeight(84);
		adView.setImageAndSelectedImage(getImageResource(Product.Ads));
		adView.setTag(Product.Ads);	
		// Unlike the other tiles, enablement here follows hasPremium rather than this product's
		// own purchased state.
		adView.setEnabled(AppSettings.getBilling().hasPremium());
		
        adView.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				try {
					startPurchase(Product.Ads, v);
				} catch (LicenseException e) {
					e.printStackTrace();
				}
			}
		});
		// Tiles enter the grid in the order they are added: no ads, geometry, quadratic,
		// equations, linear, vectors.
		gridView.addView(adView);
		
		//==============================================		
		//Geometry Solver
        LabelView geometryView = new LabelView(getApplicationContext(), false);
		productViews.add(geometryView);
        // " PRO" is appended after translation, so it appears unchanged in every language.
        geometryView.setTextAndColor(Translator.translate("Geometria") + " PRO", Color.rgb(232, 78, 15));
        geometryView.setMinimumHeight(84);
		geometryView.setImageAndSelectedImage(getImageResource(Product.GeometrySolver));
		geometryView.setTag(Product.GeometrySolver);	
		// Each remaining product tile follows the same pattern: enabled until owned, tagged with
		// its Product, and a tap starts its purchase.
		geometryView.setEnabled(!AppSettings.getBilling().isPurchased(Product.GeometrySolver));
		
		geometryView.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				try {
					startPurchase(Product.GeometrySolver, v);
				} catch (LicenseException e) {
					e.printStackTrace();
				}
			}
		});		
		gridView.addView(geometryView);

		//==============================================		
		//Quadratic Function
        LabelView quadraticView = new LabelView(getApplicationContext(), false);
		productViews.add(quadraticView);
        quadraticView.setTextAndColor(Translator.translate("Funkcja kwadratowa") + " PRO", Color.rgb(137, 42, 129));
        quadraticView.setMinimumHeight(84);
		quadraticView.setImageAndSelectedImage(getImageResource(Product.QuadraticFunction));
		quadraticView.setTag(Product.QuadraticFunction);	
		quadraticView.setEnabled(!AppSettings.getBilling().isPurchased(Product.QuadraticFunction));
		
		quadraticView.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				try {
					startPurchase(Product.QuadraticFunction, v);
				} catch (LicenseException e) {
					e.printStackTrace();
				}
			}
		});
       gridView.addView(quadraticView);

		//==============================================		
		//Equations
        LabelView equationsView = new LabelView(getApplicationContext(), false);
		productViews.add(equationsView);
        equationsView.setTextAndColor(Translator.translate("Układ równań") + " PRO", Color.rgb(181, 30, 30));
		equationsView.setEnabled(!AppSettings.getBilling().isPurchased(Product.Equations));
		equationsView.setTag(Product.Equations);	
        equationsView.setMinimumHeight(84);
		equationsView.setImageAndSelectedImage(getImageResource(Product.Equations));
		
		equationsView.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				try {
					startPurchase(Product.Equations, v);
				} catch (LicenseException e) {
					e.printStackTrace();
				}
			}
		});
		gridView.addView(equationsView);

		//==============================================		
		//Linear Function
        LabelView linearView = new LabelView(getApplicationContext(), false);
		productViews.add(linearView);
        linearView.setTextAndColor(Translator.translate("Funkcja liniowa") + " PRO", Color.rgb(0, 111, 87));
        linearView.setMinimumHeight(84);
		linearView.setImageAndSelectedImage(getImageResource(Product.LinearFunction));
		linearView.setEnabled(!AppSettings.getBilling().isPurchased(Product.LinearFunction));
		linearView.setTag(Product.LinearFunction);	
		linearView.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				try {
					startPurchase(Product.LinearFunction, v);
				} catch (LicenseException e) {
					e.printStackTrace();
				}
			}
		});
		gridView.addView(linearView);
				
		//==============================================		
		//Analytic geometry (vector)
        LabelView vectorView = new LabelView(getApplicationContext(), false);
		productViews.add(vectorView);
        vectorView.setTextAndColor(Translator.translate("Wektory") + " PRO", Color.rgb(0, 160, 219));
        vectorView.setMinimumHeight(84);
		vectorView.setImageAndSelectedImage(getImageResource(Product.AnalyticGeometry));
		vectorView.setEnabled(!AppSettings.getBilling().isPurchased(Product.AnalyticGeometry));
		vectorView.setTag(Product.AnalyticGeometry);	
		vectorView.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				try {
					startPurchase(Product.AnalyticGeometry, v);
				} catch (LicenseException e) {
					e.printStackTrace();
				}
			}
		});	
		gridView.addView(vectorView);				
	}
    

	//no product images are used
	private int getImageResource(Product appType) {
		// Every product maps to the same placeholder, so each image refresh after a purchase
		// passes it to every tile.
		return R.drawable.presentation_placeholder;
	}
    
    //Make a purchase
    private void startPurchase(final Product product, final View purchaseCallbackView) throws LicenseException{
    	
    	// Billing is handed to the shared manager; the listener keeps the tapped view, so a
    	// success disables exactly that tile.
    	purchaseManager.purchase(this, product, new BillingManager.PurchaseListener() {
			
			@Override
			public void onPurchaseResult(ApplicationEntry result) {
				
				// A null result ends handling with no message and no change of state.
				if(result == null)
					return;
				
				Context context = getApplicationContext();
				
				if(result.isSuccess()){
					
					// Disabling the tapped tile stops the same product from being bought again
					// from this screen.
					purchaseCallbackView.setEnabled(false);
					Toast toast = Toast.makeText(
						context, 
						Translator.translate(
						        "Dziękujemy za zakup nowych funkcjonalności. Wymagany jest restart aplikacji!"), 
								Toast.LENGTH_LONG);
					toast.show(); 
					
					// Every branch records the product with StepAppConfig. Ads and All also call
					// unlockPro; only All disables every tile, while the others leave the
					// remaining tiles clickable. Each branch then resets every tile's image from
					// its tag.
					switch (result.getType()) {
						case Ads:
	                        //register the purchase and unlock pro functionality
							StepAppConfig.addPurchasedProduct(result.getType());
		                    StepAppConfig.unlockPro();
		                    
		                    //Execute product image change
		            		for(LabelView view : productViews)
		                    	view.setImageAndSelectedImage(
		                    			getImageResource((Product)view.getTag()));
							break;
							
						case All:
	                        //All products were purchased
							StepAppConfig.addPurchasedProduct(result.getType());

	                        //unlock pro functionality
		                    StepAppConfig.unlockPro();
		                    
		                    //Execute product image change
		            		for(LabelView view : productViews) {
		            			// Every tile, including ones already owned, ends up unclickable.
		            			view.setEnabled(false);
		                    	view.setImageAndSelectedImage(
		                    			getImageResource((Product)view.getTag()));		            			
		            		}
							break;
							
						default:
	                        //A product selected by the user was purchased
							StepAppConfig.addPurchasedProduct(result.getType());
							
		                    //Execute product image change
		            		for(LabelView view : productViews)
		                    	view.setImageAndSelectedImage(
		                    			getImageResource((Product)view.getTag()));
					}
				} else {					
					// A failure without a message is silent; the tile stays enabled, so the
					// purchase can be tried again.
					if(result.getMessage() != null){
						//show error
						Toast toast = Toast.makeText(context, result.getMessage(), 
										Toast.LENGTH_LONG);
						toast.show();
					}		
				}
			}
		});			
    }
    
    @SuppressWarnings("deprecation")
    @Override
	public void onConfigurationChanged(final Configuration newConfig) {

	    super.onConfigurationChanged(newConfig);
	    
		// Recomputes the columns with the same rule as onCreate, so rotation reflows the tiles.
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
        // Checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //change the number of columns in theorems view
            int numColumns = (int) ((float)metrics.widthPixels / (float)metrics.heightPixels * 3.0f);
            
            gridView.setColumnCount(numColumns);
        }
        else {
        	gridView.setColumnCount(3);            	
        }
	}
    
	@Override
    protected void onDestroy() {
		// dispose is static and is called only when this activity obtained the manager;
		// super.onDestroy runs whether or not dispose throws a LicenseException.
		if(purchaseManager != null)	
			try {
				BillingManager.dispose();
			} catch (LicenseException e) {
				e.printStackTrace();
			}
		super.onDestroy();		
    }
	
	@Override
	protected void onActivityResult(int requestCode, 
		int resultCode, Intent data) {
		// Without a manager, results go straight to the base class.
		if(purchaseManager == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		// The manager sees each result first and returns true when it consumed it; otherwise the
		// base class handles it.
		if(!purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}	
}
