package com.telvovan.bean;

/**
 * The signed-in family member of the older screens: the account token, the profile and the head
 * image (its server address and the local file).
 */
public class Family {

	private String familyId;
	private String name;
	private int sex;
	private String birthday;
	private int height;
	private int weight;
	private String imageAddr;
	private String imageName;

	public Family(String familyId, String name, int sex, String birthday, int height, int weight,
			String imageAddr, String imageName) {
		this.familyId = familyId;
		this.name = name;
		this.sex = sex;
		this.birthday = birthday;
		this.height = height;
		this.weight = weight;
		this.imageAddr = imageAddr;
		this.imageName = imageName;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getHeight() {
		return height;
	}

	public int getWeight() {
		return weight;
	}

	public String getImageAddr() {
		return imageAddr;
	}

	public void setImageAddr(String imageAddr) {
		this.imageAddr = imageAddr;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
