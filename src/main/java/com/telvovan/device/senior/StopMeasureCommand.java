/*
 * Command holding the DeviceType given at construction, which execute passes with
 * COMMAND_STOP_MEASURE to the receiver. Nothing happens when the receiver is null.
 */
package com.telvovan.device.senior;

import com.telvovan.data.model.DeviceType;

/**
 * 停止测量数据，保存数据
 */
public class StopMeasureCommand extends Command {

	private DeviceType type;
	public StopMeasureCommand(ActionReceiver actionReceiver,DeviceType type) {
		super(actionReceiver);
		this.type = type;
	}

	@Override
	public void execute() {
		if (actionReceiver != null)
			actionReceiver.doSomething(Command.COMMAND_STOP_MEASURE, type);
	}

}
