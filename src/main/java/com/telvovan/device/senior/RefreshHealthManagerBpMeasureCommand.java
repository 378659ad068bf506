/*
 * Command that asks its receiver to handle COMMAND_REFRESH_HEALTH_MANAGER_BP_MEASURE with no
 * device type, and does nothing when the receiver is null.
 */
package com.telvovan.device.senior;

/**
 * 刷新健康管理界面血压
 */
public class RefreshHealthManagerBpMeasureCommand extends Command {

	public RefreshHealthManagerBpMeasureCommand(ActionReceiver actionReceiver) {
		super(actionReceiver);
	}

	@Override
	public void execute() {
		if (actionReceiver != null)
			actionReceiver.doSomething(Command.COMMAND_REFRESH_HEALTH_MANAGER_BP_MEASURE, null);
	}

}
