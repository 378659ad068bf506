/*
 * Command holding the DeviceType given at construction, which execute passes with
 * COMMAND_START_MEASURE to the receiver. Nothing happens when the receiver is null.
 */
package com.telvovan.device.senior;

import com.telvovan.data.model.DeviceType;

/**
 * 开始测量数据
 */
public class StartMeasureCommand extends Command {

	private DeviceType type;
	public StartMeasureCommand(ActionReceiver actionReceiver,DeviceType type) {
		super(actionReceiver);
		this.type = type;
	}

	@Override
	public void execute() {
		if (actionReceiver != null)
			actionReceiver.doSomething(Command.COMMAND_START_MEASURE, type);
	}

}
