/*
 * Command holding the DeviceType given at construction, which execute passes with
 * COMMAND_REFRESH_VIEWPAGE to the receiver. Nothing happens when the receiver is null.
 */
package com.telvovan.device.senior;

import com.telvovan.data.model.DeviceType;

/**
 * 刷新ViewPage
 */
public class RefreshViewPageCommand extends Command {
	private DeviceType type;

	public RefreshViewPageCommand(ActionReceiver actionReceiver,DeviceType type) {
		super(actionReceiver);
		this.type = type;
	}

	@Override
	public void execute() {
		if (actionReceiver != null)
			actionReceiver.doSomething(Command.COMMAND_REFRESH_VIEWPAGE, type);
	}

}
