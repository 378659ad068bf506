/*
 * Command that asks its receiver to handle COMMAND_REFRESH_HEADBAND_PAGE with no device type, and
 * does nothing when the receiver is null.
 */
package com.telvovan.device.senior;

/**
 * 刷新首页头带视图
 */
public class RefresHeadbandPageCommand extends Command {

	public RefresHeadbandPageCommand(ActionReceiver actionReceiver) {
		super(actionReceiver);
	}

	@Override
	public void execute() {
		if (actionReceiver != null)
			actionReceiver.doSomething(Command.COMMAND_REFRESH_HEADBAND_PAGE, null);
	}

}
