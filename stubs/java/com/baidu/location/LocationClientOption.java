/*
 * Stand-in for the Baidu location SDK (not served by any registry): location settings, which do
 * not matter since the device's location is not rebuilt.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
