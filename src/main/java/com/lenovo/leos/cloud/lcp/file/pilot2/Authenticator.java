/*
 * Turns an account's lpsust token into a CosOperator for object storage, bound to the current
 * Config. The operator's Connector starts from the given token. When asked to refresh, it fetches
 * a new token for the realm from the LenovoId service and keeps it for later calls.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;

import java.io.IOException;

/**
 * 用账号的 lpsust 登录对象存储，得到该账号的 CosOperator。会话即 lpsust 的认证头；
 * 要求刷新时向账号服务重取该 realm 的 lpsust。
 */
public class Authenticator {

	private Config config;

	public Authenticator(Config config) {
		this.config = config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public CosOperator getOperatorByLpsust(final String realm, final String lpsust) throws AuthenticationException, IOException {
		if (TextUtils.isEmpty(lpsust)) {
			throw new AuthenticationException("获取的Lpsust为null, 请检查是否登录或LenovoId的Bug");
		}
		Connector connector = new Connector() {
			private String token = lpsust;

			@Override
			public String getSessionId() throws AuthenticationException {
				return getSessionId(false);
			}

			@Override
			public synchronized String getSessionId(boolean refresh) throws AuthenticationException {
				if (refresh) {
					token = LcpConfigHub.init().getLenovoId().getSt(realm, true);
				}
				// If a refresh returns an empty token, the empty token is kept, so this call and
				// every later call throw until a refresh brings a token back.
				if (TextUtils.isEmpty(token)) {
					throw new AuthenticationException("Not login.");
				}
				return "LenovoAuth LPSUST=\"" + token + "\"";
			}
		};
		return new CosOperator(config, connector);
	}
}
