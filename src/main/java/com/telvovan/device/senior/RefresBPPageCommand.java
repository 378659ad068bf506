/*
 * Command that asks its receiver to handle COMMAND_REFRESH_BP_PAGE with no device type, and does
 * nothing when the receiver is null.
 */
package com.telvovan.device.senior;

/**
 * 刷新血压图视图
 */
public class RefresBPPageCommand extends Command {

	public RefresBPPageCommand(ActionReceiver actionReceiver) {
		super(actionReceiver);
	}

	@Override
	public void execute() {
		if (actionReceiver != null)
			actionReceiver.doSomething(Command.COMMAND_REFRESH_BP_PAGE, null);
	}

}
