/*
 * One place entry with an id, a name and an address string on top of BaseMode's status and
 * message. ServiceJson returns lists of it for both the area and the driving-school calls.
 */
package com.example.beecardteacher.mode;

public class AreaMode extends BaseMode {
	private String addressId;
	private String addressName;
	private String address;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
