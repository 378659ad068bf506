/*
 * Command that asks its receiver to handle COMMAND_REFRESH_TABBAR with no device type, and does
 * nothing when the receiver is null.
 */
package com.telvovan.device.senior;

/**
 * 刷新HealthManagerTabbar
 */
public class RefreshTabBarCommand extends Command {

	public RefreshTabBarCommand(ActionReceiver actionReceiver) {
		super(actionReceiver);
	}

	@Override
	public void execute() {
		if (actionReceiver != null)
			actionReceiver.doSomething(Command.COMMAND_REFRESH_TABBAR, null);
	}

}
