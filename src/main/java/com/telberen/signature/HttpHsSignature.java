/*
 * Computes the value of an HS Authorization header. A caller sets the six request fields, then
 * calls sign with the password and the challenge. sign strips an optional header name, reads realm
 * and nonce through attributes, hashes the newline-joined fields with Utils.md5hex and formats the
 * reply. The fields stay set, so one instance can sign again for a new nonce.
 */
package com.telberen.signature;

import com.telberen.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * HS签名：服务器以 WWW-Authenticate: HS realm="..", nonce=".." 挑战，客户端以
 * Authorization: HS username="..", realm="..", nonce="..", version="..", signature=".." 应答。
 * signature = md5(密码、方法、路径、查询串、内容MD5、版本、realm、nonce 以换行相连)，小写十六进制
 *
 */
public class HttpHsSignature {
	public static final String SCHEME = "HS";
	/**
	 * Captures word="value" pairs; a value cannot hold a quote, and unquoted pairs such as
	 * stale=false are skipped.
	 */
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private String method;
	private String uriPath;
	private String uriQuery;
	private String version;
	private String contentMd5;
	private String username;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUriPath(String uriPath) {
		this.uriPath = uriPath;
	}

	public void setUriQuery(String uriQuery) {
		this.uriQuery = uriQuery;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setContentMd5(String contentMd5) {
		this.contentMd5 = contentMd5;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 计算Authorization头的值
	 * @param password 登录密码（客户端保存的形式）
	 * @param authenticate 挑战，头的值或整个头（"WWW-Authenticate: HS ..."）
	 * @return Authorization头的值
	 */
	public String sign(String password, String authenticate) {
		String challenge = authenticate.trim();
		// The header name is matched case-insensitively, and 17 is the length of
		// WWW-Authenticate:, so only the value is kept.
		if (challenge.regionMatches(true, 0, "WWW-Authenticate:", 0, 17)) {
			challenge = challenge.substring(17).trim();
		}
		Map<String, String> attrs = attributes(challenge);
		String realm = attrs.get("realm");
		String nonce = attrs.get("nonce");
		// The scheme test is case-sensitive and needs a space after HS, so hs, or HS followed by a
		// tab, is refused.
		if (!challenge.startsWith(SCHEME + " ") || nonce == null) {
			throw new IllegalArgumentException("not an HS challenge: " + authenticate);
		}
		// A null query counts as empty, while any other null field enters the hash as the text
		// null; md5hex gives upper-case hex, which is lowered here.
		String signature = Utils.md5hex(password + "\n" + method + "\n" + uriPath + "\n"
				+ (uriQuery == null ? "" : uriQuery) + "\n" + contentMd5 + "\n" + version + "\n"
				+ realm + "\n" + nonce).toLowerCase();
		return SCHEME + " username=\"" + username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
				+ "\", version=\"" + version + "\", signature=\"" + signature + "\"";
	}

	/**
	 * @param header 认证头的值
	 * @return 其中的 key="value" 项
	 */
	public static Map<String, String> attributes(String header) {
		// A repeated key keeps its last value.
		Map<String, String> attrs = new HashMap<String, String>();
		Matcher m = ATTR.matcher(header);
		while (m.find()) {
			attrs.put(m.group(1), m.group(2));
		}
		return attrs;
	}
}
