package com.telvovan.data.model.health_information;

/**
 * Holds one name and content pair. Both stay null until assigned.
 */
public class HealthPersonInfoListViewItemBean {
	public String name;
	public String content;
}
