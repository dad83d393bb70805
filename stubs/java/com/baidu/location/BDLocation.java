/*
 * Stand-in for the Baidu location SDK (not served by any registry): a located address.
 */
package com.baidu.location;

public class BDLocation {

	private String addrStr;
	private String city;

	public BDLocation(String addrStr, String city) {
		this.addrStr = addrStr;
		this.city = city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
