/*
 * Holds the enums that the engine and the screens share, covering server result codes, user types,
 * command ids, selection and import kinds, settings entries and task types. Six of them carry an
 * int set in their constructor, and five of those expose it through getValue. RCAAA_RETURN_CODE
 * and RCAAA_TASK_TYPE also map an int back to a constant and fall back to a default when none
 * matches. MYINFO_IMPORT_RESUME and COMINFO_SETUP_TYPE have only their names and ordinals.
 */
package com.jalrador.job.util;

/**
 * 引擎和界面共用的类型定义
 */
public class RCaaaType {

	/**
	 * Result codes: the server's and the client's own (network error).
	 */
	public enum RCAAA_RETURN_CODE {
		RCAAA_RETURN_CODE_SUCCESS(0, "成功"),
		RCAAA_RETURN_CODE_PHONE_REGISTERED(1, "手机号已注册"),
		RCAAA_RETURN_CODE_FAILED(2, "操作失败"),
		RCAAA_RETURN_CODE_PARAM_ERROR(3, "参数错误"),
		RCAAA_RETURN_CODE_VERIFY_CODE_ERROR(4, "验证码错误"),
		RCAAA_RETURN_CODE_USER_NOT_EXIST(5, "用户不存在"),
		RCAAA_RETURN_CODE_POSITION_NOT_EXIST(6, "职位不存在"),
		RCAAA_RETURN_CODE_ALREADY_APPLIED(7, "已经申请过该职位"),
		RCAAA_RETURN_CODE_NO_RESUME(8, "还没有简历"),
		RCAAA_RETURN_CODE_RESUME_PARSE_ERROR(9, "简历解析失败"),
		RCAAA_RETURN_CODE_NETWORK_ERROR(10, "网络连接失败，请稍后再试"),
		RCAAA_RETURN_CODE_UNKNOWN_COMMAND(11, "不支持的请求"),
		RCAAA_RETURN_CODE_NOT_FOUND(12, "记录不存在");

		private final int value;
		private final String errorString;

		RCAAA_RETURN_CODE(int value, String errorString) {
			this.value = value;
			this.errorString = errorString;
		}

		public int getValue() {
			return value;
		}

		public String getErrorString() {
			return errorString;
		}

		// A code this client does not know counts as a plain failure.
		public static RCAAA_RETURN_CODE valueOf(int value) {
			// This valueOf(int) sits beside the built-in valueOf(String) and searches values() in
			// order, so 10 gives RCAAA_RETURN_CODE_NETWORK_ERROR and 99 gives
			// RCAAA_RETURN_CODE_FAILED.
			for (RCAAA_RETURN_CODE code : values()) {
				if (code.value == value) {
					return code;
				}
			}
			return RCAAA_RETURN_CODE_FAILED;
		}
	}

	/**
	 * Values 1 and 2 are compared with the user type the session stores, as in SetupMainActivity's
	 * choice between "recruit" and "person".
	 */
	public enum RCAAA_USER_TYPE {
		RCAAA_USER_TYPE_PERSONAL(1),
		RCAAA_USER_TYPE_COMPANY(2);

		private final int value;

		RCAAA_USER_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Commands sent to the server. Each reply comes back as the callback type of the same value.
	 */
	public enum RCAAA_COMMAND_ID {
		/**
		 * Ids are grouped by hundreds: 1xx user and login, 201 system, 3xx jobs and company
		 * contacts, 4xx résumé.
		 */
		RCAAA_COMMAND_REQUEST_VERIFY_CODE(101),
		RCAAA_COMMAND_USER_LOGIN(102),
		RCAAA_COMMAND_USER_LOGOUT(103),
		RCAAA_COMMAND_USER_SET_NAME(104),
		RCAAA_COMMAND_USER_GET_INFO(105),
		RCAAA_COMMAND_USER_GET_CONFIG(106),
		RCAAA_COMMAND_USER_SET_CONFIG(107),
		RCAAA_COMMAND_SYSTEM_GET_APP_INFO(201),
		RCAAA_COMMAND_JOB_SEARCH(301),
		RCAAA_COMMAND_JOB_RECOMMEND(302),
		RCAAA_COMMAND_JOB_DESCRIPTION(303),
		RCAAA_COMMAND_JOB_ADD_ATTENTION(304),
		RCAAA_COMMAND_JOB_IGNORE_JOB(305),
		RCAAA_COMMAND_JOB_GET_APPLY_ATTEND_LIST(306),
		RCAAA_COMMAND_JOB_APPLY(307),
		RCAAA_COMMAND_JOB_SET_POSITION_COMPLAIN(308),
		RCAAA_COMMAND_JOB_GET_POSITION_COMPLAIN(309),
		RCAAA_COMMAND_COMPANY_GET_POSITION_CONTACTS(310),
		RCAAA_COMMAND_JOB_SET_IM_CONTACTS(311),
		RCAAA_COMMAND_JOB_GET_IM_CONTACTS(312),
		RCAAA_COMMAND_JOB_SHARING_HTML_LINK(313),
		RCAAA_COMMAND_RESUME_UPLOAD(401),
		RCAAA_COMMAND_RESUME_GET_PERSON_INFO(402);

		private final int value;

		RCAAA_COMMAND_ID(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 多选页面的类型，作为 Intent 的 flags 传给 MultiSelectActivity
	 */
	public enum RCAAA_MULTI_SELECT_TYPE {
		RCAAA_MULTI_SELECT_INDUSTRY(1),
		RCAAA_MULTI_SELECT_POSRANK(2);

		private final int value;

		RCAAA_MULTI_SELECT_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * No value field; by position the first eight constants line up with RCAAA_COMPANY_LIST values
	 * 0 to 7, with BUTTON and UNKNOWN after them.
	 */
	public enum MYINFO_IMPORT_RESUME {
		MYINFO_IMPORT_RESUME_51JOB,
		MYINFO_IMPORT_RESUME_ZHAOPIN,
		MYINFO_IMPORT_RESUME_LIEPIN,
		MYINFO_IMPORT_RESUME_CHIANHR,
		MYINFO_IMPORT_RESUME_LAGOU,
		MYINFO_IMPORT_RESUME_58TONGCHENG,
		MYINFO_IMPORT_RESUME_GANJI,
		MYINFO_IMPORT_RESUME_FROM_MAIL,
		MYINFO_IMPORT_RESUME_BUTTON,
		MYINFO_IMPORT_RESUME_UNKNOWN
	}

	/**
	 * 可导入简历的招聘网站和邮箱，值即网站编号
	 */
	public enum RCAAA_COMPANY_LIST {
		COMPANY_COMPANY_51JOB(0),
		COMPANY_COMPANY_ZHILIAN(1),
		COMPANY_COMPANY_LIEPIN(2),
		COMPANY_COMPANY_CHINAHR(3),
		COMPANY_COMPANY_LAGOU(4),
		COMPANY_COMPANY_58TONGCHENG(5),
		COMPANY_COMPANY_GANJI(6),
		COMPANY_COMPANY_MAIL(7);

		private final int value;

		RCAAA_COMPANY_LIST(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Carries no value; SetupMainActivity switches on these constants, and COMINFO_SETUP_UNKONW
	 * falls to its default branch.
	 */
	public enum COMINFO_SETUP_TYPE {
		COMINFO_SETUP_MESSAGE_SET,
		COMINFO_SETUP_FEEDBACK,
		COMINFO_SETUP_DELETE_HISTORY,
		COMINFO_SETUP_CONTACTSUS,
		COMINFO_SETUP_ABOUTUS,
		COMINFO_SETUP_UNKONW
	}

	/**
	 * 系统消息中的任务类型
	 */
	public enum RCAAA_TASK_TYPE {
		RCAAA_TASK_TYPE_UNKNOWN(0),
		RCAAA_TASK_TYPE_INTERVIEW(1),
		RCAAA_TASK_TYPE_SCREEN_RESUME(2),
		RCAAA_TASK_TYPE_RECRUIT(3);

		/**
		 * Has no getter; only valueOf(int) reads it.
		 */
		private final int value;

		RCAAA_TASK_TYPE(int value) {
			this.value = value;
		}

		/**
		 * Linear search: 2 gives RCAAA_TASK_TYPE_SCREEN_RESUME, and any unlisted int, such as 7,
		 * gives RCAAA_TASK_TYPE_UNKNOWN.
		 */
		public static RCAAA_TASK_TYPE valueOf(int value) {
			for (RCAAA_TASK_TYPE type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return RCAAA_TASK_TYPE_UNKNOWN;
		}

		/**
		 * form 2: the constant name.
		 */
		public String getTaskTypeConstants(int form) {
			return name();
		}
	}
}
