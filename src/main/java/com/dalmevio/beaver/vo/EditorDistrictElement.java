package com.dalmevio.beaver.vo;

/**
 * District, region and communities ("region"). count is how many communities may be given (0
 * none, 1 one picked by search, more added one by one); several are joined with ";".
 */
public class EditorDistrictElement extends EditorElement {

	private int count;
	private String district;
	private String region;
	private String community;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}
}
