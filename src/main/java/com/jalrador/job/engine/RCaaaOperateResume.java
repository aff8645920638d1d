/*
 * Sends résumé requests through the base class and intercepts the person-info reply. On success it
 * stores the parsed résumé in the static RCaaaResumeDetailInfo.resumeDetailInfo and copies its id
 * to the session user before the listener is told, so listeners can read both. Import and manual
 * creation send the same upload command and differ only in their fields.
 */
package com.jalrador.job.engine;

import android.content.Context;

import com.jalrador.job.engine.data.RCaaaResumeDetailInfo;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * 简历：导入第三方网站或邮箱的简历，上传手动填写的简历，获取个人简历信息
 */
public class RCaaaOperateResume extends RCaaaOperateBase {
	private static final String TAG = "@@@RCaaaOperateResume";

	public RCaaaOperateResume(Context context) {
		super(context);
	}

	// The person info gives the session user its résumé id and fills the résumé cache.
	@Override
	protected void onReply(RCaaaMessageListener.RCAAA_CB_TYPE type, int result, int arg, Object data) {
		// Only a successful person-info reply is cached; failures reach the listener with the
		// cache and session untouched.
		if (type == RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_RESUME_GET_PERSON_INFO && isSuccess(result)) {
			RCaaaResumeDetailInfo.resumeDetailInfo = (RCaaaResumeDetailInfo) data;
			RCaaaOperateSession.getInstance(context).getUserInfo().setResumeId(RCaaaResumeDetailInfo.resumeDetailInfo.getResumeId());
		}
		super.onReply(type, result, arg, data);
	}

	/**
	 * Sends the text of the downloaded page; the file may be padded with NUL bytes after the page.
	 */
	public RCaaaType.RCAAA_RETURN_CODE requestResumeImport(int uid, int site, String filePath) {
		String content = "";
		try {
			// The whole file is read into memory and decoded as UTF-8.
			content = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
			// The text is cut at the first NUL. Example: a 3 KB page written into an 8 KB
			// zero-filled buffer file sends only the 3 KB of text.
			int end = content.indexOf('\0');
			if (end >= 0) {
				content = content.substring(0, end);
			}
		} catch (IOException e) {
			// A missing or unreadable file is only logged, and the request still goes out with
			// empty content.
			RCaaaLog.e(TAG, "requestResumeImport cannot read %s: %s", filePath, e);
		}
		HashMap<String, Object> hashMap = params(uid);
		hashMap.put("site", site);
		hashMap.put("content", content);
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_RESUME_UPLOAD, hashMap);
	}

	/**
	 * 手动填写的简历：各项直接交给服务器，回调同导入(RESUME_UPLOAD)
	 */
	public RCaaaType.RCAAA_RETURN_CODE requestResumeCreate(int uid, String name, String language, String experience) {
		HashMap<String, Object> hashMap = params(uid);
		hashMap.put("name", name);
		hashMap.put("language", language);
		hashMap.put("experience", experience);
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_RESUME_UPLOAD, hashMap);
	}

	public RCaaaType.RCAAA_RETURN_CODE requestGetPersonInfo(int uid) {
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_RESUME_GET_PERSON_INFO, params(uid));
	}
}
