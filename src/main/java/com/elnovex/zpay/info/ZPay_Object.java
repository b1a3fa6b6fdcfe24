package com.elnovex.zpay.info;

/**
 * Value types of the pay flow: the billing code of a price, the Alipay order, the key set of a
 * billing channel and the logged-in user.
 */
public class ZPay_Object {

	/**
	 * Billing code (计费代码) of one price on one channel.
	 */
	public static class Code_Info {
		/**
		 * Stored in PayTools.Code_Map under "channel_price".
		 */
		public String CODE;
	}

	/**
	 * Alipay order: amount in yuan, subject and body.
	 */
	public static class AlixPay_Info {
		public String Price;
		public String Subject;
		public String Body;
	}

	/**
	 * Keys of one billing channel from the pay list.
	 */
	public static class Key_Info {
		/**
		 * Stored in PayTools.Key_Map under the channel id.
		 */
		public String AKEY;
		public String AID;
		public String CID;
		public String GNAME;
	}

	/**
	 * Account returned by the login: state "1" success, "0" no such user, "2" wrong password.
	 */
	public static class User_Info {
		private String state;
		private String uname;
		private String upwd;
		private String nick;

		public User_Info(String state, String uname, String upwd, String nick) {
			this.state = state;
			this.uname = uname;
			this.upwd = upwd;
			this.nick = nick;
		}

		public String getState() {
			return state;
		}

		public String getUname() {
			return uname;
		}

		public String getUpwd() {
			return upwd;
		}

		public String getNick() {
			return nick;
		}
	}

	/**
	 * Builds a new order on each call; this object keeps none of it.
	 */
	public AlixPay_Info set_AliPay(String price, String subject, String body) {
		AlixPay_Info info = new AlixPay_Info();
		info.Price = price;
		info.Subject = subject;
		info.Body = body;
		return info;
	}
}
