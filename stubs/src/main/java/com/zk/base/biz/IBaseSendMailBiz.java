/* Stand-in for the platform's IBaseSendMailBiz (the real one is not available). */
package com.zk.base.biz;

import java.io.File;

public interface IBaseSendMailBiz {
	void sendSampleHtmlMail(String to, String subject, String html, File[] attachments);
}
