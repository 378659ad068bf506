/*
 * Carries a request outcome as a success flag, a status code and a nested Data holding a patient
 * id and a join time, both kept as plain strings.
 */
package com.telvovan.data.model;

/**
 * 发起开启实时指标检测服务
 */
public class HealthNotifyResult {
	
	
	/**
	 * [实体] (请求结果true/false)
	 */
	public boolean success;
	/**
	 * (状态码)
	 */
	public int code;
	/**
	 * [实体] (返回的数据)
	 */
	public Data data;
	
	
	@Override
	public String toString() {
		return "HealthNotifyResult{" +
				"success=" + success +
				", code=" + code +
				", data=" + data +
				'}';
	}

	/**
	 * A non-static inner class, so each Data instance is tied to an enclosing HealthNotifyResult.
	 */
	public class Data {
		/**
		 * (id)
		 */
		public String patientId;
		/**
		 * (datatime格式2017-02-14 11:35:04)
		 */
		public String joinTime;
		
		@Override
		public String toString() {
			return "Data{" +
					"patientId='" + patientId + '\'' +
					", joinTime='" + joinTime + '\'' +
					'}';
		}
	}
	
}
