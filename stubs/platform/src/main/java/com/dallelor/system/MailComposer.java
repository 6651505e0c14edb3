/*
 * Stand-in for the device OS: composes an e-mail and sends it by SMTP to the host and port
 * the registry names (Email/MailHost, Email/SmtpPort; the settings point at this machine).
 */
package com.dallelor.system;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class MailComposer {
	private final List<String> _to = new ArrayList<>();
	private final List<String> _cc = new ArrayList<>();
	private final List<String> _bcc = new ArrayList<>();
	private String _subject = "";
	private String _message = "";
	private String _attachment;

	public void setToAddress(String address) {
		add(_to, null == address ? null : address.split(","));
	}

	public void setToAddress(String[] addresses) {
		add(_to, addresses);
	}

	public void setCcAddress(String[] addresses) {
		add(_cc, addresses);
	}

	public void setBccAddress(String[] addresses) {
		add(_bcc, addresses);
	}

	public void setSubject(String subject) {
		_subject = subject;
	}

	public void setMessage(String message) {
		_message = message;
	}

	/** The path of a file to attach, or null/empty for none. */
	public void setAttachment(String path) {
		_attachment = path;
	}

	public void send() throws IOException {
		if (_to.isEmpty() && _cc.isEmpty() && _bcc.isEmpty())
			throw new IOException("no recipient");
		String host = JANOS.getRegistryString("Email/MailHost", "localhost");
		int port = (int) JANOS.getRegistryDouble("Email/SmtpPort", 25);
		String from = JANOS.getRegistryString("Email/FromAddress", "controller@localhost");
		try (Socket socket = new Socket(host, port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			expect(in, "220");
			command(out, in, "HELO localhost", "250");
			command(out, in, "MAIL FROM:<" + from + ">", "250");
			List<String> recipients = new ArrayList<>(_to);
			recipients.addAll(_cc);
			recipients.addAll(_bcc);
			for (String recipient : recipients)
				command(out, in, "RCPT TO:<" + recipient + ">", "25");
			command(out, in, "DATA", "354");
			out.print(content(from).replace("\n.", "\n.."));
			command(out, in, "\r\n.", "250");
			command(out, in, "QUIT", "221");
		}
	}

	private String content(String from) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("From: ").append(from).append("\r\n");
		if (!_to.isEmpty())
			sb.append("To: ").append(String.join(", ", _to)).append("\r\n");
		if (!_cc.isEmpty())
			sb.append("Cc: ").append(String.join(", ", _cc)).append("\r\n");
		sb.append("Subject: ").append(_subject).append("\r\n");
		if (null == _attachment || _attachment.isEmpty()) {
			sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n").append(_message);
			return sb.toString();
		}
		File file = new File(_attachment);
		String boundary = "part-" + System.nanoTime();
		sb.append("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=").append(boundary).append("\r\n\r\n");
		sb.append("--").append(boundary).append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(_message).append("\r\n");
		sb.append("--").append(boundary).append("\r\nContent-Type: application/octet-stream; name=\"").append(file.getName())
				.append("\"\r\nContent-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"").append(file.getName()).append("\"\r\n\r\n");
		sb.append(Base64.getMimeEncoder().encodeToString(Files.readAllBytes(file.toPath()))).append("\r\n");
		sb.append("--").append(boundary).append("--");
		return sb.toString();
	}

	private static void add(List<String> list, String[] addresses) {
		if (null == addresses)
			return;
		for (String address : addresses)
			if (null != address && !address.trim().isEmpty())
				list.add(address.trim());
	}

	private static void command(PrintWriter out, BufferedReader in, String line, String reply) throws IOException {
		out.print(line + "\r\n");
		out.flush();
		expect(in, reply);
	}

	private static void expect(BufferedReader in, String reply) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (null == line)
				throw new IOException("mail server closed the connection");
		} while (line.length() > 3 && line.charAt(3) == '-');
		if (!line.startsWith(reply))
			throw new IOException("mail server: " + line);
	}
}
