/*
 * Collects the login response, with the header code and message alongside the user's profile
 * fields. Every field has a setter, but only code, message, id, tokenId and name can be read back,
 * so the remaining profile values stay inside this object.
 */
package com.zalmerix.bean;

/**
 * 登录返回：报文头code、message，及webUser的属性
 */
public class LoginBean {

	/**
	 * Result code from the response header, compared as text by callers.
	 */
	private String code;
	private String message;
	private String id;
	private String idType;
	private String email;
	/**
	 * Session token returned on login.
	 */
	private String tokenId;
	private String name;
	private String gender;
	private String genderType;
	private String province;
	private String city;
	private String industry;
	private String workTime;
	private String workTimeType;
	private String mobile;
	private String card;
	private String company;
	private String companyAddress;
	private String taxId;
	private String expert;
	private String expertType;
	private String member;
	private String memberType;

	/**
	 * Gives the header result code, which callers check to tell whether the login succeeded.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Token that later requests send as the tokenId parameter.
	 */
	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGenderType(String genderType) {
		this.genderType = genderType;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public void setWorkTimeType(String workTimeType) {
		this.workTimeType = workTimeType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public void setTaxId(String taxId) {
		this.taxId = taxId;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public void setExpertType(String expertType) {
		this.expertType = expertType;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
}
