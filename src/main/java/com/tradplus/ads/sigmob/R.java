package com.tradplus.ads.sigmob;

public final class R {

	private R() {}

	public static final class xml {
		private xml() {}

		public static final int network_security_config = 2131689476;
		public static final int sigmob_provider_paths = 2131689477;
	}

	public static final class string {
		private string() {}

		public static final int app_name = 2131492903;
		public static final int sig_ad = 2131493032;
		public static final int sig_back = 2131493033;
		public static final int sig_close = 2131493034;
		public static final int sig_close_ad_cancel = 2131493035;
		public static final int sig_close_ad_message = 2131493036;
		public static final int sig_close_ad_ok = 2131493037;
		public static final int sig_close_ad_title = 2131493038;
		public static final int sig_close_args = 2131493039;
		public static final int sig_skip_ad_args = 2131493040;
		public static final int sig_skip_args_1 = 2131493041;
		public static final int sig_skip_args_2 = 2131493042;
	}
}
