/*
 * Keeps violation-query records in memory as two lists, remote and local, loaded once from
 * CarViolationPrefs when the shared instance is created. Callers read and change the public lists
 * or use the helpers, then call save to write both lists back. clearAll wipes storage and drops
 * the instance, so the next getInstance reloads. Indexes run across both lists as one sequence,
 * remote entries before local ones.
 */
package com.cybelor.auto11.base.context;

import android.content.Context;
import android.util.Log;

import com.cybelor.auto11.base.cache.CarViolationPrefs;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.CarTicketInfo;

import java.util.List;

/**
 * 违章查询记录缓存类 单例模式
 * 
 */
public class CarTicketManager {

	private static CarTicketManager instance = null;

	public List<CarTicketInfo> remoteTickets;
	public List<CarTicketInfo> localTickets;

	public static CarTicketManager getInstance(Context context) {
		if (instance == null) {
			instance = new CarTicketManager();
			// The preferences must be opened before the two reads below; the context is used only
			// on this first call.
			CarViolationPrefs.init(context);
			instance.remoteTickets = CarViolationPrefs.getRemoteViolations();
			instance.localTickets = CarViolationPrefs.getLocalViolations();
		}
		return instance;
	}

	public int getTicketCount() {
		if (remoteTickets == null || localTickets == null) {
			// A list is null when its stored JSON could not be parsed; the count is then 0.
			return 0;
		}

		return remoteTickets.size() + localTickets.size();
	}

	public CarTicketInfo getTicket(int index) {
		// Example: with 2 remote and 3 local records, index 3 maps to local position 1.
		if (index >= remoteTickets.size()) {
			return localTickets.get(index - remoteTickets.size());
		}
		return remoteTickets.get(index);
	}

	public CarTicketInfo findTicket(String plateNumber) {
		if (plateNumber == null) {
			Log.e("CarTicketManager", "The input paremeter plateNumber is null!");
			return null;
		}

		if (remoteTickets != null) {
			for (CarTicketInfo ticketInfo : remoteTickets) {
				if (ticketInfo == null) {
					continue;
				}

				// Remote records are searched first, so a plate found in both lists returns the
				// remote record.
				if (plateNumber.equals(ticketInfo.mCarInfo.getmPlateNumber())) {
					return ticketInfo;
				}
			}
		}

		if (localTickets != null) {
			for (CarTicketInfo ticketInfo : localTickets) {
				if (ticketInfo == null) {
					continue;
				}

				if (plateNumber.equals(ticketInfo.mCarInfo.getmPlateNumber())) {
					return ticketInfo;
				}
			}
		}

		return null;
	}

	public void clearAll() {
		CarViolationPrefs.clearViolations();

		// The next getInstance creates a new instance and reloads the now empty lists.
		instance = null;
	}

	public void save() {
		// Both lists are written in full; no change reaches storage until this is called.
		CarViolationPrefs.saveRemoteViolations(remoteTickets);
		CarViolationPrefs.saveLocalViolations(localTickets);
	}

	public void addLocalTicket(String cityName, CarArchiveInfo carInfo) {
		if (localTickets != null) {
			// With more than three entries the oldest is dropped before the append, so this method
			// alone keeps the list at four entries at most.
			if (localTickets.size() > 3) {
				localTickets.remove(0);
			}
			CarTicketInfo ticketInfo = new CarTicketInfo();
			ticketInfo.mCityName = cityName;
			ticketInfo.mCarInfo = carInfo;
			localTickets.add(ticketInfo);
		}
	}

	public void removeLocalTicket(String plateNumber) {
		for (CarTicketInfo ticketInfo : localTickets) {
			if (plateNumber.equals(ticketInfo.mCarInfo.getmPlateNumber())) {
				// Removes only the first record with the plate; the break stops iteration right
				// after the list changes.
				localTickets.remove(ticketInfo);
				break;
			}
		}
	}

	public boolean containsLocalTicket(String plateNumber) {
		if (localTickets != null) {
			for (CarTicketInfo ticketInfo : localTickets) {
				if (ticketInfo.mCarInfo.getmPlateNumber().equals(plateNumber)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsTicket(String plateNumber) {
		if (remoteTickets != null) {
			for (CarTicketInfo ticketInfo : remoteTickets) {
				// Compares the stored plate against the argument, so a null argument simply
				// matches nothing and returns false.
				if (ticketInfo.mCarInfo.getmPlateNumber().equals(plateNumber)) {
					return true;
				}
			}
		}
		if (localTickets != null) {
			for (CarTicketInfo ticketInfo : localTickets) {
				if (ticketInfo.mCarInfo.getmPlateNumber().equals(plateNumber)) {
					return true;
				}
			}
		}
		return false;
	}

}
