/*
 * Starts background product requests through one shared instance: a detail lookup by product code
 * and a paged list of recommended products. Each method registers its URL on the handler, then
 * builds a DataAsyncTask that puts its arguments into a JSON body. The body is wrapped with the
 * package head from PackageHeadManager and executed through the handler's loading task, with a
 * parser that maps the response to entity objects. Tasks are started on
 * AsyncTask.THREAD_POOL_EXECUTOR before they are returned. When an SAException is thrown, the
 * result is null and the error is recorded through applyErrorMessage(e, 1).
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.BoutiqueProductInfo;
import com.cybelor.auto11.base.entity.ProductDetailInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductApi {
	/**
	 * Created eagerly when the class loads, so getInstance hands out this object.
	 */
	private static ProductApi instance = new ProductApi();

	private ProductApi() {
	}

	public static ProductApi getInstance() {
		if (instance == null) {
			instance = new ProductApi();
		}
		return instance;
	}

	/**
	 * 依据商品Code查询商品详情
	 * 
	 */
	public DataAsyncTask<Void, Void, ProductDetailInfo> getProductDetail(
			final PackageHeadManager headManager, final String productCode,
			final DataProcessHandler<Void, Void, ProductDetailInfo> handler) {
		// Registered before the task starts, because executeRequest looks up the loading task on
		// the handler from the worker thread.
		handler.createLoadingTask(ApiUrls.getProductDetailUrl);
		DataAsyncTask<Void, Void, ProductDetailInfo> productDetailTask = new DataAsyncTask<Void, Void, ProductDetailInfo>(
				handler) {

			@Override
			protected ProductDetailInfo doInBackground(Void... params) {
				return executeRequest(params);
			}

			protected ProductDetailInfo executeRequest(Void... params) {
				ProductDetailInfo result = null;
				try {
					BaseResponseHandler respHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object obj) throws SAException {
							return parseProductDetail(obj);
						}
						
						public ProductDetailInfo parseProductDetail(Object obj)
								throws SAException {

							// The whole response must be a JSONObject. Any other type fails the
							// cast with ClassCastException, which the SAException catch below does
							// not handle.
							ProductDetailInfo result = JsonUtils
									.parseObject(ProductDetailInfo.class,
											(JSONObject) obj);
							return result;
						}
					};
					JSONObject reqData = new JSONObject();
					try {
						// org.json drops a key when put is given null, so a null productCode sends
						// no ProductCode entry.
						reqData.put("ProductCode", productCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = (ProductDetailInfo) handler.getLoadingTask().execute(
							RequestPackager.wrap(headManager.getPackageHead(), reqData),
							respHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		productDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return productDetailTask;
	}

	/**
	 * 获得推荐列表数据
	 * 
	 */
	public DataAsyncTask<Void, Void, List<BoutiqueProductInfo>> getBoutiqueProducts(
			final PackageHeadManager headManager, final int start,
			final int length,
			final DataProcessHandler<Void, Void, List<BoutiqueProductInfo>> handler) {
		// Registers the promotion list URL; the body carries the paging values Start and Length.
		handler.createLoadingTask(ApiUrls.getPromotionProductsListUrl);
		DataAsyncTask<Void, Void, List<BoutiqueProductInfo>> brandProductsTask = new DataAsyncTask<Void, Void, List<BoutiqueProductInfo>>(
				handler) {
			@Override
			protected List<BoutiqueProductInfo> doInBackground(Void... params) {
				return executeRequest(params);
			}

			protected List<BoutiqueProductInfo> executeRequest(Void... params) {
				List<BoutiqueProductInfo> result = null;
				try {
					BaseResponseHandler respHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object obj) throws SAException {
							return parseBoutiqueProducts(obj);
						}
						
						public List<BoutiqueProductInfo> parseBoutiqueProducts(
								Object obj) throws SAException {

							// Reads the array under the "Products" key and maps each element to a
							// BoutiqueProductInfo.
							List<BoutiqueProductInfo> result = JsonUtils
									.parseList(BoutiqueProductInfo.class,
											"Products",
											obj);
							return result;
						}
					};
					JSONObject reqData = new JSONObject();
					try {
						// Both values are sent exactly as given and are not range-checked here;
						// for example, start 20 and length 10 go out as Start 20 and Length 10.
						reqData.put("Start", start);
						reqData.put("Length", length);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Blocks the worker thread until the loading task returns the parsed list,
					// which is cast back to the list type.
					result = (List<BoutiqueProductInfo>) handler.getLoadingTask().execute(
							RequestPackager.wrap(headManager.getPackageHead(), reqData),
							respHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// The thread pool lets this request run in parallel with other AsyncTasks instead of
		// queuing behind them.
		brandProductsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return brandProductsTask;
	}
}
