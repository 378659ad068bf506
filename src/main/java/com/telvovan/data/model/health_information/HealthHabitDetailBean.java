/*
 * Serializable holder pairing a smoking description with a drinking count, both kept as strings
 * rather than numbers.
 */
package com.telvovan.data.model.health_information;

import java.io.Serializable;

public class HealthHabitDetailBean implements Serializable {
	public String smokeContent;
	public String drinkCount;
}
