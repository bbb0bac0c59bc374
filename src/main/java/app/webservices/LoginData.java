/*
 * Login request payloads. Each subclass builds a fresh RequestParams in which every field value
 * has passed through CipherUtil.encrypt. Email sends the email and password, and Facebook sends
 * the email, name, Facebook id and access token. If encryption throws, the exception is printed
 * and the params collected up to that point are returned.
 */
package app.webservices;

import app.utils.CipherUtil;

import com.loopj.android.http.RequestParams;

public abstract class LoginData {

	public abstract RequestParams getParams();

	@Override
	public String toString() {
		// getParams is rebuilt on every call, so each toString runs the encryption again.
		return getParams().toString();
	}

	public static class Email extends LoginData {
		protected String email;
		protected String password;

		public Email(String email, String password) {
			this.email = email;
			this.password = password;
		}

		@Override
		public RequestParams getParams() {
			RequestParams params = new RequestParams();
			// If an encrypt call throws, the later puts are skipped, and params keeps only the
			// fields added before the failure.
			try {
				params.put("email", CipherUtil.encrypt(email));
				params.put("password", CipherUtil.encrypt(password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return params;
		}
	}

	public static class Facebook extends LoginData {
		protected String email;
		protected String name;
		protected String fbId;
		protected String fbAccessToken;

		public Facebook(String email, String name, String fbId, String fbAccessToken) {
			this.email = email;
			this.name = name;
			this.fbId = fbId;
			this.fbAccessToken = fbAccessToken;
		}

		@Override
		public RequestParams getParams() {
			RequestParams params = new RequestParams();
			// The same partial-params rule applies here across the four fields.
			try {
				params.put("email", CipherUtil.encrypt(email));
				params.put("name", CipherUtil.encrypt(name));
				params.put("id_facebook", CipherUtil.encrypt(fbId));
				params.put("fb_access_token", CipherUtil.encrypt(fbAccessToken));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return params;
		}
	}

}
