/*
 * Wraps JavaMail to build and send one plain-text message. setProperties must run first, because
 * it creates the session and message that the other methods use. setMessage and setReceiver then
 * fill the message, and sendEmail logs in and sends it.
 */
package com.norratec.aytParent.utils;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发送邮件(崩溃报告)
 */
public class EmailSender {

	private Properties properties = new Properties();
	private Session session;
	private MimeMessage message;

	// 设置SMTP服务器和端口
	public void setProperties(String host, String port) {
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", port);
		// With auth on, the account and password passed to sendEmail are used at connect.
		properties.put("mail.smtp.auth", "true");
		session = Session.getInstance(properties);
		message = new MimeMessage(session);
	}

	// 设置发件人、发件人名称、主题和正文
	public void setMessage(String from, String name, String subject, String content)
			throws MessagingException, UnsupportedEncodingException {
		message.setFrom(new InternetAddress(from, name, "UTF-8"));
		message.setSubject(subject, "UTF-8");
		message.setText(content, "UTF-8");
	}

	// 设置收件人
	public void setReceiver(String[] receivers) throws MessagingException {
		InternetAddress[] addresses = new InternetAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			// Each address is parsed; a malformed one throws AddressException before any recipient
			// is set.
			addresses[i] = new InternetAddress(receivers[i]);
		}
		message.setRecipients(Message.RecipientType.TO, addresses);
	}

	// 登录SMTP服务器并发送
	public void sendEmail(String host, String account, String password) throws MessagingException {
		message.saveChanges();
		Transport transport = session.getTransport("smtp");
		try {
			// Connects to the host argument, which need not match the one given to setProperties.
			transport.connect(host, account, password);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			// Closed even when connect or send throws.
			transport.close();
		}
	}
}
