/*
 * Holds the choices made while placing an order (reservation, coupon, service city, store and
 * bill) in one lazily created shared instance. Screens fetch it with getInstance. clearInstance
 * drops it, so the next getInstance starts again from fresh empty objects.
 */
package com.cybelor.auto11.base.context;

import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.entity.ServiceCityInfo;
import com.cybelor.auto11.base.entity.StoreInfo;

/**
 * 下单页面缓存方法类， 单例模式 注意当下单页面finish时，务必调用 clearInstance()方法销毁
 * 
 * 
 */
public class BookingDataManager {

	/**
	 * Created on the first getInstance call and reset to null by clearInstance.
	 */
	private static BookingDataManager instance = null;

	private BillInfo billInfo;

	/**
	 * 选择的预约信息
	 */
	private ReservationInfo_V2 reservation = new ReservationInfo_V2();

	/**
	 * 选择的优惠券信息
	 */
	private CouponInfo coupon = new CouponInfo();

	/**
	 * 选中的城市信息
	 */
	private ServiceCityInfo serviceCity = new ServiceCityInfo();

	/**
	 * 选择的门店信息
	 */
	private StoreInfo store = new StoreInfo();

	public static BookingDataManager getInstance() {
		if (instance == null) {
			instance = new BookingDataManager();
		}

		return instance;
	}

	private BookingDataManager() {

	}

	public void setReservation(ReservationInfo_V2 info) {
		this.reservation = info;
	}

	public ReservationInfo_V2 getReservation() {
		// Replaces a null set through setReservation with an empty object, so callers never
		// receive null.
		if (reservation == null) {
			reservation = new ReservationInfo_V2();
		}
		return reservation;
	}

	public static void clearInstance() {
		// Discards every stored choice at once; references already held to the old instance keep
		// its data.
		instance = null;
	}

	/**
	 * 设置订单呢信息
	 */
	public void setBillInfo(BillInfo billInfo) {
		this.billInfo = billInfo;
	}

	/**
	 * 获取优惠券
	 */
	public CouponInfo getCoupon() {
		// Starts as an empty CouponInfo; no setter replaces it, so callers fill in the returned
		// object.
		return coupon;
	}

	/**
	 * 获取服务城市
	 */
	public ServiceCityInfo getServiceCity() {
		return serviceCity;
	}

	/**
	 * 获取门店
	 */
	public StoreInfo getStore() {
		return store;
	}

	public void setStore(StoreInfo mStoreInfo) {
		this.store = mStoreInfo;
	}

}
