/* Stand-in for the platform's mail service (the real one is not available): no SMTP, each message becomes a file. */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseSendMailBiz;
import com.zk.common.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

@Service
public class BaseSendMailBiz implements IBaseSendMailBiz {
	private static final AtomicLong COUNT = new AtomicLong();

	/**
	 * Writes the message as <time>-<n>.eml (headers To, Subject and one Attachment line per file,
	 * then the HTML body) into the folder named by the setting mail.folder.
	 */
	@Override
	public void sendSampleHtmlMail(String to, String subject, String html, File[] attachments) {
		StringBuilder mail = new StringBuilder("To: ").append(to).append("\nSubject: ").append(subject)
				.append("\nContent-Type: text/html; charset=UTF-8\n");
		for (File attachment : attachments) {
			mail.append("Attachment: ").append(attachment.getAbsolutePath()).append('\n');
		}
		mail.append('\n').append(html);
		File folder = new File(PropertiesUtil.getValue("mail.folder"));
		folder.mkdirs();
		try {
			Files.write(new File(folder, System.currentTimeMillis() + "-" + COUNT.incrementAndGet() + ".eml").toPath(),
					mail.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
