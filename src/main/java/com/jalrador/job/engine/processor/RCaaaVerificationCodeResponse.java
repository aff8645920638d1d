/*
 * Immutable holder of the verification code returned by a code request.
 */
package com.jalrador.job.engine.processor;

/**
 * 请求验证码的答复
 */
public class RCaaaVerificationCodeResponse {
	private final String verifyCode;

	public RCaaaVerificationCodeResponse(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}
