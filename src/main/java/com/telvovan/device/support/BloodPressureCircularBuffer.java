/*
 * Rebuilds blood pressure frames from received bytes kept in a ring buffer and reports them
 * through a Handler. insert appends bytes after rearPoint, and loopingSearch then repeatedly calls
 * search. search walks from frontPoint, asks searchmethod whether each 0xFF or 0xFE byte starts a
 * complete frame, and moves frontPoint and bufferSize past the bytes it consumes. inbehindrp
 * decides whether a frame's end byte has arrived yet, using rearPoint and the rponLoop wrap flag.
 */
package com.telvovan.device.support;

import android.os.Handler;
import android.util.Log;

/**
 * 血压循环队列数据获取
 */
public class BloodPressureCircularBuffer {
	/**
	 * Message what codes: success carries the 24-byte frame as obj, fail carries the error byte as
	 * a two-digit hex string, and both set arg1 to 0 and arg2 to -1.
	 */
	public static final int HANDLER_SUCCESS = 555;
	public static final int HANDLER_FAIL = 556;
	/**
	 * frontPoint is where search resumes. rearPoint is the index of the last byte written, because
	 * insert advances before writing, so the first byte lands at index 1.
	 */
	private int frontPoint, rearPoint;
	private int bufferSize;
	private int maxSize;
	private byte[] buffer;
	/**
	 * Set when rearPoint wraps past the array end so inbehindrp treats indices up to the end as
	 * written, and cleared by search once scanning wraps to index 0.
	 */
	private boolean rponLoop = false;
	private Handler mHandler;
	/**
	 * Keeps loopingSearch running, and search sets it false when a frame start is found but its
	 * end byte has not arrived.
	 */
	Boolean notreachedend = true;

	public BloodPressureCircularBuffer(int size,Handler pHandler) {
		mHandler = pHandler;
		maxSize = size;
		frontPoint = 0;
		rearPoint = 0;
		bufferSize = 0;
		buffer = new byte[maxSize];
	}

	/**
	 * Posts HANDLER_SUCCESS for each 24-byte frame found. It stops when search reports an
	 * incomplete frame, when frontPoint meets rearPoint, or when bufferSize equals maxSize.
	 */
	public void loopingSearch() {
		int[] searchpoints = null;
		notreachedend = true;
		while (notreachedend) {
			searchpoints = search();
			if ((searchpoints[0] + 23) % maxSize == searchpoints[1]) {
				byte[] result = returnSearched(searchpoints);
				mHandler.obtainMessage(HANDLER_SUCCESS, 0, -1, result).sendToTarget();
			}
			if((searchpoints[0] + 5) % maxSize == searchpoints[1]){
				int begin_point = searchpoints[0];
				int data0_point = (begin_point + 1) % maxSize;
				int error_code_point = (data0_point + 1) % maxSize;
				byte data0 = buffer[data0_point];
				byte error_code = buffer[error_code_point];
				byte error = buffer[searchpoints[1]];
				// %02X prints a Byte as unsigned, so (byte)0x83, which is -125, formats as "83".
				String data0_str = String.format("%02X", data0);
				String error_code_str = String.format("%02X", error_code);
				String error_str = String.format("%02X", error);
				if(data0_str.equals("83") && error_str.equals("03")){
					mHandler.obtainMessage(HANDLER_FAIL, 0, -1, error_code_str).sendToTarget();
				}
			}
			if (bufferSize == maxSize || rearPoint == frontPoint) {
				break;
			}
			if (bufferSize < 0) {
				Log.i("BufferError", "Underflow" + Integer.toString(rearPoint)
						+ ", " + Integer.toString(frontPoint));
			}
		}
	}

	/**
	 * Bytes arriving while bufferSize equals maxSize are logged and dropped, never overwriting
	 * unread data.
	 */
	public synchronized void insert(byte[] insertmessage, int messageLength) {
		for (int i = 0; i < messageLength; i++) {
			if (bufferSize != maxSize) {
				bufferSize++;
				if ((rearPoint + 1) == maxSize) {
					rponLoop = true;
				}
				rearPoint = (rearPoint + 1) % maxSize;
				buffer[rearPoint] = insertmessage[i];
			} else {
				Log.i("BufferError", "Overflow" + Integer.toString(rearPoint)
						+ ", " + Integer.toString(frontPoint));
			}
		}
	}

	/**
	 * Copies the inclusive range, wrapping past the end. With maxSize 4096, start 4090 and end 17
	 * give 4096-4090+17+1 = 24 bytes: 6 from 4090..4095, then 18 from index 0.
	 */
	public byte[] returnSearched(int[] searchpoints) {
		int arraysize;

		if (searchpoints[0] > searchpoints[1]) {
			arraysize = (maxSize - searchpoints[0] + searchpoints[1] + 1);
		} else {
			arraysize = (searchpoints[1] - searchpoints[0] + 1);
		}

		byte[] copiedarray = new byte[arraysize];

		if (searchpoints[0] > searchpoints[1]) {
			System.arraycopy(buffer, searchpoints[0], copiedarray, 0,
					maxSize - searchpoints[0]);
			System.arraycopy(buffer, 0, copiedarray, maxSize
					- searchpoints[0], arraysize - (maxSize - searchpoints[0]));

		} else {
			System.arraycopy(buffer, searchpoints[0], copiedarray, 0, arraysize);
		}

		return copiedarray;
	}

	/**
	 * Drops pending messages and empties the ring, and maxSize becomes 4096 whatever size the
	 * constructor got.
	 */
	public void clear() {
		mHandler.removeMessages(HANDLER_SUCCESS);
		mHandler.removeMessages(HANDLER_FAIL);
		notreachedend = true;
		frontPoint = 0;
		rearPoint = 0;
		bufferSize = 0;
		maxSize = 4096;
		buffer = null;
		buffer = new byte[maxSize];
		rponLoop = false;
	}

	/**
	 * Returns the [start, end] pair from the last searchmethod call, or [0, 0] when frontPoint
	 * equals rearPoint and nothing is scanned.
	 */
	public int[] search() {
		int[] searchpoints = new int[2];
		boolean searched = false;
		boolean isfound = false;

		// Unwrapped case, which scans from frontPoint up to but not including rearPoint.
		if ((rearPoint > frontPoint) && rearPoint < maxSize) {
			for (int i = frontPoint; i < rearPoint; i++) {
				if ((buffer[i] == (byte) 0xFF) || (buffer[i] == (byte) 0xFE)) {
					searchpoints = searchmethod(i);
					searched = true;
				} else {
					frontPoint = i + 1;
					bufferSize--;
				}

				// [i, i+1] means the end byte is still missing, so frontPoint stays on the start
				// byte for a retry.
				if ((searchpoints[0] + 1 ) == searchpoints[1]) {
					frontPoint = i;
					notreachedend = false;
					break;
				}
				// frontPoint is left on the frame's last byte, which the next pass examines again.
				// The frame's bytes stay in buffer, so returnSearched can still copy them.
				if (((searchpoints[0] + 5) % maxSize) == searchpoints[1]) {
					frontPoint = i + 5;
					bufferSize = bufferSize - 5;
					break;
				}
				if (((searchpoints[0] + 23) % maxSize) == searchpoints[1]) {
					frontPoint = i + 23;
					bufferSize = bufferSize - 23;
					break;
				}
				// A 0xFF or 0xFE byte that starts no frame is skipped like any other byte.
				if (searched == true) {
					bufferSize--;
					frontPoint = (i + 1) % maxSize;
					searched = false;
				}
			}
		} else if (rearPoint < frontPoint) {
			// Wrapped case: isfound is set only for a complete 6- or 24-byte frame, and otherwise
			// scanning continues from index 0 to rearPoint with rponLoop cleared.
			for (int i = frontPoint; i < maxSize; i++) {
				if ((buffer[i] == (byte) 0xFF) || (buffer[i] == (byte) 0xFE)) {
					searchpoints = searchmethod(i);
					searched = true;
				} else {
					bufferSize--;
					frontPoint = (i + 1) % maxSize;
				}

				if ((searchpoints[0] + 1 ) == searchpoints[1]) {
					if ((searchpoints[0] + 1) >= maxSize) {
						rponLoop = false;
					}
					frontPoint = i;
					searched = false;
					notreachedend = false;
					break;
				}
				if (((searchpoints[0] + 5) % maxSize) == searchpoints[1]) {

					// A frame that crosses the array end has been consumed, so the wrap flag no
					// longer applies.
					if ((searchpoints[0] + 5) >= maxSize) {
						rponLoop = false;
					}
					isfound = true;
					bufferSize = bufferSize - 5;
					frontPoint = (i + 5) % maxSize;
					searched = false;
					break;
				}

				if (((searchpoints[0] + 23) % maxSize) == searchpoints[1]) {

					if ((searchpoints[0] + 23) >= maxSize) {
						rponLoop = false;
					}
					isfound = true;
					bufferSize = bufferSize - 23;
					frontPoint = (i + 23) % maxSize;
					searched = false;
					break;
				}
				if (searched == true) {
					bufferSize--;
					frontPoint = (i + 1) % maxSize;
					searched = false;
				}
			}

			if (isfound == false) {
				rponLoop = false;
				for (int i = 0; i < rearPoint; i++) {
					frontPoint = (i + 1) % maxSize;
					if ((buffer[i] == (byte) 0xFF)
							|| (buffer[i] == (byte) 0xFE)) {
						searchpoints = searchmethod(i);
						searched = true;

					} else {
						bufferSize--;
						frontPoint = i + 1;
					}
					if ((searchpoints[0] + 1 ) == searchpoints[1]) {
						frontPoint = i;
						notreachedend = false;
						break;
					}

					if (((searchpoints[0] + 5) % maxSize) == searchpoints[1]) {
						bufferSize = bufferSize - 5;
						frontPoint = i + 5;
						break;
					}

					if (((searchpoints[0] + 23) % maxSize) == searchpoints[1]) {
						bufferSize = bufferSize - 23;
						frontPoint = i + 23;
						break;
					}
					if (searched == true) {
						bufferSize--;
						frontPoint = (i + 1) % maxSize;
						searched = false;
					}
				}
			}
		}

		return searchpoints;
	}

	/**
	 * Returns [i, i+23] for 0xFF whose 24th byte is 0xFE, and [i, i+5] for 0xFE followed by
	 * 0x81..0x89 whose sixth byte repeats that low digit. It returns [i, i+1] when the end byte is
	 * unwritten, [i, i] for other bytes, and leaves [0, 0] on a mismatch.
	 */
	public int[] searchmethod(int i) {

		int search5 = (i + 5) % maxSize;
		int search = (i + 23) % maxSize;

		int[] searchpoints = new int[2];

		if (buffer[i] == (byte) 0xFF) {
			if ((inbehindrp((i + 23), search) && buffer[search] == (byte) 0xFE)) {
				searchpoints[0] = i;
				searchpoints[1] = search;
			} else if (!(inbehindrp((i + 23), search))) {
				searchpoints[0] = i;
				searchpoints[1] = i + 1;
			}
		} else if (buffer[i] == (byte) 0xFE) {
			if (inbehindrp((i + 5), search5)) {
				switch (buffer[(i + 1) % maxSize]) {
				case (byte) 0x81:
					if (buffer[search5] == 0x01) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x82:
					if (buffer[search5] == 0x02) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x83:
					if (buffer[search5] == 0x03) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x84:
					if (buffer[search5] == 0x04) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x85:
					if (buffer[search5] == 0x05) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x86:
					if (buffer[search5] == 0x06) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x87:
					if (buffer[search5] == 0x07) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x88:
					if (buffer[search5] == 0x08) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				case (byte) 0x89:
					if (buffer[search5] == 0x09) {
						searchpoints[0] = i;
						searchpoints[1] = search5;
					}
					break;
				default:
					searchpoints[0] = i;
					searchpoints[1] = i;
					break;
				}
			} else {
				searchpoints[0] = i;
				searchpoints[1] = i + 1;
			}
		} else {
			searchpoints[0] = i;
			searchpoints[1] = i;
		}

		return searchpoints;
	}

	/**
	 * position is unwrapped and next wrapped. With maxSize 4096, rearPoint 10 and rponLoop set, i
	 * = 4090 gives position 4113 and next 17, and 17 > 10 returns false.
	 */
	public boolean inbehindrp(int position, int next) {
		if (((position < maxSize) && (position <= rearPoint) && (next <= rearPoint))
				|| ((position < maxSize) && rponLoop)
				|| ((position >= maxSize) && (position % maxSize <= rearPoint)
						&& rponLoop && (next <= rearPoint))) {
			return true;
		} else {
			return false;
		}
	}

}
