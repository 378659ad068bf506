/*
 * Queues Commands and executes them later, one second apart, on the thread whose Looper the
 * Handler was created on. action posts each queued command as a Message, and handleMessage casts
 * obj back to Command and calls execute.
 */
package com.telvovan.device.senior;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求发送者
 */
public class Invoker {
	
	private List<Command> mCommands = new ArrayList<Command>();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Command cmd = (Command) msg.obj;
			cmd.execute();
		}
	};
	
	public void addCommand(Command command){
		mCommands.add(command);
	}
	
	public void action() {
		for (int i=0; i<mCommands.size(); i++) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = mCommands.get(i);
			// The delay is index times 1000 ms, so the third command runs after 2000 ms, and the
			// list is not emptied, so a second call posts every command again.
			mHandler.sendMessageDelayed(msg, i*1000);
		}		
	}
}
