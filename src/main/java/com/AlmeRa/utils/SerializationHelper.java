package com.AlmeRa.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helper class to deserialize and serialize
 */
public class SerializationHelper {

	public static Object deserialize(String string) throws IOException,
			ClassNotFoundException {
		if (string == null || string.length() == 0) {
			return null;
		}
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				decodeBytes(string));
		ObjectInputStream objectInputStream = new ObjectInputStream(
				inputStream);
		return objectInputStream.readObject();
	}

	public static String serialize(Serializable object) throws IOException {
		if (object == null) {
			return "";
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				outputStream);
		objectOutputStream.writeObject(object);
		objectOutputStream.close();
		return encodeBytes(outputStream.toByteArray());
	}

	public static String encodeBytes(byte[] bytes) {

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {

			stringBuffer.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));

			stringBuffer.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
		}
		return stringBuffer.toString();
	}

	/**
	 * Decodes a byte array from a String representation. It is assumed that the
	 * string was encoded with {@link #encodeBytes(byte[])}, so that each
	 * character holds four bits as an offset from 'a'.
	 */
	public static byte[] decodeBytes(String string) {
		byte[] bytes = new byte[string.length() / 2];
		for (int i = 0; i < string.length(); i += 2) {
			char c = string.charAt(i);
			bytes[i / 2] = (byte) ((c - 'a') << 4);
			c = string.charAt(i + 1);
			bytes[i / 2] += (c - 'a');
		}
		return bytes;
	}

}
