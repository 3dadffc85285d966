/*
 * Runs in-app purchasing for whichever store marketType selects: IabHelper for google, NIAPHelper
 * for naver. initIap must be called first, since it stores the Context that save and updateUI rely
 * on. It then starts an async setup whose callbacks load ownership and price. Every path that
 * confirms a purchase funnels into success, which sets the "isFull" flag in the "option"
 * preferences and then updateUI. updateUI rewrites the shared static price and, when the stored
 * context is the store activity, asks it to refresh.
 */
package com.mitalio.mousekit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.naver.android.appstore.iap.InvalidProduct;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Product;
import com.naver.iap.NIAPUtils;
import com.mitalio.mousekit.R;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;

import java.util.ArrayList;
import java.util.List;

public class StoreManager implements NIAPHelper.OnInitializeFinishedListener  {
	/**
	 * Request code passed to launchPurchaseFlow; mHelper.handleActivityResult later recognises the
	 * purchase result by it.
	 */
	static final int	RC_REQUEST					= 10001;


	public final static int	RC_NAVER_IAB			= 1;
	public static final String base64EncodedPublicKey_naver = "YOUR_NAVER_PUBLIC_KEY" ;
	public static final String	NAVER_APP_ID			= "YOUR_NAVER_APP_ID";
	public static final String	NAVER_APP_CODE			= "YOUR_NAVER_APP_CODE";
	public static final String NAVER_PRODUCT_CODE = "1000009738" ;
	public static final String PRODUCT_KEY = "mouse_kit_pro" ;
	
	

	public static final String	base64EncodedPublicKey_google	= "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	private static StoreManager	singleton;
	/**
	 * Static and read by every branch in this class and by IabProducts, so it must be set before
	 * initIap.
	 */
	public static MarketType					marketType						= MarketType.google;
	/**
	 * Display text shared with the UI. It is overwritten by the inventory query, by
	 * applyProductPrice, and by updateUI once the full version is owned.
	 */
	public static String price = "Loading.." ;
	private Context context = null;
	private IabHelper mHelper = null; 
	private NIAPHelper mNIAPHelper = null;
	/**
	 * Counts the first of the two Naver query answers; see readyToUpdateUI.
	 */
	private boolean mNIAPHalfLoaded = false ; 
	
	

	public enum MarketType {
		google, naver
	}

	/**
	 * Lazily creates one shared instance. The Naver helper is registered against this instance, so
	 * callers should use it rather than constructing their own.
	 */
	public static StoreManager getInstance() {
		if (singleton == null)
			singleton = new StoreManager();
		return singleton;
	}

	/**
	 * The context is kept and later used to read preferences and to detect the store activity in
	 * updateUI.
	 */
	public void initIap(Context context) {
		this.context = context ;
		if (marketType == MarketType.google) {

			mHelper = new IabHelper(context, base64EncodedPublicKey_google);
			mHelper.enableDebugLogging(false);

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.d("GIAP", "Problem setting up In-app Billing: " + result);
					}
					Log.i("GIAP", result.getMessage());

					// mHelper is null once destroyIap has run, which can happen before this async
					// callback fires.
					if (mHelper != null) {
						Log.d("GIAP", "Setup successful. Querying inventory.");
						ArrayList<String> additionalSkuList = new ArrayList<String>();
						additionalSkuList.add("mouse_kit_pro");
						// Asks for SKU details as well as purchases, so the listener can read a
						// price for a user who does not own the product.
						mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
					}
				}
			});
		}

		else if (marketType == MarketType.naver) {
			Log.i("STORE", "NIAHelper initialized");

			mNIAPHelper = new NIAPHelper(context, base64EncodedPublicKey_naver);

			// Passing the singleton as the listener routes the result to this class's onSuccess or
			// onFail below.
			mNIAPHelper.initialize(getInstance());

		}

	}

	/**
	 * Google purchase result. It arrives only after onActivityResult forwards the result to
	 * mHelper.handleActivityResult.
	 */
	IabHelper.OnIabPurchaseFinishedListener	mPurchaseFinishedListener	= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				Log.i("GIAP", "OnIabPurchase Fail");
				return;
			}

			else if (result.isSuccess()) {
				success();
			}
		}
	};

	/**
	 * Ownership check after setup: an owned SKU_FULL_VERSION marks the full version through
	 * success. Otherwise the store price is stored and the UI is refreshed.
	 */
	IabHelper.QueryInventoryFinishedListener	mGotInventoryListener		= new IabHelper.QueryInventoryFinishedListener() {

																				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
																					if (mHelper == null)
																						return;

																					if (result.isFailure()) {
																						Log.i("GIAP", "Failed to query inventory: " + result);
																						return;
																					}

																					Log.d("GIAP", "Query inventory was successful.");


																					Purchase premiumPurchase = inventory.getPurchase(IabProducts.SKU_FULL_VERSION);



																					if (premiumPurchase != null) {
																						success();
																						Log.d("GIAP", "User is PRO");
																					}
																					else {
																						price = inventory.getSkuDetails(IabProducts.SKU_FULL_VERSION).getPrice() ; 
																						updateUI();
																						Log.d("GIAP", "User is NOT PRO");
																					}
																					Log.d("GIAP", "Query inventory finished.");
																				}
																			};

	/**
	 * Releases only the helper of the current market type, then nulls it so late callbacks return
	 * early.
	 */
	public void destroyIap() {
		if (marketType == MarketType.google) {
			if (mHelper != null)
				mHelper.dispose();
			mHelper = null;
		}

		else if (marketType == MarketType.naver) {
			if (getInstance().mNIAPHelper != null) {
				getInstance().mNIAPHelper.terminate();
				getInstance().mNIAPHelper = null;
			}
		}
	}

	/**
	 * save must come before updateUI, because updateUI reads "isFull" to decide whether to replace
	 * price.
	 */
	private void success() {
		save();
		updateUI();
	}

	/**
	 * Writes to the "option" file, not to the IabProducts file; isFullVersion reads only this
	 * flag.
	 */
	private void save() {
		SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("isFull", true);
		edit.apply();
	}

	public static boolean isFullVersion(Context now_context) {
		SharedPreferences pref = now_context.getSharedPreferences("option", Context.MODE_PRIVATE);
		return pref.getBoolean("isFull", false);
	}

	/**
	 * When the full version is missing, shows a buy message and opens the store activity; either
	 * way it returns the flag.
	 */
	public static boolean checkIsFullVersion(Context now_context) {
		boolean isFull = isFullVersion(now_context);
		if (!isFull) {
			PopupMessageManager.popupMessageWithString(now_context, R.string.buy_full);
			Intent intent = new Intent(now_context, Activity_Option_Info_Store.class);
			now_context.startActivity(intent);
		}
		return isFull;
	}


	/**
	 * When the helper does not claim the result, the UI is refreshed anyway.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (marketType == MarketType.google) {
			Log.d("GIAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
			if (mHelper == null)
				return;

			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				updateUI();
			}
			else {
				Log.d("GIAP", "onActivityResult handled by IABUtil.");
			}
		}

		else if (marketType == MarketType.naver) {
			if (!mNIAPHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.d("DEBUG", "NIAPHelper does not handle onActivityResult");
				updateUI();
			} else {
				Log.d("DEBUG", "NIAP Helper handles onActivityResult");
			}
		}

	}

	/**
	 * For google the result comes back through onActivityResult. For naver it comes to the inline
	 * listener.
	 */
	public void purchase(Activity context) {
		synchronized (context) {
			if (marketType == MarketType.google) {
				Log.d("GIAP", "Upgrade button clicked; launching purchase flow for upgrade.");
				mHelper.launchPurchaseFlow(context, IabProducts.SKU_FULL_VERSION, RC_REQUEST, mPurchaseFinishedListener, "purchasing");
			}

			else if (marketType == MarketType.naver) {
				mNIAPHelper.requestPayment(context,  NAVER_PRODUCT_CODE, PRODUCT_KEY, 100,
						new NIAPHelper.RequestPaymentListener() {
					@Override
					public void onSuccess(com.naver.android.appstore.iap.Purchase purchase) {
						success();
						Log.i("STORE","Success");
					}

					@Override
					public void onCancel() {

						Log.i("STORE","Canceled");
					}

					@Override
					public void onFail(NIAPHelperErrorType aNiapHelperErrorType) {
						// A product the store says is already owned is treated like a completed
						// purchase.
						if (aNiapHelperErrorType == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED) {
							success();
						}
						Log.i("STORE Purchase Fail", aNiapHelperErrorType.getErrorDetails() + " : " + aNiapHelperErrorType.getErrorCode());

					}

				});

			}
		}
	}

	/**
	 * Naver initialization failed; the user is shown a prompt to install the store app.
	 */
	@Override
	public void onFail(NIAPHelperErrorType aNiapHelperErrorType) {

		Log.i("STORE Listener", aNiapHelperErrorType.getErrorDetails());
		PopupMessageManager.popupMessageWithString(context, R.string.please_naver_install);
		
	}

	/**
	 * Starts two independent async queries, for product prices and for the purchase.
	 * readyToUpdateUI lets updateUI run once both of the callbacks that call it have answered.
	 */
	@Override
	public void onSuccess() {

		if (mNIAPHelper != null) {
			mNIAPHelper.getProductDetailsAsync(IabProducts.makeProductKeyList(), new NIAPHelper.GetProductDetailsListener() {

				@Override
				public void onSuccess(List<Product> products, List<InvalidProduct> invalidProducts) {
					Log.i("STORE", products.size() + " 개의 아이템을 가져왔어요!");
					applyProductPrice(products);
					if (readyToUpdateUI() ) updateUI(); 
				}

				@Override
				public void onFail(NIAPHelperErrorType aNiapHelperErrorType) {
					Log.i("STORE", "상품 로딩 실패ㅠ");
				}
			});

			Log.i("getPurchasesAsync", "Start");
			mNIAPHelper.getSinglePurchaseAsync(NAVER_PRODUCT_CODE, new NIAPHelper.GetSinglePurchaseListener() {

				@Override
				public void onSuccess(com.naver.android.appstore.iap.Purchase purchase) {


					// Stores ownership in the IabProducts file under the product-code key; the
					// "isFull" flag is not touched here.
					IabProducts.saveIabProduct(context, NAVER_PRODUCT_CODE);
					Log.i("STORE", purchase.getProductCode() + " 구매를 가져왔어요!");

					if (readyToUpdateUI() ) updateUI(); 
				}

				@Override
				public void onFail(NIAPHelperErrorType aNiapHelperErrorType) {
					Log.i("STORE Purchase", aNiapHelperErrorType.getErrorDetails());
					if (readyToUpdateUI() ) updateUI(); 
				}
			});

			Log.i("getPurchasesAsync", "End");
		}

	}

	/**
	 * An empty list sets the price to a login prompt. Otherwise the price is taken from the
	 * product whose code matches the Naver form of SKU_FULL_VERSION; if none matches, price keeps
	 * its old value.
	 */
	private void applyProductPrice(List<Product> aProductDetailList) {

		if (aProductDetailList.size() == 0 ) {
			price = "Login Please.."  ;
			return ;
		}		
		for (Product product : aProductDetailList) {

			if (product.getProductCode().equals(NIAPUtils.convertToNaverSku(IabProducts.SKU_FULL_VERSION))) {
				price = "₩ " + product.getProductPrice()   ;
			}
		}
	}
	
	// Returns true only on the second call, i.e. once both Naver queries have answered.
	private boolean readyToUpdateUI () {
		if (mNIAPHalfLoaded == false) {
			mNIAPHalfLoaded = true ; 
			return false ; 
			} else {
				return true ; 
			}
		
	}
	

	/**
	 * Owning the full version replaces whatever price was loaded with the already-full text before
	 * the store activity is told to update.
	 */
	private void updateUI() {
		Log.i("STORE","UI 업데이트 완료") ;
		if (isFullVersion(context)) {
			price = context.getString(R.string.already_full) ; 
		} 
		Log.i("price", price) ;
		if (getInstance().context instanceof Activity_Option_Info_Store) {
			((Activity_Option_Info_Store)  getInstance().context).update();
		}
	}
	
}
