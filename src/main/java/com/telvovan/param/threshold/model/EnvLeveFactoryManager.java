/*
 * Maps a model class to its shared singleton, grades pValue with it and returns that same
 * instance, so each call overwrites the results of earlier calls for that type. Matching is by
 * fully qualified class name against the four model classes; any other class returns null without
 * grading.
 */
package com.telvovan.param.threshold.model;

public class EnvLeveFactoryManager
{
	public static EnvLevelModel getFactory(Class pClass,float pValue)
	{
		// pClass must not be null, or getName throws NullPointerException.
		String className = pClass.getName();
		EnvLevelModel _EnvLevelModel = null;
		if(className.equals(TemperatureModle.class.getName()))
		{
			_EnvLevelModel = TemperatureFactory.getInstance(pValue);
			_EnvLevelModel.processByValue(pValue);
		}else if(className.equals(HeartRateModle.class.getName())){
			_EnvLevelModel = HeartRateFactory.getInstance(pValue);
			_EnvLevelModel.processByValue(pValue);
		}else if(className.equals(Spo2Modle.class.getName())){
			_EnvLevelModel = Spo2Factory.getInstance(pValue);
			_EnvLevelModel.processByValue(pValue);
		}else if(className.equals(ResModle.class.getName())){
			_EnvLevelModel = ResFactory.getInstance(pValue);
			_EnvLevelModel.processByValue(pValue);
		}
		return _EnvLevelModel;
	}
	/**
	 * The nested factories ignore pValue and only forward to each model's getInstance.
	 */
	private static class TemperatureFactory
	{
		private static TemperatureModle getInstance(float pValue)
		{
			return TemperatureModle.getInstance();
		}
	}
	private static class HeartRateFactory
	{
		private static HeartRateModle getInstance(float pValue)
		{
			return HeartRateModle.getInstance();
		}
	}
	private static class Spo2Factory
	{
		private static Spo2Modle getInstance(float pValue)
		{
			return Spo2Modle.getInstance();
		}
	}
	private static class ResFactory
	{
		private static ResModle getInstance(float pValue)
		{
			return ResModle.getInstance();
		}
	}
}
