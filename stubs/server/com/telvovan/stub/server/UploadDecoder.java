// Stand-in for the app's backend, which can't be had: reads the body of device/upload and
// device/asyncUpload.
package com.telvovan.stub.server;

import org.msgpack.MessagePack;
import org.msgpack.unpacker.Unpacker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * The body is zlib-deflated msgpack (DeviceDataUploadUtils): the token, the platform, five counts
 * {headband, blood pressure, bracelet, devices, intervention}, then that many records of each
 * kind in that order. Devices are string arrays, every other record a float array that starts
 * with the two halves of its time.
 */
final class UploadDecoder {

	static final class Upload {
		String token;
		String platform;
		final List<float[]> headband = new ArrayList<>();
		final List<float[]> bp = new ArrayList<>();
		final List<float[]> bracelet = new ArrayList<>();
		final List<String[]> devices = new ArrayList<>();
		final List<float[]> interventions = new ArrayList<>();
	}

	private UploadDecoder() {
	}

	static Upload read(byte[] body) throws IOException {
		Unpacker in = new MessagePack().createUnpacker(new InflaterInputStream(new ByteArrayInputStream(body)));
		Upload up = new Upload();
		up.token = in.readString();
		up.platform = in.readString();
		int[] counts = readInts(in);
		if (counts.length != 5) {
			throw new IOException("expected 5 counts, got " + counts.length);
		}
		readFloats(in, counts[0], up.headband);
		readFloats(in, counts[1], up.bp);
		readFloats(in, counts[2], up.bracelet);
		for (int i = 0; i < counts[3]; i++) {
			String[] device = new String[in.readArrayBegin()];
			for (int j = 0; j < device.length; j++) {
				device[j] = in.readString();
			}
			in.readArrayEnd();
			up.devices.add(device);
		}
		readFloats(in, counts[4], up.interventions);
		return up;
	}

	private static int[] readInts(Unpacker in) throws IOException {
		int[] values = new int[in.readArrayBegin()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		in.readArrayEnd();
		return values;
	}

	private static void readFloats(Unpacker in, int count, List<float[]> into) throws IOException {
		for (int i = 0; i < count; i++) {
			float[] record = new float[in.readArrayBegin()];
			for (int j = 0; j < record.length; j++) {
				record[j] = in.readFloat();
			}
			in.readArrayEnd();
			into.add(record);
		}
	}
}
