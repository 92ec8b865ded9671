/*
 * Sends one PasswordObject over the given socket with Java serialization and reads back the
 * PasswordObject reply. The output stream is built in the constructor. The input stream is built
 * only after the request has been flushed, because ObjectInputStream's constructor blocks until it
 * has read the peer's stream header. On any I/O or class error it prints the stack trace and
 * returns null.
 */
package com.o2.registration.phase2.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class PasswordUtility {

	private ObjectInputStream oisIn = null;
	private ObjectOutputStream oisOut = null;
	private Socket outgoingSocket = null;

	public PasswordUtility(Socket outgoingSocket) throws IOException {
		this.outgoingSocket = outgoingSocket;
		oisOut = new ObjectOutputStream(outgoingSocket.getOutputStream());
	}

	public PasswordObject translatePassword(PasswordObject pswdObj) {
		try {
			oisOut.writeObject(pswdObj);
			oisOut.flush();
			oisIn = new ObjectInputStream(outgoingSocket.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			return (PasswordObject) oisIn.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
