package com.o2.registration.phase2.util;

import com.o2.registration.phase2.exception.SdpMailException;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** Simple java mail class.
 */

public class SdpMail {

	/**
	 * Holds the reference passed in, not a copy. The send methods change the caller's Properties
	 * in place.
	 */
	private Properties p;

	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String SUBJECT = "subject";
	public static final String BODY = "body";
	public static final String HOST = "host";

	/**
	 * Only this key is passed to JavaMail. The other keys are read by this class.
	 */
	public static final String SMTP = "mail.smtp.host";

	public SdpMail(Properties p) {
		setProperties(p);
	}

	private MimeMessage createMessage(
		Session session,
		String from,
		String to,
		String subject,
		String body)
		throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject);
		message.setText(body);
		return message;
	}

	/** Method to send an email with the given subject and body to the
	 * address specified in the properties.
	 */
	public void send(String subject, String message) throws SdpMailException {
		// Removed first so that a null subject sends without one rather than reusing the previous
		// subject.
		getProperties().remove(SUBJECT);
		if (subject != null) {
			getProperties().put(SUBJECT, subject);
		}
		getProperties().remove(BODY);
		// Properties rejects null values, so a null message throws NullPointerException here.
		getProperties().put(BODY, message);
		send();
	}

	/** Method to send an email to the address specified in the properties.
	 * @param message the message to send
	 */
	public void send(String message) throws SdpMailException {
		getProperties().remove(BODY);
		getProperties().put(BODY, message);
		send();
	}

	/** Method to send an email to the address specified in the properties.
	 */
	public void send() throws SdpMailException {
		MimeMessage message = null;
		Session session = null;
		String from = getProperty(FROM);
		String to = getProperty(TO);
		String subject = getProperty(SUBJECT);
		String body = getProperty(BODY);
		String host = getProperty(HOST);

		// Both "to" and "host" are required. Each is checked before any JavaMail object is built.
		if (to == null) {
			throw new SdpMailException(
				"Unable to send message since the recipient has not been specified",
				null);
		}

		// Make sure we have a host
		if (host != null) {
			session = createSession(host);
		} else {
			throw new SdpMailException(
				"Unable to send message since the mail host has not been specified",
				null);
		}

		// create the message
		try {
			message = createMessage(session, from, to, subject, body);
		} catch (MessagingException mEx) {
			throw new SdpMailException(
				"A Messaging exception occurred while creating email message",
				mEx);
		}

		// Send the message
		try {
			Transport.send(message);
		} catch (MessagingException mEx) {
			throw new SdpMailException(
				"A Messaging exception occurred while sending an email message",
				mEx);
		}
	}

	private Session createSession(String host) {
		Properties p = new Properties();
		p.put(SMTP, host);
		// getDefaultInstance creates the JVM-wide default session on its first call. Later calls
		// return that same session, so a changed host may not take effect.
		Session session = Session.getDefaultInstance(p, null);
		return session;
	}

	private String getProperty(String name) {
		return getProperties().getProperty(name);
	}

	/**
	 * Gets the properties
	 * @return Returns a Properties
	 */
	public Properties getProperties() {
		return p;
	}

	/**
	 * Sets the properties
	 * @param p The properties to set
	 */
	public void setProperties(Properties p) {
		this.p = p;
	}

}
