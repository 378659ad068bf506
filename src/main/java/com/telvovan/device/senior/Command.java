/*
 * Base for command objects that each forward one fixed COMMAND_ code to an ActionReceiver when
 * executed. Subclasses hand the receiver to this constructor and call doSomething from execute,
 * and the constants are the codes the receiver tells apart.
 */
package com.telvovan.device.senior;

/**
 * 指令抽象类
 */
public abstract class Command {
	public static final int COMMAND_START_MEASURE=0;
	public static final int COMMAND_STOP_MEASURE=1;
	public static final int COMMAND_REFRESH_TABBAR=2;//刷新tabbar
	public static final int COMMAND_REFRESH_VIEWPAGE=3;//刷新ViewPage
	public static final int COMMAND_REFRESH_HEADBAND_PAGE=4;//刷新首页头带视图
	public static final int COMMAND_REFRESH_BP_PAGE=5;//刷新血压图表
    public static final int COMMAND_REFRESH_HEALTH_MANAGER_BP_MEASURE=6;//刷新健康管理血压测量
	protected final ActionReceiver actionReceiver;

	protected Command(ActionReceiver actionReceiver) {
		this.actionReceiver = actionReceiver;
	}

	public abstract void execute();
}
